package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Http.Reply;

/**
 * Stand-in for the partner service's backup and user API (the app's partner_api_url); the real
 * service can't be had. It lives under /partner/ (token, users, files, masters) of the stand-in
 * server and keeps everything in memory, per member: the sign-in service's account.
 *
 * token (POST form): grant_type signin_token with the sign-in service's access_token (checked
 * there) and refresh_token gives the service's {access_token, refresh_token, expires_in,
 * epark_access_token (the sign-in access token it holds)}; grant_type refresh_token renews the
 * access token. users: GET (access_token, user_type) lists the member's users of that type,
 * {users:{member_id, user_list}}; POST (multipart: access_token and the user's fields) adds one,
 * the member's first user being the member (user_type 1), later ones type 2. files: POST
 * (multipart access_token, type, file) keeps the file as the member's one of that type; GET
 * files/url (access_token, type) gives {result:1, url} of the kept file, GET files/{id} its bytes.
 * masters/url (key, file) gives {result:1, url} of the master file of that name that the service
 * holds (the data file standin/{file} beside this class: the vaccine master), GET masters/{file} its
 * bytes. Errors are {code, error, message}: 4001
 * invalid grant, 4010 invalid token, 4013 no such file.
 */
public final class PartnerService implements HttpHandler {

    static final String PATH = "/partner/";
    static final long TOKEN_SECONDS = 3600;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final String[] USER_FIELDS = {"last_name", "first_name", "last_name_kana", "first_name_kana",
            "gender", "birthday"};

    private final ObjectMapper json = new ObjectMapper();
    private final Map<Integer, Member> members = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final Map<String, Member> refreshTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int userSequence;

    public static void register(HttpServer server) {
        PartnerService service = new PartnerService();
        for (String path : new String[]{"token", "users", "files", "masters"}) {
            server.createContext(PATH + path, service);
        }
    }

    private static final class Member {
        int id;
        String signInAccessToken;
        final List<ObjectNode> users = new ArrayList<>();
        final Map<String, String> fileIds = new HashMap<>();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            String method = ex.getRequestMethod();
            Map<String, String> query = Http.parse(ex.getRequestURI().getRawQuery());
            if (path.equals("token") && method.equals("POST")) {
                token(ex, Http.form(ex));
            } else if (path.equals("users") && method.equals("GET")) {
                Member member = member(query.get("access_token"));
                ArrayNode list = json.createArrayNode();
                for (ObjectNode user : member.users) {
                    if (user.path("user_type").asText().equals(query.get("user_type"))) {
                        list.add(user);
                    }
                }
                ObjectNode users = json.createObjectNode().put("member_id", String.valueOf(member.id));
                users.set("user_list", list);
                reply(ex, json.createObjectNode().set("users", users));
            } else if (path.equals("users") && method.equals("POST")) {
                Map<String, byte[]> parts = multipart(ex);
                Member member = member(text(parts.get("access_token")));
                ObjectNode user = json.createObjectNode().put("id", String.valueOf(++userSequence))
                        .put("member_id", String.valueOf(member.id))
                        .put("child_member_no", String.valueOf(member.users.size()))
                        .put("user_type", member.users.isEmpty() ? "1" : "2");
                for (String field : USER_FIELDS) {
                    user.put(field, text(parts.get(field)));
                }
                member.users.add(user);
                reply(ex, json.createObjectNode().put("member_id", user.get("member_id").asText())
                        .put("child_member_no", user.get("child_member_no").asText()).put("user_id", user.get("id").asText()));
            } else if (path.equals("files") && method.equals("POST")) {
                Map<String, byte[]> parts = multipart(ex);
                Member member = member(text(parts.get("access_token")));
                String type = text(parts.get("type"));
                if (Http.empty(type) || parts.get("file") == null) {
                    throw error(400, 4000, "invalid_request", "type and file are needed");
                }
                String id = UUID.randomUUID().toString();
                files.remove(member.fileIds.put(type, id));
                files.put(id, parts.get("file"));
                reply(ex, json.createObjectNode().put("result", 1).put("url", fileUrl(ex, id)));
            } else if (path.equals("files/url") && method.equals("GET")) {
                Member member = member(query.get("access_token"));
                String id = member.fileIds.get(query.get("type"));
                if (id == null) {
                    throw error(400, 4013, "not_found", "no file of this type");
                }
                reply(ex, json.createObjectNode().put("result", 1).put("url", fileUrl(ex, id)));
            } else if (path.startsWith("files/") && method.equals("GET") && files.containsKey(path.substring(6))) {
                Http.send(ex, 200, files.get(path.substring(6)), "application/zip");
            } else if (path.equals("masters/url") && method.equals("GET")) {
                if (Http.empty(query.get("key")) || master(query.get("file")) == null) {
                    throw error(400, 4013, "not_found", "no such master file");
                }
                reply(ex, json.createObjectNode().put("result", 1).put("url", "http://"
                        + ex.getRequestHeaders().getFirst("Host") + PATH + "masters/" + query.get("file")));
            } else if (path.startsWith("masters/") && method.equals("GET") && master(path.substring(8)) != null) {
                Http.send(ex, 200, master(path.substring(8)), "application/xml");
            } else {
                throw error(404, 4040, "not_found", "no such endpoint");
            }
        } catch (Reply r) {
            Http.send(ex, r.status, r.body, Http.JSON);
        } catch (RuntimeException | IOException e) {
            Http.send(ex, 500, json.writeValueAsString(json.createObjectNode().put("code", 5000)
                    .put("error", "server_error").put("message", String.valueOf(e))), Http.JSON);
        } finally {
            ex.close();
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String grantType = String.valueOf(form.get("grant_type"));
        Member member;
        String refresh;
        if (grantType.equals("signin_token")) {
            SignInService.Account account = SignInService.accountOf(form.get("access_token"));
            if (account == null) {
                throw error(400, 4001, "invalid_grant", "the sign-in token is not valid");
            }
            member = members.computeIfAbsent(account.id, id -> new Member());
            member.id = account.id;
            member.signInAccessToken = form.get("access_token");
            refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, member);
        } else if (grantType.equals("refresh_token")) {
            refresh = form.get("refresh_token");
            member = refresh == null ? null : refreshTokens.get(refresh);
            if (member == null) {
                throw error(400, 4001, "invalid_grant", "the refresh token is not valid");
            }
        } else {
            throw error(400, 4000, "unsupported_grant_type", "unknown grant type");
        }
        String access = UUID.randomUUID().toString();
        tokens.put(access, member);
        expiries.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        reply(ex, json.createObjectNode().put("access_token", access).put("refresh_token", refresh)
                .put("expires_in", TOKEN_SECONDS).put("epark_access_token", member.signInAccessToken));
    }

    private Member member(String accessToken) {
        Member member = accessToken == null ? null : tokens.get(accessToken);
        if (member == null || System.currentTimeMillis() >= expiries.get(accessToken)) {
            throw error(401, 4010, "invalid_token", "the access token is not valid");
        }
        return member;
    }

    private Reply error(int status, int code, String error, String message) {
        try {
            return new Reply(status, json.writeValueAsString(json.createObjectNode().put("code", code)
                    .put("error", error).put("message", message)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(HttpExchange ex, ObjectNode body) throws IOException {
        Http.send(ex, 200, json.writeValueAsString(body), Http.JSON);
    }

    private static String fileUrl(HttpExchange ex, String id) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + PATH + "files/" + id;
    }

    /** The master file of that name, or null. */
    private static byte[] master(String file) throws IOException {
        if (file == null || !file.matches("[\\w.]+")) {
            return null;
        }
        try (InputStream in = PartnerService.class.getResourceAsStream(file)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = BOUNDARY.matcher(type == null ? "" : type);
        if (!m.find()) {
            throw error(400, 4000, "invalid_request", "a multipart body is needed");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.UTF_8);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < body.length && body[pos + delimiter.length] != '-') {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), pos);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd);
            if (end < 0) {
                throw error(400, 4000, "invalid_request", "the multipart body is cut short");
            }
            Matcher name = NAME.matcher(new String(body, pos, headEnd - pos, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
