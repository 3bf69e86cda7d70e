/*
 * One line of the local cart. The keys are the field names, as OrdersResponse.OrderItem reads
 * order lines back ("name", "sizeTitle", "total", "quantity"). Numbers are kept as strings.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class CartItem {
	@SerializedName("id")
	private String id;
	
	@SerializedName("name")
	private String name;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("quantity")
	private String quantity;
	
	/**
	 * price times quantity.
	 */
	@SerializedName("total")
	private String total;
	
	@SerializedName("sizeTitle")
	private String sizeTitle;
	
	@SerializedName("sizePosition")
	private String sizePosition;
	
	/**
	 * The price of one unit of the chosen size.
	 */
	@SerializedName("price")
	private String price;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getQuantity() {
		return quantity;
	}
	
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	
	public String getTotal() {
		return total;
	}
	
	public void setTotal(String total) {
		this.total = total;
	}
	
	public String getSizeTitle() {
		return sizeTitle;
	}
	
	public void setSizeTitle(String sizeTitle) {
		this.sizeTitle = sizeTitle;
	}
	
	public String getSizePosition() {
		return sizePosition;
	}
	
	public void setSizePosition(String sizePosition) {
		this.sizePosition = sizePosition;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
}
