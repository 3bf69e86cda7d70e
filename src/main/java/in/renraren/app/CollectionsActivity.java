/*
 * Shows one restaurant collection, passed in by the launching intent, as a two-column staggered
 * grid. onCreate reads the serializable "collection" extra, fills the title and description, and
 * orders the restaurants so open ones come first before handing the list to the inner adapter.
 * When the extra or its restaurant list is missing, an error label is shown instead. The adapter
 * binds each card's name, descriptions, preparation time, image, rating tint, edge margins and
 * open or closed styling, and a tap on a card opens RestaurantDetailsActivity with that
 * restaurant. The view fields are wired by ButterKnife, so they exist only after the bind call in
 * onCreate.
 */
package in.renraren.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.renraren.app.models.CollectionsResponse;
import in.renraren.app.models.RestaurantsResponse;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivity extends AppCompatActivity {

    /**
     * These views are assigned by ButterKnife.bind through the generated binding class and stay
     * null until that call.
     */
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_collection_description)
    TextView textCollectionDescription;
    @BindView(R.id.all_eateries_recycler_view)
    RecyclerView restaurantsRecyclerView;
    @BindView(R.id.text_collection_error)
    TextView textCollectionError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binding looks up the
        // required views in the window's decor view and fails if they are absent.
        setContentView(R.layout.activity_collections);

        ButterKnife.bind(this);

        // This is null when the launching intent carries no "collection" extra, which leads to the
        // error branch at the bottom.
        CollectionsResponse.Collection collection = (CollectionsResponse.Collection) getIntent().getSerializableExtra("collection");

        if (collection != null) {

            // A blank title leaves whatever text the layout gives the view, whereas a blank
            // description hides its view entirely.
            if (collection.getTitle() != null && !collection.getTitle().trim().isEmpty()) {
                textTitle.setText(collection.getTitle());
            }

            if (collection.getDescription() != null && !collection.getDescription().trim().isEmpty()) {
                textCollectionDescription.setText(collection.getDescription());
            } else {
                textCollectionDescription.setVisibility(View.GONE);
            }

            // The grid has two columns stacked vertically, and the adapter's margin logic treats
            // positions 0 and 1 as the first row.
            restaurantsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

            // A null or empty list shows the error label with its layout text, not the
            // unable_to_load_collection string that is used when the collection itself is missing.
            if (collection.getRestaurants() != null && collection.getRestaurants().size() > 0) {
                // Open restaurants are listed first, closed ones after them
                List<RestaurantsResponse.Restaurant> openRestaurants = new ArrayList<>();
                // Any isOpen value other than "1" lands here, so it sorts after the open
                // restaurants. The loop keeps the incoming order within each group, e.g. [closed
                // A, open B, closed C, open D] becomes [B, D, A, C].
                List<RestaurantsResponse.Restaurant> closedRestaurants = new ArrayList<>();
                for (int i = 0; i < collection.getRestaurants().size(); i++) {
                    if (collection.getRestaurants().get(i).getIsOpen().equals("1")) {
                        openRestaurants.add(collection.getRestaurants().get(i));
                    } else {
                        closedRestaurants.add(collection.getRestaurants().get(i));
                    }
                }
                List<RestaurantsResponse.Restaurant> restaurants = new ArrayList<>();
                restaurants.addAll(openRestaurants);
                restaurants.addAll(closedRestaurants);
                restaurantsRecyclerView.setAdapter(new RestaurantsAdapter(restaurants));
            } else {
                textCollectionError.setVisibility(View.VISIBLE);
            }

        } else {
            textCollectionError.setText(getString(R.string.unable_to_load_collection));
            textCollectionError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The generated binding attaches this to the back image through a debouncing click listener.
     */
    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * This adapter works over the list built in onCreate, and the shown code never modifies that
     * list afterwards, so positions stay stable between bind and click.
     */
    private class RestaurantsAdapter extends RecyclerView.Adapter<RestaurantsAdapter.RestaurantViewHolder> {

        final List<RestaurantsResponse.Restaurant> restaurants;

        RestaurantsAdapter(List<RestaurantsResponse.Restaurant> restaurants) {
            this.restaurants = restaurants;
        }

        @Override
        public int getItemCount() {
            return restaurants.size();
        }

        @NonNull
        @Override
        public RestaurantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RestaurantViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_collection_restaurant_item_container, parent, false));
        }

        /**
         * Most checks below set the view in both branches because view holders are recycled, and a
         * value left over from an earlier row would otherwise show on this one. The item is always
         * looked up by getAdapterPosition rather than by the position argument.
         */
        @Override
        public void onBindViewHolder(@NonNull final RestaurantViewHolder restaurantViewHolder, int position) {
            // When a branch is present, the name gets it in parentheses, e.g. name "A" with branch
            // "B" shows "A (B)". A blank name hides the field, branch included. The name check
            // trims its value but the branch check does not, so a whitespace-only branch is still
            // appended.
            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getName() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getName().trim().isEmpty()) {
                restaurantViewHolder.textRestaurantName.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getName());
                if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getBranchName() != null &&
                        !restaurants.get(restaurantViewHolder.getAdapterPosition()).getBranchName().isEmpty()) {
                    restaurantViewHolder.textRestaurantName.setText(String.format("%s (%s)",
                            restaurantViewHolder.textRestaurantName.getText().toString(),
                            restaurants.get(restaurantViewHolder.getAdapterPosition()).getBranchName()));
                }
                restaurantViewHolder.textRestaurantName.setVisibility(View.VISIBLE);
            } else {
                restaurantViewHolder.textRestaurantName.setVisibility(View.GONE);
            }

            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getShortDescription() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getShortDescription().trim().isEmpty()) {
                restaurantViewHolder.textShortDescription.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getShortDescription());
                restaurantViewHolder.textShortDescription.setVisibility(View.VISIBLE);
            } else {
                restaurantViewHolder.textShortDescription.setVisibility(View.GONE);
            }

            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getLongDescription() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getLongDescription().trim().isEmpty()) {
                restaurantViewHolder.textLongDescription.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getLongDescription());
                restaurantViewHolder.textLongDescription.setVisibility(View.VISIBLE);
            } else {
                restaurantViewHolder.textLongDescription.setVisibility(View.GONE);
            }

            // Unlike the name and description checks, the preparation time is not trimmed, so a
            // whitespace-only value is still shown.
            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getPrepareTime() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getPrepareTime().isEmpty()) {
                restaurantViewHolder.textTime.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getPrepareTime());
                restaurantViewHolder.textTime.setVisibility(View.VISIBLE);
            } else {
                restaurantViewHolder.textTime.setVisibility(View.GONE);
            }

            // The placeholder shows until this restaurant's image loads, and with no image URL the
            // card's earlier image is cleared, so a recycled card never keeps the last one's. On
            // success the placeholder is hidden; on failure the callback does nothing, so the
            // placeholder stays visible. noFade draws the loaded image at once, without Picasso's
            // fade-in.
            restaurantViewHolder.imagePlaceHolder.setVisibility(View.VISIBLE);
            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getImage() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getImage().isEmpty()) {
                Picasso.get().load(restaurants.get(restaurantViewHolder.getAdapterPosition()).getImage())
                        .noFade()
                        .into(restaurantViewHolder.imageRestaurant, new Callback() {
                            @Override
                            public void onSuccess() {
                                restaurantViewHolder.imagePlaceHolder.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            } else {
                Picasso.get().cancelRequest(restaurantViewHolder.imageRestaurant);
                restaurantViewHolder.imageRestaurant.setImageDrawable(null);
            }

            // A rating of exactly "0" hides both star views, just like a missing rating. Other
            // ratings are rounded to the nearest whole star to pick a tint, e.g. "3.6" rounds to 4
            // and "2.5" rounds to 3. A rounded value outside 1 to 5 sets no filter.
            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getRating() != null &&
                    !restaurants.get(restaurantViewHolder.getAdapterPosition()).getRating().isEmpty()) {
                if (!restaurants.get(restaurantViewHolder.getAdapterPosition()).getRating().equals("0")) {
                    restaurantViewHolder.textStarRating.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getRating());
                    restaurantViewHolder.textStarRating.setVisibility(View.VISIBLE);
                    restaurantViewHolder.imageStarRating.setVisibility(View.VISIBLE);
                    long rating = Math.round(Double.parseDouble(restaurants.get(restaurantViewHolder.getAdapterPosition()).getRating()));
                    if (rating == 1) {
                        // The tint is multiplied into the star drawable, so each whole-star value
                        // from 1 to 5 gets its own colour.
                        restaurantViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FF4545"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 2) {
                        restaurantViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFA534"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 3) {
                        restaurantViewHolder.imageStarRating.setColorFilter(Color.parseColor("#FFE234"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 4) {
                        restaurantViewHolder.imageStarRating.setColorFilter(Color.parseColor("#B7DD29"), PorterDuff.Mode.MULTIPLY);
                    } else if (rating == 5) {
                        restaurantViewHolder.imageStarRating.setColorFilter(Color.parseColor("#57E32C"), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    restaurantViewHolder.textStarRating.setVisibility(View.GONE);
                    restaurantViewHolder.imageStarRating.setVisibility(View.GONE);
                }
            } else {
                restaurantViewHolder.textStarRating.setVisibility(View.GONE);
                restaurantViewHolder.imageStarRating.setVisibility(View.GONE);
            }

            // Positions 0 and 1 form the first grid row and get the larger _10sdp top margin.
            // Among later positions, the last one gets the larger bottom margin, and so does the
            // second-to-last when the count is even, since the two then make up the final pair.
            // For example, with 6 items positions 4 and 5 get it, and with 5 items only position 4
            // does. With exactly 2 items the first branch wins, so no larger bottom margin is
            // applied. Other positions get _5sdp all round, which a recycled card from the first
            // row or the final pair would otherwise not have.
            if (restaurantViewHolder.getAdapterPosition() == 0 || restaurantViewHolder.getAdapterPosition() == 1) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) restaurantViewHolder.layoutRestaurantItem.getLayoutParams();
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._10sdp),
                        getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp));
                restaurantViewHolder.layoutRestaurantItem.setLayoutParams(layoutParams);
            } else {

                ((StaggeredGridLayoutManager.LayoutParams) restaurantViewHolder.layoutRestaurantItem.getLayoutParams()).setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp),
                        getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp));
                if (restaurantViewHolder.getAdapterPosition() == restaurants.size() - 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams =
                            (StaggeredGridLayoutManager.LayoutParams) restaurantViewHolder.layoutRestaurantItem.getLayoutParams();
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp),
                            getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._10sdp));
                    restaurantViewHolder.layoutRestaurantItem.setLayoutParams(layoutParams);
                }

                if (restaurants.size() % 2 == 0 && restaurantViewHolder.getAdapterPosition() == restaurants.size() - 2) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams =
                            (StaggeredGridLayoutManager.LayoutParams) restaurantViewHolder.layoutRestaurantItem.getLayoutParams();
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._5sdp),
                            getResources().getDimensionPixelSize(R.dimen._5sdp), getResources().getDimensionPixelSize(R.dimen._10sdp));
                    restaurantViewHolder.layoutRestaurantItem.setLayoutParams(layoutParams);
                }
            }

            // Only "0" gets the closed styling; any other value, including values that onCreate
            // sorted to the end, is styled as open. Closed cards switch their text to colorLabel
            // and show the closed label. They also replace the long description with the closed
            // note in colorError, or hide the long description when no note exists.
            if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getIsOpen().equals("0")) {

                restaurantViewHolder.textRestaurantName.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantViewHolder.textStarRating.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorLabel));
                if (restaurants.get(restaurantViewHolder.getAdapterPosition()).getClosedNote() != null &&
                        !restaurants.get(restaurantViewHolder.getAdapterPosition()).getClosedNote().trim().isEmpty()) {
                    restaurantViewHolder.textLongDescription.setText(restaurants.get(restaurantViewHolder.getAdapterPosition()).getClosedNote());
                    restaurantViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorError));
                    restaurantViewHolder.textLongDescription.setVisibility(View.VISIBLE);
                } else {
                    restaurantViewHolder.textLongDescription.setVisibility(View.GONE);
                }
                restaurantViewHolder.textTime.setTextColor(getResources().getColor(R.color.colorLabel));
                restaurantViewHolder.layoutClosed.setVisibility(View.VISIBLE);

            } else {

                // These resets undo any closed styling that a recycled holder may still carry. The
                // long description's visibility set earlier is left as it is.
                restaurantViewHolder.textRestaurantName.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                restaurantViewHolder.textStarRating.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                restaurantViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                restaurantViewHolder.textShortDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                restaurantViewHolder.textLongDescription.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                restaurantViewHolder.textTime.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                restaurantViewHolder.layoutClosed.setVisibility(View.GONE);

            }

            // The listener reads the adapter position at click time, so it sends the restaurant
            // currently bound to this holder, not the one bound when the listener was created.
            restaurantViewHolder.layoutRestaurantItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), RestaurantDetailsActivity.class);
                    intent.putExtra("restaurant", restaurants.get(restaurantViewHolder.getAdapterPosition()));
                    startActivity(intent);
                }
            });
        }

        /**
         * Holds the card's child views, looked up once per inflated item, so that binding does not
         * repeat the findViewById calls.
         */
        class RestaurantViewHolder extends RecyclerView.ViewHolder {

            final RoundedImageView imageRestaurant;
            final ImageView imagePlaceHolder;
            final ImageView imageStarRating;
            final TextView textRestaurantName;
            final TextView textShortDescription;
            final TextView textLongDescription;
            final TextView textTime;
            final TextView textStarRating;
            final LinearLayout layoutRestaurantItem;
            /**
             * This view is made visible only on closed cards and is hidden on open ones.
             */
            final TextView layoutClosed;

            RestaurantViewHolder(@NonNull View itemView) {
                super(itemView);
                imageRestaurant = itemView.findViewById(R.id.image_restaurant);
                imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
                imageStarRating = itemView.findViewById(R.id.image_star);
                textRestaurantName = itemView.findViewById(R.id.text_restaurant_name);
                textShortDescription = itemView.findViewById(R.id.text_short_description);
                textLongDescription = itemView.findViewById(R.id.text_long_description);
                textTime = itemView.findViewById(R.id.text_time);
                textStarRating = itemView.findViewById(R.id.text_star_rating);
                layoutRestaurantItem = itemView.findViewById(R.id.layout_restaurant_item);
                layoutClosed = itemView.findViewById(R.id.textClosed);
            }
        }
    }

}
