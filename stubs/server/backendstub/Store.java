/*
 * Stand-in for the app's backend: its in-memory state (accounts, tokens, wallets, wallet contents,
 * activity, orders, subscriptions, SMS sign-in requests), seeded from stubs/server/data.json. Runs read
 * the codes the stand-in "sends" (SMS and e-mail codes, password reset) and mark card payments as paid
 * through the methods at the end of this file, or over HTTP under /stub/.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    static final long TOKEN_SECONDS = 3600;

    final JsonObject data;
    final long dataModified;
    volatile String minAppVersion; // the oldest version the config lets run, as a run sets it (null: the data file's)
    final SecureRandom random = new SecureRandom();
    final AtomicInteger nextUserId = new AtomicInteger(1001);
    final AtomicInteger nextWalletId = new AtomicInteger(5001);
    final AtomicLong nextOrderId = new AtomicLong(900001);
    final AtomicInteger nextSubscriptionId = new AtomicInteger(301);
    final AtomicLong nextActivityId = new AtomicLong(1);
    final AtomicInteger nextContentKey = new AtomicInteger(1);

    final Map<String, User> usersByEmail = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<Integer, Wallet> wallets = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Subscription> subscriptions = new LinkedHashMap<>();
    /** Device id -> e-mail of the account that asked for SMS sign-in from it. */
    final Map<String, String> smsSignInRequests = new LinkedHashMap<>();
    final String encryptionKey;
    final String encryptionKeyId;
    /** The IV (Base64, 16 bytes) the app's barcode payloads are encrypted with (AES/CBC) under the key. */
    final String encryptionIv;

    static final class User {
        int id;
        String email;
        String password;
        String firstName;
        String lastName;
        String mobile;
        String status;
        String profileType;
        String orgName;
        int fareCode;
        double balance;
        double minBalance;
        boolean agencyUser;
        boolean needSms;
        boolean needEmail;
        String smsCode;
        String emailCode;
        String resetCode;
        final List<String> devices = new ArrayList<>();
        final List<JsonObject> savedCards = new ArrayList<>();
        JsonObject lastUsedCard;
    }

    static final class Token {
        String value;
        String kind; // "client" or "password"
        User user;
        long expires;
        String clientId;
    }

    static final class Wallet {
        int id;
        String uuid;
        String nickname;
        User owner; // null for a guest wallet
        String deviceId;
        int fareCode;
        String printedId;
        int statusId = 2;
        final String memberId;
        final String ticketGroupId;
        final List<Content> contents = new ArrayList<>();
        final List<JsonObject> activity = new ArrayList<>();

        Wallet(int id) {
            this.id = id;
            this.memberId = String.valueOf(700000 + id);
            this.ticketGroupId = String.valueOf(800000 + id);
        }
    }

    /** One wallet content (a pass, a stored-ride ticket, pay-as-you-go value or a transfer). */
    static final class Content {
        int key;
        String identifier;
        JsonObject product;
        String type;
        String status = "Inactive";
        double valueOriginal;
        double valueRemaining;
        int rides;
        long purchased;
        long activated;
        long expires;
        int activations;
        String parent;
    }

    static final class Order {
        long id;
        Wallet wallet;
        User user;
        final List<JsonObject> items = new ArrayList<>(); // {offeringId, quantity, price, product}
        String promoCode;
        double discount;
        double balancePayment;
        String status = "OPEN";
        boolean markedPaid;
        String paidBy;
    }

    static final class Subscription {
        int id;
        User user;
        Wallet wallet;
        JsonObject request;
        String status = "Active";
        int statusId = 1;
    }

    Store(JsonObject data, long dataModified) {
        this.data = data;
        this.dataModified = dataModified;
        byte[] key = new byte[16];
        random.nextBytes(key);
        this.encryptionKey = java.util.Base64.getEncoder().encodeToString(key);
        this.encryptionKeyId = String.valueOf(100 + random.nextInt(900));
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        this.encryptionIv = java.util.Base64.getEncoder().encodeToString(iv);
        seed();
    }

    /** Back to the state of a fresh start: the data file's accounts, nothing else. */
    public synchronized void reset() {
        usersByEmail.clear();
        tokens.clear();
        wallets.clear();
        orders.clear();
        subscriptions.clear();
        smsSignInRequests.clear();
        minAppVersion = null;
        seed();
    }

    private void seed() {
        if (data.has("accounts")) {
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                User u = newUser(a.get("email").getAsString(), a.get("password").getAsString(),
                        str(a, "firstname"), str(a, "lastname"), str(a, "mobilenumber"));
                u.status = str(a, "status") == null ? "Active" : str(a, "status");
                if (a.has("farecode")) u.fareCode = a.get("farecode").getAsInt();
                if (a.has("balance")) u.balance = a.get("balance").getAsDouble();
                if (a.has("minBalanceToMaintain")) u.minBalance = a.get("minBalanceToMaintain").getAsDouble();
                if (a.has("profiletype")) u.profileType = a.get("profiletype").getAsString();
                if (a.has("orgname")) u.orgName = a.get("orgname").getAsString();
                if (a.has("isAgencyUser")) u.agencyUser = a.get("isAgencyUser").getAsBoolean();
                if (a.has("devices")) a.getAsJsonArray("devices").forEach(d -> u.devices.add(d.getAsString()));
                if (a.has("savedCards")) a.getAsJsonArray("savedCards").forEach(c -> u.savedCards.add(c.getAsJsonObject()));
                if (a.has("wallets")) for (JsonElement we : a.getAsJsonArray("wallets")) {
                    JsonObject wj = we.getAsJsonObject();
                    Wallet w = newWallet(u, str(wj, "nickname"), str(wj, "deviceId"));
                    if (wj.has("contents")) for (JsonElement ce : wj.getAsJsonArray("contents")) {
                        JsonObject p = product(str(ce.getAsJsonObject(), "offeringId"));
                        for (int n = ce.getAsJsonObject().get("quantity").getAsInt(); n > 0; n--) newTicket(w, p);
                    }
                }
            }
        }
    }

    /** A bought ticket or pass (not pay-as-you-go), unused: its full value and rides. */
    synchronized Content newTicket(Wallet w, JsonObject p) {
        Content c = newContent(w, p, p.get("contentType").getAsString(), System.currentTimeMillis());
        c.valueOriginal = p.get("price").getAsDouble();
        c.valueRemaining = c.valueOriginal;
        c.rides = p.has("rides") ? p.get("rides").getAsInt() : 1;
        return c;
    }

    JsonObject product(String offeringId) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("offeringId").getAsString().equals(offeringId)) return p;
        }
        return null;
    }

    synchronized Content newContent(Wallet w, JsonObject p, String type, long now) {
        Content c = new Content();
        c.key = nextContentKey.getAndIncrement();
        c.identifier = String.valueOf(c.key); // numeric, as the app reads it (the auto-buy's walletContentsId)
        c.product = p;
        c.type = type;
        c.purchased = now;
        w.contents.add(c);
        return c;
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    synchronized User newUser(String email, String password, String first, String last, String mobile) {
        User u = new User();
        u.id = nextUserId.getAndIncrement();
        u.email = email;
        u.password = password;
        u.firstName = first;
        u.lastName = last;
        u.mobile = mobile;
        u.status = "Active";
        u.profileType = "Individual";
        u.orgName = data.has("agency") ? str(data.getAsJsonObject("agency"), "name") : null;
        u.fareCode = data.has("defaultFareCode") ? data.get("defaultFareCode").getAsInt() : 1;
        u.minBalance = data.has("minBalanceToMaintain") ? data.get("minBalanceToMaintain").getAsDouble() : 0;
        usersByEmail.put(email.toLowerCase(Locale.ROOT), u);
        return u;
    }

    synchronized User user(String email) {
        return email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    synchronized User userById(String id) {
        for (User u : usersByEmail.values()) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    String code() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    synchronized Token issue(String kind, User user, String clientId) {
        Token t = new Token();
        t.value = UUID.randomUUID().toString();
        t.kind = kind;
        t.user = user;
        t.clientId = clientId;
        t.expires = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        tokens.put(t.value, t);
        return t;
    }

    synchronized Token token(String value) {
        Token t = value == null ? null : tokens.get(value);
        if (t == null || t.expires < System.currentTimeMillis()) return null;
        if (t.user != null && user(t.user.email) != t.user) return null; // account deleted or e-mail changed away
        return t;
    }

    synchronized void revokeAll(User u) {
        tokens.values().removeIf(t -> t.user == u);
    }

    synchronized List<Wallet> walletsOf(User u) {
        List<Wallet> out = new ArrayList<>();
        for (Wallet w : wallets.values()) if (w.owner == u) out.add(w);
        return out;
    }

    synchronized Wallet newWallet(User owner, String nickname, String deviceId) {
        Wallet w = new Wallet(nextWalletId.getAndIncrement());
        w.uuid = UUID.randomUUID().toString();
        w.owner = owner;
        w.nickname = nickname;
        w.deviceId = deviceId;
        w.fareCode = owner == null ? (data.has("defaultFareCode") ? data.get("defaultFareCode").getAsInt() : 1)
                : owner.fareCode;
        w.printedId = String.format(Locale.ROOT, "%04d %04d %04d", 6100 + w.id % 100, w.id, random.nextInt(10000));
        wallets.put(w.id, w);
        return w;
    }

    // ------------------------------------------------------------- what a run reads or sets

    /** The SMS code the stand-in "sent" to this account, or null. */
    public synchronized String smsCode(String email) {
        User u = user(email);
        return u == null ? null : u.smsCode;
    }

    /** The e-mail verification code the stand-in "sent" to this account, or null. */
    public synchronized String emailCode(String email) {
        User u = user(email);
        return u == null ? null : u.emailCode;
    }

    /** The password reset code the stand-in "mailed" after a forgot-password call, or null. */
    public synchronized String resetCode(String email) {
        User u = user(email);
        return u == null ? null : u.resetCode;
    }

    /** Sets an account's status (e.g. "Inactive") as the agency's back office would. */
    public synchronized boolean setAccountStatus(String email, String status) {
        User u = user(email);
        if (u == null) return false;
        u.status = status;
        return true;
    }

    /** The SMS the app opens for SMS sign-in ("AUTH " + Base64(email|deviceId)) arrives at the agency. */
    public synchronized boolean receiveSms(String text) {
        if (text == null || !text.trim().startsWith("AUTH ")) return false;
        String decoded;
        try {
            decoded = new String(java.util.Base64.getDecoder().decode(text.trim().substring(5).trim()),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int bar = decoded.lastIndexOf('|');
        if (bar <= 0) return false;
        User u = user(decoded.substring(0, bar));
        String device = decoded.substring(bar + 1);
        if (u == null || !u.email.equalsIgnoreCase(smsSignInRequests.get(device))) return false;
        if (!u.devices.contains(device)) u.devices.add(device);
        smsSignInRequests.remove(device);
        return true;
    }

    /** The status of wallet item [identifier] (Inactive, Active, Deactivated, ...), or null when no wallet holds it. */
    public synchronized String contentStatus(String identifier) {
        for (Wallet w : wallets.values()) for (Content c : w.contents) if (c.identifier.equals(identifier)) return c.status;
        return null;
    }

    /** The order's status (OPEN or COMPLETE), or null when there is no such order. */
    public synchronized String orderStatus(long orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.status;
    }

    /** The order's amount still due after promo code and balance, or -1 when there is no such order. */
    public synchronized double orderDue(long orderId) {
        Order o = orders.get(orderId);
        return o == null ? -1 : DataApi.due(o);
    }

    /** Billing: the card page (or Google Pay) of this order is paid, as a test's own call says. */
    public synchronized boolean markOrderPaid(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) return false;
        o.markedPaid = true;
        return true;
    }

    /** The statuses of the auto-buy subscriptions [email] has made, oldest first. */
    public synchronized List<String> subscriptionStatuses(String email) {
        List<String> out = new ArrayList<>();
        for (Subscription s : subscriptions.values()) if (s.user == user(email)) out.add(s.status);
        return out;
    }
}
