package otherapps;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the remote server of the other-apps list (ApiUrls.otherAppsUrl) and the images it
 * names: serves the files of one folder on localhost. GET /name answers with the file's bytes and a
 * content type by extension, anything else with 404. By default the folder is stubs/otherapps.
 *
 * By hand: java stubs/server/otherapps/OtherAppsServer.java [port [folder]]
 */
public final class OtherAppsServer {

    private OtherAppsServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File folder = new File(args.length > 1 ? args[1] : "stubs/otherapps");
        HttpServer server = start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " on http://localhost:"
                + server.getAddress().getPort() + "/");
    }

    /** Serves the folder on the loopback address; port 0 picks a free port (see getAddress()). */
    public static HttpServer start(int port, File folder) throws IOException {
        final Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = exchange.getRequestMethod().equals("GET") && file.startsWith(root)
                    && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type",
                    found ? contentType(file.toString()) : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
