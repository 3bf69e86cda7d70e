/*
 * Holds the token string Gson reads from the "token" key of a response.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class AdminTokenResponse {
	@SerializedName("token")
	private String token;
	
	public String getToken() {
		return token;
	}
}
