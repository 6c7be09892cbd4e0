package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.Http.JSON;
import static standin.Http.send;

/**
 * Stand-in for the health-data web service (the "WL API") that the bundled client library
 * jp.valradex.api calls; the real service can't be had. It lives under /wl/ of the stand-in server
 * and keeps everything in memory.
 *
 * Tokens: OAuth 1.0 as the client speaks it (the Authorization header lists every parameter as
 * k="v", signed with HMAC-SHA1 over the sorted "k=v" entries). It issues request tokens, access
 * tokens by verifier (after oauth/authorize.php), by xAuth client_auth (a login name's first
 * sign-in registers it with that password) and server_auth (AES requestor id), and refreshes them
 * by session handle. An expired access token is answered 401 "Token Expired". Access tokens live
 * for the seconds of the system property standin.health.token_expires_in (default 3600).
 *
 * Data: measurements by device and measure date (plus the 312_ex1 / 312_ex2 lists), health data
 * by healthid; counts, reads, new data, totals, updates and deletes are computed from what it
 * stores. Invalid input is answered 400 with {"errinfo":[...]}. Service purchases can't be
 * verified here, so none is ever recorded.
 */
public final class HealthDataService implements HttpHandler {

    static final String PATH = "/wl/";
    static final String TOKEN_LIFETIME = "standin.health.token_expires_in";
    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;
    private static final long REQUEST_TOKEN_MILLIS = 600L * 1000;
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");
    private static final Pattern AUTH_ENTRY = Pattern.compile("([A-Za-z0-9_]+)=\"(.*?)\"(?=, [A-Za-z0-9_]+=\"|$)");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String TEXT = "text/plain; charset=UTF-8";

    /** Consumer key -> {consumer secret, requestor id key}; the library's shipped wl.xml uses these. */
    private static final Map<String, String[]> CONSUMERS =
            Map.of("vcscheduler", new String[] {"vcscheduler-secret", "vcscheduler-key1"});

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Token> requestTokens = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private long updates;

    public static void register(HttpServer server) {
        server.createContext(PATH, new HealthDataService());
    }

    private static final class User {
        final int id;
        final String login;
        final String password;
        final String admissionDay = LocalDate.now().toString();
        final Map<Short, TreeMap<String, Record>> vitals = new TreeMap<>();
        final Map<Short, TreeMap<String, Record>> ex1 = new TreeMap<>();
        final Map<Short, TreeMap<String, Record>> ex2 = new TreeMap<>();
        final Map<Short, TreeMap<String, Record>> health = new TreeMap<>();
        final Map<Short, Long> newDataMark = new HashMap<>();
        final List<JsonNode> services = new ArrayList<>();

        User(int id, String login, String password) {
            this.id = id;
            this.login = login;
            this.password = password;
        }
    }

    private static final class Record {
        final JsonNode node;
        final long seq;
        final String updated = LocalDateTime.now().format(STAMP);

        Record(JsonNode node, long seq) {
            this.node = node;
            this.seq = seq;
        }
    }

    private static final class Token {
        String token;
        String secret;
        String sessionHandle;
        String callback;
        String verifier;
        User user;
        long expiresAt;
        long sessionExpiresAt;
    }

    /** An answer other than 200, thrown to end the request. */
    private static final class Reply extends RuntimeException {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body, String type) {
            super(body, null, false, false);
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> query = Http.parse(ex.getRequestURI().getRawQuery());
            Map<String, String> auth = authorization(ex);
            switch (path) {
                case "oauth/get_request_token.php":
                    requestToken(ex, auth);
                    break;
                case "oauth/authorize.php":
                    authorize(ex, query);
                    break;
                case "oauth/get_access_token.php":
                    accessToken(ex, auth);
                    break;
                default:
                    send(ex, 200, json.writeValueAsString(api(ex, path, query, auth)), JSON);
            }
        } catch (Reply r) {
            send(ex, r.status, r.body, r.type);
        } catch (RuntimeException | IOException e) {
            send(ex, 500, String.valueOf(e), TEXT);
        } finally {
            ex.close();
        }
    }

    // ---- tokens ----

    private void requestToken(HttpExchange ex, Map<String, String> auth) throws IOException {
        verify(ex, auth, null);
        Token t = new Token();
        t.token = newId();
        t.secret = newId();
        t.callback = decode(auth.getOrDefault("oauth_callback", ""));
        t.expiresAt = System.currentTimeMillis() + REQUEST_TOKEN_MILLIS;
        requestTokens.put(t.token, t);
        send(ex, 200, "oauth_token=" + t.token + "&oauth_token_secret=" + t.secret
                + "&oauth_callback_confirmed=true&oauth_expires_in=" + REQUEST_TOKEN_MILLIS / 1000 + "\n", TEXT);
    }

    /** The user's sign-in page for a request token; a sign-in gives the verifier to the callback. */
    private void authorize(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, String> params = "POST".equals(ex.getRequestMethod()) ? Http.form(ex) : query;
        Token t = requestTokens.get(params.get("oauth_token"));
        if (t == null || System.currentTimeMillis() >= t.expiresAt) {
            throw new Reply(400, "Invalid Token", TEXT);
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 200, "<html><body><form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\""
                    + t.token + "\"><input name=\"login_id\"><input type=\"password\" name=\"password\">"
                    + "<input type=\"submit\"></form></body></html>", "text/html; charset=UTF-8");
            return;
        }
        t.user = signIn(params.get("login_id"), params.get("password"));
        t.verifier = newId();
        if (t.callback.isEmpty() || "oob".equals(t.callback)) {
            send(ex, 200, "oauth_verifier=" + t.verifier + "\n", TEXT);
            return;
        }
        ex.getResponseHeaders().set("Location", t.callback + (t.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + t.token + "&oauth_verifier=" + t.verifier);
        send(ex, 302, "Found", TEXT);
    }

    private void accessToken(HttpExchange ex, Map<String, String> auth) throws IOException {
        String mode = auth.get("x_auth_mode");
        long now = System.currentTimeMillis();
        Token old = null;
        User user;
        if ("client_auth".equals(mode)) {
            verify(ex, auth, null);
            user = signIn(auth.get("x_auth_username"), auth.get("x_auth_password"));
        } else if ("server_auth".equals(mode)) {
            verify(ex, auth, null);
            String requestor = requestorId(auth);
            user = users.computeIfAbsent(requestor, k -> new User(users.size() + 1, k, null));
        } else if (auth.containsKey("oauth_verifier")) {
            Token request = requestTokens.get(auth.get("oauth_token"));
            if (request == null || now >= request.expiresAt) {
                throw new Reply(401, "Invalid Token", TEXT);
            }
            verify(ex, auth, request.secret);
            if (request.user == null || !request.verifier.equals(auth.get("oauth_verifier"))) {
                throw new Reply(401, "Invalid Verifier", TEXT);
            }
            requestTokens.remove(request.token);
            user = request.user;
        } else if (auth.containsKey("oauth_session_handle")) {
            old = accessTokens.get(auth.get("oauth_token"));
            if (old == null) {
                throw new Reply(401, "Invalid Token", TEXT);
            }
            verify(ex, auth, old.secret);
            if (!old.sessionHandle.equals(auth.get("oauth_session_handle")) || now >= old.sessionExpiresAt) {
                throw new Reply(401, "Session Expired", TEXT);
            }
            accessTokens.remove(old.token);
            user = old.user;
        } else {
            throw new Reply(400, "Invalid Request", TEXT);
        }
        Token t = new Token();
        t.token = newId();
        t.secret = newId();
        t.user = user;
        t.expiresAt = now + Integer.getInteger(TOKEN_LIFETIME, 3600) * 1000L;
        t.sessionHandle = old != null ? old.sessionHandle : newId();
        t.sessionExpiresAt = old != null ? old.sessionExpiresAt : now + SESSION_MILLIS;
        accessTokens.put(t.token, t);
        send(ex, 200, "oauth_token=" + t.token + "&oauth_token_secret=" + t.secret + "&oauth_session_handle="
                + t.sessionHandle + "&oauth_expires_in=" + (t.expiresAt - now) / 1000
                + "&oauth_authorization_expires_in=" + (t.sessionExpiresAt - now) / 1000 + "\n", TEXT);
    }

    private User signIn(String login, String password) {
        if (login == null || login.isEmpty() || password == null) {
            throw new Reply(401, "Invalid Credentials", TEXT);
        }
        User user = users.computeIfAbsent(login, k -> new User(users.size() + 1, k, password));
        if (!password.equals(user.password)) {
            throw new Reply(401, "Invalid Credentials", TEXT);
        }
        return user;
    }

    /** The requestor id: percent-encoded Base64 of AES/ECB with the consumer's key. */
    private String requestorId(Map<String, String> auth) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    CONSUMERS.get(auth.get("oauth_consumer_key"))[1].getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] sealed = Base64.getDecoder().decode(decode(auth.getOrDefault("x_auth_requestor_id", "")));
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Reply(401, "Invalid Requestor", TEXT);
        }
    }

    /** Checks the consumer and the signature, as the client makes it, over the header's entries. */
    private void verify(HttpExchange ex, Map<String, String> auth, String tokenSecret) {
        String[] consumer = CONSUMERS.get(auth.get("oauth_consumer_key"));
        if (consumer == null) {
            throw new Reply(401, "Invalid Consumer", TEXT);
        }
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, String> e : auth.entrySet()) {
            if (!"oauth_signature".equals(e.getKey())) {
                entries.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(entries);
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            params.append(pct(i == 0 ? entries.get(i) : "&" + entries.get(i)));
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        String base = ex.getRequestMethod() + "&" + pct(url) + "&" + params;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((consumer[0] + "&" + (tokenSecret == null ? "" : tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = pct(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))));
            if (!expected.equals(auth.get("oauth_signature"))) {
                throw new Reply(401, "Invalid Signature", TEXT);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data ----

    private JsonNode api(HttpExchange ex, String path, Map<String, String> query, Map<String, String> auth)
            throws IOException {
        Token token = accessTokens.get(auth.get("oauth_token"));
        if (token == null) {
            throw new Reply(401, "Invalid Token", TEXT);
        }
        verify(ex, auth, token.secret);
        if (System.currentTimeMillis() >= token.expiresAt) {
            throw new Reply(401, "Token Expired", TEXT);
        }
        User user = token.user;
        String method = ex.getRequestMethod();
        JsonNode data = "GET".equals(method) ? null : json.readTree(Http.form(ex).getOrDefault("data", "{}"));
        switch (method + " " + path) {
            case "GET api/measurecount.php":
                return count(user, query);
            case "GET api/measuredata.php":
                return read(user, query, "device", user.vitals, false);
            case "GET api/measurenewdata.php":
                return read(user, query, "device", user.vitals, true);
            case "PUT api/measuredata.php":
                return update(user, data, "device", user.vitals);
            case "DELETE api/measuredata.php":
                return delete(user, data, "device", user.vitals);
            case "GET api/healthcheckdata.php":
                return read(user, query, "healthid", user.health, false);
            case "PUT api/healthcheckdata.php":
                return update(user, data, "healthid", user.health);
            case "DELETE api/healthcheckdata.php":
                return delete(user, data, "healthid", user.health);
            case "GET api/service_info.php":
                ObjectNode info = json.createObjectNode();
                info.putArray("serviceinfo").addAll(user.services);
                return info;
            case "POST api/service_info.php":
                throw errinfo("inapp_signature", "E_PURCHASE", "the purchase could not be verified");
            case "GET api/function_enable.php":
                return functionEnable(user, query);
            case "GET sys_api/cancel_list.php":
                return cancelList(query);
            case "GET api/sessioninfo.php":
                ObjectNode session = json.createObjectNode();
                session.put("user_id", user.id);
                session.put("login_id", user.login);
                session.put("oauth_expires_in", (token.expiresAt - System.currentTimeMillis()) / 1000);
                session.put("oauth_authorization_expires_in", (token.sessionExpiresAt - System.currentTimeMillis()) / 1000);
                return session;
            case "GET api/userinfo.php":
                ObjectNode answer = json.createObjectNode();
                ObjectNode userinfo = answer.putObject("userinfo");
                userinfo.put("admission_day", user.admissionDay);
                userinfo.putObject("profile").put("login_id", user.login);
                userinfo.putObject("otherinfo").put("user_id", user.id).put("admission_day", user.admissionDay);
                answer.putObject("mailinfo");
                return answer;
            case "GET api/version_check.php":
                return json.createObjectNode();
            default:
                throw new Reply(404, "Not Found", TEXT);
        }
    }

    /** Measurements (or health data) of each kind, filtered, paged and summed as the query asks. */
    private ObjectNode read(User user, Map<String, String> query, String kindField,
            Map<Short, TreeMap<String, Record>> store, boolean onlyNew) {
        boolean measure = "device".equals(kindField);
        Filter filter = new Filter(query);
        int offset = number(query, "offset", 0);
        int count = number(query, "count", Integer.MAX_VALUE);
        ObjectNode answer = json.createObjectNode();
        ArrayNode datas = answer.putArray("datas");
        String all = null;
        for (Short kind : kinds(user, query, kindField, store)) {
            long mark = onlyNew ? user.newDataMark.getOrDefault(kind, 0L) : -1;
            List<Record> list = filter.select(store.get(kind), mark);
            if (filter.descending) {
                Collections.reverse(list);
            }
            list = list.subList(Math.min(offset, list.size()), (int) Math.min((long) offset + count, list.size()));
            ObjectNode entry = datas.addObject();
            String last = last(store.get(kind), measure ? user.ex1.get(kind) : null, measure ? user.ex2.get(kind) : null);
            entry.put("last_update_datetime", last);
            entry.put(kindField, kind);
            ArrayNode vitals = entry.putArray("vitals");
            list.forEach(r -> vitals.add(r.node));
            if (measure) {
                entry.set("312_ex1", nodes(filter.select(user.ex1.get(kind), mark)));
                entry.set("312_ex2", nodes(filter.select(user.ex2.get(kind), mark)));
                entry.set("totals", "1".equals(query.get("sum_flag")) ? totals(list) : null);
            }
            if (onlyNew) {
                user.newDataMark.put(kind, updates);
            }
            if (last != null && (all == null || last.compareTo(all) > 0)) {
                all = last;
            }
        }
        answer.put("all_last_update_datetime", all);
        return answer;
    }

    private ObjectNode count(User user, Map<String, String> query) {
        Filter filter = new Filter(query);
        ObjectNode answer = json.createObjectNode();
        ArrayNode datas = answer.putArray("datas");
        int total = 0;
        for (Short device : kinds(user, query, "device", user.vitals)) {
            int matching = filter.select(user.vitals.get(device), -1).size();
            total += matching;
            datas.addObject().put("device", device).put("count", matching)
                    .put("312_ex1_count", filter.select(user.ex1.get(device), -1).size())
                    .put("312_ex2_count", filter.select(user.ex2.get(device), -1).size());
        }
        answer.put("total_count", total);
        return answer;
    }

    /** Adds or replaces records (same kind and measure date); nothing is stored if any entry is invalid. */
    private ObjectNode update(User user, JsonNode data, String kindField, Map<Short, TreeMap<String, Record>> store) {
        boolean measure = "device".equals(kindField);
        JsonNode datas = check(data, kindField);
        ObjectNode answer = json.createObjectNode();
        ArrayNode out = answer.putArray("datas");
        int added = 0;
        int updated = 0;
        for (JsonNode entry : datas) {
            Short kind = (short) entry.get(kindField).asInt();
            int[] vitals = put(store, kind, entry.get("vitals"), false);
            added += vitals[0];
            updated += vitals[1];
            ObjectNode row = out.addObject().put(kindField, kind).put("add_count", vitals[0]).put("update_count", vitals[1]);
            if (measure) {
                int[] ex1 = put(user.ex1, kind, entry.get("312_ex1"), true);
                int[] ex2 = put(user.ex2, kind, entry.get("312_ex2"), true);
                row.put("312_ex1_add_count", ex1[0]).put("312_ex1_update_count", ex1[1])
                        .put("312_ex2_add_count", ex2[0]).put("312_ex2_update_count", ex2[1]);
            }
        }
        answer.put("total_add_count", added);
        answer.put("total_update_count", updated);
        return answer;
    }

    private ObjectNode delete(User user, JsonNode data, String kindField, Map<Short, TreeMap<String, Record>> store) {
        boolean measure = "device".equals(kindField);
        JsonNode datas = check(data, kindField);
        ObjectNode answer = json.createObjectNode();
        ArrayNode out = answer.putArray("datas");
        int total = 0;
        for (JsonNode entry : datas) {
            Short kind = (short) entry.get(kindField).asInt();
            int removed = remove(store, kind, entry.get("vitals"), false);
            total += removed;
            ObjectNode row = out.addObject().put(kindField, kind).put("del_count", removed);
            if (measure) {
                row.put("312_ex1_del_count", remove(user.ex1, kind, entry.get("312_ex1"), true));
                row.put("312_ex2_del_count", remove(user.ex2, kind, entry.get("312_ex2"), true));
            }
        }
        answer.put("total_del_count", total);
        return answer;
    }

    private ObjectNode functionEnable(User user, Map<String, String> q) {
        int function = number(q, "function_id", -1);
        ObjectNode answer = json.createObjectNode().put("service_use_status", 0).putNull("end_limit");
        for (JsonNode service : user.services) {
            if (hasFunction(service, function)) {
                answer.set("service_use_status", service.get("service_use_status"));
                answer.set("end_limit", service.get("end_limit"));
            }
        }
        return answer;
    }

    private ObjectNode cancelList(Map<String, String> q) {
        int function = number(q, "function_id", -1);
        String expired = date(q, "expired_date");
        ObjectNode answer = json.createObjectNode();
        ArrayNode ids = answer.putArray("user_ids");
        for (User user : users.values()) {
            for (JsonNode service : user.services) {
                String end = service.path("end_limit").asText("");
                if (hasFunction(service, function) && !end.isEmpty() && (expired == null || end.compareTo(expired) <= 0)) {
                    ids.add(user.id);
                    break;
                }
            }
        }
        answer.put("expired_date", expired);
        return answer;
    }

    private static boolean hasFunction(JsonNode service, int function) {
        for (JsonNode id : service.path("function_ids")) {
            if (id.asInt() == function) {
                return true;
            }
        }
        return false;
    }

    /** The datas of an update or delete, each with a numeric kind and dated entries. */
    private JsonNode check(JsonNode data, String kindField) {
        JsonNode datas = data.get("datas");
        if (datas == null || !datas.isArray()) {
            throw errinfo("datas", "E_REQUIRED", "datas is required");
        }
        for (JsonNode entry : datas) {
            JsonNode kind = entry.get(kindField);
            if (kind == null || !kind.canConvertToInt() || kind.asInt() != (short) kind.asInt()) {
                throw errinfo(kindField, "E_NUMBER", kindField + " is not a number");
            }
            for (String list : new String[] {"vitals", "312_ex1", "312_ex2"}) {
                for (JsonNode measurement : entry.path(list)) {
                    if (!DATE.matcher(measurement.path("measuredate").asText("")).matches()) {
                        throw errinfo("measuredate", "E_FORMAT", "measuredate is not a date");
                    }
                }
            }
        }
        return datas;
    }

    private int[] put(Map<Short, TreeMap<String, Record>> store, Short kind, JsonNode entries, boolean ex) {
        int[] counts = new int[2];
        for (JsonNode measurement : entries == null ? json.createArrayNode() : entries) {
            Record old = store.computeIfAbsent(kind, k -> new TreeMap<>()).put(key(measurement, ex), new Record(measurement, ++updates));
            counts[old == null ? 0 : 1]++;
        }
        return counts;
    }

    private int remove(Map<Short, TreeMap<String, Record>> store, Short kind, JsonNode entries, boolean ex) {
        int removed = 0;
        TreeMap<String, Record> records = store.get(kind);
        for (JsonNode measurement : entries == null ? json.createArrayNode() : entries) {
            if (records != null && records.remove(key(measurement, ex)) != null) {
                removed++;
            }
        }
        return removed;
    }

    /** Records are kept by measure date; extra list entries by measure date and sequence number. */
    private static String key(JsonNode measurement, boolean ex) {
        String date = measurement.path("measuredate").asText("");
        return ex ? date + " #" + measurement.path("sequence_no").asText("") : date;
    }

    private TreeSet<Short> kinds(User user, Map<String, String> query, String kindField, Map<Short, TreeMap<String, Record>> store) {
        TreeSet<Short> kinds = new TreeSet<>();
        if (query.containsKey(kindField)) {
            kinds.add((short) number(query, kindField, 0));
        } else {
            kinds.addAll(store.keySet());
            if ("device".equals(kindField)) {
                kinds.addAll(user.ex1.keySet());
                kinds.addAll(user.ex2.keySet());
            }
        }
        return kinds;
    }

    private static String last(Map<String, Record> primary, Map<String, Record> ex1, Map<String, Record> ex2) {
        String last = null;
        for (Map<String, Record> records : List.of(primary == null ? Map.<String, Record>of() : primary,
                ex1 == null ? Map.<String, Record>of() : ex1, ex2 == null ? Map.<String, Record>of() : ex2)) {
            for (Record r : records.values()) {
                if (last == null || r.updated.compareTo(last) > 0) {
                    last = r.updated;
                }
            }
        }
        return last;
    }

    private JsonNode nodes(List<Record> records) {
        if (records.isEmpty()) {
            return null;
        }
        ArrayNode array = json.createArrayNode();
        records.forEach(r -> array.add(r.node));
        return array;
    }

    /** Sum of each numeric value of the records' measuredatas. */
    private ObjectNode totals(List<Record> records) {
        ObjectNode totals = json.createObjectNode();
        for (Record r : records) {
            r.node.path("measuredatas").properties().forEach(e -> {
                if (e.getValue().isNumber()) {
                    JsonNode sum = totals.get(e.getKey());
                    if (e.getValue().isIntegralNumber() && (sum == null || sum.isIntegralNumber())) {
                        totals.put(e.getKey(), (sum == null ? 0 : sum.asLong()) + e.getValue().asLong());
                    } else {
                        totals.put(e.getKey(), (sum == null ? 0 : sum.asDouble()) + e.getValue().asDouble());
                    }
                }
            });
        }
        return totals;
    }

    /** The query's conditions on records: dates, data type, update time, order. */
    private final class Filter {
        final String start;
        final String end;
        final String since;
        final String dataType;
        final boolean descending;

        Filter(Map<String, String> query) {
            start = date(query, "start_date");
            end = date(query, "end_date");
            since = date(query, "last_update_datetime");
            dataType = query.containsKey("data_type") ? String.valueOf(number(query, "data_type", 0)) : null;
            descending = number(query, "sort", 0) == 1;
        }

        List<Record> select(Map<String, Record> records, long mark) {
            List<Record> list = new ArrayList<>();
            if (records == null) {
                return list;
            }
            for (Record r : records.values()) {
                String date = r.node.path("measuredate").asText("");
                if ((start == null || date.compareTo(start) >= 0)
                        && (end == null || date.compareTo(end) <= 0 || date.startsWith(end))
                        && (since == null || r.updated.compareTo(since) > 0)
                        && (dataType == null || dataType.equals(r.node.path("data_type").asText()))
                        && r.seq > mark) {
                    list.add(r);
                }
            }
            return list;
        }
    }

    private static String date(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value != null && !DATE.matcher(value).matches()) {
            throw errinfo(name, "E_FORMAT", name + " is not a date");
        }
        return value;
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw errinfo(name, "E_NUMBER", name + " is not a number");
        }
    }

    private static Reply errinfo(String column, String code, String message) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode body = mapper.createObjectNode();
        body.putArray("errinfo").addObject().put("column", column).put("code", code).put("message", message);
        return new Reply(400, body.toString(), JSON);
    }

    // ---- HTTP ----

    private static Map<String, String> authorization(HttpExchange ex) {
        Map<String, String> entries = new LinkedHashMap<>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = AUTH_ENTRY.matcher(header);
            while (m.find()) {
                entries.put(m.group(1), m.group(2));
            }
        }
        return entries;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Percent-encoding of OAuth 1.0 (RFC 3986). */
    private static String pct(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private String newId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
