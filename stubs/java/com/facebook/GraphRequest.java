/*
 * Stand-in for the Facebook SDK's GraphRequest, the "me" request only: it answers, on the main
 * thread as the real one does, with the fields the "fields" parameter asks for (the id alone when
 * it is not set) out of the account the token was issued for. A nested field such as
 * "picture.type(large)" gives the account's whole "picture" object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            String fields = parameters.getString("fields");
            for (String field : fields == null ? new String[0] : fields.split(",")) {
                String name = field.trim().split("[.{]")[0];
                if (accessToken.me.has(name)) me.put(name, accessToken.me.get(name));
            }
            if (fields == null) me.put("id", accessToken.me.opt("id"));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }
}
