/*
 * Stand-in for the videostatus.php web service that the app's video list calls; run it with
 * `java stubs/VideoStatusServer.java <folder> [port]` (port 8080 by default, on localhost).
 * POST /videostatus.php with the form field category answers {"Record":[...]}: one record for each
 * .mp4 file in <folder>/<category>, in name order, with the URL of that clip and of the image file
 * of the same base name on this server. Any other path serves that file of <folder>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoStatusServer {
    public static void main(String[] args) throws IOException {
        final File root = new File(args[0]).getCanonicalFile();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/videostatus.php")) {
                    String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                    String category = "";
                    for (String pair : form.split("&")) {
                        if (pair.startsWith("category=")) {
                            category = URLDecoder.decode(pair.substring(9), "UTF-8");
                        }
                    }
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + encode(category) + "/";
                    send(exchange, 200, "application/json", list(new File(root, category), base).getBytes("UTF-8"));
                    return;
                }
                File file = new File(root, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                }
            }
        });
        server.start();
        System.out.println("Serving " + root + " at http://localhost:" + port + "/");
    }

    /** The records of one category folder; a folder that does not exist gives none. */
    static String list(File folder, String base) throws IOException {
        String[] names = folder.list();
        StringBuilder json = new StringBuilder("{\"Record\":[");
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith(".mp4")) {
                    continue;
                }
                String image = "";
                for (String other : names) {
                    if (!other.equals(name) && other.startsWith(name.substring(0, name.length() - 3))) {
                        image = base + encode(other);
                    }
                }
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"videourl\":\"").append(base).append(encode(name))
                        .append("\",\"imageurl\":\"").append(image).append("\"}");
            }
        }
        return json.append("]}").toString();
    }

    static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
