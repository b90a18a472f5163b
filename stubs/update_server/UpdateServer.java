// Stands in for the update server that LauncherActivity asks for the minimum app version
// (/videocompressorupdate.php). It answers that path with {"data":{"minversion":..,"title":..,
// "message":..}} built from the minVersion given to the constructor.
package update_server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    private final HttpServer server;

    /**
     * Port 0 picks any free port; getPort() tells which one.
     */
    public UpdateServer(int port, int minVersion) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        byte[] body = ("{\"data\":{\"minversion\":" + minVersion
                + ",\"title\":\"New version available\""
                + ",\"message\":\"Please update the app to keep using it.\"}}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/videocompressorupdate.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }
}
