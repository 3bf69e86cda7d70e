/*
 * Runs the app's home screen: it applies the day or night theme, signs the stored mobile number
 * in, and then loads the delivery address, promo slider, trending dishes, collections and nearby
 * eateries in that order. Each network callback starts the next load, so the sections fill top to
 * bottom, and only the last step stops the pull-to-refresh spinner. The trending detail sheet and
 * the add-on list inside it share one local cart store with the rest of the screen, through
 * DatabaseHandler. Preferences hold the chosen address, the sign-in data and the restaurant the
 * current order belongs to. The filter sheet builds a query from a food type and a set of cuisine
 * ids.
 */
package in.renraren.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.renraren.app.models.AppVersionResponse;
import in.renraren.app.models.CartItem;
import in.renraren.app.models.CollectionsResponse;
import in.renraren.app.models.CuisinesResponse;
import in.renraren.app.models.DeliveryAddressResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.OrderingStatusResponse;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.models.SignInResponse;
import in.renraren.app.models.TrendingResponse;
import in.renraren.app.models.UpdateAppResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.OrderingStatusDialog;
import in.renraren.app.utilities.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity keeps its state in fields that several async callbacks read and write, all on the
 * main thread. These are the bottom-sheet view references, the load flags and the current food
 * type. The ButterKnife-bound views are usable only after ButterKnife.bind in onCreate, so any
 * code that touches them must run after that call.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Passed with the notification permission request and matched again in
     * onRequestPermissionsResult to pick out that request's answer.
     */
    private final static int REQUEST_CODE_PUSH_NOTIFICATION = 4000;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.image_home)
    ImageView imageHome;
    @BindView(R.id.text_home)
    TextView textHome;
    @BindView(R.id.image_profile)
    ImageView imageProfile;
    @BindView(R.id.text_profile)
    TextView textProfile;
    @BindView(R.id.text_selected_address)
    TextView textSelectedAddress;
    @BindView(R.id.progress_bar_selected_address)
    ProgressBar progressBarSelectedAddress;
    @BindView(R.id.text_trending_label)
    TextView textTrendingLabel;
    @BindView(R.id.trending_recycler_view)
    RecyclerView trendingRecyclerView;
    @BindView(R.id.collections_recycler_view)
    RecyclerView collectionsRecyclerView;
    @BindView(R.id.all_eateries_recycler_view)
    RecyclerView allEateriesRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.text_all_eateries_label)
    TextView textAllEateriesLabel;
    @BindView(R.id.text_collection_label)
    TextView textCollectionsLabel;
    @BindView(R.id.text_eateries_error)
    TextView textEateriesError;
    @BindView(R.id.text_username)
    TextView textUsername;
    @BindView(R.id.text_mobile)
    TextView textMobile;
    @BindView(R.id.text_email)
    TextView textEmail;
    @BindView(R.id.image_profile_picture)
    RoundedImageView imageProfilePicture;
    @BindView(R.id.text_cart_bubble)
    TextView textCartCounterBubble;
    /**
     * Cuisine chip list and its adapter inside the filter sheet. They exist only after
     * showFilterSheet has built the sheet once, and setCurrentFoodType and getCuisines depend on
     * that.
     */
    private RecyclerView recyclerViewCuisines;
    private CuisinesAdapter cuisinesAdapter;
    /**
     * Local cart store. It is created lazily by getTrendingProducts or updateCartCounterBubble,
     * and initBottomCart and the cart buttons use it without a null check, so one of those must
     * run first.
     */
    private DatabaseHandler databaseHandler;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Views inside the trending detail sheet. They are reassigned every time
     * processTrendingProduct builds a new sheet, so they always point at the most recently built
     * sheet.
     */
    private TextView textTotalCartItems;
    private TextView textCartTotalAmount;
    private TextView textItemName;
    private ImageView imagePlaceHolder;
    private RoundedImageView imageProduct;
    private TextView textPrice;
    private TextView textDisplayPrice;
    private ImageView imagePlus;
    private ImageView imageMinus;
    private TextView textQuantity;
    private TextView textTotalPrice;
    private TextView textMoreSizesAvailable;
    private LinearLayout layoutBottomCart;
    private ImageView imageFfSo;
    private TextView textShortDescription;
    private LinearLayout layoutTrendingItem;
    private RecyclerView choiceOfAddOnRecyclerView;
    private TextView textChoiceOfAddOn;
    private ConstraintLayout layoutTrending;
    private ImageView imageMustTry;
    /**
     * Food type codes, sent to the server as strings: "1", "2" or "3". Zero, the default, means no
     * food type filter.
     */
    private static final int FOOD_TYPE_VEG = 1;
    private static final int FOOD_TYPE_NON_VEG = 2;
    private static final int FOOD_TYPE_VEGAN = 3;
    /**
     * Static, so the chosen food type outlives this activity instance and any recreation within
     * the same process. The filter chips skip a reload when tapped on the type that is already
     * current.
     */
    private static int currentFoodType;
    private BottomSheetDialog filterSheetDialog;
    /**
     * Restaurant of the dish open in the trending sheet. The add-on adapter checks and records the
     * cart's branch against this value, not against each add-on's own restaurant.
     */
    private RestaurantsResponse.Restaurant trendingItemRestaurant;
    private TextView textVeg;
    private TextView textNonVeg;
    private TextView textVegan;
    private TextView textCuisinesError;
    /**
     * Set once a cuisine response has arrived, even one with an error body, and cleared on a
     * network failure. When it is false, opening the filter sheet schedules another load.
     */
    private boolean isCuisinesLoaded;
    /**
     * False until the first connected onResume has run. It keeps the first resume from reloading
     * the address, because sign-in already triggers that load.
     */
    private boolean isActivityStarted;
    private ProgressBar progressBarCuisines;
    private Boolean isVideoDialogDisplayed = false;
    /**
     * Snapshot of the appearance preference at creation. onResume compares it against the stored
     * value and restarts the activity when the user has changed it meanwhile.
     */
    private int currentAppearance;
    private Boolean isActivityPaused = false;
    /**
     * Becomes true on the first ordering-status response of any kind, so the status dialog is
     * requested at most once per instance. A network failure leaves it false, so the next
     * initActivity asks again.
     */
    private Boolean isOrderStatusCalled = false;
    /**
     * Posted with a 200 ms delay when the filter sheet opens before cuisines are loaded. The empty
     * food type asks the server for all cuisines.
     */
    private final Runnable cuisinesLoader = new Runnable() {
        @Override
        public void run() {
            getCuisines("");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode must be set before setContentView so that the inflated layout picks up
        // the matching theme resources.
        super.onCreate(savedInstanceState);
        // Appearance preference: MODE_NIGHT_YES forces dark, MODE_NIGHT_NO forces light, and any
        // other value uses the clock-based rule below.
        if (Preferences.getIntPreference(getApplicationContext(), "appearance") == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (Preferences.getIntPreference(getApplicationContext(), "appearance") == AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            // Automatic appearance: dark from 18:00 until 06:00 of the next day
            Date currentDate = new Date();
            // 18:00:00 today in the device time zone. Milliseconds are not reset, so the boundary
            // can differ from the exact hour by up to a second.
            Calendar sixClock = Calendar.getInstance();
            sixClock.set(Calendar.HOUR_OF_DAY, 18);
            sixClock.set(Calendar.MINUTE, 0);
            sixClock.set(Calendar.SECOND, 0);
            Date sixClockDate = sixClock.getTime();

            // 06:00:00 on the calendar day after today, which is the end of the dark window.
            Calendar nextMorningClock = Calendar.getInstance();
            nextMorningClock.add(Calendar.DATE, 1);
            nextMorningClock.set(Calendar.HOUR_OF_DAY, 6);
            nextMorningClock.set(Calendar.MINUTE, 0);
            nextMorningClock.set(Calendar.SECOND, 0);
            Date nextMorningClockDate = nextMorningClock.getTime();

            // For example, at 20:30 the time is after 18:00 today and before 06:00 tomorrow, so
            // dark mode applies. At 03:10 the hour is below 6, so dark mode applies too. At 14:00
            // both tests fail, so light mode applies.
            if ((currentDate.after(sixClockDate) && currentDate.before(nextMorningClockDate))
                    || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        setContentView(R.layout.activity_main);
        // POST_NOTIFICATIONS became a runtime permission in API 33, so older versions skip the
        // request. The answer comes back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_PUSH_NOTIFICATION);
        }
        // Binding has to follow setContentView because ButterKnife looks up the @BindView ids in
        // the layout that was just inflated.
        ButterKnife.bind(this);
        currentAppearance = Preferences.getIntPreference(getApplicationContext(), "appearance");
        // A pull-to-refresh with a connection restarts the chain at getSlider, which keeps the
        // signed-in state and the cached address. Without a connection, a non-cancelable dialog
        // retries the full initActivity once the network is back.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Internet.isConnected(getApplicationContext())) {
                    getSlider();
                } else {
                    final NoInternetDialog noInternetDialog = new NoInternetDialog();
                    noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                        @Override
                        public void onRetry(Dialog dialog) {
                            if (Internet.isConnected(getApplicationContext())) {
                                dialog.dismiss();
                                initActivity();
                            }
                        }
                    });
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.show(MainActivity.this);
                }
            }
        });
        // Runs once per creation, apart from the sign-in flow that onResume repeats, so the
        // optional update prompt appears at most once per instance.
        getAppUpdateDetails();
    }

    /**
     * Entry point of the load chain, called from onResume and from the retry dialogs.
     * Pull-to-refresh stays disabled until signIn succeeds and enables it again.
     */
    private void initActivity() {
        if (Internet.isConnected(getApplicationContext())) {
            // Disabling the refresh gesture keeps a user from calling getSlider before an address
            // has been loaded into preferences.
            swipeRefreshLayout.setEnabled(false);
            signIn();
            // Checked here rather than inside checkOrderingStatus, so a repeated resume after one
            // successful response does not show the notice again.
            if (!isOrderStatusCalled) {
                checkOrderingStatus();
            }
        } else {
            // Without a connection, the retry goes straight to signIn rather than initActivity, so
            // in this path the ordering status is not checked.
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        signIn();
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    /**
     * Asks the server whether a notice about ordering should be shown. A body with success set
     * true is displayed as a dialog carrying its message, and any other outcome is ignored.
     */
    private void checkOrderingStatus() {
        ApiService orderAPI = ApiClient.getClient().create(ApiService.class);
        orderAPI.checkOrderingStatus().enqueue(new retrofit2.Callback<OrderingStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<OrderingStatusResponse> call, @NonNull Response<OrderingStatusResponse> response) {
                // Set before the body is inspected, so even an empty or unsuccessful reply counts
                // as having asked.
                isOrderStatusCalled = true;
                OrderingStatusResponse orderingStatusResponse = response.body();
                if (orderingStatusResponse != null && orderingStatusResponse.success) {
                    OrderingStatusDialog orderingStatusDialog = new OrderingStatusDialog();
                    orderingStatusDialog.setActionListener(new OrderingStatusDialog.ActionListener() {
                        @Override
                        public void onAction() {
                            // Do nothing
                        }
                    });
                    orderingStatusDialog.show(MainActivity.this, orderingStatusResponse.message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<OrderingStatusResponse> call, @NonNull Throwable t) {
                // Do nothing
            }
        });
    }

    /**
     * Validates the stored mobile number with the server and, on success, starts every other
     * home-screen load. Each way of failing, whether a null body, a network error or an exception
     * while building the call, ends in a non-cancelable retry dialog that calls signIn again once
     * a connection is detected.
     */
    private void signIn() {
        try {
            ApiService signInAPIService = ApiClient.getClient().create(ApiService.class);
            // Reads the mobile number saved earlier in preferences. The request is asynchronous,
            // and the callbacks run on the main thread, which is why they can touch views
            // directly.
            final Call<SignInResponse> signInResponseCall = signInAPIService.checkMobile(Preferences.getStringPreference(getApplicationContext(), "mobile"));
            signInResponseCall.enqueue(new retrofit2.Callback<SignInResponse>() {
                @Override
                public void onResponse(@NonNull Call<SignInResponse> call, @NonNull Response<SignInResponse> response) {
                    SignInResponse signInResponse = response.body();
                    if (signInResponse != null) {
                        if (signInResponse.isSuccess()) {
                            // Clearing this flag before initDeliveryAddress runs makes that method
                            // always fetch a fresh address from the server after a successful
                            // sign-in.
                            Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                            // Refreshing is allowed only from this point, once signed in.
                            // initActivity had disabled it.
                            swipeRefreshLayout.setEnabled(true);
                            allEateriesRecyclerView.setNestedScrollingEnabled(false);
                            // Order matters here. The drawer listener and the slider setup must be
                            // in place before initDeliveryAddress leads to getSlider, which sets
                            // the slider adapter. The token upload and the version check run in
                            // parallel with that chain.
                            initBottomNavAndNavDrawer();
                            initDeliveryAddress();
                            initSliderViewPager();
                            updateUserToken();
                            checkAppUpdate();
                            // The value "N/A" is treated like an empty value. Only a real picture
                            // URL is cached in preferences for loadProfileDetails and loaded into
                            // the drawer avatar.
                            if (signInResponse.getProfilePicture() != null && !signInResponse.getProfilePicture().isEmpty() && !signInResponse.getProfilePicture().equals("N/A")) {
                                Preferences.setStringPreference(getApplicationContext(), "profile_picture", signInResponse.getProfilePicture());
                                Picasso.get().load(signInResponse.getProfilePicture()).noFade().into(imageProfilePicture);
                            }
                        } else {
                            // The server refused the number. showError's OK button finishes the
                            // activity.
                            showError(signInResponse.getMessage());
                        }
                    } else {
                        // A response without a parsable body, such as an HTTP error, is handled
                        // the same way as a network failure.
                        NoInternetDialog noInternetDialog = new NoInternetDialog();
                        noInternetDialog.setCancelable(false);
                        noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                            @Override
                            public void onRetry(Dialog dialog) {
                                if (Internet.isConnected(getApplicationContext())) {
                                    dialog.dismiss();
                                    signIn();
                                }
                            }
                        });
                        noInternetDialog.show(MainActivity.this);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SignInResponse> call, @NonNull Throwable t) {
                    // Network failure or a conversion error. The dialog cannot be cancelled, so
                    // the user can only retry.
                    NoInternetDialog noInternetDialog = new NoInternetDialog();
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                        @Override
                        public void onRetry(Dialog dialog) {
                            if (Internet.isConnected(getApplicationContext())) {
                                dialog.dismiss();
                                signIn();
                            }
                        }
                    });
                    noInternetDialog.show(MainActivity.this);
                }
            });
        } catch (Exception exception) {
            // Catches exceptions thrown while creating the service or the call, before anything is
            // sent.
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setCancelable(false);
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        signIn();
                    }
                }
            });
            noInternetDialog.show(MainActivity.this);
        }
    }

    /**
     * Forced version gate that runs after sign-in. The server's version code is parsed and
     * compared with the fixed value 12, and any difference blocks the app behind a non-cancelable
     * dialog.
     */
    private void checkAppUpdate() {
        ApiService appUpdateAPI = ApiClient.getClient().create(ApiService.class);
        appUpdateAPI.getAppVersion("android").enqueue(new Callback<AppVersionResponse>() {
            @Override
            public void onResponse(Call<AppVersionResponse> call, @NonNull Response<AppVersionResponse> response) {
                AppVersionResponse appVersionResponse = response.body();
                if (appVersionResponse != null) {
                    if (appVersionResponse.getVersionCode() != null && !appVersionResponse.getVersionCode().isEmpty()) {
                        // The test is inequality, not "greater than". For example, a server code
                        // of "13" or "11" shows the dialog, and "12" does not.
                        if (12 != Integer.parseInt(appVersionResponse.getVersionCode())) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                            alertDialog.setTitle("UPDATE!");
                            alertDialog.setMessage("New version is available. Please, update app to new version to continue using.");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity is finished before the store is opened, so
                                    // coming back from the store does not return to a blocked home
                                    // screen.
                                    finish();
                                    String appPackageName = getPackageName();
                                    // The market scheme needs an installed store app. If no app
                                    // handles it, startActivity throws and the web listing address
                                    // is opened instead.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (Exception exception) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            });
                            // The callback can arrive after the activity started finishing, and
                            // showing a dialog on a finishing activity must be avoided.
                            if (!isFinishing()) {
                                alertDialog.create().show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppVersionResponse> call, @NonNull Throwable t) {
                // Do nothing
            }
        });
    }

    /**
     * Optional or mandatory update prompt, driven by a separate endpoint that reports
     * availability, a version code and an update type. It shows a dialog only when the server says
     * "yes" and its version code is above 12. Every error is swallowed silently.
     */
    private void getAppUpdateDetails() {
        try {
            ApiService appUpdateAPI = ApiClient.getClient().create(ApiService.class);
            appUpdateAPI.getAppUpdateDetail("android").enqueue(new retrofit2.Callback<UpdateAppResponse>() {
                @Override
                public void onResponse(@NonNull Call<UpdateAppResponse> call, @NonNull Response<UpdateAppResponse> response) {

                    UpdateAppResponse updateAppResponse = response.body();
                    if (updateAppResponse != null) {
                        if (updateAppResponse.isUpdateAvailable != null && updateAppResponse.isUpdateAvailable.equals("yes")) {
                            // For example, versionCode "13" passes, because 12 < 13, while "12" or
                            // "11" shows nothing.
                            if (updateAppResponse.versionCode != null && 12 < Integer.parseInt(updateAppResponse.versionCode)) {
                                // The "immediate" type shows a dialog with no dismiss action. Any
                                // other type gets the optional form with Not Now.
                                if (updateAppResponse.updateType != null && updateAppResponse.updateType.equals("immediate")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    // Passing a fresh ConstraintLayout as root attaches the
                                    // inflated layout to it and returns that wrapper. The later
                                    // findViewById calls search inside the wrapper.
                                    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_app_update_dialog, new ConstraintLayout(MainActivity.this));
                                    builder.setView(view);
                                    builder.setCancelable(false);

                                    ((TextView) view.findViewById(R.id.textUpdateTitle)).setText(String.format("%s", "Mealo needs an update"));
                                    ((TextView) view.findViewById(R.id.textUpdateMessage)).setText(String.format("%s", "To keep using mealo, download the latest version."));

                                    view.findViewById(R.id.textUpdate).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (Exception exception) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });
                                    final AlertDialog alertDialog = builder.create();
                                    if (alertDialog.getWindow() != null) {
                                        // A transparent window background lets the custom layout's
                                        // own shape show instead of the default dialog frame.
                                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }
                                    alertDialog.show();
                                } else {
                                    // The number of times Not Now has been tapped, stored as a
                                    // string. The value "N/A" is read as never tapped.
                                    String notNowCount = Preferences.getStringPreference(getApplicationContext(), "notNowCount");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_app_update_dialog, new ConstraintLayout(MainActivity.this));
                                    builder.setView(view);
                                    builder.setCancelable(false);
                                    final AlertDialog alertDialog = builder.create();

                                    ((TextView) view.findViewById(R.id.textUpdateTitle)).setText(String.format("%s", "Update Mealo"));
                                    ((TextView) view.findViewById(R.id.textUpdateMessage)).setText(String.format("%s", "Mealo recommends that you update to the latest version."));

                                    // The button is made visible only while the count is not "5".
                                    // For example, the taps move the count N/A → 1 → 2 → 3 → 4 →
                                    // 5, and after the fifth tap the prompt no longer makes it
                                    // visible.
                                    if (!notNowCount.equals("5")) {
                                        view.findViewById(R.id.textNotNow).setVisibility(View.VISIBLE);
                                    }

                                    view.findViewById(R.id.textUpdate).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (Exception exception) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });
                                    view.findViewById(R.id.textNotNow).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The stored value is rebuilt from the count read when
                                            // the dialog opened, plus one. Tapping Not Now only
                                            // closes the dialog, and the update is not started.
                                            if (notNowCount.equals("N/A")) {
                                                Preferences.setStringPreference(getApplicationContext(), "notNowCount", "1");
                                            } else {
                                                Preferences.setStringPreference(getApplicationContext(), "notNowCount", String.valueOf(Integer.parseInt(notNowCount) + 1));
                                            }
                                            alertDialog.dismiss();
                                        }
                                    });
                                    if (alertDialog.getWindow() != null) {
                                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }
                                    alertDialog.show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UpdateAppResponse> call, @NonNull Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Blocking error dialog. Its only button finishes the activity, so it is used for failures the
     * screen cannot continue past.
     */
    private void showError(String messages) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("ERROR!");
        alertDialog.setMessage(messages);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing()) {
            alertDialog.create().show();
        }
    }

    /**
     * Second link of the load chain, called from getSlider. It fills the horizontal trending list
     * for the stored coordinates and always continues with getCollections, whether the call
     * succeeds or fails.
     */
    private void getTrendingProducts() {
        // Created here as well, because the trending sheet and the bottom cart bar need the store
        // once an item is tapped.
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(getApplicationContext());
        }
        // The list is hidden until data arrives, so a refresh never shows stale items while
        // loading.
        trendingRecyclerView.setVisibility(View.GONE);
        trendingRecyclerView.setNestedScrollingEnabled(false);
        // Decorations add up on every call, so the count check keeps repeated refreshes from
        // doubling the spacing.
        if (trendingRecyclerView.getItemDecorationCount() == 0) {
            trendingRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._6sdp)));
        }
        ApiService trendingAPI = ApiClient.getClient().create(ApiService.class);
        trendingAPI.getTrendingProducts(Preferences.getStringPreference(getApplicationContext(), "address_latitude"),
                Preferences.getStringPreference(getApplicationContext(), "address_longitude")).enqueue(new Callback<TrendingResponse>() {
            @Override
            public void onResponse(Call<TrendingResponse> call, @NonNull Response<TrendingResponse> response) {
                TrendingResponse trendingResponse = response.body();
                if (trendingResponse != null) {
                    // A server title made only of whitespace falls back to the bundled trending
                    // string.
                    if (trendingResponse.getTitle() != null && !trendingResponse.getTitle().trim().isEmpty()) {
                        textTrendingLabel.setText(trendingResponse.getTitle());
                    } else {
                        textTrendingLabel.setText(getString(R.string.trending));
                    }
                    if (trendingResponse.getTrendingProducts() != null && trendingResponse.getTrendingProducts().size() > 0) {
                        trendingRecyclerView.setAdapter(new TrendingItemsAdapter(trendingResponse.getTrendingProducts()));
                        trendingRecyclerView.setVisibility(View.VISIBLE);
                        textTrendingLabel.setVisibility(View.VISIBLE);
                    } else {
                        trendingRecyclerView.setVisibility(View.GONE);
                        textTrendingLabel.setVisibility(View.GONE);
                    }
                } else {
                    trendingRecyclerView.setVisibility(View.GONE);
                    textTrendingLabel.setVisibility(View.GONE);
                }
                // Continues the chain no matter what happened to the trending section, so
                // collections and eateries still load.
                getCollections();
            }

            @Override
            public void onFailure(@NonNull Call<TrendingResponse> call, @NonNull Throwable t) {
                trendingRecyclerView.setVisibility(View.GONE);
                textTrendingLabel.setVisibility(View.GONE);
                getCollections();
            }
        });
    }

    /**
     * Binds the trending cards. Tapping a card opens processTrendingProduct with that item and
     * remembers the card so that onResume can replay the tap.
     */
    private class TrendingItemsAdapter extends RecyclerView.Adapter<TrendingItemsAdapter.TrendingItemViewHolder> {
        private final List<RestaurantsProductsResponse.Item> trendingItems;

        TrendingItemsAdapter(List<RestaurantsProductsResponse.Item> trendingItems) {
            this.trendingItems = trendingItems;
        }

        class TrendingItemViewHolder extends RecyclerView.ViewHolder {
            final RoundedImageView imageProduct;
            final ImageView imagePlaceHolder;
            final TextView textItemName;
            final TextView textShortDescription;
            final TextView textTime;
            final LinearLayout layoutTrendingItem;
            final TextView textStarRating;
            final ImageView imageStarRating;
            final ImageView imageVegNonVeg;

            TrendingItemViewHolder(View view) {
                super(view);
                imageProduct = view.findViewById(R.id.image_product);
                imagePlaceHolder = view.findViewById(R.id.image_place_holder);
                textItemName = view.findViewById(R.id.text_item_name);
                textShortDescription = view.findViewById(R.id.text_short_description);
                textTime = view.findViewById(R.id.text_time);
                layoutTrendingItem = view.findViewById(R.id.layout_trending_item);
                textStarRating = view.findViewById(R.id.text_star_rating);
                imageStarRating = view.findViewById(R.id.image_star);
                imageVegNonVeg = view.findViewById(R.id.image_veg_non_veg);
            }
        }

        @Override
        public int getItemCount() {
            return trendingItems.size();
        }

        @NonNull
        @Override
        public TrendingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TrendingItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trending_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final TrendingItemViewHolder trendingItemViewHolder, int position) {
            // Every field is read through getAdapterPosition at bind time. It matches position
            // here, because the list is never changed after the adapter is created.
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getName() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getName().isEmpty()) {
                trendingItemViewHolder.textItemName.setText(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getName());
            } else {
                trendingItemViewHolder.textItemName.setText("N/A");
            }
            // The card's second line is the restaurant's name, not the dish description.
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getName() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getName().isEmpty()) {
                trendingItemViewHolder.textShortDescription.setText(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getName());
                trendingItemViewHolder.textShortDescription.setVisibility(View.VISIBLE);
            } else {
                trendingItemViewHolder.textShortDescription.setVisibility(View.GONE);
            }
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getPrepareTime() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getPrepareTime().isEmpty()) {
                trendingItemViewHolder.textTime.setText(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getPrepareTime());
                trendingItemViewHolder.textTime.setVisibility(View.VISIBLE);
            } else {
                trendingItemViewHolder.textTime.setVisibility(View.GONE);
            }
            // Only the last character of the type is checked: "…1" shows the veg icon and "…2" the
            // non-veg icon. Anything else falls back to veg. An empty type keeps the space but
            // hides the icon.
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getType() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getType().isEmpty()) {
                if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getType().endsWith("1")) {
                    trendingItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                } else if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getType().endsWith("2")) {
                    trendingItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
                } else {
                    trendingItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }
                trendingItemViewHolder.imageVegNonVeg.setVisibility(View.VISIBLE);
            } else {
                trendingItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                trendingItemViewHolder.imageVegNonVeg.setVisibility(View.INVISIBLE);
            }
            // The placeholder shows until the image loads, and a dish with none clears the card's
            // earlier image. On error it remains, because onError does nothing.
            trendingItemViewHolder.imagePlaceHolder.setVisibility(View.VISIBLE);
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getTrendingImage() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getTrendingImage().isEmpty()) {
                Picasso.get().load(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getTrendingImage()).noFade().into(trendingItemViewHolder.imageProduct, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        trendingItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } else {
                Picasso.get().cancelRequest(trendingItemViewHolder.imageProduct);
                trendingItemViewHolder.imageProduct.setImageDrawable(null);
            }
            trendingItemViewHolder.layoutTrendingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so that onResume can call performClick on this card and rebind the
                    // still-open sheet with current cart quantities after returning from another
                    // screen.
                    layoutTrendingItem = trendingItemViewHolder.layoutTrendingItem;
                    try {
                        // Any exception from binding the sheet, such as a bad number string in the
                        // item data, is swallowed, so the tap simply does nothing.
                        processTrendingProduct(trendingItems.get(trendingItemViewHolder.getAdapterPosition()));
                    } catch (Exception exception) {
                        // Do nothing
                    }
                }
            });
            // The rating string "0" or an empty one hides both the number and the star.
            if (trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getRating() != null && !trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getRating().isEmpty()) {
                if (!trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getRating().equals("0")) {
                    trendingItemViewHolder.textStarRating.setText(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getRating());
                    trendingItemViewHolder.textStarRating.setVisibility(View.VISIBLE);
                    trendingItemViewHolder.imageStarRating.setVisibility(View.VISIBLE);
                    // The rating is rounded to the nearest whole star to pick one of five tints.
                    // For example, "3.6" becomes 4 and "2.4" becomes 2. A rounded value outside 1
                    // to 5 leaves the star's current filter unchanged.
                    long rating = Math.round(Double.parseDouble(trendingItems.get(trendingItemViewHolder.getAdapterPosition()).getRestaurant().getRating()));
                    if (rating == 1) {
                        trendingItemViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FF4545"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 2) {
                        trendingItemViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFA534"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 3) {
                        trendingItemViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFE234"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 4) {
                        trendingItemViewHolder.imageStarRating.setColorFilter(Color.parseColor("#B7DD29"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 5) {
                        trendingItemViewHolder.imageStarRating.setColorFilter(Color.parseColor("#57E32C"), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    trendingItemViewHolder.textStarRating.setVisibility(View.GONE);
                    trendingItemViewHolder.imageStarRating.setVisibility(View.GONE);
                }
            } else {
                trendingItemViewHolder.textStarRating.setVisibility(View.GONE);
                trendingItemViewHolder.imageStarRating.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the sheet's bottom cart bar. initBottomCart writes into the views bound here.
     */
    private void initBottomSheetBottomCart(View view) {
        textTotalCartItems = view.findViewById(R.id.text_total_cart_items);
        textCartTotalAmount = view.findViewById(R.id.text_cart_total_amount);
        layoutBottomCart = view.findViewById(R.id.layout_bottom_cart);
        view.findViewById(R.id.layout_view_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full cart screen and leaves the sheet open behind it.
                startActivity(new Intent(getApplicationContext(), CartActivity.class));
            }
        });
    }

    /**
     * Shows or hides the sheet's cart bar from the stored cart. It needs databaseHandler and the
     * bar views set, so it must only run after initBottomSheetBottomCart.
     */
    private void initBottomCart() {
        List<CartItem> cartItems = databaseHandler.getAllCartItems();
        if (cartItems.size() > 0) {
            double grandTotal = 0;
            for (int i = 0; i < cartItems.size(); i++) {
                // Line totals are stored as strings and summed as doubles. For example, lines
                // "120.00" and "45.50" give 165.5, which is shown as "2 items" and "₹165.50".
                grandTotal = grandTotal + Double.parseDouble(cartItems.get(i).getTotal());
            }
            if (cartItems.size() == 1) {
                textTotalCartItems.setText(String.format("%s item", cartItems.size()));
            } else {
                textTotalCartItems.setText(String.format("%s items", cartItems.size()));
            }
            // The total is formatted with Locale.US so that the decimal separator is always a dot,
            // whatever the device locale.
            textCartTotalAmount.setText(String.format("₹%s", String.format(Locale.US, "%.2f", grandTotal)));
            if (layoutBottomCart.getVisibility() != View.VISIBLE) {
                // The visibility change is posted to the main looper, so it is applied after the
                // work in progress finishes, rather than right away.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutBottomCart.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            textTotalCartItems.setText(null);
            textCartTotalAmount.setText(null);
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    layoutBottomCart.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Opens, or refreshes, the bottom sheet for one trending dish. It wires the add and remove
     * buttons to the local cart, which is keyed by item id and size position "0". Single-size
     * dishes are added in place. Multi-size dishes open ProductItemDetailsActivity. Every change
     * also refreshes the sheet's cart bar and the toolbar counter bubble.
     */
    private void processTrendingProduct(RestaurantsProductsResponse.Item item) {
        // A new sheet is built only when none is open. When onResume replays the card tap while
        // the sheet is showing, the existing views are reused and only rebound.
        if (bottomSheetDialog == null || !bottomSheetDialog.isShowing()) {
            bottomSheetDialog = new BottomSheetDialog(this);
            View view = getLayoutInflater().inflate(R.layout.layout_trending_detail_sheet, findViewById(R.id.reviews_container));
            initBottomSheetBottomCart(view);
            bottomSheetDialog.setContentView(view);
            if (bottomSheetDialog.getWindow() != null) {
                // Makes the Material bottom sheet container transparent, so the layout's own
                // rounded background is what shows.
                bottomSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
            textItemName = view.findViewById(R.id.text_item_name);
            imagePlaceHolder = view.findViewById(R.id.image_place_holder);
            imageProduct = view.findViewById(R.id.image_product);
            textShortDescription = view.findViewById(R.id.text_short_description);
            textPrice = view.findViewById(R.id.textPrice);
            textDisplayPrice = view.findViewById(R.id.text_display_price);
            imagePlus = view.findViewById(R.id.image_plus);
            imageMinus = view.findViewById(R.id.image_minus);
            textQuantity = view.findViewById(R.id.text_quantity);
            textTotalPrice = view.findViewById(R.id.text_total_price);
            textMoreSizesAvailable = view.findViewById(R.id.text_more_sizes_available);
            choiceOfAddOnRecyclerView = view.findViewById(R.id.choice_of_add_on_recycler_view);
            textChoiceOfAddOn = view.findViewById(R.id.text_choice_of_add_on);
            imageFfSo = view.findViewById(R.id.image_ff_so);
            layoutTrending = view.findViewById(R.id.layoutTrending);
            imageMustTry = view.findViewById(R.id.image_must_try);
            // Dropping the reference on dismiss makes the next tap build a new sheet and lets
            // onResume tell whether one is open.
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    bottomSheetDialog = null;
                }
            });
            bottomSheetDialog.show();
        }
        // Must be set before the add-on adapter binds, because its add button checks and records
        // this restaurant's branch.
        trendingItemRestaurant = item.getRestaurant();
        // With no add-ons, only the label is hidden, and the list keeps whatever visibility the
        // layout gives it.
        if (item.getChoiceOfAddOns() != null && item.getChoiceOfAddOns().size() > 0) {
            choiceOfAddOnRecyclerView.setAdapter(new RestaurantsProductsItemsAdapter(item.getChoiceOfAddOns()));
            choiceOfAddOnRecyclerView.setVisibility(View.VISIBLE);
        } else {
            textChoiceOfAddOn.setVisibility(View.GONE);
        }
        if (item.getName() != null && !item.getName().isEmpty()) {
            textItemName.setText(item.getName());
        } else {
            textItemName.setText("N/A");
        }
        // When the image fails or the dish has none, the image and the placeholder are removed,
        // and an 8sdp top padding keeps the content off the sheet's edge.
        if (item.getTrendingImage() != null && !item.getTrendingImage().isEmpty()) {
            Picasso.get().load(item.getTrendingImage()).noFade().into(imageProduct, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    imagePlaceHolder.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    imagePlaceHolder.setVisibility(View.GONE);
                    imageProduct.setVisibility(View.GONE);
                    layoutTrending.setPadding(0, getResources().getDimensionPixelSize(R.dimen._8sdp), 0, 0);
                }
            });
        } else {
            imagePlaceHolder.setVisibility(View.GONE);
            imageProduct.setVisibility(View.GONE);
            layoutTrending.setPadding(0, getResources().getDimensionPixelSize(R.dimen._8sdp), 0, 0);
        }
        if (item.getShortDescription() != null && !item.getShortDescription().isEmpty()) {
            textShortDescription.setText(item.getShortDescription());
        } else {
            textShortDescription.setVisibility(View.GONE);
        }
        // The price shown is the cheapest size. The display price comes from the first size that
        // has that cheapest price.
        List<RestaurantsProductsResponse.Size> sizeList = item.getSizes();
        if (sizeList != null && sizeList.size() > 0) {
            List<Double> sizePrices = new ArrayList<>();
            for (int i = 0; i < sizeList.size(); i++) {
                sizePrices.add(Double.parseDouble(sizeList.get(i).getPrice()));
            }
            textPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Collections.min(sizePrices))));
            // For example, size prices "250", "180" and "320" give a minimum of 180.0. The loop
            // stops at index 1, and that size's display price is shown next to "₹ 180.00".
            Double minimumValue = Collections.min(sizePrices);
            int selectedDisplayPricePosition = 0;
            for (int i = 0; i < sizeList.size(); i++) {
                // The Double minimum is unboxed, so this is a numeric comparison, not a reference
                // comparison.
                if (minimumValue == Double.parseDouble(sizeList.get(i).getPrice())) {
                    selectedDisplayPricePosition = i;
                    break;
                }
            }
            if (sizeList.get(selectedDisplayPricePosition).getDisplayPrice() != null && !sizeList.get(selectedDisplayPricePosition).getDisplayPrice().isEmpty()) {
                textDisplayPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(sizeList.get(selectedDisplayPricePosition).getDisplayPrice()))));
                textDisplayPrice.setVisibility(View.VISIBLE);
            } else {
                textDisplayPrice.setVisibility(View.GONE);
            }
            // Only a single-size dish can be added straight from the sheet. That is why every cart
            // key below uses size position "0" and reads size 0's price, title and stock.
            if (sizeList.size() == 1) {
                imagePlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        // An order is tied to one restaurant branch, saved as JSON when the first
                        // item is added. Adding from a different branch asks first, and a "NO"
                        // answer leaves the cart unchanged.
                        if (Preferences.getBooleanPreference(getApplicationContext(), "is_order_started") && !Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A")) {
                            RestaurantsResponse.Restaurant existed = gson.fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"), RestaurantsResponse.Restaurant.class);
                            if (!existed.getBranchId().equals(item.getRestaurant().getBranchId())) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                alertDialog.setTitle("ALERT!");
                                alertDialog.setMessage("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?");
                                alertDialog.setPositiveButton("YES, CLEAR & ADD", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        databaseHandler.clearCart();
                                        // After the cart is cleared, the plus tap is replayed so
                                        // that the item goes through the normal add path below.
                                        imagePlus.performClick();
                                        initBottomCart();
                                    }
                                });
                                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.create().show();
                                return;
                            }
                        }
                        // Looks up the cart line for this dish with size position "0". A null
                        // result means the dish is not yet in the cart.
                        CartItem cartItem = databaseHandler.getCartItem(item.getId(), "0");
                        if (cartItem == null) {
                            Double total = Double.parseDouble(item.getSizes().get(0).getPrice());
                            CartItem cart = new CartItem();
                            cart.setType(item.getType());
                            cart.setId(item.getId());
                            cart.setName(item.getName());
                            cart.setQuantity(String.valueOf(1));
                            cart.setTotal(String.format(Locale.US, "%.2f", total));
                            cart.setSizeTitle(item.getSizes().get(0).getTitle());
                            cart.setSizePosition("0");
                            cart.setPrice(item.getSizes().get(0).getPrice());
                            if (databaseHandler.addCartItem(cart)) {
                                imageMinus.setVisibility(View.VISIBLE);
                                textQuantity.setText(String.valueOf(1));
                                textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                                textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                                textTotalPrice.setVisibility(View.VISIBLE);
                                // The first successful add starts the order and records the dish's
                                // restaurant as the branch that later adds must match.
                                if (!Preferences.getBooleanPreference(getApplicationContext(), "is_order_started")) {
                                    Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", true);
                                    Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", gson.toJson(item.getRestaurant()));
                                }
                                initBottomCart();
                            }
                        } else {
                            int quantity = Integer.parseInt(cartItem.getQuantity()) + 1;
                            // A stock of "-1" skips the limit. Otherwise, for example, stock "3"
                            // with 3 already in the cart makes the next tap compute 4, which is
                            // above 3, so the alert reads "has only 3".
                            if (!item.getSizes().get(0).getStock().equals("-1") && quantity > Integer.parseInt(item.getSizes().get(0).getStock())) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                alertDialog.setTitle("Sorry!");
                                alertDialog.setMessage(item.getName() + " (" + item.getSizes().get(0).getTitle() + ")  has only " + (quantity - 1) + " quantity available.");
                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.create().show();
                            } else {
                                // The line total is recomputed from the stored unit price times
                                // the new quantity. For example, "80" with quantity 3 gives
                                // "240.00".
                                Double total = Double.parseDouble(cartItem.getPrice()) * quantity;
                                CartItem cart = new CartItem();
                                cart.setType(item.getType());
                                cart.setId(item.getId());
                                cart.setName(item.getName());
                                cart.setQuantity(String.valueOf(quantity));
                                cart.setTotal(String.format(Locale.US, "%.2f", total));
                                cart.setSizeTitle(item.getSizes().get(0).getTitle());
                                cart.setSizePosition("0");
                                cart.setPrice(item.getSizes().get(0).getPrice());
                                if (databaseHandler.updateCartItem(cart, "0")) {
                                    textQuantity.setText(String.valueOf(quantity));
                                    textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                                    initBottomCart();
                                }
                            }
                        }
                        // Runs after every path, including the refused ones, so the toolbar
                        // counter always matches the store.
                        updateCartCounterBubble();
                    }
                });
                // Sets the starting controls from the cart: a stored line shows its quantity and
                // total, and no line shows the add label with the minus button hidden.
                CartItem cartItem = databaseHandler.getCartItem(item.getId(), "0");
                if (cartItem != null) {
                    imageMinus.setVisibility(View.VISIBLE);
                    textQuantity.setText(cartItem.getQuantity());
                    textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                    textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));
                    textTotalPrice.setVisibility(View.VISIBLE);
                } else {
                    imageMinus.setVisibility(View.GONE);
                    textQuantity.setText(getString(R.string.add));
                    textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                    textTotalPrice.setVisibility(View.GONE);
                }
            } else {
                // For a multi-size dish, the plus button opens the details screen with "from" set
                // to "trending", so sizes are chosen there and not in this sheet.
                textMoreSizesAvailable.setVisibility(View.VISIBLE);
                imagePlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ProductItemDetailsActivity.class);
                        intent.putExtra("restaurant", item.getRestaurant());
                        intent.putExtra("item", item);
                        intent.putExtra("from", "trending");
                        startActivity(intent);
                    }
                });
            }
        } else {
            // With no sizes, the price reads "₹ N/A", and the plus button keeps any listener from
            // an earlier bind of the same sheet.
            textPrice.setText("₹ N/A");
        }
        // The minus button is visible only while the dish has a cart line, so getCartItem is
        // expected to return a row here.
        imageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartItem cartItem = databaseHandler.getCartItem(item.getId(), "0");
                // A quantity of 1 deletes the line and returns to the add state. For example, 3
                // becomes 2 with total 2 × price, and 1 removes the line.
                if (Integer.parseInt(cartItem.getQuantity()) - 1 != 0) {
                    int quantity = Integer.parseInt(cartItem.getQuantity()) - 1;
                    Double total = Double.parseDouble(cartItem.getPrice()) * quantity;
                    CartItem cart = new CartItem();
                    cart.setType(item.getType());
                    cart.setId(item.getId());
                    cart.setName(item.getName());
                    cart.setQuantity(String.valueOf(quantity));
                    cart.setTotal(String.format(Locale.US, "%.2f", total));
                    cart.setSizeTitle(item.getSizes().get(0).getTitle());
                    cart.setSizePosition("0");
                    cart.setPrice(item.getSizes().get(0).getPrice());
                    if (databaseHandler.updateCartItem(cart, "0")) {
                        textQuantity.setText(String.valueOf(quantity));
                        textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                        initBottomCart();
                    }
                } else {
                    if (databaseHandler.deleteCartItem(cartItem.getId(), "0")) {
                        imageMinus.setVisibility(View.GONE);
                        textQuantity.setText(getString(R.string.add));
                        textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                        textTotalPrice.setVisibility(View.GONE);
                        initBottomCart();
                    }
                }
                updateCartCounterBubble();
            }
        });
        // isMustTry and the flags below are compared with "1". The string must be present, because
        // a null field here would throw.
        if (item.getIsMustTry().equals("1")) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
            // Transient state keeps the view system from discarding the badge while its zoom
            // animation runs. The end listener clears that state again.
            imageMustTry.setHasTransientState(true);
            imageMustTry.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageMustTry.setHasTransientState(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageMustTry.setAnimation(animation);
        } else {
            imageMustTry.setVisibility(View.GONE);
        }
        // Fast filling takes priority over sold out. A dish flagged both ways shows only the
        // blinking fast-filling icon and stays addable.
        if (item.getIsFastFilling().equals("1")) {
            imageFfSo.setImageResource(R.drawable.ic_fast_filling);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            imageFfSo.setHasTransientState(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageFfSo.setHasTransientState(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageFfSo.setAnimation(animation);
        } else if (item.getIsSoldOut().equals("1")) {
            imageFfSo.setImageResource(R.drawable.ic_sold_out);
            textItemName.setTextColor(getResources().getColor(R.color.colorLabel));
            textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
            textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
            textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
            textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
            textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
            textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
            imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
            imagePlus.setOnClickListener(null);
        } else {
            imageFfSo.setImageResource(0);
        }
        // Syncs the cart bar with the store every time the sheet is bound, including replays from
        // onResume.
        initBottomCart();
    }

    /**
     * Binds the add-on dishes shown inside the trending sheet. Each row has its own add and remove
     * controls, using the same cart rules as the sheet. The branch check and the recorded
     * restaurant use trendingItemRestaurant, the restaurant of the dish the sheet is showing.
     */
    private class RestaurantsProductsItemsAdapter extends RecyclerView.Adapter<RestaurantsProductsItemsAdapter.RestaurantProductItemViewHolder> {
        final List<RestaurantsProductsResponse.Item> items;

        RestaurantsProductsItemsAdapter(List<RestaurantsProductsResponse.Item> items) {
            this.items = items;
        }

        class RestaurantProductItemViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageVegNonVeg;
            final TextView textName;
            final TextView textShortDescription;
            final TextView textPrice;
            final ImageView imagePlus;
            final ImageView imageMinus;
            final TextView textTotalPrice;
            final TextView textQuantity;
            final TextView textMoreSizesAvailable;
            final TextView textDisplayPrice;
            final RoundedImageView imageProduct;
            final ImageView imagePlaceHolder;
            final ImageView imageFfSo;
            final ImageView imageMustTry;

            RestaurantProductItemViewHolder(View view) {
                super(view);
                imageVegNonVeg = view.findViewById(R.id.image_veg_non_veg);
                textName = view.findViewById(R.id.text_item_name);
                textShortDescription = view.findViewById(R.id.text_short_description);
                textPrice = view.findViewById(R.id.textPrice);
                imagePlus = view.findViewById(R.id.image_plus);
                imageMinus = view.findViewById(R.id.image_minus);
                textTotalPrice = view.findViewById(R.id.text_total_price);
                textQuantity = view.findViewById(R.id.text_quantity);
                textMoreSizesAvailable = view.findViewById(R.id.text_more_sizes_available);
                textDisplayPrice = view.findViewById(R.id.text_display_price);
                imageProduct = view.findViewById(R.id.image_product);
                imagePlaceHolder = view.findViewById(R.id.image_place_holder);
                imageFfSo = view.findViewById(R.id.image_ff_so);
                imageMustTry = view.findViewById(R.id.image_must_try);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RestaurantProductItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RestaurantProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RestaurantProductItemViewHolder productItemViewHolder, int position) {
            // The item is read once for display. The click handlers read it again at click time,
            // through getAdapterPosition.
            RestaurantsProductsResponse.Item item = items.get(productItemViewHolder.getAdapterPosition());
            if (item.getName() != null && !item.getName().isEmpty()) {
                productItemViewHolder.textName.setText(item.getName());
            } else {
                productItemViewHolder.textName.setText("N/A");
            }
            if (item.getShortDescription() != null && !item.getShortDescription().isEmpty()) {
                productItemViewHolder.textShortDescription.setText(item.getShortDescription());
            } else {
                // A missing description shows "N/A" here, while the trending sheet hides the field
                // instead.
                productItemViewHolder.textShortDescription.setText("N/A");
            }
            if (item.getType() != null && !item.getType().isEmpty()) {
                if (item.getType().endsWith("1")) {
                    productItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                } else if (item.getType().endsWith("2")) {
                    productItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
                } else {
                    productItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }
                productItemViewHolder.imageVegNonVeg.setVisibility(View.VISIBLE);
            } else {
                productItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                productItemViewHolder.imageVegNonVeg.setVisibility(View.INVISIBLE);
            }
            // When loading fails or there is no image, both the image and the placeholder
            // collapse, so the row has no image area.
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                Picasso.get().load(item.getImage()).noFade().into(productItemViewHolder.imageProduct, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        productItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        productItemViewHolder.imageProduct.setVisibility(View.GONE);
                        productItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                    }
                });
            } else {
                productItemViewHolder.imageProduct.setVisibility(View.GONE);
                productItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
            }
            // Same cheapest-size rule as the sheet: the minimum price is shown, and the display
            // price belongs to the first size with that price.
            List<RestaurantsProductsResponse.Size> sizeList = item.getSizes();
            if (sizeList != null && sizeList.size() > 0) {
                List<Double> sizePrices = new ArrayList<>();
                for (int i = 0; i < sizeList.size(); i++) {
                    sizePrices.add(Double.parseDouble(sizeList.get(i).getPrice()));
                }
                productItemViewHolder.textPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Collections.min(sizePrices))));
                Double minimumValue = Collections.min(sizePrices);
                int selectedDisplayPricePosition = 0;
                for (int i = 0; i < sizeList.size(); i++) {
                    if (minimumValue == Double.parseDouble(sizeList.get(i).getPrice())) {
                        selectedDisplayPricePosition = i;
                        break;
                    }
                }
                if (sizeList.get(selectedDisplayPricePosition).getDisplayPrice() != null && !sizeList.get(selectedDisplayPricePosition).getDisplayPrice().isEmpty()) {
                    productItemViewHolder.textDisplayPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(sizeList.get(selectedDisplayPricePosition).getDisplayPrice()))));
                    productItemViewHolder.textDisplayPrice.setVisibility(View.VISIBLE);
                } else {
                    productItemViewHolder.textDisplayPrice.setVisibility(View.GONE);
                }
                if (sizeList.size() == 1) {
                    productItemViewHolder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Gson gson = new Gson();
                            if (Preferences.getBooleanPreference(getApplicationContext(), "is_order_started") && !Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A")) {
                                RestaurantsResponse.Restaurant existed = gson.fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"), RestaurantsResponse.Restaurant.class);
                                // Compares the cart's saved branch with the sheet's restaurant,
                                // because add-on items are assumed to come from the same place as
                                // the dish.
                                if (!existed.getBranchId().equals(trendingItemRestaurant.getBranchId())) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                    alertDialog.setTitle("ALERT!");
                                    alertDialog.setMessage("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?");
                                    alertDialog.setPositiveButton("YES, CLEAR & ADD", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Here the bar is refreshed before the replayed tap,
                                            // and that tap refreshes the bar again once the item
                                            // is added.
                                            databaseHandler.clearCart();
                                            initBottomCart();
                                            productItemViewHolder.imagePlus.performClick();
                                        }
                                    });
                                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.create().show();
                                    return;
                                }
                            }
                            // Read at click time, so that the row acts on the item it currently
                            // shows.
                            RestaurantsProductsResponse.Item clickedItem = items.get(productItemViewHolder.getAdapterPosition());
                            CartItem cartItem = databaseHandler.getCartItem(clickedItem.getId(), "0");
                            if (cartItem == null) {
                                Double total = Double.parseDouble(clickedItem.getSizes().get(0).getPrice());
                                CartItem cart = new CartItem();
                                cart.setType(clickedItem.getType());
                                cart.setId(clickedItem.getId());
                                cart.setName(clickedItem.getName());
                                cart.setQuantity(String.valueOf(1));
                                cart.setTotal(String.format(Locale.US, "%.2f", total));
                                cart.setSizeTitle(clickedItem.getSizes().get(0).getTitle());
                                cart.setSizePosition("0");
                                cart.setPrice(clickedItem.getSizes().get(0).getPrice());
                                if (databaseHandler.addCartItem(cart)) {
                                    productItemViewHolder.imageMinus.setVisibility(View.VISIBLE);
                                    productItemViewHolder.textQuantity.setText(String.valueOf(1));
                                    productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                                    productItemViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                                    productItemViewHolder.textTotalPrice.setVisibility(View.VISIBLE);
                                    if (!Preferences.getBooleanPreference(getApplicationContext(), "is_order_started")) {
                                        Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", true);
                                        // The order is recorded against the sheet's restaurant,
                                        // matching the branch check above.
                                        Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", gson.toJson(trendingItemRestaurant));
                                    }
                                    initBottomCart();
                                }
                            } else {
                                int quantity = Integer.parseInt(cartItem.getQuantity()) + 1;
                                // A stock of "-1" means no limit. Any other stock caps the
                                // quantity, and the alert message omits the size title that the
                                // sheet's version shows.
                                if (!clickedItem.getSizes().get(0).getStock().equals("-1") && quantity > Integer.parseInt(clickedItem.getSizes().get(0).getStock())) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                    alertDialog.setTitle("Sorry!");
                                    alertDialog.setMessage(clickedItem.getName() + " has only " + (quantity - 1) + " quantity available.");
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.create().show();
                                } else {
                                    Double total = Double.parseDouble(cartItem.getPrice()) * quantity;
                                    CartItem cart = new CartItem();
                                    cart.setType(clickedItem.getType());
                                    cart.setId(clickedItem.getId());
                                    cart.setName(clickedItem.getName());
                                    cart.setQuantity(String.valueOf(quantity));
                                    cart.setTotal(String.format(Locale.US, "%.2f", total));
                                    cart.setSizeTitle(clickedItem.getSizes().get(0).getTitle());
                                    cart.setSizePosition("0");
                                    cart.setPrice(clickedItem.getSizes().get(0).getPrice());
                                    if (databaseHandler.updateCartItem(cart, "0")) {
                                        productItemViewHolder.textQuantity.setText(String.valueOf(quantity));
                                        productItemViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                                        initBottomCart();
                                    }
                                }
                            }
                            updateCartCounterBubble();
                        }
                    });
                    // The first state of the row comes from the cart line for this add-on, with
                    // size position "0".
                    CartItem cartItem = databaseHandler.getCartItem(item.getId(), "0");
                    if (cartItem != null) {
                        productItemViewHolder.imageMinus.setVisibility(View.VISIBLE);
                        productItemViewHolder.textQuantity.setText(cartItem.getQuantity());
                        productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                        productItemViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));
                        productItemViewHolder.textTotalPrice.setVisibility(View.VISIBLE);
                    } else {
                        productItemViewHolder.imageMinus.setVisibility(View.GONE);
                        productItemViewHolder.textQuantity.setText(getString(R.string.add));
                        productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                        productItemViewHolder.textTotalPrice.setVisibility(View.GONE);
                    }
                } else {
                    // Multi-size add-ons go to the details screen, without the "from" extra that
                    // the sheet sends.
                    productItemViewHolder.textMoreSizesAvailable.setVisibility(View.VISIBLE);
                    productItemViewHolder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), ProductItemDetailsActivity.class);
                            intent.putExtra("restaurant", items.get(productItemViewHolder.getAdapterPosition()).getRestaurant());
                            intent.putExtra("item", items.get(productItemViewHolder.getAdapterPosition()));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                productItemViewHolder.textPrice.setText("₹ N/A");
            }
            // Same decrement-or-delete rule as the sheet's minus button, applied to this row's
            // cart line.
            productItemViewHolder.imageMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestaurantsProductsResponse.Item clickedItem = items.get(productItemViewHolder.getAdapterPosition());
                    CartItem cartItem = databaseHandler.getCartItem(clickedItem.getId(), "0");
                    if (Integer.parseInt(cartItem.getQuantity()) - 1 != 0) {
                        int quantity = Integer.parseInt(cartItem.getQuantity()) - 1;
                        Double total = Double.parseDouble(cartItem.getPrice()) * quantity;
                        CartItem cart = new CartItem();
                        cart.setType(clickedItem.getType());
                        cart.setId(clickedItem.getId());
                        cart.setName(clickedItem.getName());
                        cart.setQuantity(String.valueOf(quantity));
                        cart.setTotal(String.format(Locale.US, "%.2f", total));
                        cart.setSizeTitle(clickedItem.getSizes().get(0).getTitle());
                        cart.setSizePosition("0");
                        cart.setPrice(clickedItem.getSizes().get(0).getPrice());
                        if (databaseHandler.updateCartItem(cart, "0")) {
                            productItemViewHolder.textQuantity.setText(String.valueOf(quantity));
                            productItemViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                            initBottomCart();
                        }
                    } else {
                        if (databaseHandler.deleteCartItem(cartItem.getId(), "0")) {
                            productItemViewHolder.imageMinus.setVisibility(View.GONE);
                            productItemViewHolder.textQuantity.setText(getString(R.string.add));
                            productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                            productItemViewHolder.textTotalPrice.setVisibility(View.GONE);
                            initBottomCart();
                        }
                    }
                    updateCartCounterBubble();
                }
            });
            // isMustTry must be non-null. The badge zoom uses transient state so that the row's
            // view is kept while it animates.
            if (item.getIsMustTry().equals("1")) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
                productItemViewHolder.imageMustTry.setHasTransientState(true);
                productItemViewHolder.imageMustTry.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        productItemViewHolder.imageMustTry.setHasTransientState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                productItemViewHolder.imageMustTry.setAnimation(animation);
            } else {
                productItemViewHolder.imageMustTry.setVisibility(View.GONE);
            }
            // In rows the fast-filling icon is static. Only the sheet's icon blinks.
            if (item.getIsFastFilling().equals("1")) {
                productItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_fast_filling);
            } else if (item.getIsSoldOut().equals("1")) {
                productItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                productItemViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
                productItemViewHolder.imagePlus.setOnClickListener(null);
            } else if (item.getSizes().size() == 1 && item.getSizes().get(0).getStock().equals("0")) {
                // A single size without stock is shown as sold out
                productItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                productItemViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                productItemViewHolder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
                productItemViewHolder.imagePlus.setOnClickListener(null);
            } else {
                // Clears the status icon. Text colours and the plus tint set on an earlier bind of
                // this holder are not reset here.
                productItemViewHolder.imageFfSo.setImageResource(0);
            }
        }
    }

    /**
     * Last link of the load chain. It fills the eateries list for the stored coordinates and stops
     * the refresh spinner that getSlider started. The filter's Done button also calls it when no
     * filter is chosen.
     */
    private void getNearestRestaurants() {
        allEateriesRecyclerView.setNestedScrollingEnabled(false);
        ApiService allEateriesAPIService = ApiClient.getClient().create(ApiService.class);
        final Call<RestaurantsResponse> restaurantsResponseCall = allEateriesAPIService.getNearestRestaurants(Preferences.getStringPreference(getApplicationContext(), "address_latitude"),
                Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
        restaurantsResponseCall.enqueue(new retrofit2.Callback<RestaurantsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantsResponse> call, @NonNull Response<RestaurantsResponse> response) {
                // Stopping the spinner here, at the end of the chain, keeps it running while the
                // earlier sections load.
                swipeRefreshLayout.setRefreshing(false);
                RestaurantsResponse restaurantsResponse = response.body();
                if (restaurantsResponse != null) {
                    // A blank server title falls back to the bundled "all eateries" label.
                    if (restaurantsResponse.getTitle() != null && !restaurantsResponse.getTitle().trim().isEmpty()) {
                        textAllEateriesLabel.setText(restaurantsResponse.getTitle());
                    } else {
                        textAllEateriesLabel.setText(getString(R.string.all_eateries));
                    }
                    if (restaurantsResponse.getRestaurants() != null && restaurantsResponse.getRestaurants().size() > 0) {
                        allEateriesRecyclerView.setAdapter(new EateriesAdapter(restaurantsResponse.getRestaurants()));
                        allEateriesRecyclerView.setVisibility(View.VISIBLE);
                        textEateriesError.setVisibility(View.GONE);
                    } else {
                        allEateriesRecyclerView.setVisibility(View.GONE);
                        textEateriesError.setVisibility(View.VISIBLE);
                    }
                } else {
                    allEateriesRecyclerView.setVisibility(View.GONE);
                    textEateriesError.setVisibility(View.VISIBLE);
                }
                // After 1.5 s the address text is selected. Selection is what lets a TextView's
                // marquee ellipsis start scrolling, if the layout uses one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textSelectedAddress.setSelected(true);
                    }
                }, 1500);
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantsResponse> call, @NonNull Throwable t) {
                allEateriesRecyclerView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                textEateriesError.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textSelectedAddress.setSelected(true);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Binds the eatery rows. Tapping a row opens RestaurantDetailsActivity with the restaurant
     * object as the "restaurant" extra.
     */
    private class EateriesAdapter extends RecyclerView.Adapter<EateriesAdapter.EateryViewHolder> {
        final List<RestaurantsResponse.Restaurant> restaurants;

        EateriesAdapter(List<RestaurantsResponse.Restaurant> restaurants) {
            this.restaurants = restaurants;
        }

        class EateryViewHolder extends RecyclerView.ViewHolder {
            final TextView textName;
            final TextView textShortDescription;
            final TextView textLongDescription;
            final TextView textTime;
            final TextView textOtherDescription;
            final ImageView imageRestaurant;
            final LinearLayout layoutEateryItem;
            final ImageView imagePlaceHolder;
            final View imageRestaurantDivider;
            final TextView layoutClosed;
            final TextView textRating;
            final ImageView imageStarRating;
            final ImageView imageInBetweenDivider;

            EateryViewHolder(View view) {
                super(view);
                textName = view.findViewById(R.id.text_restaurant_name);
                textShortDescription = view.findViewById(R.id.text_short_description);
                textLongDescription = view.findViewById(R.id.text_long_description);
                textTime = view.findViewById(R.id.text_time);
                textOtherDescription = view.findViewById(R.id.text_other_description);
                imageRestaurant = view.findViewById(R.id.image_restaurant);
                layoutEateryItem = view.findViewById(R.id.layout_eatery_item);
                imagePlaceHolder = view.findViewById(R.id.image_place_holder);
                imageRestaurantDivider = view.findViewById(R.id.restaurant_divider);
                layoutClosed = view.findViewById(R.id.textClosed);
                textRating = view.findViewById(R.id.text_star_rating);
                imageStarRating = view.findViewById(R.id.image_star);
                imageInBetweenDivider = view.findViewById(R.id.image_in_between_divider);
            }
        }

        @Override
        public int getItemCount() {
            return restaurants.size();
        }

        @NonNull
        @Override
        public EateryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EateryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_eateries_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final EateryViewHolder eateryViewHolder, int position) {
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getName() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getName().isEmpty()) {
                eateryViewHolder.textName.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getName());
                if (restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName().isEmpty()) {
                    // The branch name is added in brackets when one is present, so "Cafe" with
                    // branch "Central" shows "Cafe (Central)".
                    eateryViewHolder.textName.setText(eateryViewHolder.textName.getText().toString() + " (" + restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName() + ")");
                }
                eateryViewHolder.textName.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textName.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getShortDescription() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getShortDescription().isEmpty()) {
                eateryViewHolder.textShortDescription.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getShortDescription());
                eateryViewHolder.textShortDescription.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textShortDescription.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getLongDescription() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getLongDescription().isEmpty()) {
                eateryViewHolder.textLongDescription.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getLongDescription());
                eateryViewHolder.textLongDescription.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textLongDescription.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getPrepareTime() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getPrepareTime().isEmpty()) {
                eateryViewHolder.textTime.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getPrepareTime());
                eateryViewHolder.textTime.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textTime.setVisibility(View.GONE);
            }
            // The dot divider between the time and the extra description appears only when that
            // description exists.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription().isEmpty()) {
                eateryViewHolder.textOtherDescription.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription());
                eateryViewHolder.textOtherDescription.setVisibility(View.VISIBLE);
                eateryViewHolder.imageInBetweenDivider.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.imageInBetweenDivider.setVisibility(View.GONE);
                eateryViewHolder.textOtherDescription.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getImage() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getImage().isEmpty()) {
                Picasso.get().load(restaurants.get(eateryViewHolder.getAdapterPosition()).getImage()).noFade().into(eateryViewHolder.imageRestaurant, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        eateryViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
            eateryViewHolder.layoutEateryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
                    intent.putExtra("restaurant", restaurants.get(eateryViewHolder.getAdapterPosition()));
                    startActivity(intent);
                }
            });
            // The last row hides its bottom divider but keeps its space.
            if (eateryViewHolder.getAdapterPosition() == restaurants.size() - 1) {
                eateryViewHolder.imageRestaurantDivider.setVisibility(View.INVISIBLE);
            }
            // A restaurant with isOpen "0" is greyed out and shows the Closed label. A non-blank
            // closed note replaces the other description in the error colour.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getIsOpen().equals("0")) {
                eateryViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textRating.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                if (restaurants.get(eateryViewHolder.getAdapterPosition()).getClosedNote() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getClosedNote().trim().isEmpty()) {
                    eateryViewHolder.textOtherDescription.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getClosedNote());
                    eateryViewHolder.textOtherDescription.setTextColor(getResources().getColor(R.color.colorError));
                    eateryViewHolder.textOtherDescription.setVisibility(View.VISIBLE);
                } else {
                    eateryViewHolder.textOtherDescription.setVisibility(View.GONE);
                }
                eateryViewHolder.textTime.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.layoutClosed.setVisibility(View.VISIBLE);
            } else {
                // Open rows reset every colour, because a recycled holder may last have shown a
                // closed restaurant.
                eateryViewHolder.textName.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textRating.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textOtherDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textTime.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.layoutClosed.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getRating() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getRating().isEmpty()) {
                if (!restaurants.get(eateryViewHolder.getAdapterPosition()).getRating().equals("0")) {
                    eateryViewHolder.textRating.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getRating());
                    eateryViewHolder.textRating.setVisibility(View.VISIBLE);
                    eateryViewHolder.imageStarRating.setVisibility(View.VISIBLE);
                    // Rounded to pick one of five star tints. For example, "4.5" rounds to 5 and
                    // "1.2" to 1.
                    long rating = Math.round(Double.parseDouble(restaurants.get(eateryViewHolder.getAdapterPosition()).getRating()));
                    if (rating == 1) {
                        eateryViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FF4545"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 2) {
                        eateryViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFA534"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 3) {
                        eateryViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFE234"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 4) {
                        eateryViewHolder.imageStarRating.setColorFilter(Color.parseColor("#B7DD29"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 5) {
                        eateryViewHolder.imageStarRating.setColorFilter(Color.parseColor("#57E32C"), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    eateryViewHolder.textRating.setVisibility(View.GONE);
                    eateryViewHolder.imageStarRating.setVisibility(View.GONE);
                }
            } else {
                eateryViewHolder.textRating.setVisibility(View.GONE);
                eateryViewHolder.imageStarRating.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.image_filter)
    void onImageFilterClick() {
        // The filter sheet loads cuisines from the server, so a connection is required before it
        // opens. The retry opens the sheet once one is found.
        if (Internet.isConnected(getApplicationContext())) {
            showFilterSheet();
        } else {
            final NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        showFilterSheet();
                    }
                }
            });
            noInternetDialog.show(MainActivity.this);
        }
    }

    /**
     * Switches the food-type filter. It highlights one chip and reloads the cuisines for that
     * type. Code 0, used by Reset, clears the highlight and loads every cuisine. The list is
     * hidden and emptied first, so chips and selections for the old type disappear until the new
     * response arrives.
     */
    private void setCurrentFoodType(int type) {
        recyclerViewCuisines.setVisibility(View.GONE);
        recyclerViewCuisines.setAdapter(null);
        switch (type) {
            case FOOD_TYPE_VEG:
                textVeg.setBackgroundResource(R.drawable.chip_background_selected);
                textNonVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textVegan.setBackgroundResource(R.drawable.chip_background_unselected);
                // The static current type is what the Done button sends as food_type.
                currentFoodType = type;
                getCuisines(String.valueOf(type));
                break;
            case FOOD_TYPE_NON_VEG:
                textVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textNonVeg.setBackgroundResource(R.drawable.chip_background_selected);
                textVegan.setBackgroundResource(R.drawable.chip_background_unselected);
                currentFoodType = type;
                getCuisines(String.valueOf(type));
                break;
            case FOOD_TYPE_VEGAN:
                textVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textNonVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textVegan.setBackgroundResource(R.drawable.chip_background_selected);
                currentFoodType = type;
                getCuisines(String.valueOf(type));
                break;
            default:
                textVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textNonVeg.setBackgroundResource(R.drawable.chip_background_unselected);
                textVegan.setBackgroundResource(R.drawable.chip_background_unselected);
                currentFoodType = type;
                getCuisines("");
                break;
        }
    }

    /**
     * Builds the filter sheet on first use and then shows the same instance each time. Its views
     * and chip listeners are therefore set up only once, and selections survive closing and
     * reopening.
     */
    private void showFilterSheet() {
        if (filterSheetDialog == null) {
            filterSheetDialog = new BottomSheetDialog(this);
            View view = getLayoutInflater().inflate(R.layout.layout_filter_search, findViewById(R.id.filterContainer));
            progressBarCuisines = view.findViewById(R.id.progress_bar_cuisine);
            recyclerViewCuisines = view.findViewById(R.id.cuisine_recycler_view);
            recyclerViewCuisines.setNestedScrollingEnabled(false);
            TextView textButtonDone = view.findViewById(R.id.text_button_done);
            // Reset goes through code 0, which unhighlights all chips and reloads the full cuisine
            // list. Done then sees food_type "0".
            view.findViewById(R.id.textResetFilter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentFoodType(0);
                }
            });
            textVeg = view.findViewById(R.id.textVeg);
            textNonVeg = view.findViewById(R.id.textNonVeg);
            textVegan = view.findViewById(R.id.textVegan);
            textVeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected does nothing, which avoids a
                    // needless reload.
                    if (currentFoodType != FOOD_TYPE_VEG) {
                        setCurrentFoodType(FOOD_TYPE_VEG);
                    }
                }
            });
            textNonVeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFoodType != FOOD_TYPE_NON_VEG) {
                        setCurrentFoodType(FOOD_TYPE_NON_VEG);
                    }
                }
            });
            textVegan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFoodType != FOOD_TYPE_VEGAN) {
                        setCurrentFoodType(FOOD_TYPE_VEGAN);
                    }
                }
            });
            textButtonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filter request body: food_type, the comma-joined cuisine ids and the stored
                    // coordinates.
                    HashMap<String, String> postFilterData = new HashMap<>();
                    postFilterData.put("food_type", String.valueOf(currentFoodType));
                    if (cuisinesAdapter != null) {
                        postFilterData.put("cuisines", cuisinesAdapter.getSelectedCuisines());
                    } else {
                        postFilterData.put("cuisines", "");
                    }
                    postFilterData.put("latitude", Preferences.getStringPreference(getApplicationContext(), "address_latitude"));
                    postFilterData.put("longitude", Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
                    // Food type "0" with no cuisine picked means no filter, so the plain
                    // nearest-restaurant list is loaded instead.
                    String foodType = Objects.requireNonNull(postFilterData.get("food_type"));
                    if (foodType.equals("0")) {
                        String cuisines = Objects.requireNonNull(postFilterData.get("cuisines"));
                        if (cuisines.equals("")) {
                            getNearestRestaurants();
                            filterSheetDialog.dismiss();
                            return;
                        }
                    }
                    filterSheetDialog.dismiss();
                    getFilteredNearestRestaurants(postFilterData);
                }
            });
            // Cuisine chips use ChipsLayoutManager, with 8sdp spacing both horizontally and
            // vertically from the decoration added next.
            ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getApplicationContext()).setOrientation(1).setRowStrategy(2).withLastRow(true).build();
            recyclerViewCuisines.setLayoutManager(chipsLayoutManager);
            recyclerViewCuisines.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._8sdp), getResources().getDimensionPixelSize(R.dimen._8sdp)));
            textCuisinesError = view.findViewById(R.id.text_cuisine_error);
            filterSheetDialog.setContentView(view);
            if (filterSheetDialog.getWindow() != null) {
                filterSheetDialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
        }
        // The load is delayed by 200 ms and skipped once cuisines have arrived. A failed load
        // leaves the flag false, so the next opening retries.
        if (!isCuisinesLoaded) {
            final Handler handler = new Handler();
            handler.postDelayed(cuisinesLoader, 200);
        }
        filterSheetDialog.show();
    }

    /**
     * Replaces the eateries list with the filtered results. Unlike getNearestRestaurants, it
     * leaves the section title and the refresh spinner alone.
     */
    private void getFilteredNearestRestaurants(HashMap<String, String> postData) {
        textEateriesError.setVisibility(View.GONE);
        ApiService getFilteredEateriesService = ApiClient.getClient().create(ApiService.class);
        final Call<RestaurantsResponse> listCall = getFilteredEateriesService.getFilteredNearestRestaurants(postData);
        listCall.enqueue(new Callback<RestaurantsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantsResponse> call, @NonNull Response<RestaurantsResponse> response) {
                RestaurantsResponse restaurantsResponse = response.body();
                if (restaurantsResponse != null) {
                    if (restaurantsResponse.getRestaurants() != null && restaurantsResponse.getRestaurants().size() > 0) {
                        allEateriesRecyclerView.setAdapter(new EateriesAdapter(restaurantsResponse.getRestaurants()));
                        allEateriesRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        allEateriesRecyclerView.setVisibility(View.GONE);
                        textEateriesError.setVisibility(View.VISIBLE);
                    }
                } else {
                    allEateriesRecyclerView.setVisibility(View.GONE);
                    textEateriesError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantsResponse> call, @NonNull Throwable t) {
                allEateriesRecyclerView.setVisibility(View.GONE);
                textEateriesError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the cuisine chips for a food type code, or for all types when the code is empty. A
     * non-empty list gets a fresh adapter and selection. An empty or missing list nulls the
     * adapter, so Done sends an empty cuisine string.
     */
    private void getCuisines(String foodType) {
        textCuisinesError.setVisibility(View.GONE);
        progressBarCuisines.setVisibility(View.VISIBLE);
        ApiService cuisinesAPI = ApiClient.getClient().create(ApiService.class);
        cuisinesAPI.getCuisines(foodType).enqueue(new Callback<CuisinesResponse>() {
            @Override
            public void onResponse(@NonNull Call<CuisinesResponse> call, @NonNull Response<CuisinesResponse> response) {
                CuisinesResponse cuisinesResponse = response.body();
                if (cuisinesResponse != null) {
                    if (cuisinesResponse.getCuisines() != null && cuisinesResponse.getCuisines().size() > 0) {
                        cuisinesAdapter = new CuisinesAdapter(cuisinesResponse.getCuisines());
                        recyclerViewCuisines.setAdapter(cuisinesAdapter);
                        recyclerViewCuisines.setVisibility(View.VISIBLE);
                    } else {
                        cuisinesAdapter = null;
                        textCuisinesError.setText(getString(R.string.no_cuisine_yet));
                        textCuisinesError.setVisibility(View.VISIBLE);
                    }
                } else {
                    cuisinesAdapter = null;
                    textCuisinesError.setText("The server encountered an error");
                    textCuisinesError.setVisibility(View.VISIBLE);
                }
                progressBarCuisines.setVisibility(View.GONE);
                // Set even when the body reported nothing or an error, so the sheet does not
                // reload by itself, but a later food-type change still reloads.
                isCuisinesLoaded = true;
            }

            @Override
            public void onFailure(@NonNull Call<CuisinesResponse> call, @NonNull Throwable t) {
                textCuisinesError.setText("The server encountered an error");
                textCuisinesError.setVisibility(View.VISIBLE);
                cuisinesAdapter = null;
                progressBarCuisines.setVisibility(View.GONE);
                // Only a network failure leaves this false, which makes the next showFilterSheet
                // schedule another load.
                isCuisinesLoaded = false;
            }
        });
    }

    /**
     * Chip list of cuisines with multi-select and an "All" chip at index 0 that excludes the
     * others. Selection is stored on the cuisine objects themselves.
     */
    private static class CuisinesAdapter extends RecyclerView.Adapter<CuisinesAdapter.CuisineViewHolder> {
        private final List<CuisinesResponse.Cuisine> cuisines;

        /**
         * Joins the selected ids with commas in list order. For example, selected ids "4" and "9"
         * give "4,9", the "All" chip alone gives "all", and nothing selected gives "".
         */
        String getSelectedCuisines() {
            StringBuilder selectedCuisineIds = new StringBuilder();
            for (int i = 0; i < cuisines.size(); i++) {
                if (cuisines.get(i).isSelected()) {
                    if (selectedCuisineIds.toString().isEmpty()) {
                        selectedCuisineIds.append(cuisines.get(i).getId());
                    } else {
                        selectedCuisineIds.append(",").append(cuisines.get(i).getId());
                    }
                }
            }
            return selectedCuisineIds.toString();
        }

        /**
         * Inserts the "All" chip at index 0 into the caller's list itself, so that the list grows
         * by one.
         */
        CuisinesAdapter(List<CuisinesResponse.Cuisine> cuisineList) {
            this.cuisines = cuisineList;
            CuisinesResponse.Cuisine cuisineAll = new CuisinesResponse.Cuisine();
            cuisineAll.setSelected(false);
            cuisineAll.setId("all");
            cuisineAll.setName("All");
            cuisineList.add(0, cuisineAll);
        }

        @Override
        public int getItemCount() {
            return cuisines.size();
        }

        @NonNull
        @Override
        public CuisineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CuisineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cuisine_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CuisineViewHolder cuisineViewHolder, int position) {
            cuisineViewHolder.textCuisine.setText(cuisines.get(position).getName());
            if (cuisines.get(position).isSelected()) {
                cuisineViewHolder.layoutCuisine.setBackgroundResource(R.drawable.chip_background_selected);
            } else {
                cuisineViewHolder.layoutCuisine.setBackgroundResource(R.drawable.chip_background_unselected);
            }
            cuisineViewHolder.layoutCuisine.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // Tapping "All" toggles it, and turning it on clears every other chip. Turning
                    // it off leaves nothing selected.
                    if (cuisineViewHolder.getAdapterPosition() == 0) {
                        cuisines.get(cuisineViewHolder.getAdapterPosition()).setSelected(!cuisines.get(cuisineViewHolder.getAdapterPosition()).isSelected());
                        if (cuisines.get(cuisineViewHolder.getAdapterPosition()).isSelected()) {
                            for (int i = 1; i < cuisines.size(); i++) {
                                cuisines.get(i).setSelected(false);
                            }
                        }
                    } else {
                        // Any specific cuisine clears "All" and then toggles itself, so several
                        // cuisines can be chosen together.
                        cuisines.get(0).setSelected(false);
                        cuisines.get(cuisineViewHolder.getAdapterPosition()).setSelected(!cuisines.get(cuisineViewHolder.getAdapterPosition()).isSelected());
                    }
                    // A full refresh is needed, because one tap can change several chips at once:
                    // "All" and the others.
                    notifyDataSetChanged();
                }
            });
        }

        static class CuisineViewHolder extends RecyclerView.ViewHolder {
            final TextView textCuisine;
            final FrameLayout layoutCuisine;

            CuisineViewHolder(View view) {
                super(view);
                textCuisine = view.findViewById(R.id.textCuisine);
                layoutCuisine = view.findViewById(R.id.layoutCuisine);
            }
        }
    }

    @OnClick(R.id.layout_change_delivery_address)
    void onChangeDeliveryAddressClick() {
        startActivity(new Intent(getApplicationContext(), LocationActivity.class));
    }

    /**
     * Uses the address cached in preferences when it is marked as loaded, and otherwise fetches
     * it. Either path then continues the chain with getSlider. After signIn the flag is always
     * false, so the fetch path runs.
     */
    private void initDeliveryAddress() {
        if (Preferences.getBooleanPreference(getApplicationContext(), "is_selected_location_loaded")) {
            progressBarSelectedAddress.setVisibility(View.GONE);
            // Shown as "house/flat, address" from the saved preferences.
            textSelectedAddress.setText(String.format("%s, %s", Preferences.getStringPreference(getApplicationContext(), "address_house_flat_number"), Preferences.getStringPreference(getApplicationContext(), "address_address")));
            textSelectedAddress.setVisibility(View.VISIBLE);
            getSlider();
        } else {
            loadSelectedDeliveryAddress();
        }
    }

    /**
     * Fetches the user's selected delivery address. On success it caches every part in preferences
     * and then starts getSlider. The coordinates saved here are what every later list request
     * sends.
     */
    private void loadSelectedDeliveryAddress() {
        progressBarSelectedAddress.setVisibility(View.VISIBLE);
        ApiService apiDeliveryAddress = ApiClient.getClient().create(ApiService.class);
        // The address is fetched by the stored user id, not by the mobile number.
        final Call<DeliveryAddressResponse> deliveryAddressResponseCall = apiDeliveryAddress.getDeliveryAddress(Preferences.getStringPreference(getApplicationContext(), "id"));
        deliveryAddressResponseCall.enqueue(new retrofit2.Callback<DeliveryAddressResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeliveryAddressResponse> call, @NonNull Response<DeliveryAddressResponse> response) {
                progressBarSelectedAddress.setVisibility(View.GONE);
                DeliveryAddressResponse deliveryAddressResponse = response.body();
                if (deliveryAddressResponse != null && deliveryAddressResponse.isSuccess()) {
                    Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", true);
                    Preferences.setStringPreference(getApplicationContext(), "address_id", deliveryAddressResponse.getId());
                    Preferences.setStringPreference(getApplicationContext(), "address_type", deliveryAddressResponse.getType());
                    Preferences.setStringPreference(getApplicationContext(), "address_house_flat_number", deliveryAddressResponse.getHouseFlatNumber());
                    Preferences.setStringPreference(getApplicationContext(), "address_landmark", deliveryAddressResponse.getLandmark());
                    Preferences.setStringPreference(getApplicationContext(), "address_contact_details", deliveryAddressResponse.getContactDetails());
                    Preferences.setStringPreference(getApplicationContext(), "address_address", deliveryAddressResponse.getAddress());
                    Preferences.setStringPreference(getApplicationContext(), "address_latitude", deliveryAddressResponse.getLatitude());
                    Preferences.setStringPreference(getApplicationContext(), "address_longitude", deliveryAddressResponse.getLongitude());
                    textSelectedAddress.setText(String.format("%s, %s", deliveryAddressResponse.getHouseFlatNumber(), deliveryAddressResponse.getAddress()));
                    textSelectedAddress.setVisibility(View.VISIBLE);
                    // The slider and the later sections load only after the coordinates are saved.
                    // On failure the chain stops here, and the flag stays false so that onResume
                    // retries.
                    getSlider();
                } else {
                    textSelectedAddress.setText(getString(R.string.an_error_occurred));
                    textSelectedAddress.setVisibility(View.VISIBLE);
                    Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeliveryAddressResponse> call, @NonNull Throwable t) {
                progressBarSelectedAddress.setVisibility(View.GONE);
                textSelectedAddress.setText(getString(R.string.an_error_occurred));
                textSelectedAddress.setVisibility(View.VISIBLE);
                Preferences.setBooleanPreference(getApplicationContext(), "is_selected_location_loaded", false);
            }
        });
    }

    /**
     * Asks for confirmation, then clears the server-side push token. A local sign-out happens only
     * after that request succeeds.
     */
    @OnClick(R.id.layout_sign_out)
    void onSignOutClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("SIGN OUT!");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setPositiveButton("SIGN OUT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Internet.isConnected(getApplicationContext())) {
                    clearToken();
                } else {
                    final NoInternetDialog noInternetDialog = new NoInternetDialog();
                    noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                        @Override
                        public void onRetry(Dialog dialog) {
                            if (Internet.isConnected(getApplicationContext())) {
                                dialog.dismiss();
                                clearToken();
                            }
                        }
                    });
                    noInternetDialog.show(MainActivity.this);
                }
            }
        });
        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * The profile tab at the bottom opens the side drawer instead of a separate screen.
     */
    @OnClick(R.id.layout_menu_profile)
    void onMenuProfileClick() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.layout_orders)
    void onMenuOrdersClick() {
        startActivity(new Intent(getApplicationContext(), OrdersActivity.class));
    }

    @OnClick(R.id.layout_profile)
    void onProfileClick() {
        startActivity(new Intent(getApplicationContext(), EditProfileActivity.class));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_address_book)
    void onAddressBookClicked() {
        startActivity(new Intent(getApplicationContext(), AddressBookActivity.class));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_manage_payments)
    void onManagePaymentsClicked() {
        startActivity(new Intent(getApplicationContext(), ManagePaymentActivity.class));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_party_order)
    void onPartyOrderClick() {
        startActivity(new Intent(getApplicationContext(), PartyOrderActivity.class));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_appearance)
    void onAppearanceClick() {
        startActivity(new Intent(getApplicationContext(), AppearanceActivity.class));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_customer_support)
    void onCustomerSupportClick() {
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        intent.putExtra("title", "Customer Support");
        intent.putExtra("chatType", "2");
        startActivity(intent);
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.layout_search)
    void onLayoutSearchClick() {
        startActivity(new Intent(getApplicationContext(), SearchActivity.class));
    }

    @OnClick(R.id.layout_cart)
    void onCartClick() {
        startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    /**
     * Keeps the bottom tabs in step with the drawer: open highlights Profile, and closed
     * highlights Home. It is added on every successful sign-in.
     */
    private void initBottomNavAndNavDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                textProfile.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                imageProfile.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorTextHighlighted), PorterDuff.Mode.SRC_IN);
                textHome.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                imageHome.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                textProfile.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                imageProfile.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorTextSecondary), PorterDuff.Mode.SRC_IN);
                textHome.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                imageHome.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorTextHighlighted), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Fills the drawer header from preferences. Values that are null, empty or "N/A" are skipped,
     * so the view keeps whatever it showed before.
     */
    private void loadProfileDetails() {
        String firstName = Preferences.getStringPreference(getApplicationContext(), "first_name");
        String lastName = Preferences.getStringPreference(getApplicationContext(), "last_name");
        String name = "N/A";
        // The name is the first name, plus the last name when both exist. A missing first name
        // shows "N/A" even if a last name is stored.
        if (firstName != null && !firstName.isEmpty() && !firstName.equals("N/A")) {
            name = "".concat(firstName);
            if (lastName != null && !lastName.isEmpty() && !lastName.equals("N/A")) {
                name = name.concat(" ").concat(lastName);
            }
        }
        textUsername.setText(name);
        String mobile = Preferences.getStringPreference(getApplicationContext(), "mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals("N/A")) {
            textMobile.setText(mobile);
        }
        String email = Preferences.getStringPreference(getApplicationContext(), "email");
        if (email != null && !email.isEmpty() && !email.equals("N/A")) {
            textEmail.setText(email);
        }
        String profilePicture = Preferences.getStringPreference(getApplicationContext(), "profile_picture");
        if (profilePicture != null && !profilePicture.isEmpty() && !profilePicture.equals("N/A")) {
            Picasso.get().load(profilePicture).noFade().into(imageProfilePicture);
        }
    }

    @Override
    protected void onResume() {
        // Every resume reruns sign-in and the load chain, so the screen reflects changes made on
        // other screens, such as a new address or cart changes.
        super.onResume();
        isActivityPaused = false;
        if (Internet.isConnected(getApplicationContext())) {
            loadProfileDetails();
            // Skipped on the first resume, because the sign-in that follows already loads the
            // address.
            if (isActivityStarted && !Preferences.getBooleanPreference(getApplicationContext(), "is_selected_location_loaded")) {
                loadSelectedDeliveryAddress();
            }
            // Replays the remembered card tap, so the open trending sheet rebinds with the current
            // cart quantities.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                layoutTrendingItem.performClick();
            }
            isActivityStarted = true;
        }
        updateCartCounterBubble();
        // When the flag is set, one resume skips the reload, and the flag is then cleared.
        if (!isVideoDialogDisplayed) {
            if (Internet.isConnected(getApplicationContext())) {
                initActivity();
            } else {
                final NoInternetDialog noInternetDialog = new NoInternetDialog();
                noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                    @Override
                    public void onRetry(Dialog dialog) {
                        if (Internet.isConnected(getApplicationContext())) {
                            dialog.dismiss();
                            initActivity();
                        }
                    }
                });
                noInternetDialog.setCancelable(false);
                noInternetDialog.show(MainActivity.this);
            }
        } else {
            isVideoDialogDisplayed = false;
        }
        // A changed appearance preference restarts the activity with the same intent. The fade
        // replaces the default transition, and onCreate picks the night mode again.
        if (currentAppearance != Preferences.getIntPreference(getApplicationContext(), "appearance")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * First content link of the load chain, and the target of pull-to-refresh. It starts the
     * spinner, fills the slider for the stored coordinates, and always continues with
     * getTrendingProducts.
     */
    private void getSlider() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        ApiService getEateryPageService = ApiClient.getClient().create(ApiService.class);
        final Call<RestaurantsResponse> restaurantsResponseCall = getEateryPageService.getSlider(Preferences.getStringPreference(getApplicationContext(), "address_latitude"),
                Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
        restaurantsResponseCall.enqueue(new retrofit2.Callback<RestaurantsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RestaurantsResponse> call, @NonNull Response<RestaurantsResponse> response) {
                RestaurantsResponse restaurantsResponse = response.body();
                if (restaurantsResponse != null) {
                    if (restaurantsResponse.getRestaurants() != null && restaurantsResponse.getRestaurants().size() > 0) {
                        // Removing the listener before adding it keeps repeated refreshes from
                        // registering it several times.
                        sliderViewPager.removeOnPageChangeListener(onPageChangeListener);
                        sliderViewPager.addOnPageChangeListener(onPageChangeListener);
                        sliderPagerAdapter = new SliderPagerAdapter(restaurantsResponse.getRestaurants());
                        sliderViewPager.setAdapter(sliderPagerAdapter);
                        // Called by hand, so the page already showing gets the same setup as a
                        // page reached by swiping.
                        onPageChangeListener.onPageSelected(sliderViewPager.getCurrentItem());
                        sliderViewPager.setVisibility(View.VISIBLE);
                    } else {
                        sliderViewPager.setVisibility(View.GONE);
                    }
                } else {
                    sliderViewPager.setVisibility(View.GONE);
                }
                // Runs after both outcomes, so the chain continues even when the slider is hidden.
                getTrendingProducts();
            }

            @Override
            public void onFailure(@NonNull Call<RestaurantsResponse> call, @NonNull Throwable t) {
                sliderViewPager.setVisibility(View.GONE);
                getTrendingProducts();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPaused = true;
    }

    /**
     * Declared here instead of with the other bound views, but ButterKnife binds it in onCreate
     * all the same.
     */
    @BindView(R.id.slider_view_pager)
    ViewPager sliderViewPager;
    SliderPagerAdapter sliderPagerAdapter;

    /**
     * Carousel look: the 70sdp side padding with clipToPadding off lets neighbouring pages show at
     * both edges, and the transformer scales them down.
     */
    private void initSliderViewPager() {
        sliderViewPager.setPageTransformer(true, new CarouselEffectTransformer(getApplicationContext()));
        sliderViewPager.setClipToPadding(false);
        sliderViewPager.setPadding(getResources().getDimensionPixelSize(R.dimen._70sdp), 0, getResources().getDimensionPixelSize(R.dimen._70sdp), 0);
        sliderViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen._10sdp));
    }

    /**
     * Shrinks and pulls in pages according to how far their centre is from the pager's centre, and
     * raises the centred page above its neighbours.
     */
    private static class CarouselEffectTransformer implements ViewPager.PageTransformer {
        private final int maxTranslateOffsetX;
        private ViewPager viewPager;

        CarouselEffectTransformer(Context context) {
            this.maxTranslateOffsetX = dp2px(context);
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            // The pager is taken from the first transformed page's parent and cached, because
            // every page shares the same parent.
            if (viewPager == null) {
                viewPager = (ViewPager) view.getParent();
            }
            // For example, with a pager width of 1000 and a page centred at 1300, offsetX is 800
            // and offsetRate is 800 × 0.38 / 1000 = 0.304. The scale becomes 0.696, and at density
            // 2 the translation is −360 × 0.304 ≈ −109 px, pulling the page toward the centre.
            int leftInScreen = view.getLeft() - viewPager.getScrollX();
            int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
            int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
            float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
            float scaleFactor = 1 - Math.abs(offsetRate);
            // A page more than about 2.6 pager widths away would get a scale of zero or less, so
            // it keeps its last transform.
            if (scaleFactor > 0) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setTranslationX(-maxTranslateOffsetX * offsetRate);
            }
            // Elevation equals the scale, so the centred page, at 1.0, draws above the shrunken
            // neighbours.
            ViewCompat.setElevation(view, scaleFactor);
        }

        /**
         * Converts 180 dp to pixels, with the +0.5 rounding the cast to int. For example, density
         * 2.75 gives 495.5, which becomes 495.
         */
        private int dp2px(Context context) {
            return (int) (180 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * Pager adapter for the slider. Each page is tagged with its position string, so that the page
     * listener can find it with findViewWithTag.
     */
    private class SliderPagerAdapter extends PagerAdapter {
        private final List<RestaurantsResponse.Restaurant> restaurants;

        public List<RestaurantsResponse.Restaurant> getRestaurants() {
            return restaurants;
        }

        SliderPagerAdapter(List<RestaurantsResponse.Restaurant> restaurants) {
            this.restaurants = restaurants;
        }

        @Override
        public int getCount() {
            return restaurants.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_slider_item_container, container, false);
            // This tag is the only link between a position and its page view that onPageSelected
            // uses.
            view.setTag(String.valueOf(position));
            if (restaurants.get(position).getSliderImage() != null && !restaurants.get(position).getSliderImage().isEmpty()) {
                Picasso.get().load(restaurants.get(position).getSliderImage()).noFade().into((RoundedImageView) view.findViewById(R.id.image_slider), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        view.findViewById(R.id.image_place_holder).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Do nothing
                    }
                });
            }
            PlayerView exoPlayerView = view.findViewById(R.id.exoPlayerView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clips the player view to a rounded rectangle with an 8sdp radius. View outlines
                // exist only from API 21, which explains the version check.
                exoPlayerView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelSize(R.dimen._8sdp));
                    }
                });
                exoPlayerView.setClipToOutline(true);
            }
            if (restaurants.get(position).getSliderTitle() != null && !restaurants.get(position).getSliderTitle().isEmpty()) {
                ((TextView) view.findViewById(R.id.text_title)).setText(restaurants.get(position).getSliderTitle());
            } else {
                view.findViewById(R.id.text_title).setVisibility(View.GONE);
            }
            if (restaurants.get(position).getSliderDescription() != null && !restaurants.get(position).getSliderDescription().isEmpty()) {
                ((TextView) view.findViewById(R.id.text_short_description)).setText(restaurants.get(position).getSliderDescription());
            } else {
                view.findViewById(R.id.text_short_description).setVisibility(View.GONE);
            }
            // Tapping a slide opens that restaurant's details. The position is captured when the
            // page is created.
            view.findViewById(R.id.layoutSlider).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
                    intent.putExtra("restaurant", restaurants.get(position));
                    startActivity(intent);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        /**
         * instantiateItem returns the page view itself, so the key is compared by identity.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Handles slide changes. It resets the previous video slide's progress bar and image, then
     * finds the new page by its tag and shows a progress bar when the slide has a video URL.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // These fields hold the last video slide's views. They are null until a video slide
            // has been selected.
            if (progressBarSliderItem != null) {
                progressBarSliderItem.setVisibility(View.GONE);
            }
            if (imageSliderItem != null) {
                imageSliderItem.setVisibility(View.VISIBLE);
            }
            if (sliderPagerAdapter.getRestaurants().get(position).getVideo() != null && !sliderPagerAdapter.getRestaurants().get(position).getVideo().trim().isEmpty()) {
                // The lookup can return null when the page has not been created yet, and then
                // nothing is changed.
                View view = sliderViewPager.findViewWithTag(String.valueOf(position));
                if (view != null) {
                    progressBarSliderItem = view.findViewById(R.id.progress_bar);
                    imageSliderItem = view.findViewById(R.id.image_slider);
                    Uri videoUri = Uri.parse(sliderPagerAdapter.getRestaurants().get(position).getVideo());
                    MediaItem mediaItem = MediaItem.fromUri(videoUri);
                    progressBarSliderItem.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    };
    private ProgressBar progressBarSliderItem;
    private ImageView imageSliderItem;

    /**
     * Third link of the load chain. It fills the collection cards for the stored coordinates and
     * always continues with getNearestRestaurants.
     */
    private void getCollections() {
        collectionsRecyclerView.setVisibility(View.GONE);
        collectionsRecyclerView.setNestedScrollingEnabled(false);
        // The decoration is added only once, because repeated refreshes call this method again.
        if (collectionsRecyclerView.getItemDecorationCount() == 0) {
            collectionsRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen._6sdp)));
        }
        ApiService collectionsAPI = ApiClient.getClient().create(ApiService.class);
        collectionsAPI.getCollections(Preferences.getStringPreference(getApplicationContext(), "address_latitude"),
                Preferences.getStringPreference(getApplicationContext(), "address_longitude")).enqueue(new Callback<CollectionsResponse>() {
            @Override
            public void onResponse(Call<CollectionsResponse> call, @NonNull Response<CollectionsResponse> response) {
                CollectionsResponse collectionsResponse = response.body();
                if (collectionsResponse != null) {
                    if (collectionsResponse.getTitle() != null && !collectionsResponse.getTitle().trim().isEmpty()) {
                        textCollectionsLabel.setText(collectionsResponse.getTitle());
                    } else {
                        textCollectionsLabel.setText(getString(R.string.collections));
                    }
                    if (collectionsResponse.getCollections() != null && collectionsResponse.getCollections().size() > 0) {
                        collectionsRecyclerView.setAdapter(new CollectionsAdapter(collectionsResponse.getCollections()));
                        collectionsRecyclerView.setVisibility(View.VISIBLE);
                        textCollectionsLabel.setVisibility(View.VISIBLE);
                    } else {
                        collectionsRecyclerView.setVisibility(View.GONE);
                        textCollectionsLabel.setVisibility(View.GONE);
                    }
                } else {
                    collectionsRecyclerView.setVisibility(View.GONE);
                    textCollectionsLabel.setVisibility(View.GONE);
                }
                getNearestRestaurants();
            }

            @Override
            public void onFailure(Call<CollectionsResponse> call, @NonNull Throwable t) {
                collectionsRecyclerView.setVisibility(View.GONE);
                textCollectionsLabel.setVisibility(View.GONE);
                getNearestRestaurants();
            }
        });
    }

    /**
     * Gives equal gaps around list items, including the outer edges. The spacing goes on the
     * leading side of every item and on the trailing side only for the last one.
     */
    private static class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
        static final int HORIZONTAL = 0;
        @SuppressWarnings("unused")
        static final int VERTICAL = 1;
        private final int spacing;
        private int displayMode;

        EqualSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
            // The mode starts as HORIZONTAL. resolveDisplayMode, which asks the layout manager,
            // runs only when displayMode is -1.
            this.displayMode = HORIZONTAL;
        }

        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            // Takes the adapter position and item count from RecyclerView, so that it can tell
            // when an item is the last one.
            int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
            int itemCount = state.getItemCount();
            setSpacingForDirection(outRect, parent.getLayoutManager(), itemPosition, itemCount);
        }

        private void setSpacingForDirection(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
            if (displayMode == -1) {
                displayMode = resolveDisplayMode(layoutManager);
            }
            switch (displayMode) {
                case HORIZONTAL:
                    // For example, with 3 items and 6 px spacing, the left offsets are 6, 6 and 6
                    // and only the third item gets a right offset of 6, so every gap and both
                    // edges are 6 px.
                    outRect.left = spacing;
                    outRect.right = position == itemCount - 1 ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                    break;
                // The vertical version of the same rule: each item gets a top gap, and only the
                // last item gets a bottom gap.
                case VERTICAL:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.top = spacing;
                    outRect.bottom = position == itemCount - 1 ? spacing : 0;
                    break;
            }
        }

        /**
         * Chooses the mode from the layout manager's scroll direction.
         */
        private int resolveDisplayMode(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return HORIZONTAL;
            }
            return VERTICAL;
        }

    }

    /**
     * Binds the collection cards. Tapping one opens CollectionsActivity with the collection object
     * as the "collection" extra.
     */
    private class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder> {
        final List<CollectionsResponse.Collection> collections;

        CollectionsAdapter(List<CollectionsResponse.Collection> collections) {
            this.collections = collections;
        }

        class CollectionViewHolder extends RecyclerView.ViewHolder {
            final RoundedImageView imageCollection;
            final ImageView imagePlaceHolder;
            final TextView textCollectionName;
            final ConstraintLayout layoutCollectionItem;

            CollectionViewHolder(View view) {
                super(view);
                imageCollection = view.findViewById(R.id.image_product);
                imagePlaceHolder = view.findViewById(R.id.image_place_holder);
                textCollectionName = view.findViewById(R.id.text_collection_name);
                layoutCollectionItem = view.findViewById(R.id.layout_collection_item);
            }
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }

        @NonNull
        @Override
        public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CollectionViewHolder collectionViewHolder, int position) {
            // The placeholder shows until this collection's image loads; with none, a recycled
            // card's earlier image is cleared.
            collectionViewHolder.imagePlaceHolder.setVisibility(View.VISIBLE);
            if (collections.get(collectionViewHolder.getAdapterPosition()).getImage() != null && !collections.get(collectionViewHolder.getAdapterPosition()).getImage().isEmpty()) {
                Picasso.get().load(collections.get(collectionViewHolder.getAdapterPosition()).getImage()).noFade().into(collectionViewHolder.imageCollection, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        collectionViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } else {
                Picasso.get().cancelRequest(collectionViewHolder.imageCollection);
                collectionViewHolder.imageCollection.setImageDrawable(null);
            }
            if (collections.get(collectionViewHolder.getAdapterPosition()).getTitle() != null && !collections.get(collectionViewHolder.getAdapterPosition()).getTitle().isEmpty()) {
                collectionViewHolder.textCollectionName.setText(collections.get(collectionViewHolder.getAdapterPosition()).getTitle());
            } else {
                // A missing title shows "-", so the card keeps its height.
                collectionViewHolder.textCollectionName.setText("-");
            }
            collectionViewHolder.layoutCollectionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                    intent.putExtra("collection", collections.get(collectionViewHolder.getAdapterPosition()));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the current Firebase messaging token with the stored user id, so the server can push
     * to this device. Every result is ignored.
     */
    private void updateUserToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) {
                // Do nothing
            } else {
                ApiService updateTokenAPI = ApiClient.getClient().create(ApiService.class);
                final Call<GeneralResponse> generalResponseCall = updateTokenAPI.updateUserToken(task.getResult(), Preferences.getStringPreference(getApplicationContext(), "id"));
                generalResponseCall.enqueue(new retrofit2.Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                        // Do nothing
                    }

                    @Override
                    public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                        // Do nothing
                    }
                });
            }
        });
    }

    /**
     * Signs out by sending an empty token for the user. Local data is wiped only when the server
     * confirms. Otherwise a toast asks the user to try again.
     */
    private void clearToken() {
        ApiService clearTokenAPI = ApiClient.getClient().create(ApiService.class);
        final Call<GeneralResponse> generalResponseCall = clearTokenAPI.updateUserToken("", Preferences.getStringPreference(getApplicationContext(), "id"));
        generalResponseCall.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                GeneralResponse generalResponse = response.body();
                if (generalResponse != null) {
                    if (generalResponse.isSuccess()) {
                        // The appearance choice is read before the preferences are cleared and
                        // written back afterwards, so the theme survives sign-out.
                        int appearanceMode = Preferences.getIntPreference(getApplicationContext(), "appearance");
                        Preferences.clear(getApplicationContext());
                        Preferences.setIntPreference(getApplicationContext(), "appearance", appearanceMode);
                        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                        databaseHandler.clearCart();
                        // Also signs out of the Facebook login SDK when a session is active.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                        Intent intent = new Intent(getApplicationContext(), ChooseSignInActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of
                        // the back stack, so Back cannot return to the signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, "Unable to sign out, please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Unable to sign out, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                Toast.makeText(MainActivity.this, "Unable to sign out, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the number of cart lines, not the total quantity, on the toolbar bubble. An empty cart
     * hides it.
     */
    private void updateCartCounterBubble() {
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(getApplicationContext());
        }
        int cartItems = databaseHandler.getAllCartItems().size();
        if (cartItems > 0) {
            textCartCounterBubble.setText(String.valueOf(cartItems));
            textCartCounterBubble.setVisibility(View.VISIBLE);
        } else {
            textCartCounterBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the about page in an external browser after closing the drawer. The two handlers below
     * follow the same pattern.
     */
    @OnClick(R.id.layout_about_us)
    void onAboutUsClicked() {
        drawerLayout.closeDrawers();
        Intent aboutUsIntent = new Intent(Intent.ACTION_VIEW);
        aboutUsIntent.setData(Uri.parse("https://mealo.example"));
        startActivity(aboutUsIntent);
    }

    @OnClick(R.id.layout_terms_of_service)
    void onTermsOfServiceClicked() {
        drawerLayout.closeDrawers();
        Intent termsOfServiceIntent = new Intent(Intent.ACTION_VIEW);
        termsOfServiceIntent.setData(Uri.parse("https://mealo.example/terms.html"));
        startActivity(termsOfServiceIntent);
    }

    @OnClick(R.id.layout_privacy_policy)
    void onPrivacyPolicyClicked() {
        drawerLayout.closeDrawers();
        Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW);
        privacyPolicyIntent.setData(Uri.parse("https://mealo.example/privacy_policy.html"));
        startActivity(privacyPolicyIntent);
    }

    /**
     * Only the notification request is handled. A denial shows a toast, and an empty result array,
     * which means the request was interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PUSH_NOTIFICATION) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Notification Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
