/*
 * Gson turns the "address" array into SavedAddress entries. Each entry carries an id, type, house
 * number, landmark, contact, address text, coordinates and a delivery-address flag. The keys match
 * those of DeliveryAddressResponse, without its success flag and with is_delivery_address added,
 * though the contact getter here is named getContactDetail.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavedLocationsResponse {
	/**
	 * Here the JSON key "address" names the whole array, while inside each entry the same key
	 * names one address string.
	 */
	@SerializedName("address")
	private List<SavedAddress> savedAddresses;
	
	public List<SavedAddress> getSavedAddresses() {
		return savedAddresses;
	}
	
	public static class SavedAddress {
		@SerializedName("id")
		private String id;
		
		@SerializedName("address_type")
		private String type;
		
		@SerializedName("address_house_no")
		private String houseFlatNumber;
		
		@SerializedName("address_landmark")
		private String landmark;
		
		@SerializedName("contact_detail")
		private String contactDetail;
		
		@SerializedName("address")
		private String address;
		
		@SerializedName("latitude")
		private String latitude;
		
		@SerializedName("longitude")
		private String longitude;
		
		/**
		 * A string flag, not a boolean. Its values are whatever text the server sends, and it is
		 * null when the key is absent.
		 */
		@SerializedName("is_delivery_address")
		private String isDeliveryAddress;
		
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
		
		public String getContactDetail() {
			return contactDetail;
		}
		
		public String getAddress() {
			return address;
		}
		
		public String getLatitude() {
			return latitude;
		}
		
		public String getLongitude() {
			return longitude;
		}
		
		public String getIsDeliveryAddress() {
			return isDeliveryAddress;
		}
	}
}
