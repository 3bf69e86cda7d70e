/*
 * Reply of getAppUpdateDetail, read through public fields; the update flag and version code stay
 * strings rather than boolean or number.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

public class UpdateAppResponse {

    @SerializedName("give_update")
    public String isUpdateAvailable;

    @SerializedName("update_type")
    public String updateType;

    @SerializedName("version_code")
    public String versionCode;

}
