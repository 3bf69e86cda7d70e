// Backend replacement: a stand-in for the app's real server. The catalogue's endpoints:
// a restaurant's menu and the search inside it, restaurants and dishes found from near the
// delivery point, and a restaurant's reviews. A branch serves a point as the cart decides it
// (CartEndpoints.delivers: the straight-line distance within its largest to_km band); lists give
// open branches first (r_is_open as of now), then the nearest.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.value;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CatalogueEndpoints {

    private CatalogueEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("RestoProducts", form -> menu(store, value(form, "resto_id"), null));
        server.register("SearchRestoProducts", form -> value(form, "search_data") == null ? fail("Type a dish to look for")
                : menu(store, value(form, "resto_id"), form.get("search_data")));
        server.register("SearchProductsRestaurant", form -> searchRestaurants(store, form));
        server.register("SearchProductsDish", form -> searchDishes(store, form));
        server.register("getReviews", form -> reviews(store, form));
    }

    /**
     * resto_id (r_id), and the typed text when searching → RestaurantsProductsResponse: its dishes
     * (those whose name or description holds the text) grouped by menu section in menu order.
     */
    static Object menu(Store store, String restaurantId, String text) {
        Map<String, List<Object>> sections = new LinkedHashMap<>();
        for (Store.Product p : store.products()) {
            if (p.restaurantId.equals(restaurantId) && (text == null || matches(text, p.name, p.shortDescription))) {
                sections.computeIfAbsent(p.subjectName, k -> new ArrayList<>()).add(item(store, p, null, false));
            }
        }
        List<Object> subjects = new ArrayList<>();
        for (Map.Entry<String, List<Object>> section : sections.entrySet()) {
            Map<String, Object> subject = new LinkedHashMap<>();
            subject.put("subject_name", section.getKey());
            subject.put("items", section.getValue());
            subjects.add(subject);
        }
        return Collections.singletonMap("subjects", subjects);
    }

    /**
     * latitude, longitude, search_data → RestaurantsResponse: the branches serving the point whose
     * name, branch, description, cuisines or dishes hold the text.
     */
    static Object searchRestaurants(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        String text = value(form, "search_data");
        if (point == null) return fail("Choose a delivery address");
        if (text == null) return fail("Type a restaurant or a dish to look for");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> branch : servingBranches(store, point)) {
            boolean hit = matches(text, (String) branch.get("r_name"), (String) branch.get("r_branch_name"), (String) branch.get("r_short_desc"));
            for (Store.Product p : store.products()) {
                hit |= p.restaurantId.equals(branch.get("r_id")) && matches(text, p.name, cuisineName(store, p.categoryId));
            }
            if (hit) found.add(branch);
        }
        return Collections.singletonMap("restaurants", found);
    }

    /**
     * latitude, longitude, search_data → SearchDishResponse: the dishes whose name or description
     * holds the text, of restaurants serving the point, each with the branch that would serve it.
     */
    static Object searchDishes(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        String text = value(form, "search_data");
        if (point == null) return fail("Choose a delivery address");
        if (text == null) return fail("Type a dish to look for");
        List<Map<String, Object>> serving = servingBranches(store, point);
        List<Object> dishes = new ArrayList<>();
        for (Map<String, Object> branch : serving) {
            if (branch != branchOf(serving, (String) branch.get("r_id"))) continue;
            for (Store.Product p : store.products()) {
                if (p.restaurantId.equals(branch.get("r_id")) && matches(text, p.name, p.shortDescription)) {
                    dishes.add(item(store, p, branch, false));
                }
            }
        }
        return Collections.singletonMap("dishes", dishes);
    }

    /** resto_id (r_id) → ReviewsResponse: the reviews given with GiveReview and the seeded ones, newest first. */
    static Object reviews(Store store, Map<String, String> form) {
        String restaurantId = value(form, "resto_id");
        if (restaurantId == null) return fail("Restaurant not found");
        List<Object> list = new ArrayList<>();
        for (Store.Review r : store.reviewsOf(restaurantId)) {
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("review_date", r.date);
            review.put("user_first_name", r.userFirstName);
            review.put("user_image", r.userImage);
            review.put("review_desc", r.text);
            review.put("review_star", r.rating);
            list.add(review);
        }
        return Collections.singletonMap("review_list", list);
    }

    // ---- shared with HomeEndpoints ----

    /** Every branch that delivers to the point, with r_is_open as of now: open ones first, then the nearest. */
    static List<Map<String, Object>> servingBranches(Store store, double[] point) {
        List<Map<String, Object>> serving = new ArrayList<>();
        for (Map<String, Object> branch : store.restaurants()) {
            if (CartEndpoints.delivers(branch, point)) {
                branch.put("r_is_open", CartEndpoints.isOpen(branch, LocalDateTime.now()) ? "1" : "0");
                serving.add(branch);
            }
        }
        serving.sort(Comparator.comparing((Map<String, Object> b) -> !"1".equals(b.get("r_is_open")))
                .thenComparingDouble(b -> CartEndpoints.distanceKm(b, point)));
        return serving;
    }

    /** The branch of the restaurant that comes first among the serving ones, or null. */
    static Map<String, Object> branchOf(List<Map<String, Object>> serving, String restaurantId) {
        for (Map<String, Object> branch : serving) {
            if (branch.get("r_id").equals(restaurantId)) return branch;
        }
        return null;
    }

    /**
     * A dish with the keys of the app's RestaurantsProductsResponse.Item; with the branch that
     * serves it as "restaurant" when given, and its add-ons (served by the same branch) when asked.
     */
    static Map<String, Object> item(Store store, Store.Product p, Map<String, Object> branch, boolean withAddOns) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("p_id", p.id);
        item.put("p_subject_id", p.subjectId);
        item.put("p_category_id", p.categoryId);
        item.put("p_name", p.name);
        item.put("p_type", p.type);
        item.put("p_short_desc", p.shortDescription);
        item.put("p_long_desc", p.longDescription);
        item.put("p_image", p.image);
        item.put("p_trending_image", p.trendingImage);
        item.put("p_video", p.video);
        item.put("p_is_fast_filling", p.isFastFilling);
        item.put("p_is_sold_out", p.isSoldOut);
        item.put("p_is_must_try", p.isMustTry);
        item.put("sizes", p.sizes);
        if (branch != null) item.put("restaurant", branch);
        if (withAddOns) {
            List<Object> addOns = new ArrayList<>();
            for (Store.Product addOn : store.products()) {
                if (p.addOnIds.contains(addOn.id)) addOns.add(item(store, addOn, branch, false));
            }
            item.put("choice_of_add_ons", addOns);
        }
        return item;
    }

    static String cuisineName(Store store, String cuisineId) {
        for (Map<String, String> cuisine : store.cuisines()) {
            if (cuisine.get("id").equals(cuisineId)) return cuisine.get("name");
        }
        return null;
    }

    /** Whether any of the texts holds the typed text, ignoring case and the spaces around it. */
    private static boolean matches(String typed, String... texts) {
        String wanted = typed.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(wanted)) return true;
        }
        return false;
    }
}
