/*
 * Maps a response whose "banks" array Gson turns into Bank objects, each holding code, icon and
 * name strings.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BanksResponse {
	@SerializedName("banks")
	private List<Bank> banks;
	
	public List<Bank> getBanks() {
		return banks;
	}
	
	/**
	 * Has no setters, so its values come only from the parsed JSON.
	 */
	public static class Bank {
		@SerializedName("code")
		private String code;
		
		@SerializedName("icon")
		private String icon;
		
		@SerializedName("name")
		private String name;
		
		public String getIcon() {
			return icon;
		}
		
		public String getName() {
			return name;
		}
		
		public String getCode() {
			return code;
		}
	}
}
