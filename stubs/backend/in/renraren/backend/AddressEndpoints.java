// Backend replacement: a stand-in for the app's real server. The delivery addresses:
// whether some restaurant delivers to a point, a user's saved addresses, choosing, saving
// and deleting one, and the selected one the home screen and the cart read. Deliverability is the
// cart's rule (CartEndpoints.delivers): a branch delivers as far as the largest to_km of its bands.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

final class AddressEndpoints {

    private static final Gson GSON = new Gson();

    private AddressEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("CheckDeliveryAddress", form -> checkDeliveryAddress(store, form));
        server.register("UserAddressList", form -> addressList(store, form));
        server.register("SetDeliveryAddress", form -> setDeliveryAddress(store, form));
        server.register("SaveAndSelectAddress", form -> saveAndSelectAddress(store, form));
        server.register("GetDeliveryAddress", form -> deliveryAddress(store, form));
        server.register("DeleteUserAddress", form -> deleteAddress(store, form));
    }

    /** latitude, longitude → GeneralResponse: true when some restaurant branch delivers there. */
    static Object checkDeliveryAddress(Store store, Map<String, String> form) {
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Please choose a location");
        return deliverable(store, point) ? ok("Delivery available") : fail("We do not deliver to this location yet");
    }

    /** user_id → SavedLocationsResponse {address: [...]}, the selected one marked is_delivery_address "1". */
    static Object addressList(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        Map<String, Object> reply = userId == null || store.userById(userId) == null ? fail("Please sign in again") : ok("");
        reply.put("address", userId == null ? new Object[0] : store.addressesOf(userId));
        return reply;
    }

    /** user_id, address_id → GeneralResponse: that address of the user's becomes the selected one. */
    static Object setDeliveryAddress(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        String addressId = value(form, "address_id");
        if (userId == null || addressId == null) return fail("Please choose an address");
        return store.selectAddress(userId, addressId) ? ok("Delivery address changed") : fail("No such address");
    }

    /**
     * user_id, address_type, address_house_no, address_landmark, contact_detail, alternative_mobile,
     * address, latitude, longitude → GeneralResponse: a new address, selected, if someone delivers there.
     */
    static Object saveAndSelectAddress(Store store, Map<String, String> form) {
        Store.User user = store.userById(value(form, "user_id"));
        if (user == null) return fail("Please sign in again");
        Store.Address a = new Store.Address();
        a.userId = String.valueOf(user.id);
        a.type = value(form, "address_type");
        a.houseNo = value(form, "address_house_no");
        a.contactDetail = value(form, "contact_detail");
        a.landmark = form.getOrDefault("address_landmark", "").trim();
        a.alternativeMobile = form.getOrDefault("alternative_mobile", "").trim();
        a.address = form.getOrDefault("address", "N/A");
        if (a.houseNo == null) return fail("Enter house / flat number");
        if (a.contactDetail == null) return fail("Enter contact details");
        if (a.type == null) return fail("Select address title");
        if (a.alternativeMobile.equals(user.mobile)) return fail("Alternative mobile should be different than primary mobile");
        double[] point = CartEndpoints.point(form);
        if (point == null) return fail("Please choose a location");
        if (!deliverable(store, point)) return fail("We do not deliver to this location yet");
        a.latitude = form.get("latitude");
        a.longitude = form.get("longitude");
        store.addAndSelectAddress(a);
        return ok("Address saved");
    }

    /** user_id → DeliveryAddressResponse, flat: success and the selected address's keys. */
    @SuppressWarnings("unchecked")
    static Object deliveryAddress(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        Store.Address selected = userId == null ? null : store.deliveryAddressOf(userId);
        if (selected == null) return fail("Please choose a delivery address");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.putAll(GSON.fromJson(GSON.toJson(selected), Map.class));
        return reply;
    }

    /** addr_id → GeneralResponse; the selected delivery address is refused. */
    static Object deleteAddress(Store store, Map<String, String> form) {
        String addressId = value(form, "addr_id");
        if (addressId == null) return fail("No such address");
        String refused = store.deleteAddress(addressId);
        return refused == null ? ok("Address deleted") : fail(refused);
    }

    private static boolean deliverable(Store store, double[] point) {
        for (Map<String, Object> branch : store.restaurants()) {
            if (CartEndpoints.delivers(branch, point)) return true;
        }
        return false;
    }
}
