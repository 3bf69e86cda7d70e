/*
 * Answer of NewPlaceOrder: a success flag, a message and the new order's ids, orderId being the
 * one OrdersResponse calls "o_id" and displayOrderId the shown "o_order_id".
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class PlaceOrderResponse {
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("order_id")
	private String orderId;
	
	@SerializedName("display_order_id")
	private String displayOrderId;
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public String getDisplayOrderId() {
		return displayOrderId;
	}
}
