/*
 * Runs a dish or restaurant search against the server for the text in the search field and lists
 * the results, with the selected tab deciding which search is used. Typing is debounced: each edit
 * cancels the pending Timer, and once the text has at least three characters a new search is
 * scheduled 500 ms later and handed back to the UI thread. Voice input writes into the same field,
 * so it reaches the server by the same path. Both searches post the saved address coordinates with
 * the query, then either install a fresh adapter or show an error line. Dish rows read and write
 * the local cart database and call initBottomCart after each successful write to keep the bottom
 * cart bar current. onResume rebuilds that bar and rebinds the rows, because other screens can
 * change the cart.
 */
package in.renraren.app;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.renraren.app.models.CartItem;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.models.SearchDishResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.PermissionDialog;
import in.renraren.app.utilities.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own speech RecognitionListener. Of the callbacks below, only onError and
 * onResults act; the others are left empty.
 */
public class SearchActivity extends AppCompatActivity implements RecognitionListener {
    /**
     * Passed with the microphone permission request and matched again in
     * onRequestPermissionsResult, so only that request's answer opens the listening dialog.
     */
    private final static int REQUEST_CODE_RECORD_PERMISSION = 1000;
    /**
     * Tab ids. currentSearchTab holds one of them and is read when a debounced search fires, not
     * when it is scheduled, so switching tabs inside the 500 ms window sends the text to the newly
     * chosen search.
     */
    private static final int SEARCH_TAB_DISH = 1;
    private static final int SEARCH_TAB_RESTAURANT = 2;
    private int currentSearchTab = SEARCH_TAB_DISH;
    /**
     * The dialog, the intent and the recognizer are built together on first use in
     * showListeningDialog and reused afterwards. speechRecognizer stays null until then, which is
     * why onDestroy checks it.
     */
    private AlertDialog listeningDialog;
    private Intent speechIntent;
    private SpeechRecognizer speechRecognizer;
    /**
     * The pending debounce. Only the most recent Timer is kept, and every text change cancels it
     * before afterTextChanged decides whether to create another.
     */
    private Timer timer;
    @BindView(R.id.search_result_recycler_view)
    RecyclerView searchResultRecyclerView;
    @BindView(R.id.input_search)
    EditText inputSearch;
    @BindView(R.id.text_dish)
    TextView textDish;
    @BindView(R.id.view_line_dish)
    View viewLineDish;
    @BindView(R.id.text_restaurants)
    TextView textRestaurants;
    @BindView(R.id.view_line_restaurants)
    View viewLineRestaurants;
    @BindView(R.id.progress_bar_search)
    ProgressBar progressBarSearch;
    @BindView(R.id.text_search_error)
    TextView textSearchError;
    @BindView(R.id.layout_bottom_cart)
    LinearLayout layoutBottomCart;
    @BindView(R.id.text_total_cart_items)
    TextView textTotalCartItems;
    @BindView(R.id.text_cart_total_amount)
    TextView textCartTotalAmount;
    /**
     * The loading runnables are kept in fields and always run through runOnUiThread, so either
     * call site may be used from any thread.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressBarSearch.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressBarSearch.setVisibility(View.GONE);
        }
    };
    /**
     * initBottomCart posts this with a 200 ms delay, and onStop removes it. removeCallbacks
     * matches by instance, so posting and removing must use this same object.
     */
    private final Runnable bottomCartVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            layoutBottomCart.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable it
     * posts runs on the main looper, where touching views is allowed.
     */
    private final Handler bottomCartVisibilityHandler = new Handler();
    /**
     * The local cart store, created in onCreate. initBottomCart, the dish rows' plus and minus
     * buttons and the bind step all read or write it.
     */
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before any @BindView field is touched, including the one in
        // setCurrentSearchTab on the next line.
        ButterKnife.bind(this);
        // The field is still empty at this point, so this only colours and underlines the dish
        // tab; no search is started.
        setCurrentSearchTab(SEARCH_TAB_DISH);
        databaseHandler = new DatabaseHandler(getApplicationContext());
        searchResultRecyclerView.setNestedScrollingEnabled(false);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke cancels the pending search before afterTextChanged runs, so only
                // an edit followed by 500 ms without further typing reaches the server.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Blank text clears the list below. Non-blank text of one or two characters
                // schedules nothing, so the previous results stay on screen. The length test
                // counts the untrimmed text: " ab" has three characters, so it schedules a search,
                // and search_data is sent as " ab".
                if (!s.toString().trim().isEmpty()) {
                    if (s.toString().length() >= 3) {
                        // A cancelled java.util.Timer refuses new tasks, so each scheduled search
                        // needs a new Timer, and with it a new background thread.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the Timer's own thread. The search methods
                                // touch views and read the EditText, so they are moved to the main
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When offline, the debounced search does nothing at all:
                                        // no message is shown and the earlier results stay.
                                        if (Internet.isConnected(getApplicationContext())) {
                                            if (currentSearchTab == SEARCH_TAB_DISH) {
                                                searchDish();
                                            } else {
                                                searchRestaurants();
                                            }
                                        }
                                    }
                                });
                            }
                        }, 500);
                    }
                } else {
                    searchResultRecyclerView.setVisibility(View.GONE);
                    // Dropping the adapter also means onResume finds nothing to refresh until the
                    // next search installs a new one.
                    searchResultRecyclerView.setAdapter(null);
                }
            }
        });
        inputSearch.requestFocus();
        // The keyboard is opened together with the focus so the user can type at once;
        // toggleSoftKeyboard(true) toggles its state rather than forcing it.
        toggleSoftKeyboard(true);
        findViewById(R.id.imageMic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 the microphone permission is granted at install time, so the dialog
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(SearchActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // An explanatory dialog comes first, and the system permission prompt is
                        // shown only after the user proceeds. The answer arrives in
                        // onRequestPermissionsResult under REQUEST_CODE_RECORD_PERMISSION.
                        PermissionDialog permissionDialog = new PermissionDialog();
                        permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
                            @Override
                            public void onProceed() {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_PERMISSION);
                            }
                        });
                        permissionDialog.show(SearchActivity.this, "Allow this app to access your microphone in order to search using your voice. Kindly grant this record audio permission in next dialog.", R.drawable.microphone);
                    } else {
                        showListeningDialog();
                    }
                } else {
                    showListeningDialog();
                }
            }
        });
    }

    private void showListeningDialog() {
        // The first call builds the dialog, the intent and the recognizer; later calls skip this
        // block and only show the dialog and start listening again.
        if (listeningDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // With a non-null root, inflate attaches the layout to the throwaway ConstraintLayout
            // and returns that wrapper. The wrapper becomes the dialog's view, and findViewById
            // still reaches the cancel text inside it.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_listening_dialog, new ConstraintLayout(getApplicationContext()));
            builder.setView(dialogView);
            listeningDialog = builder.create();
            listeningDialog.cancel();
            dialogView.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every dismissal, whether from this button, the back key, onError or
                    // onResults, runs the dismiss listener below, which stops the recognizer.
                    listeningDialog.dismiss();
                }
            });
            // A transparent window background leaves only the inflated layout's own drawing
            // visible around the dialog content.
            if (listeningDialog.getWindow() != null) {
                listeningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            listeningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Stopping here ends audio capture whenever the dialog goes away, even if no
                    // result has arrived yet.
                    speechRecognizer.stopListening();
                }
            });
            // A free-form language model with the "en-IN" language tag. The minimum-length extra
            // asks the recognizer for at least 3000 ms of input; recognizers may treat these
            // extras only as hints.
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
            speechIntent.putExtra(RecognizerIntent.EXTRA_WEB_SEARCH_ONLY, false);
            speechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L);
            // The recognizer is bound to this activity, and its results and errors come back
            // through the RecognitionListener methods below, on the main thread.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
        // The keyboard is hidden on every call, not only the first, so it never covers the dialog.
        // Listening starts only after the dialog is showing.
        toggleSoftKeyboard(false);
        listeningDialog.show();
        speechRecognizer.startListening(speechIntent);
    }

    /**
     * No level meter, partial text or readiness cue is shown; the dialog stays static until
     * onResults or onError.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        // The isShowing guard makes a later error, arriving after the dialog is already gone, do
        // nothing.
        if (listeningDialog.isShowing()) {
            listeningDialog.dismiss();
            speechRecognizer.stopListening();
        }
    }

    @Override
    public void onResults(Bundle results) {
        // A missing or empty list leaves the builder empty, so the field is cleared. The
        // TextWatcher then sees blank text and hides the list.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        StringBuilder result = new StringBuilder();
        // The recognizer lists its alternative hypotheses for the one phrase, best first.
        if (matches != null && !matches.isEmpty()) {
            result.append(matches.get(0));
        }
        // setText fires the TextWatcher, so a spoken phrase of three or more characters starts the
        // same debounced search as typing. Putting the cursor at the end lets the user keep typing
        // after the spoken words.
        inputSearch.setText(result.toString().trim());
        inputSearch.setSelection(result.toString().trim().length());
        // Stopping before dismissing ends capture even if the dialog has already been dismissed;
        // the dismiss listener would otherwise stop it again.
        speechRecognizer.stopListening();
        if (listeningDialog.isShowing()) {
            listeningDialog.dismiss();
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which happens when the request is interrupted, is ignored.
        // Only index 0 is read because a single permission was requested.
        if (requestCode == REQUEST_CODE_RECORD_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showListeningDialog();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume because the cart can change on CartActivity or a product screen
        // while this one is hidden.
        initBottomCart();
        // The cart may have changed on its own screen: the rows show its quantities again.
        if (searchResultRecyclerView.getAdapter() != null) {
            searchResultRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @OnClick(R.id.text_restaurants)
    void onRestaurantsClick() {
        // A tap on the tab that is already active does nothing, so it does not repeat the search.
        if (currentSearchTab != SEARCH_TAB_RESTAURANT) {
            setCurrentSearchTab(SEARCH_TAB_RESTAURANT);
        }
    }

    @OnClick(R.id.text_dish)
    void onDishClick() {
        if (currentSearchTab != SEARCH_TAB_DISH) {
            setCurrentSearchTab(SEARCH_TAB_DISH);
        }
    }

    /**
     * Updates currentSearchTab, highlights the chosen tab's label and underline, and resets the
     * other tab's. If the field is not blank, the old results and error are hidden and the other
     * search runs at once, with no debounce and no three-character minimum: tapping Restaurants
     * with "ab" typed searches for "ab". When offline, the list just stays hidden.
     */
    private void setCurrentSearchTab(int tab) {
        currentSearchTab = tab;
        if (tab == SEARCH_TAB_RESTAURANT) {
            textDish.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            viewLineDish.setVisibility(View.GONE);
            textRestaurants.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
            viewLineRestaurants.setVisibility(View.VISIBLE);
            if (!inputSearch.getText().toString().trim().isEmpty()) {
                searchResultRecyclerView.setVisibility(View.GONE);
                textSearchError.setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    searchRestaurants();
                }
            }
        } else if (tab == SEARCH_TAB_DISH) {
            textRestaurants.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            viewLineRestaurants.setVisibility(View.GONE);
            textDish.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
            viewLineDish.setVisibility(View.VISIBLE);
            if (!inputSearch.getText().toString().trim().isEmpty()) {
                searchResultRecyclerView.setVisibility(View.GONE);
                textSearchError.setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    searchDish();
                }
            }
        }
    }

    /**
     * Shows or hides the soft keyboard for the focused view.
     */
    private void toggleSoftKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // toggleSoftInput flips the current state, so it shows the keyboard only if it is
            // hidden at that moment.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            // Hiding needs the window token of the focused view; when nothing has focus, the
            // keyboard is left as it is.
            View view = this.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        // The back arrow also goes through here.
        toggleSoftKeyboard(false);
        super.onBackPressed();
    }

    /**
     * Posts latitude and longitude from the saved address preferences together with the raw,
     * untrimmed field text. With Retrofit on Android, the callbacks run on the main thread.
     * Earlier calls are not cancelled, so whichever response arrives last fills the list.
     */
    private void searchRestaurants() {
        showSearchLoading();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("latitude", Preferences.getStringPreference(getApplicationContext(), "address_latitude"));
        postParams.put("longitude", Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
        postParams.put("search_data", inputSearch.getText().toString());
        // A service proxy is created for each search from the shared client.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<RestaurantsResponse> searchRestaurant = apiService.searchRestaurant(postParams);
        searchRestaurant.enqueue(new Callback<RestaurantsResponse>() {
            @Override
            public void onResponse(Call<RestaurantsResponse> call, Response<RestaurantsResponse> response) {
                hideSearchLoading();
                // Retrofit gives a null body for non-2xx responses and for an empty body; both
                // count as a server error. A body with a null or empty list shows the not-found
                // text instead.
                RestaurantsResponse restaurantsResponse = response.body();
                if (restaurantsResponse != null) {
                    if (restaurantsResponse.getRestaurants() != null && restaurantsResponse.getRestaurants().size() > 0) {
                        textSearchError.setVisibility(View.GONE);
                        searchResultRecyclerView.setAdapter(new EateriesAdapter(restaurantsResponse.getRestaurants()));
                        searchResultRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        textSearchError.setText(getString(R.string.we_can_t_seem_to_find_any_product_that_match_your_search_keyword));
                        searchResultRecyclerView.setVisibility(View.GONE);
                        textSearchError.setVisibility(View.VISIBLE);
                    }
                } else {
                    textSearchError.setText("The server encountered an error");
                    searchResultRecyclerView.setVisibility(View.GONE);
                    textSearchError.setVisibility(View.VISIBLE);
                }
            }

            // Reached on network failures and on responses that cannot be parsed. The spinner is
            // hidden before the error shows, just as in onResponse.
            @Override
            public void onFailure(Call<RestaurantsResponse> call, Throwable t) {
                hideSearchLoading();
                textSearchError.setText("The server encountered an error");
                searchResultRecyclerView.setVisibility(View.GONE);
                textSearchError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works the same way as searchRestaurants but calls the dish endpoint. Its results go into
     * RestaurantsProductsItemsAdapter, whose rows can change the cart directly.
     */
    private void searchDish() {
        showSearchLoading();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("latitude", Preferences.getStringPreference(getApplicationContext(), "address_latitude"));
        postParams.put("longitude", Preferences.getStringPreference(getApplicationContext(), "address_longitude"));
        postParams.put("search_data", inputSearch.getText().toString());
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<SearchDishResponse> searchDish = apiService.searchDish(postParams);
        searchDish.enqueue(new Callback<SearchDishResponse>() {
            @Override
            public void onResponse(Call<SearchDishResponse> call, Response<SearchDishResponse> response) {
                hideSearchLoading();
                SearchDishResponse searchDishResponse = response.body();
                if (searchDishResponse != null) {
                    if (searchDishResponse.getDishes() != null && searchDishResponse.getDishes().size() > 0) {
                        textSearchError.setVisibility(View.GONE);
                        // response.body() returns the same object already checked above, so the
                        // list passed here is the non-empty one.
                        searchResultRecyclerView.setAdapter(new RestaurantsProductsItemsAdapter(response.body().getDishes()));
                        searchResultRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        textSearchError.setText(getString(R.string.we_can_t_seem_to_find_any_product_that_match_your_search_keyword));
                        searchResultRecyclerView.setVisibility(View.GONE);
                        textSearchError.setVisibility(View.VISIBLE);
                    }
                } else {
                    textSearchError.setText("The server encountered an error");
                    searchResultRecyclerView.setVisibility(View.GONE);
                    textSearchError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SearchDishResponse> call, Throwable t) {
                hideSearchLoading();
                textSearchError.setText("The server encountered an error");
                searchResultRecyclerView.setVisibility(View.GONE);
                textSearchError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSearchLoading() {
        // runOnUiThread runs the runnable immediately when called on the main thread, and
        // otherwise posts it to the main thread.
        runOnUiThread(showLoadingRunnable);
    }

    private void hideSearchLoading() {
        runOnUiThread(hideLoadingRunnable);
    }

    @OnClick(R.id.layout_bottom_cart)
    void onViewCartClick() {
        // When the user comes back, onResume refreshes the bar and the row quantities from the
        // database.
        startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    /**
     * Sums the cart and shows the bottom bar; it is called on resume and after every successful
     * cart write in the rows.
     */
    private void initBottomCart() {
        List<CartItem> cartItems = databaseHandler.getAllCartItems();
        if (cartItems.size() > 0) {
            double totalAmount = 0.00;
            for (int i = 0; i < cartItems.size(); i++) {
                // Each row's total is stored as text and parsed here; the bar shows the sum of
                // these totals.
                totalAmount += Double.parseDouble(cartItems.get(i).getTotal());
            }
            // The count is of cart rows, not units. Rows with totals "120.00" and "45.50" show "2
            // items" and "₹165.50" even if one row has quantity 3.
            if (cartItems.size() == 1) {
                textTotalCartItems.setText(String.format("%s item", String.valueOf(cartItems.size())));
            } else {
                textTotalCartItems.setText(String.format("%s items", String.valueOf(cartItems.size())));
            }
            // Locale.US keeps a decimal point in the amount regardless of device locale; the rupee
            // sign is prefixed with no space.
            textCartTotalAmount.setText(String.format("\u20B9%s", String.format(Locale.US, "%.2f", totalAmount)));
            // Appearance is delayed by 200 ms only when the bar is hidden; a bar that is already
            // visible just gets its new texts.
            if (layoutBottomCart.getVisibility() != View.VISIBLE) {
                bottomCartVisibilityHandler.postDelayed(bottomCartVisibilityRunnable, 200);
            }
        } else {
            textTotalCartItems.setText(null);
            textCartTotalAmount.setText(null);
            // An empty cart hides the bar at once and clears both labels.
            layoutBottomCart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Removes a pending appearance so the bar is not shown while stopped; onResume posts it
        // again if it is still needed.
        bottomCartVisibilityHandler.removeCallbacks(bottomCartVisibilityRunnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (speechRecognizer != null) {
            // Releases the recognizer's connection to the speech service. It only exists if the
            // listening dialog was opened at least once.
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    /**
     * Lists restaurant results. Each row fills or hides its texts, loads the restaurant image,
     * greys out closed places, tints the rating star, and opens the restaurant's details when
     * tapped.
     */
    private class EateriesAdapter extends RecyclerView.Adapter<EateriesAdapter.EateryViewHolder> {
        /**
         * The response's list is kept by reference and never changed here.
         */
        final List<RestaurantsResponse.Restaurant> restaurants;

        EateriesAdapter(List<RestaurantsResponse.Restaurant> restaurants) {
            this.restaurants = restaurants;
        }

        @Override
        public EateryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            return new EateryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_eateries_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(final EateryViewHolder eateryViewHolder, int position) {
            // Every lookup uses getAdapterPosition rather than the position argument. When
            // present, the branch is appended: name "Grill" and branch "North" give "Grill
            // (North)". A missing name hides the text view altogether.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getName() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getName().isEmpty()) {
                eateryViewHolder.textName.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getName());
                if (restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName().isEmpty()) {
                    eateryViewHolder.textName.setText(String.format("%s (%s)", eateryViewHolder.textName.getText().toString(), restaurants.get(eateryViewHolder.getAdapterPosition()).getBranchName()));
                }
                eateryViewHolder.textName.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textName.setVisibility(View.GONE);
            }
            // Each optional text is hidden when null or empty, so a recycled row never shows the
            // previous restaurant's text.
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
            // The other-description text and its in-between divider are shown or hidden together.
            // The closed branch further down may replace this text.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription().isEmpty()) {
                eateryViewHolder.textOtherDescription.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getOtherDescription());
                eateryViewHolder.textOtherDescription.setVisibility(View.VISIBLE);
                eateryViewHolder.imageInBetweenDivider.setVisibility(View.VISIBLE);
            } else {
                eateryViewHolder.textOtherDescription.setVisibility(View.GONE);
                eateryViewHolder.imageInBetweenDivider.setVisibility(View.GONE);
            }
            // A recycled row shows its placeholder again until this restaurant's image loads.
            eateryViewHolder.imagePlaceHolder.setVisibility(View.VISIBLE);
            // Picasso loads into the row's ImageView and hides the placeholder on success. Picasso
            // also replaces any earlier request aimed at the same view.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getImage() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getImage().isEmpty()) {
                Picasso.get()
                        .load(restaurants.get(eateryViewHolder.getAdapterPosition()).getImage())
                        .noFade()
                        .into(eateryViewHolder.imageRestaurant, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                eateryViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                            }

                            // A failed load leaves the placeholder visible over the empty image.
                            @Override
                            public void onError(Exception e) {

                            }
                        });
            } else {
                // Cancelling stops a load started for the view's previous restaurant from landing
                // on this row later; the image is then cleared.
                Picasso.get().cancelRequest(eateryViewHolder.imageRestaurant);
                eateryViewHolder.imageRestaurant.setImageDrawable(null);
            }
            // The video icon is always hidden and the image itself is not clickable; only the
            // whole row responds to taps.
            eateryViewHolder.imageVideoIcon.setVisibility(View.GONE);
            eateryViewHolder.imageRestaurant.setOnClickListener(null);
            eateryViewHolder.layoutEateryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSoftKeyboard(false);
                    Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
                    // The restaurant object travels as an extra, so its class must be Parcelable
                    // or Serializable for putExtra to accept it.
                    intent.putExtra("restaurant", restaurants.get(eateryViewHolder.getAdapterPosition()));
                    startActivity(intent);
                }
            });
            // The last row's divider is INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if (eateryViewHolder.getAdapterPosition() == (restaurants.size() - 1)) {
                eateryViewHolder.imageRestaurantDivider.setVisibility(View.INVISIBLE);
            } else {
                eateryViewHolder.imageRestaurantDivider.setVisibility(View.VISIBLE);
            }
            // isOpen "0" greys out the name, rating, descriptions and time, and shows the closed
            // label. Any other value restores the primary colours, which recycled rows need after
            // showing a closed place.
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getIsOpen().equals("0")) {
                eateryViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textRating.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                eateryViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                // A non-blank closed note replaces the other description in the same text view, in
                // the error colour. The in-between divider keeps whatever visibility the earlier
                // check gave it.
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
                eateryViewHolder.textName.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textRating.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textOtherDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.textTime.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                eateryViewHolder.layoutClosed.setVisibility(View.GONE);
            }
            if (restaurants.get(eateryViewHolder.getAdapterPosition()).getRating() != null && !restaurants.get(eateryViewHolder.getAdapterPosition()).getRating().isEmpty()) {
                // A rating of "0" hides the rating text and star, the same as a missing rating.
                if (!restaurants.get(eateryViewHolder.getAdapterPosition()).getRating().equals("0")) {
                    eateryViewHolder.textRating.setText(restaurants.get(eateryViewHolder.getAdapterPosition()).getRating());
                    eateryViewHolder.textRating.setVisibility(View.VISIBLE);
                    eateryViewHolder.imageStarRating.setVisibility(View.VISIBLE);
                    // The rating is rounded to pick a tint: "3.6" rounds to 4 and "2.5" to 3. A
                    // rating that rounds outside 1 to 5, such as "0.4" to 0, sets no filter and
                    // leaves the star's existing one in place.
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


        @Override
        public int getItemCount() {
            return restaurants.size();
        }

        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById
         * calls.
         */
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
            final ImageView imageVideoIcon;

            EateryViewHolder(View itemView) {
                super(itemView);
                textName = itemView.findViewById(R.id.text_restaurant_name);
                textShortDescription = itemView.findViewById(R.id.text_short_description);
                textLongDescription = itemView.findViewById(R.id.text_long_description);
                textTime = itemView.findViewById(R.id.text_time);
                textOtherDescription = itemView.findViewById(R.id.text_other_description);
                imageRestaurant = itemView.findViewById(R.id.image_restaurant);
                layoutEateryItem = itemView.findViewById(R.id.layout_eatery_item);
                imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
                imageRestaurantDivider = itemView.findViewById(R.id.restaurant_divider);
                layoutClosed = itemView.findViewById(R.id.textClosed);
                textRating = itemView.findViewById(R.id.text_star_rating);
                imageStarRating = itemView.findViewById(R.id.image_star);
                imageInBetweenDivider = itemView.findViewById(R.id.image_in_between_divider);
                imageVideoIcon = itemView.findViewById(R.id.image_video_icon);
            }
        }
    }

    /**
     * Lists dish results as cart-aware product rows. Single-size dishes are added and removed
     * right in the row through the local cart, keyed by item id and size position "0". Multi-size
     * dishes open the product's screen instead.
     */
    private class RestaurantsProductsItemsAdapter extends RecyclerView.Adapter<RestaurantsProductsItemsAdapter.RestaurantProductItemViewHolder> {
        /**
         * The list of dishes from the search response, held by reference.
         */
        final List<RestaurantsProductsResponse.Item> items;

        RestaurantsProductsItemsAdapter(List<RestaurantsProductsResponse.Item> items) {
            this.items = items;
        }

        @Override
        public RestaurantProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RestaurantProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(final RestaurantProductItemViewHolder restaurantProductItemViewHolder, int position) {
            // The name and short description follow the same rule as restaurant rows: they are
            // hidden when null or empty.
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName() != null && !items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName().isEmpty()) {
                restaurantProductItemViewHolder.textName.setText(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName());
                restaurantProductItemViewHolder.textName.setVisibility(View.VISIBLE);
            } else {
                restaurantProductItemViewHolder.textName.setVisibility(View.GONE);
            }
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getShortDescription() != null && !items.get(restaurantProductItemViewHolder.getAdapterPosition()).getShortDescription().isEmpty()) {
                restaurantProductItemViewHolder.textShortDescription.setText(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getShortDescription());
                restaurantProductItemViewHolder.textShortDescription.setVisibility(View.VISIBLE);
            } else {
                restaurantProductItemViewHolder.textShortDescription.setVisibility(View.GONE);
            }
            // The video icon is always hidden and the product image is not clickable.
            restaurantProductItemViewHolder.imageVideoIcon.setVisibility(View.GONE);
            restaurantProductItemViewHolder.imageProduct.setOnClickListener(null);
            // Only the type's last character counts: a type ending in "1" or in anything other
            // than "2" gets the veg icon, and one ending in "2" gets the non-veg icon.
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType() != null && !items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType().isEmpty()) {
                if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType().endsWith("1")) {
                    restaurantProductItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                } else if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType().endsWith("2")) {
                    restaurantProductItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
                } else {
                    restaurantProductItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }
                restaurantProductItemViewHolder.imageVegNonVeg.setVisibility(View.VISIBLE);
            } else {
                restaurantProductItemViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                // With no type, the icon is INVISIBLE so its space in the row stays reserved.
                restaurantProductItemViewHolder.imageVegNonVeg.setVisibility(View.INVISIBLE);
            }
            // The placeholder is shown until Picasso finishes, and is hidden on success.
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getImage() != null && !items.get(restaurantProductItemViewHolder.getAdapterPosition()).getImage().isEmpty()) {
                restaurantProductItemViewHolder.imageProduct.setVisibility(View.VISIBLE);
                restaurantProductItemViewHolder.imagePlaceHolder.setVisibility(View.VISIBLE);
                Picasso
                        .get()
                        .load(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getImage())
                        .noFade()
                        .into(restaurantProductItemViewHolder.imageProduct, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                restaurantProductItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load hides both the image and the placeholder, so the
                                // row closes up as if it had no image.
                                restaurantProductItemViewHolder.imageProduct.setVisibility(View.GONE);
                                restaurantProductItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                            }
                        });
            } else {
                restaurantProductItemViewHolder.imageProduct.setVisibility(View.GONE);
                restaurantProductItemViewHolder.imagePlaceHolder.setVisibility(View.GONE);
            }
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes() != null && items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().size() > 0) {
                // The row shows the cheapest size. For prices "250", "180" and "320" the minimum
                // is 180, shown as "₹ 180.00".
                List<Double> prices = new ArrayList<>();
                for (int i = 0; i < items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().size(); i++) {
                    prices.add(Double.parseDouble(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(i).getPrice()));
                }
                restaurantProductItemViewHolder.textPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", Collections.min(prices))));
                restaurantProductItemViewHolder.textPrice.setVisibility(View.VISIBLE);
                Double price = Collections.min(prices);
                int size_position = 0;
                // Finds the index of the cheapest size. Double == double unboxes, so the
                // comparison is numeric; "180.0" matches 180, and ties go to the first match. In
                // the example above, size_position becomes 1.
                for (int i = 0; i < items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().size(); i++) {
                    if (price == Double.parseDouble(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(i).getPrice())) {
                        size_position = i;
                        break;
                    }
                }
                // Any display price shown next to the price comes from that cheapest size, not
                // from size 0.
                if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(size_position).getDisplayPrice() != null && !items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(size_position).getDisplayPrice().isEmpty()) {
                    restaurantProductItemViewHolder.textDisplayPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", Double.parseDouble(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(size_position).getDisplayPrice()))));
                    restaurantProductItemViewHolder.textDisplayPrice.setVisibility(View.VISIBLE);
                } else {
                    restaurantProductItemViewHolder.textDisplayPrice.setVisibility(View.GONE);
                }
                if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().size() == 1) {
                    restaurantProductItemViewHolder.textMoreSizesAvailable.setVisibility(View.GONE);
                    // The plus button adds size 0 to the cart. This listener is replaced on every
                    // bind, and the sold-out checks at the end of the bind may remove it again.
                    restaurantProductItemViewHolder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSoftKeyboard(false);
                            Gson gson = new Gson();
                            // The cart holds one branch at a time. If an order has started and the
                            // stored restaurant is not "N/A", an item from a different branch id
                            // triggers a confirmation dialog, and the add stops there until the
                            // user answers.
                            if (Preferences.getBooleanPreference(getApplicationContext(), "is_order_started") && !Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A")) {
                                if (!gson.fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"), RestaurantsResponse.Restaurant.class).getBranchId().equals(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getRestaurant().getBranchId())) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                    builder.setTitle("ALERT!");
                                    builder.setMessage("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?");
                                    builder.setPositiveButton("YES, CLEAR & ADD", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            databaseHandler.clearCart();
                                            initBottomCart();
                                            // After clearing, performClick runs this listener
                                            // again from the top, including the branch check
                                            // against the stored restaurant.
                                            restaurantProductItemViewHolder.imagePlus.performClick();
                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    return;
                                }
                            }
                            // The cart row for this item is looked up by item id and size position
                            // "0". A null result means the item is not in the cart yet.
                            CartItem cartItem = databaseHandler.getCartItem(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId(), "0");
                            if (cartItem == null) {
                                // A new cart row has quantity 1, and its total is the size 0 price
                                // formatted to two decimals; "150" is stored as "150.00".
                                Double total = Double.parseDouble(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getPrice());
                                CartItem newCartItem = new CartItem();
                                newCartItem.setType(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType());
                                newCartItem.setId(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId());
                                newCartItem.setName(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName());
                                newCartItem.setQuantity(String.valueOf(1));
                                newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                                newCartItem.setSizeTitle(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getTitle());
                                newCartItem.setSizePosition("0");
                                newCartItem.setPrice(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getPrice());
                                if (databaseHandler.addCartItem(newCartItem)) {
                                    restaurantProductItemViewHolder.imageMinus.setVisibility(View.VISIBLE);
                                    restaurantProductItemViewHolder.textQuantity.setText(String.valueOf(1));
                                    restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                                    restaurantProductItemViewHolder.textTotalPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", total)));
                                    restaurantProductItemViewHolder.textTotalPrice.setVisibility(View.VISIBLE);
                                    // The first add of an order marks it as started and stores the
                                    // restaurant as JSON, which the branch check above compares
                                    // against.
                                    if (!Preferences.getBooleanPreference(getApplicationContext(), "is_order_started")) {
                                        Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", true);
                                        Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", gson.toJson(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getRestaurant()));
                                    }
                                    initBottomCart();
                                }
                            } else {
                                // Increments the stored quantity. Stock "-1" skips the limit;
                                // otherwise the new quantity must not exceed the stock: with stock
                                // "3" and quantity 3, the new value 4 opens the dialog below.
                                int updated_quantity = (Integer.parseInt(cartItem.getQuantity()) + 1);
                                if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getStock().equals("-1") || updated_quantity <= Integer.parseInt(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getStock())) {
                                    // The total is the new quantity times the price stored in the
                                    // cart row: 2 × "150" gives "300.00".
                                    Double total = (updated_quantity * Double.parseDouble(cartItem.getPrice()));
                                    CartItem updatedCartItem = new CartItem();
                                    updatedCartItem.setType(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType());
                                    updatedCartItem.setId(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId());
                                    updatedCartItem.setName(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName());
                                    updatedCartItem.setQuantity(String.valueOf(updated_quantity));
                                    updatedCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                                    updatedCartItem.setSizeTitle(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getTitle());
                                    updatedCartItem.setSizePosition("0");
                                    updatedCartItem.setPrice(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getPrice());
                                    if (databaseHandler.updateCartItem(updatedCartItem, "0")) {
                                        restaurantProductItemViewHolder.textQuantity.setText(String.valueOf(updated_quantity));
                                        restaurantProductItemViewHolder.textTotalPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", total)));
                                        initBottomCart();
                                    }
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                    builder.setTitle("Sorry!");
                                    // With the example above, the message says the item has only 3
                                    // quantity available, that is, the new quantity minus one.
                                    builder.setMessage(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName() + " has only " + (updated_quantity - 1) + " quantity available.");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }
                        }
                    });
                    // Sets the row's starting state from the database: the quantity and total when
                    // a size 0 row exists, otherwise the "add" label with the minus button hidden.
                    CartItem cartItem = databaseHandler.getCartItem(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId(), "0");
                    if (cartItem != null) {
                        restaurantProductItemViewHolder.imageMinus.setVisibility(View.VISIBLE);
                        restaurantProductItemViewHolder.textQuantity.setText(cartItem.getQuantity());
                        restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                        restaurantProductItemViewHolder.textTotalPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));
                        restaurantProductItemViewHolder.textTotalPrice.setVisibility(View.VISIBLE);
                    } else {
                        restaurantProductItemViewHolder.imageMinus.setVisibility(View.GONE);
                        restaurantProductItemViewHolder.textQuantity.setText(getString(R.string.add));
                        restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                        restaurantProductItemViewHolder.textTotalPrice.setVisibility(View.GONE);
                    }
                } else {
                    // Sizes are chosen on the product's screen: the row shows no quantity of its own.
                    restaurantProductItemViewHolder.imageMinus.setVisibility(View.GONE);
                    // The plus button here does not touch the cart; it opens the product's screen
                    // with the item and its restaurant.
                    restaurantProductItemViewHolder.textQuantity.setText(getString(R.string.add));
                    restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                    restaurantProductItemViewHolder.textTotalPrice.setVisibility(View.GONE);
                    restaurantProductItemViewHolder.textMoreSizesAvailable.setVisibility(View.VISIBLE);
                    restaurantProductItemViewHolder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), ProductItemDetailsActivity.class);
                            intent.putExtra("restaurant", items.get(restaurantProductItemViewHolder.getAdapterPosition()).getRestaurant());
                            intent.putExtra("item", items.get(restaurantProductItemViewHolder.getAdapterPosition()));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // A dish with no sizes only hides its price.
                restaurantProductItemViewHolder.textPrice.setVisibility(View.GONE);
            }
            // The minus listener is set on every row, but the button is visible only when a size 0
            // cart row exists for the item.
            restaurantProductItemViewHolder.imageMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSoftKeyboard(false);
                    CartItem cartItem = databaseHandler.getCartItem(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId(), "0");
                    // Decrements while the result stays above zero, recomputing the total from the
                    // stored price: quantity 3 at "150" becomes 2 and "300.00".
                    if ((Integer.parseInt(cartItem.getQuantity()) - 1) != 0) {
                        int updated_quantity = (Integer.parseInt(cartItem.getQuantity()) - 1);
                        Double total = (updated_quantity * Double.parseDouble(cartItem.getPrice()));
                        CartItem updatedCartItem = new CartItem();
                        updatedCartItem.setType(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getType());
                        updatedCartItem.setId(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getId());
                        updatedCartItem.setName(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getName());
                        updatedCartItem.setQuantity(String.valueOf(updated_quantity));
                        updatedCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                        updatedCartItem.setSizeTitle(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getTitle());
                        updatedCartItem.setSizePosition("0");
                        updatedCartItem.setPrice(items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getPrice());
                        if (databaseHandler.updateCartItem(updatedCartItem, "0")) {
                            restaurantProductItemViewHolder.textQuantity.setText(String.valueOf(updated_quantity));
                            restaurantProductItemViewHolder.textTotalPrice.setText(String.format("\u20B9 %s", String.format(Locale.US, "%.2f", total)));
                            initBottomCart();
                        }
                    } else {
                        // At quantity 1, the cart row is deleted instead and the row returns to
                        // its "add" state.
                        if (databaseHandler.deleteCartItem(cartItem.getId(), "0")) {
                            restaurantProductItemViewHolder.imageMinus.setVisibility(View.GONE);
                            restaurantProductItemViewHolder.textQuantity.setText(getString(R.string.add));
                            restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                            restaurantProductItemViewHolder.textTotalPrice.setVisibility(View.GONE);
                            initBottomCart();
                        }
                    }
                }
            });
            // Dishes marked "1" as must-try show a badge with the zoom animation; otherwise the
            // badge is hidden.
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getIsMustTry().equals("1")) {
                Animation grow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
                // Transient state asks RecyclerView not to recycle this view while the animation
                // runs, and onAnimationEnd clears it.
                restaurantProductItemViewHolder.imageMustTry.setHasTransientState(true);
                restaurantProductItemViewHolder.imageMustTry.setVisibility(View.VISIBLE);
                grow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        restaurantProductItemViewHolder.imageMustTry.setHasTransientState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // setAnimation starts the animation when the view is next drawn, not immediately.
                restaurantProductItemViewHolder.imageMustTry.setAnimation(grow);
            } else {
                restaurantProductItemViewHolder.imageMustTry.setVisibility(View.GONE);
            }
            // The layout's colours, which a recycled row may still have greyed out as sold out.
            restaurantProductItemViewHolder.textName.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            restaurantProductItemViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            restaurantProductItemViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            restaurantProductItemViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            restaurantProductItemViewHolder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            restaurantProductItemViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            // Clears any grey tint a recycled row's plus button may still carry.
            restaurantProductItemViewHolder.imagePlus.clearColorFilter();
            // Checks run in order: fast-filling "1" wins over sold-out "1", and a single size with
            // stock "0" counts as sold out only when neither flag applies. Any other case clears
            // the icon.
            if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getIsFastFilling().equals("1")) {
                restaurantProductItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_fast_filling);
                // The fast-filling icon blinks, with the same transient-state guard as the
                // must-try badge.
                Animation blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                restaurantProductItemViewHolder.imageFfSo.setHasTransientState(true);
                blink.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        restaurantProductItemViewHolder.imageFfSo.setHasTransientState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                restaurantProductItemViewHolder.imageFfSo.setAnimation(blink);
            } else if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getIsSoldOut().equals("1")) {
                restaurantProductItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                restaurantProductItemViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantProductItemViewHolder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), android.graphics.PorterDuff.Mode.SRC_IN);
                restaurantProductItemViewHolder.imagePlus.setOnClickListener(null);
            } else if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().size() == 1) {
                // A single size with stock "0" is treated exactly like the sold-out flag.
                // Multi-size stock is not checked here.
                if (items.get(restaurantProductItemViewHolder.getAdapterPosition()).getSizes().get(0).getStock().equals("0")) {
                    restaurantProductItemViewHolder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                    restaurantProductItemViewHolder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                    restaurantProductItemViewHolder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), android.graphics.PorterDuff.Mode.SRC_IN);
                    restaurantProductItemViewHolder.imagePlus.setOnClickListener(null);
                } else
                    restaurantProductItemViewHolder.imageFfSo.setImageResource(0);
            } else
                restaurantProductItemViewHolder.imageFfSo.setImageResource(0);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the product row's child views once per inflation.
         */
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
            final ImageView imageVideoIcon;
            final ImageView imageMustTry;

            RestaurantProductItemViewHolder(@NonNull View itemView) {
                super(itemView);
                imageVegNonVeg = itemView.findViewById(R.id.image_veg_non_veg);
                textName = itemView.findViewById(R.id.text_item_name);
                textShortDescription = itemView.findViewById(R.id.text_short_description);
                textPrice = itemView.findViewById(R.id.textPrice);
                imagePlus = itemView.findViewById(R.id.image_plus);
                imageMinus = itemView.findViewById(R.id.image_minus);
                textTotalPrice = itemView.findViewById(R.id.text_total_price);
                textQuantity = itemView.findViewById(R.id.text_quantity);
                textMoreSizesAvailable = itemView.findViewById(R.id.text_more_sizes_available);
                textDisplayPrice = itemView.findViewById(R.id.text_display_price);
                imageProduct = itemView.findViewById(R.id.image_product);
                imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
                imageFfSo = itemView.findViewById(R.id.image_ff_so);
                imageVideoIcon = itemView.findViewById(R.id.image_video_icon);
                imageMustTry = itemView.findViewById(R.id.image_must_try);
            }
        }
    }
}
