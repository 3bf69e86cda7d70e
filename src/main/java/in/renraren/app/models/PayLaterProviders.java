/*
 * One pay-later provider of PayLaterActivity's list: a display name and the provider id sent back.
 */
package in.renraren.app.models;

public class PayLaterProviders {
	private String id;
	
	private String name;
	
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
}
