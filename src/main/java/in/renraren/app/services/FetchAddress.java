package in.renraren.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a location into an address with Android's Geocoder, off the main thread. The caller
 * passes a ResultReceiver and a Location; the answer comes back through the receiver as the
 * address lines joined by ", " with SUCCESS_RESULT, or as a message saying what went wrong with
 * FAILURE_RESULT, always under RESULT_DATA_KEY.
 */
public class FetchAddress extends IntentService {

    public static final String RECEIVER = "in.renraren.app.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "in.renraren.app.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "in.renraren.app.RESULT_DATA_KEY";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddress() {
        super("FetchAddress");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

        List<Address> addresses;
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            deliverResult(receiver, FAILURE_RESULT, "Service not available");
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            deliverResult(receiver, FAILURE_RESULT, "Invalid latitude or longitude used");
            return;
        }

        if (addresses == null || addresses.isEmpty()) {
            deliverResult(receiver, FAILURE_RESULT, "No address found");
        } else {
            Address address = addresses.get(0);
            List<String> addressLines = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressLines.add(address.getAddressLine(i));
            }
            deliverResult(receiver, SUCCESS_RESULT, TextUtils.join(", ", addressLines));
        }
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
