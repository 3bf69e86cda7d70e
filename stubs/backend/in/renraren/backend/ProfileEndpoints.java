// Backend replacement: a stand-in for the app's real server. The profile endpoint
// (UpdateProfile): a multipart form whose picture part is kept and served back at upload?name=.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import java.util.Map;

final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("UpdateProfile", (form, file) -> updateProfile(store, form,
                file == null ? null : server.baseUrl() + "upload?name=" + store.keepUpload(file.fileName, file.bytes)));
        server.registerPage("upload", query -> {
            byte[] bytes = store.upload(query.get("name"));
            return bytes == null ? null : new BackendServer.Page("application/octet-stream", bytes);
        });
    }

    /** user_id, first_name, last_name, email, optional image → UpdateProfileResponse (login_image). */
    static Object updateProfile(Store store, Map<String, String> form, String pictureUrl) {
        String userId = value(form, "user_id");
        String firstName = value(form, "first_name");
        String lastName = value(form, "last_name");
        String email = value(form, "email");
        if (userId == null || store.userById(userId) == null) return fail("Unknown user");
        if (firstName == null || lastName == null) return fail("Enter your first and last name");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Enter a valid email");
        Store.User user = store.updateProfile(userId, firstName.trim(), lastName.trim(), email.trim(), pictureUrl);
        Map<String, Object> reply = ok("Your profile has been updated");
        reply.put("login_image", user.profilePicture);
        return reply;
    }
}
