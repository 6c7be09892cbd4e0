package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in server for the web services that the app and its libraries call (they can't be had
 * here). Plain Java on the JDK's HTTP server, listening on localhost; each service's endpoints
 * live in their own class and keep their data in memory. The app's service URLs point here
 * (see README, "Settings").
 *
 * Manual run (port 18080): mvn -B -q compile exec:java -Dexec.mainClass=standin.StandInServer
 */
public final class StandInServer {

    /** The port that the app's settings name. */
    public static final int DEFAULT_PORT = 18080;

    /**
     * The running server is kept in the system properties, so that every class loader of a
     * test run (Robolectric loads this class once per sandbox) sees the same one.
     */
    private static final String RUNNING = "standin.server.running";

    private StandInServer() {
    }

    /** Starts the server once on the given port and returns it; later calls return the same one. */
    public static synchronized HttpServer start(int port) throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof HttpServer) {
            return (HttpServer) running;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        register(server);
        server.start();
        System.getProperties().put(RUNNING, server);
        return server;
    }

    /** Stops the server, as when the service is unreachable. */
    public static synchronized void stop() {
        Object running = System.getProperties().remove(RUNNING);
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
    }

    private static void register(HttpServer server) {
        // Each service adds its contexts here.
        HealthDataService.register(server);
        KiiCloudService.register(server);
        PhotoColleService.register(server);
        SignInService.register(server);
        PartnerService.register(server);
        AreaService.register(server);
        HeaderContentService.register(server);
        WmMemberService.register(server);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in server on http://localhost:" + port + "/");
    }
}
