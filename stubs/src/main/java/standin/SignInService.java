package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.Http.Reply;

import static standin.Http.HTML;
import static standin.Http.JSON;
import static standin.Http.empty;
import static standin.Http.form;
import static standin.Http.parse;
import static standin.Http.send;

/**
 * Stand-in for the web sign-in service (OAuth) that the app signs in to before a backup; the real
 * service can't be had. It lives under /signin/ of the stand-in server, keeps its accounts and
 * tokens in memory, and issues and checks its own tokens.
 *
 * authorize: GET shows the sign-in form (eparkRegistration, the form the app's page script
 * submits); POST (auth_login[username], auth_login[password], redirect_uri, and on the first
 * sign-in the profile fields of PROFILE) signs in, making the account on first use (a member that
 * the membership service registered is an account already), and redirects to redirect_uri with a
 * one-time code; a wrong password shows the form again. token: grant_type
 * authorization_code (code, redirect_uri) or refresh_token (refresh_token) gives {access_token,
 * refresh_token, expires_in}; an access token lasts TOKEN_SECONDS, a refresh token
 * REFRESH_SECONDS. me: the account of the Bearer token, {me:{id, username, profile fields}}, a
 * field that the account has no value for being empty.
 * relate (POST, Bearer, client_id, group_id): relates the client to the token's account;
 * result "OK" when group_id is that account's id.
 */
public final class SignInService implements HttpHandler {

    static final String PATH = "/signin/";
    static final long TOKEN_SECONDS = 3600;
    static final long REFRESH_SECONDS = 30L * 24 * 3600;
    static final long CODE_SECONDS = 600;
    static final String[] PROFILE = {"name", "kanji_first_name", "kanji_last_name", "kana_first_name",
            "kana_last_name", "sex", "zip_code", "prefecture", "address", "other_address", "tel", "nick_name",
            "date_of_birth", "email"};

    /** The registered service, for the partner service's token check. */
    private static SignInService current;

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> tokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private int sequence;

    public static void register(HttpServer server) {
        current = new SignInService();
        server.createContext(PATH, current);
    }

    static final class Account {
        int id;
        String username;
        String password;
        final Map<String, String> profile = new LinkedHashMap<>();
        final Set<String> related = new HashSet<>();
    }

    private static final class Grant {
        Account account;
        String redirectUri;
        long expiresAt;

        Grant(Account account, String redirectUri, long seconds) {
            this.account = account;
            this.redirectUri = redirectUri;
            this.expiresAt = System.currentTimeMillis() + seconds * 1000;
        }

        boolean live() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    /** The account whose live access token this is, or null. */
    static Account accountOf(String accessToken) {
        SignInService service = current;
        synchronized (service) {
            Grant grant = accessToken == null ? null : service.tokens.get(accessToken);
            return grant != null && grant.live() ? grant.account : null;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            String method = ex.getRequestMethod();
            if (path.equals("authorize") && method.equals("GET")) {
                send(ex, 200, loginPage(parse(ex.getRequestURI().getRawQuery()).get("redirect_uri"), ""), HTML);
            } else if (path.equals("authorize") && method.equals("POST")) {
                authorize(ex, form(ex));
            } else if (path.equals("token") && method.equals("POST")) {
                token(ex, form(ex));
            } else if (path.equals("me") && method.equals("GET")) {
                Account account = account(ex);
                ObjectNode me = json.createObjectNode().put("id", account.id).put("username", account.username);
                for (String field : PROFILE) {
                    me.put(field, account.profile.getOrDefault(field, ""));
                }
                send(ex, 200, json.writeValueAsString(json.createObjectNode().set("me", me)), JSON);
            } else if (path.equals("relate") && method.equals("POST")) {
                Account account = account(ex);
                Map<String, String> form = form(ex);
                boolean own = String.valueOf(account.id).equals(form.get("group_id")) && !empty(form.get("client_id"));
                if (own) {
                    account.related.add(form.get("client_id"));
                }
                send(ex, 200, json.writeValueAsString(json.createObjectNode().put("result", own ? "OK" : "NG")), JSON);
            } else {
                throw new Reply(404, "{\"error\":\"not_found\"}");
            }
        } catch (Reply r) {
            send(ex, r.status, r.body, JSON);
        } catch (RuntimeException | IOException e) {
            send(ex, 500, json.writeValueAsString(json.createObjectNode().put("error", String.valueOf(e))), JSON);
        } finally {
            ex.close();
        }
    }

    private void authorize(HttpExchange ex, Map<String, String> form) throws IOException {
        String username = form.get("auth_login[username]");
        String password = form.get("auth_login[password]");
        String redirectUri = form.get("redirect_uri");
        if (empty(username) || empty(password) || empty(redirectUri)) {
            throw new Reply(400, "{\"error\":\"invalid_request\"}");
        }
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account();
            account.id = ++sequence;
            account.username = username;
            account.password = password;
            for (String field : PROFILE) {
                if (form.containsKey(field)) {
                    account.profile.put(field, form.get(field));
                }
            }
            accounts.put(username, account);
        } else if (!account.password.equals(password)) {
            send(ex, 200, loginPage(redirectUri, "<p>ログインIDまたはパスワードが違います。</p>"), HTML);
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new Grant(account, redirectUri, CODE_SECONDS));
        ex.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code);
        send(ex, 302, (byte[]) null, null);
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String grantType = String.valueOf(form.get("grant_type"));
        Grant grant;
        String refresh;
        if (grantType.equals("authorization_code")) {
            grant = form.get("code") == null ? null : codes.remove(form.get("code"));
            if (grant != null && form.get("redirect_uri") != null && !form.get("redirect_uri").equals(grant.redirectUri)) {
                grant = null;
            }
            refresh = UUID.randomUUID().toString();
            if (grant != null) {
                refreshTokens.put(refresh, new Grant(grant.account, null, REFRESH_SECONDS));
            }
        } else if (grantType.equals("refresh_token")) {
            refresh = form.get("refresh_token");
            grant = refresh == null ? null : refreshTokens.get(refresh);
        } else {
            throw new Reply(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        if (grant == null || !grant.live()) {
            throw new Reply(400, "{\"error\":\"invalid_grant\"}");
        }
        String access = UUID.randomUUID().toString();
        tokens.put(access, new Grant(grant.account, null, TOKEN_SECONDS));
        send(ex, 200, json.writeValueAsString(json.createObjectNode().put("access_token", access)
                .put("refresh_token", refresh).put("expires_in", TOKEN_SECONDS)), JSON);
    }

    private Account account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Grant grant = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (grant == null || !grant.live()) {
            throw new Reply(401, "{\"error\":\"invalid_token\"}");
        }
        return grant.account;
    }

    /** A member registered by the membership service: an account that signs in with its password. */
    static void enroll(String username, String password, Map<String, String> profile) {
        synchronized (current) {
            Account account = new Account();
            account.id = ++current.sequence;
            account.username = username;
            account.password = password;
            account.profile.putAll(profile);
            current.accounts.put(username, account);
        }
    }

    private static String loginPage(String redirectUri, String error) {
        StringBuilder page = new StringBuilder("<html><body>").append(error)
                .append("<form id=\"eparkRegistration\" method=\"post\" action=\"authorize\">");
        page.append("<input type=\"hidden\" name=\"redirect_uri\" value=\"")
                .append(String.valueOf(redirectUri).replace("\"", "&quot;")).append("\"/>");
        page.append("<input name=\"auth_login[username]\"/><input type=\"password\" name=\"auth_login[password]\"/>");
        return page.append("<input type=\"submit\"/></form></body></html>").toString();
    }
}
