/*
 * Gson maps a section title and a "collection" array. Each Collection holds its own title,
 * description, image and a list of RestaurantsResponse.Restaurant objects. Every class in this
 * graph is Serializable, so a whole section can go through Java serialization.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CollectionsResponse implements Serializable {
	@SerializedName("section_title")
	private String title;
	
	@SerializedName("collection")
	private List<Collection> collections;
	
	public String getTitle() {
		return title;
	}
	
	public List<Collection> getCollections() {
		return collections;
	}
	
	/**
	 * This title is separate from the outer one: the outer comes from "section_title" and this one
	 * from "tc_title".
	 */
	public static class Collection implements Serializable {
		@SerializedName("tc_title")
		private String title;
		
		@SerializedName("tc_desc")
		private String description;
		
		@SerializedName("tc_image")
		private String image;
		
		@SerializedName("restaurants")
		private List<RestaurantsResponse.Restaurant> restaurants;
		
		public String getTitle() {
			return title;
		}
		
		public String getDescription() {
			return description;
		}
		
		public String getImage() {
			return image;
		}
		
		public List<RestaurantsResponse.Restaurant> getRestaurants() {
			return restaurants;
		}
	}
}
