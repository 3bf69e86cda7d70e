/*
 * Reads the "cftoken" key of a response into a token string.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CashFreeTokenResponse {
	@SerializedName("cftoken")
	private String token;
	
	public String getToken() {
		return token;
	}
}
