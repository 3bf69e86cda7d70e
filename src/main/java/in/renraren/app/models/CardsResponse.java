/*
 * Parses a "data_list" array into Card objects whose fields come from the keys tud_id and
 * tud_temp1 to tud_temp4. Card is Serializable and has setters for every field except the id, so a
 * caller can change a card's values while its id keeps the value Gson read.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardsResponse {
	@SerializedName("data_list")
	private List<Card> cards;
	
	/**
	 * Null when the response has no "data_list" key, because Gson leaves absent fields unset.
	 */
	public List<Card> getCards() {
		return cards;
	}
	
	/**
	 * The Java field names differ from the JSON keys, so renaming a field is harmless but changing
	 * an annotation value breaks the mapping.
	 */
	public static class Card implements Serializable {
		@SerializedName("tud_id")
		private String id;
		
		@SerializedName("tud_temp1")
		private String number;
		
		@SerializedName("tud_temp2")
		private String expiration;
		
		@SerializedName("tud_temp3")
		private String CVV;
		
		@SerializedName("tud_temp4")
		private String nameOnCard;
		
		public String getNumber() {
			return number;
		}
		
		public String getExpiration() {
			return expiration;
		}
		
		public String getCVV() {
			return CVV;
		}
		
		public String getNameOnCard() {
			return nameOnCard;
		}
		
		public void setNumber(String number) {
			this.number = number;
		}
		
		public void setExpiration(String expiration) {
			this.expiration = expiration;
		}
		
		public void setCVV(String CVV) {
			this.CVV = CVV;
		}
		
		public void setNameOnCard(String nameOnCard) {
			this.nameOnCard = nameOnCard;
		}
		
		public String getId() {
			return id;
		}
	}
}
