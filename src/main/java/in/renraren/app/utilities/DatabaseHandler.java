package in.renraren.app.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renraren.app.models.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cart: one SQLite table whose rows are keyed by the product id and the position of the
 * chosen size ("0" for a single-size product). Every value is kept as the text the screens give,
 * and every value reaches SQL as a parameter.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "renraren_cart.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CART = "cart";
    private static final String KEY_ID = "id";
    private static final String KEY_SIZE_POSITION = "size_position";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SIZE_TITLE = "size_title";
    private static final String KEY_PRICE = "price";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_TOTAL = "total";

    private static final String ROW = KEY_ID + " = ? AND " + KEY_SIZE_POSITION + " = ?";

    private final Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CART + " ("
                + KEY_ID + " TEXT NOT NULL, "
                + KEY_SIZE_POSITION + " TEXT NOT NULL, "
                + KEY_NAME + " TEXT, "
                + KEY_TYPE + " TEXT, "
                + KEY_SIZE_TITLE + " TEXT, "
                + KEY_PRICE + " TEXT, "
                + KEY_QUANTITY + " TEXT, "
                + KEY_TOTAL + " TEXT, "
                + "PRIMARY KEY (" + KEY_ID + ", " + KEY_SIZE_POSITION + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * Every line of the cart in the order it was added; an empty list when the cart is empty.
     */
    public List<CartItem> getAllCartItems() {
        List<CartItem> cartItems = new ArrayList<>();

        try (Cursor cursor = getReadableDatabase().query(TABLE_CART, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                cartItems.add(readCartItem(cursor));
            }
        }

        return cartItems;
    }

    /**
     * The line of this product in this size, or null when it is not in the cart.
     */
    public CartItem getCartItem(String itemId, String sizePosition) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_CART, null, ROW, new String[]{itemId, sizePosition}, null, null, null)) {
            return cursor.moveToFirst() ? readCartItem(cursor) : null;
        }
    }

    /**
     * Adds a new line; false when the product in that size is already in the cart.
     */
    public boolean addCartItem(CartItem cartItem) {
        ContentValues values = toValues(cartItem);
        values.put(KEY_ID, cartItem.getId());
        values.put(KEY_SIZE_POSITION, cartItem.getSizePosition());

        return getWritableDatabase().insert(TABLE_CART, null, values) != -1;
    }

    /**
     * Rewrites the line of cartItem's product in the given size; false when there is none.
     */
    public boolean updateCartItem(CartItem cartItem, String sizePosition) {
        return getWritableDatabase().update(TABLE_CART, toValues(cartItem), ROW, new String[]{cartItem.getId(), sizePosition}) > 0;
    }

    public boolean deleteCartItem(String itemId, String sizePosition) {
        return getWritableDatabase().delete(TABLE_CART, ROW, new String[]{itemId, sizePosition}) > 0;
    }

    /** Empties the cart and ends its order, so the next add starts a new one. */
    public void clearCart() {
        getWritableDatabase().delete(TABLE_CART, null, null);
        Preferences.setBooleanPreference(context, "is_order_started", false);
    }

    private static ContentValues toValues(CartItem cartItem) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, cartItem.getName());
        values.put(KEY_TYPE, cartItem.getType());
        values.put(KEY_SIZE_TITLE, cartItem.getSizeTitle());
        values.put(KEY_PRICE, cartItem.getPrice());
        values.put(KEY_QUANTITY, cartItem.getQuantity());
        values.put(KEY_TOTAL, cartItem.getTotal());
        return values;
    }

    private static CartItem readCartItem(Cursor cursor) {
        CartItem cartItem = new CartItem();
        cartItem.setId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID)));
        cartItem.setSizePosition(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SIZE_POSITION)));
        cartItem.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        cartItem.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
        cartItem.setSizeTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SIZE_TITLE)));
        cartItem.setPrice(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PRICE)));
        cartItem.setQuantity(cursor.getString(cursor.getColumnIndexOrThrow(KEY_QUANTITY)));
        cartItem.setTotal(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TOTAL)));
        return cartItem;
    }
}
