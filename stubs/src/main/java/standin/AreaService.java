package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the partner service's municipality list (the app's AreaActivity); the real service
 * can't be had. GET /partner/areas?key=..&prefecture=N answers {result:1, data:[{code, name}]} with
 * the municipalities of prefecture N from the data file standin/areas.tsv (a few per prefecture),
 * {result:0, data:[]} for a prefecture it doesn't list, and 401 for a key other than the app's id.
 */
public final class AreaService {

    /** The app's id (string api_area_id), the only key the service knows. */
    static final String APP_ID = "vcscheduler";

    private final Map<String, List<String[]>> areas = new HashMap<>();
    private final ObjectMapper json = new ObjectMapper();

    public static void register(HttpServer server) {
        AreaService service = new AreaService();
        server.createContext(PartnerService.PATH + "areas", service::handle);
    }

    AreaService() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AreaService.class.getResourceAsStream("areas.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length == 3 && !line.startsWith("#")) {
                    areas.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = Http.parse(ex.getRequestURI().getRawQuery());
            if (!APP_ID.equals(query.get("key"))) {
                Http.send(ex, 401, "{\"result\":0,\"message\":\"unknown key\"}", Http.JSON);
                return;
            }
            List<String[]> list = areas.getOrDefault(query.get("prefecture"), new ArrayList<>());
            ObjectNode body = json.createObjectNode().put("result", list.isEmpty() ? 0 : 1);
            ArrayNode data = body.putArray("data");
            for (String[] f : list) {
                data.addObject().put("code", f[1]).put("name", f[2]);
            }
            Http.send(ex, 200, json.writeValueAsString(body), Http.JSON);
        } finally {
            ex.close();
        }
    }
}
