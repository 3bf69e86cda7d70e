/*
 * Answers whether the device currently has a usable network connection.
 */
package in.renraren.app.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
