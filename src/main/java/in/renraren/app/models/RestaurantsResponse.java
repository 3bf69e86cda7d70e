/*
 * Gson maps a section title and a "restaurants" array into Restaurant objects. Each Restaurant
 * carries slider fields, identity and branch data, media links, descriptions, charges, taxes,
 * order rules and location. It also holds nested lists of ScheduleTime windows and CappingAmount
 * distance bands. Restaurant and both nested types are Serializable, so a parsed restaurant
 * travels as one object, and CollectionsResponse and RestaurantInfoResponse reuse it. Every value,
 * including flags, amounts and coordinates, is kept as the text sent.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RestaurantsResponse {
	@SerializedName("section_title")
	private String title;
	
	@SerializedName("restaurants")
	private List<Restaurant> restaurants;
	
	public String getTitle() {
		return title;
	}
	
	public List<Restaurant> getRestaurants() {
		return restaurants;
	}
	
	public static class Restaurant implements Serializable {
		/**
		 * The slider_* values are read into the same object as the r_* data. As with any missing
		 * key, they stay null when absent.
		 */
		@SerializedName("slider_title")
		private String sliderTitle;
		
		@SerializedName("slider_desc")
		private String sliderDescription;
		
		@SerializedName("slider_image")
		private String sliderImage;
		
		@SerializedName("slider_video")
		private String sliderVideo;
		
		@SerializedName("r_id")
		private String id;
		
		@SerializedName("r_branch_id")
		private String branchId;
		
		@SerializedName("r_status")
		private String restaurantStatus;
		
		@SerializedName("r_name")
		private String name;
		
		@SerializedName("r_branch_name")
		private String branchName;
		
		@SerializedName("r_mobile")
		private String mobile;
		
		@SerializedName("r_address")
		private String address;
		
		@SerializedName("r_image")
		private String image;
		
		@SerializedName("r_cover_image")
		private String coverImage;
		
		@SerializedName("r_video")
		private String video;
		
		@SerializedName("r_cover_video")
		private String coverVideo;
		
		@SerializedName("r_short_desc")
		private String shortDescription;
		
		@SerializedName("r_long_desc")
		private String longDescription;
		
		@SerializedName("r_other_desc")
		private String otherDescription;
		
		@SerializedName("r_prepare_time")
		private String prepareTime;
		
		/**
		 * The "r_other_charges" key is stored as packagingCharges, so match server data by the
		 * key, not by the field name.
		 */
		@SerializedName("r_other_charges")
		private String packagingCharges;
		
		/**
		 * Flags such as isDelivery, isOpen, isCashOnDelivery, isSelfPickup and isMinimumOrder are
		 * strings, not booleans. A comparison must match the exact text the server sends.
		 */
		@SerializedName("r_is_delivery")
		private String isDelivery;
		
		@SerializedName("r_close_note")
		private String closedNote;
		
		@SerializedName("r_rating")
		private String rating;
		
		@SerializedName("r_schedule_day")
		private String scheduleDays;
		
		/**
		 * The minimum-order flag and minimumOrderAmount come from separate keys, and nothing here
		 * ties one to the other.
		 */
		@SerializedName("r_minimum_order")
		private String isMinimumOrder;
		
		@SerializedName("r_minimum_order_amount")
		private String minimumOrderAmount;
		
		@SerializedName("r_provide_self_pickup")
		private String isSelfPickup;
		
		@SerializedName("r_self_pickup_time")
		private String selfPickupTime;
		
		@SerializedName("r_self_pickup_discount")
		private String selfPickupDiscountAmount;
		
		/**
		 * Fee type and fee amount are separate strings. This class does not interpret how the type
		 * affects the amount.
		 */
		@SerializedName("r_deli_fee_type")
		private String deliveryFeesType;
		
		@SerializedName("r_deli_fee_amount")
		private String deliveryFeesAmount;
		
		@SerializedName("r_is_open")
		private String isOpen;
		
		@SerializedName("r_is_cod")
		private String isCashOnDelivery;
		
		@SerializedName("r_latitude")
		private String latitude;
		
		@SerializedName("r_longitude")
		private String longitude;
		
		/**
		 * tax, CGST, SGST and gstType map "r_gst", "r_cgst", "r_sgst" and "r_gst_type". They are
		 * independent strings, so nothing checks CGST plus SGST against tax.
		 */
		@SerializedName("r_gst")
		private String tax;
		
		@SerializedName("r_cgst")
		private String CGST;
		
		@SerializedName("r_sgst")
		private String SGST;
		
		@SerializedName("r_gst_type")
		private String gstType;
		
		/**
		 * A list of distance bands from "r_deli_caping_amount". It is null when the key is absent
		 * and empty when the array is empty.
		 */
		@SerializedName("r_deli_caping_amount")
		private List<CappingAmount> cappingAmounts;
		
		/**
		 * Time windows from "r_schedule_time". scheduleDays is one separate string, and nothing
		 * here links a day to a window.
		 */
		@SerializedName("r_schedule_time")
		private List<ScheduleTime> scheduleTimes;
		
		public String getVideo() {
			return video;
		}
		
		public String getCoverVideo() {
			return coverVideo;
		}
		
		public String getRestaurantStatus() {
			return restaurantStatus;
		}
		
		public String getBranchId() {
			return branchId;
		}
		
		public String getIsDelivery() {
			return isDelivery;
		}
		
		public String getClosedNote() {
			return closedNote;
		}
		
		public String getRating() {
			return rating;
		}
		
		public String getIsOpen() {
			return isOpen;
		}
		
		public String getIsCashOnDelivery() {
			return isCashOnDelivery;
		}
		
		public String getSliderTitle() {
			return sliderTitle;
		}
		
		public String getSliderDescription() {
			return sliderDescription;
		}
		
		public String getSliderImage() {
			return sliderImage;
		}
		
		public String getScheduleDays() {
			return scheduleDays;
		}
		
		public List<ScheduleTime> getScheduleTimes() {
			return scheduleTimes;
		}
		
		public String getSelfPickupTime() {
			return selfPickupTime;
		}
		
		public String getIsSelfPickup() {
			return isSelfPickup;
		}
		
		public String getSelfPickupDiscountAmount() {
			return selfPickupDiscountAmount;
		}
		
		public String getLatitude() {
			return latitude;
		}
		
		public String getLongitude() {
			return longitude;
		}
		
		public String getDeliveryFeesType() {
			return deliveryFeesType;
		}
		
		public String getDeliveryFeesAmount() {
			return deliveryFeesAmount;
		}
		
		public String getIsMinimumOrder() {
			return isMinimumOrder;
		}
		
		public String getMinimumOrderAmount() {
			return minimumOrderAmount;
		}
		
		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		
		public String getBranchName() {
			return branchName;
		}
		
		public String getMobile() {
			return mobile;
		}
		
		public String getAddress() {
			return address;
		}
		
		public String getImage() {
			return image;
		}
		
		public String getCoverImage() {
			return coverImage;
		}
		
		public String getShortDescription() {
			return shortDescription;
		}
		
		public String getLongDescription() {
			return longDescription;
		}
		
		public String getOtherDescription() {
			return otherDescription;
		}
		
		public String getPrepareTime() {
			return prepareTime;
		}
		
		public String getTax() {
			return tax;
		}
		
		public String getCGST() {
			return CGST;
		}
		
		public String getSGST() {
			return SGST;
		}
		
		public String getPackagingCharges() {
			return packagingCharges;
		}
		
		public String getGstType() {
			return gstType;
		}
		
		public List<CappingAmount> getCappingAmounts() {
			return cappingAmounts;
		}
	}
	
	/**
	 * One window whose start and end are strings. For example, "09:00" and "22:00" stay text, so
	 * comparing times needs parsing first.
	 */
	public static class ScheduleTime implements Serializable {
		@SerializedName("start_time")
		private String startTime;
		
		@SerializedName("end_time")
		private String endTime;
		
		public String getStartTime() {
			return startTime;
		}
		
		public String getEndTime() {
			return endTime;
		}
	}
	
	/**
	 * One distance band. For example, from_km "0", to_km "5" and deli_charge "20" give getFromKm
	 * "0", getToKm "5" and getAmount "20". Band order and any overlap are whatever the array
	 * holds.
	 */
	public static class CappingAmount implements Serializable {
		@SerializedName("from_km")
		private String fromKm;
		
		@SerializedName("to_km")
		private String toKm;
		
		@SerializedName("deli_charge")
		private String amount;
		
		public String getFromKm() {
			return fromKm;
		}
		
		public String getToKm() {
			return toKm;
		}
		
		public String getAmount() {
			return amount;
		}
	}
}
