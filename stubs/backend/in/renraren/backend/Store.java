// Backend replacement: a stand-in for the app's real server. This is its in-memory data, seeded
// from stubs/data/backend-seed.json: users, pending registrations, one-time codes and
// password-reset grants, orders and reviews, support chats and the messages sent through the FCM
// stand-in. Endpoints change it; tests read it (e.g. the code an "SMS" carried).
package in.renraren.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
        @SerializedName("support_console_token") String supportConsoleToken;
        @SerializedName("products") List<Product> products = new ArrayList<>();
        @SerializedName("cuisines") List<Map<String, String>> cuisines = new ArrayList<>();
        @SerializedName("sliders") List<Map<String, String>> sliders = new ArrayList<>();
        @SerializedName("trending") Showcase trending = new Showcase();
        @SerializedName("collections") Showcase collections = new Showcase();
        @SerializedName("reviews") List<Review> reviews = new ArrayList<>();
        @SerializedName("app_releases") Map<String, AppRelease> appReleases = new HashMap<>();
        @SerializedName("ordering_paused") OrderingPause orderingPaused = new OrderingPause();
        @SerializedName("user_addresses") List<Address> userAddresses = new ArrayList<>();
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
        store.supportConsoleToken = seed.supportConsoleToken;
        store.products.addAll(seed.products);
        store.cuisines.addAll(seed.cuisines);
        store.sliders.addAll(seed.sliders);
        store.trending = seed.trending;
        store.collections = seed.collections;
        store.reviews.addAll(seed.reviews);
        store.appReleases.putAll(seed.appReleases);
        store.orderingPaused = seed.orderingPaused;
        store.addresses.addAll(seed.userAddresses);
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

    /** A copy of the registered user with this email (case aside), or null; null for no email. */
    public synchronized User userByEmail(String email) {
        for (User u : usersByMobile.values()) {
            if (email != null && u.email.equalsIgnoreCase(email.trim())) {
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

    /** Records an order's payment outcome on it (o_payment_mode, o_txn_id: "" while unpaid); a copy, or null. */
    public synchronized Order recordPayment(String orderId, String paymentMode, String transactionId) {
        Order o = find(orderId);
        if (o == null) return null;
        o.paymentMode = paymentMode;
        o.transactionId = transactionId;
        return copy(o, Order.class);
    }

    /** Cash on delivery is released at once; an online order once it is paid. */
    static boolean isReleased(Order o) {
        return o.paymentMode.equals("7") || !o.transactionId.isEmpty();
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

    // ---- orders and reviews (OrderEndpoints) ----

    /** A line of an order, as the cart posts it (its CartItem keys). */
    public static final class OrderItem {
        @SerializedName("id") public String id;
        @SerializedName("name") public String name;
        @SerializedName("type") public String type;
        @SerializedName("sizeTitle") public String sizeTitle;
        @SerializedName("price") public String price;
        @SerializedName("quantity") public String quantity;
        @SerializedName("total") public String total;
    }

    public static final class DeliveryAddress {
        @SerializedName("address_house_flat_number") public String houseFlatNumber;
        @SerializedName("address_address") public String address;
        @SerializedName("address_contact_details") public String contactDetails;
        @SerializedName("address_latitude") public String latitude;
        @SerializedName("address_longitude") public String longitude;
    }

    /** An order with the keys of the app's OrdersResponse.Order. */
    public static final class Order {
        @SerializedName("o_id") public String id;
        @SerializedName("o_order_id") public String displayId;
        @SerializedName("o_user_id") public String userId;
        @SerializedName("o_restaurant_id") public String restaurantId;
        @SerializedName("o_branch_id") public String branchId;
        @SerializedName("o_resto_name") public String restaurantName;
        @SerializedName("o_resto_address") public String restaurantAddress;
        @SerializedName("o_items") public List<OrderItem> items;
        @SerializedName("o_instructions") public String instructions = "";
        @SerializedName("o_order_option") public String orderOption;
        @SerializedName("o_delivery_option") public String deliveryOption;
        @SerializedName("o_delivery_date") public String deliveryDate = "";
        @SerializedName("o_delivery_time") public String deliveryTime = "";
        @SerializedName("o_delivery_address") public DeliveryAddress deliveryAddress;
        @SerializedName("o_coupon_code") public String couponCode = "";
        @SerializedName("o_subtotal") public String subtotal;
        @SerializedName("o_tax_and_charges") public String taxAndCharges;
        @SerializedName("o_delivery_fees") public String deliveryFees;
        @SerializedName("o_discount") public String discount;
        @SerializedName("o_grand_total") public String grandTotal;
        @SerializedName("o_gst_type") public String gstType = "";
        @SerializedName("o_payment_mode") public String paymentMode;
        @SerializedName("o_txn_id") public String transactionId = "";
        @SerializedName("o_status") public String status = "0";
        @SerializedName("o_date") public String date;
        @SerializedName("o_is_reviewed") public String isReviewed = "0";
        @SerializedName("o_mobile_no") public String riderMobile = "";
        @SerializedName("o_delivery_by_driver") public String riderToken = "";
        @SerializedName("o_preparation_time") public String preparationTime = "0";
        @SerializedName("o_total_delivery_time") public String totalDeliveryTime = "";
        @SerializedName("o_preparation_time_added") public String preparationTimeAdded = "";
        @SerializedName("o_prepare_time") public String prepareTime = "";
        @SerializedName("o_self_pickup_time") public String selfPickupTime = "";
    }

    /** A review, with the keys of the app's ReviewsResponse plus whose and which order's it is. */
    public static final class Review {
        @SerializedName("resto_id") public String restaurantId;
        @SerializedName("user_id") public String userId;
        @SerializedName("order_id") public String orderId;
        @SerializedName("review_star") public String rating;
        @SerializedName("review_desc") public String text;
        @SerializedName("review_date") public String date;
        @SerializedName("user_first_name") public String userFirstName;
        @SerializedName("user_image") public String userImage;
    }

    /** The stamp format of o_preparation_time_added, which the app parses. */
    public static final String STAMP = "dd-MM-yyyy HH:mm:ss";
    private static final Gson GSON = new Gson();

    private final List<Order> orders = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();

    private static <T> T copy(T o, Class<T> type) {
        return o == null ? null : GSON.fromJson(GSON.toJson(o), type);
    }

    private Order find(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) return o;
        }
        return null;
    }

    /** Keeps an uploaded file; returns the name it is served by (upload?name=). */
    public synchronized String keepUpload(String fileName, byte[] bytes) {
        String name = (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return name;
    }

    /** The bytes of a kept upload, or null. */
    public synchronized byte[] upload(String name) {
        return name == null ? null : uploads.get(name);
    }

    /** Stores a new pending order; gives it its id (numeric, from 1001) and display number ("RR" and five digits). */
    public synchronized Order addOrder(Order order) {
        Order o = copy(order, Order.class);
        o.id = String.valueOf(1000 + orders.size() + 1);
        o.displayId = String.format(Locale.US, "RR%05d", orders.size() + 1);
        o.status = "0";
        o.date = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());
        orders.add(o);
        return copy(o, Order.class);
    }

    /** The user's released orders, newest first. */
    public synchronized List<Order> ordersOf(String userId) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(userId) && isReleased(o)) mine.add(copy(o, Order.class));
        }
        Collections.reverse(mine);
        return mine;
    }

    public synchronized Order order(String orderId) {
        return copy(find(orderId), Order.class);
    }

    public synchronized Order orderByDisplayId(String displayId) {
        for (Order o : orders) {
            if (o.displayId.equals(displayId)) return copy(o, Order.class);
        }
        return null;
    }

    /** Cancels a pending order; null when done, otherwise why not. */
    public synchronized String cancelOrder(String orderId) {
        Order o = find(orderId);
        if (o == null) return "No such order";
        if (!o.status.equals("0")) return "Only an order the restaurant has not confirmed yet can be cancelled";
        o.status = "5";
        return null;
    }

    /**
     * The operator console's action (restaurant, admin or rider): moves an order to a status.
     * Preparing ("2") starts the self-pickup clock at the current time of day.
     */
    public synchronized void setOrderStatus(String orderId, String status) {
        Order o = find(orderId);
        o.status = status;
        if (status.equals("2")) o.prepareTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** The restaurant's estimate: minutes to prepare and to deliver, counted from addedAt. */
    public synchronized void setOrderTimes(String orderId, String preparationMinutes, String deliveryMinutes, Date addedAt) {
        Order o = find(orderId);
        o.preparationTime = preparationMinutes;
        o.totalDeliveryTime = deliveryMinutes;
        o.preparationTimeAdded = new SimpleDateFormat(STAMP, Locale.US).format(addedAt);
    }

    /** The rider who took the order: the number the customer calls and the rider app's FCM token. */
    public synchronized void setRider(String orderId, String mobile, String token) {
        Order o = find(orderId);
        o.riderMobile = mobile;
        o.riderToken = token;
    }

    /** A new estimate from UpdatePreparationTime: each non-null value is set, counted from now. */
    public synchronized boolean updateOrderTimes(String orderId, String preparationMinutes, String deliveryMinutes) {
        Order o = find(orderId);
        if (o == null) return false;
        if (preparationMinutes != null) o.preparationTime = preparationMinutes;
        if (deliveryMinutes != null) o.totalDeliveryTime = deliveryMinutes;
        o.preparationTimeAdded = new SimpleDateFormat(STAMP, Locale.US).format(new Date());
        return true;
    }

    /** Stores the review of a delivered order of the user's, once; null when done, otherwise why not. */
    public synchronized String addReview(Review review) {
        Order o = find(review.orderId);
        if (o == null || !o.userId.equals(review.userId)) return "No such order";
        if (!o.status.equals("4")) return "Only a delivered order can be rated";
        if (o.isReviewed.equals("1")) return "You have already rated this order";
        User user = userById(review.userId);
        Review r = copy(review, Review.class);
        r.restaurantId = o.restaurantId;
        r.date = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        r.userFirstName = user.firstName;
        r.userImage = user.profilePicture;
        reviews.add(r);
        o.isReviewed = "1";
        return null;
    }

    /** A restaurant's reviews, newest first. */
    public synchronized List<Review> reviewsOf(String restaurantId) {
        List<Review> theirs = new ArrayList<>();
        for (Review r : reviews) {
            if (r.restaurantId.equals(restaurantId)) theirs.add(0, copy(r, Review.class));
        }
        return theirs;
    }

    // ---- support chats and the FCM stand-in (ChatEndpoints) ----

    /** A chat message with the keys of the app's ChatHistoryResponse.ChatMessage. */
    public static final class ChatMessage {
        /** "1" from support, "2" from the user. */
        @SerializedName("type") public String type;
        @SerializedName("message") public String message;
        @SerializedName("date_time") public String dateTime;
        @SerializedName("image") public String image = "";
    }

    /** A message the FCM stand-in was asked to send; notification and data are JSON text. */
    public static final class Push {
        public String to;
        public String notification;
        public String data;
    }

    private String supportConsoleToken;
    private final Map<String, List<ChatMessage>> chats = new HashMap<>();
    private final Map<String, byte[]> chatImages = new HashMap<>();
    private final List<Push> pushes = new ArrayList<>();

    /** The thread of a chat: party order ("1") and customer support ("2") per user, order support ("3") per order. */
    public static String chatThread(String chatType, String userId, String orderId) {
        return chatType.equals("3") ? "order/" + orderId : (chatType.equals("1") ? "party/" : "support/") + userId;
    }

    public synchronized String supportConsoleToken() {
        return supportConsoleToken;
    }

    /** Appends a message to a thread, stamped now. */
    public synchronized void addChatMessage(String thread, String type, String message, String image) {
        ChatMessage m = new ChatMessage();
        m.type = type;
        m.message = message;
        m.image = image == null ? "" : image;
        m.dateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(new Date());
        chats.computeIfAbsent(thread, k -> new ArrayList<>()).add(m);
    }

    /** The support console's reply to a thread. */
    public void replyFromSupport(String thread, String message) {
        addChatMessage(thread, "1", message, null);
    }

    /** A thread's messages, oldest first. */
    public synchronized List<ChatMessage> chat(String thread) {
        return GSON.fromJson(GSON.toJson(chats.getOrDefault(thread, Collections.emptyList())),
                new TypeToken<List<ChatMessage>>() {}.getType());
    }

    /** Keeps a picture sent in a chat; returns the name it is served under. */
    public synchronized String addChatImage(byte[] bytes, String extension) {
        String name = "chat_" + (chatImages.size() + 1) + extension;
        chatImages.put(name, bytes.clone());
        return name;
    }

    public synchronized byte[] chatImage(String name) {
        byte[] bytes = chatImages.get(name);
        return bytes == null ? null : bytes.clone();
    }

    public synchronized void addPush(Push push) {
        pushes.add(copy(push, Push.class));
    }

    /** The messages sent to a token, oldest first. */
    public synchronized List<Push> pushesTo(String token) {
        List<Push> theirs = new ArrayList<>();
        for (Push p : pushes) {
            if (p.to.equals(token)) theirs.add(copy(p, Push.class));
        }
        return theirs;
    }

    // ---- the catalogue: dishes, cuisines, the home screen's showcases, app releases (CatalogueEndpoints, HomeEndpoints) ----

    /** A dish as the seed spells it: the app's item keys, with its restaurant (r_id), menu section, vegan flag and add-ons. */
    public static final class Product {
        @SerializedName("p_id") public String id;
        @SerializedName("r_id") public String restaurantId;
        @SerializedName("p_subject_id") public String subjectId;
        @SerializedName("subject_name") public String subjectName;
        /** The cuisine's id. */
        @SerializedName("p_category_id") public String categoryId;
        @SerializedName("p_name") public String name;
        /** "1" veg, "2" non-veg. */
        @SerializedName("p_type") public String type;
        @SerializedName("vegan") public boolean vegan;
        @SerializedName("p_short_desc") public String shortDescription = "";
        @SerializedName("p_long_desc") public String longDescription = "";
        @SerializedName("p_image") public String image = "";
        @SerializedName("p_trending_image") public String trendingImage = "";
        @SerializedName("p_video") public String video = "";
        @SerializedName("p_is_fast_filling") public String isFastFilling = "0";
        @SerializedName("p_is_sold_out") public String isSoldOut = "0";
        @SerializedName("p_is_must_try") public String isMustTry = "0";
        /** Each {title, price, display_price, stock}; stock "-1" unlimited, "0" sold out. */
        @SerializedName("sizes") public List<Map<String, String>> sizes = new ArrayList<>();
        @SerializedName("add_on_ids") public List<String> addOnIds = new ArrayList<>();
    }

    /** A home-screen section: its title and the dishes (trending) or the collections it shows. */
    public static final class Showcase {
        @SerializedName("section_title") public String title = "";
        @SerializedName("product_ids") public List<String> productIds = new ArrayList<>();
        @SerializedName("collection") public List<Collection> collections = new ArrayList<>();
    }

    /** A curated collection: the app's keys, and the restaurants (r_id) it gathers. */
    public static final class Collection {
        @SerializedName("tc_title") public String title;
        @SerializedName("tc_desc") public String description = "";
        @SerializedName("tc_image") public String image = "";
        @SerializedName("restaurant_ids") public List<String> restaurantIds = new ArrayList<>();
    }

    /** The release a device type must run (required) and the newest one offered, "immediate" or not. */
    public static final class AppRelease {
        @SerializedName("required_version_code") public String requiredVersionCode;
        @SerializedName("latest_version_code") public String latestVersionCode;
        @SerializedName("update_type") public String updateType = "flexible";
    }

    /** Whether orders are not being taken now, and the notice the app shows then. */
    public static final class OrderingPause {
        @SerializedName("paused") public boolean paused;
        @SerializedName("message") public String message = "";
    }

    private final List<Product> products = new ArrayList<>();
    private final List<Map<String, String>> cuisines = new ArrayList<>();
    private final List<Map<String, String>> sliders = new ArrayList<>();
    private Showcase trending = new Showcase();
    private Showcase collections = new Showcase();
    private final Map<String, AppRelease> appReleases = new HashMap<>();
    private OrderingPause orderingPaused = new OrderingPause();

    /** Every dish, in menu order, copied. */
    public synchronized List<Product> products() {
        return GSON.fromJson(GSON.toJson(products), new TypeToken<List<Product>>() {}.getType());
    }

    /** Every cuisine {id, name}, copied. */
    public synchronized List<Map<String, String>> cuisines() {
        return GSON.fromJson(GSON.toJson(cuisines), new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    /** The slides {r_id, slider_title, slider_desc, slider_image, slider_video}, copied. */
    public synchronized List<Map<String, String>> sliders() {
        return GSON.fromJson(GSON.toJson(sliders), new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    public synchronized Showcase trending() {
        return copy(trending, Showcase.class);
    }

    public synchronized Showcase collections() {
        return copy(collections, Showcase.class);
    }

    /** The release of a device type ("android"), or null. */
    public synchronized AppRelease appRelease(String deviceType) {
        return copy(appReleases.get(deviceType), AppRelease.class);
    }

    /** The operator publishes a release. */
    public synchronized void setAppRelease(String deviceType, AppRelease release) {
        appReleases.put(deviceType, copy(release, AppRelease.class));
    }

    public synchronized OrderingPause orderingPaused() {
        return copy(orderingPaused, OrderingPause.class);
    }

    /** The operator pauses ordering with a notice, or resumes it. */
    public synchronized void setOrderingPaused(boolean paused, String message) {
        orderingPaused = new OrderingPause();
        orderingPaused.paused = paused;
        orderingPaused.message = message;
    }

    // ---- delivery addresses (AddressEndpoints) ----

    /** A user's saved address with the keys of the app's SavedLocationsResponse.SavedAddress. */
    public static final class Address {
        @SerializedName("id") public String id;
        @SerializedName("user_id") public String userId;
        @SerializedName("address_type") public String type;
        @SerializedName("address_house_no") public String houseNo;
        @SerializedName("address_landmark") public String landmark = "";
        @SerializedName("contact_detail") public String contactDetail;
        @SerializedName("alternative_mobile") public String alternativeMobile = "";
        @SerializedName("address") public String address;
        @SerializedName("latitude") public String latitude;
        @SerializedName("longitude") public String longitude;
        /** "1" for the user's one selected delivery address, "0" for the others. */
        @SerializedName("is_delivery_address") public String isDeliveryAddress = "0";
    }

    private final List<Address> addresses = new ArrayList<>();

    /** The user's addresses, oldest first. */
    public synchronized List<Address> addressesOf(String userId) {
        List<Address> mine = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId.equals(userId)) mine.add(copy(a, Address.class));
        }
        return mine;
    }

    /** The user's selected delivery address, or null. */
    public synchronized Address deliveryAddressOf(String userId) {
        for (Address a : addresses) {
            if (a.userId.equals(userId) && a.isDeliveryAddress.equals("1")) return copy(a, Address.class);
        }
        return null;
    }

    /** Stores a new address of the user's and makes it the selected one; a copy with its id. */
    public synchronized Address addAndSelectAddress(Address address) {
        Address a = copy(address, Address.class);
        a.id = String.valueOf(addresses.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
        addresses.add(a);
        selectAddress(a.userId, a.id);
        return copy(a, Address.class);
    }

    /** Makes one of the user's addresses the single selected one and marks the user's location chosen. */
    public synchronized boolean selectAddress(String userId, String addressId) {
        if (addresses.stream().noneMatch(a -> a.userId.equals(userId) && a.id.equals(addressId))) return false;
        for (Address a : addresses) {
            if (a.userId.equals(userId)) a.isDeliveryAddress = a.id.equals(addressId) ? "1" : "0";
        }
        for (User u : usersByMobile.values()) {
            if (String.valueOf(u.id).equals(userId)) u.isLocationSelected = "1";
        }
        return true;
    }

    /** Deletes an address unless it is its user's selected one; null when done, otherwise why not. */
    public synchronized String deleteAddress(String addressId) {
        for (Address a : addresses) {
            if (a.id.equals(addressId)) {
                if (a.isDeliveryAddress.equals("1")) return "The selected delivery address cannot be deleted";
                addresses.remove(a);
                return null;
            }
        }
        return "No such address";
    }
}
