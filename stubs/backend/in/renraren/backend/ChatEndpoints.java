// Backend replacement: a stand-in for the app's real server. The support chat:
// saving a message and its picture, serving the picture back, the three histories, the support
// console's token, and a plain stand-in for FCM's legacy send at fcm/send, which
// records each message for the token it is sent to.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("SaveChat", (form, file) -> saveChat(server, form, file));
        server.register("getPartyOrderChatHistory", form -> history(store, "1", form));
        server.register("getChatHistory", form -> history(store, "2", form));
        server.register("getOrderChatHistory", form -> history(store, "3", form));
        server.register("GetAdminToken", form -> Collections.singletonMap("token", store.supportConsoleToken()));
        server.register("fcm/send", form -> send(store, form));
        server.registerPage("chat_image", query -> image(store, query.get("name")));
    }

    /**
     * user_id, user_message, chat_type ("1" party order, "2" customer support, "3" order support),
     * order_id (type "3"), optional file part image → SaveSupportMessageResponse {success, image URL}.
     */
    static Object saveChat(BackendServer server, Map<String, String> form, BackendServer.Upload file) {
        Store store = server.store();
        String userId = value(form, "user_id");
        String type = value(form, "chat_type");
        String orderId = value(form, "order_id");
        String message = value(form, "user_message");
        if (userId == null || store.userById(userId) == null) return fail("Please sign in again");
        if (type == null || !type.matches("[123]")) return fail("No such chat");
        if (type.equals("3")) {
            Store.Order order = orderId == null ? null : store.order(orderId);
            if (order == null || !order.userId.equals(userId)) return fail("No such order");
        }
        if (message == null && (file == null || file.bytes.length == 0)) return fail("Type something...");
        String image = "";
        if (file != null && file.bytes.length > 0) {
            String name = file.fileName.toLowerCase();
            String extension = name.endsWith(".png") ? ".png" : ".jpg";
            image = server.baseUrl() + "chat_image?name=" + store.addChatImage(file.bytes, extension);
        }
        store.addChatMessage(Store.chatThread(type, userId, orderId), "2", message == null ? "" : message, image);
        Map<String, Object> reply = ok("Message sent");
        reply.put("image", image);
        return reply;
    }

    /** user_id (party order, customer support) or order_id (order support) → {"chat_list": [...]}. */
    static Object history(Store store, String type, Map<String, String> form) {
        String userId = value(form, "user_id");
        String orderId = value(form, "order_id");
        if (type.equals("3") ? orderId == null || store.order(orderId) == null : userId == null || store.userById(userId) == null) {
            return fail("No such chat");
        }
        Map<String, Object> reply = ok("");
        reply.put("chat_list", store.chat(Store.chatThread(type, userId, orderId)));
        return reply;
    }

    /** The FCM stand-in: {"to", "notification", "data"} → the legacy answer, after recording it. */
    static Object send(Store store, Map<String, String> form) {
        String to = value(form, "to");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("multicast_id", System.nanoTime());
        reply.put("success", to == null ? 0 : 1);
        reply.put("failure", to == null ? 1 : 0);
        reply.put("canonical_ids", 0);
        if (to == null) {
            reply.put("results", Collections.singletonList(Collections.singletonMap("error", "MissingRegistration")));
            return reply;
        }
        Store.Push push = new Store.Push();
        push.to = to;
        push.notification = form.get("notification");
        push.data = form.get("data");
        store.addPush(push);
        reply.put("results", Collections.singletonList(Collections.singletonMap("message_id", "m-" + System.nanoTime())));
        return reply;
    }

    static BackendServer.Page image(Store store, String name) {
        byte[] bytes = name == null ? null : store.chatImage(name);
        return bytes == null ? null : new BackendServer.Page(name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }
}
