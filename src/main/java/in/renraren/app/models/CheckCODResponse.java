/*
 * Exposes the "allow_cod" value as a public string field, which is null if the key is absent.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CheckCODResponse {
	@SerializedName("allow_cod")
	public String allowCOD;
}
