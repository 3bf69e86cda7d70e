/*
 * Gson turns a "review_list" array into Review objects holding date, author first name, image,
 * text and star rating, all as strings.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewsResponse {
	@SerializedName("review_list")
	private List<Review> reviews;
	
	public List<Review> getReviews() {
		return reviews;
	}
	
	public static class Review {
		@SerializedName("review_date")
		private String reviewDate;
		
		/**
		 * Filled from "user_first_name", not from a key named username.
		 */
		@SerializedName("user_first_name")
		private String username;
		
		@SerializedName("user_image")
		private String userImage;
		
		@SerializedName("review_desc")
		private String reviewDescription;
		
		/**
		 * The star rating as text, for example "4". Parse it before any arithmetic or numeric
		 * comparison.
		 */
		@SerializedName("review_star")
		private String reviewStar;
		
		public String getReviewStar() {
			return reviewStar;
		}
		
		public String getUsername() {
			return username;
		}
		
		public String getUserImage() {
			return userImage;
		}
		
		public String getReviewDescription() {
			return reviewDescription;
		}
		
		public String getReviewDate() {
			return reviewDate;
		}
	}
}
