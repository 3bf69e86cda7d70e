/*
 * Holds one payment's group, status, message and numeric payment id as Gson reads them.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CashFreeOrderPaymentResponse {
	@SerializedName("payment_group")
	private String paymentGroup;
	
	@SerializedName("payment_status")
	private String paymentStatus;
	
	@SerializedName("payment_message")
	private String paymentMessage;
	
	/**
	 * A primitive long, so a missing "cf_payment_id" key leaves it at 0 rather than null.
	 */
	@SerializedName("cf_payment_id")
	private long cashFreePaymentId;
	
	public String getPaymentStatus() {
		return paymentStatus;
	}
	
	public String getPaymentMessage() {
		return paymentMessage;
	}
	
	public String getPaymentGroup() {
		return paymentGroup;
	}
	
	public long getCashFreePaymentId() {
		return cashFreePaymentId;
	}
}
