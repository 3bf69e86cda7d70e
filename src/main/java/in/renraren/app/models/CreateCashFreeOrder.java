/*
 * Carries the payment session id and order id read from the "payment_session_id" and "order_id"
 * keys.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CreateCashFreeOrder {
	@SerializedName("payment_session_id")
	private String paymentSessionId;
	
	@SerializedName("order_id")
	private String cashFreeOrderId;
	
	public String getPaymentSessionId() {
		return paymentSessionId;
	}
	
	public String getCashFreeOrderId() {
		return cashFreeOrderId;
	}
}
