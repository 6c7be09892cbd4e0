package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the membership service (WM) that the app's registration wizard and registration
 * page talk to; the real service can't be had. It lives under /wm/ of the stand-in server and keeps
 * the members it registered in memory.
 *
 * regist (GET): the registration page, a plain form that posts to members. members (POST, form
 * fields of FIELDS): registers a member, {result:0, member_id}; a missing field is refused with 400
 * and a login id or mail address already registered with 409, {code, error, message}. A registered
 * member signs in to the sign-in service with its login id and password. With the
 * form field page (as the registration page sends it) the answer is a short HTML page instead.
 */
public final class WmMemberService implements HttpHandler {

    static final String PATH = "/wm/";
    static final String[] FIELDS = {"login_id", "password", "mail_address", "nickname", "birthday", "prefecture",
            "height", "sex", "receive_mail"};
    static final String[] LABELS = {"ログインID", "パスワード", "メールアドレス", "ニックネーム", "生年月日",
            "お住まいの地域", "身長", "性別", "お知らせメール"};

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();

    public static void register(HttpServer server) {
        server.createContext(PATH, new WmMemberService());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            String method = ex.getRequestMethod();
            if (path.equals("regist") && method.equals("GET")) {
                Http.send(ex, 200, registrationPage(), Http.HTML);
            } else if (path.equals("members") && method.equals("POST")) {
                Map<String, String> form = Http.form(ex);
                ObjectNode answer = json.createObjectNode();
                int status = registerMember(form, answer);
                if (form.containsKey("page")) {
                    String text = status == 200 ? "会員登録が完了しました（会員番号 " + answer.get("member_id") + "）"
                            : answer.get("message").asText();
                    Http.send(ex, status, "<html><body><p>" + escape(text) + "</p></body></html>", Http.HTML);
                } else {
                    Http.send(ex, status, json.writeValueAsString(answer), Http.JSON);
                }
            } else {
                Http.send(ex, 404, "{\"error\":\"not_found\"}", Http.JSON);
            }
        } finally {
            ex.close();
        }
    }

    /** Registers the member of the form into answer; the HTTP status. */
    private int registerMember(Map<String, String> form, ObjectNode answer) {
        for (int i = 0; i < FIELDS.length; i++) {
            String value = form.get(FIELDS[i]);
            if (value == null || value.trim().isEmpty()) {
                return refuse(answer, 400, "invalid_request", LABELS[i] + "を入力してください");
            }
        }
        String mail = form.get("mail_address");
        if (members.containsKey(form.get("login_id"))) {
            return refuse(answer, 409, "login_id_taken", "このログインIDはすでに登録されています");
        }
        for (Map<String, String> member : members.values()) {
            if (mail.equalsIgnoreCase(member.get("mail_address"))) {
                return refuse(answer, 409, "mail_address_taken", "このメールアドレスはすでに登録されています");
            }
        }
        Map<String, String> member = new HashMap<>();
        for (String field : FIELDS) {
            member.put(field, form.get(field).trim());
        }
        member.put("member_id", String.valueOf(members.size() + 1));
        members.put(member.get("login_id"), member);
        SignInService.enroll(member.get("login_id"), member.get("password"), Map.of("nick_name", member.get("nickname"),
                "email", mail, "date_of_birth", member.get("birthday"), "sex", member.get("sex")));
        answer.put("result", 0).put("member_id", members.size());
        return 200;
    }

    private static int refuse(ObjectNode answer, int status, String error, String message) {
        answer.put("code", status).put("error", error).put("message", message);
        return status;
    }

    private static String registrationPage() {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"/></head><body><h1>WM会員登録</h1>")
                .append("<form method=\"post\" action=\"members\"><input type=\"hidden\" name=\"page\" value=\"1\"/>");
        for (int i = 0; i < FIELDS.length; i++) {
            page.append("<p><label>").append(LABELS[i]).append("<br/><input name=\"").append(FIELDS[i])
                    .append(FIELDS[i].equals("password") ? "\" type=\"password\"" : "\"").append("/></label></p>");
        }
        return page.append("<p><input type=\"submit\" value=\"登録する\"/></p></form></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
