/*
 * Answer of order_detail: a success flag and the order's delivery address, which uses the same
 * keys as an order's address in OrdersResponse.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class OrderDetailsResponse {
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("delivery_address")
	private OrdersResponse.DeliveryAddress deliveryAddress;
	
	public boolean isSuccess() {
		return success;
	}
	
	public OrdersResponse.DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}
}
