/*
 * Exposes the "content" string of a response as a public field with no accessor.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CartInformationResponse {
	@SerializedName("content")
	public String content;
}
