/*
 * Reports a success flag, false when absent, and an image string from the "success" and "image"
 * keys.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class SaveSupportMessageResponse {
	@SerializedName("image")
	private String image;
	
	@SerializedName("success")
	private boolean success;
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getImage() {
		return image;
	}
}
