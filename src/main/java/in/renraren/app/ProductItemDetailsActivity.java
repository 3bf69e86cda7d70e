/*
 * Shows one menu item received through the launching Intent, lists its sizes in a RecyclerView,
 * and lets the user add or remove each size in the cart stored through DatabaseHandler. Each plus
 * or minus tap reads the current cart row for the item id and the size's adapter position, writes
 * a new quantity and total, then calls initBottomCart, which sums all cart rows into the bottom
 * bar. A cart belongs to one restaurant branch through the is_order_started and
 * current_restaurant_details preferences, and adding from a different branch first asks to clear
 * the cart. onResume rebinds every row and refreshes the bar, so changes made on other screens
 * show here.
 */
package in.renraren.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import in.renraren.app.models.CartItem;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.utilities.DatabaseHandler;
import in.renraren.app.utilities.Preferences;

import java.util.List;
import java.util.Locale;

/**
 * Expects Serializable extras "restaurant" and "item" and an optional String extra "from"; the
 * value "trending" turns the cart button into a save-and-continue that only goes back.
 */
public class ProductItemDetailsActivity extends AppCompatActivity {

    @BindView(R.id.text_item_name) TextView textItemName;
    @BindView(R.id.item_sizes_recycler_view) RecyclerView itemSizesRecyclerView;
    @BindView(R.id.layout_bottom_cart) LinearLayout layoutBottomCart;
    @BindView(R.id.text_total_cart_items) TextView textTotalCartItems;
    @BindView(R.id.text_cart_total_amount) TextView textCartTotalAmount;
    @BindView(R.id.textViewCart) TextView textViewCart;

    /**
     * Item being shown; its id plus a size position is the key for every cart lookup below.
     */
    private RestaurantsProductsResponse.Item item;
    private DatabaseHandler databaseHandler;
    private ItemSizesAdapter itemSizesAdapter;
    /**
     * Restaurant the item belongs to; its branch id is compared with the stored one before adding,
     * and it is saved as JSON when the first item starts an order.
     */
    private RestaurantsResponse.Restaurant restaurant;

    /**
     * Shows the bottom cart bar; initBottomCart posts it with a 200 ms delay instead of setting
     * visibility directly.
     */
    private final Runnable bottomCartVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            layoutBottomCart.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Created during field initialisation on the main thread, so the posted runnable runs on the
     * UI thread.
     */
    private final Handler bottomCartVisibilityHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item_details);
        // Binding must happen before displayItemDetails, which writes into the bound views.
        ButterKnife.bind(this);

        displayItemDetails();
    }

    /**
     * Reads the extras, opens the cart database and attaches the sizes adapter; the adapter stays
     * null when the item has no sizes, which onResume checks for.
     */
    private void displayItemDetails() {
        restaurant = (RestaurantsResponse.Restaurant) getIntent().getSerializableExtra("restaurant");
        item = (RestaurantsProductsResponse.Item) getIntent().getSerializableExtra("item");
        // Set here in onCreate, so it is ready when onResume first calls initBottomCart.
        databaseHandler = new DatabaseHandler(getApplicationContext());

        if (item != null) {
            textItemName.setText(item.getName());
        }

        // A missing or empty size list leaves the RecyclerView without an adapter, so no rows are
        // listed.
        if (item.getSizes() != null && item.getSizes().size() > 0) {
            itemSizesAdapter = new ItemSizesAdapter(item.getSizes());
            itemSizesRecyclerView.setAdapter(itemSizesAdapter);
        }
    }

    @OnClick(R.id.image_back)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * Coming from the trending screen, the cart button only returns to the caller; otherwise it
     * opens CartActivity.
     */
    @OnClick(R.id.layout_view_cart)
    void onViewCartClick() {
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("trending"))
            onBackClick();
        else
            startActivity(new Intent(getApplicationContext(), CartActivity.class));
    }

    /**
     * Rebuilds the bottom bar from every stored cart row, not just this item's; called after each
     * cart change and on resume.
     */
    private void initBottomCart() {
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("trending"))
            textViewCart.setText(getString(R.string.save_n_continue));

        // Example: rows with totals "120.00" and "80.50" give "2 items" and "₹200.50".
        List<CartItem> cartItems = databaseHandler.getAllCartItems();
        if (cartItems.size() > 0) {
            double total = 0;
            for (int i = 0; i < cartItems.size(); i++) {
                // Each row's total is stored as a string already multiplied by quantity, so
                // summing gives the whole cart amount.
                total = total + Double.parseDouble(cartItems.get(i).getTotal());
            }
            // The label counts cart rows, not units; the singular form is used only for exactly
            // one row.
            if (cartItems.size() == 1)
                textTotalCartItems.setText(String.format("%s item", String.valueOf(cartItems.size())));
            else
                textTotalCartItems.setText(String.format("%s items", String.valueOf(cartItems.size())));
            textCartTotalAmount.setText(String.format("₹%s", String.format(Locale.US, "%.2f", total)));
            // While the bar is already visible nothing is posted, so repeated refreshes don't
            // queue more runnables.
            if (layoutBottomCart.getVisibility() != View.VISIBLE) {
                bottomCartVisibilityHandler.postDelayed(bottomCartVisibilityRunnable, 200);
            }
        } else {
            // An empty cart clears both labels and hides the bar at once, without the delay used
            // for showing it.
            textTotalCartItems.setText(null);
            textCartTotalAmount.setText(null);
            layoutBottomCart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Rebinding every row picks up quantities changed on the cart screen; itemSizesAdapter is
        // null when the item has no sizes.
        super.onResume();
        if (itemSizesAdapter != null)
            itemSizesAdapter.notifyDataSetChanged();
        initBottomCart();
    }

    /**
     * Binds one row per size; each row's cart state is read from the database on every bind, so
     * the adapter keeps no quantity of its own.
     */
    private class ItemSizesAdapter extends RecyclerView.Adapter<ItemSizesAdapter.ItemSizeViewHolder> {
        final List<RestaurantsProductsResponse.Size> sizes;

        /**
         * Keeps the given list itself; positions in it double as the size position stored with
         * each cart row.
         */
        ItemSizesAdapter(List<RestaurantsProductsResponse.Size> sizes) {
            this.sizes = sizes;
        }

        @Override
        public ItemSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemSizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_size_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemSizeViewHolder itemSizeViewHolder, int position) {
            // Uses getAdapterPosition rather than the position parameter; the listeners below read
            // it again at click time, so they act on the row's current position.
            if (sizes.get(itemSizeViewHolder.getAdapterPosition()).getTitle() != null && !sizes.get(itemSizeViewHolder.getAdapterPosition()).getTitle().isEmpty()) {
                itemSizeViewHolder.textSizeTitle.setText(sizes.get(itemSizeViewHolder.getAdapterPosition()).getTitle());
            } else {
                itemSizeViewHolder.textSizeTitle.setText("N/A");
            }

            // The icon comes from the item's type string: ending in "1" gives veg, "2" non-veg,
            // anything else veg; a missing type hides the icon but keeps its space (INVISIBLE).
            if (item.getType() != null && !item.getType().isEmpty()) {
                if (item.getType().endsWith("1"))
                    itemSizeViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                else if (item.getType().endsWith("2"))
                    itemSizeViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_non_veg);
                else {
                    itemSizeViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                }
                itemSizeViewHolder.imageVegNonVeg.setVisibility(View.VISIBLE);
            } else {
                itemSizeViewHolder.imageVegNonVeg.setImageResource(R.drawable.ic_veg);
                itemSizeViewHolder.imageVegNonVeg.setVisibility(View.INVISIBLE);
            }

            // Price is parsed as a double and shown with two decimals in US locale, so "99.5"
            // appears as "₹ 99.50" whatever the device locale.
            if (sizes.get(itemSizeViewHolder.getAdapterPosition()).getPrice() != null && !sizes.get(itemSizeViewHolder.getAdapterPosition()).getPrice().isEmpty()) {
                itemSizeViewHolder.textPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(sizes.get(itemSizeViewHolder.getAdapterPosition()).getPrice()))));
            } else {
                itemSizeViewHolder.textPrice.setText("₹ N/A");
            }

            // The second price line uses GONE when absent, so it takes no space in the row.
            if (sizes.get(itemSizeViewHolder.getAdapterPosition()).getDisplayPrice() != null && !sizes.get(itemSizeViewHolder.getAdapterPosition()).getDisplayPrice().isEmpty()) {
                itemSizeViewHolder.textDisplayPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(sizes.get(itemSizeViewHolder.getAdapterPosition()).getDisplayPrice()))));
                itemSizeViewHolder.textDisplayPrice.setVisibility(View.VISIBLE);
            } else {
                itemSizeViewHolder.textDisplayPrice.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one from the holder's previous
            // binding; a sold-out size removes it again further down.
            itemSizeViewHolder.imagePlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();

                    // Adding is blocked when an order has started, a stored restaurant exists (the
                    // preference is not "N/A") and its branch id differs from this restaurant's.
                    if (Preferences.getBooleanPreference(getApplicationContext(), "is_order_started") &&
                            !Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details").equals("N/A") &&
                            !gson.fromJson(Preferences.getStringPreference(getApplicationContext(), "current_restaurant_details"),
                                    RestaurantsResponse.Restaurant.class).getBranchId().equals(restaurant.getBranchId())) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductItemDetailsActivity.this);
                        alertDialogBuilder.setTitle("ALERT!");
                        alertDialogBuilder
                                .setMessage("Your cart contains items from other restaurant(or branch). Would you like to clear your cart for adding items from this restaurant?")
                                .setPositiveButton("YES, CLEAR & ADD", new DialogInterface.OnClickListener() {
                                    // Clears the cart, refreshes the bar, then repeats this plus
                                    // tap through performClick so the same checks run again.
                                    public void onClick(DialogInterface dialog, int id) {
                                        databaseHandler.clearCart();
                                        initBottomCart();
                                        itemSizeViewHolder.imagePlus.performClick();
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // Nothing is added until the user answers the dialog.
                        return;
                    }

                    // Cart rows are keyed by item id plus the size's adapter position as a string.
                    CartItem cartItem = databaseHandler.getCartItem(item.getId(), String.valueOf(itemSizeViewHolder.getAdapterPosition()));
                    if (cartItem == null) {
                        // First unit: the total equals the unit price, e.g. price "149" gives
                        // total "149.00" with quantity "1".
                        Double total = Double.parseDouble(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getPrice());
                        CartItem newCartItem = new CartItem();
                        newCartItem.setType(item.getType());
                        newCartItem.setId(item.getId());
                        newCartItem.setName(item.getName());
                        newCartItem.setQuantity(String.valueOf(1));
                        newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                        newCartItem.setSizeTitle(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getTitle());
                        newCartItem.setSizePosition(String.valueOf(itemSizeViewHolder.getAdapterPosition()));
                        newCartItem.setPrice(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getPrice());

                        // Row views change only when the insert reports success; a failed insert
                        // leaves the row showing ADD.
                        if (databaseHandler.addCartItem(newCartItem)) {
                            itemSizeViewHolder.imageMinus.setVisibility(View.VISIBLE);
                            itemSizeViewHolder.textQuantity.setText(String.valueOf(1));
                            itemSizeViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                            itemSizeViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));
                            itemSizeViewHolder.textTotalPrice.setVisibility(View.VISIBLE);

                            // The first successful add of an order records the restaurant as JSON,
                            // which the branch check above reads on later taps.
                            if (!Preferences.getBooleanPreference(getApplicationContext(), "is_order_started")) {
                                Preferences.setBooleanPreference(getApplicationContext(), "is_order_started", true);
                                Preferences.setStringPreference(getApplicationContext(), "current_restaurant_details", gson.toJson(restaurant));
                            }

                            initBottomCart();
                        }
                    } else {
                        // Stock "-1" means no limit; otherwise the new quantity may not exceed it.
                        // Example: stock "3" with 3 in the cart gives quantity 4, which is refused
                        // with a message saying only 3 are available.
                        int quantity = Integer.parseInt(cartItem.getQuantity()) + 1;
                        if (!item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getStock().equals("-1") && (quantity > Integer.parseInt(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getStock()))) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductItemDetailsActivity.this);
                            alertDialogBuilder.setTitle("Sorry!");
                            alertDialogBuilder
                                    .setMessage(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getTitle() + " has only " + (quantity - 1) + " quantity available.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            // The total is recomputed from the stored unit price instead of added
                            // to the old total, e.g. 3 × "40.00" gives "120.00".
                            Double total = quantity * Double.parseDouble(cartItem.getPrice());
                            CartItem newCartItem = new CartItem();
                            newCartItem.setType(item.getType());
                            newCartItem.setId(item.getId());
                            newCartItem.setName(item.getName());
                            newCartItem.setQuantity(String.valueOf(quantity));
                            newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                            newCartItem.setSizeTitle(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getTitle());
                            newCartItem.setSizePosition(String.valueOf(itemSizeViewHolder.getAdapterPosition()));
                            newCartItem.setPrice(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getPrice());

                            // Views update and the bar refreshes only when the write reports
                            // success.
                            if (databaseHandler.updateCartItem(newCartItem, String.valueOf(itemSizeViewHolder.getAdapterPosition()))) {
                                itemSizeViewHolder.textQuantity.setText(String.valueOf(quantity));
                                itemSizeViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));

                                initBottomCart();
                            }
                        }
                    }
                }
            });

            // The minus button is visible only while a row exists for this size: bind and a
            // successful add show it, a delete hides it.
            itemSizeViewHolder.imageMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartItem cartItem = databaseHandler.getCartItem(item.getId(), String.valueOf(itemSizeViewHolder.getAdapterPosition()));
                    // Going from 1 to 0 deletes the row instead of storing zero; otherwise the
                    // total is recomputed, e.g. 2 × "40.00" drops to quantity 1 and "40.00".
                    int quantity = Integer.parseInt(cartItem.getQuantity()) - 1;
                    if (quantity != 0) {
                        Double total = quantity * Double.parseDouble(cartItem.getPrice());
                        CartItem newCartItem = new CartItem();
                        newCartItem.setType(item.getType());
                        newCartItem.setId(item.getId());
                        newCartItem.setName(item.getName());
                        newCartItem.setQuantity(String.valueOf(quantity));
                        newCartItem.setTotal(String.format(Locale.US, "%.2f", total));
                        newCartItem.setSizeTitle(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getTitle());
                        newCartItem.setSizePosition(String.valueOf(itemSizeViewHolder.getAdapterPosition()));
                        newCartItem.setPrice(item.getSizes().get(itemSizeViewHolder.getAdapterPosition()).getPrice());

                        if (databaseHandler.updateCartItem(newCartItem, String.valueOf(itemSizeViewHolder.getAdapterPosition()))) {
                            itemSizeViewHolder.textQuantity.setText(String.valueOf(quantity));
                            itemSizeViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", total)));

                            initBottomCart();
                        }
                    } else {
                        // Deleting resets the row to its ADD state; the restaurant preferences are
                        // left unchanged.
                        if (databaseHandler.deleteCartItem(cartItem.getId(), String.valueOf(itemSizeViewHolder.getAdapterPosition()))) {
                            itemSizeViewHolder.imageMinus.setVisibility(View.GONE);
                            itemSizeViewHolder.textQuantity.setText(getString(R.string.add));
                            itemSizeViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                            itemSizeViewHolder.textTotalPrice.setVisibility(View.GONE);

                            initBottomCart();
                        }
                    }
                }
            });

            // Stock "0" marks the size sold out: texts and the plus icon turn grey and the plus
            // listener set above is removed, so this block must run after that listener is
            // assigned.
            if (sizes.get(itemSizeViewHolder.getAdapterPosition()).getStock().equals("0")) {
                itemSizeViewHolder.imageFfSo.setImageResource(R.drawable.ic_sold_out);
                itemSizeViewHolder.textSizeTitle.setTextColor(getResources().getColor(R.color.colorLabel));
                itemSizeViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                itemSizeViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                itemSizeViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorLabel));
                itemSizeViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorLabel));
                itemSizeViewHolder.imagePlus.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorLabel), PorterDuff.Mode.SRC_IN);
                itemSizeViewHolder.imagePlus.setOnClickListener(null);
            } else {
                // Resource 0 clears the image, and colours are reset because a recycled holder may
                // come from a sold-out row.
                itemSizeViewHolder.imageFfSo.setImageResource(0);
                itemSizeViewHolder.textSizeTitle.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                itemSizeViewHolder.textTotalPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                itemSizeViewHolder.textDisplayPrice.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                itemSizeViewHolder.textPrice.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                itemSizeViewHolder.imagePlus.clearColorFilter();
            }

            // Quantity, minus button and line total come from the stored row on each bind; this
            // also replaces the quantity colour set in the sold-out branch.
            CartItem cartItem = databaseHandler.getCartItem(item.getId(), String.valueOf(itemSizeViewHolder.getAdapterPosition()));
            if (cartItem != null) {
                itemSizeViewHolder.imageMinus.setVisibility(View.VISIBLE);
                itemSizeViewHolder.textQuantity.setText(cartItem.getQuantity());
                itemSizeViewHolder.textTotalPrice.setText(String.format("₹ %s", String.format(Locale.US, "%.2f", Double.parseDouble(cartItem.getTotal()))));
                itemSizeViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextPrimary));
                itemSizeViewHolder.textTotalPrice.setVisibility(View.VISIBLE);
            } else {
                itemSizeViewHolder.imageMinus.setVisibility(View.GONE);
                itemSizeViewHolder.textQuantity.setText(getString(R.string.add));
                itemSizeViewHolder.textQuantity.setTextColor(getResources().getColor(R.color.colorTextHighlighted));
                itemSizeViewHolder.textTotalPrice.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One row per size in the list passed to the constructor.
            return sizes.size();
        }

        /**
         * Holds the row's views, looked up once when the row is inflated and reused across binds.
         */
        class ItemSizeViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageVegNonVeg;
            final TextView textSizeTitle;
            final TextView textPrice;
            final TextView textTotalPrice;
            final TextView textDisplayPrice;
            final ImageView imagePlus;
            final ImageView imageMinus;
            final TextView textQuantity;
            final ImageView imageFfSo;

            ItemSizeViewHolder(View itemView) {
                super(itemView);

                imageVegNonVeg = itemView.findViewById(R.id.image_veg_non_veg);
                textSizeTitle = itemView.findViewById(R.id.text_size_title);
                textPrice = itemView.findViewById(R.id.text_price);
                textTotalPrice = itemView.findViewById(R.id.text_total_price);
                textDisplayPrice = itemView.findViewById(R.id.text_display_price);
                imagePlus = itemView.findViewById(R.id.image_plus);
                imageMinus = itemView.findViewById(R.id.image_minus);
                textQuantity = itemView.findViewById(R.id.text_quantity);
                imageFfSo = itemView.findViewById(R.id.image_ff_so);
            }
        }
    }
}
