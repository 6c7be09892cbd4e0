package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.Http.JSON;
import static standin.Http.noContent;
import static standin.Http.send;

/**
 * Stand-in for the cloud-storage service (the "Kii" site) that the bundled SDK calls; the real
 * service can't be had. It lives under /kii/api/apps/{appId}/ of the stand-in server and keeps
 * everything in memory, per app (an app's key is the one it first called with).
 *
 * Users: pseudo users sign up with POST users and get an access token; GET users/me checks one.
 * Every other call but server code, published bodies and analytics needs a user's token. Buckets
 * and topics live in the app scope, users/{id}/ (that user only) or groups/{id}/; a bucket named
 * "sync:..." is a file bucket, whose objects can go to the trash. Objects keep JSON fields, a
 * version, an ACL (the owner may read and write) and a body, sent in one piece or as a resumable
 * upload (chunks by Content-Range, committed when all bytes match the declared MD5) and read
 * whole or by Range. Groups, topics with their messages, push installations and analytics events
 * are kept as sent. Server code: one entry of its own (add), no script engine.
 */
public final class KiiCloudService implements HttpHandler {

    static final String PATH = "/kii/api/apps/";
    private static final Set<String> OBJECT_ACTIONS = Set.of("READ_EXISTING_OBJECT", "WRITE_EXISTING_OBJECT");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, App> apps = new HashMap<>();
    private long sequence;

    public static void register(HttpServer server) {
        server.createContext("/kii/api/", new KiiCloudService());
    }

    private static final class App {
        final String key;
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, ObjectNode> users = new HashMap<>();
        final Map<String, Scope> scopes = new HashMap<>();
        final Map<String, Group> groups = new HashMap<>();
        final Map<String, String> installations = new LinkedHashMap<>();
        final Map<String, Obj> published = new HashMap<>();
        final List<JsonNode> events = new ArrayList<>();

        App(String key) {
            this.key = key;
        }

        Scope scope(String name) {
            return scopes.computeIfAbsent(name, k -> new Scope());
        }
    }

    private static final class Scope {
        final Map<String, Map<String, Obj>> buckets = new HashMap<>();
        final Map<String, List<JsonNode>> topics = new HashMap<>();
    }

    private static final class Group {
        String name;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final class Obj {
        final String id;
        final String owner;
        final long created;
        final boolean file;
        ObjectNode fields;
        long version = 1;
        long modified;
        boolean trashed;
        byte[] body;
        String bodyType;
        long publishedUntil;
        final Map<String, Set<String>> acl = new TreeMap<>();
        final Map<String, Upload> uploads = new HashMap<>();

        Obj(String id, String owner, long now, boolean file) {
            this.id = id;
            this.owner = owner;
            this.created = now;
            this.modified = now;
            this.file = file;
            for (String action : OBJECT_ACTIONS) {
                acl.computeIfAbsent(action, k -> new LinkedHashSet<>()).add("UserID:" + owner);
            }
        }
    }

    private static final class Upload {
        final long size;
        final String hash;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(long size, String hash) {
            this.size = size;
            this.hash = hash;
        }
    }

    /** An answer other than 200 JSON, thrown to end the request. */
    private static final class Reply extends RuntimeException {
        final int status;
        final String code;

        Reply(int status, String code) {
            super(code, null, false, false);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PATH)) throw new Reply(404, "APP_NOT_FOUND");
            String[] segments = path.substring(PATH.length()).split("/");
            List<String> rest = new ArrayList<>(Arrays.asList(segments).subList(1, segments.length));
            route(ex, segments[0], rest);
        } catch (Reply r) {
            ObjectNode error = json.createObjectNode().put("errorCode", r.code);
            send(ex, r.status, json.writeValueAsBytes(error), JSON);
        } catch (RuntimeException | IOException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String appId, List<String> rest) throws IOException {
        String method = ex.getRequestMethod();
        String first = rest.isEmpty() ? "" : rest.get(0);
        if (first.equals("events") && rest.size() == 1 && method.equals("POST")) {
            events(ex, app(appId, ex.getRequestHeaders().getFirst("X-App-Id"),
                    ex.getRequestHeaders().getFirst("X-App-Key")));
            return;
        }
        if (first.equals("pub") && rest.size() == 2 && method.equals("GET")) {
            Obj obj = apps.containsKey(appId) ? apps.get(appId).published.get(rest.get(1)) : null;
            long now = System.currentTimeMillis();
            if (obj == null || obj.body == null || (obj.publishedUntil > 0 && now > obj.publishedUntil)) {
                throw new Reply(404, "PUBLICATION_NOT_FOUND");
            }
            send(ex, 200, obj.body, obj.bodyType);
            return;
        }
        App app = app(appId, ex.getRequestHeaders().getFirst("X-Kii-AppID"),
                ex.getRequestHeaders().getFirst("X-Kii-AppKey"));
        if (rest.equals(List.of("users")) && method.equals("POST")) {
            signUp(ex, app);
            return;
        }
        String caller = caller(ex, app);
        if (first.equals("server-code") && rest.size() == 4 && method.equals("POST")) {
            serverCode(ex, rest.get(3));
            return;
        }
        if (caller == null) throw new Reply(401, "WRONG_TOKEN");
        if (rest.equals(List.of("users", "me")) && method.equals("GET")) {
            ok(ex, app.users.get(caller));
            return;
        }
        if (first.equals("installations")) {
            installation(ex, app, rest, caller);
            return;
        }
        String scope = "";
        List<String> segments = rest;
        if ((first.equals("users") || first.equals("groups")) && rest.size() >= 3
                && (rest.get(2).equals("buckets") || rest.get(2).equals("topics"))) {
            scope = first + "/" + rest.get(1);
            if (first.equals("users") && !rest.get(1).equals(caller)) throw new Reply(403, "USER_SCOPE");
            segments = rest.subList(2, rest.size());
        } else if (first.equals("groups")) {
            group(ex, app, rest, caller);
            return;
        }
        if (segments.size() >= 2 && segments.get(0).equals("buckets")) {
            bucket(ex, app, app.scope(scope), segments, caller);
        } else if (segments.size() >= 2 && segments.get(0).equals("topics")) {
            topic(ex, app.scope(scope), segments);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private App app(String appId, String id, String key) {
        if (!appId.equals(id) || key == null) throw new Reply(403, "INVALID_APP");
        App app = apps.computeIfAbsent(appId, k -> new App(key));
        if (!app.key.equals(key)) throw new Reply(403, "INVALID_APP_KEY");
        return app;
    }

    private static String caller(HttpExchange ex, App app) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? app.tokens.get(auth.substring(7)) : null;
    }

    // ---- users, groups, installations, server code, events ----

    private void signUp(HttpExchange ex, App app) throws IOException {
        JsonNode fields = body(ex);
        if (!fields.isObject()) throw new Reply(400, "INVALID_INPUT_DATA");
        String id = newId();
        String token = UUID.randomUUID().toString();
        ObjectNode user = ((ObjectNode) fields).deepCopy().put("userID", id).put("_hasPassword", false);
        app.users.put(id, user);
        app.tokens.put(token, id);
        send(ex, 201, json.writeValueAsBytes(user.deepCopy().put("_accessToken", token)), JSON);
    }

    private void group(HttpExchange ex, App app, List<String> rest, String caller) throws IOException {
        String method = ex.getRequestMethod();
        if (rest.size() == 1 && method.equals("POST")) {
            JsonNode body = body(ex);
            Group group = new Group();
            group.name = text(body, "name");
            group.owner = caller;
            group.members.add(caller);
            for (JsonNode member : body.path("members")) {
                group.members.add(user(app, member.asText()));
            }
            String id = newId();
            app.groups.put(id, group);
            send(ex, 201, json.writeValueAsBytes(json.createObjectNode().put("groupID", id)), JSON);
            return;
        }
        Group group = app.groups.get(rest.get(1));
        if (group == null) throw new Reply(404, "GROUP_NOT_FOUND");
        boolean owner = caller.equals(group.owner);
        if (rest.size() == 2 && method.equals("GET")) {
            ok(ex, json.createObjectNode().put("groupID", rest.get(1)).put("name", group.name).put("owner", group.owner));
        } else if (rest.size() == 2 && method.equals("DELETE")) {
            if (!owner) throw new Reply(403, "NOT_GROUP_OWNER");
            app.groups.remove(rest.get(1));
            app.scopes.remove("groups/" + rest.get(1));
            noContent(ex);
        } else if (rest.size() == 3 && rest.get(2).equals("name") && method.equals("PUT")) {
            if (!owner) throw new Reply(403, "NOT_GROUP_OWNER");
            group.name = text(body(ex), "name");
            noContent(ex);
        } else if (rest.size() == 3 && rest.get(2).equals("members") && method.equals("GET")) {
            ArrayNode members = json.createArrayNode();
            group.members.forEach(m -> members.addObject().put("userID", m));
            ok(ex, json.createObjectNode().set("members", members));
        } else if (rest.size() == 4 && rest.get(2).equals("members") && method.equals("PUT")) {
            if (!owner) throw new Reply(403, "NOT_GROUP_OWNER");
            group.members.add(user(app, rest.get(3)));
            noContent(ex);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private static String user(App app, String id) {
        if (!app.users.containsKey(id)) throw new Reply(400, "USER_NOT_FOUND");
        return id;
    }

    private void installation(HttpExchange ex, App app, List<String> rest, String caller) throws IOException {
        String method = ex.getRequestMethod();
        if (rest.size() == 1 && method.equals("POST")) {
            JsonNode body = body(ex);
            String device = text(body, "deviceType") + ":" + text(body, "installationRegistrationID");
            app.installations.put(device, caller);
            send(ex, 201, json.writeValueAsBytes(json.createObjectNode().put("installationID", device)), JSON);
        } else if (rest.size() == 2 && method.equals("DELETE")) {
            String device = decode(rest.get(1));
            if (!caller.equals(app.installations.get(device))) throw new Reply(404, "INSTALLATION_NOT_FOUND");
            app.installations.remove(device);
            noContent(ex);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private void serverCode(HttpExchange ex, String entry) throws IOException {
        JsonNode args = body(ex);
        ObjectNode result = json.createObjectNode();
        switch (entry) {
            case "add":
                if (!args.path("a").isNumber() || !args.path("b").isNumber()) throw new Reply(400, "INVALID_ARGUMENT");
                result.put("returnedValue", args.get("a").asDouble() + args.get("b").asDouble());
                break;
            default:
                throw new Reply(404, "ENTRY_NOT_FOUND");
        }
        ok(ex, result);
    }

    private void events(HttpExchange ex, App app) throws IOException {
        JsonNode events = body(ex);
        if (!events.isArray()) throw new Reply(400, "INVALID_INPUT_DATA");
        events.forEach(app.events::add);
        noContent(ex);
    }

    // ---- topics ----

    private void topic(HttpExchange ex, Scope scope, List<String> segments) throws IOException {
        String method = ex.getRequestMethod();
        String name = segments.get(1);
        List<JsonNode> messages = scope.topics.get(name);
        if (segments.size() == 2 && method.equals("PUT")) {
            if (messages != null) throw new Reply(409, "TOPIC_ALREADY_EXISTS");
            scope.topics.put(name, new ArrayList<>());
            noContent(ex);
            return;
        }
        if (messages == null) throw new Reply(404, "TOPIC_NOT_FOUND");
        if (segments.size() == 2 && method.equals("DELETE")) {
            scope.topics.remove(name);
            noContent(ex);
        } else if (segments.equals(List.of("topics", name, "push", "messages")) && method.equals("POST")) {
            JsonNode data = body(ex).path("data");
            if (!data.isObject()) throw new Reply(400, "INVALID_INPUT_DATA");
            messages.add(data);
            send(ex, 201, json.writeValueAsBytes(json.createObjectNode().put("pushMessageID", newId())), JSON);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    // ---- buckets and objects ----

    private void bucket(HttpExchange ex, App app, Scope scope, List<String> segments, String caller) throws IOException {
        String method = ex.getRequestMethod();
        String name = segments.get(1);
        boolean fileBucket = name.startsWith("sync:");
        Map<String, Obj> objects = scope.buckets.get(name);
        if (segments.size() == 2 && method.equals("DELETE")) {
            if (objects == null) throw new Reply(404, "BUCKET_NOT_FOUND");
            String query = ex.getRequestURI().getQuery();
            if (fileBucket && !objects.isEmpty() && !"force=true".equals(query)) throw new Reply(409, "BUCKET_NOT_EMPTY");
            scope.buckets.remove(name);
            noContent(ex);
        } else if (segments.size() == 3 && segments.get(2).equals("query") && method.equals("POST")) {
            query(ex, objects, fileBucket, body(ex));
        } else if (segments.size() == 3 && segments.get(2).equals("objects") && method.equals("POST")) {
            Obj obj = new Obj(newId(), caller, System.currentTimeMillis(), fileBucket);
            obj.fields = fields(body(ex));
            scope.buckets.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(obj.id, obj);
            send(ex, 201, json.writeValueAsBytes(view(obj)), JSON);
        } else if (segments.size() >= 4 && segments.get(2).equals("objects")) {
            object(ex, app, scope, name, objects, segments.subList(4, segments.size()), segments.get(3), caller);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private void query(HttpExchange ex, Map<String, Obj> objects, boolean fileBucket, JsonNode query)
            throws IOException {
        if (!"all".equals(query.path("bucketQuery").path("clause").path("type").asText())) {
            throw new Reply(400, "QUERY_NOT_SUPPORTED");
        }
        boolean trash = query.path("trash").asBoolean(false);
        List<Obj> found = new ArrayList<>();
        if (objects != null) {
            for (Obj obj : objects.values()) {
                if (!fileBucket || obj.trashed == trash) found.add(obj);
            }
        }
        JsonNode aggregations = query.path("bucketQuery").path("aggregations");
        if (aggregations.size() > 0) {
            ObjectNode counts = json.createObjectNode();
            aggregations.forEach(a -> counts.put(a.path("putAggregationInto").asText(), found.size()));
            ok(ex, json.createObjectNode().set("aggregations", counts));
            return;
        }
        int from = Integer.parseInt(query.path("paginationKey").asText("0"));
        int limit = query.path("bestEffortLimit").asInt(200);
        if (from < 0 || limit <= 0) throw new Reply(400, "INVALID_INPUT_DATA");
        ObjectNode page = json.createObjectNode();
        ArrayNode results = page.putArray("results");
        int to = Math.min(found.size(), from + limit);
        for (int i = from; i < to; i++) {
            results.add(view(found.get(i)));
        }
        if (to < found.size()) page.put("nextPaginationKey", String.valueOf(to));
        ok(ex, page);
    }

    private void object(HttpExchange ex, App app, Scope scope, String bucket, Map<String, Obj> objects,
            List<String> segments, String id, String caller) throws IOException {
        String method = ex.getRequestMethod();
        Obj obj = objects == null ? null : objects.get(id);
        if (segments.isEmpty() && method.equals("PUT") && obj == null) {
            obj = new Obj(id, caller, System.currentTimeMillis(), bucket.startsWith("sync:"));
            obj.fields = fields(body(ex));
            scope.buckets.computeIfAbsent(bucket, k -> new LinkedHashMap<>()).put(id, obj);
            send(ex, 201, json.writeValueAsBytes(view(obj)), JSON);
            return;
        }
        if (obj == null) throw new Reply(404, "OBJECT_NOT_FOUND");
        String sub = segments.isEmpty() ? "" : segments.get(0);
        if (segments.isEmpty()) {
            switch (method) {
                case "GET":
                    ok(ex, view(obj));
                    return;
                case "PUT":
                case "PATCH":
                    ifMatch(ex, obj);
                    ObjectNode fields = fields(body(ex));
                    if (method.equals("PATCH")) {
                        fields = obj.fields.deepCopy().setAll(fields);
                    }
                    obj.fields = fields;
                    changed(obj);
                    ok(ex, view(obj));
                    return;
                case "DELETE":
                    objects.remove(id);
                    noContent(ex);
                    return;
                default:
                    throw new Reply(405, "METHOD_NOT_ALLOWED");
            }
        } else if (sub.equals("trash") && segments.size() == 1 && obj.file
                && (method.equals("PUT") || method.equals("DELETE"))) {
            obj.trashed = method.equals("PUT");
            changed(obj);
            ok(ex, view(obj));
        } else if (sub.equals("acl")) {
            acl(ex, obj, segments);
        } else if (sub.equals("body")) {
            body(ex, app, obj, segments.subList(1, segments.size()));
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private void acl(HttpExchange ex, Obj obj, List<String> segments) throws IOException {
        String method = ex.getRequestMethod();
        if (segments.size() == 1 && method.equals("GET")) {
            ObjectNode acl = json.createObjectNode();
            obj.acl.forEach((action, subjects) -> subjects.forEach(acl.putArray(action)::add));
            ok(ex, acl);
            return;
        }
        if (segments.size() != 3 || !OBJECT_ACTIONS.contains(segments.get(1))) throw new Reply(400, "INVALID_ACTION");
        String subject = decode(segments.get(2));
        if (!subject.matches("(UserID|GroupID):.+|ANY_AUTHENTICATED_USER|ANONYMOUS_USER")) {
            throw new Reply(400, "INVALID_SUBJECT");
        }
        Set<String> subjects = obj.acl.computeIfAbsent(segments.get(1), k -> new LinkedHashSet<>());
        if (method.equals("PUT")) {
            subjects.add(subject);
        } else if (method.equals("DELETE")) {
            if (!subjects.remove(subject)) throw new Reply(404, "ACL_NOT_FOUND");
        } else {
            throw new Reply(405, "METHOD_NOT_ALLOWED");
        }
        noContent(ex);
    }

    private void body(HttpExchange ex, App app, Obj obj, List<String> segments) throws IOException {
        String method = ex.getRequestMethod();
        if (segments.isEmpty()) {
            if (method.equals("PUT")) {
                setBody(obj, ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
                send(ex, 200, json.writeValueAsBytes(json.createObjectNode().put("etag", etag(obj.body))), JSON);
                return;
            }
            if (obj.body == null) throw new Reply(404, "OBJECT_BODY_NOT_FOUND");
            ex.getResponseHeaders().set("ETag", etag(obj.body));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            switch (method) {
                case "HEAD":
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(obj.body.length));
                    send(ex, 200, (byte[]) null, obj.bodyType);
                    return;
                case "GET":
                    String match = ex.getRequestHeaders().getFirst("If-Match");
                    if (match != null && !match.equals(etag(obj.body))) throw new Reply(412, "OBJECT_VERSION_IS_STALE");
                    String range = ex.getRequestHeaders().getFirst("Range");
                    if (range == null) {
                        send(ex, 200, obj.body, obj.bodyType);
                        return;
                    }
                    Matcher m = RANGE.matcher(range);
                    if (!m.matches() || Long.parseLong(m.group(1)) >= obj.body.length) {
                        throw new Reply(416, "INVALID_RANGE");
                    }
                    int from = Integer.parseInt(m.group(1));
                    int to = m.group(2).isEmpty() ? obj.body.length - 1
                            : (int) Math.min(Long.parseLong(m.group(2)), obj.body.length - 1);
                    if (to < from) throw new Reply(416, "INVALID_RANGE");
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + obj.body.length);
                    send(ex, 206, Arrays.copyOfRange(obj.body, from, to + 1), obj.bodyType);
                    return;
                case "DELETE":
                    obj.body = null;
                    obj.bodyType = null;
                    noContent(ex);
                    return;
                default:
                    throw new Reply(405, "METHOD_NOT_ALLOWED");
            }
        }
        if (segments.get(0).equals("publish") && segments.size() == 1 && method.equals("POST")) {
            if (obj.body == null) throw new Reply(404, "OBJECT_BODY_NOT_FOUND");
            obj.publishedUntil = body(ex).path("expiresAt").asLong(0);
            String token = UUID.randomUUID().toString();
            app.published.put(token, obj);
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + PATH
                    + ex.getRequestURI().getPath().substring(PATH.length()).split("/")[0] + "/pub/" + token;
            send(ex, 201, json.writeValueAsBytes(json.createObjectNode().put("url", url)), JSON);
        } else if (segments.get(0).equals("uploads")) {
            upload(ex, obj, segments);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private void upload(HttpExchange ex, Obj obj, List<String> segments) throws IOException {
        String method = ex.getRequestMethod();
        if (segments.size() == 1 && method.equals("POST")) {
            JsonNode body = body(ex);
            if (!body.path("size").canConvertToLong() || body.path("size").asLong() < 0) {
                throw new Reply(400, "INVALID_INPUT_DATA");
            }
            String id = newId();
            obj.uploads.put(id, new Upload(body.get("size").asLong(), text(body, "hash")));
            send(ex, 201, json.writeValueAsBytes(json.createObjectNode().put("uploadID", id)), JSON);
            return;
        }
        Upload upload = obj.uploads.get(segments.get(1));
        if (upload == null) throw new Reply(404, "UPLOAD_NOT_FOUND");
        if (segments.size() == 2 && method.equals("GET")) {
            ex.getResponseHeaders().set("ETag", "\"" + upload.hash + "\"");
            ok(ex, json.createObjectNode().put("receivedSize", upload.data.size()).put("size", upload.size));
        } else if (segments.size() == 3 && segments.get(2).equals("data") && method.equals("PUT")) {
            String header = ex.getRequestHeaders().getFirst("Content-Range");
            Matcher m = header == null ? null : CONTENT_RANGE.matcher(header);
            byte[] chunk = ex.getRequestBody().readAllBytes();
            if (m == null || !m.matches() || Long.parseLong(m.group(3)) != upload.size
                    || Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != chunk.length
                    || Long.parseLong(m.group(2)) >= upload.size) {
                throw new Reply(400, "INVALID_CONTENT_RANGE");
            }
            int from = Integer.parseInt(m.group(1));
            if (from > upload.data.size()) throw new Reply(416, "RANGE_NOT_CONTIGUOUS");
            byte[] kept = Arrays.copyOf(upload.data.toByteArray(), from);
            upload.data.reset();
            upload.data.write(kept);
            upload.data.write(chunk);
            noContent(ex);
        } else if (segments.equals(List.of("uploads", segments.get(1), "status", "committed")) && method.equals("POST")) {
            byte[] data = upload.data.toByteArray();
            if (data.length != upload.size || !etag(data).equals("\"" + upload.hash + "\"")) {
                throw new Reply(409, "UPLOAD_INCOMPLETE");
            }
            setBody(obj, data, "application/octet-stream");
            obj.uploads.remove(segments.get(1));
            noContent(ex);
        } else {
            throw new Reply(404, "NOT_FOUND");
        }
    }

    private static void setBody(Obj obj, byte[] body, String type) {
        obj.body = body;
        obj.bodyType = type == null ? "application/octet-stream" : type;
        changed(obj);
    }

    private static void changed(Obj obj) {
        obj.version++;
        obj.modified = System.currentTimeMillis();
    }

    private static void ifMatch(HttpExchange ex, Obj obj) {
        String match = ex.getRequestHeaders().getFirst("If-Match");
        if (match != null && !match.equals(String.valueOf(obj.version))) {
            throw new Reply(409, "OBJECT_VERSION_IS_STALE");
        }
    }

    private ObjectNode view(Obj obj) {
        ObjectNode view = obj.fields.deepCopy().put("_id", obj.id).put("_version", String.valueOf(obj.version))
                .put("_created", obj.created).put("_modified", obj.modified).put("_owner", obj.owner);
        if (obj.file) view.put("_trashed", obj.trashed);
        return view;
    }

    /** The object's own fields: those not led by "_" (the server's). */
    private static ObjectNode fields(JsonNode body) {
        if (!body.isObject()) throw new Reply(400, "INVALID_JSON");
        ObjectNode fields = ((ObjectNode) body).deepCopy();
        List<String> server = new ArrayList<>();
        fields.fieldNames().forEachRemaining(name -> {
            if (name.startsWith("_")) server.add(name);
        });
        return fields.remove(server);
    }

    // ---- helpers ----

    private String newId() {
        return Long.toString(++sequence, 36) + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.path(field);
        if (!value.isTextual() || value.asText().isEmpty()) throw new Reply(400, "MISSING_" + field.toUpperCase());
        return value.asText();
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }

    private JsonNode body(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (bytes.length == 0) return json.createObjectNode();
        try {
            return json.readTree(bytes);
        } catch (IOException e) {
            throw new Reply(400, "INVALID_JSON");
        }
    }

    private void ok(HttpExchange ex, JsonNode node) throws IOException {
        send(ex, 200, json.writeValueAsBytes(node), JSON);
    }
}
