// Backend replacement: a stand-in for the app's real server. The account and session endpoints:
// sign-up, sign-in, social sign-in, one-time codes sent through an SMS stand-in
// (printed to stdout), forgot/reset password, the profile check and the device token.
package in.renraren.backend;

import static in.renraren.backend.BackendServer.fail;
import static in.renraren.backend.BackendServer.ok;
import static in.renraren.backend.BackendServer.value;

import java.util.Map;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.register("NewSignup", form -> signUp(store, form));
        server.register("NewSignin", form -> signIn(store, form));
        server.register("SignInWithSocial", form -> signInWithSocial(store, form));
        server.register("ResendOtp", form -> resendOtp(store, form));
        server.register("VerifyOtp", form -> verifyOtp(store, form));
        server.register("ResetPassword", form -> resetPassword(store, form));
        server.register("CheckMobile", form -> checkMobile(store, form));
        server.register("UserUpdateToken", form -> updateToken(store, form));
    }

    /** The SMS stand-in: the code is printed, and the store keeps it for tests. */
    private static void sendCode(Store store, String mobile) {
        System.out.println("SMS to " + mobile + ": your code is " + store.newCode(mobile));
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{10}");
    }

    /** mobile, first_name, last_name → GeneralResponse; sends a "reg" code. */
    static Object signUp(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        String firstName = value(form, "first_name");
        String lastName = value(form, "last_name");
        if (!validMobile(mobile)) return fail("Enter a valid 10-digit mobile number");
        if (firstName == null || lastName == null) return fail("Enter your first and last name");
        if (store.userByMobile(mobile) != null) return fail("This mobile number is already registered. Please sign in.");
        Store.User profile = new Store.User();
        profile.mobile = mobile;
        profile.firstName = firstName.trim();
        profile.lastName = lastName.trim();
        store.addPendingRegistration(profile);
        sendCode(store, mobile);
        return ok("A confirmation code has been sent to " + mobile);
    }

    /** mobile → SignInResponse (success, message); sends a "login" code. */
    static Object signIn(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        if (mobile == null || store.userByMobile(mobile) == null) return fail("This mobile number is not registered");
        sendCode(store, mobile);
        return ok("A confirmation code has been sent to " + mobile);
    }

    /**
     * first_name, last_name, email, id_token, image_url, signup_type → SignInResponse: without a
     * mobile (the chooser) the account with the profile's email is signed in (is_login and its
     * login_* fields), an unknown one is asked for a mobile; with a mobile (MobileActivity) a
     * "reg" code is sent.
     */
    static Object signInWithSocial(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        // The social sign-in stand-in issues a token for every account; the server only needs one.
        if (value(form, "id_token") == null) return fail("Social sign-in failed, please try again");
        if (!form.containsKey("mobile")) {
            Store.User known = store.userByEmail(value(form, "email"));
            Map<String, Object> reply = known == null ? ok("Add your mobile number to finish signing up") : userReply(known, "Signed in successfully");
            reply.put("is_login", known != null);
            return reply;
        }
        if (!validMobile(mobile)) return fail("Enter a valid 10-digit mobile number");
        Store.User profile = new Store.User();
        profile.mobile = mobile;
        profile.firstName = orEmpty(value(form, "first_name"));
        profile.lastName = orEmpty(value(form, "last_name"));
        profile.email = orEmpty(value(form, "email"));
        profile.profilePicture = orEmpty(value(form, "image_url"));
        store.addPendingRegistration(profile);
        sendCode(store, mobile);
        return ok("A confirmation code has been sent to " + mobile);
    }

    /** mobile → GeneralResponse; a fresh code for a registered or signing-up mobile. */
    static Object resendOtp(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        if (mobile == null || (store.userByMobile(mobile) == null && !store.hasPendingRegistration(mobile))) {
            return fail("This mobile number is not registered");
        }
        sendCode(store, mobile);
        return ok("A confirmation code has been sent to " + mobile);
    }

    /**
     * mobile, type (reg | login | fwp), otp → SignUpVerificationResponse (reg, login: the user's
     * login_* fields) or GeneralResponse (fwp: grants the password reset).
     */
    static Object verifyOtp(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        String type = value(form, "type");
        String otp = value(form, "otp");
        if (mobile == null) return fail("Mobile number is missing");
        if (otp == null) return fail("Enter valid code");
        boolean registered = store.userByMobile(mobile) != null;
        if ("reg".equals(type)) {
            if (!store.hasPendingRegistration(mobile)) return fail("No sign-up is waiting for this mobile number. Please sign up again.");
        } else if ("login".equals(type) || "fwp".equals(type)) {
            if (!registered) return fail("This mobile number is not registered");
        } else {
            return fail("Unknown verification type");
        }
        String refused = store.useCode(mobile, otp);
        if (refused != null) return fail(refused);
        switch (type) {
            case "reg":
                Store.User user = store.completeRegistration(mobile);
                return userReply(user, registered ? "Signed in successfully" : "Your account has been created");
            case "login":
                return userReply(store.userByMobile(mobile), "Signed in successfully");
            default:
                store.grantPasswordReset(mobile);
                return ok("Code verified. Set your new password.");
        }
    }

    /** mobile, new_pass → GeneralResponse; needs a verified "fwp" code first. */
    static Object resetPassword(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        String password = form.get("new_pass");
        if (mobile == null || store.userByMobile(mobile) == null) return fail("This mobile number is not registered");
        if (password == null || password.length() < 6) return fail("Your password must be at least 6 characters long.");
        if (!store.resetPassword(mobile, password)) return fail("Verify the code sent to your mobile before resetting the password");
        return ok("Your password has been reset");
    }

    /** mobile → SignInResponse with the user's login_* fields while the account exists. */
    static Object checkMobile(Store store, Map<String, String> form) {
        String mobile = value(form, "mobile");
        Store.User user = mobile == null ? null : store.userByMobile(mobile);
        if (user == null) return fail("This account does not exist any more. Please sign in again.");
        return userReply(user, "Account is active");
    }

    /** token ("" clears it), user_id → GeneralResponse. */
    static Object updateToken(Store store, Map<String, String> form) {
        String userId = value(form, "user_id");
        String token = form.get("token");
        if (userId == null || token == null) return fail("User or token is missing");
        if (!store.setToken(userId, token.trim())) return fail("Unknown user");
        return ok(token.trim().isEmpty() ? "Token cleared" : "Token updated");
    }

    /** The user as SignInResponse / SignUpVerificationResponse spell it (login_* keys). */
    private static Map<String, Object> userReply(Store.User user, String message) {
        Map<String, Object> reply = ok(message);
        reply.put("login_id", String.valueOf(user.id));
        reply.put("login_first_name", user.firstName);
        reply.put("login_last_name", user.lastName);
        reply.put("login_mobile", user.mobile);
        reply.put("login_email", user.email);
        reply.put("login_image", user.profilePicture);
        reply.put("login_location_select", user.isLocationSelected);
        return reply;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s.trim();
    }
}
