/*
 * Gson-mapped reply shared by checkMobile, signIn and signInWithSocialMedia. It carries a success
 * flag, a message and the user's profile under "login_" keys, and callers read it only through
 * getters.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class SignInResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Separate from success, and both flags default to false when their key is absent, so a reply
     * can have success true while is_login stays false.
     */
    @SerializedName("is_login")
    private boolean isSignIn;

    @SerializedName("login_last_name")
    private String lastName;

    /**
     * Kept as the raw string the server sends, not a boolean, so callers compare its text
     * themselves.
     */
    @SerializedName("login_location_select")
    private String isLocationSelected;

    @SerializedName("login_id")
    private String id;

    @SerializedName("login_first_name")
    private String firstName;

    @SerializedName("login_mobile")
    private String mobile;

    @SerializedName("login_email")
    private String email;

    @SerializedName("login_password")
    private String password;

    @SerializedName("login_image")
    private String profilePicture;

    public boolean isSignIn() {
        return isSignIn;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getIsLocationSelected() {
        return isLocationSelected;
    }

    public String getMessage() {
        return message;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

}
