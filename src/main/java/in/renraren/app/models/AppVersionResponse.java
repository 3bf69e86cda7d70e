/*
 * Carries the "version_code" value of a response as text, or null when that key is absent.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class AppVersionResponse {
	@SerializedName("version_code")
	private String versionCode;
	
	public String getVersionCode() {
		return versionCode;
	}
}
