// Stand-in for the app's three servers (the ad list, the trending apps and the download counter),
// which can't be had here: a small working replacement on the JDK's HttpServer, on 127.0.0.1.
// The two lists are the JSON arrays in the files it is given, answered as {"success":1,"data":[...]};
// the counter counts per packagename, taken from the query or a form body.
// Run: java -cp target/classes adserver.AdServer PORT stubs/adserver/ads.json stubs/adserver/trending.json
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    /** Downloads counted so far, per package name. */
    public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdServer(int port, Path adsFile, Path trendingFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/prank_adservice/getalladsnew.php", exchange -> answerList(exchange, adsFile));
        server.createContext("/trending_data/service/trending_app.php", exchange -> answerList(exchange, trendingFile));
        server.createContext("/prank_adservice/updatedownloadcount.php", this::countDownload);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerList(HttpExchange exchange, Path file) throws IOException {
        exchange.getRequestBody().readAllBytes();
        answer(exchange, "{\"success\":1,\"data\":" + Files.readString(file) + "}");
    }

    private void countDownload(HttpExchange exchange) throws IOException {
        String packageName = param(exchange, "packagename");
        if (packageName == null || packageName.isEmpty()) {
            answer(exchange, "{\"success\":0}");
            return;
        }
        int count = downloadCounts.merge(packageName, 1, Integer::sum);
        answer(exchange, "{\"success\":1,\"count\":" + count + "}");
    }

    /** A parameter from the query, else from a form body. */
    private static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[]{query, body}) {
            if (form == null) continue;
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
    }
}
