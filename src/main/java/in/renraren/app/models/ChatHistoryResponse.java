/*
 * One chat thread from a "chat_list" array. ChatMessage is Serializable because a message pushed by
 * FCM reaches the chat screen as an intent extra.
 */
package in.renraren.app.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatHistoryResponse {
	@SerializedName("chat_list")
	private List<ChatMessage> chatMessages;
	
	public List<ChatMessage> getChatMessages() {
		return chatMessages;
	}
	
	public static class ChatMessage implements Serializable {
		/**
		 * "1" received from support, "2" sent by the user; also the adapter's view type.
		 */
		@SerializedName("type")
		private String type;
		
		@SerializedName("message")
		private String message;
		
		@SerializedName("date_time")
		private String dateTime;
		
		@SerializedName("image")
		private String image;
		
		/**
		 * An image held on the device only; transient, as Bitmap is not Serializable.
		 */
		private transient Bitmap imageBitmap;
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public String getMessage() {
			return message;
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getDateTime() {
			return dateTime;
		}
		
		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}
		
		public String getImage() {
			return image;
		}
		
		public Bitmap getImageBitmap() {
			return imageBitmap;
		}
		
		public void setImageBitmap(Bitmap imageBitmap) {
			this.imageBitmap = imageBitmap;
		}
	}
}
