/*
 * Lets the user pick a delivery location in one of three ways: a typed place search sent to the
 * Places autocomplete service after a pause in typing, a saved address loaded from the backend, or
 * the device's current position. Typed picks and current-location picks both reach a
 * checkDeliveryAddress overload, which asks the backend whether the coordinates are deliverable
 * and then opens SetLocationActivity. Tapping a saved address instead posts it as the delivery
 * address, then either restarts MainActivity or returns to the caller. The isRequestFromCart extra
 * decides throughout whether follow-up screens are started for a result, so that their RESULT_OK
 * also finishes this screen with RESULT_OK. The current-location path runs in this order:
 * permission check, location-settings check, a single location fix, the FetchAddress service, and
 * finally AddressResultReceiver.
 */
package in.renraren.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import in.renraren.app.models.DeliveryAddressResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.SavedLocationsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.services.FetchAddress;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.PermissionDialog;
import in.renraren.app.utilities.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationActivity extends AppCompatActivity {

    /**
     * Request code used for SetLocationActivity and LocationMapActivity when this screen was
     * opened from the cart; onActivityResult passes their RESULT_OK on to this screen's own
     * caller.
     */
    private static final int REQUEST_CODE_DELIVERY_ADDRESS = 103;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to this
     * code.
     */
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 100;

    /**
     * Small spinner beside the search box, shown by both the search flow and fetchAddress.
     */
    @BindView(R.id.progress_bar_location)
    ProgressBar progressBarLocation;

    @BindView(R.id.input_location)
    EditText inputLocation;

    /**
     * Full-screen overlay shown during delivery checks, saved-address updates and the
     * current-location lookup; every network callback hides it again on its exits.
     */
    @BindView(R.id.layout_loading)
    FrameLayout layoutLoading;

    @BindView(R.id.places_recycler_view)
    RecyclerView placesRecyclerView;

    @BindView(R.id.text_places_error)
    TextView textPlacesError;

    @BindView(R.id.saved_location_recycler_view)
    RecyclerView savedLocationsRecyclerView;

    @BindView(R.id.text_saved_location_error)
    TextView textSavedLocationError;

    @BindView(R.id.progress_bar_saved_location)
    ProgressBar progressBarSavedLocation;

    /**
     * Created in onCreate after Places is initialized; used both for autocomplete queries and for
     * fetching the coordinates of a tapped prediction.
     */
    private PlacesClient placesClient;
    /**
     * Backing list shared by PlacesAdapter and the search watcher; it is cleared and refilled in
     * place, so the adapter reads the newest results after notifyDataSetChanged.
     */
    private List<AutocompletePrediction> autocompletePredictions;

    /**
     * Pending search; onTextChanged cancels it on every edit and afterTextChanged schedules a new
     * one, so only a pause after the last keystroke sends a query.
     */
    private Timer timer;

    /**
     * Callback that fires once: it removes itself on the first fix, so each tap of the
     * current-location button yields one location.
     */
    private LocationCallback locationCallback;
    /**
     * Set from the latest fix and read later by checkDeliveryAddress(String) once the address
     * lookup replies; both stay null until a fix arrives.
     */
    private Double selectedLatitude;
    private Double selectedLongitude;
    /**
     * Handed to the FetchAddress service inside its intent; built with a Handler created in
     * onCreate on the main thread, so onReceiveResult runs on the UI thread.
     */
    private AddressResultReceiver addressResultReceiver;

    private PlacesAdapter placesAdapter;

    /**
     * Both runnables are posted through runOnUiThread because the search timer calls
     * showLocationLoading from the Timer's own thread, where views must not be touched.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressBarLocation.setVisibility(View.VISIBLE);
        }
    };

    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressBarLocation.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Opens the map picker. When this screen came from the cart, the extra is forwarded and the
     * picker is started for a result, so its RESULT_OK can close this screen as well.
     */
    @OnClick(R.id.layout_location_map)
    void onLocationMapClick() {
        final Intent intent = new Intent(getApplicationContext(), LocationMapActivity.class);
        if (getIntent().getBooleanExtra("isRequestFromCart", false)) {
            intent.putExtra("isRequestFromCart", true);
            startActivityForResult(intent, REQUEST_CODE_DELIVERY_ADDRESS);
        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.layout_back_click)
    void onBackClick() {
        onBackPressed();
    }

    private void showLocationLoading() {
        runOnUiThread(showLoadingRunnable);
    }

    private void hideLocationLoading() {
        runOnUiThread(hideLoadingRunnable);
    }

    /**
     * Acts only when some view has focus; with no focused view there is no window token to pass.
     */
    private void hideSoftKeyboard() {
        final InputMethodManager softKeyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = getCurrentFocus();
        if (currentView != null) {
            softKeyboardManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    /**
     * Delivery check for a tapped autocomplete place, with the coordinates given as strings. A
     * successful check opens SetLocationActivity with the address and coordinates, a refused check
     * shows the unavailable dialog, and a null body or network failure shows the generic error.
     * The overlay shown here is hidden on every exit.
     */
    private void checkDeliveryAddress(final String lat, final String lng, final String address) {
        layoutLoading.setVisibility(View.VISIBLE);
        final HashMap<String, String> param = new HashMap<>();
        param.put("latitude", lat);
        param.put("longitude", lng);

        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        final Call<GeneralResponse> call = apiService.checkDeliveryAddress(param);

        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {

                final GeneralResponse generalResponse = response.body();

                if (generalResponse != null) {
                    if (generalResponse.isSuccess()) {
                        final Intent intent = new Intent(getApplicationContext(), SetLocationActivity.class);
                        intent.putExtra("addressText", address);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lng);
                        // From the cart, SetLocationActivity is started for a result so that its
                        // RESULT_OK comes back through onActivityResult and finishes this screen.
                        if (getIntent().getBooleanExtra("isRequestFromCart", false)) {
                            intent.putExtra("isRequestFromCart", true);
                            startActivityForResult(intent, REQUEST_CODE_DELIVERY_ADDRESS);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        showDeliveryUnavailableDialog();
                    }
                } else {
                    showError();
                }
                layoutLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError();
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled by back press or an outside tap; its only exit is
     * the OK text, which cancels it.
     */
    private void showDeliveryUnavailableDialog() {
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
        // Because a non-null root is passed, the inflated layout is attached to the new
        // ConstraintLayout and that container is returned, so view.findViewById still finds
        // text_ok inside it.
        final View view = LayoutInflater.from(LocationActivity.this).inflate(R
                .layout.layout_delivery_unavailable_dialog, new ConstraintLayout(LocationActivity.this));
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        if (alertDialog.getWindow() != null) {
            // A transparent window lets only the inflated layout's own background show instead
            // of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    private void showError() {
        // Skipped once the activity is finishing, since a network callback can arrive after the
        // screen has started to close.
        if (!LocationActivity.this.isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
            builder.setTitle("ERROR!");
            builder.setMessage("The server encountered an error");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Loads the user's saved addresses, keyed by the stored "id" preference, into
     * savedLocationsRecyclerView. A null body, a null or empty list and a network failure all hide
     * the list and show textSavedLocationError. The spinner is hidden in every outcome.
     */
    private void getSavedLocations() {
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        final Call<SavedLocationsResponse> call = apiService.getSavedLocations(Preferences.getStringPreference(getApplicationContext(), "id"));

        call.enqueue(new Callback<SavedLocationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<SavedLocationsResponse> call, @NonNull Response<SavedLocationsResponse> response) {

                progressBarSavedLocation.setVisibility(View.INVISIBLE);
                final SavedLocationsResponse savedLocationsResponse = response.body();

                if (savedLocationsResponse != null) {
                    if (savedLocationsResponse.getSavedAddresses() != null && savedLocationsResponse.getSavedAddresses().size() > 0) {
                        // A new adapter is built for each response and holds the returned list.
                        savedLocationsRecyclerView.setAdapter(new SavedLocationsAdapter(savedLocationsResponse.getSavedAddresses()));
                        savedLocationsRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        savedLocationsRecyclerView.setVisibility(View.GONE);
                        textSavedLocationError.setVisibility(View.VISIBLE);
                    }
                } else {
                    savedLocationsRecyclerView.setVisibility(View.GONE);
                    textSavedLocationError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SavedLocationsResponse> call, @NonNull Throwable t) {
                progressBarSavedLocation.setVisibility(View.INVISIBLE);
                savedLocationsRecyclerView.setVisibility(View.GONE);
                textSavedLocationError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * From Android M on, permissions are granted at runtime. Without fine location, a
     * PermissionDialog explains the need first, and only its proceed action triggers the system
     * request, whose answer arrives in onRequestPermissionsResult. Below M, or when permission is
     * already granted, location updates start at once.
     */
    @OnClick(R.id.layout_current_location)
    void onCurrentLocationClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                final PermissionDialog permissionDialog = new PermissionDialog();
                permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
                    @Override
                    public void onProceed() {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_ACCESS_LOCATION);
                    }
                });
                permissionDialog.show(LocationActivity.this, "We need to know your location in order to display or select your current location. Kindly grant this location permission in next dialog.", R.drawable.ic_location_permission);
            } else {
                startLocationUpdates();
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Delivery check for the current-location path. The coordinates come from selectedLatitude and
     * selectedLongitude, set by locationCallback, and address is the text FetchAddress returned.
     * The overlay was shown earlier by startLocationUpdates and is hidden here on each exit.
     */
    private void checkDeliveryAddress(final String address) {

        final HashMap<String, String> param = new HashMap<>();
        // String.valueOf on a Double gives its decimal text, e.g. a fix at 20.29, 85.82 sends
        // "20.29" and "85.82"; a null field would send "null", so a fix must have set both fields
        // first.
        param.put("latitude", String.valueOf(selectedLatitude));
        param.put("longitude", String.valueOf(selectedLongitude));

        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        final Call<GeneralResponse> call = apiService.checkDeliveryAddress(param);

        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {

                final GeneralResponse generalResponse = response.body();

                if (generalResponse != null) {
                    if (generalResponse.isSuccess()) {
                        layoutLoading.setVisibility(View.GONE);
                        final Intent intent = new Intent(getApplicationContext(), SetLocationActivity.class);
                        intent.putExtra("addressText", address);
                        intent.putExtra("latitude", String.valueOf(selectedLatitude));
                        intent.putExtra("longitude", String.valueOf(selectedLongitude));
                        if (getIntent().getBooleanExtra("isRequestFromCart", false)) {
                            intent.putExtra("isRequestFromCart", true);
                            startActivityForResult(intent, REQUEST_CODE_DELIVERY_ADDRESS);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        layoutLoading.setVisibility(View.GONE);
                        showDeliveryUnavailableDialog();
                    }
                } else {
                    layoutLoading.setVisibility(View.GONE);
                    showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
                showError();
            }
        });
    }


    /**
     * Order matters: views are bound before the watcher and adapters use them, Places is
     * initialized before createClient, and the receiver and callback exist before any click can
     * start the current-location flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);

        // Initialization is process-wide, so later visits reuse the existing setup and do not
        // initialize again.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key));
        }

        autocompletePredictions = new ArrayList<>();
        placesClient = Places.createClient(LocationActivity.this);
        inputLocation.addTextChangedListener(searchTextWatcher);

        placesRecyclerView.setNestedScrollingEnabled(false);
        placesAdapter = new PlacesAdapter();

        placesRecyclerView.setAdapter(placesAdapter);

        addressResultReceiver = new AddressResultReceiver(new Handler());

        // The callback removes itself through this field; that works because the field is assigned
        // before any fix can be delivered.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationCallback != null) {
                    LocationServices.getFusedLocationProviderClient(LocationActivity.this).removeLocationUpdates(locationCallback);
                }
                // getLastLocation is the newest fix in the delivered batch; both coordinates are
                // stored before the address lookup starts, because the later delivery check reads
                // them.
                selectedLatitude = locationResult.getLastLocation().getLatitude();
                selectedLongitude = locationResult.getLastLocation().getLongitude();
                fetchAddress(locationResult.getLastLocation());
            }
        };

        // Saved addresses load only with a connection. Otherwise the retry dialog stays open until
        // a retry finds one, and then it closes and loads them.
        if (Internet.isConnected(getApplicationContext())) {
            getSavedLocations();
        } else {
            final NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(@NonNull Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        getSavedLocations();
                    }
                }
            });
            noInternetDialog.show(LocationActivity.this);
        }
    }

    /**
     * A location request still waiting for its first fix and a search still waiting for typing to
     * pause end with the screen.
     */
    @Override
    protected void onDestroy() {
        LocationServices.getFusedLocationProviderClient(LocationActivity.this).removeLocationUpdates(locationCallback);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the small spinner only when the full overlay is not already covering the screen. It
     * then hands the location and the result receiver to the FetchAddress service, whose reply
     * triggers checkDeliveryAddress through AddressResultReceiver.
     */
    private void fetchAddress(Location location) {
        if (layoutLoading.getVisibility() != View.VISIBLE) {
            progressBarLocation.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, FetchAddress.class);
        intent.putExtra(FetchAddress.RECEIVER, addressResultReceiver);
        intent.putExtra(FetchAddress.LOCATION_DATA_EXTRA, location);
        startService(intent);
    }

    /**
     * Receives FetchAddress's reply and forwards its address string to the current-location
     * delivery check. Any result code but SUCCESS_RESULT carries no address, only the service's
     * message: the overlay goes and the message shows instead.
     */
    private class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == FetchAddress.SUCCESS_RESULT) {
                checkDeliveryAddress(resultData.getString(FetchAddress.RESULT_DATA_KEY));
            } else {
                layoutLoading.setVisibility(View.GONE);
                Toast.makeText(LocationActivity.this, resultData.getString(FetchAddress.RESULT_DATA_KEY), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders autocompletePredictions. Positions are read through getAdapterPosition at bind time
     * and at click time, so a tap uses the prediction currently at that row.
     */
    private class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder> {

        @Override
        public int getItemCount() {
            return autocompletePredictions.size();
        }

        @Override
        public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PlaceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_place_item_container, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final PlaceViewHolder placeViewHolder, int i) {
            // Passing null as the style returns the plain prediction text without highlight spans.
            placeViewHolder.textPlacePrimary.setText(autocompletePredictions.get(placeViewHolder.getAdapterPosition()).getPrimaryText(null));
            placeViewHolder.textPlaceSecondary.setText(autocompletePredictions.get(placeViewHolder.getAdapterPosition()).getSecondaryText(null));

            // A tap hides the keyboard, shows the row's spinner and fetches only the name and
            // coordinates of that place. It then runs the delivery check with the address text
            // "primary, secondary", e.g. "Park Street" and "Kolkata, India" give "Park Street,
            // Kolkata, India".
            placeViewHolder.layoutPlaceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                    placeViewHolder.progressBarPlaceItem.setVisibility(View.VISIBLE);
                    final List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG);
                    // The tapped prediction is kept, as the list may be refilled before the place
                    // comes back.
                    final AutocompletePrediction prediction = autocompletePredictions.get(placeViewHolder.getAdapterPosition());
                    final FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(prediction.getPlaceId(), placeFields).build();
                    placesClient.fetchPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            final Place place = fetchPlaceResponse.getPlace();
                            placeViewHolder.progressBarPlaceItem.setVisibility(View.INVISIBLE);
                            // When the place has no coordinates, no delivery check is made.
                            if (place.getLatLng() != null) {

                                if (Internet.isConnected(getApplicationContext())) {
                                    checkDeliveryAddress(String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude),
                                            prediction.getPrimaryText(null).toString()
                                                    .concat(", ")
                                                    .concat(prediction.getSecondaryText(null).toString()));
                                } else {
                                    final NoInternetDialog noInternetDialog = new NoInternetDialog();
                                    noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                        @Override
                                        public void onRetry(@NonNull Dialog dialog) {
                                            if (Internet.isConnected(getApplicationContext())) {
                                                dialog.dismiss();
                                                // Once a connection returns, re-clicking the row
                                                // repeats the whole sequence, including the Places
                                                // fetch.
                                                placeViewHolder.layoutPlaceItem.performClick();
                                            }
                                        }
                                    });
                                    noInternetDialog.show(LocationActivity.this);
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            placeViewHolder.progressBarPlaceItem.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });

        }

        /**
         * Looks up the row's views once per inflated item, so binding only sets text and
         * listeners.
         */
        class PlaceViewHolder extends RecyclerView.ViewHolder {

            final TextView textPlacePrimary;
            final TextView textPlaceSecondary;

            final ProgressBar progressBarPlaceItem;
            final LinearLayout layoutPlaceItem;

            PlaceViewHolder(@NonNull View itemView) {
                super(itemView);
                textPlacePrimary = itemView.findViewById(R.id.text_place_primary);
                textPlaceSecondary = itemView.findViewById(R.id.text_place_secondary);
                progressBarPlaceItem = itemView.findViewById(R.id.progress_bar_place_item);
                layoutPlaceItem = itemView.findViewById(R.id.layout_place_item);
            }
        }
    }

    /**
     * One builder shared by all searches, limited to country code IN and holding one session token
     * created with the activity; each search only replaces the query before build().
     */
    private final FindAutocompletePredictionsRequest.Builder requestBuilder = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setCountry("IN");

    /**
     * Waits for typing to pause. onTextChanged cancels any pending search and clears the results
     * on blank input, and afterTextChanged schedules a new search one second later when the
     * trimmed text has at least three characters.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {

            // The cancel runs on every edit, including edits that leave the text too short, so
            // deleting back below three characters also drops a search that was already scheduled.
            if (timer != null) {
                timer.cancel();
            }

            // Blank input hides both the list and the no-results text, so an empty box shows
            // neither results nor an error.
            if (s.toString().trim().isEmpty()) {
                autocompletePredictions.clear();
                placesAdapter.notifyDataSetChanged();
                placesRecyclerView.setVisibility(View.GONE);
                textPlacesError.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(final Editable s) {

            // The trimmed length must be at least 3: "ab " trims to 2 characters and schedules
            // nothing, while "abc" schedules a query. The empty test is already covered by the
            // length test.
            if (!(s.toString().trim().isEmpty()) && s.toString().trim().length() >= 3) {
                timer = new Timer();

                // Query the Places API only after typing has paused for a second.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This body runs on the Timer's thread, which is why the loading helpers
                        // wrap their view changes in runOnUiThread.
                        showLocationLoading();

                        // s is the live Editable, so the query uses the text as it stands when the
                        // timer fires, not when the search was scheduled.
                        requestBuilder.setQuery(s.toString());
                        final Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(requestBuilder.build());
                        // Task listeners added without an executor run on the main thread, so
                        // these list and view updates happen on the UI thread.
                        task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                            @Override
                            public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                                // An empty result clears the old list and shows the error text,
                                // the same as a failed request.
                                if (findAutocompletePredictionsResponse.getAutocompletePredictions().size() > 0) {
                                    autocompletePredictions.clear();
                                    autocompletePredictions.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
                                    placesAdapter.notifyDataSetChanged();
                                    textPlacesError.setVisibility(View.GONE);
                                    placesRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    autocompletePredictions.clear();
                                    placesAdapter.notifyDataSetChanged();
                                    placesRecyclerView.setVisibility(View.GONE);
                                    textPlacesError.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                autocompletePredictions.clear();
                                placesAdapter.notifyDataSetChanged();
                                placesRecyclerView.setVisibility(View.GONE);
                                textPlacesError.setVisibility(View.VISIBLE);
                            }
                        });
                        // Completion fires after both success and failure, so the spinner is
                        // hidden in either case.
                        task.addOnCompleteListener(new OnCompleteListener<FindAutocompletePredictionsResponse>() {
                            @Override
                            public void onComplete(@NonNull Task<FindAutocompletePredictionsResponse> task) {
                                hideLocationLoading();
                            }
                        });
                    }
                }, 1000);

            }
        }
    };

    /**
     * Lists the addresses returned by getSavedLocations. Tapping one that is not the stored
     * address_id makes it the delivery address on the backend, and the rest of the flow depends on
     * whether this screen came from the cart.
     */
    private class SavedLocationsAdapter extends RecyclerView.Adapter<SavedLocationsAdapter.SavedLocationViewHolder> {

        final List<SavedLocationsResponse.SavedAddress> savedAddresses;

        SavedLocationsAdapter(List<SavedLocationsResponse.SavedAddress> savedAddresses) {

            this.savedAddresses = savedAddresses;
        }

        @NonNull
        @Override
        public SavedLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SavedLocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_saved_location_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SavedLocationViewHolder savedLocationViewHolder, int position) {
            savedLocationViewHolder.textAddressType.setText(savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getType());
            // Each address is shown as "house/flat, address", e.g. "12B" and "Park Street" give
            // "12B, Park Street".
            savedLocationViewHolder.textAddress.setText(String.format("%s, %s", savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getHouseFlatNumber(), savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getAddress()));

            // An isDeliveryAddress value of "1" marks the current delivery address with the check
            // image, and a row reused for any other address hides it; the null test comes first so
            // equals is never called on null.
            if (savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getIsDeliveryAddress() != null && savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getIsDeliveryAddress().equals("1")) {
                savedLocationViewHolder.imageSelected.setVisibility(View.VISIBLE);
            } else {
                savedLocationViewHolder.imageSelected.setVisibility(View.GONE);
            }

            savedLocationViewHolder.layoutSavedLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the address already stored as address_id does nothing, which avoids
                    // a needless server call.
                    if (!(Preferences.getStringPreference(getApplicationContext(), "address_id").equals(savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getId()))) {
                        if (Internet.isConnected(getApplicationContext())) {
                            layoutLoading.setVisibility(View.VISIBLE);
                            final ApiService apiService = ApiClient.getClient().create(ApiService.class);
                            final Call<GeneralResponse> call = apiService.setDeliveryAddress(Preferences.getStringPreference(getApplicationContext(), "id"), savedAddresses.get(savedLocationViewHolder.getAdapterPosition()).getId());

                            call.enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                                    layoutLoading.setVisibility(View.GONE);
                                    final GeneralResponse generalResponse = response.body();

                                    // From the cart, the newly chosen address is fetched and
                                    // cached before returning. Otherwise
                                    // is_selected_location_loaded is set to false and MainActivity
                                    // starts as a fresh task, which clears the back stack.
                                    if (generalResponse != null && generalResponse.isSuccess()) {
                                        if (getIntent().getBooleanExtra("isRequestFromCart", false)) {
                                            loadSelectedDeliveryAddress();
                                        } else {
                                            Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                                            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Toast.makeText(LocationActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                                    layoutLoading.setVisibility(View.GONE);
                                    Toast.makeText(LocationActivity.this, "The server encountered an error", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            final NoInternetDialog noInternetDialog = new NoInternetDialog();
                            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                                @Override
                                public void onRetry(@NonNull Dialog dialog) {
                                    if (Internet.isConnected(getApplicationContext())) {
                                        dialog.dismiss();
                                        // Once a connection returns, re-clicking the row runs the
                                        // whole tap again, including the address_id comparison.
                                        savedLocationViewHolder.layoutSavedLocation.performClick();
                                    }
                                }
                            });
                            noInternetDialog.show(LocationActivity.this);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return savedAddresses.size();
        }

        class SavedLocationViewHolder extends RecyclerView.ViewHolder {

            final TextView textAddressType;
            final TextView textAddress;

            final ImageView imageSelected;

            final LinearLayout layoutSavedLocation;

            SavedLocationViewHolder(@NonNull View itemView) {
                super(itemView);

                textAddressType = itemView.findViewById(R.id.text_address_type);
                textAddress = itemView.findViewById(R.id.text_address);
                imageSelected = itemView.findViewById(R.id.image_selected);
                layoutSavedLocation = itemView.findViewById(R.id.layout_saved_location);
            }
        }
    }

    /**
     * Request code for the location-settings resolution dialog; onActivityResult restarts location
     * updates when that dialog returns RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1000;

    /**
     * Shows the full overlay, then checks that the device settings allow a high-accuracy request
     * before registering locationCallback. If the settings need changing, a system resolution
     * dialog opens and the flow resumes in onActivityResult. The intervals are in milliseconds (10
     * s preferred, 5 s fastest), but only the first fix is used, since the callback removes
     * itself.
     */
    private void startLocationUpdates() {

        layoutLoading.setVisibility(View.VISIBLE);

        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        final SettingsClient client = LocationServices.getSettingsClient(LocationActivity.this);
        final Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed settings check as ApiException, which sends
                    // control to the resolution branch below.
                    task.getResult(ApiException.class);
                    // Permission is checked again here because requestLocationUpdates requires it
                    // and it can change between the tap and this callback.
                    if (ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        layoutLoading.setVisibility(View.GONE);
                        return;
                    }
                    // Task completion listeners run on the main thread, so Looper.myLooper() is
                    // the main looper and onLocationResult is delivered on the UI thread.
                    LocationServices.getFusedLocationProviderClient(LocationActivity.this).requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                } catch (ApiException exception) {
                    // The overlay goes until the resolution's RESULT_OK starts the updates again.
                    // Only RESOLUTION_REQUIRED is handled; any other status code ends the flow
                    // with no message.
                    layoutLoading.setVisibility(View.GONE);
                    if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                            resolvableApiException.startResolutionForResult(LocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException | ClassCastException ex) {
                            // The settings resolution could not be started; ignored.
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(LocationActivity.this, "Location Services not enabled", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (requestCode == REQUEST_CODE_DELIVERY_ADDRESS && resultCode == RESULT_OK) {
            final Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(LocationActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
                } else {
                    startLocationUpdates();
                }
            }
        }
    }

    /**
     * Cart-mode step after a saved address is set on the server: it fetches the server's current
     * delivery address, stores every field under the address_* preferences, sets
     * is_selected_location_loaded to false and finishes with RESULT_OK. A failed or unsuccessful
     * response only hides the overlay and leaves the screen open.
     */
    private void loadSelectedDeliveryAddress() {
        layoutLoading.setVisibility(View.VISIBLE);
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        final Call<DeliveryAddressResponse> call = apiService.getDeliveryAddress(Preferences.getStringPreference(getApplicationContext(), "id"));

        call.enqueue(new Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeliveryAddressResponse> call, @NonNull Response<DeliveryAddressResponse> response) {
                layoutLoading.setVisibility(View.GONE);
                final DeliveryAddressResponse deliveryAddressResponse = response.body();

                if (deliveryAddressResponse != null && deliveryAddressResponse.isSuccess()) {
                    Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                    Preferences.setStringPreference(getApplicationContext(), "address_id", deliveryAddressResponse.getId());
                    Preferences.setStringPreference(getApplicationContext(), "address_type", deliveryAddressResponse.getType());
                    Preferences.setStringPreference(getApplicationContext(), "address_house_flat_number", deliveryAddressResponse.getHouseFlatNumber());
                    Preferences.setStringPreference(getApplicationContext(), "address_landmark", deliveryAddressResponse.getLandmark());
                    Preferences.setStringPreference(getApplicationContext(), "address_contact_details", deliveryAddressResponse.getContactDetails());
                    Preferences.setStringPreference(getApplicationContext(), "address_address", deliveryAddressResponse.getAddress());
                    Preferences.setStringPreference(getApplicationContext(), "address_latitude", deliveryAddressResponse.getLatitude());
                    Preferences.setStringPreference(getApplicationContext(), "address_longitude", deliveryAddressResponse.getLongitude());

                    final Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeliveryAddressResponse> call, @NonNull Throwable t) {
                layoutLoading.setVisibility(View.GONE);
            }
        });
    }
}
