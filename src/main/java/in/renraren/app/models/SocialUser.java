/*
 * A Google or Facebook profile carried to MobileActivity as the "socialUser" extra, where the
 * mobile number is added before SignInWithSocial. Not parsed from JSON.
 */
package in.renraren.app.models;

import java.io.Serializable;

public class SocialUser implements Serializable {
	private String firstName;
	
	private String lastName;
	
	private String email;
	
	private String idToken;
	
	private String imageUrl;
	
	private String mobile;
	
	/**
	 * Sent as "signup_type".
	 */
	private String socialType;
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getIdToken() {
		return idToken;
	}
	
	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getSocialType() {
		return socialType;
	}
	
	public void setSocialType(String socialType) {
		this.socialType = socialType;
	}
}
