/*
 * Exposes "success" as a Boolean object, so a missing key gives null rather than false, alongside
 * a message.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class OrderingStatusResponse {
	@SerializedName("success")
	public Boolean success;
	
	@SerializedName("message")
	public String message;
}
