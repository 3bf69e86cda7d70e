/*
 * Answer of VerifyOtp for sign-up and sign-in: a success flag, a message and the signed-in user,
 * whose keys are the login_* ones of SignInResponse.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class SignUpVerificationResponse {
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("login_id")
	private String userId;
	
	@SerializedName("login_first_name")
	private String firstName;
	
	@SerializedName("login_last_name")
	private String lastName;
	
	@SerializedName("login_mobile")
	private String mobile;
	
	@SerializedName("login_email")
	private String email;
	
	@SerializedName("login_image")
	private String profilePicture;
	
	/**
	 * "0" when the user has not chosen a location yet.
	 */
	@SerializedName("login_location_select")
	private String isLocationSelected;
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getProfilePicture() {
		return profilePicture;
	}
	
	public String getIsLocationSelected() {
		return isLocationSelected;
	}
}
