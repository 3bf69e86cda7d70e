/*
 * Models a nested travel result: a status and rows, with each row holding elements. Each element
 * holds its own status, a duration, a duration in traffic and a distance. Durations and distances
 * are single-value wrappers whose value stays a string.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistanceMatrixResponse {
	@SerializedName("status")
	private String status;
	
	@SerializedName("rows")
	private List<Row> rows;
	
	public String getStatus() {
		return status;
	}
	
	public List<Row> getRows() {
		return rows;
	}
	
	public static class Row {
		@SerializedName("elements")
		private List<Element> elements;
		
		public List<Element> getElements() {
			return elements;
		}
	}
	
	/**
	 * Each element reads its own "status" key, independently of the top-level status.
	 */
	public static class Element {
		@SerializedName("status")
		private String status;
		
		@SerializedName("duration")
		private Duration duration;
		
		@SerializedName("duration_in_traffic")
		private Duration durationInTraffic;
		
		@SerializedName("distance")
		private Distance distance;
		
		public Duration getDuration() {
			return duration;
		}
		
		public Duration getDurationInTraffic() {
			return durationInTraffic;
		}
		
		public String getStatus() {
			return status;
		}
		
		public Distance getDistance() {
			return distance;
		}
	}
	
	public static class Duration {
		/**
		 * A numeric JSON value is stored as its text, because Gson's string reading accepts
		 * numbers. For example, 1520 becomes "1520".
		 */
		@SerializedName("value")
		private String value;
		
		public String getValue() {
			return value;
		}
	}
	
	public static class Distance {
		@SerializedName("value")
		private String value;
		
		public String getValue() {
			return value;
		}
	}
}
