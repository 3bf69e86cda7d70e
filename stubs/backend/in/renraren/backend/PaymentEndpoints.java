// Backend replacement: a stand-in for the app's real server. The payment endpoints:
// saved cards kept per user as the opaque blobs the app encrypted, the
// net-banking bank list and the per-user cash-on-delivery permission, both from the seed file.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PaymentEndpoints {

    private PaymentEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("GetUserDetails", form -> savedCards(store, form));
        server.register("SaveUserDetails", form -> saveCard(store, form));
        server.register("DeleteUserDetail", form -> deleteCard(store, form));
        server.register("Banks", form -> banks(store));
        server.register("CheckUserCod", form -> checkCod(store, form));
    }

    /** user_id, user_name → CardsResponse: the user's cards saved under that user_name, as stored. */
    static Object savedCards(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        String userName = value(form, "user_name");
        if (userId == null || store.userById(userId) == null) return fail("Unknown user");
        if (userName == null) return fail("Card details are not available");
        List<Map<String, String>> cards = new ArrayList<>();
        for (Store.Card card : store.cardsOf(userId)) {
            if (!card.userName.equals(userName)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("tud_id", String.valueOf(card.id));
            row.put("tud_temp1", card.temp1);
            row.put("tud_temp2", card.temp2);
            row.put("tud_temp3", card.temp3);
            row.put("tud_temp4", card.temp4);
            cards.add(row);
        }
        Map<String, Object> reply = ok(cards.isEmpty() ? "No saved cards" : "Saved cards");
        reply.put("data_list", cards);
        return reply;
    }

    /** user_id, user_name, temp_1..temp_4 (encrypted on the device) → GeneralResponse. */
    static Object saveCard(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        String userName = value(form, "user_name");
        if (userId == null || store.userById(userId) == null) return fail("Unknown user");
        if (userName == null) return fail("Card details are not available");
        String[] temps = {value(form, "temp_1"), value(form, "temp_2"), value(form, "temp_3"), value(form, "temp_4")};
        for (String temp : temps) {
            if (temp == null) return fail("Your card details could not be secured. Please try again.");
        }
        store.saveCard(userId, userName, temps);
        return ok("Your card details has been saved securely.");
    }

    /** tud_id → GeneralResponse. */
    static Object deleteCard(Store store, Map<String, String> form) {
        String cardId = value(form, "tud_id");
        if (cardId == null || !store.deleteCard(cardId)) return fail("Unable to delete card");
        return ok("Card deleted successfully");
    }

    /** (no body) → BanksResponse. */
    static Object banks(Store store) {
        Map<String, Object> reply = ok("Banks");
        reply.put("banks", store.banks());
        return reply;
    }

    /** user_id → CheckCODResponse: "0" when the user may pay cash on delivery, "1" when blocked. */
    static Object checkCod(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        if (userId == null || store.userById(userId) == null) return fail("Unknown user");
        Map<String, Object> reply = ok("Cash on delivery");
        reply.put("allow_cod", store.isCodBlocked(userId) ? "1" : "0");
        return reply;
    }
}
