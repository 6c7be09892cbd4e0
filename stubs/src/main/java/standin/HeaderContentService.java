package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Stand-in for the partner service's header content, the information items and banners of the
 * app's main screen (the app's partner_api_url); the real service can't be had. It lives under
 * /partner/ (information, banners) of the stand-in server, beside PartnerService, and answers from
 * the data file standin/header.json: GET information or banners with a signed-in user's
 * access_token, or with the app's key (the file's "key"), gives {items:[...]}, each banner's image
 * as a URL of this server; GET banners/{name} gives that image, the PNG file standin/{name}.
 * Without a token and with another key: 400 {code 4000}.
 */
public final class HeaderContentService implements HttpHandler {

    static final String PATH = PartnerService.PATH;
    static final String DATA = "/standin/";

    private final ObjectMapper json = new ObjectMapper();
    private final JsonNode data;

    HeaderContentService(JsonNode data) {
        this.data = data;
    }

    public static void register(HttpServer server) {
        HeaderContentService service;
        try (InputStream in = HeaderContentService.class.getResourceAsStream(DATA + "header.json")) {
            service = new HeaderContentService(new ObjectMapper().readTree(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(PATH + "information", service);
        server.createContext(PATH + "banners", service);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> query = Http.parse(ex.getRequestURI().getRawQuery());
            if (!ex.getRequestMethod().equals("GET")) {
                error(ex, 404, 4040, "no such endpoint");
            } else if (path.equals("information") || path.equals("banners")) {
                if (Http.empty(query.get("access_token"))
                        && !data.path("key").asText().equals(query.get("key"))) {
                    error(ex, 400, 4000, "an access token or the app's key is needed");
                    return;
                }
                ArrayNode items = data.path(path).deepCopy();
                for (JsonNode item : items) {
                    if (item.has("image")) {
                        ((ObjectNode) item).put("image", "http://" + ex.getRequestHeaders().getFirst("Host") + PATH
                                + item.get("image").asText());
                    }
                }
                ObjectNode body = json.createObjectNode();
                body.set("items", items);
                Http.send(ex, 200, json.writeValueAsString(body), Http.JSON);
            } else if (path.matches("banners/[\\w-]+\\.png")) {
                try (InputStream in = getClass().getResourceAsStream(DATA + path.substring(8))) {
                    if (in == null) {
                        error(ex, 404, 4040, "no such image");
                    } else {
                        Http.send(ex, 200, in.readAllBytes(), "image/png");
                    }
                }
            } else {
                error(ex, 404, 4040, "no such endpoint");
            }
        } finally {
            ex.close();
        }
    }

    private void error(HttpExchange ex, int status, int code, String message) throws IOException {
        Http.send(ex, status, json.writeValueAsString(json.createObjectNode().put("code", code)
                .put("error", status == 404 ? "not_found" : "invalid_request").put("message", message)), Http.JSON);
    }
}
