package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Http.Reply;

import static standin.Http.JSON;
import static standin.Http.noContent;
import static standin.Http.empty;
import static standin.Http.form;
import static standin.Http.send;

/**
 * Stand-in for the PhotoColle photo service that the SDK's PhotoColle uploader calls; the real
 * service can't be had. It lives under /photocolle/ of the stand-in server and keeps everything
 * in memory.
 *
 * Sign-in: POST oauth/authorize (form client_id, login: the account, made on first use) gives an
 * authorization code and tokens, as the service's sign-in screen hands them to the app; POST
 * oauth/token (grant_type=refresh_token) renews them. Uploads to
 * app/dcm_slb/api/0.8/Generic2/uploads: start with the item's metadata (jpeg or video, its size)
 * and the content MD5 (x-kii-client-hash), send chunks by content-range "bytes=a-b/total" with
 * if-match of that hash, commit when all bytes are there and match the hash: the item is then the
 * account's. An account holds at most QUOTA bytes (420 beyond). A token the service didn't give
 * is answered 400 "Cant get valid address from access token.".
 */
public final class PhotoColleService implements HttpHandler {

    static final String PATH = "/photocolle/";
    static final String UPLOADS = "app/dcm_slb/api/0.8/Generic2/uploads";
    static final long QUOTA = 1L << 30;
    static final long TOKEN_SECONDS = 3600;
    private static final Set<String> TYPES = Set.of("image/jpeg", "image/pjpeg", "video/3gpp", "video/avi",
            "video/quicktime", "video/mp4", "video/vnd.mts", "video/mpeg");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)/(\\d+)");

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    public static void register(HttpServer server) {
        server.createContext(PATH, new PhotoColleService());
    }

    private static final class Account {
        final Map<String, byte[]> items = new LinkedHashMap<>();
        long used;
    }

    private static final class Token {
        Account account;
        String clientId;
        long expiresAt;
    }

    private static final class Upload {
        Account account;
        long size;
        String hash;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            String method = ex.getRequestMethod();
            if (path.equals("oauth/authorize") && method.equals("POST")) {
                Map<String, String> form = form(ex);
                String login = form.get("login");
                if (empty(form.get("client_id")) || empty(login)) throw new Reply(400, "invalid_request");
                tokens(ex, accounts.computeIfAbsent(login, k -> new Account()), form.get("client_id"));
            } else if (path.equals("oauth/token") && method.equals("POST")) {
                Map<String, String> form = form(ex);
                Token old = refreshTokens.get(form.get("refresh_token"));
                if (!"refresh_token".equals(form.get("grant_type")) || old == null
                        || !old.clientId.equals(form.get("client_id"))) {
                    throw new Reply(400, "invalid_grant");
                }
                refreshTokens.remove(form.get("refresh_token"));
                tokens(ex, old.account, old.clientId);
            } else if (path.startsWith(UPLOADS)) {
                upload(ex, path.substring(UPLOADS.length()).split("/"));
            } else {
                throw new Reply(404, "Not Found");
            }
        } catch (Reply r) {
            send(ex, r.status, r.body, "text/plain; charset=UTF-8");
        } catch (RuntimeException | IOException e) {
            send(ex, 500, String.valueOf(e), "text/plain; charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private void tokens(HttpExchange ex, Account account, String clientId) throws IOException {
        Token token = new Token();
        token.account = account;
        token.clientId = clientId;
        token.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, token);
        refreshTokens.put(refresh, token);
        send(ex, 200, json.writeValueAsString(json.createObjectNode().put("code", UUID.randomUUID().toString())
                .put("access_token", access).put("refresh_token", refresh).put("expires_in", TOKEN_SECONDS)), JSON);
    }

    /** segments: "" then nothing (start), the upload id and "data", or id, "status", "committed". */
    private void upload(HttpExchange ex, String[] segments) throws IOException {
        Account account = account(ex);
        if (ex.getRequestHeaders().getFirst("x-kii-appid") == null
                || ex.getRequestHeaders().getFirst("x-kii-appkey") == null) {
            throw new Reply(400, "Missing application credentials.");
        }
        String method = ex.getRequestMethod();
        if (segments.length <= 1 && method.equals("POST")) {
            JsonNode meta = json.readTree(ex.getRequestBody().readAllBytes());
            String hash = ex.getRequestHeaders().getFirst("x-kii-client-hash");
            if (meta == null || !TYPES.contains(meta.path("MimeType").asText()) || empty(hash)
                    || !meta.path("Size").asText().matches("\\d+") || empty(meta.path("Title").asText())
                    || empty(meta.path("UniqueKey").asText())) {
                throw new Reply(400, "Invalid metadata.");
            }
            Upload upload = new Upload();
            upload.account = account;
            upload.size = Long.parseLong(meta.path("Size").asText());
            upload.hash = hash;
            String id = UUID.randomUUID().toString();
            uploads.put(id, upload);
            send(ex, 200, json.writeValueAsString(json.createObjectNode().put("uploadID", id)), JSON);
            return;
        }
        Upload upload = segments.length > 2 ? uploads.get(segments[1]) : null;
        if (upload == null || upload.account != account) throw new Reply(404, "Upload not found.");
        if (segments.length == 3 && segments[2].equals("data") && method.equals("PUT")) {
            if (!upload.hash.equals(ex.getRequestHeaders().getFirst("if-match"))) {
                throw new Reply(412, "Precondition failed.");
            }
            String range = ex.getRequestHeaders().getFirst("content-range");
            Matcher m = range == null ? null : CONTENT_RANGE.matcher(range);
            byte[] chunk = ex.getRequestBody().readAllBytes();
            if (m == null || !m.matches() || Long.parseLong(m.group(3)) != upload.size
                    || Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != chunk.length
                    || Long.parseLong(m.group(2)) >= upload.size) {
                throw new Reply(400, "Invalid content-range.");
            }
            int from = Integer.parseInt(m.group(1));
            if (from > upload.data.size()) throw new Reply(416, "Range not satisfiable.");
            byte[] kept = Arrays.copyOf(upload.data.toByteArray(), from);
            upload.data.reset();
            upload.data.write(kept);
            upload.data.write(chunk);
            noContent(ex);
        } else if (segments.length == 4 && segments[2].equals("status") && segments[3].equals("committed")
                && method.equals("POST")) {
            byte[] data = upload.data.toByteArray();
            if (data.length != upload.size || !md5(data).equals(upload.hash)) {
                throw new Reply(409, "Upload is not complete.");
            }
            if (account.used + data.length > QUOTA) throw new Reply(420, "Storage is full.");
            String id = UUID.randomUUID().toString();
            account.items.put(id, data);
            account.used += data.length;
            uploads.remove(segments[1]);
            send(ex, 201, json.writeValueAsString(json.createObjectNode().put("id", id)), JSON);
        } else {
            throw new Reply(404, "Not Found");
        }
    }

    private Account account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Token token = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (token == null || System.currentTimeMillis() >= token.expiresAt) {
            throw new Reply(400, "Cant get valid address from access token.");
        }
        return token.account;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
