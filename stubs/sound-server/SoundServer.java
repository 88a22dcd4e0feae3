// Stand-in for the app's sound server: a small file server for local runs.
// Usage: java stubs/sound-server/SoundServer.java PORT DIR
// Listens on 127.0.0.1:PORT and answers GET requests with the file of DIR named by the last
// segment of the request path, for any host. The app's requests arrive in proxy form
// ("GET http://sounds.example/pray1.wav HTTP/1.1") because a run points the JVM's
// http.proxyHost/http.proxyPort at this server. Unknown names get 404; other methods
// (e.g. CONNECT for https) get 405.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SoundServer {
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java SoundServer.java PORT DIR");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dir = Paths.get(args[1]).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, dir));
        server.start();
        System.out.println("SoundServer listening on 127.0.0.1:" + server.getAddress().getPort() + ", serving " + dir);
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("GET")) {
                exchange.getResponseHeaders().set("Allow", "GET");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            Path file = dir.resolve(name);
            if (name.isEmpty() || name.equals(".") || name.equals("..") || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
