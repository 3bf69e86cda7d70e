/*
 * The cuisines offered for a food type, from a "cuisines" array of id and name.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CuisinesResponse {
	@SerializedName("cuisines")
	private List<Cuisine> cuisines;
	
	public List<Cuisine> getCuisines() {
		return cuisines;
	}
	
	public static class Cuisine {
		@SerializedName("id")
		private String id;
		
		@SerializedName("name")
		private String name;
		
		/**
		 * Chip state of the filter sheet; transient, so Gson neither reads nor writes it.
		 */
		private transient boolean selected;
		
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
		
		public boolean isSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
