// Backend replacement: a stand-in for the app's real server. The order endpoints:
// placing an order as the cart posts it, the user's orders, one order, cancelling, the time
// updates, reviews, and the tracking page that WebViewActivity shows.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("NewPlaceOrder", form -> placeOrder(store, form));
        server.register("getMyOrder", form -> myOrders(store, form));
        server.register("order_detail", form -> orderDetail(store, form));
        server.register("CancelOrder", form -> cancelOrder(store, form));
        server.register("UpdatePreparationTime", form -> updateTimes(store, form));
        server.register("GiveReview", form -> giveReview(store, form));
        server.registerPage("track", query -> trackingPage(store, query));
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** A non-negative amount posted by the cart, or -1 when it is not one. */
    private static double amount(Map<String, String> form, String name) {
        try {
            double v = Double.parseDouble(value(form, name) == null ? "0" : form.get(name));
            return v >= 0 ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * user_id, restaurant_id, branch_id, items (JSON array of the cart's lines: id, name, type,
     * sizeTitle, sizePosition, price, quantity), order_option ("1" delivery, "2" self pickup),
     * delivery_option ("1" now, "2" later with delivery_date and delivery_time), for delivery the
     * address_* fields (house_flat_number, address, contact_details, latitude, longitude),
     * tax_and_charges, delivery_fees, discount, gst_type, coupon_code, instructions, payment_mode →
     * PlaceOrderResponse. The restaurant's name, address and self-pickup time come from the branch;
     * line totals, subtotal and grand total are computed here; a coupon is checked as ApplyCoupon
     * does, and counted once the order is released (cash on delivery at once, online once paid).
     */
    static Object placeOrder(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        if (userId == null || store.userById(userId) == null) return fail("Please sign in again");
        Store.Order o = new Store.Order();
        o.userId = userId;
        o.restaurantId = value(form, "restaurant_id");
        o.branchId = value(form, "branch_id");
        Map<String, Object> branch = CartEndpoints.branch(store, o.restaurantId, o.branchId);
        if (branch == null) return fail("Choose a restaurant first");
        o.restaurantName = String.valueOf(branch.get("r_name"));
        o.restaurantAddress = String.valueOf(branch.get("r_address"));
        try {
            o.items = new Gson().fromJson(form.getOrDefault("items", "[]"), new TypeToken<List<Store.OrderItem>>() {}.getType());
        } catch (JsonParseException e) {
            return fail("The cart could not be read");
        }
        if (o.items == null || o.items.isEmpty()) return fail("Your cart is empty");
        double subtotal = 0;
        for (Store.OrderItem item : o.items) {
            int quantity;
            double price;
            try {
                quantity = Integer.parseInt(item.quantity);
                price = Double.parseDouble(item.price);
            } catch (NumberFormatException | NullPointerException e) {
                return fail("The cart could not be read");
            }
            if (item.name == null || quantity < 1 || price < 0) return fail("The cart could not be read");
            item.total = money(price * quantity);
            subtotal += price * quantity;
        }
        o.orderOption = value(form, "order_option");
        o.deliveryOption = value(form, "delivery_option");
        if (!"1".equals(o.orderOption) && !"2".equals(o.orderOption)) return fail("Choose delivery or self pickup");
        if (!"1".equals(o.deliveryOption) && !"2".equals(o.deliveryOption)) return fail("Choose when you want the order");
        if (o.deliveryOption.equals("2")) {
            o.deliveryDate = value(form, "delivery_date");
            o.deliveryTime = value(form, "delivery_time");
            if (o.deliveryDate == null || o.deliveryTime == null) return fail("Choose a date and a time");
        }
        if (o.orderOption.equals("1")) {
            Store.DeliveryAddress a = new Store.DeliveryAddress();
            a.houseFlatNumber = value(form, "address_house_flat_number");
            a.address = value(form, "address_address");
            a.contactDetails = value(form, "address_contact_details");
            a.latitude = value(form, "address_latitude");
            a.longitude = value(form, "address_longitude");
            if (a.address == null || a.latitude == null || a.longitude == null) return fail("Choose a delivery address");
            o.deliveryAddress = a;
        } else {
            o.selfPickupTime = String.valueOf(branch.getOrDefault("r_self_pickup_time", ""));
        }
        double tax = amount(form, "tax_and_charges");
        double fees = o.orderOption.equals("1") ? amount(form, "delivery_fees") : 0;
        double discount = amount(form, "discount");
        if (tax < 0 || fees < 0 || discount < 0 || discount > subtotal + tax + fees) return fail("The charges could not be read");
        o.subtotal = money(subtotal);
        o.taxAndCharges = money(tax);
        o.deliveryFees = money(fees);
        o.discount = money(discount);
        o.grandTotal = money(subtotal + tax + fees - discount);
        o.gstType = value(form, "gst_type") == null ? "" : form.get("gst_type");
        o.couponCode = value(form, "coupon_code") == null ? "" : form.get("coupon_code");
        o.instructions = value(form, "instructions") == null ? "" : form.get("instructions");
        o.paymentMode = value(form, "payment_mode");
        if (o.paymentMode == null || !o.paymentMode.matches("[1-9]|1[0-6]")) return fail("Choose a payment mode");
        if (!o.couponCode.isEmpty()) {
            Map<String, String> coupon = new HashMap<>(form);
            coupon.put("subtotal", o.subtotal);
            Map<String, Object> checked = CartEndpoints.applyCoupon(store, coupon);
            if (!Boolean.TRUE.equals(checked.get("success"))) return checked;
        }
        Store.Order placed = store.addOrder(o);
        if (o.paymentMode.equals("7") && !o.couponCode.isEmpty()) store.recordCouponUse(userId, o.couponCode);
        Map<String, Object> reply = ok("Your order has been placed");
        reply.put("order_id", placed.id);
        reply.put("display_order_id", placed.displayId);
        return reply;
    }

    /** user_id → OrdersResponse {"order_list": [...]}, newest first. */
    static Object myOrders(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        if (userId == null || store.userById(userId) == null) return fail("Please sign in again");
        Map<String, Object> reply = ok("");
        reply.put("order_list", store.ordersOf(userId));
        return reply;
    }

    /** id (o_id) → OrderDetailsResponse: the order and its delivery address. */
    static Object orderDetail(Store store, Map<String, String> form) {
        String id = value(form, "id");
        Store.Order o = id == null ? null : store.order(id);
        if (o == null) return fail("No such order");
        Map<String, Object> reply = ok("");
        reply.put("order", o);
        reply.put("delivery_address", o.deliveryAddress);
        return reply;
    }

    /** order_id (o_id) → GeneralResponse; only a pending order can be cancelled. */
    static Object cancelOrder(Store store, Map<String, String> form) {
        String id = value(form, "order_id");
        String refused = id == null ? "No such order" : store.cancelOrder(id);
        return refused == null ? ok("Your order has been cancelled") : fail(refused);
    }

    /** preparation_time, delivery_time (minutes; "" leaves one as it is), order_id (o_id) → GeneralResponse. */
    static Object updateTimes(Store store, Map<String, String> form) {
        String preparation = value(form, "preparation_time");
        String delivery = value(form, "delivery_time");
        String id = value(form, "order_id");
        if (preparation == null && delivery == null) return fail("Nothing to update");
        if ((preparation != null && !preparation.matches("\\d+")) || (delivery != null && !delivery.matches("\\d+"))) {
            return fail("Times are whole minutes");
        }
        return id != null && store.updateOrderTimes(id, preparation, delivery) ? ok("Time updated") : fail("No such order");
    }

    /** resto_id, user_id, review, rating ("1" to "5"), order_id (o_id) → GeneralResponse. */
    static Object giveReview(Store store, Map<String, String> form) {
        Store.Review review = new Store.Review();
        review.userId = value(form, "user_id");
        review.orderId = value(form, "order_id");
        review.text = value(form, "review");
        review.rating = value(form, "rating");
        if (review.userId == null || review.orderId == null) return fail("No such order");
        if (review.rating == null || !review.rating.matches("[1-5]")) return fail("Rating is required");
        if (review.text == null) return fail("Enter feedback");
        review.text = review.text.trim();
        String refused = store.addReview(review);
        return refused == null ? ok("Thank you for rating your food") : fail(refused);
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET track?order_id=<display number>: a plain page with the order's status. */
    static BackendServer.Page trackingPage(Store store, Map<String, String> query) {
        Store.Order o = query.get("order_id") == null ? null : store.orderByDisplayId(query.get("order_id"));
        if (o == null) return null;
        String[] steps = {"Waiting for the restaurant to confirm", "Confirmed", "Preparing",
                o.orderOption.equals("1") ? "On the way" : "Ready for pickup", "Delivered", "Cancelled"};
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Track order #" + html(o.displayId)
                + "</title></head><body><h1>Order #" + html(o.displayId) + "</h1><p>" + html(o.restaurantName)
                + "</p><p>Status: <b>" + steps[Integer.parseInt(o.status)] + "</b></p>");
        if (o.status.equals("3") && !o.riderMobile.isEmpty()) {
            page.append("<p>Your rider: ").append(html(o.riderMobile)).append("</p>");
        }
        if (o.deliveryAddress != null) {
            page.append("<p>Delivering to ").append(html(o.deliveryAddress.address)).append("</p>");
        }
        page.append("</body></html>");
        return new BackendServer.Page("text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }
}
