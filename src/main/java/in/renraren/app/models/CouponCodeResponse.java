/*
 * Holds the outcome of a coupon check: a success flag, a message, and discount figures such as
 * amount, type, percentage, minimum order and cap, all kept as text.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CouponCodeResponse {
	/**
	 * A primitive boolean, so a missing "success" key reads as false.
	 */
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("discount_type")
	private String discountType;
	
	/**
	 * Kept as a string like the other amounts. Any arithmetic needs a parse first, and an absent
	 * key gives null, not zero.
	 */
	@SerializedName("discount_amount")
	private String discountAmount;
	
	@SerializedName("discount_amount_original")
	private String discountAmountOriginal;
	
	@SerializedName("applicable_type")
	private String applicableType;
	
	@SerializedName("minimum_order")
	private String minimumOrder;
	
	@SerializedName("max_discount")
	private String maximumDiscount;
	
	@SerializedName("discount_percentage")
	private String discountPercentage;
	
	public String getApplicableType() {
		return applicableType;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getDiscountAmount() {
		return discountAmount;
	}
	
	public String getMinimumOrder() {
		return minimumOrder;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getDiscountType() {
		return discountType;
	}
	
	public String getDiscountAmountOriginal() {
		return discountAmountOriginal;
	}
	
	public String getDiscountPercentage() {
		return discountPercentage;
	}
	
	public String getMaximumDiscount() {
		return maximumDiscount;
	}
}
