/*
 * Describes one delivery address plus a success flag. Coordinates are strings, so they must be
 * parsed before use as numbers.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class DeliveryAddressResponse {
	/**
	 * A missing "success" key leaves this false because the field is a primitive.
	 */
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("id")
	private String id;
	
	@SerializedName("address_house_no")
	private String houseFlatNumber;
	
	@SerializedName("address")
	private String address;
	
	@SerializedName("address_landmark")
	private String landmark;
	
	/**
	 * Text such as "12.97". Double.parseDouble throws on a null or non-numeric value.
	 */
	@SerializedName("latitude")
	private String latitude;
	
	@SerializedName("longitude")
	private String longitude;
	
	@SerializedName("contact_detail")
	private String contactDetails;
	
	@SerializedName("address_type")
	private String type;
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getId() {
		return id;
	}
	
	public String getType() {
		return type;
	}
	
	public String getHouseFlatNumber() {
		return houseFlatNumber;
	}
	
	public String getLandmark() {
		return landmark;
	}
	
	public String getContactDetails() {
		return contactDetails;
	}
	
	public String getAddress() {
		return address;
	}
}
