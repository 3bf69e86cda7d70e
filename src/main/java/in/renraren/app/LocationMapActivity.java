/*
 * Lets the user pick a delivery point on a Google map, either from the device's current location,
 * by panning the map, or by picking a Places autocomplete suggestion, and then asks the server
 * whether delivery is possible there. Every route ends in the shared selectedLatitude and
 * selectedLongitude pair and a FetchAddress service call. AddressResultReceiver takes that call's
 * result, fills textAddress and sets isLocationSelected. The next button needs that flag set; it
 * posts the coordinates and, on success, hands a map snapshot and the address to
 * SetLocationActivity. isMyLocationRequest is set whenever a current-location request starts,
 * makes the camera idle listener skip one lookup, and then clears itself.
 */
package in.renraren.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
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

import in.renraren.app.models.GeneralResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.services.FetchAddress;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.PermissionDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so onMapReady receives the map requested in onCreate; mGoogleMap
 * stays null until that call, so map work has to wait for it.
 */
@SuppressWarnings("deprecation")
public class LocationMapActivity extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Request codes for the location-settings resolution dialog and for SetLocationActivity when
	 * it is started from the cart; onActivityResult tells the two replies apart by these values.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 1000, REQUEST_CODE_DELIVERY_ADDRESS = 103;
	@BindView(R.id.text_title)
	TextView textTitle;
	@BindView(R.id.text_address)
	TextView textAddress;
	@BindView(R.id.progress_bar_location)
	ProgressBar progressBarLocation;
	@BindView(R.id.progress_bar_location_at_toolbar)
	ProgressBar progressBarLocationAtToolbar;
	@BindView(R.id.layout_search)
	NestedScrollView layoutSearch;
	@BindView(R.id.image_search)
	ImageView imageSearch;
	@BindView(R.id.image_my_location)
	ImageView imageMyLocation;
	/**
	 * Made visible for the server delivery check and hidden again on every outcome of that check.
	 */
	@BindView(R.id.layout_loading)
	FrameLayout layoutLoading;
	@BindView(R.id.input_location)
	EditText inputLocation;
	@BindView(R.id.places_recycler_view)
	RecyclerView placesRecyclerView;
	/**
	 * Null until onMapReady; the location callback, the snapshot and place selection all
	 * dereference it, so they must not run before the map is ready.
	 */
	private GoogleMap mGoogleMap;
	private LocationCallback locationCallback;
	/**
	 * Set true when a current-location request starts; the camera idle listener then skips one
	 * address lookup and resets it to false.
	 */
	private boolean isMyLocationRequest;
	private AddressResultReceiver addressResultReceiver;
	/**
	 * isLocationSelected is true only after the latest address lookup returned SUCCESS_RESULT, and
	 * onNextClick does nothing while it is false; isSearchEnabled tracks whether the search panel
	 * is open.
	 */
	private boolean isLocationSelected, isSearchEnabled;
	/**
	 * The coordinates sent to the server and to SetLocationActivity, written by the location
	 * callback and the camera idle listener; they start at 0.0 so String.valueOf never yields
	 * "null".
	 */
	private Double selectedLatitude, selectedLongitude;
	/**
	 * Backing list shared by PlacesAdapter and the search watcher; it is cleared and refilled in
	 * place, and notifyDataSetChanged then tells the adapter.
	 */
	private List<AutocompletePrediction> autocompletePredictions;
	private PlacesClient placesClient;
	private PlacesAdapter placesAdapter;
	/**
	 * Debounce timer for search; each text change cancels the previous one, so only text left
	 * unchanged for one second is queried.
	 */
	private Timer timer;
	/**
	 * Built once per activity with a single session token and results limited to country code IN;
	 * each search only replaces the query on this shared builder before calling build().
	 */
	private final FindAutocompletePredictionsRequest.Builder requestBuilder = FindAutocompletePredictionsRequest.builder()
			.setSessionToken(AutocompleteSessionToken.newInstance())
			.setCountry("IN");
	/**
	 * These swap the search icon for the toolbar spinner and back; they are posted through
	 * runOnUiThread because the search starts on a Timer thread.
	 */
	private final Runnable showLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			imageSearch.setVisibility(View.INVISIBLE);
			progressBarLocationAtToolbar.setVisibility(View.VISIBLE);
		}
	};
	private final Runnable hideLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			progressBarLocationAtToolbar.setVisibility(View.INVISIBLE);
			imageSearch.setVisibility(View.VISIBLE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		ButterKnife.bind(this);
		// initialize
		isSearchEnabled = false;
		isLocationSelected = false;
		selectedLatitude = selectedLongitude = 0D;
		// Places must be initialized with the API key before createClient; the guard skips a
		// second initialization when the activity is recreated.
		if (!Places.isInitialized()) {
			Places.initialize(getApplicationContext(),
					getString(R.string.places_api_key));
		}
		isMyLocationRequest = false;
		autocompletePredictions = new ArrayList<>();
		placesClient = Places.createClient(this);
		
		inputLocation.addTextChangedListener(searchTextWatcher);
		placesRecyclerView.setNestedScrollingEnabled(false);
		placesAdapter = new PlacesAdapter();
		placesRecyclerView.setAdapter(placesAdapter);
		// new Handler() binds to the looper of the thread running onCreate, so FetchAddress
		// results arrive on the UI thread where views can be changed.
		addressResultReceiver = new AddressResultReceiver(new Handler());
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map);
		if (mapFragment != null) {
			mapFragment.getMapAsync(this);
		}
		// One-shot callback: on the first fix it moves the camera to zoom 18, unregisters itself,
		// stores the fix and starts an address lookup for it.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				final LatLng latLng = new LatLng(
						locationResult.getLastLocation().getLatitude(),
						locationResult.getLastLocation().getLongitude()
				);
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
				if (locationCallback != null) {
					LocationServices.getFusedLocationProviderClient(
							LocationMapActivity.this
					).removeLocationUpdates(locationCallback);
				}
				// store the location data
				selectedLatitude = locationResult.getLastLocation().getLatitude();
				selectedLongitude = locationResult.getLastLocation().getLongitude();
				// fetch addresses
				fetchAddress(locationResult.getLastLocation());
			}
		};
	}

	/**
	 * A location request still waiting for its first fix and a search still waiting for typing to
	 * pause end with the screen.
	 */
	@Override
	protected void onDestroy() {
		LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Triggers on click of the next button.
	 */
	@OnClick(R.id.button_next)
	void onNextClick() {
		// Does nothing until an address lookup has succeeded. Without a connection, a retry dialog
		// stays open until a retry finds the network, and then it runs the same check.
		if (isLocationSelected) {
			if (Internet.isConnected(getApplicationContext())) {
				checkDeliveryAddress();
			} else {
				final NoInternetDialog noInternetDialog = new NoInternetDialog();
				noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
					@Override
					public void onRetry(Dialog dialog) {
						if (Internet.isConnected(getApplicationContext())) {
							dialog.dismiss();
							checkDeliveryAddress();
						}
					}
				});
				noInternetDialog.show(this);
			}
		}
	}

	/**
	 * Posts the selected coordinates as strings, for example 19.5 becomes "19.5", and branches on
	 * the reply. Success snapshots the map and opens SetLocationActivity; a false success flag
	 * shows the unavailable dialog; an empty body or a network failure shows the generic error.
	 * The overlay shown here is hidden on each of these paths.
	 */
	private void checkDeliveryAddress() {
		layoutLoading.setVisibility(View.VISIBLE);
		final HashMap<String, String> body = new HashMap<>();
		// adding lat, lng
		body.put("latitude", String.valueOf(selectedLatitude));
		body.put("longitude", String.valueOf(selectedLongitude));
		final Call<GeneralResponse> locationRequest =
				ApiClient.getClient().create(ApiService.class)
						.checkDeliveryAddress(body);
		locationRequest.enqueue(new Callback<GeneralResponse>() {
			@Override
			public void onResponse(@NonNull Call<GeneralResponse> call,
			                       @NonNull Response<GeneralResponse> response) {
				GeneralResponse generalResponse = response.body();
				if (generalResponse != null) {
					// response received successfully
					if (generalResponse.isSuccess()) {
						// The snapshot is written as a PNG to app-private storage and only the
						// file name travels in the intent; the bitmap is recycled once it has been
						// compressed.
						mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
							                    @Override
							                    public void onSnapshotReady(Bitmap bitmap) {
								                    layoutLoading.setVisibility(View.GONE);
								                    try {
									                    FileOutputStream out = openFileOutput("snapshot.png",
											                    Context.MODE_PRIVATE);
									                    try {
										                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
									                    } finally {
										                    out.close();
									                    }
									                    bitmap.recycle();
									                    Intent setLocationIntent = new Intent(
											                    getApplicationContext(),
											                    SetLocationActivity.class);
									                    setLocationIntent.putExtra(
											                    "mapSnapShot",
											                    "snapshot.png"
									                    );
									                    setLocationIntent.putExtra(
											                    "addressText",
											                    textAddress.getText().toString()
									                    );
									                    setLocationIntent.putExtra(
											                    "latitude",
											                    String.valueOf(selectedLatitude)
									                    );
									                    setLocationIntent.putExtra(
											                    "longitude",
											                    String.valueOf(selectedLongitude)
									                    );
									                    // When this screen was opened from the cart, it
									                    // waits for SetLocationActivity's result so it can
									                    // pass RESULT_OK back; otherwise it simply starts
									                    // it.
									                    if (getIntent().getBooleanExtra(
											                    "isRequestFromCart",
											                    false)) {
										                    setLocationIntent.putExtra(
												                    "isRequestFromCart",
												                    true
										                    );
										                    startActivityForResult(
												                    setLocationIntent,
												                    REQUEST_CODE_DELIVERY_ADDRESS
										                    );
									                    } else {
										                    startActivity(setLocationIntent);
									                    }
								                    } catch (Exception exception) {
									                    // If writing the snapshot fails, SetLocationActivity
									                    // still opens with the same extras, only without
									                    // mapSnapShot.
									                    Intent setLocationIntent = new Intent(
											                    getApplicationContext(),
											                    SetLocationActivity.class);
									                    setLocationIntent.putExtra(
											                    "addressText",
											                    textAddress.getText().toString()
									                    );
									                    setLocationIntent.putExtra(
											                    "latitude",
											                    String.valueOf(selectedLatitude)
									                    );
									                    setLocationIntent.putExtra(
											                    "longitude",
											                    String.valueOf(selectedLongitude)
									                    );
									                    if (getIntent().getBooleanExtra(
											                    "isRequestFromCart",
											                    false)) {
										                    setLocationIntent.putExtra(
												                    "isRequestFromCart",
												                    true
										                    );
										                    startActivityForResult(
												                    setLocationIntent,
												                    REQUEST_CODE_DELIVERY_ADDRESS
										                    );
									                    } else {
										                    startActivity(setLocationIntent);
									                    }
								                    }
							                    }
						                    }
						);
					}
					// delivery not available at this location
					else {
						layoutLoading.setVisibility(View.GONE);
						showDeliveryUnavailableDialog();
					}
				}
				// no response body
				else {
					layoutLoading.setVisibility(View.GONE);
					showError();
				}
			}
			
			@Override
			public void onFailure(@NonNull Call<GeneralResponse> call,
			                      @NonNull Throwable t) {
				layoutLoading.setVisibility(View.GONE);
				showError();
			}
		});
	}
	
	/**
	 * Shows a dialog that delivery is unavailable at the selected location.
	 */
	private void showDeliveryUnavailableDialog() {
		if (isFinishing()) {
			return;
		}
		// Not cancelable, so only the OK view closes it; the transparent window background removes
		// the default dialog background behind the custom layout.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Passing a fresh ConstraintLayout as root attaches the inflated layout to it and returns
		// that wrapper, which becomes the dialog view; text_ok is found inside it.
		View noDeliveryDialog = LayoutInflater.from(this).inflate(
				R.layout.layout_delivery_unavailable_dialog,
				new ConstraintLayout(this)
		);
		builder.setView(noDeliveryDialog);
		builder.setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		noDeliveryDialog.findViewById(R.id.text_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				}
		);
		if (alertDialog.getWindow() != null) {
			alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT)
			);
		}
		alertDialog.show();
	}
	
	
	/**
	 * Shows a error dialog for server error.
	 */
	private void showError() {
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ERROR!");
		builder.setMessage("The server encountered an error");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Both helpers post to the UI thread, so they can be called from any thread.
	 */
	private void showLocationLoading() {
		runOnUiThread(showLoadingRunnable);
	}
	
	private void hideLocationLoading() {
		runOnUiThread(hideLoadingRunnable);
	}
	
	/**
	 * Starts the camera at a fixed point at zoom 15. On Android 6.0 and later without
	 * fine-location permission, it shows an explanation dialog whose proceed button requests the
	 * permission with code 100. Otherwise, and below API 23 where the permission is granted at
	 * install time, it starts location updates at once.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		final LatLng myLocation = new LatLng(19.315, 84.7941);
		mGoogleMap.animateCamera(
				CameraUpdateFactory.newLatLngZoom(myLocation, 15f)
		);
		// check for permissions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// permission not granted
			if (ActivityCompat.checkSelfPermission(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
			) != PackageManager.PERMISSION_GRANTED) {
				// show permission dialog
				final PermissionDialog permissionDialog = new PermissionDialog();
				permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
					@Override
					public void onProceed() {
						requestPermissions(
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								100
						);
					}
				});
				permissionDialog.show(
						this,
						"We need to know your location in order to display or select your " +
								"current location. Kindly grant this location permission in " +
								"next dialog.",
						R.drawable.ic_location_permission
				);
			} else {
				startLocationUpdates();
			}
		} else {
			startLocationUpdates();
		}
		// Each time camera movement settles, the target becomes the selected point and its address
		// is looked up, unless a location request has just started. The flag is cleared in both
		// cases, so only one idle event is skipped.
		mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				if (!isMyLocationRequest) {
					LatLng latLng = new LatLng(
							mGoogleMap.getCameraPosition().target.latitude,
							mGoogleMap.getCameraPosition().target.longitude
					);
					// Location needs a provider name; this object only carries the coordinates to
					// FetchAddress.
					Location location = new Location("dummyProvider");
					location.setLatitude(latLng.latitude);
					location.setLongitude(latLng.longitude);
					// store the location data
					selectedLatitude = latLng.latitude;
					selectedLongitude = latLng.longitude;
					// fetch addresses
					fetchAddress(location);
				}
				isMyLocationRequest = false;
			}
		});
		
	}
	
	/**
	 * Starts the {@link FetchAddress} service to get the address for the specified
	 * latitude and longitude.
	 *
	 * @param location The location for which address will be fetched.
	 */
	private void fetchAddress(Location location) {
		// Clearing the text and showing the spinner marks the lookup as pending, and
		// AddressResultReceiver undoes both; isLocationSelected keeps its old value until the
		// result arrives.
		textAddress.setText(null);
		if (progressBarLocation.getVisibility() != View.VISIBLE) {
			progressBarLocation.setVisibility(View.VISIBLE);
		}
		Intent intent = new Intent(this, FetchAddress.class);
		intent.putExtra(FetchAddress.RECEIVER, addressResultReceiver);
		intent.putExtra(FetchAddress.LOCATION_DATA_EXTRA, location);
		startService(intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// An empty grantResults array means the request was interrupted, so nothing happens; a
		// denial only shows a toast.
		if (requestCode == 100
				&& grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(
						this,
						"Permission denied",
						Toast.LENGTH_SHORT
				).show();
			} else {
				startLocationUpdates();
			}
		}
	}
	
	/**
	 * Asks for high-accuracy fixes every 10 s, and no faster than every 5 s. The device location
	 * settings are checked first, and the callback is registered only if they satisfy this
	 * request.
	 */
	private void startLocationUpdates() {
		isMyLocationRequest = true;
		progressBarLocation.setVisibility(View.VISIBLE);
		final LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		LocationServices.getSettingsClient(LocationMapActivity.this)
				.checkLocationSettings(builder.build())
				.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
					@Override
					public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
						try {
							// getResult throws ApiException when the settings check failed, which
							// moves control to the catch block.
							task.getResult(ApiException.class);
							// Permission is checked again because it can be revoked before this
							// callback runs; without it the request stops here.
							if (ActivityCompat.checkSelfPermission(
									LocationMapActivity.this,
									Manifest.permission.ACCESS_FINE_LOCATION
							) != PackageManager.PERMISSION_GRANTED) {
								progressBarLocation.setVisibility(View.INVISIBLE);
								return;
							}
							// Task completion listeners run on the main thread, so
							// Looper.myLooper() is the main looper here and onLocationResult can
							// change views.
							LocationServices.getFusedLocationProviderClient(
									LocationMapActivity.this
							).requestLocationUpdates(
									locationRequest,
									locationCallback,
									Looper.myLooper()
							);
						} catch (ApiException apiException) {
							// Only RESOLUTION_REQUIRED is handled. It shows the system dialog for
							// turning location on, and the answer arrives in onActivityResult
							// under REQUEST_CHECK_SETTINGS, whose RESULT_OK shows the spinner
							// again; other status codes end the request here.
							progressBarLocation.setVisibility(View.INVISIBLE);
							switch (apiException.getStatusCode()) {
								case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
									try {
										ResolvableApiException resolvableApiException =
												(ResolvableApiException) apiException;
										resolvableApiException.startResolutionForResult(
												LocationMapActivity.this,
												REQUEST_CHECK_SETTINGS
										);
									} catch (IntentSender.SendIntentException
											| ClassCastException exception) {
										// Ignore.
									}
									break;
							}
						}
					}
				});
	}
	
	/**
	 * Triggers the click of the my location button and requests the current location of the user.
	 */
	@OnClick(R.id.button_my_location)
	void onMyLocationClick() {
		// Same permission flow as onMapReady. Setting isMyLocationRequest afterwards also covers
		// the branch that only shows the dialog, so the next camera idle skips its lookup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// permission not granted
			if (ActivityCompat.checkSelfPermission(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
			) != PackageManager.PERMISSION_GRANTED) {
				// show permission dialog
				final PermissionDialog permissionDialog = new PermissionDialog();
				permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
					@Override
					public void onProceed() {
						requestPermissions(
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								100
						);
					}
				});
				permissionDialog.show(
						this,
						"We need to know your location in order to display or select your " +
								"current location. Kindly grant this location permission in " +
								"next dialog.",
						R.drawable.ic_location_permission
				);
			} else {
				startLocationUpdates();
			}
		} else {
			startLocationUpdates();
		}
		isMyLocationRequest = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from settings resolution restarts the whole request, which checks the settings
		// again, while a cancel only informs the user. A RESULT_OK from the cart flow is passed up
		// and this screen closes; any other result leaves it open.
		if (requestCode == REQUEST_CHECK_SETTINGS) {
			switch (resultCode) {
				case RESULT_OK:
					startLocationUpdates();
					break;
				case RESULT_CANCELED:
					Toast.makeText(this, "Location Services not enabled", Toast.LENGTH_SHORT)
							.show();
					break;
			}
		} else if (requestCode == REQUEST_CODE_DELIVERY_ADDRESS && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * Triggers the click of the back button and performs the back action.
	 */
	@OnClick(R.id.button_back)
	void onBackClick() {
		onBackPressed();
	}

	/**
	 * Triggers the click of the search button and toggles the search layout.
	 */
	@OnClick(R.id.button_search)
	void onSearchClick() {
		toggleSearchLayout();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search panel and leaves the activity only when search is
		// already closed.
		if (isSearchEnabled) {
			toggleSearchLayout();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows or hides the search bar and the list of places matching the searched location.
	 */
	private void toggleSearchLayout() {
		// Opening hides the title, shows the panel and input, focuses the input and raises the
		// keyboard. Closing hides the keyboard first, while the input is still visible and can
		// hold focus, because hiding uses the focused view's window token.
		if (!isSearchEnabled) {
			textTitle.setVisibility(View.INVISIBLE);
			layoutSearch.setVisibility(View.VISIBLE);
			inputLocation.setVisibility(View.VISIBLE);
			inputLocation.requestFocus();
			isSearchEnabled = true;
			toggleSoftKeyboard(true);
		} else {
			toggleSoftKeyboard(false);
			layoutSearch.setVisibility(View.INVISIBLE);
			inputLocation.setVisibility(View.INVISIBLE);
			textTitle.setVisibility(View.VISIBLE);
			isSearchEnabled = false;
		}
	}
	
	private void toggleSoftKeyboard(
			boolean show
	) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE
		);
		// A SHOW_FORCED toggle opens the keyboard; hiding needs a focused view, so nothing is
		// hidden when no view has focus.
		if (show) {
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						0
				);
			}
		}
	}

	/**
	 * TextWatcher to watch changes in the searched text.
	 */
	private final TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			// Every change cancels the pending search, and a blank query also empties the list at
			// once so old suggestions do not stay shown.
			if (timer != null) {
				timer.cancel();
			}
			if (s.toString().trim().isEmpty()) {
				autocompletePredictions.clear();
				placesAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void afterTextChanged(final Editable s) {
			if (!s.toString().trim().isEmpty()) {
				// Trimmed text shorter than three characters starts no search, and the earlier
				// search was already cancelled, so typing "ab" leaves the previous results on
				// screen.
				if (s.toString().trim().length() >= 3) {
					// search after a short delay so quick typing triggers only one request
					timer = new Timer();
					// The task fires after 1000 ms on the Timer's background thread. The Task
					// listeners below run on the main thread, so the list and the adapter are
					// changed there.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							showLocationLoading();
							// s is the live Editable, so the query is the text present when the
							// task runs, not the text present when it was scheduled.
							requestBuilder.setQuery(s.toString());
							Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(
									requestBuilder.build()
							);
							task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
								@Override
								public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
									// A response with no predictions and a failure both leave the
									// list empty; the complete listener restores the search icon
									// in every case.
									if (findAutocompletePredictionsResponse.getAutocompletePredictions().size() > 0) {
										autocompletePredictions.clear();
										autocompletePredictions.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
										placesAdapter.notifyDataSetChanged();
									} else {
										autocompletePredictions.clear();
										placesAdapter.notifyDataSetChanged();
									}
								}
							});
							task.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									autocompletePredictions.clear();
									placesAdapter.notifyDataSetChanged();
								}
							});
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
		}
	};

	/**
	 * RecyclerView Adapter for the list of places.
	 */
	private class PlacesAdapter
			extends RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder> {

		@NonNull
		@Override
		public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new PlaceViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.layout_place_item_container, parent, false));
		}

		@Override
		public void onBindViewHolder(final @NonNull PlaceViewHolder holder, int position) {
			// Reads the prediction at the adapter position; passing null to getPrimaryText and
			// getSecondaryText asks for plain text with no match styling.
			holder.textPlacePrimary.setText(
					autocompletePredictions.get(holder.getAdapterPosition())
							.getPrimaryText(null)
			);
			holder.textPlaceSecondary.setText(
					autocompletePredictions.get(holder.getAdapterPosition())
							.getSecondaryText(null)
			);
			holder.layoutPlaceItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fetches only the name and coordinates of the tapped place, showing the row's
					// spinner while the request runs.
					holder.progressBarPlaceItem.setVisibility(View.VISIBLE);
					final List<Place.Field> fields = Arrays.asList(
							Place.Field.NAME,
							Place.Field.LAT_LNG
					);
					// The tapped prediction is kept, as the list may be refilled before the place
					// comes back.
					final AutocompletePrediction prediction = autocompletePredictions.get(holder.getAdapterPosition());
					FetchPlaceRequest request = FetchPlaceRequest.builder(
							prediction.getPlaceId(),
							fields
					).build();
					placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
						@Override
						public void onSuccess(FetchPlaceResponse response) {
							// When the place has coordinates, the map is cleared and moved to zoom
							// 18, and the address shows as primary and secondary text on two lines
							// before search closes. When the camera stops, the idle listener
							// stores the new target and starts a FetchAddress lookup, which
							// replaces this text unless isMyLocationRequest is set.
							Place place = response.getPlace();
							holder.progressBarPlaceItem.setVisibility(View.INVISIBLE);
							if (place.getLatLng() != null) {
								mGoogleMap.clear();
								mGoogleMap.animateCamera(
										CameraUpdateFactory
												.newLatLngZoom(place.getLatLng(), 18f)
								);
								textAddress.setText(
										String.format("%s,\n%s",
												prediction.getPrimaryText(null),
												prediction.getSecondaryText(null)));
								toggleSearchLayout();
							}
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							holder.progressBarPlaceItem.setVisibility(View.INVISIBLE);
						}
					});
				}
			});
		}

		@Override
		public int getItemCount() {
			// The count comes from the shared prediction list, so it changes only when the watcher
			// refills or clears that list.
			return autocompletePredictions.size();
		}

		/**
		 * Looks up the row's views once per holder so that binding does not call findViewById
		 * again.
		 */
		class PlaceViewHolder extends RecyclerView.ViewHolder {
			final TextView textPlacePrimary;
			final TextView textPlaceSecondary;
			final LinearLayout layoutPlaceItem;
			final ProgressBar progressBarPlaceItem;

			PlaceViewHolder(View view) {
				super(view);
				textPlacePrimary = view.findViewById(R.id.text_place_primary);
				textPlaceSecondary = view.findViewById(R.id.text_place_secondary);
				layoutPlaceItem = view.findViewById(R.id.layout_place_item);
				progressBarPlaceItem = view.findViewById(R.id.progress_bar_place_item);
			}
		}
	}
	
	/**
	 * Class to get the response from the {@link FetchAddress}
	 * service.
	 */
	private class AddressResultReceiver extends ResultReceiver {
		
		AddressResultReceiver(Handler handler) {
			super(handler);
		}
		
		/**
		 * Triggers when the result is received from the {@link FetchAddress} service.
		 *
		 * @param resultCode Result code received from the service.
		 * @param resultData Data received from the service.
		 */
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Hides the lookup spinner and shows the text the service returned under
			// RESULT_DATA_KEY. Only SUCCESS_RESULT enables the next button's check; any other code
			// still shows the text but leaves isLocationSelected false.
			progressBarLocation.setVisibility(View.INVISIBLE);
			textAddress.setText(resultData.getString(FetchAddress.RESULT_DATA_KEY));
			isLocationSelected = resultCode == FetchAddress.SUCCESS_RESULT;
		}
	}
}
