// Backend replacement: a stand-in for the app's real server. The cart's endpoints:
// the cart's notice, the cart restaurant's current details, whether a branch delivers to an
// address and which branch of the restaurant does, coupons, and the CashFree payment calls, whose
// gateway stand-in is never paid. Distances are straight lines between the coordinates; a branch
// delivers as far as the largest to_km of its r_deli_caping_amount bands.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each endpoint name is bound to a handler that closes over the server's single Store, so every
 * handler reads and changes the same data. A handler takes the posted form and answers with a map
 * built here or by ok and fail. Payments follow an order of calls: CashFreeCreateOrder records a
 * gateway order, checkCashFreeOrderPayment returns that order's payments, and UpdateOrder marks
 * the app order paid only when one of those payments has payment_status SUCCESS. Only in that case
 * does UpdateOrder record a coupon use, which ApplyCoupon's uses-per-user limit later counts.
 */
final class CartEndpoints {

    private CartEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("CartInformation", form -> cartInformation(store));
        server.register("getRestaurantInfo", form -> restaurantInfo(store, form));
        server.register("CheckDeliveryAddressAtOrder", form -> checkDeliveryAddressAtOrder(store, form));
        server.register("CartChangeNearestResto", form -> changeNearestRestaurant(store, form));
        server.register("ApplyCoupon", form -> applyCoupon(store, form));
        server.register("CashFreeCreateOrder", form -> createCashFreeOrder(store, form));
        server.register("checkCashFreeOrderPayment", form -> cashFreeOrderPayments(store, form));
        server.register("UpdateOrder", form -> updateOrder(store, form));
    }

    /** no body → CartInformationResponse {content}. */
    static Object cartInformation(Store store) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("content", store.cartInformation());
        return reply;
    }

    /** restaurant_id, branch_id → RestaurantInfoResponse {success, restaurant} with r_is_open as of now. */
    static Object restaurantInfo(Store store, Map<String, String> form) {
        Map<String, Object> branch = branch(store, value(form, "restaurant_id"), value(form, "branch_id"));
        if (branch == null) return fail("Restaurant not found");
        return restaurantReply(branch);
    }

    /** restaurant_id, branch_id, latitude, longitude → GeneralResponse: does this branch deliver there now. */
    static Object checkDeliveryAddressAtOrder(Store store, Map<String, String> form) {
        Map<String, Object> branch = branch(store, value(form, "restaurant_id"), value(form, "branch_id"));
        if (branch == null) return fail("Restaurant not found");
        double[] point = point(form);
        if (point == null) return fail("Please choose a delivery address");
        if (!delivers(branch, point)) {
            return fail(branch.get("r_name") + " (" + branch.get("r_branch_name") + ") does not deliver to this address");
        }
        return ok("Delivery available");
    }

    /** restaurant_id, latitude, longitude → RestaurantInfoResponse: the nearest branch of it that delivers there. */
    static Object changeNearestRestaurant(Store store, Map<String, String> form) {
        String restaurantId = value(form, "restaurant_id");
        double[] point = point(form);
        if (restaurantId == null || point == null) return fail("Restaurant or address is missing");
        Map<String, Object> nearest = null;
        for (Map<String, Object> r : store.restaurants()) {
            if (restaurantId.equals(r.get("r_id")) && delivers(r, point)
                    && (nearest == null || distanceKm(r, point) < distanceKm(nearest, point))) {
                nearest = r;
            }
        }
        if (nearest == null) return fail("No branch of this restaurant delivers to this address");
        return restaurantReply(nearest);
    }

    /**
     * user_id, coupon_code, restaurant_id, order_option, subtotal → CouponCodeResponse; the discount
     * is computed on the posted subtotal (percentage capped at max_discount).
     */
    static Map<String, Object> applyCoupon(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        String code = value(form, "coupon_code");
        String restaurantId = value(form, "restaurant_id");
        String orderOption = value(form, "order_option");
        double subtotal;
        try {
            subtotal = Double.parseDouble(form.getOrDefault("subtotal", ""));
        } catch (NumberFormatException e) {
            return fail("The cart's subtotal is missing");
        }
        if (userId == null || store.userById(userId) == null) return fail("Please sign in again");
        if (code == null) return fail("Enter a coupon code");
        Store.Coupon coupon = store.coupon(code);
        if (coupon == null || !coupon.active) return fail("Invalid coupon code");
        String today = LocalDate.now().toString();
        if (!coupon.validFrom.isEmpty() && today.compareTo(coupon.validFrom) < 0) return fail("This coupon is not valid yet");
        if (!coupon.validTo.isEmpty() && today.compareTo(coupon.validTo) > 0) return fail("This coupon has expired");
        if (!coupon.restaurantId.isEmpty() && !coupon.restaurantId.equals(restaurantId)) {
            return fail("This coupon is not valid for this restaurant");
        }
        if (coupon.applicableType.equals("1") && !"1".equals(orderOption)) return fail("This coupon is valid for delivery orders only");
        if (coupon.applicableType.equals("2") && !"2".equals(orderOption)) return fail("This coupon is valid for self pickup orders only");
        if (coupon.usesPerUser > 0 && store.couponUses(userId, code) >= coupon.usesPerUser) {
            return fail("You have already used this coupon");
        }
        double minimumOrder = Double.parseDouble(coupon.minimumOrder);
        if (subtotal < minimumOrder) return fail(String.format(Locale.US, "Add items worth ₹%.2f more to use this coupon (minimum order ₹%.2f)", minimumOrder - subtotal, minimumOrder));

        double original;
        double discount;
        if (coupon.discountType.equals("percentage")) {
            original = subtotal * Double.parseDouble(coupon.discountPercentage) / 100;
            double cap = Double.parseDouble(coupon.maxDiscount);
            discount = cap > 0 ? Math.min(original, cap) : original;
        } else {
            original = Double.parseDouble(coupon.discountAmount);
            discount = original;
        }
        discount = Math.min(discount, subtotal);

        Map<String, Object> reply = ok(String.format(Locale.US, "Coupon applied: you save ₹%.2f", discount));
        reply.put("discount_type", coupon.discountType);
        reply.put("discount_amount", String.format(Locale.US, "%.2f", discount));
        reply.put("discount_amount_original", String.format(Locale.US, "%.2f", original));
        reply.put("applicable_type", coupon.applicableType);
        reply.put("minimum_order", coupon.minimumOrder);
        reply.put("max_discount", coupon.maxDiscount);
        reply.put("discount_percentage", coupon.discountPercentage);
        return reply;
    }

    /** order_id, order_amount (+ customer details) → CreateCashFreeOrder {payment_session_id, order_id}. */
    static Object createCashFreeOrder(Store store, Map<String, String> form) {
        String orderId = value(form, "order_id");
        String amount = value(form, "order_amount");
        if (orderId == null) return fail("Order is missing");
        try {
            if (amount == null || Double.parseDouble(amount) <= 0) return fail("Invalid order amount");
        } catch (NumberFormatException e) {
            return fail("Invalid order amount");
        }
        Store.CashFreeOrder order = store.newCashFreeOrder(orderId, amount);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("payment_session_id", order.paymentSessionId);
        reply.put("order_id", order.cashFreeOrderId);
        return reply;
    }

    /** order_id (the gateway's) → its payments, in Cashfree's list shape; the stand-in is never paid. */
    static Object cashFreeOrderPayments(Store store, Map<String, String> form) {
        Store.CashFreeOrder order = store.cashFreeOrder(value(form, "order_id"));
        if (order == null) return fail("Payment order not found");
        return order.payments;
    }

    /**
     * order_id, cf_order_id, payment_mode, payment_status, txn_id → GeneralResponse. The gateway's
     * own record decides the status: a payment the gateway has not received leaves the order
     * unpaid (no o_txn_id), and an unpaid online order is not released.
     */
    static Object updateOrder(Store store, Map<String, String> form) {
        String orderId = value(form, "order_id");
        String paymentMode = value(form, "payment_mode");
        if (orderId == null || paymentMode == null) return fail("Order or payment mode is missing");
        if (!paymentMode.matches("[1-689]|1[0-6]")) return fail("Choose an online payment mode");
        Store.CashFreeOrder cashFreeOrder = store.cashFreeOrder(value(form, "cf_order_id"));
        if (cashFreeOrder == null || !cashFreeOrder.orderId.equals(orderId)) return fail("No payment was started for this order");

        Map<String, Object> paid = null;
        for (Map<String, Object> payment : cashFreeOrder.payments) {
            if ("SUCCESS".equals(payment.get("payment_status"))) paid = payment;
        }
        if (paid == null && "SUCCESS".equals(value(form, "payment_status"))) return fail("The payment for this order has not been received");

        Store.Order order = store.recordPayment(orderId, paymentMode, paid != null ? String.valueOf(paid.get("cf_payment_id")) : "");
        if (order == null) return fail("No such order");
        if (paid != null && !order.couponCode.isEmpty()) store.recordCouponUse(order.userId, order.couponCode);
        return ok(paid != null ? "Payment received" : "Payment not received; the order stays unpaid");
    }

    // ---- helpers ----

    static Map<String, Object> branch(Store store, String restaurantId, String branchId) {
        for (Map<String, Object> r : store.restaurants()) {
            if (r.get("r_id").equals(restaurantId) && r.get("r_branch_id").equals(branchId)) return r;
        }
        return null;
    }

    private static Map<String, Object> restaurantReply(Map<String, Object> branch) {
        branch.put("r_is_open", isOpen(branch, LocalDateTime.now()) ? "1" : "0");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("restaurant", branch);
        return reply;
    }

    static double[] point(Map<String, String> form) {
        try {
            return new double[]{Double.parseDouble(form.getOrDefault("latitude", "")), Double.parseDouble(form.getOrDefault("longitude", ""))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Delivers when r_is_delivery is "1" and the point is within the largest to_km of its bands. */
    static boolean delivers(Map<String, Object> branch, double[] point) {
        if (!"1".equals(branch.get("r_is_delivery"))) return false;
        double radius = 0;
        Object bands = branch.get("r_deli_caping_amount");
        if (bands instanceof List) {
            for (Object band : (List<?>) bands) {
                radius = Math.max(radius, Double.parseDouble(String.valueOf(((Map<?, ?>) band).get("to_km"))));
            }
        }
        return distanceKm(branch, point) <= radius;
    }

    /** Haversine distance from the branch to the point, in km. */
    static double distanceKm(Map<String, Object> branch, double[] point) {
        double lat1 = Math.toRadians(Double.parseDouble(String.valueOf(branch.get("r_latitude"))));
        double lat2 = Math.toRadians(point[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(point[1] - Double.parseDouble(String.valueOf(branch.get("r_longitude"))));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * Open when r_status is not "0", today is one of r_schedule_day ("Mon,Tue,…"; none named is
     * every day) and the time is in one of the r_schedule_time windows (none is all day).
     */
    static boolean isOpen(Map<String, Object> branch, LocalDateTime now) {
        if ("0".equals(branch.get("r_status"))) return false;
        String days = String.valueOf(branch.getOrDefault("r_schedule_day", ""));
        String today = now.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
        if (!days.trim().isEmpty()) {
            boolean scheduled = false;
            for (String day : days.split(",")) {
                scheduled |= day.trim().regionMatches(true, 0, today, 0, 3);
            }
            if (!scheduled) return false;
        }
        List<?> windows = branch.get("r_schedule_time") instanceof List ? (List<?>) branch.get("r_schedule_time") : new ArrayList<>();
        if (windows.isEmpty()) return true;
        String time = String.format(Locale.US, "%02d:%02d", now.getHour(), now.getMinute());
        for (Object w : windows) {
            String start = String.valueOf(((Map<?, ?>) w).get("start_time")).substring(0, 5);
            String end = String.valueOf(((Map<?, ?>) w).get("end_time")).substring(0, 5);
            if (start.compareTo(end) <= 0 ? time.compareTo(start) >= 0 && time.compareTo(end) <= 0
                    : time.compareTo(start) >= 0 || time.compareTo(end) <= 0) {
                return true;
            }
        }
        return false;
    }
}
