// Backend replacement: a stand-in for the app's real server. This is its in-memory data, seeded
// from stubs/data/backend-seed.json: users, pending registrations, one-time codes and
// password-reset grants. Endpoints change it; tests read it (e.g. the code an "SMS" carried).
package in.renraren.backend;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {

    /** How long a one-time code, and the right to reset a password it grants, stay valid. */
    static final long CODE_TTL_MS = 10 * 60 * 1000;

    public static final class User {
        @SerializedName("id") public int id;
        @SerializedName("first_name") public String firstName = "";
        @SerializedName("last_name") public String lastName = "";
        @SerializedName("mobile") public String mobile;
        @SerializedName("email") public String email = "";
        @SerializedName("password") public String password = "";
        @SerializedName("profile_picture") public String profilePicture = "";
        @SerializedName("is_location_selected") public String isLocationSelected = "0";
        @SerializedName("token") public String token = "";

        User copy() {
            User u = new User();
            u.id = id;
            u.firstName = firstName;
            u.lastName = lastName;
            u.mobile = mobile;
            u.email = email;
            u.password = password;
            u.profilePicture = profilePicture;
            u.isLocationSelected = isLocationSelected;
            u.token = token;
            return u;
        }
    }

    /** The seed file's shape; keys it does not name are ignored. */
    private static final class Seed {
        @SerializedName("users") List<User> users = new ArrayList<>();
        @SerializedName("restaurants") List<Map<String, Object>> restaurants = new ArrayList<>();
        @SerializedName("coupons") List<Coupon> coupons = new ArrayList<>();
        @SerializedName("cart_information") String cartInformation = "";
        @SerializedName("banks") List<Bank> banks = new ArrayList<>();
        @SerializedName("cod_blocked_user_ids") List<Integer> codBlockedUserIds = new ArrayList<>();
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> pendingByMobile = new HashMap<>();
    private final Map<String, Code> codesByMobile = new HashMap<>();
    private final Map<String, Long> resetGrantsByMobile = new HashMap<>();

    static Store load(Path seedFile) throws IOException {
        Seed seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        Store store = new Store();
        for (User u : seed.users) {
            store.usersByMobile.put(u.mobile, u);
        }
        store.restaurants.addAll(seed.restaurants);
        for (Coupon c : seed.coupons) {
            store.couponsByCode.put(c.code.toUpperCase(Locale.ROOT), c);
        }
        store.cartInformation = seed.cartInformation;
        store.banks.addAll(seed.banks);
        store.codBlockedUserIds.addAll(seed.codBlockedUserIds);
        return store;
    }

    // ---- reads for tests ----

    /** The latest unused code sent to this mobile, or null. */
    public synchronized String otpOf(String mobile) {
        Code c = codesByMobile.get(mobile);
        return c == null ? null : c.code;
    }

    public synchronized String passwordOf(String mobile) {
        User u = usersByMobile.get(mobile);
        return u == null ? null : u.password;
    }

    /** A copy of the registered user with this mobile, or null. */
    public synchronized User userByMobile(String mobile) {
        User u = usersByMobile.get(mobile);
        return u == null ? null : u.copy();
    }

    public synchronized boolean canResetPassword(String mobile) {
        Long until = resetGrantsByMobile.get(mobile);
        return until != null && until > System.currentTimeMillis();
    }

    // ---- used by the endpoints ----

    public synchronized User userById(String id) {
        for (User u : usersByMobile.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u.copy();
            }
        }
        return null;
    }

    public synchronized boolean hasPendingRegistration(String mobile) {
        return pendingByMobile.containsKey(mobile);
    }

    /** Remembers who is signing up with this mobile until its code is verified. */
    public synchronized void addPendingRegistration(User profile) {
        pendingByMobile.put(profile.mobile, profile.copy());
    }

    /**
     * Turns the pending registration into a user (or, for a social sign-in with a registered
     * mobile, fills the user's missing email and picture from it). Null when nothing is pending.
     */
    public synchronized User completeRegistration(String mobile) {
        User pending = pendingByMobile.remove(mobile);
        if (pending == null) {
            return null;
        }
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = pending;
            user.id = usersByMobile.values().stream().mapToInt(u -> u.id).max().orElse(0) + 1;
            user.isLocationSelected = "0";
            usersByMobile.put(mobile, user);
        } else {
            if (user.email.isEmpty() || user.email.equals("N/A")) user.email = pending.email;
            if (user.profilePicture.isEmpty() || user.profilePicture.equals("N/A")) user.profilePicture = pending.profilePicture;
        }
        return user.copy();
    }

    /** A fresh random 4-digit code for this mobile; it replaces any earlier one. */
    public synchronized String newCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codesByMobile.put(mobile, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        return code;
    }

    /** Uses up the mobile's code if it matches; returns null then, otherwise why it was refused. */
    public synchronized String useCode(String mobile, String code) {
        Code c = codesByMobile.get(mobile);
        if (c == null) {
            return "No code was sent to this number. Tap resend to get one.";
        }
        if (c.expiresAt < System.currentTimeMillis()) {
            codesByMobile.remove(mobile);
            return "This code has expired. Tap resend to get a new one.";
        }
        if (!c.code.equals(code)) {
            return "Invalid code";
        }
        codesByMobile.remove(mobile);
        return null;
    }

    public synchronized void grantPasswordReset(String mobile) {
        resetGrantsByMobile.put(mobile, System.currentTimeMillis() + CODE_TTL_MS);
    }

    /** Stores the new password if a verified "fwp" code granted it; the grant is used up. */
    public synchronized boolean resetPassword(String mobile, String newPassword) {
        User u = usersByMobile.get(mobile);
        if (u == null || !canResetPassword(mobile)) {
            return false;
        }
        resetGrantsByMobile.remove(mobile);
        u.password = newPassword;
        return true;
    }

    public synchronized boolean setToken(String userId, String token) {
        for (User u : usersByMobile.values()) {
            if (String.valueOf(u.id).equals(userId)) {
                u.token = token;
                return true;
            }
        }
        return false;
    }

    // ---- cart: restaurant branches, coupons, the CashFree stand-in (CartEndpoints) ----

    /** A coupon as the seed file spells it; amounts are text, as the app's CouponCodeResponse reads them. */
    public static final class Coupon {
        @SerializedName("code") public String code;
        @SerializedName("active") public boolean active = true;
        /** yyyy-MM-dd, inclusive; "" leaves that end open. */
        @SerializedName("valid_from") public String validFrom = "";
        @SerializedName("valid_to") public String validTo = "";
        /** The r_id it is limited to; "" for every restaurant. */
        @SerializedName("restaurant_id") public String restaurantId = "";
        /** "0" every order, "1" delivery only, "2" self-pickup only. */
        @SerializedName("applicable_type") public String applicableType = "0";
        /** "flat" (discount_amount) or "percentage" (discount_percentage, capped at max_discount unless "0"). */
        @SerializedName("discount_type") public String discountType = "flat";
        @SerializedName("discount_amount") public String discountAmount = "0";
        @SerializedName("discount_percentage") public String discountPercentage = "0";
        @SerializedName("max_discount") public String maxDiscount = "0";
        @SerializedName("minimum_order") public String minimumOrder = "0";
        /** How many orders one user may place with it; 0 for no limit. */
        @SerializedName("uses_per_user") public int usesPerUser = 0;
    }

    /** A payment order opened at the gateway for one of the app's orders. */
    public static final class CashFreeOrder {
        public String cashFreeOrderId;
        public String orderId;
        public String paymentSessionId;
        public String amount;
        public String status = "ACTIVE";
        /** The gateway's payments for it (Cashfree's payments-list shape); the stand-in is never paid. */
        public List<Map<String, Object>> payments = new ArrayList<>();
    }

    private static final Gson COPIER = new Gson();

    private final List<Map<String, Object>> restaurants = new ArrayList<>();
    private final Map<String, Coupon> couponsByCode = new HashMap<>();
    private final Map<String, Integer> couponUses = new HashMap<>();
    private String cartInformation = "";
    private final Map<String, CashFreeOrder> cashFreeOrders = new HashMap<>();
    private final Map<String, Map<String, String>> paymentsByOrderId = new HashMap<>();

    /** Every restaurant branch (one entry per r_id and r_branch_id, with the app's r_* keys), copied. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> restaurants() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : restaurants) {
            copy.add(COPIER.fromJson(COPIER.toJson(r), Map.class));
        }
        return copy;
    }

    public synchronized String cartInformation() {
        return cartInformation;
    }

    public synchronized Coupon coupon(String code) {
        return code == null ? null : couponsByCode.get(code.trim().toUpperCase(Locale.ROOT));
    }

    public synchronized int couponUses(String userId, String code) {
        return couponUses.getOrDefault(userId + "|" + code.trim().toUpperCase(Locale.ROOT), 0);
    }

    /** Counts an order placed with the coupon against the user's limit. */
    public synchronized void recordCouponUse(String userId, String code) {
        couponUses.merge(userId + "|" + code.trim().toUpperCase(Locale.ROOT), 1, Integer::sum);
    }

    public synchronized CashFreeOrder newCashFreeOrder(String orderId, String amount) {
        CashFreeOrder order = new CashFreeOrder();
        order.cashFreeOrderId = "cf_order_" + (100000 + random.nextInt(900000));
        order.paymentSessionId = "session_" + Long.toHexString(random.nextLong());
        order.orderId = orderId;
        order.amount = amount;
        cashFreeOrders.put(order.cashFreeOrderId, order);
        return order;
    }

    public synchronized CashFreeOrder cashFreeOrder(String cashFreeOrderId) {
        return cashFreeOrders.get(cashFreeOrderId);
    }

    /** Records an order's payment outcome (payment_mode, payment_status, txn_id, cf_order_id). */
    public synchronized void recordPayment(String orderId, Map<String, String> payment) {
        paymentsByOrderId.put(orderId, new HashMap<>(payment));
    }

    /** The payment outcome recorded for an order, or null. */
    public synchronized Map<String, String> paymentOf(String orderId) {
        Map<String, String> p = paymentsByOrderId.get(orderId);
        return p == null ? null : new HashMap<>(p);
    }

    // ---- payments and profile (PaymentEndpoints, ProfileEndpoints) ----

    /** A net-banking bank as BanksResponse spells it. */
    public static final class Bank {
        @SerializedName("code") public String code;
        @SerializedName("name") public String name;
        @SerializedName("icon") public String icon;
    }

    /** A saved card: the four values the app encrypted, kept as they came. */
    public static final class Card {
        public int id;
        String userId;
        String userName;
        public String temp1, temp2, temp3, temp4;
    }

    private final List<Bank> banks = new ArrayList<>();
    private final List<Integer> codBlockedUserIds = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private int lastCardId;
    private final Map<String, byte[]> uploads = new HashMap<>();

    public synchronized List<Bank> banks() {
        return new ArrayList<>(banks);
    }

    public synchronized boolean isCodBlocked(String userId) {
        return codBlockedUserIds.stream().anyMatch(id -> String.valueOf(id).equals(userId));
    }

    /** The user's saved cards, oldest first. */
    public synchronized List<Card> cardsOf(String userId) {
        List<Card> mine = new ArrayList<>();
        for (Card c : cards) {
            if (c.userId.equals(userId)) mine.add(c);
        }
        return mine;
    }

    public synchronized Card saveCard(String userId, String userName, String[] temps) {
        Card c = new Card();
        c.id = ++lastCardId;
        c.userId = userId;
        c.userName = userName;
        c.temp1 = temps[0];
        c.temp2 = temps[1];
        c.temp3 = temps[2];
        c.temp4 = temps[3];
        cards.add(c);
        return c;
    }

    public synchronized boolean deleteCard(String cardId) {
        return cards.removeIf(c -> String.valueOf(c.id).equals(cardId));
    }

    /** Sets the user's name and email, and the picture when one is given; a copy of the user. */
    public synchronized User updateProfile(String userId, String firstName, String lastName, String email, String picture) {
        for (User u : usersByMobile.values()) {
            if (String.valueOf(u.id).equals(userId)) {
                u.firstName = firstName;
                u.lastName = lastName;
                u.email = email;
                if (picture != null) u.profilePicture = picture;
                return u.copy();
            }
        }
        return null;
    }

    /** Keeps an uploaded file; returns the path it is served at. */
    public synchronized String keepUpload(String fileName, byte[] bytes) {
        String path = "uploads/" + (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        return path;
    }

    /** The bytes of a kept upload, or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }
}
