/*
 * A restaurant's menu: a "subjects" array of named groups, each holding its items, and each item
 * its sizes. Item and Size are Serializable so an item can travel as an intent extra; trending and
 * dish-search items also carry their restaurant.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RestaurantsProductsResponse {
	@SerializedName("subjects")
	private List<Subject> subjects;
	
	public List<Subject> getSubjects() {
		return subjects;
	}
	
	/**
	 * Subject is the only nested type here that is not Serializable, so a whole group cannot be
	 * put in an intent extra; only its items can.
	 */
	public static class Subject {
		@SerializedName("subject_name")
		private String name;
		
		@SerializedName("items")
		private List<Item> items;
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public List<Item> getItems() {
			return items;
		}
		
		public void setItems(List<Item> items) {
			this.items = items;
		}
	}
	
	/**
	 * Every value, ids and flags included, stays the string the server sent; nothing is parsed or
	 * checked here, so callers convert prices and compare flags themselves.
	 */
	public static class Item implements Serializable {
		@SerializedName("p_id")
		private String id;
		
		@SerializedName("p_subject_id")
		private String subjectId;
		
		@SerializedName("p_category_id")
		private String categoryId;
		
		@SerializedName("p_name")
		private String name;
		
		/**
		 * "1" veg, "2" non-veg.
		 */
		@SerializedName("p_type")
		private String type;
		
		@SerializedName("p_short_desc")
		private String shortDescription;
		
		@SerializedName("p_long_desc")
		private String longDescription;
		
		@SerializedName("p_image")
		private String image;
		
		/**
		 * Has a getter but no setter, so only the JSON can fill it.
		 */
		@SerializedName("p_trending_image")
		private String trendingImage;
		
		@SerializedName("p_video")
		private String video;
		
		/**
		 * The three flags are "1" when set.
		 */
		@SerializedName("p_is_fast_filling")
		private String isFastFilling;
		
		@SerializedName("p_is_sold_out")
		private String isSoldOut;
		
		@SerializedName("p_is_must_try")
		private String isMustTry;
		
		/**
		 * Java serialization of an Item also writes its sizes, add-ons and restaurant, so each of
		 * those types must be Serializable as well or writing the extra fails.
		 */
		@SerializedName("sizes")
		private List<Size> sizes;
		
		/**
		 * Present on trending and dish-search items only.
		 */
		@SerializedName("restaurant")
		private RestaurantsResponse.Restaurant restaurant;
		
		/**
		 * Add-ons reuse the Item shape, so each can carry its own sizes, flags and further
		 * add-ons; Gson builds the nesting as deep as the JSON goes.
		 */
		@SerializedName("choice_of_add_ons")
		private List<Item> choiceOfAddOns;
		
		public String getId() {
			return id;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getSubjectId() {
			return subjectId;
		}
		
		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}
		
		public String getCategoryId() {
			return categoryId;
		}
		
		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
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
		
		public String getShortDescription() {
			return shortDescription;
		}
		
		public void setShortDescription(String shortDescription) {
			this.shortDescription = shortDescription;
		}
		
		public String getLongDescription() {
			return longDescription;
		}
		
		public void setLongDescription(String longDescription) {
			this.longDescription = longDescription;
		}
		
		public String getImage() {
			return image;
		}
		
		public void setImage(String image) {
			this.image = image;
		}
		
		public String getTrendingImage() {
			return trendingImage;
		}
		
		public String getVideo() {
			return video;
		}
		
		public void setVideo(String video) {
			this.video = video;
		}
		
		/**
		 * Returns the raw flag, null when the key was absent; comparing with "1".equals(...)
		 * handles null without a NullPointerException.
		 */
		public String getIsFastFilling() {
			return isFastFilling;
		}
		
		public void setIsFastFilling(String isFastFilling) {
			this.isFastFilling = isFastFilling;
		}
		
		public String getIsSoldOut() {
			return isSoldOut;
		}
		
		public void setIsSoldOut(String isSoldOut) {
			this.isSoldOut = isSoldOut;
		}
		
		public String getIsMustTry() {
			return isMustTry;
		}
		
		public void setIsMustTry(String isMustTry) {
			this.isMustTry = isMustTry;
		}
		
		public List<Size> getSizes() {
			return sizes;
		}
		
		public void setSizes(List<Size> sizes) {
			this.sizes = sizes;
		}
		
		/**
		 * Callers reaching the restaurant from a regular menu item get null here and must check
		 * for it.
		 */
		public RestaurantsResponse.Restaurant getRestaurant() {
			return restaurant;
		}
		
		public List<Item> getChoiceOfAddOns() {
			return choiceOfAddOns;
		}
	}
	
	public static class Size implements Serializable {
		@SerializedName("title")
		private String title;
		
		/**
		 * Kept as text, for example "120.00"; parse it before any sum, as nothing here turns it
		 * into a number.
		 */
		@SerializedName("price")
		private String price;
		
		/**
		 * The struck-through price shown next to price.
		 */
		@SerializedName("display_price")
		private String displayPrice;
		
		/**
		 * "-1" unlimited, "0" sold out, otherwise the most that can be ordered.
		 */
		@SerializedName("stock")
		private String stock;
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getPrice() {
			return price;
		}
		
		public void setPrice(String price) {
			this.price = price;
		}
		
		public String getDisplayPrice() {
			return displayPrice;
		}
		
		public void setDisplayPrice(String displayPrice) {
			this.displayPrice = displayPrice;
		}
		
		/**
		 * For example "3" allows at most three of this size; because "-1" means unlimited, a plain
		 * numeric limit check must treat negatives separately.
		 */
		public String getStock() {
			return stock;
		}
		
		public void setStock(String stock) {
			this.stock = stock;
		}
	}
}
