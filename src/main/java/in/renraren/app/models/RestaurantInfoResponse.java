/*
 * Wraps one RestaurantsResponse.Restaurant under the "restaurant" key, with a success flag that is
 * false when absent.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class RestaurantInfoResponse {	
	@SerializedName("success")
	private boolean success;
	
	@SerializedName("restaurant")
	private RestaurantsResponse.Restaurant restaurant;
	
	public boolean isSuccess() {
		return success;
	}
	
	public RestaurantsResponse.Restaurant getRestaurant() {
		return restaurant;
	}
}
