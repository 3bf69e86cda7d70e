/*
 * Gson-mapped reply of the multipart updateProfile call, giving the success flag, the server's
 * message and the stored profile image value under the same "login_image" key sign-in uses.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("success")
    private boolean success;

    @SerializedName("login_image")
    private String profilePicture;

    public boolean isSuccess() {
        return success;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getMessage() {
        return message;
    }

}
