/*
 * The plain answer of most POSTs: a success flag, false when absent, and a message.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class GeneralResponse {
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("message")
	private String message;
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}
}
