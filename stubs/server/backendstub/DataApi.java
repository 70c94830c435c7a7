/*
 * Stand-in for the app's backend: the OAuth token endpoint and the services/data-api/... endpoints that
 * app/network/DataApiService.kt declares (accounts, wallets, products and orders, payment pages,
 * tickets and auto-buy, config, help texts, ID card, alert details), each answer computed from the
 * request and the state in Store. Field names are the app models' @SerializedName names.
 */
package backendstub;

import backendstub.StandIn.Fail;
import backendstub.StandIn.Raw;
import backendstub.StandIn.Req;
import backendstub.Store.Content;
import backendstub.Store.Order;
import backendstub.Store.Subscription;
import backendstub.Store.Token;
import backendstub.Store.User;
import backendstub.Store.Wallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

final class DataApi {

    private static final String M = "services/data-api/mobile/";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final StandIn server;
    private final Store store;
    private final JsonObject data;

    DataApi(StandIn server) {
        this.server = server;
        this.store = server.store;
        this.data = server.store.data;
    }

    void register() {
        StandIn s = server;
        // tokens
        s.route("POST", "authenticate/oauth/token", this::token);
        s.route("GET", "authenticate/oauth/token", this::token);
        // accounts
        s.route("POST", M + "users", this::registerUser);
        s.route("GET", M + "users/codes/verify", this::verifyCodes);
        s.route("GET", M + "users/codes/resend", this::resendCodes);
        s.route("GET", M + "users/on/{deviceId}/status", this::deviceStatus);
        s.route("DELETE", M + "users/deleteuser", this::deleteUser);
        s.route("POST", M + "users/{email}/password/forgot", this::forgotPassword);
        s.route("PUT", M + "users/{id}", this::updateUser);
        s.route("POST", M + "login", this::login);
        // config, help, update, keys, id card, alerts
        s.route("GET", M + "v2/config", this::config);
        s.route("GET", M + "helptext", this::helpText);
        s.route("GET", M + "eula", this::eula);
        s.route("GET", M + "resources/{name}", this::image);
        s.route("GET", M + "app/android/{version}", this::appUpdate);
        s.route("GET", M + "encryptionkey", r -> encryptionKey(r, false));
        s.route("GET", M + "encryptionkey/anonymous", r -> encryptionKey(r, true));
        s.route("GET", "services/data-api/v1/wpf/id_card/templateJSON/{userId}", this::idCardTemplate);
        s.route("GET", "services/data-api/v1/wpf/id_card/customer/{userId}", this::idCard);
        s.route("GET", M + "alerts/{id}", this::alertDetail);
        // wallets
        s.route("GET", M + "v2/wallets/all", this::allWallets);
        s.route("POST", M + "v2/wallets/create", this::createWallet);
        s.route("POST", M + "wallets", this::createWallet);
        s.route("POST", M + "wallets/anonymous", this::createGuestWallet);
        s.route("GET", M + "v2/wallets/nextfarecode/{deviceId}", this::nextFareCode);
        s.route("POST", M + "v2/wallets/{walletId}/assignto/{deviceId}", r -> assign(r, false));
        s.route("POST", M + "v3/wallets/{walletId}/reassignto/{deviceId}", r -> assign(r, true));
        s.route("POST", M + "v2/wallets/{walletId}/release", this::release);
        s.route("GET", M + "wallets/anonymous/{walletId}/contents", r -> contents(r, true));
        s.route("GET", M + "wallets/anonymous/{walletId}/activity/after/{after}", r -> activity(r, true));
        s.route("GET", M + "wallets/{walletId}/contents", r -> contents(r, false));
        s.route("GET", M + "wallets/{walletId}/activity/after/{after}", r -> activity(r, false));
        s.route("GET", M + "wallets/{walletId}/captierthresholds", this::capThresholds);
        s.route("GET", M + "wallets/{walletId}", this::walletById);
        s.route("GET", M + "account/balance", this::balance);
        s.route("GET", M + "account/lastusedcard", this::lastUsedCard);
        // products and orders
        s.route("GET", M + "v2/products", r -> products(r, false));
        s.route("GET", M + "products/anonymous", r -> products(r, true));
        s.route("POST", M + "wallets/{walletId}/order/anonymous", r -> createOrder(r, true));
        s.route("PUT", M + "wallets/{walletId}/order/anonymous/{orderId}", r -> updateOrder(r, true));
        s.route("POST", M + "wallets/{walletId}/order", r -> createOrder(r, false));
        s.route("PUT", M + "wallets/{walletId}/order/{orderId}", r -> updateOrder(r, false));
        // payment pages (WebView) and payment calls; the fixed pages come before payment/{options}
        s.route("GET", M + "payment/page", this::paymentPage);
        s.route("GET", M + "payment/completeorder", r -> completeOrderPage(r, false));
        s.route("GET", M + "payment/anonymous/completeorder", r -> completeOrderPage(r, true));
        s.route("GET", M + "payment/thankyou", this::thankYouPage);
        s.route("GET", M + "payment/autobuy", this::autoBuyPage);
        s.route("POST", M + "payment/3dsecurepost/google_pay", this::googlePay);
        s.route("DELETE", M + "payment/options/{cardId}", this::deleteCard);
        s.route("GET", M + "payment/anonymous/{options}", r -> paymentOptions(r, true));
        s.route("GET", M + "payment/{options}", r -> paymentOptions(r, false));
        // tickets
        s.route("POST", M + "wallets/{walletId}/contents/transfer", this::transfer);
        s.route("POST", M + "wallets/{walletId}/contents/{identifier}/charge", this::charge);
        // auto-buy
        s.route("GET", M + "subscriptions", this::subscriptions);
        s.route("POST", M + "subscriptions", r -> saveSubscription(r, null));
        s.route("PUT", M + "subscriptions/{id}", r -> saveSubscription(r, r.path("id")));
        s.route("DELETE", M + "subscriptions/{id}", this::cancelSubscription);
        // what a run reads or sets (not part of the app's API)
        s.route("GET", "stub/codes/{email}", this::stubCodes);
        s.route("POST", "stub/users/{email}/wallets", this::stubWallet);
        s.route("POST", "stub/orders/{orderId}/paid", this::stubPaid);
        s.route("POST", "stub/sms", this::stubSms);
        s.route("PUT", "stub/users/{email}/status", this::stubStatus);
        s.route("PUT", "stub/users/{email}/devices/{deviceId}", this::stubDevice);
        s.route("PUT", "stub/minappversion", r -> {
            store.minAppVersion = r.body.trim();
            return ok("Versions before " + store.minAppVersion + " must update");
        });
        s.route("POST", "stub/reset", r -> {
            store.reset();
            return ok("State reset to the data file");
        });
    }

    // =================================================================== helpers

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("status", "SUCCESS");
        o.addProperty("success", true);
        return o;
    }

    static JsonObject ok(String message, JsonElement result) {
        JsonObject o = ok(message);
        o.add("result", result);
        return o;
    }

    void tenant(Req r) throws Fail {
        String t = r.requireQuery("tenant");
        if (!t.equals(Store.str(data, "tenant"))) throw new Fail(404, "Unknown tenant: " + t);
    }

    Token token(Req r, boolean required) throws Fail {
        String h = r.header("Authorization");
        if (h != null && h.regionMatches(true, 0, "bearer ", 0, 7)) {
            Token t = store.token(h.substring(7).trim());
            if (t != null) return t;
            if (required) throw unauthorized("The access token is invalid or has expired");
        }
        if (required) throw unauthorized("Full authentication is required to access this resource");
        return null;
    }

    static Fail unauthorized(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "unauthorized");
        o.addProperty("error_description", why);
        o.addProperty("message", why);
        o.addProperty("status", "FAILURE");
        o.addProperty("success", false);
        return new Fail(401, o);
    }

    /** The signed-in account of a password token; a client token alone is refused with 401. */
    User user(Req r) throws Fail {
        Token t = token(r, true);
        if (t.user == null) throw unauthorized("This call needs a signed-in user's token");
        return t.user;
    }

    Wallet ownWallet(Req r, User u, String id) throws Fail {
        Wallet w;
        try {
            w = store.wallets.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            w = null;
        }
        if (w == null) throw new Fail(404, "No wallet " + id);
        if (w.owner != u) throw new Fail(403, "Wallet " + id + " does not belong to this account");
        return w;
    }

    /** A wallet the caller may use: the signed-in owner's, or a guest wallet for a guest (client) token. */
    Wallet usableWallet(Req r, String id, boolean anonymous) throws Fail {
        Token t = token(r, true);
        if (!anonymous && t.user == null) throw unauthorized("This call needs a signed-in user's token");
        if (t.user != null) return ownWallet(r, t.user, id);
        Wallet w;
        try {
            w = store.wallets.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            w = null;
        }
        if (w == null) throw new Fail(404, "No wallet " + id);
        if (w.owner != null) throw new Fail(403, "Wallet " + id + " is not a guest wallet");
        return w;
    }

    JsonObject cfg() {
        return data.getAsJsonObject("config");
    }

    boolean cfgFlag(String k) {
        return cfg().has(k) && cfg().get(k).getAsBoolean();
    }

    static double number(JsonObject o, String k) throws Fail {
        try {
            if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsDouble();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, k + " must be a number");
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    String fareCodeName(int id) {
        for (JsonElement e : data.getAsJsonArray("fareCodes")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("id").getAsInt() == id) return f.get("name").getAsString();
        }
        return "Farecode " + id;
    }

    // =================================================================== tokens

    private Object token(Req r) throws Fail {
        Map<String, String> form = r.form();
        String grant = r.query("grant_type") != null ? r.query("grant_type") : form.get("grant_type");
        if ("client_credentials".equals(grant)) {
            String client = form.get("client_id");
            String basic = r.header("Authorization");
            // Any client id is accepted, and the secret after the colon in a Basic header is never
            // checked, where an OAuth 2.0 server authenticates the client; the id is also taken as
            // it stands, without the form-decoding OAuth 2.0 applies inside Basic credentials.
            if ((client == null || client.isBlank()) && basic != null && basic.regionMatches(true, 0, "basic ", 0, 6)) {
                try {
                    String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
                    client = pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : pair;
                } catch (IllegalArgumentException ignored) {
                }
            }
            if ((client == null || client.isBlank()) && r.query("tenant") != null) {
                tenant(r);
                client = "guest:" + r.query("tenant");
            }
            if (client == null || client.isBlank()) {
                JsonObject o = new JsonObject();
                o.addProperty("error", "invalid_client");
                o.addProperty("error_description", "No client credentials were sent");
                o.addProperty("message", "No client credentials were sent");
                throw new Fail(401, o);
            }
            return tokenJson(store.issue("client", null, client));
        }
        if ("password".equals(grant)) {
            User u = store.user(form.get("username"));
            if (u == null || !u.password.equals(form.get("password"))) throw grantError("Bad credentials");
            if (!isUsable(u)) throw grantError("User account is not active");
            return tokenJson(store.issue("password", u, null));
        }
        // A missing or unknown grant type answers invalid_grant, where OAuth 2.0 names this error
        // unsupported_grant_type; a missing one shows as "null" in the message.
        throw grantError("Unsupported grant type: " + grant);
    }

    static Fail grantError(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "invalid_grant");
        o.addProperty("error_description", why);
        o.addProperty("message", why);
        return new Fail(400, o);
    }

    static boolean isUsable(User u) {
        return "Active".equalsIgnoreCase(u.status) || "Pending".equalsIgnoreCase(u.status);
    }

    JsonObject tokenJson(Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.value);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", t.value.replace("-", ""));
        o.addProperty("expires_in", (t.expires - System.currentTimeMillis()) / 1000);
        o.addProperty("scope", t.user == null ? "read" : "read write");
        if (t.user != null) {
            o.addProperty("needSmsVerification", t.user.needSms);
            o.addProperty("needEMailVerification", t.user.needEmail);
            o.addProperty("emailaddress", t.user.email);
            o.addProperty("mobilenumber", t.user.mobile);
            o.addProperty("status", t.user.status);
        }
        return o;
    }

    // =================================================================== accounts

    JsonObject account(User u, String device) {
        JsonObject o = new JsonObject();
        o.addProperty("accountid", String.valueOf(u.id));
        o.addProperty("emailaddress", u.email);
        o.addProperty("firstname", u.firstName);
        o.addProperty("lastname", u.lastName);
        o.addProperty("mobilenumber", u.mobile);
        o.addProperty("profiletype", u.profileType);
        o.addProperty("orgname", u.orgName);
        o.addProperty("status", u.status);
        JsonArray fc = new JsonArray();
        fc.add(String.valueOf(u.fareCode));
        o.add("farecode", fc);
        o.addProperty("minBalanceToMaintain", u.minBalance);
        o.addProperty("needSmsVerification", u.needSms);
        o.addProperty("needEMailVerification", u.needEmail);
        o.addProperty("isSmsVerificationEnabled", cfgFlag("isSmsVerificationEnabled"));
        o.addProperty("isEMailVerificationEnabled", cfgFlag("isEMailVerificationEnabled"));
        o.addProperty("isAgencyUser", u.agencyUser);
        o.addProperty("canCreateMoreWallets", store.walletsOf(u).size() < maxWallets());
        o.addProperty("needs_additional_auth", device != null && store.smsSignInRequests.containsKey(device)
                && u.email.equalsIgnoreCase(store.smsSignInRequests.get(device)));
        return o;
    }

    int maxWallets() {
        return data.has("maxWalletsPerAccount") ? data.get("maxWalletsPerAccount").getAsInt() : 3;
    }

    private Object registerUser(Req r) throws Fail {
        tenant(r);
        token(r, true);
        JsonObject b = r.jsonObject();
        String email = Store.str(b, "emailaddress");
        String password = Store.str(b, "password");
        String first = Store.str(b, "firstname");
        String last = Store.str(b, "lastname");
        String mobile = Store.str(b, "mobilenumber");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new Fail(400, "Please enter a valid e-mail address");
        if (password == null || password.length() < 6) throw new Fail(400, "The password must have at least 6 characters");
        if (first == null || first.isBlank() || last == null || last.isBlank()) throw new Fail(400, "First and last name are required");
        boolean sms = cfgFlag("isSmsVerificationEnabled") && mobile != null && !mobile.isBlank();
        if (cfgFlag("isSmsVerificationEnabled") && !sms && !cfgFlag("isPhoneNumberPrimary"))
            throw new Fail(400, "A mobile number is required");
        synchronized (store) {
            if (store.user(email) != null) throw new Fail(409, "An account with this e-mail address already exists");
            User u = store.newUser(email.trim(), password, first.trim(), last.trim(), mobile);
            u.needSms = sms;
            u.needEmail = cfgFlag("isEMailVerificationEnabled");
            if (u.needSms) u.smsCode = store.code();
            if (u.needEmail) u.emailCode = store.code();
            u.status = u.needSms || u.needEmail ? "Pending" : "Active";
            String device = r.header("DeviceId");
            if (device != null && !device.isBlank()) u.devices.add(device.trim());
            return ok(u.needSms || u.needEmail ? "Account created; verification codes were sent" : "Account created",
                    account(u, null));
        }
    }

    /** The account a verify/resend call is about: the token's user, else the DeviceId's account, else the codes'. */
    User pendingUser(Req r) throws Fail {
        Token t = token(r, true);
        if (t.user != null) return t.user;
        String device = r.header("DeviceId");
        synchronized (store) {
            for (User u : store.usersByEmail.values()) if (device != null && u.devices.contains(device.trim())
                    && (u.needSms || u.needEmail)) return u;
            String sms = r.query("smsCode"), mail = r.query("emailCode");
            for (User u : store.usersByEmail.values()) {
                if ((sms != null && sms.trim().equals(u.smsCode)) || (mail != null && mail.trim().equals(u.emailCode))) return u;
            }
        }
        throw new Fail(404, "No account is waiting for verification");
    }

    private Object verifyCodes(Req r) throws Fail {
        tenant(r);
        User u = pendingUser(r);
        String sms = r.query("smsCode"), mail = r.query("emailCode");
        if ((sms == null || sms.isBlank()) && (mail == null || mail.isBlank())) throw new Fail(400, "Enter the verification code");
        synchronized (store) {
            if (sms != null && !sms.isBlank()) {
                if (!u.needSms && u.smsCode == null) throw new Fail(400, "This account has no SMS code to verify");
                if (!sms.trim().equals(u.smsCode)) throw new Fail(400, "The SMS code is not valid");
            }
            if (mail != null && !mail.isBlank()) {
                if (!u.needEmail && u.emailCode == null) throw new Fail(400, "This account has no e-mail code to verify");
                if (!mail.trim().equals(u.emailCode)) throw new Fail(400, "The e-mail code is not valid");
            }
            if (sms != null && !sms.isBlank()) {
                u.needSms = false;
                u.smsCode = null;
            }
            if (mail != null && !mail.isBlank()) {
                u.needEmail = false;
                u.emailCode = null;
            }
            if (!u.needSms && !u.needEmail && "Pending".equalsIgnoreCase(u.status)) u.status = "Active";
            return ok(u.needSms || u.needEmail ? "Code verified; one more code is needed" : "Your account is verified");
        }
    }

    private Object resendCodes(Req r) throws Fail {
        tenant(r);
        User u = pendingUser(r);
        synchronized (store) {
            if (!u.needSms && !u.needEmail) throw new Fail(400, "This account is already verified");
            if (u.needSms) u.smsCode = store.code();
            if (u.needEmail) u.emailCode = store.code();
            return ok((u.needSms && u.needEmail ? "New SMS and e-mail codes were sent"
                    : u.needSms ? "A new SMS code was sent to " + u.mobile : "A new e-mail code was sent to " + u.email));
        }
    }

    private Object deviceStatus(Req r) throws Fail {
        tenant(r);
        token(r, true);
        String device = r.path("deviceId");
        JsonObject o = new JsonObject();
        synchronized (store) {
            String pending = store.smsSignInRequests.get(device);
            User known = null;
            for (User u : store.usersByEmail.values()) if (u.devices.contains(device)) known = u;
            if (pending != null) {
                o.addProperty("status", "PENDING");
                o.addProperty("detail", "Waiting for the sign-in SMS from " + pending);
            } else if (known != null) {
                o.addProperty("status", "VERIFIED");
                o.addProperty("detail", "Device is signed in for " + known.email);
            } else {
                o.addProperty("status", "NOT_FOUND");
                o.addProperty("detail", "No sign-in request for this device");
            }
        }
        return o;
    }

    private Object login(Req r) throws Fail {
        tenant(r);
        token(r, true);
        JsonObject b = r.jsonObject();
        String email = Store.str(b, "emailaddress");
        String password = Store.str(b, "password");
        String device = Store.str(b, "deviceUUid");
        if (email == null || email.isBlank() || password == null || password.isEmpty())
            throw new Fail(400, "E-mail address and password are required");
        synchronized (store) {
            User u = store.user(email);
            if (u == null || !u.password.equals(password)) throw new Fail(400, "Invalid e-mail address or password");
            if (!isUsable(u)) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "This account is not active. Please contact the agency.");
                o.addProperty("status", "INACTIVE");
                o.addProperty("success", false);
                o.add("result", account(u, null));
                return o;
            }
            // The app sends "NO_CARD" (or the unset-preference text) when it knows no device wallet.
            if (device != null && !device.isBlank() && !device.equals("NO_CARD") && !device.equals("No_Data_Assigned")) {
                device = device.trim();
                if (u.devices.isEmpty()) u.devices.add(device);
                else if (!u.devices.contains(device)) store.smsSignInRequests.put(device, u.email);
            }
            return ok("Login successful", account(u, device));
        }
    }

    private Object forgotPassword(Req r) throws Fail {
        tenant(r);
        token(r, true);
        synchronized (store) {
            User u = store.user(r.path("email"));
            if (u == null) throw new Fail(404, "No account was found for " + r.path("email"));
            u.resetCode = store.code();
            JsonObject o = ok("Instructions to reset your password were sent to " + u.email);
            return o;
        }
    }

    /** PUT users/{x}: by account id (UpdateUserObject) or by e-mail (ChangeEmailRequest: new e-mail or new password). */
    private Object updateUser(Req r) throws Fail {
        tenant(r);
        User me = user(r);
        String key = r.path("id");
        JsonObject b = r.jsonObject();
        synchronized (store) {
            if (key.contains("@")) {
                if (!key.equalsIgnoreCase(me.email)) throw new Fail(403, "You can only change your own account");
                String newEmail = Store.str(b, "emailaddress");
                String password = Store.str(b, "password");
                if (Store.str(b, "firstName") != null) me.firstName = Store.str(b, "firstName");
                if (Store.str(b, "lastName") != null) me.lastName = Store.str(b, "lastName");
                if (newEmail == null || newEmail.isBlank() || newEmail.trim().equalsIgnoreCase(me.email)) {
                    if (password == null || password.length() < 6) throw new Fail(400, "The new password must have at least 6 characters");
                    me.password = password;
                    return ok("Your password was changed");
                }
                if (!EMAIL.matcher(newEmail.trim()).matches()) throw new Fail(400, "Please enter a valid e-mail address");
                if (!me.password.equals(password)) throw new Fail(400, "The password is not correct");
                if (store.user(newEmail) != null) throw new Fail(409, "An account with this e-mail address already exists");
                store.usersByEmail.remove(me.email.toLowerCase(Locale.ROOT));
                me.email = newEmail.trim();
                store.usersByEmail.put(me.email.toLowerCase(Locale.ROOT), me);
                return ok("Your e-mail address was changed to " + me.email);
            }
            if (!key.equals(String.valueOf(me.id))) throw new Fail(403, "You can only change your own account");
            if (Store.str(b, "firstName") != null) me.firstName = Store.str(b, "firstName");
            if (Store.str(b, "lastName") != null) me.lastName = Store.str(b, "lastName");
            String pw = Store.str(b, "password");
            if (pw != null && !pw.isEmpty()) {
                if (pw.length() < 6) throw new Fail(400, "The password must have at least 6 characters");
                me.password = pw;
            }
            return ok("Account updated", account(me, null));
        }
    }

    private Object deleteUser(Req r) throws Fail {
        tenant(r);
        User me = user(r);
        synchronized (store) {
            store.usersByEmail.remove(me.email.toLowerCase(Locale.ROOT));
            store.wallets.values().removeIf(w -> w.owner == me);
            store.subscriptions.values().removeIf(s -> s.user == me);
            store.revokeAll(me);
            return ok("The account " + me.email + " was deleted");
        }
    }

    // =================================================================== config, help, update, keys

    private Object config(Req r) throws Fail {
        tenant(r);
        JsonObject c = cfg().deepCopy();
        // android: the oldest version that may run; forceUpdate when the calling app's version (where it sends one) is older
        JsonObject android = c.getAsJsonObject("android");
        if (store.minAppVersion != null) android.addProperty("minAppVersion", store.minAppVersion);
        String have = r.header("app_version");
        if (have != null && have.matches("[0-9.]+")) android.addProperty("forceUpdate", compareVersions(have, android.get("minAppVersion").getAsString()) < 0);
        String base = server.baseUrl;
        JsonObject tv = c.has("talvevex") ? c.getAsJsonObject("talvevex") : new JsonObject();
        tv.addProperty("host", base);
        c.add("talvevex", tv);
        JsonObject eula = c.has("eula") ? c.getAsJsonObject("eula") : new JsonObject();
        eula.addProperty("path", base + M + "eula?tenant=" + enc(r.query("tenant")));
        c.add("eula", eula);
        String modified = String.valueOf(store.dataModified);
        JsonObject res = c.has("resources") ? c.getAsJsonObject("resources") : new JsonObject();
        JsonObject help = new JsonObject();
        help.addProperty("url", base + M + "helptext?tenant=" + enc(r.query("tenant")));
        help.addProperty("lastmodified", modified);
        res.add("helpText", help);
        for (String name : data.getAsJsonObject("images").keySet()) {
            JsonObject file = new JsonObject();
            file.addProperty("url", base + M + "resources/" + name + ".png?tenant=" + enc(r.query("tenant")));
            file.addProperty("lastmodified", modified);
            res.add(name, file);
        }
        c.add("resources", res);
        return c;
    }

    private Object image(Req r) throws Fail {
        tenant(r);
        String name = r.path("name").replaceFirst("\\.png$", "");
        JsonObject images = data.getAsJsonObject("images");
        if (!images.has(name)) throw new Fail(404, "No resource " + r.path("name"));
        return new Raw(200, "image/png", Base64.getDecoder().decode(images.get(name).getAsString()));
    }

    private Object helpText(Req r) throws Fail {
        tenant(r);
        JsonObject h = data.getAsJsonObject("helpTexts").deepCopy();
        JsonObject agency = data.getAsJsonObject("agency");
        String[][] contact = {{"phone", "tenant_phone"}, {"email", "tenant_email"}, {"url", "tenant_website"}};
        for (String[] k : contact)
            if (agency.has(k[0]) && !h.has(k[1])) h.add(k[1], agency.get(k[0]));
        // language (a tag): that language's node, where there is one, overrides the texts it holds
        String language = r.query("language");
        if (language != null && h.has(language) && h.get(language).isJsonObject())
            merge(h, h.getAsJsonObject(language));
        return h;
    }

    private static void merge(JsonObject base, JsonObject over) {
        for (String k : over.keySet()) {
            if (base.has(k) && base.get(k).isJsonObject() && over.get(k).isJsonObject())
                merge(base.getAsJsonObject(k), over.getAsJsonObject(k));
            else base.add(k, over.get(k).deepCopy());
        }
    }

    private Object eula(Req r) throws Fail {
        tenant(r);
        JsonObject e = cfg().getAsJsonObject("eula");
        String agency = Store.str(data.getAsJsonObject("agency"), "name");
        return new Raw(200, "text/html;charset=UTF-8", "<html><body><h1>" + agency + " terms of use</h1><p>Version "
                + e.get("version").getAsInt() + ".</p><p>" + Store.str(data.getAsJsonObject("helpTexts"), "eulaText")
                + "</p></body></html>");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i], 0) : 0, q = i < y.length ? parseIntOr(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int parseIntOr(String s, int d) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private Object appUpdate(Req r) throws Fail {
        tenant(r);
        JsonObject v = data.getAsJsonObject("appVersions");
        String have = r.path("version"), latest = v.get("latestVersion").getAsString(), min = store.minAppVersion != null ? store.minAppVersion : v.get("minAppVersion").getAsString();
        JsonObject o = ok(compareVersions(have, latest) >= 0 ? "The app is up to date"
                : "Version " + latest + " is available");
        o.addProperty("forceUpdate", compareVersions(have, min) < 0);
        o.addProperty("latestVersion", latest);
        return o;
    }

    private Object encryptionKey(Req r, boolean anonymous) throws Fail {
        tenant(r);
        if (anonymous) token(r, true);
        else user(r);
        JsonObject k = new JsonObject();
        k.addProperty("key", store.encryptionKey);
        k.addProperty("keyId", store.encryptionKeyId);
        k.addProperty("initializationVector", store.encryptionIv);
        k.addProperty("expiry", System.currentTimeMillis() + 24L * 3600 * 1000);
        return ok("Encryption key", k);
    }

    // =================================================================== ID card

    User cardUser(Req r) throws Fail {
        tenant(r);
        User me = user(r);
        if (!r.path("userId").equals(String.valueOf(me.id))) throw new Fail(403, "This ID card belongs to another account");
        return me;
    }

    private Object idCardTemplate(Req r) throws Fail {
        User u = cardUser(r);
        JsonObject t = data.getAsJsonObject("idCard");
        JsonObject o = new JsonObject();
        o.add("template64", t.get("template64"));
        o.add("existingPhoto", t.get("photo64"));
        o.add("portrait", t.get("portrait"));
        List<Wallet> ws = store.walletsOf(u);
        String printed = ws.isEmpty() ? "" : ws.get(0).printedId;
        JsonArray texts = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("texts")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            String v = x.get("value").getAsString()
                    .replace("{name}", u.firstName + " " + u.lastName)
                    .replace("{email}", u.email)
                    .replace("{fareCode}", fareCodeName(u.fareCode))
                    .replace("{printedId}", printed)
                    .replace("{accountId}", String.valueOf(u.id));
            x.addProperty("value", v);
            texts.add(x);
        }
        o.add("text", texts);
        return o;
    }

    private Object idCard(Req r) throws Fail {
        User u = cardUser(r);
        JsonObject t = data.getAsJsonObject("idCard");
        JsonObject o = new JsonObject();
        o.addProperty("accountFlag", true);
        o.addProperty("accountFlagFromTenant", true);
        o.addProperty("agencyId", cfg().get("AgencyId").getAsInt());
        o.addProperty("aposUrl", server.baseUrl);
        o.addProperty("bulkEncoderRetries", 0);
        o.addProperty("cardExpireDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US)
                .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
        o.addProperty("driverFarecode", 0);
        o.addProperty("employeeFarecode", 0);
        o.addProperty("employeeProductOK", u.agencyUser);
        o.addProperty("farecode", u.fareCode);
        o.addProperty("isEmployee", u.agencyUser);
        o.addProperty("language", 0);
        o.addProperty("printonlyButton", "false");
        o.addProperty("profileOverwriting", "false");
        o.add("template64", t.get("template64"));
        o.add("existingPhoto", t.get("photo64"));
        o.addProperty("userId", u.id);
        List<Wallet> ws = store.walletsOf(u);
        o.addProperty("walletState", !ws.isEmpty());
        o.addProperty("walletcount", ws.size());
        return o;
    }

    private Object alertDetail(Req r) throws Fail {
        for (JsonElement e : data.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(r.path("id"))) {
                JsonObject o = new JsonObject();
                o.add("title", a.get("header"));
                o.add("body", a.get("description"));
                return o;
            }
        }
        throw new Fail(404, "No alert " + r.path("id"));
    }

    // =================================================================== wallets

    JsonObject walletJson(Wallet w) {
        JsonObject o = new JsonObject();
        o.addProperty("accMemberId", w.memberId);
        o.addProperty("accTicketGroupId", w.ticketGroupId);
        o.addProperty("accountType", w.owner == null ? "ANONYMOUS" : "ACCOUNT_BASED");
        o.addProperty("cardType", "MOBILE");
        o.addProperty("deviceId", w.deviceId);
        o.addProperty("deviceUUID", w.deviceId);
        o.addProperty("farecode", w.fareCode);
        o.addProperty("farecode_expiry", "0");
        o.addProperty("id", w.id);
        o.addProperty("nickname", w.nickname);
        o.addProperty("personId", w.owner == null ? 0 : w.owner.id);
        o.addProperty("printedId", w.printedId);
        o.addProperty("status", w.statusId == 2 ? "Active" : "Inactive");
        o.addProperty("statusId", w.statusId);
        o.addProperty("walletId", w.id);
        o.addProperty("walletUUID", w.uuid);
        return o;
    }

    private Object allWallets(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        JsonArray a = new JsonArray();
        for (Wallet w : store.walletsOf(u)) a.add(walletJson(w));
        return ok(a.size() + " wallet(s)", a);
    }

    private Object createWallet(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        JsonObject b = r.jsonObject();
        String device = Store.str(b, "deviceUUID");
        String nick = Store.str(b, "nickname");
        String person = Store.str(b, "personId");
        if (device == null || device.isBlank()) throw new Fail(400, "deviceUUID is required");
        if (person != null && !person.isBlank() && !person.equals(String.valueOf(u.id)))
            throw new Fail(403, "personId does not match the signed-in account");
        synchronized (store) {
            List<Wallet> mine = store.walletsOf(u);
            if (mine.size() >= maxWallets()) throw new Fail(400, "You cannot set up a new wallet at this time");
            String name = nick == null || nick.isBlank() ? "Wallet" : nick.trim();
            for (Wallet w : mine) if (w.nickname.equalsIgnoreCase(name)) throw new Fail(409, "A wallet named " + name + " already exists");
            for (Wallet w : mine) if (device.trim().equals(w.deviceId)) w.deviceId = null;
            Wallet w = store.newWallet(u, name, device.trim());
            return ok("Wallet created", walletJson(w));
        }
    }

    private Object createGuestWallet(Req r) throws Fail {
        tenant(r);
        token(r, true);
        JsonObject b = r.jsonObject();
        String device = Store.str(b, "deviceUUID");
        if (device == null || device.isBlank()) throw new Fail(400, "deviceUUID is required");
        synchronized (store) {
            for (Wallet w : store.wallets.values())
                if (w.owner == null && device.trim().equals(w.deviceId)) return ok("Guest wallet", walletJson(w));
            return ok("Guest wallet created", walletJson(store.newWallet(null, "Guest", device.trim())));
        }
    }

    private Object walletById(Req r) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), true);
        return ok("Wallet", walletJson(w));
    }

    private Object nextFareCode(Req r) throws Fail {
        tenant(r);
        Token t = token(r, true);
        int code = t.user != null ? t.user.fareCode
                : data.has("defaultFareCode") ? data.get("defaultFareCode").getAsInt() : 1;
        synchronized (store) {
            for (Wallet w : store.wallets.values())
                if (r.path("deviceId").equals(w.deviceId) && w.owner == t.user) code = w.fareCode;
        }
        JsonObject res = new JsonObject();
        res.addProperty("farecodeid", code);
        res.addProperty("farecodename", fareCodeName(code));
        return ok("Next fare code", res);
    }

    private Object assign(Req r, boolean reassign) throws Fail {
        tenant(r);
        User u = user(r);
        String device = r.path("deviceId");
        synchronized (store) {
            Wallet w = ownWallet(r, u, r.path("walletId"));
            if (w.statusId != 2) throw new Fail(400, "This wallet is not active");
            if (!reassign && w.deviceId != null && !w.deviceId.equals(device))
                throw new Fail(409, "This wallet is in use on another device");
            for (Wallet o : store.walletsOf(u)) if (o != w && device.equals(o.deviceId)) o.deviceId = null;
            w.deviceId = device;
            return ok("Wallet " + w.nickname + " is now on this device");
        }
    }

    private Object release(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        synchronized (store) {
            Wallet w = ownWallet(r, u, r.path("walletId"));
            if (w.deviceId == null) throw new Fail(400, "This wallet is not on any device");
            w.deviceId = null;
            return ok("Wallet " + w.nickname + " was released");
        }
    }

    JsonObject contentJson(Wallet w, Content c) {
        JsonObject p = c.product;
        JsonObject o = new JsonObject();
        o.addProperty("_id", c.key);
        o.addProperty("identifier", c.identifier);
        o.addProperty("ticketIdentifier", c.identifier);
        o.addProperty("type", c.type);
        o.addProperty("description", Store.str(p, "productDescription"));
        // A ride count is a whole number ("10"), the app reads it as one.
        o.addProperty("balance", "stored_ride".equals(c.type) ? String.valueOf(c.rides) : String.valueOf(round2(c.valueRemaining)));
        o.addProperty("instanceCount", 0); // each content is one instance (the app lists instanceCount + 1 rows)
        o.addProperty("slot", c.key);
        o.addProperty("status", c.status);
        o.addProperty("agencyId", cfg().get("AgencyId").getAsLong());
        o.addProperty("designator", p.has("designator") ? parseIntOr(p.get("designator").getAsString(), 0) : 0);
        o.addProperty("group", parseIntOr(w.ticketGroupId, 0));
        o.addProperty("purchasedDate", c.purchased);
        // The fare an activation takes from the account balance: none for prepaid rides and passes.
        boolean prepaid = "stored_ride".equals(c.type) || "period_pass".equals(c.type);
        o.addProperty("fare", prepaid ? 0 : p.get("price").getAsDouble());
        o.addProperty("valueOriginal", c.valueOriginal);
        o.addProperty("valueRemaining", round2(c.valueRemaining));
        o.addProperty("ticketFarecode", String.valueOf(w.fareCode));
        o.add("barcodeTimer", p.get("barcodeTimer"));
        o.addProperty("productDescription", Store.str(p, "productDescription"));
        o.addProperty("ticketTypeId", parseIntOr(p.get("ticketTypeId").getAsString(), 0));
        o.addProperty("ticketSubTypeId", p.has("ticketSubTypeId") ? parseIntOr(p.get("ticketSubTypeId").getAsString(), 0) : 0);
        o.addProperty("isBRTEnabled", p.has("is_brt_enabled") && p.get("is_brt_enabled").getAsBoolean());
        o.addProperty("expirationType", p.has("expirationType") ? p.get("expirationType").getAsInt() : 0);
        o.addProperty("expirationTime", p.has("expirationTime") ? p.get("expirationTime").getAsInt() : 0);
        o.addProperty("price", p.get("price").getAsDouble());
        o.addProperty("brtTimer", p.has("brt_timer") ? p.get("brt_timer").getAsInt() : 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        o.addProperty("startDate", f.format(new Date(c.purchased)));
        o.addProperty("activationDate", c.activated == 0 ? null : f.format(new Date(c.activated)));
        o.addProperty("expirationDate", c.expires == 0 ? null : f.format(new Date(c.expires)));
        o.addProperty("ticketEffectiveDate", c.purchased);
        o.addProperty("ticketExpiryDate", c.expires);
        o.addProperty("activationCount", c.activations);
        o.addProperty("lastActivationTime", c.activated);
        o.addProperty("member", w.memberId);
        o.addProperty("ticketGroup", w.ticketGroupId);
        o.addProperty("isSubscribable", p.has("isSubscribable") && p.get("isSubscribable").getAsBoolean());
        o.addProperty("replenishThreshold", Store.str(p, "replenishThreshold"));
        o.addProperty("replenishValueMin", Store.str(p, "replenishValueMin"));
        if (c.parent != null) {
            o.addProperty("activityType", "Transfer");
            o.addProperty("route", c.parent);
        }
        // The pay-as-you-go purse is the app's stored-value item, holding the account's balance.
        if ("payAsYouGo".equals(c.type)) {
            o.addProperty("type", "stored_value");
            if (w.owner != null) o.addProperty("valueRemaining", w.owner.balance);
        }
        return o;
    }

    private Object contents(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), anonymous);
        JsonArray a = new JsonArray();
        synchronized (store) {
            expire(w);
            for (Content c : w.contents) a.add(contentJson(w, c));
        }
        return a;
    }

    /** Passes whose validity has run out turn "Expired". */
    void expire(Wallet w) {
        long now = System.currentTimeMillis();
        for (Content c : w.contents) if (c.expires > 0 && c.expires < now && !"Expired".equals(c.status)) c.status = "Expired";
    }

    private Object activity(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), anonymous);
        long after = parseIntOr(r.path("after"), 0);
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (JsonObject x : w.activity) if (x.get("activityId").getAsLong() > after) a.add(x);
        }
        return ok(a.size() + " activity record(s)", a);
    }

    void record(Wallet w, Content c, String event, int typeId, double charged, double remaining, JsonObject extra) {
        JsonObject a = new JsonObject();
        long id = store.nextActivityId.getAndIncrement();
        a.addProperty("key_id", (int) id);
        a.addProperty("activityId", id);
        a.addProperty("activityTypeId", typeId);
        a.addProperty("ticketId", c == null ? 0 : c.product.get("ticketId").getAsLong());
        a.addProperty("date", extra != null && extra.has("eventTime") && extra.get("eventTime").getAsLong() > 0
                ? extra.get("eventTime").getAsLong() : System.currentTimeMillis());
        a.addProperty("event", event);
        a.addProperty("amountCharged", round2(charged));
        a.addProperty("amountRemaining", round2(remaining));
        a.addProperty("activationType", extra != null ? Store.str(extra, "activityType") : null);
        a.addProperty("ticketDescription", c == null ? null : Store.str(c.product, "productDescription"));
        w.activity.add(a);
    }

    private Object balance(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("balance", String.format(Locale.US, "%.2f", u.balance));
        return o;
    }

    private Object lastUsedCard(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        if (u.lastUsedCard == null) throw new Fail(404, "No card has been used on this account yet");
        return u.lastUsedCard;
    }

    private Object capThresholds(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        Wallet w = ownWallet(r, u, r.path("walletId"));
        JsonObject capping = data.getAsJsonObject("capping");
        long now = System.currentTimeMillis();
        JsonArray tiers = new JsonArray();
        java.util.Map<Integer, Double> accrued = new java.util.HashMap<>();
        for (JsonElement e : capping.getAsJsonArray("captiers")) {
            JsonObject c = e.getAsJsonObject();
            long start = now - c.get("periodDays").getAsLong() * 24 * 3600 * 1000;
            double sum = 0;
            synchronized (store) {
                for (JsonObject a : w.activity)
                    if (a.get("activityTypeId").getAsInt() == 2 && a.get("date").getAsLong() >= start)
                        sum += a.get("amountCharged").getAsDouble();
            }
            accrued.put(c.get("captierId").getAsInt(), sum);
            JsonObject t = new JsonObject();
            t.add("captierId", c.get("captierId"));
            t.add("name", c.get("name"));
            t.add("description", c.get("description"));
            t.add("order", c.get("order"));
            t.addProperty("accuralStart", start);
            t.addProperty("accuralEnd", now);
            t.addProperty("accuredAmount", round2(sum));
            t.addProperty("amountNeeded", round2(Math.max(0, c.get("capAmount").getAsDouble() - sum)));
            tiers.add(t);
        }
        JsonArray thresholds = new JsonArray();
        for (JsonElement e : capping.getAsJsonArray("thresholds")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("farecode").getAsInt() != w.fareCode) continue;
            JsonObject x = new JsonObject();
            x.add("captierId", t.get("captierId"));
            x.add("faresetId", t.get("faresetId"));
            x.addProperty("amountNeeded", round2(Math.max(0,
                    t.get("amount").getAsDouble() - accrued.getOrDefault(t.get("captierId").getAsInt(), 0.0))));
            thresholds.add(x);
        }
        JsonObject res = new JsonObject();
        res.add("captiers", tiers);
        res.add("faresets", capping.get("faresets"));
        res.add("thresholds", thresholds);
        return ok("Capped fare progress", res);
    }

    // =================================================================== products and orders

    private Object products(Req r, boolean anonymous) throws Fail {
        tenant(r);
        int fareCode;
        if (anonymous) {
            token(r, true);
            fareCode = data.has("defaultFareCode") ? data.get("defaultFareCode").getAsInt() : 1;
        } else {
            User u = user(r);
            fareCode = ownWallet(r, u, r.requireQuery("walletId")).fareCode;
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (anonymous && p.has("guest") && !p.get("guest").getAsBoolean()) continue;
            if (p.get("fare_code").getAsString().equals(String.valueOf(fareCode))) a.add(p);
        }
        return a;
    }

    JsonObject orderItem(JsonObject p, int qty, double price) {
        JsonObject i = new JsonObject();
        i.addProperty("offeringId", p.get("offeringId").getAsInt());
        i.addProperty("quantity", qty);
        i.addProperty("price", round2(price));
        i.add("product", p);
        return i;
    }

    /** The order's items from [{offeringId, totalSelections|quantity, price}], checked against the catalogue. */
    List<JsonObject> items(JsonArray in, Wallet w, String qtyKey) throws Fail {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : in) {
            JsonObject s = e.getAsJsonObject();
            String off = Store.str(s, "offeringId");
            JsonObject p = off == null ? null : store.product(off);
            if (p == null) throw new Fail(400, "Unknown product offering " + off);
            if (!p.get("fare_code").getAsString().equals(String.valueOf(w.fareCode)))
                throw new Fail(400, Store.str(p, "productDescription") + " is not sold for this wallet's fare code");
            int qty = parseIntOr(Store.str(s, qtyKey) == null ? "0" : Store.str(s, qtyKey), 0);
            // A value product's line without a count (a top-up: its amount in price) is one unit of that amount.
            if (Store.str(s, qtyKey) == null && Store.str(s, "price") != null && p.has("customValueEanbled") && p.get("customValueEanbled").getAsBoolean()) qty = 1;
            if (qty <= 0) continue;
            double price = p.get("price").getAsDouble();
            boolean custom = p.has("customValueEanbled") && p.get("customValueEanbled").getAsBoolean();
            if (custom) {
                String given = Store.str(s, "price");
                if (given == null) throw new Fail(400, "An amount is required for " + Store.str(p, "productDescription"));
                try {
                    price = Double.parseDouble(given);
                } catch (NumberFormatException x) {
                    throw new Fail(400, "The amount " + given + " is not a number");
                }
                double min = p.get("minCustomValue").getAsDouble(), max = p.get("maxCustomValue").getAsDouble();
                if (price < min || price > max)
                    throw new Fail(400, String.format(Locale.US, "The amount must be between %.2f and %.2f", min, max));
            }
            out.add(orderItem(p, qty, price));
        }
        if (out.isEmpty()) throw new Fail(400, "The order has no products");
        return out;
    }

    static double subtotal(Order o) {
        double t = 0;
        for (JsonObject i : o.items) t += i.get("price").getAsDouble() * i.get("quantity").getAsInt();
        return round2(t);
    }

    static double due(Order o) {
        return round2(Math.max(0, subtotal(o) - o.discount - o.balancePayment));
    }

    void checkLimits(double total, boolean guest) throws Fail {
        JsonObject lim = cfg().getAsJsonObject("orderLimits").getAsJsonObject(guest ? "guestUser" : "registeredUser");
        if (total < lim.get("min").getAsDouble())
            throw new Fail(400, String.format(Locale.US, "The minimum purchase is %.2f", lim.get("min").getAsDouble()));
        if (total > lim.get("max").getAsDouble())
            throw new Fail(400, String.format(Locale.US, "The maximum purchase is %.2f", lim.get("max").getAsDouble()));
    }

    private Object createOrder(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), anonymous);
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new Fail(400, "The order must be a list of products");
        synchronized (store) {
            Order o = new Order();
            o.wallet = w;
            o.user = w.owner;
            o.items.addAll(items(body.getAsJsonArray(), w, "totalSelections"));
            checkLimits(subtotal(o), w.owner == null);
            o.id = store.nextOrderId.getAndIncrement();
            store.orders.put(o.id, o);
            JsonObject res = ok("Order " + o.id + " created");
            res.addProperty("result", o.id);
            return res;
        }
    }

    Order order(Wallet w, String id) throws Fail {
        Order o;
        try {
            o = store.orders.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            o = null;
        }
        if (o == null || o.wallet != w) throw new Fail(404, "No order " + id + " for this wallet");
        return o;
    }

    JsonObject promo(String code) {
        for (JsonElement e : data.getAsJsonArray("promoCodes")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("code").getAsString().equalsIgnoreCase(code.trim())) return p;
        }
        return null;
    }

    JsonObject orderJson(Order o) {
        JsonObject res = new JsonObject();
        res.addProperty("orderId", String.valueOf(o.id));
        res.addProperty("promoCode", o.promoCode);
        res.addProperty("discountAmount", round2(o.discount));
        res.addProperty("totalAmount", due(o));
        JsonArray items = new JsonArray();
        double sub = subtotal(o);
        for (JsonObject i : o.items) {
            JsonObject x = new JsonObject();
            x.add("offeringId", i.get("offeringId"));
            x.add("quantity", i.get("quantity"));
            x.add("price", i.get("price"));
            double line = i.get("price").getAsDouble() * i.get("quantity").getAsInt();
            x.addProperty("discountAmount", sub == 0 ? 0 : round2(o.discount * line / sub));
            items.add(x);
        }
        res.add("orderItems", items);
        return res;
    }

    private Object updateOrder(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), anonymous);
        JsonObject b = r.jsonObject();
        synchronized (store) {
            Order o = order(w, r.path("orderId"));
            if (!"OPEN".equals(o.status)) throw new Fail(409, "Order " + o.id + " is already " + o.status.toLowerCase(Locale.ROOT));
            if (b.has("orderItems") && b.get("orderItems").isJsonArray() && b.getAsJsonArray("orderItems").size() > 0) {
                List<JsonObject> items = items(b.getAsJsonArray("orderItems"), w, "quantity");
                o.items.clear();
                o.items.addAll(items);
            }
            double sub = subtotal(o);
            o.discount = 0;
            o.promoCode = null;
            String code = Store.str(b, "promoCode");
            if (code != null && !code.isBlank()) {
                if (!cfgFlag("isPromocodeEnabled")) throw new Fail(400, "Promo codes are not accepted");
                JsonObject p = promo(code);
                if (p == null) throw new Fail(400, "The promo code " + code.trim() + " is not valid");
                double d = p.has("percent") ? sub * p.get("percent").getAsDouble() / 100.0 : p.get("amount").getAsDouble();
                o.discount = round2(Math.min(sub, d));
                o.promoCode = p.get("code").getAsString();
            }
            o.balancePayment = 0;
            if (b.has("payments") && b.get("payments").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("payments")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!"ACCOUNT_BALANCE".equalsIgnoreCase(Store.str(p, "paymentType"))) continue;
                    if (o.user == null) throw new Fail(400, "Guests cannot pay from an account balance");
                    double amount = p.has("amount") && !p.get("amount").isJsonNull() ? p.get("amount").getAsDouble() : 0;
                    double usable = round2(Math.min(o.user.balance - o.user.minBalance, sub - o.discount));
                    if (amount < 0 || amount > usable + 1e-9)
                        throw new Fail(400, String.format(Locale.US, "At most %.2f can be paid from the account balance", Math.max(0, usable)));
                    o.balancePayment = round2(amount);
                }
            }
            return ok("Order " + o.id + " updated", orderJson(o));
        }
    }

    JsonObject cardResult(User u, Order o) {
        JsonObject res = new JsonObject();
        JsonArray cards = new JsonArray();
        if (u != null) for (JsonObject c : u.savedCards) cards.add(c);
        res.add("savedcards", cards);
        res.addProperty("googlepayEnabled", String.valueOf(cfgFlag("googlepayEnabled")));
        JsonObject bal = new JsonObject();
        bal.addProperty("enabled", u != null && u.balance > u.minBalance);
        bal.addProperty("accBalance", u == null ? 0 : round2(u.balance));
        bal.addProperty("minBalanceToMaintain", u == null ? 0 : u.minBalance);
        bal.addProperty("cartValue", o == null ? 0 : round2(subtotal(o) - o.discount));
        bal.addProperty("minCreditCardDebitAmount", cfg().get("minCreditCardDebitAmount").getAsDouble());
        res.add("paybyAccBal", bal);
        return res;
    }

    private Object paymentOptions(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Token t = token(r, true);
        if (!anonymous && t.user == null) throw unauthorized("This call needs a signed-in user's token");
        Order o = null;
        String id = r.query("orderId");
        if (id != null && !id.isBlank()) {
            try {
                o = store.orders.get(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
            }
            if (o == null || o.user != t.user) throw new Fail(404, "No order " + id);
        }
        return ok("Payment options", cardResult(t.user, o));
    }

    private Object deleteCard(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        synchronized (store) {
            boolean removed = u.savedCards.removeIf(c -> r.path("cardId").equals(Store.str(c, "cardNumber")));
            if (!removed) throw new Fail(404, "No saved card " + r.path("cardId"));
            return ok("The card was removed");
        }
    }

    /** A saved card (its id in cardNumber) as the Card that lastusedcard answers. */
    JsonObject usedCard(JsonObject saved) {
        JsonObject c = new JsonObject();
        String last4 = Store.str(saved, "lastFour");
        c.addProperty("cardNumber", "************" + last4);
        c.addProperty("lastFour", last4);
        c.addProperty("cardType", Store.str(data.getAsJsonObject("cardTypes"), Store.str(saved, "paymentTypeId")));
        c.add("paymentTypeId", saved.get("paymentTypeId"));
        return c;
    }

    /** Pays the order (balance part and, if marked paid, the rest) and puts its products into the wallet. */
    void complete(Order o, String paidBy) throws Fail {
        if ("COMPLETE".equals(o.status)) return;
        if (o.user != null && o.balancePayment > 0) {
            if (o.user.balance - o.balancePayment < o.user.minBalance - 1e-9) throw new Fail(400, "The account balance is too low");
            o.user.balance = round2(o.user.balance - o.balancePayment);
        }
        long now = System.currentTimeMillis();
        Wallet w = o.wallet;
        for (JsonObject i : o.items) {
            JsonObject p = i.getAsJsonObject("product");
            String type = p.get("contentType").getAsString();
            int qty = i.get("quantity").getAsInt();
            double price = i.get("price").getAsDouble();
            if ("payAsYouGo".equals(type)) {
                double value = round2(price * qty);
                if (o.user != null) o.user.balance = round2(o.user.balance + value);
                Content c = null;
                for (Content x : w.contents) if ("payAsYouGo".equals(x.type)) c = x;
                if (c == null) {
                    c = store.newContent(w, p, type, now);
                    c.status = "Active";
                }
                c.valueOriginal = round2(c.valueOriginal + value);
                c.valueRemaining = o.user != null ? o.user.balance : round2(c.valueRemaining + value);
                record(w, c, "Purchase", 1, value, c.valueRemaining, null);
                continue;
            }
            for (int n = 0; n < qty; n++) {
                Content c = store.newTicket(w, p);
                record(w, c, "Purchase", 1, price, price, null);
            }
        }
        o.status = "COMPLETE";
        o.paidBy = paidBy;
    }

    static String html(String title, String text, String redirect) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + (redirect == null ? "" : "<script>window.location.href='" + redirect + "';</script>")
                + "</head><body><h1>" + title + "</h1><p>" + text + "</p>"
                + (redirect == null ? "" : "<p><a href=\"" + redirect + "\">Continue</a></p>") + "</body></html>";
    }

    static String alertLink(String title, String message) {
        return "coocoo://alert/title=" + enc(title) + "&message=" + enc(message);
    }

    Order pageOrder(Req r, Token t) throws Fail {
        String id = r.requireQuery("orderId");
        Order o;
        try {
            o = store.orders.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            o = null;
        }
        if (o == null || o.user != t.user) throw new Fail(404, "No order " + id);
        String wallet = r.query("walletId");
        if (wallet != null && !wallet.isBlank() && !wallet.equals(String.valueOf(o.wallet.id)))
            throw new Fail(400, "Order " + id + " is not for wallet " + wallet);
        return o;
    }

    /** The hosted card page. Billing: unpaid unless a test's own call marked the order paid. */
    private Object paymentPage(Req r) throws Fail {
        tenant(r);
        Token t = token(r, true);
        synchronized (store) {
            Order o = pageOrder(r, t);
            double due = due(o);
            if ("COMPLETE".equals(o.status))
                return new Raw(200, "text/html;charset=UTF-8", html("Order complete", "Order " + o.id + " is already paid.", "coocoo://ticketshome/"));
            if (o.markedPaid || due == 0) {
                if (o.markedPaid && o.user != null) {
                    String saved = r.query("savedCardId");
                    for (JsonObject c : o.user.savedCards) if (saved != null && saved.equals(Store.str(c, "cardNumber"))) o.user.lastUsedCard = usedCard(c);
                }
                complete(o, o.markedPaid ? "CARD" : "BALANCE");
                String thanks = server.baseUrl + M + "payment/thankyou?tenant=" + enc(r.query("tenant")) + "&orderId=" + o.id;
                return new Raw(200, "text/html;charset=UTF-8", html("Payment received",
                        String.format(Locale.US, "Order %d is paid.", o.id), thanks));
            }
            return new Raw(200, "text/html;charset=UTF-8", html("Card payment",
                    String.format(Locale.US, "Amount due for order %d: %.2f. The payment was not completed.", o.id, due),
                    alertLink("Payment not completed", String.format(Locale.US, "Order %d is not paid (%.2f due).", o.id, due))));
        }
    }

    private Object completeOrderPage(Req r, boolean anonymous) throws Fail {
        tenant(r);
        Token t = token(r, true);
        synchronized (store) {
            Order o = pageOrder(r, t);
            if (anonymous != (o.user == null)) throw new Fail(400, "Use the " + (o.user == null ? "anonymous " : "") + "completeorder page");
            double due = due(o);
            if (due > 0 && !o.markedPaid)
                return new Raw(402, "text/html;charset=UTF-8", html("Payment required",
                        String.format(Locale.US, "%.2f is still due on order %d.", due, o.id),
                        alertLink("Payment required", String.format(Locale.US, "%.2f is still due on order %d.", due, o.id))));
            complete(o, o.markedPaid ? "CARD" : o.balancePayment > 0 ? "BALANCE" : "PROMO");
            return new Raw(200, "text/html;charset=UTF-8", html("Order complete",
                    "Order " + o.id + " is complete; your tickets are in your wallet.",
                    alertLink("Success", "Order " + o.id + " is complete.")));
        }
    }

    private Object thankYouPage(Req r) throws Fail {
        tenant(r);
        Token t = token(r, true);
        synchronized (store) {
            Order o = pageOrder(r, t);
            boolean done = "COMPLETE".equals(o.status);
            return new Raw(200, "text/html;charset=UTF-8", html(done ? "Thank you" : "Order not paid",
                    done ? "Order " + o.id + " is complete." : "Order " + o.id + " is not paid.",
                    done ? "coocoo://ticketshome/" : alertLink("Order not paid", "Order " + o.id + " is not paid.")));
        }
    }

    private Object autoBuyPage(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        Wallet w = ownWallet(r, u, r.requireQuery("walletId"));
        StringBuilder sb = new StringBuilder("<ul>");
        int n = 0;
        synchronized (store) {
            for (Subscription s : store.subscriptions.values()) {
                if (s.wallet != w || s.statusId != 1) continue;
                n++;
                sb.append(String.format(Locale.US, "<li>Top up %.2f when below %.2f</li>",
                        s.request.get("replenishValue").getAsDouble(), s.request.get("replenishThreshold").getAsDouble()));
            }
        }
        sb.append("</ul>");
        // The account's saved cards, each a link that hands the card to the app's auto-buy screen.
        StringBuilder cards = new StringBuilder();
        for (JsonObject c : u.savedCards) cards.append(String.format(Locale.US, "<p><a href=\"coocoo://autobuy/cardNumber=%s&lastFour=%s&paymentTypeId=%s\">Card ending %2$s</a></p>",
                Store.str(c, "cardNumber"), Store.str(c, "lastFour"), Store.str(c, "paymentTypeId")));
        return new Raw(200, "text/html;charset=UTF-8", html("Auto-buy for " + w.nickname,
                (n == 0 ? "No auto-buy is set up." : n + " auto-buy setting(s):" + sb) + cards, null));
    }

    /** Google Pay is billing: it answers unpaid unless a test's own call marked the order paid. */
    private Object googlePay(Req r) throws Fail {
        tenant(r);
        Token t = token(r, true);
        synchronized (store) {
            Order o = pageOrder(r, t);
            JsonObject b = r.jsonObject();
            if (!b.has("paymentMethodData")) throw new Fail(400, "paymentMethodData is required");
            if (!o.markedPaid) {
                JsonObject f = new JsonObject();
                f.addProperty("message", String.format(Locale.US, "Google Pay did not complete the payment of %.2f", due(o)));
                f.addProperty("status", "UNPAID");
                f.addProperty("success", false);
                return f;
            }
            complete(o, "GOOGLE_PAY");
            return ok("Order " + o.id + " is paid");
        }
    }

    // =================================================================== tickets

    Content content(Wallet w, String identifier) throws Fail {
        String id = identifier == null ? "" : identifier;
        if (id.contains("$")) id = id.substring(0, id.indexOf('$'));
        for (Content c : w.contents) if (c.identifier.equals(id)) return c;
        throw new Fail(404, "No ticket " + identifier + " in this wallet");
    }

    private Object charge(Req r) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), true);
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new Fail(400, "A list of events is required");
        int n = 0;
        synchronized (store) {
            expire(w);
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                String ident = Store.str(ev, "ticketIdentifier") != null ? Store.str(ev, "ticketIdentifier") : r.path("identifier");
                Content c = content(w, ident);
                String type = Store.str(ev, "activityType") == null ? "Activate" : Store.str(ev, "activityType");
                double amount = ev.has("amount") && !ev.get("amount").isJsonNull() ? ev.get("amount").getAsDouble() : 0;
                long when = ev.has("eventTime") && ev.get("eventTime").getAsLong() > 0 ? ev.get("eventTime").getAsLong() : System.currentTimeMillis();
                if (type.toLowerCase(Locale.ROOT).contains("deactivate")) {
                    c.status = "Deactivated";
                    c.expires = when;
                    record(w, c, "Deactivate", 3, 0, c.valueRemaining, ev);
                    n++;
                    continue;
                }
                if ("Expired".equals(c.status) || "Deactivated".equals(c.status))
                    throw new Fail(400, "Ticket " + c.identifier + " is " + c.status.toLowerCase(Locale.ROOT));
                double remaining;
                if ("payAsYouGo".equals(c.type)) {
                    double have = w.owner != null ? w.owner.balance : c.valueRemaining;
                    double floor = w.owner != null ? w.owner.minBalance : 0;
                    if (amount < 0 || have - amount < floor - 1e-9) throw new Fail(400, "Insufficient balance");
                    remaining = round2(have - amount);
                    if (w.owner != null) w.owner.balance = remaining;
                    c.valueRemaining = remaining;
                } else if ("stored_ride".equals(c.type)) {
                    if (c.rides <= 0) throw new Fail(400, "No rides are left on " + c.identifier);
                    c.rides--;
                    remaining = c.rides;
                    if (c.rides == 0) c.status = "Used";
                } else {
                    remaining = c.valueRemaining;
                }
                c.activations++;
                c.activated = when;
                if (!"stored_ride".equals(c.type) || c.rides > 0) c.status = "Active";
                if ("period_pass".equals(c.type) && c.expires == 0)
                    c.expires = when + c.product.get("validityMinutes").getAsLong() * 60_000;
                record(w, c, "Charge", 2, amount, remaining, ev);
                n++;
            }
        }
        return ok(n + " event(s) recorded");
    }

    private Object transfer(Req r) throws Fail {
        tenant(r);
        Wallet w = usableWallet(r, r.path("walletId"), true);
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new Fail(400, "A list of transfers is required");
        JsonArray made = new JsonArray();
        synchronized (store) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                Content parent = content(w, Store.str(t, "ticketIdentifier"));
                JsonObject tp = parent.product.has("transferTicket") ? parent.product.getAsJsonObject("transferTicket") : null;
                if (tp == null) throw new Fail(400, Store.str(parent.product, "productDescription") + " has no transfer");
                double price = t.has("price") && !t.get("price").isJsonNull() ? t.get("price").getAsDouble() : tp.get("price").getAsDouble();
                if (price > 0) {
                    if (w.owner == null) throw new Fail(400, "Guests cannot buy a paid transfer");
                    if (w.owner.balance - price < w.owner.minBalance - 1e-9) throw new Fail(400, "Insufficient balance");
                    w.owner.balance = round2(w.owner.balance - price);
                }
                JsonObject p = parent.product.deepCopy();
                p.addProperty("productDescription", Store.str(tp, "productDescription"));
                p.addProperty("price", price);
                Content c = store.newContent(w, p, "transfer", t.has("purchasedDate") && !t.get("purchasedDate").isJsonNull()
                        ? t.get("purchasedDate").getAsLong() : System.currentTimeMillis());
                c.parent = parent.identifier;
                c.status = "Active";
                c.valueOriginal = price;
                c.activated = c.purchased;
                c.expires = c.purchased + tp.get("expiryTime").getAsLong() * 60_000;
                record(w, c, "Transfer", 4, price, w.owner == null ? 0 : w.owner.balance, null);
                made.add(c.identifier);
            }
        }
        JsonObject o = ok(made.size() + " transfer(s) recorded");
        o.add("result", made);
        return o;
    }

    // =================================================================== auto-buy

    JsonObject subscriptionJson(Subscription s) {
        JsonObject q = s.request;
        JsonObject o = new JsonObject();
        JsonObject card = q.getAsJsonObject("card");
        o.add("card", card);
        o.add("dateReplenishExpires", q.get("dateReplenishExpires"));
        o.add("isAccountBased", q.get("isAccountBased"));
        o.addProperty("paymenttype", "CREDIT_CARD");
        o.addProperty("paymenttypeId", card.has("paymentTypeId") && !card.get("paymentTypeId").isJsonNull() ? card.get("paymentTypeId").getAsInt() : 1);
        o.add("replenishPrice", q.get("replenishPrice"));
        o.add("replenishThreshold", q.get("replenishThreshold"));
        o.add("replenishValue", q.get("replenishValue"));
        o.addProperty("status", s.status);
        o.addProperty("statusId", s.statusId);
        o.addProperty("subscriptionId", s.id);
        o.addProperty("ticketId", q.has("ticketId") && !q.get("ticketId").isJsonNull() ? q.get("ticketId").getAsInt() : 0);
        o.add("walletContentsId", q.get("walletContentsId"));
        o.addProperty("walletId", s.wallet == null ? 0 : s.wallet.id);
        return o;
    }

    private Object subscriptions(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (Subscription s : store.subscriptions.values()) if (s.user == u && s.statusId == 1) a.add(subscriptionJson(s));
        }
        return ok(a.size() + " subscription(s)", a);
    }

    static long parseDate(String s) throws Fail {
        if (s == null) throw new Fail(400, "dateReplenishExpires is required");
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy", "MM-dd-yyyy", "dd/MM/yyyy"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                fmt.setLenient(false);
                return fmt.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "dateReplenishExpires is not a date: " + s);
        }
    }

    private Object saveSubscription(Req r, String id) throws Fail {
        tenant(r);
        User u = user(r);
        JsonObject b = r.jsonObject();
        synchronized (store) {
            Subscription s;
            if (id == null) {
                s = new Subscription();
                s.user = u;
            } else {
                s = store.subscriptions.get(parseIntOr(id, -1));
                if (s == null || s.user != u || s.statusId != 1) throw new Fail(404, "No active subscription " + id);
            }
            JsonObject card = b.has("card") && b.get("card").isJsonObject() ? b.getAsJsonObject("card") : null;
            // A card named by its number alone (no last four digits) is one of the account's saved cards.
            if (card != null && (Store.str(card, "lastFour") == null || Store.str(card, "lastFour").isEmpty()))
                for (JsonObject c : u.savedCards) if (Objects.equals(Store.str(c, "cardNumber"), Store.str(card, "cardNumber"))) b.add("card", card = c.deepCopy());
            String last4 = card == null ? null : Store.str(card, "lastFour");
            if (last4 == null || !last4.matches("\\d{4}")) throw new Fail(400, "A payment card is required");
            long until = parseDate(Store.str(b, "dateReplenishExpires"));
            if (until <= System.currentTimeMillis()) throw new Fail(400, "The expiration date must be in the future");
            double value = number(b, "replenishValue"), threshold = number(b, "replenishThreshold");
            Content target = null;
            Wallet wallet = null;
            if (b.has("walletContentsId") && !b.get("walletContentsId").isJsonNull()) {
                int key = b.get("walletContentsId").getAsInt();
                for (Wallet w : store.walletsOf(u)) for (Content c : w.contents) if (c.key == key) {
                    target = c;
                    wallet = w;
                }
                if (target == null) throw new Fail(404, "No wallet content " + key);
            } else {
                List<Wallet> ws = store.walletsOf(u);
                if (ws.isEmpty()) throw new Fail(400, "Create a wallet first");
                wallet = ws.get(0);
            }
            double min = target != null && target.product.has("replenishValueMin")
                    ? Double.parseDouble(target.product.get("replenishValueMin").getAsString()) : 5;
            double max = cfg().getAsJsonObject("orderLimits").getAsJsonObject("accountBalance").get("max").getAsDouble() - threshold;
            if (value < min || value > max)
                throw new Fail(400, String.format(Locale.US, "Invalid value: the top-up must be between %.2f and %.2f", min, max));
            s.wallet = wallet;
            s.request = b.deepCopy();
            if (id == null) {
                s.id = store.nextSubscriptionId.getAndIncrement();
                store.subscriptions.put(s.id, s);
            }
            u.lastUsedCard = card;
            return ok((id == null ? "Autobuy has been activated" : "Autobuy has been changed"), subscriptionJson(s));
        }
    }

    private Object cancelSubscription(Req r) throws Fail {
        tenant(r);
        User u = user(r);
        synchronized (store) {
            Subscription s = store.subscriptions.get(parseIntOr(r.path("id"), -1));
            if (s == null || s.user != u || s.statusId != 1) throw new Fail(404, "No active subscription " + r.path("id"));
            s.status = "Cancelled";
            s.statusId = 3;
            return ok("Autobuy has been deactivated", subscriptionJson(s));
        }
    }

    // =================================================================== for runs (not the app's API)

    private Object stubCodes(Req r) throws Fail {
        User u = store.user(r.path("email"));
        if (u == null) throw new Fail(404, "No account " + r.path("email"));
        JsonObject o = new JsonObject();
        o.addProperty("smsCode", u.smsCode);
        o.addProperty("emailCode", u.emailCode);
        o.addProperty("resetCode", u.resetCode);
        return o;
    }

    /**
     * The account already has a wallet made elsewhere: JSON {nickname, deviceId, offeringId} (no deviceId: on no
     * device), holding one unused ticket of that product.
     */
    private Object stubWallet(Req r) throws Fail {
        JsonObject b = r.jsonObject();
        synchronized (store) {
            User u = store.user(r.path("email"));
            if (u == null) throw new Fail(404, "No account " + r.path("email"));
            Wallet w = store.newWallet(u, Store.str(b, "nickname"), Store.str(b, "deviceId"));
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("offeringId").getAsString().equals(Store.str(b, "offeringId"))) continue;
                Content c = new Content();
                c.key = store.nextContentKey.getAndIncrement();
                c.identifier = w.id + "-" + c.key;
                c.product = p;
                c.type = p.get("contentType").getAsString();
                c.purchased = System.currentTimeMillis();
                c.valueOriginal = c.valueRemaining = p.get("price").getAsDouble();
                c.rides = p.has("rides") ? p.get("rides").getAsInt() : 1;
                w.contents.add(c);
            }
            return ok("Wallet made", walletJson(w));
        }
    }

    private Object stubPaid(Req r) throws Fail {
        if (!store.markOrderPaid(parseIntOr(r.path("orderId"), -1))) throw new Fail(404, "No order " + r.path("orderId"));
        return ok("Order " + r.path("orderId") + " will be paid by the card page");
    }

    private Object stubSms(Req r) throws Fail {
        if (!store.receiveSms(r.body)) throw new Fail(400, "The SMS does not match a sign-in request");
        return ok("SMS sign-in accepted");
    }

    /** The account has already signed in on another device (a sign-in here then needs the SMS). */
    private Object stubDevice(Req r) throws Fail {
        synchronized (store) {
            User u = store.user(r.path("email"));
            if (u == null) throw new Fail(404, "No account " + r.path("email"));
            if (!u.devices.contains(r.path("deviceId"))) u.devices.add(r.path("deviceId"));
            return ok(u.email + " is signed in on " + u.devices);
        }
    }

    private Object stubStatus(Req r) throws Fail {
        if (!store.setAccountStatus(r.path("email"), r.body.trim())) throw new Fail(404, "No account " + r.path("email"));
        return ok("Status set to " + r.body.trim());
    }
}
