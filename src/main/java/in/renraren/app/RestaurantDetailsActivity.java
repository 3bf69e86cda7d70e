/*
 * Shows one restaurant handed over in the launching intent: a header of its details, a menu of
 * subjects that each hold a nested list of dishes, a veg-only copy of that menu, keyword and voice
 * search, a reviews sheet and a bottom cart bar. initActivity runs only once the device is online,
 * and it reads the restaurant before the products request and the search setup use its id. Dish
 * buttons write to the local cart database and then redraw the bar. Subject tabs and the menu list
 * follow each other through the shared isRequestFromTab and isRequestFromScroll flags, and a local
 * broadcast updates dish status flags while the screen is resumed.
 */
package in.renraren.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.renraren.app.models.CartItem;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.models.ReviewsResponse;
import in.renraren.app.network.ApiClient;
import in.renraren.app.network.ApiService;
import in.renraren.app.utilities.ControllableAppBarLayout;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Internet;
import in.renraren.app.utilities.NoInternetDialog;
import in.renraren.app.utilities.PermissionDialog;
import in.renraren.app.utilities.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own speech RecognitionListener. Only onError and onResults do anything; the
 * other callbacks are left empty.
 */
public class RestaurantDetailsActivity extends AppCompatActivity implements RecognitionListener {
    @BindView(R.id.layout_app_bar)
    ControllableAppBarLayout appBarLayout;
    @BindView(R.id.image_cover_picture)
    ImageView imageCoverImage;
    @BindView(R.id.image_search_search)
    ImageView imageSearch;
    @BindView(R.id.layout_search)
    ConstraintLayout layoutSearch;
    @BindView(R.id.input_search)
    EditText inputSearch;
    @BindView(R.id.progress_bar_search)
    ProgressBar progressBarSearch;
    @BindView(R.id.text_search_error)
    TextView textSearchError;
    @BindView(R.id.search_restaurant_products_recycler_view)
    RecyclerView searchRestaurantProductsRecyclerView;
    @BindView(R.id.text_restaurant_name)
    TextView textRestaurantName;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_star_rating)
    TextView textRating;
    @BindView(R.id.text_restaurant_address)
    TextView textRestaurantAddress;
    @BindView(R.id.text_min_order)
    TextView textMinOrder;
    @BindView(R.id.image_star)
    ImageView imageStar;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.text_other_description)
    TextView textOtherDescription;
    @BindView(R.id.layout_collapsing_toolbar)
    CollapsingToolbarLayout layoutCollapsingToolbar;
    @BindView(R.id.switch_veg_only)
    Switch switchVegOnly;
    @BindView(R.id.subject_tabs)
    TabLayout subjectsTabLayout;
    @BindView(R.id.restaurant_products_recycler_view)
    RecyclerView restaurantsProductsRecyclerView;
    @BindView(R.id.progress_bar_restaurants_products)
    ProgressBar progressBarRestaurantsProducts;
    @BindView(R.id.text_restaurant_products_error)
    TextView textRestaurantProductsError;
    @BindView(R.id.layout_bottom_cart)
    LinearLayout layoutBottomCart;
    @BindView(R.id.text_total_cart_items)
    TextView textTotalCartItems;
    @BindView(R.id.text_cart_total_amount)
    TextView textCartTotalAmount;
    @BindView(R.id.layout_toolbar)
    LinearLayout layoutToolbar;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the result
     * of the microphone request can be told apart from any other request.
     */
    private static final int REQUEST_CODE_RECORD_PERMISSION = 1000;
    /**
     * True while the search overlay is open. toggleSearchLayout flips it, and onBackPressed reads
     * it so that back closes the search before it leaves the screen.
     */
    private boolean isSearchEnabled = false;
    private BottomSheetDialog reviewsBottomSheetDialog;
    private boolean isActivityPaused;
    private DatabaseHandler databaseHandler;
    /**
     * Set from the intent extra in displayRestaurantDetails. The products request, the search
     * request, the reviews request and the cart branch check all read its id or branch id
     * afterwards.
     */
    private RestaurantsResponse.Restaurant restaurant;
    /**
     * Built once in getRestaurantsProducts and reused for every tab tap. Each tap only gives it a
     * new target position before starting the scroll.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * listeningDialog, speechRecognizer and speechIntent are created together the first time
     * showListeningDialog runs, and later calls reuse all three.
     */
    private AlertDialog listeningDialog;
    private SpeechRecognizer speechRecognizer;
    private Intent speechIntent;
    /**
     * One adapter for the full menu, one for search results and one for the veg-only menu. The
     * switch swaps the menu list between the first and the last, and the search list keeps its own
     * adapter.
     */
    private RestaurantsProductsAdapter allRestaurantsProductsAdapter, searchRestaurantsProductsAdapter, vegOnlyRestaurantsProductsAdapter;
    /**
     * The only list behind the search adapter. Search callbacks clear and refill it in place
     * rather than replacing it, because the adapter holds this exact list.
     */
    private List<RestaurantsProductsResponse.Subject> subjectsSearchResult;
    /**
     * Besides listening to the menu list, a non-null value marks that the tab and scroll listeners
     * are already attached, so rebuilding the tabs does not attach them a second time.
     */
    private CustomScrollListener customScrollListener;
    /**
     * Kept so that onBackPressed and onDestroy can cancel the background copy of the menu.
     */
    private AsyncTask<Void, Void, Void> productsProcessTask;
    /**
     * Set at the end of initActivity so that the onResume which follows onCreate skips the
     * refresh. The menu and the cart are still loading from the first request at that point.
     */
    private boolean isActivityJustStarted;
    /**
     * Debounce timer for the search box. Each text change cancels it, and only a pause of a full
     * second lets the scheduled search run.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details);
        ButterKnife.bind(this);

        // Without a connection nothing is loaded, and the views stay bound but empty until the
        // retry dialog sees a connection.
        if (Internet.isConnected(getApplicationContext())) {
            initActivity();
        }
        else {
            final NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        initActivity();
                        // No onResume follows a retry, so the next one refreshes the menu and the cart.
                        isActivityJustStarted = false;
                    }
                }
            });
            // The dialog cannot be dismissed. Leaving it would leave the screen without its data
            // and with databaseHandler still null, which onResume checks before it refreshes
            // anything.
            noInternetDialog.setCancelable(false);
            noInternetDialog.show(this);
        }
    }

    /**
     * Order matters here: the later calls dereference the restaurant field, which only the first
     * call sets.
     */
    private void initActivity() {
        // Created before any loading, because initBottomCart and every cart button in the dish
        // rows use it.
        databaseHandler = new DatabaseHandler(getApplicationContext());

        displayRestaurantDetails();
        getRestaurantsProducts();
        initSearchSection();

        // Set last so that the first onResume after a successful start does not refresh the menu a
        // second time.
        isActivityJustStarted = true;
    }

    @OnClick(R.id.image_back_1)
    void onToolbarBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * When the app bar collapses, the compact toolbar slides down into view. When it expands or
     * sits idle, the toolbar slides up and hides. The visibility check stops the slide-up
     * animation from replaying each time an expanded or idle state is reported while the toolbar
     * is already hidden.
     */
    private final ControllableAppBarLayout.OnStateChangeListener onStateChangeListener = new ControllableAppBarLayout.OnStateChangeListener() {
        @Override
        public void onStateChange(ControllableAppBarLayout.State state) {
            switch (state) {
                case COLLAPSED:
                    layoutToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                    findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                    layoutToolbar.setVisibility(View.VISIBLE);
                    break;
                case EXPANDED:
                case IDLE:
                    if (layoutToolbar.getVisibility() != View.INVISIBLE) {
                        findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
                        layoutToolbar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                        layoutToolbar.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Fills the header from the restaurant extra. Each field falls back to "N/A" or hides its view
     * when the value is null or blank. When the extra is absent, the header keeps the layout's
     * defaults.
     */
    private void displayRestaurantDetails() {
        // Registered here, so the collapse and expand behaviour of the toolbar is active even when
        // the intent carries no restaurant.
        appBarLayout.setOnStateChangeListener(onStateChangeListener);

        // getSerializableExtra returns null when the extra is absent, and the whole header block
        // below is then skipped.
        restaurant = (RestaurantsResponse.Restaurant) getIntent().getSerializableExtra("restaurant");

        if (restaurant != null) {
            if (restaurant.getName() != null && !restaurant.getName().trim().isEmpty()) {
                textRestaurantName.setText(restaurant.getName());

                textTitle.setText(restaurant.getName());
            }
            else {
                textRestaurantName.setText("N/A");

                textTitle.setText("N/A");
            }

            // The branch name comes first and the street address goes on the next line. For
            // example, branch "Main" with address "12 Road" gives "Main\n12 Road". An address
            // alone gives "\n12 Road", which still passes the trimmed-empty check below.
            String address = "";

            if (restaurant.getBranchName() != null && !restaurant.getBranchName().trim().isEmpty()) {
                address = address.concat(restaurant.getBranchName());
            }

            if (restaurant.getAddress() != null && !restaurant.getAddress().trim().isEmpty()) {
                address = address.concat("\n").concat(restaurant.getAddress());
            }

            // The text view is hidden only when both the branch name and the address were absent
            // or blank, so the address string stayed empty.
            if (!address.trim().isEmpty()) {
                textRestaurantAddress.setText(address);
            }
            else {
                textRestaurantAddress.setVisibility(View.GONE);
            }

            if (restaurant.getPrepareTime() != null && !restaurant.getPrepareTime().trim().isEmpty()) {
                textTime.setText(restaurant.getPrepareTime());
            }
            else {
                textTime.setText("N/A");
            }

            if (restaurant.getOtherDescription() != null && !restaurant.getOtherDescription().trim().isEmpty()) {
                textOtherDescription.setText(restaurant.getOtherDescription());
            }
            else {
                textOtherDescription.setVisibility(View.GONE);

                // The divider under the description is hidden together with it, so no stray line
                // is left between sections.
                findViewById(R.id.image_restaurants_divider_2).setVisibility(View.GONE);
            }

            // A minimum order is shown only when the flag is present, non-blank and not "0", and
            // the amount is non-blank and parses to a whole number other than zero. For example,
            // flag "1" with amount "150" shows "Min. order of ₹150", while amount "0" or flag "0"
            // shows the no-minimum text.
            if (restaurant.getIsMinimumOrder() != null && !restaurant.getIsMinimumOrder().trim().isEmpty() && !restaurant.getIsMinimumOrder().equals("0")) {
                if (restaurant.getMinimumOrderAmount() != null && !restaurant.getMinimumOrderAmount().trim().isEmpty()) {
                    if (Integer.parseInt(restaurant.getMinimumOrderAmount()) == 0) {
                        textMinOrder.setText(getString(R.string.no_min_order));
                    }
                    else {
                        textMinOrder.setText(String.format("Min. order of ₹%s", restaurant.getMinimumOrderAmount()));
                    }
                }
                else {
                    textMinOrder.setText(getString(R.string.no_min_order));
                }
            }
            else {
                textMinOrder.setText(getString(R.string.no_min_order));
            }

            // Without a cover URL the image view keeps whatever the layout gives it. noFade shows
            // the picture at once, without Picasso's fade-in.
            if (restaurant.getCoverImage() != null && !restaurant.getCoverImage().trim().isEmpty()) {
                Picasso.get().load(restaurant.getCoverImage()).noFade().into(imageCoverImage);
            }

            // A rating of exactly "0", an empty rating or a null rating hides both the star and
            // its text. Any other value is shown as it is, and it also sets the star's tint.
            if (restaurant.getRating() != null && !restaurant.getRating().isEmpty()) {
                if (!restaurant.getRating().equals("0")) {
                    textRating.setText(restaurant.getRating());
                    imageStar.setVisibility(View.VISIBLE);
                    textRating.setVisibility(View.VISIBLE);

                    // The rating is rounded to the nearest whole star, with halves rounded up. For
                    // example, "3.6" gives 4, "2.5" gives 3 and "4.4" gives 4. A value that rounds
                    // outside 1 to 5, such as "0.3", leaves the star untinted.
                    long star = Math.round(Double.parseDouble(restaurant.getRating()));

                    if (star == 1) {
                        imageStar.setColorFilter(Color.parseColor("#FF4545"), PorterDuff.Mode.MULTIPLY);
                    }
                    else if (star == 2) {
                        imageStar.setColorFilter(Color.parseColor("#FFA534"), PorterDuff.Mode.MULTIPLY);
                    }
                    else if (star == 3) {
                        imageStar.setColorFilter(Color.parseColor("#FFE234"), PorterDuff.Mode.MULTIPLY);
                    }
                    else if (star == 4) {
                        imageStar.setColorFilter(Color.parseColor("#B7DD29"), PorterDuff.Mode.MULTIPLY);
                    }
                    else if (star == 5) {
                        imageStar.setColorFilter(Color.parseColor("#57E32C"), PorterDuff.Mode.MULTIPLY);
                    }
                }
                else {
                    imageStar.setVisibility(View.GONE);
                    textRating.setVisibility(View.GONE);
                }
            }
            else {
                imageStar.setVisibility(View.GONE);
                textRating.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the restaurant's menu by id through Retrofit's enqueue, which delivers callbacks on
     * the main thread, so views are updated directly. A non-empty subject list goes on to
     * displayRestaurantProducts. An empty list shows products_unavailable. A null body or a
     * network failure shows the server error text. Every error path also hides the tabs.
     */
    private void getRestaurantsProducts() {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(restaurantsProductsRecyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_START scrolls until the target subject's top edge meets the top of
                    // the list. The default would stop as soon as the row became visible, so a tab
                    // tap would not reliably land the subject's title at the top.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        progressBarRestaurantsProducts.setVisibility(View.VISIBLE);

        ApiClient.getClient().create(ApiService.class).getRestaurantsProducts(restaurant.getId()).enqueue(new Callback<RestaurantsProductsResponse>() {
            @Override
            public void onResponse(Call<RestaurantsProductsResponse> call, Response<RestaurantsProductsResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, and those land in
                // the server error branch.
                RestaurantsProductsResponse restaurantsProductsResponse = response.body();

                if (restaurantsProductsResponse != null) {
                    if (restaurantsProductsResponse.getSubjects() != null && restaurantsProductsResponse.getSubjects().size() > 0) {
                        // The progress bar stays visible on this path until the background copy
                        // finishes in onPostExecute.
                        displayRestaurantProducts(restaurantsProductsResponse.getSubjects());
                    }
                    else {
                        progressBarRestaurantsProducts.setVisibility(View.GONE);
                        restaurantsProductsRecyclerView.setVisibility(View.GONE);
                        textRestaurantProductsError.setText(getString(R.string.products_unavailable));
                        textRestaurantProductsError.setVisibility(View.VISIBLE);
                        subjectsTabLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    progressBarRestaurantsProducts.setVisibility(View.GONE);
                    restaurantsProductsRecyclerView.setVisibility(View.GONE);
                    textRestaurantProductsError.setText("The server encountered an error");
                    textRestaurantProductsError.setVisibility(View.VISIBLE);
                    subjectsTabLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RestaurantsProductsResponse> call, Throwable t) {
                progressBarRestaurantsProducts.setVisibility(View.GONE);
                restaurantsProductsRecyclerView.setVisibility(View.GONE);
                textRestaurantProductsError.setText("The server encountered an error");
                textRestaurantProductsError.setVisibility(View.VISIBLE);
                subjectsTabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On a background thread this builds a veg-only menu from fresh objects, keeping only items
     * whose type is exactly "1" and dropping subjects left with none. For example, subject A with
     * items of types "1" and "2" plus subject B with only type "2" gives a veg menu holding A with
     * one item and no B. Afterwards, on the main thread, both adapters and the tabs are built.
     */
    private void displayRestaurantProducts(final List<RestaurantsProductsResponse.Subject> allSubjects) {
        // Filled only by doInBackground and read only after it, in onPostExecute and in the switch
        // listener. It is final so that those inner classes can capture it.
        final List<RestaurantsProductsResponse.Subject> vegOnlySubjects = new ArrayList<>();

        productsProcessTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < allSubjects.size(); i++) {
                    RestaurantsProductsResponse.Subject subject = new RestaurantsProductsResponse.Subject();
                    subject.setName(allSubjects.get(i).getName());

                    List<RestaurantsProductsResponse.Item> items = new ArrayList<>();
                    
                    for (int j = 0; allSubjects.get(i).getItems() != null && j < allSubjects.get(i).getItems().size(); j++) {
                        if ("1".equals(allSubjects.get(i).getItems().get(j).getType())) {
                            // Each field is copied into a new Item with its own new Size list.
                            // Flag changes made later to an item in one menu, such as those from
                            // the broadcast receiver, therefore do not show up in the other menu.
                            RestaurantsProductsResponse.Item item = new RestaurantsProductsResponse.Item();
                            item.setType(allSubjects.get(i).getItems().get(j).getType());
                            item.setSubjectId(allSubjects.get(i).getItems().get(j).getSubjectId());
                            item.setShortDescription(allSubjects.get(i).getItems().get(j).getShortDescription());
                            item.setLongDescription(allSubjects.get(i).getItems().get(j).getLongDescription());
                            item.setId(allSubjects.get(i).getItems().get(j).getId());
                            item.setCategoryId(allSubjects.get(i).getItems().get(j).getCategoryId());
                            item.setName(allSubjects.get(i).getItems().get(j).getName());
                            item.setImage(allSubjects.get(i).getItems().get(j).getImage());
                            item.setIsFastFilling(allSubjects.get(i).getItems().get(j).getIsFastFilling());
                            item.setIsSoldOut(allSubjects.get(i).getItems().get(j).getIsSoldOut());
                            item.setVideo(allSubjects.get(i).getItems().get(j).getVideo());
                            item.setIsMustTry(allSubjects.get(i).getItems().get(j).getIsMustTry());

                            List<RestaurantsProductsResponse.Size> sizes = new ArrayList<>();

                            // An item with null sizes gets an empty size list, which makes its row
                            // show "₹ N/A" as the price.
                            for (int k = 0; allSubjects.get(i).getItems().get(j).getSizes() != null && k < allSubjects.get(i).getItems().get(j).getSizes().size(); k++) {
                                RestaurantsProductsResponse.Size size = new RestaurantsProductsResponse.Size();
                                size.setTitle(allSubjects.get(i).getItems().get(j).getSizes().get(k).getTitle());
                                size.setDisplayPrice(allSubjects.get(i).getItems().get(j).getSizes().get(k).getDisplayPrice());
                                size.setPrice(allSubjects.get(i).getItems().get(j).getSizes().get(k).getPrice());
                                size.setStock(allSubjects.get(i).getItems().get(j).getSizes().get(k).getStock());

                                sizes.add(size);
                            }

                            item.setSizes(sizes);

                            items.add(item);
                        }
                    }

                    subject.setItems(items);

                    // Subjects with no veg items are left out, so tab positions in veg mode refer
                    // to this shorter list and not to the full menu.
                    if (subject.getItems().size() != 0) {
                        vegOnlySubjects.add(subject);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The task is cancelled from onBackPressed and onDestroy. This check keeps a
                // cancelled run from touching the views.
                if (!isCancelled()) {
                    progressBarRestaurantsProducts.setVisibility(View.GONE);

                    allRestaurantsProductsAdapter = new RestaurantsProductsAdapter(allSubjects);
                    vegOnlyRestaurantsProductsAdapter = new RestaurantsProductsAdapter(vegOnlySubjects);

                    // Attached only once both adapters exist. Each change swaps the adapter and
                    // rebuilds the tabs from the matching list, so tab i always matches row i of
                    // the list being shown.
                    switchVegOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                restaurantsProductsRecyclerView.setAdapter(vegOnlyRestaurantsProductsAdapter);
                                displaySubjectTabs(vegOnlySubjects);
                            }
                            else {
                                restaurantsProductsRecyclerView.setAdapter(allRestaurantsProductsAdapter);
                                displaySubjectTabs(allSubjects);
                            }
                        }
                    });

                    textRestaurantProductsError.setVisibility(View.GONE);
                    restaurantsProductsRecyclerView.setVisibility(View.VISIBLE);
                    restaurantsProductsRecyclerView.setAdapter(allRestaurantsProductsAdapter);
                    displaySubjectTabs(allSubjects);

                    // The cart bar is first drawn here, after the menu. The first onResume skips
                    // it because isActivityJustStarted is still set.
                    initBottomCart();
                }
            }
        };

        productsProcessTask.execute();
    }

    /**
     * Rebuilds one tab per subject, each with a custom TextView. The first tab gets extra left
     * padding of 60 raw pixels. Tab 0 is styled here directly because TabLayout selects the first
     * tab as it is added, before its custom view is set, so onTabSelected finds no view to style
     * then.
     */
    private void displaySubjectTabs(List<RestaurantsProductsResponse.Subject> subjects) {
        subjectsTabLayout.removeAllTabs();

        for (int i = 0; i < subjects.size(); i++) {
            subjectsTabLayout.addTab(subjectsTabLayout.newTab());

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_subject_horizontal_item_container, findViewById(R.id.tab_container));
            TextView textSubjectName = view.findViewById(R.id.text_subject_name);
            textSubjectName.setText(subjects.get(i).getName());

            if (i == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(60, 0, 20, 0);
                textSubjectName.setLayoutParams(layoutParams);
            }

            if (subjectsTabLayout.getTabAt(i) != null) {
                TabLayout.Tab tab = subjectsTabLayout.getTabAt(i);

                if (tab != null) {
                    tab.setCustomView(textSubjectName);
                }
            }
        }

        TabLayout.Tab tab = subjectsTabLayout.getTabAt(0);

        if (tab != null && tab.getCustomView() != null) {
            TextView textSubjectName = tab.getCustomView().findViewById(R.id.text_subject_name);
            textSubjectName.setTextColor(getResources().getColor(R.color.colorTextBottomCart));
            textSubjectName.setBackground(getResources().getDrawable(R.drawable.subject_round_corner_background));
        }

        // The first build attaches the tab listener and the scroll listener exactly once. Later
        // rebuilds from the veg switch skip this because customScrollListener is already set. The
        // scrim trigger is set to the toolbar's height, so the collapsing scrim appears once the
        // visible app bar shrinks to that height.
        if (customScrollListener == null) {
            subjectsTabLayout.addOnTabSelectedListener(onTabSelectedListener);
            customScrollListener = new CustomScrollListener();
            restaurantsProductsRecyclerView.addOnScrollListener(customScrollListener);
            layoutCollapsingToolbar.setScrimVisibleHeightTrigger(findViewById(R.id.toolbar).getHeight());
        }

        // Enabled only after the first full build, when both menus and their tabs exist for the
        // switch listener to use.
        switchVegOnly.setEnabled(true);
    }

    /**
     * The search icon, the search title and the search back arrow all toggle the same overlay.
     */
    @OnClick(R.id.image_search)
    void onSearchClick() {
        toggleSearchLayout();
    }

    @OnClick(R.id.title_1)
    void onSearchTitleClick() {
        toggleSearchLayout();
    }

    @OnClick(R.id.image_back_search)
    void onBackSearchClick() {
        toggleSearchLayout();
    }

    /**
     * The text watcher is attached only when the restaurant has a non-blank name, so without a
     * name typing does not search. On Android 6 and later the microphone first checks
     * RECORD_AUDIO. It shows an explanation dialog, and only then the system request, whose answer
     * arrives in onRequestPermissionsResult. Older versions grant the permission at install, so
     * they open the listening dialog straight away.
     */
    private void initSearchSection() {
        if (restaurant.getName() != null && !restaurant.getName().trim().isEmpty()) {
            inputSearch.setHint("Search " + restaurant.getName());
            inputSearch.addTextChangedListener(searchTextWatcher);
        }

        // Created once and shared with the search adapter. The watcher's callbacks and
        // toggleSearchLayout clear and refill this same instance.
        subjectsSearchResult = new ArrayList<>();
        searchRestaurantsProductsAdapter = new RestaurantsProductsAdapter(subjectsSearchResult);
        searchRestaurantProductsRecyclerView.setAdapter(searchRestaurantsProductsAdapter);

        findViewById(R.id.image_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(RestaurantDetailsActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        PermissionDialog permissionDialog = new PermissionDialog();
                        permissionDialog.setOnProceedListener(new PermissionDialog.OnProceedListener() {
                            @Override
                            public void onProceed() {
                                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_PERMISSION);
                            }
                        });
                        permissionDialog.show(RestaurantDetailsActivity.this, "Allow this app to access your microphone in order to search using your voice. Kindly grant this record audio permission in next dialog.", R.drawable.microphone);
                    }
                    else {
                        showListeningDialog();
                    }
                }
                else {
                    showListeningDialog();
                }
            }
        });
    }

    /**
     * The first call builds the dialog, the recognizer intent and the recognizer. Every call then
     * hides the keyboard, shows the dialog and starts listening. Whether the dialog closes through
     * its cancel text, an error or a result, its dismiss listener stops the recognizer.
     */
    private void showListeningDialog() {
        if (listeningDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RestaurantDetailsActivity.this);
            View view = LayoutInflater.from(RestaurantDetailsActivity.this).inflate(R.layout.layout_listening_dialog, new ConstraintLayout(getApplicationContext()));
            builder.setView(view);

            listeningDialog = builder.create();
            listeningDialog.cancel();

            view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeningDialog.dismiss();
                }
            });

            if (listeningDialog.getWindow() != null) {
                listeningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            listeningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // This keeps the microphone from staying open after the user taps cancel.
                    // Error and result paths also reach here when they dismiss the dialog.
                    speechRecognizer.stopListening();
                }
            });

            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition uses the en-IN language tag and free-form speech. The minimum length
            // extra asks the recognizer to listen for at least 3000 ms before it ends the phrase.
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
            speechIntent.putExtra(RecognizerIntent.EXTRA_WEB_SEARCH_ONLY, false);
            speechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L);

            // Created from a click handler on the main thread, which SpeechRecognizer requires. It
            // is destroyed in onDestroy.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(RestaurantDetailsActivity.this);
            speechRecognizer.setRecognitionListener(this);
        }

        // Hiding the keyboard first keeps it from covering the listening dialog when search was
        // already open and typing.
        toggleSoftKeyboard(false);

        listeningDialog.show();
        speechRecognizer.startListening(speechIntent);
    }

    /**
     * Any recognizer error closes the dialog, whatever the error code. The isShowing check skips
     * the work when the dialog was already dismissed by the user or by a result.
     */
    @Override
    public void onError(int i) {
        if (listeningDialog.isShowing()) {
            listeningDialog.dismiss();
            speechRecognizer.stopListening();
        }
    }

    /**
     * Puts the recognized phrase into the search box and moves the cursor to its end. setText
     * fires the search text watcher, so a phrase of three or more characters starts the same
     * one-second delayed search as typing does.
     */
    @Override
    public void onResults(Bundle bundle) {
        final List<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        StringBuilder text = new StringBuilder();

        // The recognizer lists its alternative hypotheses for the one phrase, best first.
        if (results != null && !results.isEmpty()) {
            text.append(results.get(0));
        }

        inputSearch.setText(text.toString().trim());
        inputSearch.setSelection(text.toString().trim().length());
        speechRecognizer.stopListening();

        if (listeningDialog.isShowing()) {
            listeningDialog.dismiss();
        }
    }

    /**
     * onReadyForSpeech and the callbacks that follow it are required by RecognitionListener. The
     * dialog's look does not change with them.
     */
    @Override
    public void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }

    /**
     * Only the microphone request code is handled. An empty result array, which comes when the
     * request is interrupted, does nothing. A denial shows a toast, and a grant opens the
     * listening dialog at once, without another tap on the microphone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_RECORD_PERMISSION) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(RestaurantDetailsActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                else {
                    showListeningDialog();
                }
            }
        }
    }

    /**
     * Opening shows the overlay, focuses the input and forces the keyboard up. Closing also clears
     * the results and the text. Both menu adapters are then refreshed, because the search rows
     * change the same cart as the menu rows and the menu quantities may now be out of date.
     */
    private void toggleSearchLayout() {
        if (!isSearchEnabled) {
            layoutSearch.setVisibility(View.VISIBLE);
            isSearchEnabled = true;
            inputSearch.requestFocus();

            toggleSoftKeyboard(true);
        }
        else {
            // The keyboard is hidden before the overlay goes, while the input still holds focus
            // and getCurrentFocus can return it.
            toggleSoftKeyboard(false);

            layoutSearch.setVisibility(View.GONE);
            subjectsSearchResult.clear();
            searchRestaurantsProductsAdapter.notifyDataSetChanged();
            // Clearing the text fires the watcher. onTextChanged cancels any pending search timer,
            // and the now-empty text schedules no new one.
            inputSearch.setText(null);
            isSearchEnabled = false;

            if (allRestaurantsProductsAdapter != null) {
                allRestaurantsProductsAdapter.notifyDataSetChanged();
            }

            if (vegOnlyRestaurantsProductsAdapter != null) {
                vegOnlyRestaurantsProductsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passing true forces the keyboard to show through toggleSoftInput. Passing false hides it
     * using the focused view's window token, and it does nothing when no view has focus.
     */
    private void toggleSoftKeyboard(boolean toggle) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (toggle) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else {
            View view = getCurrentFocus();

            if (view != null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * This runnable and the next one are kept as fields and reused for each search, swapping the
     * search icon and the progress bar in place. INVISIBLE keeps both slots so the layout does not
     * shift.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            imageSearch.setVisibility(View.INVISIBLE);
            progressBarSearch.setVisibility(View.VISIBLE);
        }
    };

    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            progressBarSearch.setVisibility(View.INVISIBLE);
            imageSearch.setVisibility(View.VISIBLE);
        }
    };

    /**
     * runOnUiThread is needed because showSearchLoading is called from the search Timer's own
     * thread. On the main thread it runs the runnable immediately.
     */
    private void showSearchLoading() {
        runOnUiThread(showLoadingRunnable);
    }

    private void hideSearchLoading() {
        runOnUiThread(hideLoadingRunnable);
    }

    /**
     * Highlights the chosen tab. A user tap, when isRequestFromScroll is false, also scrolls the
     * menu so that the subject with the same index sits at the top, and it sets isRequestFromTab
     * so that the scroll's end does not pick a tab again. A selection made by the scroll listener
     * only clears its flag.
     */
    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                TextView textSubjectName = tab.getCustomView().findViewById(R.id.text_subject_name);
                textSubjectName.setTextColor(getResources().getColor(R.color.colorTextBottomCart));
                textSubjectName.setBackground(getResources().getDrawable(R.drawable.subject_round_corner_background));
            }

            if (!isRequestFromScroll){
                isRequestFromTab = true;
                // The tab position serves directly as the adapter position, which holds because
                // tabs are always rebuilt from the list the current adapter shows.
                smoothScroller.setTargetPosition(subjectsTabLayout.getSelectedTabPosition());
                if (restaurantsProductsRecyclerView.getLayoutManager() != null) {
                    restaurantsProductsRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                }
            }
            else {
                isRequestFromScroll = false;
            }
        }

        // Returns the tab to the unselected colour and removes its rounded background, which is
        // the reverse of onTabSelected's styling.
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                TextView textSubjectName = tab.getCustomView().findViewById(R.id.text_subject_name);
                textSubjectName.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                textSubjectName.setBackground(null);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Back closes the search overlay first and leaves the screen only when search is closed. In
     * either branch it then cancels the background menu copy if it is still pending.
     */
    @Override
    public void onBackPressed() {
        if (isSearchEnabled) {
            toggleSearchLayout();
        }
        else {
            super.onBackPressed();
        }

        if (productsProcessTask != null && !productsProcessTask.isCancelled()) {
            productsProcessTask.cancel(true);
        }
    }

    /**
     * Uses the same online check and retry dialog as onCreate. This dialog can be dismissed,
     * because the screen works on without the reviews.
     */
    @OnClick(R.id.text_reviews)
    public void onReviewsClick() {
        if (Internet.isConnected(getApplicationContext())) {
            showReviewsBottomSheet();
        }
        else {
            final NoInternetDialog noInternetDialog = new NoInternetDialog();
            noInternetDialog.setOnTryAgainListener(new NoInternetDialog.OnTryAgainListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    if (Internet.isConnected(getApplicationContext())) {
                        dialog.dismiss();
                        showReviewsBottomSheet();
                    }
                }
            });
            noInternetDialog.show(this);
        }
    }

    /**
     * The sheet is built, and its reviews fetched, only on the first open. Later opens show the
     * same cached sheet without a new request. The material container's background is made
     * transparent so that only the inflated layout's own background shows.
     */
    private void showReviewsBottomSheet() {
        if (reviewsBottomSheetDialog == null) {
            reviewsBottomSheetDialog = new BottomSheetDialog(this);

            View view = getLayoutInflater().inflate(R.layout.layout_reviews_sheet, findViewById(R.id.reviews_container));
            reviewsBottomSheetDialog.setContentView(view);

            if (reviewsBottomSheetDialog.getWindow() != null) {
                View bottomSheet = reviewsBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }

            ProgressBar progressBarReviews = view.findViewById(R.id.progress_bar_reviews);
            final RecyclerView recyclerViewReviews = view.findViewById(R.id.reviews_recycler_view);
            final TextView textReviewsError = view.findViewById(R.id.text_reviews_error);
            ImageView imageClose = view.findViewById(R.id.image_close);

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviewsBottomSheetDialog.dismiss();
                }
            });

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            // The callbacks write into views captured from the sheet. If the sheet is closed
            // before the answer arrives, the views are still filled and show on the next open.
            apiService.getReviews(restaurant.getId()).enqueue(new Callback<ReviewsResponse>() {
                @Override
                public void onResponse(Call<ReviewsResponse> call, Response<ReviewsResponse> response) {
                    ReviewsResponse reviewsResponse = response.body();

                    if (reviewsResponse != null) {
                        if (reviewsResponse.getReviews() != null && reviewsResponse.getReviews().size() > 0) {
                            recyclerViewReviews.setAdapter(new ReviewsAdapter(reviewsResponse.getReviews()));
                            recyclerViewReviews.setVisibility(View.VISIBLE);
                        }
                        else {
                            textReviewsError.setText(getString(R.string.no_reviews_yet));
                            textReviewsError.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        textReviewsError.setText("The server encountered an error");
                        textReviewsError.setVisibility(View.VISIBLE);
                    }

                    // The progress bar is hidden on every response, whether reviews arrived, none
                    // exist or the body was null.
                    progressBarReviews.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ReviewsResponse> call, Throwable t) {
                    textReviewsError.setText("The server encountered an error");
                    textReviewsError.setVisibility(View.VISIBLE);

                    progressBarReviews.setVisibility(View.GONE);
                }
            });
        }

        reviewsBottomSheetDialog.show();
    }

    /**
     * When the user comes back from the cart, onResume rebinds the menu rows and redraws the bar,
     * so changes made there show up here.
     */
    @OnClick(R.id.layout_view_cart)
    void onViewCartClick() {
        startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    /**
     * Sums each cart entry's total, parsed as a double, and shows the count and the amount. For
     * example, totals "120.00" and "45.50" give "2 items" and "₹165.50", formatted with a US
     * locale so the decimal mark is a point. A hidden bar appears after 200 ms. An empty cart
     * clears the texts and hides the bar at once.
     */
    private void initBottomCart() {
        List<CartItem> cartItems = databaseHandler.getAllCartItems();

        if (cartItems.size() > 0) {
            double totalAmount = 0;

            for (int i = 0; i < cartItems.size(); i++) {
                totalAmount = totalAmount + Double.parseDouble(cartItems.get(i).getTotal());
            }

            if (cartItems.size() == 1) {
                textTotalCartItems.setText(String.format("%s item", String.valueOf(cartItems.size())));
            }
            else {
                textTotalCartItems.setText(String.format("%s items", String.valueOf(cartItems.size())));
            }

            textCartTotalAmount.setText(String.format("₹%s", String.format(Locale.US, "%.2f", totalAmount)));

            // Showing the bar only when it is not visible avoids posting the delayed show again on
            // every cart change. onStop removes any show still pending.
            if (layoutBottomCart.getVisibility() != View.VISIBLE) {
                bottomCartVisibilityHandler.postDelayed(bottomCartVisibilityRunnable, 200);
            }
        }
        else {
            textTotalCartItems.setText(null);
            textCartTotalAmount.setText(null);
            layoutBottomCart.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the dishes of one subject. Rows are recycled, so every bind sets each view's text,
     * visibility, colour and listeners again rather than relying on what an earlier dish left
     * behind.
     */
    private class RestaurantsProductsItemsAdapter extends RecyclerView.Adapter<RestaurantsProductsItemsAdapter.RestaurantProductItemViewHolder> {
        final List<RestaurantsProductsResponse.Item> items;

        RestaurantsProductsItemsAdapter(List<RestaurantsProductsResponse.Item> items) {
            this.items = items;
        }

        /**
         * The broadcast receiver calls this to find a dish by id and change its flags in place.
         */
        List<RestaurantsProductsResponse.Item> getItems() {
            return items;
        }

        @Override
        public RestaurantProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RestaurantProductItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_item_container, parent, false)
            );
        }

        /**
         * The holder's adapter position is read each time instead of the position parameter. The
         * click listeners below also read it when they fire, so they act on the dish the row shows
         * at that moment.
         */
        @Override
        public void onBindViewHolder(final RestaurantProductItemViewHolder holder, int position) {
            if (items.get(holder.getAdapterPosition()).getName() != null && !items.get(holder.getAdapterPosition()).getName().isEmpty()) {
                holder.textName.setText(items.get(holder.getAdapterPosition()).getName());
            }
            else {
                holder.textName.setText("N/A");
            }

            if (items.get(holder.getAdapterPosition()).getShortDescription() != null && !items.get(holder.getAdapterPosition()).getShortDescription().isEmpty()) {
                holder.textShortDescription.setText(items.get(holder.getAdapterPosition()).getShortDescription());
                holder.textShortDescription.setVisibility(View.VISIBLE);
            }
            else {
                holder.textShortDescription.setVisibility(View.GONE);
            }

            // Cleared for each bind: this adapter never shows the video icon, and the product
            // image never gets a click listener here.
            holder.imageVideoIcon.setVisibility(View.GONE);
            holder.imageProduct.setOnClickListener(null);

            // The veg icon is used for types ending in "1", the non-veg icon for types ending in
            // "2", and the veg icon for any other type. For example, "2" shows non-veg. A null or
            // empty type leaves the icon INVISIBLE, so it keeps its space and the row's text stays
            // aligned.
            if (items.get(holder.getAdapterPosition()).getType() != null && !items.get(holder.getAdapterPosition()).getType().isEmpty()) {
                if (items.get(holder.getAdapterPosition()).getType().endsWith("1")) {
                    holder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }
                else if (items.get(holder.getAdapterPosition()).getType().endsWith("2")) {
                    holder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
                }
                else {
                    holder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }

                holder.imageVegNonVeg.setVisibility(View.VISIBLE);
            }
            else {
                holder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                holder.imageVegNonVeg.setVisibility(View.INVISIBLE);
            }

            // The placeholder is hidden once the picture loads. A failed load hides both the
            // product image and the placeholder, so the row closes the gap. A row without an image
            // URL gets the same result at once.
            if (items.get(holder.getAdapterPosition()).getImage() != null && !items.get(holder.getAdapterPosition()).getImage().isEmpty()) {
                holder.imageProduct.setVisibility(View.VISIBLE);
                Picasso.get().load(items.get(holder.getAdapterPosition()).getImage()).noFade().into(holder.imageProduct, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.imageProduct.setVisibility(View.GONE);
                        holder.imagePlaceHolder.setVisibility(View.GONE);
                    }
                });
            }
            else {
                holder.imageProduct.setVisibility(View.GONE);
                holder.imagePlaceHolder.setVisibility(View.GONE);
            }

            // The lowest price across the sizes becomes the row's price. For example, sizes priced
            // 250, 180 and 320 show "₹ 180.00". Every size price must parse as a double.
            if (items.get(holder.getAdapterPosition()).getSizes() != null && items.get(holder.getAdapterPosition()).getSizes().size() > 0) {
                List<Double> prices = new ArrayList<>();

                for (int i = 0; i < items.get(holder.getAdapterPosition()).getSizes().size(); i++) {
                    prices.add(Double.parseDouble(items.get(holder.getAdapterPosition()).getSizes().get(i).getPrice()));
                }

                holder.textPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Collections.min(prices))));

                // The boxed min is unboxed for the == comparison, so the values are compared and
                // not the objects. In the example above, the loop stops at index 1, the first size
                // with the lowest price, and that size's display price is shown if it has one.
                Double min = Collections.min(prices);
                int cheapestSizePosition = 0;

                for (int i = 0; i < items.get(holder.getAdapterPosition()).getSizes().size(); i++) {
                    if (min == Double.parseDouble(items.get(holder.getAdapterPosition()).getSizes().get(i).getPrice())) {
                        cheapestSizePosition = i;
                        break;
                    }
                }

                if (items.get(holder.getAdapterPosition()).getSizes().get(cheapestSizePosition).getDisplayPrice() != null && !items.get(holder.getAdapterPosition()).getSizes().get(cheapestSizePosition).getDisplayPrice().isEmpty()) {
                    holder.textDisplayPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(items.get(holder.getAdapterPosition()).getSizes().get(cheapestSizePosition).getDisplayPrice()))));
                    holder.textDisplayPrice.setVisibility(View.VISIBLE);
                }
                else {
                    holder.textDisplayPrice.setVisibility(View.GONE);
                }

                // A single-size dish is added and incremented right in the row. A dish with
                // several sizes always shows the add label and opens ProductItemDetailsActivity to
                // choose a size, so its cart quantity is not shown on this row.
                if (items.get(holder.getAdapterPosition()).getSizes().size() == 1) {
                    holder.textMoreSizesAvailable.setVisibility(View.GONE);
                    holder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Gson gson = new Gson();

                            // The cart holds one branch's dishes at a time. When an order has
                            // started and a restaurant is stored, a different branch id, even
                            // within the same restaurant, asks whether to clear the cart first. A
                            // stored value of "N/A" skips the check.
                            if (Preferences.getBooleanPreference(getApplicationContext(), "is_order_started") && !Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A")) {
                                RestaurantsResponse.Restaurant currentRestaurant = gson.fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"), RestaurantsResponse.Restaurant.class);

                                if (!currentRestaurant.getBranchId().equals(restaurant.getBranchId())) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RestaurantDetailsActivity.this);
                                    builder.setTitle("ALERT!");
                                    builder.setMessage("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?");
                                    builder.setPositiveButton("YES, CLEAR & ADD", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // After the cart is cleared and the bar redrawn, the
                                            // plus button is clicked in code, so the add goes
                                            // again through this same listener and its usual path.
                                            databaseHandler.clearCart();
                                            initBottomCart();
                                            holder.imagePlus.performClick();
                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();

                                    return;
                                }
                            }

                            // Cart entries are keyed by dish id plus size position. Single-size
                            // dishes are always stored at size position "0".
                            CartItem cartItem = databaseHandler.getCartItem(items.get(holder.getAdapterPosition()).getId(), "0");

                            if (cartItem == null) {
                                // A first add stores quantity 1 with the first size's price as the
                                // total. For example, a price of "99.5" is stored as total
                                // "99.50".
                                Double total = Double.parseDouble(items.get(holder.getAdapterPosition()).getSizes().get(0).getPrice());

                                CartItem newCartItem = new CartItem();
                                newCartItem.setType(items.get(holder.getAdapterPosition()).getType());
                                newCartItem.setId(items.get(holder.getAdapterPosition()).getId());
                                newCartItem.setName(items.get(holder.getAdapterPosition()).getName());
                                newCartItem.setQuantity(String.valueOf(1));
                                newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                                newCartItem.setSizeTitle(items.get(holder.getAdapterPosition()).getSizes().get(0).getTitle());
                                newCartItem.setSizePosition("0");
                                newCartItem.setPrice(items.get(holder.getAdapterPosition()).getSizes().get(0).getPrice());

                                // The row and the bar change only when the database reports that
                                // the write succeeded.
                                if (databaseHandler.addCartItem(newCartItem)) {
                                    holder.imageMinus.setVisibility(View.VISIBLE);
                                    holder.textQuantity.setText(String.valueOf(1));
                                    holder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                                    holder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                                    holder.textTotalPrice.setVisibility(View.VISIBLE);

                                    // The first dish of a new order records that the order has
                                    // started and stores this restaurant as JSON, which the branch
                                    // check above reads on later adds.
                                    if (!Preferences.getBooleanPreference(getApplicationContext(), "is_order_started")) {
                                        Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", true);
                                        Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", gson.toJson(restaurant));
                                    }

                                    initBottomCart();
                                }
                            }
                            else {
                                int quantity = Integer.parseInt(cartItem.getQuantity()) + 1;

                                // A stock of "-1" allows any quantity. Otherwise the new quantity
                                // may not go above the stock. For example, with stock "3" and 3 in
                                // the cart, the next tap makes 4, which is over 3, so the dialog
                                // says only 3 are available and nothing is written.
                                if (!items.get(holder.getAdapterPosition()).getSizes().get(0).getStock().equals("-1") && quantity > Integer.parseInt(items.get(holder.getAdapterPosition()).getSizes().get(0).getStock())) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RestaurantDetailsActivity.this);
                                    builder.setTitle("Sorry!");
                                    builder.setMessage(items.get(holder.getAdapterPosition()).getName() + " has only " + (quantity - 1) + " quantity available.");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                                else {
                                    // The new total uses the price saved in the cart entry and not
                                    // the menu's current price. For example, 4 × 99.50 gives
                                    // "398.00".
                                    Double total = quantity * Double.parseDouble(cartItem.getPrice());

                                    CartItem newCartItem = new CartItem();
                                    newCartItem.setType(items.get(holder.getAdapterPosition()).getType());
                                    newCartItem.setId(items.get(holder.getAdapterPosition()).getId());
                                    newCartItem.setName(items.get(holder.getAdapterPosition()).getName());
                                    newCartItem.setQuantity(String.valueOf(quantity));
                                    newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                                    newCartItem.setSizeTitle(items.get(holder.getAdapterPosition()).getSizes().get(0).getTitle());
                                    newCartItem.setSizePosition("0");
                                    newCartItem.setPrice(items.get(holder.getAdapterPosition()).getSizes().get(0).getPrice());

                                    if (databaseHandler.updateCartItem(newCartItem, "0")) {
                                        holder.textQuantity.setText(String.valueOf(quantity));
                                        holder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));

                                        initBottomCart();
                                    }
                                }
                            }
                        }
                    });

                    // At bind time the row shows the dish's cart state read from the database: the
                    // minus button, the quantity and the total when an entry exists, and otherwise
                    // the add label in the highlight colour.
                    CartItem cartItem = databaseHandler.getCartItem(items.get(holder.getAdapterPosition()).getId(), "0");

                    if (cartItem != null) {
                        holder.imageMinus.setVisibility(View.VISIBLE);
                        holder.textQuantity.setText(cartItem.getQuantity());
                        holder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                        holder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));
                        holder.textTotalPrice.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.imageMinus.setVisibility(View.GONE);
                        holder.textQuantity.setText(getString(R.string.add));
                        holder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                        holder.textTotalPrice.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.textMoreSizesAvailable.setVisibility(View.VISIBLE);
                    holder.imageMinus.setVisibility(View.GONE);
                    holder.textQuantity.setText(getString(R.string.add));
                    holder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                    holder.textTotalPrice.setVisibility(View.GONE);

                    holder.imagePlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), ProductItemDetailsActivity.class);
                            intent.putExtra("restaurant", getIntent().getSerializableExtra("restaurant"));
                            intent.putExtra("item", items.get(holder.getAdapterPosition()));
                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                // A dish without sizes shows only this price text. None of the cart views or the
                // plus listener are set on this path.
                holder.textPrice.setText("₹ N/A");
            }

            // Set on every row, but the minus button is visible only for a single-size dish
            // already in the cart. Above 1, the quantity drops by one and the total is recomputed.
            // At 1, the entry is deleted and the row returns to the add state. For example, 2 at
            // price 50 goes to 1 with total "50.00", and the next tap removes it.
            holder.imageMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartItem cartItem = databaseHandler.getCartItem(items.get(holder.getAdapterPosition()).getId(), "0");

                    if (Integer.parseInt(cartItem.getQuantity()) - 1 != 0) {
                        int quantity = Integer.parseInt(cartItem.getQuantity()) - 1;
                        Double total = quantity * Double.parseDouble(cartItem.getPrice());

                        CartItem newCartItem = new CartItem();
                        newCartItem.setType(items.get(holder.getAdapterPosition()).getType());
                        newCartItem.setId(items.get(holder.getAdapterPosition()).getId());
                        newCartItem.setName(items.get(holder.getAdapterPosition()).getName());
                        newCartItem.setQuantity(String.valueOf(quantity));
                        newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                        newCartItem.setSizeTitle(items.get(holder.getAdapterPosition()).getSizes().get(0).getTitle());
                        newCartItem.setSizePosition("0");
                        newCartItem.setPrice(items.get(holder.getAdapterPosition()).getSizes().get(0).getPrice());

                        if (databaseHandler.updateCartItem(newCartItem, "0")) {
                            holder.textQuantity.setText(String.valueOf(quantity));
                            holder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));

                            initBottomCart();
                        }
                    }
                    else {
                        if (databaseHandler.deleteCartItem(cartItem.getId(), "0")) {
                            holder.imageMinus.setVisibility(View.GONE);
                            holder.textQuantity.setText(getString(R.string.add));
                            holder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                            holder.textTotalPrice.setVisibility(View.GONE);

                            initBottomCart();
                        }
                    }
                }
            });

            // The must-try badge plays the zoom animation. Transient state is kept on the badge
            // while it runs, so the view is not reused mid-animation, and the flag is cleared when
            // the animation ends.
            if (items.get(holder.getAdapterPosition()).getIsMustTry().equals("1")) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

                holder.imageMustTry.setHasTransientState(true);
                holder.imageMustTry.setVisibility(View.VISIBLE);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.imageMustTry.setHasTransientState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // setAnimation only attaches the animation. It starts on the view's next draw
                // rather than at once.
                holder.imageMustTry.setAnimation(animation);
            }
            else {
                holder.imageMustTry.setVisibility(View.GONE);
            }

            // The colours a sold-out dish greys, back as the layout has them.
            holder.textName.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            holder.textShortDescription.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            holder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            holder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            holder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            holder.textPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            holder.imagePlus.clearColorFilter();

            // Badges are checked in order: fast filling first, then the sold-out flag, then a
            // single size with stock "0", which also counts as sold out. For example, a dish
            // flagged both fast filling and sold out shows only the fast-filling badge and keeps
            // its normal colours and its plus button.
            if (items.get(holder.getAdapterPosition()).getIsFastFilling().equals("1")) {
                holder.imageFfSo.setImageResource(R.drawable.ic_fast_filling);

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                holder.imageFfSo.setHasTransientState(true);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.imageFfSo.setHasTransientState(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                holder.imageFfSo.setAnimation(animation);

                // Redraws the row's views with the normal colours set just above, after a possible
                // sold-out look from an earlier dish in this row.
                holder.textName.invalidate();
                holder.textShortDescription.invalidate();
                holder.textTotalPrice.invalidate();
                holder.textDisplayPrice.invalidate();
                holder.textMoreSizesAvailable.invalidate();
                holder.textPrice.invalidate();
                holder.textQuantity.invalidate();
                holder.imagePlus.invalidate();
            }
            else if (items.get(holder.getAdapterPosition()).getIsSoldOut().equals("1")) {
                holder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                holder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
                holder.imagePlus.setOnClickListener(null);
            }
            else if (items.get(holder.getAdapterPosition()).getSizes() != null && items.get(holder.getAdapterPosition()).getSizes().size() == 1 && items.get(holder.getAdapterPosition()).getSizes().get(0).getStock().equals("0")) {
                holder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                holder.textName.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textMoreSizesAvailable.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                holder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
                holder.imagePlus.setOnClickListener(null);
            }
            else {
                // A resource id of 0 clears the status badge for a dish with no status.
                holder.imageFfSo.setImageResource(0);
                holder.textName.invalidate();
                holder.textShortDescription.invalidate();
                holder.textTotalPrice.invalidate();
                holder.textDisplayPrice.invalidate();
                holder.textMoreSizesAvailable.invalidate();
                holder.textPrice.invalidate();
                holder.textQuantity.invalidate();
                holder.imagePlus.invalidate();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up every row view once, when the holder is created, so binding does not search the
         * view tree again.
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

            RestaurantProductItemViewHolder(View itemView) {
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

    /**
     * Shows one row per subject, with its title and a nested list of dishes. Each bind creates a
     * new dish adapter and adds it to restaurantsProductsItemsAdapters so the broadcast receiver
     * can find dishes by id. Recycling a row, or giving up on recycling it, removes that row's
     * adapter again.
     */
    private class RestaurantsProductsAdapter extends RecyclerView.Adapter<RestaurantsProductsAdapter.RestaurantProductViewHolder> {
        final List<RestaurantsProductsResponse.Subject> subjects;

        RestaurantsProductsAdapter(List<RestaurantsProductsResponse.Subject> subjects) {
            this.subjects = subjects;
        }

        @Override
        public RestaurantProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RestaurantProductViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_restaurant_product_item_container, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(RestaurantProductViewHolder holder, int position) {
            if (subjects.get(holder.getAdapterPosition()).getName() != null && !subjects.get(holder.getAdapterPosition()).getName().isEmpty()) {
                holder.textSubjectName.setText(subjects.get(holder.getAdapterPosition()).getName());
            }
            else {
                holder.textSubjectName.setText("N/A");
            }

            // Only a subject that has items gets a new dish adapter. An empty subject shows its
            // title alone.
            if (subjects.get(holder.getAdapterPosition()).getItems() != null && subjects.get(holder.getAdapterPosition()).getItems().size() > 0) {
                RestaurantsProductsItemsAdapter adapter = new RestaurantsProductsItemsAdapter(subjects.get(holder.getAdapterPosition()).getItems());
                restaurantsProductsItemsAdapters.add(adapter);
                holder.itemsRecyclerView.setAdapter(adapter);
            }
        }

        @Override
        public void onViewRecycled(RestaurantProductViewHolder holder) {
            // Removal uses the adapter the row currently holds, which is the one its bind
            // registered.
            restaurantsProductsItemsAdapters.remove(holder.itemsRecyclerView.getAdapter());
        }

        // A row whose dishes animate (must try, fast filling) is let go instead of recycled
        @Override
        public boolean onFailedToRecycleView(RestaurantProductViewHolder holder) {
            restaurantsProductsItemsAdapters.remove(holder.itemsRecyclerView.getAdapter());
            return false;
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        class RestaurantProductViewHolder extends RecyclerView.ViewHolder {
            final TextView textSubjectName;
            final RecyclerView itemsRecyclerView;
            final ConstraintLayout layoutRestaurantProductItem;

            RestaurantProductViewHolder(View itemView) {
                super(itemView);

                textSubjectName = itemView.findViewById(R.id.text_subject_name);
                itemsRecyclerView = itemView.findViewById(R.id.items_recycler_view);
                // The nested dish lists do not scroll on their own, so scrolling inside a subject
                // moves the whole menu.
                itemsRecyclerView.setNestedScrollingEnabled(false);
                layoutRestaurantProductItem = itemView.findViewById(R.id.layout_restaurant_product_item);
            }
        }
    }
    /**
     * Holds the dish adapters of all rows currently bound in any of the three menus, whether full,
     * veg-only or search. Only the broadcast receiver reads it.
     */
    private List<RestaurantsProductsItemsAdapter> restaurantsProductsItemsAdapters = new ArrayList<>();
    /**
     * isRequestFromTab marks a scroll that a tab tap started, and isRequestFromScroll marks a tab
     * selection that the scroll listener made. Each stops the other listener from reacting, so a
     * tap does not bounce back to another tab and a scroll does not jump the list.
     */
    private boolean isRequestFromTab = false, isRequestFromScroll = false;

    // Selects the tab of the subject that is most visible once scrolling stops
    private class CustomScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Two parallel lists: percentages.get(i) is the visible share of the row at adapter
         * position positions.get(i).
         */
        final List<Integer> percentages = new ArrayList<>(), positions = new ArrayList<>();

        CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Works only when scrolling stops, so it ignores the frames in between.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    // A scroll started by a tab tap already has its tab selected. Its end only
                    // clears the flag.
                    if (!isRequestFromTab) {
                        // Set before any tab.select call, so onTabSelected knows the selection
                        // came from here and starts no scroll. The flag is cleared again further
                        // down, in case the chosen tab was already selected and no callback fired.
                        isRequestFromScroll = true;

                        percentages.clear();
                        positions.clear();

                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) restaurantsProductsRecyclerView.getLayoutManager();

                        if (linearLayoutManager != null) {
                            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

                            Rect container = new Rect();
                            restaurantsProductsRecyclerView.getGlobalVisibleRect(container);

                            for (int i = firstPosition; i <= lastPosition; i++) {
                                Rect item = new Rect();

                                if (linearLayoutManager.findViewByPosition(i) != null) {
                                    Objects.requireNonNull(linearLayoutManager.findViewByPosition(i)).getGlobalVisibleRect(item);

                                    int percentage;

                                    // A row cut off at the bottom edge counts from its top down to
                                    // the list's bottom, and any other row counts from the list's
                                    // top down to its own bottom, each as a percentage of the
                                    // row's height. With the list spanning 200 to 1400, a row from
                                    // 1000 to 1600 with height 600 gives 400 × 100 / 600 = 66. A
                                    // row from 100 to 500 with height 400 gives 75.
                                    if (item.bottom >= container.bottom){
                                        percentage = ((container.bottom - item.top) * 100) / Objects.requireNonNull(linearLayoutManager.findViewByPosition(i)).getHeight();
                                    }
                                    else {
                                        percentage = ((item.bottom - container.top) * 100) / Objects.requireNonNull(linearLayoutManager.findViewByPosition(i)).getHeight();
                                    }

                                    // A row fully inside the list can exceed 100. For example, 300
                                    // to 500 with height 200 gives 150, so the value is capped at
                                    // 100.
                                    percentages.add(percentage <= 100 ? percentage : 100);
                                    positions.add(i);
                                }
                            }

                            // The first row with the highest share wins, so ties go to the topmost
                            // row. Its adapter position is used directly as the tab index.
                            for (int i = 0; i < percentages.size(); i++) {
                                if (percentages.get(i).equals(Collections.max(percentages))) {
                                    TabLayout.Tab tab = subjectsTabLayout.getTabAt(positions.get(i));

                                    if (tab != null) {
                                        tab.select();
                                    }

                                    break;
                                }
                            }
                        }
                    }
                    else {
                        isRequestFromTab = false;
                    }

                    isRequestFromScroll = false;
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    // Bottom sheet reviews adapter
    private static class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {
        /**
         * Lists the reviews shown in the bottom sheet. It is static because it uses nothing from
         * the activity.
         */
        final List<ReviewsResponse.Review> reviews;

        ReviewsAdapter(List<ReviewsResponse.Review> reviews) {
            this.reviews = reviews;
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses
         * one review's view for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReviewViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_review_item_container, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(final ReviewViewHolder holder, int position) {
            // A user image shows the profile icon while loading and falls back to it on error, so
            // a row never keeps another review's picture.
            if (reviews.get(holder.getAdapterPosition()).getUserImage() != null && !reviews.get(holder.getAdapterPosition()).getUserImage().isEmpty()) {
                Picasso.get().load(reviews.get(holder.getAdapterPosition()).getUserImage()).placeholder(R.drawable.ic_profile).noFade().into(holder.imageUser, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        holder.imageUser.setImageResource(R.drawable.ic_profile);
                    }
                });
            }
            else {
                holder.imageUser.setImageResource(R.drawable.ic_profile);
            }

            if (reviews.get(holder.getAdapterPosition()).getUsername() != null && !reviews.get(holder.getAdapterPosition()).getUsername().isEmpty()) {
                holder.textUsername.setText(reviews.get(holder.getAdapterPosition()).getUsername());
            }
            else {
                holder.textUsername.setText("Anonymous");
            }

            if (reviews.get(holder.getAdapterPosition()).getReviewDate() != null && !reviews.get(holder.getAdapterPosition()).getReviewDate().isEmpty()) {
                holder.textDate.setText(reviews.get(holder.getAdapterPosition()).getReviewDate());
            }
            else {
                holder.textDate.setText("N/A");
            }

            if (reviews.get(holder.getAdapterPosition()).getReviewDescription() != null && !reviews.get(holder.getAdapterPosition()).getReviewDescription().isEmpty()) {
                holder.textReview.setText(reviews.get(holder.getAdapterPosition()).getReviewDescription());
            }
            else {
                holder.textReview.setText("N/A");
            }

            // The star tint follows the same rounding as the header rating. The text shows the raw
            // star string, such as "4.5", while the star's tint follows the rounded 5.
            if (reviews.get(holder.getAdapterPosition()).getReviewStar() != null && !reviews.get(holder.getAdapterPosition()).getReviewStar().isEmpty()) {
                long star = Math.round(Double.parseDouble(reviews.get(holder.getAdapterPosition()).getReviewStar()));

                if (star == 1) {
                    holder.imageStarRating.setColorFilter(Color.parseColor("#FF4545"), PorterDuff.Mode.MULTIPLY);
                }
                else if (star == 2) {
                    holder.imageStarRating.setColorFilter(Color.parseColor("#FFA534"), PorterDuff.Mode.MULTIPLY);
                }
                else if (star == 3) {
                    holder.imageStarRating.setColorFilter(Color.parseColor("#FFE234"), PorterDuff.Mode.MULTIPLY);
                }
                else if (star == 4) {
                    holder.imageStarRating.setColorFilter(Color.parseColor("#B7DD29"), PorterDuff.Mode.MULTIPLY);
                }
                else if (star == 5) {
                    holder.imageStarRating.setColorFilter(Color.parseColor("#57E32C"), PorterDuff.Mode.MULTIPLY);
                }

                holder.textReviewStar.setText(reviews.get(holder.getAdapterPosition()).getReviewStar());
            }
            else {
                holder.textReviewStar.setText("N/A");
            }
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }

        static class ReviewViewHolder extends RecyclerView.ViewHolder {
            final TextView textUsername;
            final TextView textDate;
            final TextView textReview;
            final RoundedImageView imageUser;
            final TextView textReviewStar;
            final ImageView imageStarRating;

            ReviewViewHolder(View itemView) {
                super(itemView);

                textUsername = itemView.findViewById(R.id.text_username);
                textDate = itemView.findViewById(R.id.text_date);
                textReview = itemView.findViewById(R.id.text_review);
                imageUser = itemView.findViewById(R.id.image_user);
                textReviewStar = itemView.findViewById(R.id.text_star_rating);
                imageStarRating = itemView.findViewById(R.id.image_star);
            }
        }
    }

    /**
     * Posted with a delay by initBottomCart. onStop removes it, so the bar cannot pop up after the
     * screen is left.
     */
    private final Runnable bottomCartVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            layoutBottomCart.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Created while the activity object is built on the main thread, so the delayed show also runs
     * on the main thread.
     */
    private final Handler bottomCartVisibilityHandler = new Handler();

    // Misc broadcast receiver
    private BroadcastReceiver miscReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int position = -1;
                RestaurantsProductsItemsAdapter foundRestaurantsProductsItemsAdapter = null;
                String itemId = intent.getStringExtra("id");
                String isFastFilling = intent.getStringExtra("isFastFilling");
                String isSoldOut = intent.getStringExtra("isSoldOut");

                // Finding position in the adapter list
                finder:
                for (int i = 0; i < restaurantsProductsItemsAdapters.size(); i++) {
                    List<RestaurantsProductsResponse.Item> items = restaurantsProductsItemsAdapters.get(i).getItems();

                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j).getId().equals(itemId)) {
                            position = j;
                            foundRestaurantsProductsItemsAdapter = restaurantsProductsItemsAdapters.get(i);
                            break finder;
                        }
                    }
                }

                if (position != -1 && foundRestaurantsProductsItemsAdapter != null) {
                    foundRestaurantsProductsItemsAdapter.getItems().get(position).setIsFastFilling(isFastFilling);
                    foundRestaurantsProductsItemsAdapter.getItems().get(position).setIsSoldOut(isSoldOut);
                    // Rebinds that single row, so its badge, colours and plus button follow the
                    // new flags.
                    foundRestaurantsProductsItemsAdapter.notifyItemChanged(position);
                }
            }
            catch (Exception ignored) {
            }
        }
    };

    /**
     * The status receiver is registered only while the screen is resumed, and onPause removes it.
     * On later resumes the menu rows are rebound and the cart bar redrawn, because the cart may
     * have changed in another screen. A null databaseHandler means the screen never loaded, after
     * an offline start, so nothing is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(miscReceiver, new IntentFilter("in.renraren.app.services.MISC_CHANGED"));

        if (Internet.isConnected(getApplicationContext()) && databaseHandler != null) {
            if (!isActivityJustStarted) {
                if (allRestaurantsProductsAdapter != null) {
                    allRestaurantsProductsAdapter.notifyDataSetChanged();
                }

                if (vegOnlyRestaurantsProductsAdapter != null) {
                    vegOnlyRestaurantsProductsAdapter.notifyDataSetChanged();
                }

                initBottomCart();
            }
            else {
                isActivityJustStarted = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPaused = true;

        // onStop and onDestroy unregister the receiver again. LocalBroadcastManager ignores a
        // receiver that is not registered, so the repeats have no effect.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(miscReceiver);
    }

    @Override
    protected void onStop() {
        // Removes a delayed bar show that is still pending, so the bar does not appear while the
        // screen is hidden. onResume redraws the bar on return.
        bottomCartVisibilityHandler.removeCallbacks(bottomCartVisibilityRunnable);

        super.onStop();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(miscReceiver);
    }

    /**
     * Cancels the menu copy if it is still pending, and frees the recognizer, which exists only if
     * the listening dialog was ever opened.
     */
    @Override
    protected void onDestroy() {
        if (productsProcessTask != null && !productsProcessTask.isCancelled()) {
            productsProcessTask.cancel(true);
        }

        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }

        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(miscReceiver);
    }

    // Searches a second after typing stops, once at least 3 characters are entered
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each keystroke cancels the search still waiting to run, so that only the last pause
            // of a second sends a request.
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Requires at least 3 characters after trimming. For example, "pa" schedules nothing,
            // while "pan" schedules a search for one second later, and typing "pane" within that
            // second cancels it and schedules a new one. Shorter text leaves the earlier results
            // on screen.
            if (!editable.toString().trim().isEmpty() && editable.toString().trim().length() >= 3) {
                // A new Timer is made for each schedule. The cancelled one stops its thread, so at
                // most one search is waiting at a time.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread. When offline, nothing happens: no spinner
                        // and no request.
                        if (Internet.isConnected(getApplicationContext())) {
                            showSearchLoading();

                            // The text is read when the timer fires, untrimmed, so it is what the
                            // box holds at that moment. Retrofit calls back on the main thread, so
                            // the views are updated directly.
                            ApiClient.getClient().create(ApiService.class).searchRestaurantsProducts(restaurant.getId(), editable.toString()).enqueue(new Callback<RestaurantsProductsResponse>() {
                                @Override
                                public void onResponse(Call<RestaurantsProductsResponse> call, Response<RestaurantsProductsResponse> response) {
                                    // The shared result list is cleared first on every response.
                                    // It is refilled only when subjects arrive, and the adapter is
                                    // told at the end of every path.
                                    subjectsSearchResult.clear();
                                    hideSearchLoading();

                                    RestaurantsProductsResponse restaurantsProductsResponse = response.body();

                                    if (restaurantsProductsResponse != null) {
                                        if (restaurantsProductsResponse.getSubjects() != null && restaurantsProductsResponse.getSubjects().size() > 0) {
                                            subjectsSearchResult.addAll(restaurantsProductsResponse.getSubjects());
                                            textSearchError.setVisibility(View.GONE);
                                            searchRestaurantProductsRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            textSearchError.setText(getString(R.string.we_can_t_seem_to_find_any_product_that_match_your_search_keyword));
                                            searchRestaurantProductsRecyclerView.setVisibility(View.GONE);
                                            textSearchError.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else {
                                        textSearchError.setText("The server encountered an error");
                                        searchRestaurantProductsRecyclerView.setVisibility(View.GONE);
                                        textSearchError.setVisibility(View.VISIBLE);
                                    }

                                    searchRestaurantsProductsAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Call<RestaurantsProductsResponse> call, Throwable t) {
                                    hideSearchLoading();

                                    subjectsSearchResult.clear();
                                    searchRestaurantsProductsAdapter.notifyDataSetChanged();

                                    textSearchError.setText("The server encountered an error");
                                    searchRestaurantProductsRecyclerView.setVisibility(View.GONE);
                                    textSearchError.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }, 1000);
            }
        }
    };
}
