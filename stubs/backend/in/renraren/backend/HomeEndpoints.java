// Backend replacement: a stand-in for the app's real server. The home screen's endpoints:
// the slider, trending dishes, collections and eateries for the delivery
// point, the eateries filtered by food type and cuisine, the cuisines of a food type, the app
// release checks and the ordering notice. Restaurants come as CatalogueEndpoints lists them: the
// branches serving the point, open ones first, then the nearest.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("Slider", form -> slider(store, form));
        server.register("TrendingProducts", form -> trending(store, form));
        server.register("getCollection", form -> collections(store, form));
        server.register("FindNearestResto", form -> eateries(store, form, "0", ""));
        server.register("FilterNearestResto", form -> eateries(store, form, form.getOrDefault("food_type", "0"), form.getOrDefault("cuisines", "")));
        server.register("CuisineList", form -> cuisines(store, form.getOrDefault("type", "")));
        server.register("getAppVersion", form -> appVersion(store, form));
        server.register("getAppUpdateDetail", form -> appUpdate(store, form));
        server.register("checkOrderTakenStatus", form -> orderingStatus(store));
    }

    /** latitude, longitude → RestaurantsResponse: a slide for each promoted restaurant serving the point. */
    static Object slider(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Choose a delivery address");
        List<Map<String, Object>> serving = CatalogueEndpoints.servingBranches(store, point);
        List<Object> slides = new ArrayList<>();
        for (Map<String, String> slide : store.sliders()) {
            Map<String, Object> branch = CatalogueEndpoints.branchOf(serving, slide.get("r_id"));
            if (branch == null) continue;
            Map<String, Object> restaurant = new LinkedHashMap<>(branch);
            restaurant.put("slider_title", slide.get("slider_title"));
            restaurant.put("slider_desc", slide.get("slider_desc"));
            restaurant.put("slider_image", slide.get("slider_image"));
            restaurant.put("slider_video", slide.get("slider_video"));
            slides.add(restaurant);
        }
        return Collections.singletonMap("restaurants", slides);
    }

    /** latitude, longitude → TrendingResponse: the trending dishes of restaurants serving the point, with their add-ons. */
    static Object trending(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Choose a delivery address");
        List<Map<String, Object>> serving = CatalogueEndpoints.servingBranches(store, point);
        Store.Showcase trending = store.trending();
        List<Object> dishes = new ArrayList<>();
        for (String id : trending.productIds) {
            for (Store.Product p : store.products()) {
                Map<String, Object> branch = CatalogueEndpoints.branchOf(serving, p.restaurantId);
                if (p.id.equals(id) && branch != null) dishes.add(CatalogueEndpoints.item(store, p, branch, true));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("section_title", trending.title);
        reply.put("trending_products", dishes);
        return reply;
    }

    /** latitude, longitude → CollectionsResponse: each collection with its branches serving the point; empty ones left out. */
    static Object collections(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Choose a delivery address");
        List<Map<String, Object>> serving = CatalogueEndpoints.servingBranches(store, point);
        Store.Showcase showcase = store.collections();
        List<Object> collections = new ArrayList<>();
        for (Store.Collection c : showcase.collections) {
            List<Map<String, Object>> restaurants = new ArrayList<>();
            for (Map<String, Object> branch : serving) {
                if (c.restaurantIds.contains(branch.get("r_id"))) restaurants.add(branch);
            }
            if (restaurants.isEmpty()) continue;
            Map<String, Object> collection = new LinkedHashMap<>();
            collection.put("tc_title", c.title);
            collection.put("tc_desc", c.description);
            collection.put("tc_image", c.image);
            collection.put("restaurants", restaurants);
            collections.add(collection);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("section_title", showcase.title);
        reply.put("collection", collections);
        return reply;
    }

    /**
     * latitude, longitude (FindNearestResto), with food_type ("0" any, "1" veg, "2" non-veg, "3"
     * vegan) and cuisines ("", "all" or ids joined by commas) from the filter → RestaurantsResponse:
     * the branches serving the point whose menu has a dish of that food type and of one of those cuisines.
     */
    static Object eateries(Store store, Map<String, String> form, String foodType, String cuisines) {
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Choose a delivery address");
        List<String> cuisineIds = cuisines.isEmpty() || cuisines.equals("all") ? null : Arrays.asList(cuisines.split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> branch : CatalogueEndpoints.servingBranches(store, point)) {
            for (Store.Product p : store.products()) {
                if (p.restaurantId.equals(branch.get("r_id")) && ofFoodType(p, foodType)
                        && (cuisineIds == null || cuisineIds.contains(p.categoryId))) {
                    found.add(branch);
                    break;
                }
            }
        }
        return Collections.singletonMap("restaurants", found);
    }

    /** type ("" all, "1" veg, "2" non-veg, "3" vegan) → CuisinesResponse: the cuisines with a dish of that food type. */
    static Object cuisines(Store store, String foodType) {
        List<Map<String, String>> offered = new ArrayList<>();
        for (Map<String, String> cuisine : store.cuisines()) {
            for (Store.Product p : store.products()) {
                if (p.categoryId.equals(cuisine.get("id")) && (foodType.isEmpty() || ofFoodType(p, foodType))) {
                    offered.add(cuisine);
                    break;
                }
            }
        }
        return Collections.singletonMap("cuisines", offered);
    }

    private static boolean ofFoodType(Store.Product p, String foodType) {
        switch (foodType) {
            case "1": return p.type.equals("1");
            case "2": return p.type.equals("2");
            case "3": return p.vegan;
            default: return true;
        }
    }

    /** device_type → AppVersionResponse: the release the device must run. */
    static Object appVersion(Store store, Map<String, String> form) {
        Store.AppRelease release = store.appRelease(value(form, "device_type"));
        if (release == null) return fail("Unknown device type");
        return Collections.singletonMap("version_code", release.requiredVersionCode);
    }

    /** device_type → UpdateAppResponse: an update is offered when the latest release is newer than the required one. */
    static Object appUpdate(Store store, Map<String, String> form) {
        Store.AppRelease release = store.appRelease(value(form, "device_type"));
        if (release == null) return fail("Unknown device type");
        boolean newer = Integer.parseInt(release.latestVersionCode) > Integer.parseInt(release.requiredVersionCode);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("give_update", newer ? "yes" : "no");
        reply.put("update_type", release.updateType);
        reply.put("version_code", release.latestVersionCode);
        return reply;
    }

    /** no body → OrderingStatusResponse: success with the notice while ordering is paused. */
    static Object orderingStatus(Store store) {
        Store.OrderingPause pause = store.orderingPaused();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", pause.paused);
        reply.put("message", pause.paused ? pause.message : "Orders are being taken");
        return reply;
    }
}
