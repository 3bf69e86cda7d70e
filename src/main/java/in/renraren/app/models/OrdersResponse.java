/*
 * Gson turns an "order_list" array into Order objects, each nesting a list of OrderItem lines and
 * one DeliveryAddress. Order, OrderItem and DeliveryAddress are Serializable, so one order with
 * its items and address can be passed as a unit; the outer OrdersResponse is not. Money, times,
 * flags and ids are all kept as the strings sent. Order has setters for status, review flag, rider
 * number, rider token and three time fields, so a held order can be changed in place without
 * parsing again.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrdersResponse {
	@SerializedName("order_list")
	private List<Order> orders;
	
	/**
	 * Null when "order_list" is absent, because Gson leaves the field unset.
	 */
	public List<Order> getOrders() {
		return orders;
	}
	
	public static class Order implements Serializable {
		/**
		 * Two ids are kept: orderId from "o_order_id" and realOrderId from "o_id". They come from
		 * different keys and can hold different values.
		 */
		@SerializedName("o_order_id")
		private String orderId;
		
		@SerializedName("o_id")
		private String realOrderId;
		
		@SerializedName("o_resto_name")
		private String restaurantName;
		
		@SerializedName("o_restaurant_id")
		private String restaurantId;
		
		@SerializedName("o_resto_address")
		private String restaurantAddress;
		
		/**
		 * Held as a string flag, not a boolean. setIsReviewed replaces it with whatever text the
		 * caller passes.
		 */
		@SerializedName("o_is_reviewed")
		private String isReviewed;
		
		@SerializedName("o_txn_id")
		private String transactionId;
		
		/**
		 * Subtotal, tax and charges, delivery fees, discount and grand total are separate strings.
		 * None is recomputed here, so grandTotal equals a sum of the others only if the sender
		 * made it so.
		 */
		@SerializedName("o_subtotal")
		private String subtotal;
		
		@SerializedName("o_tax_and_charges")
		private String taxAndCharges;
		
		@SerializedName("o_delivery_fees")
		private String deliveryFees;
		
		@SerializedName("o_discount")
		private String discount;
		
		@SerializedName("o_grand_total")
		private String grandTotal;
		
		@SerializedName("o_order_option")
		private String orderOption;
		
		@SerializedName("o_delivery_option")
		private String deliveryOption;
		
		@SerializedName("o_delivery_date")
		private String deliveryDate;
		
		@SerializedName("o_delivery_time")
		private String deliveryTime;
		
		@SerializedName("o_payment_mode")
		private String paymentMode;
		
		@SerializedName("o_status")
		private String orderStatus;
		
		@SerializedName("o_date")
		private String orderDateTime;
		
		/**
		 * Read from "o_mobile_no". setRiderMobileNumber overwrites what Gson parsed.
		 */
		@SerializedName("o_mobile_no")
		private String riderMobileNumber;
		
		/**
		 * Read from "o_delivery_by_driver" although the field is named riderToken. setRiderToken
		 * overwrites it.
		 */
		@SerializedName("o_delivery_by_driver")
		private String riderToken;
		
		/**
		 * Null when "o_items" is absent. Otherwise each array element becomes an OrderItem.
		 */
		@SerializedName("o_items")
		private List<OrderItem> orderItems;
		
		@SerializedName("o_delivery_address")
		private DeliveryAddress deliveryAddress;
		
		@SerializedName("o_gst_type")
		private String gstType;
		
		/**
		 * Two similar keys are mapped. "o_prepare_time" goes into prepareTime, which has no
		 * setter, and "o_preparation_time" goes into preparationTime, which does.
		 */
		@SerializedName("o_prepare_time")
		private String prepareTime;
		
		@SerializedName("o_preparation_time")
		private String preparationTime;
		
		/**
		 * estimatedDeliveryTime and estimatedTimeAdded come from "o_total_delivery_time" and
		 * "o_preparation_time_added". Their setters can replace both.
		 */
		@SerializedName("o_total_delivery_time")
		private String estimatedDeliveryTime;
		
		@SerializedName("o_preparation_time_added")
		private String estimatedTimeAdded;
		
		@SerializedName("o_self_pickup_time")
		private String selfPickupTime;
		
		public void setRiderMobileNumber(String riderMobileNumber) {
			this.riderMobileNumber = riderMobileNumber;
		}
		
		public String getRiderMobileNumber() {
			return riderMobileNumber;
		}
		
		public String getRiderToken() {
			return riderToken;
		}
		
		public void setRiderToken(String riderToken) {
			this.riderToken = riderToken;
		}
		
		public void setPreparationTime(String preparationTime) {
			this.preparationTime = preparationTime;
		}
		
		public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
			this.estimatedDeliveryTime = estimatedDeliveryTime;
		}
		
		public void setEstimatedTimeAdded(String estimatedTimeAdded) {
			this.estimatedTimeAdded = estimatedTimeAdded;
		}
		
		public String getPreparationTime() {
			return preparationTime;
		}
		
		public String getEstimatedDeliveryTime() {
			return estimatedDeliveryTime;
		}
		
		public String getEstimatedTimeAdded() {
			return estimatedTimeAdded;
		}
		
		public String getPrepareTime() {
			return prepareTime;
		}
		
		public String getSelfPickupTime() {
			return selfPickupTime;
		}
		
		public String getGstType() {
			return gstType;
		}
		
		public String getTransactionId() {
			return transactionId;
		}
		
		public String getRestaurantId() {
			return restaurantId;
		}
		
		/**
		 * Overwrites the parsed status. Nothing checks the new value, so any string is accepted,
		 * including null.
		 */
		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}
		
		public void setIsReviewed(String reviewed) {
			isReviewed = reviewed;
		}
		
		public String getRealOrderId() {
			return realOrderId;
		}
		
		public String getRestaurantName() {
			return restaurantName;
		}
		
		public String getRestaurantAddress() {
			return restaurantAddress;
		}
		
		public String getOrderId() {
			return orderId;
		}
		
		public String getIsReviewed() {
			return isReviewed;
		}
		
		public String getSubtotal() {
			return subtotal;
		}
		
		public String getTaxAndCharges() {
			return taxAndCharges;
		}
		
		public String getDeliveryFees() {
			return deliveryFees;
		}
		
		public String getDiscount() {
			return discount;
		}
		
		public String getGrandTotal() {
			return grandTotal;
		}
		
		public String getOrderOption() {
			return orderOption;
		}
		
		public String getDeliveryOption() {
			return deliveryOption;
		}
		
		public String getDeliveryDate() {
			return deliveryDate;
		}
		
		public String getDeliveryTime() {
			return deliveryTime;
		}
		
		public String getPaymentMode() {
			return paymentMode;
		}
		
		public String getOrderDateTime() {
			return orderDateTime;
		}
		
		public String getOrderStatus() {
			return orderStatus;
		}
		
		public List<OrderItem> getOrderItems() {
			return orderItems;
		}
		
		public DeliveryAddress getDeliveryAddress() {
			return deliveryAddress;
		}
	}
	
	/**
	 * One line of an order: name, size title, total and quantity, all strings. For example, a
	 * quantity of "2" stays text until parsed.
	 */
	public static class OrderItem implements Serializable {
		@SerializedName("name")
		private String name;
		
		/**
		 * The key is camelCase "sizeTitle", unlike the snake_case keys elsewhere in this file.
		 * Gson matches it exactly.
		 */
		@SerializedName("sizeTitle")
		private String sizeTitle;
		
		@SerializedName("total")
		private String total;
		
		@SerializedName("quantity")
		private String quantity;
		
		public String getName() {
			return name;
		}
		
		public String getQuantity() {
			return quantity;
		}
		
		public String getSizeTitle() {
			return sizeTitle;
		}
		
		public String getTotal() {
			return total;
		}
	}
	
	/**
	 * An order's address uses "address_"-prefixed keys that differ from those in
	 * DeliveryAddressResponse and SavedLocationsResponse, so these types cannot share one mapping.
	 */
	public static class DeliveryAddress implements Serializable {
		@SerializedName("address_house_flat_number")
		private String houseFlatNumber;
		
		@SerializedName("address_address")
		private String address;
		
		@SerializedName("address_contact_details")
		private String contactDetails;
		
		@SerializedName("address_latitude")
		private String latitude;
		
		@SerializedName("address_longitude")
		private String longitude;
		
		public String getLatitude() {
			return latitude;
		}
		
		public String getLongitude() {
			return longitude;
		}
		
		public String getContactDetails() {
			return contactDetails;
		}
		
		public String getHouseFlatNumber() {
			return houseFlatNumber;
		}
		
		public String getAddress() {
			return address;
		}
	}
}
