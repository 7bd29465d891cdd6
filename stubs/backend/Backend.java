/*
 * Stand-in for the conference backend and its Matomo tracker, for runs of the app on this machine.
 * Start: java stubs/backend/Backend.java PORT [DATA_FILE]   (DATA_FILE: stubs/backend/blocks.properties)
 * The data file maps <kind>.<convention>.<blockId> to a URL, kind being livestream, vod or webex.
 * It serves those under Endpoints.API_URL, counts viewers per block on livestream_tracking
 * (POST adds one, DELETE removes one) and prints each request and what it did.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Pattern BLOCK_PATH =
            Pattern.compile("/conference/api/(livestream|vod|webex|livestream_tracking)/([^/]+)/header-auth/([^/]+)");
    private static final Properties data = new Properties();
    private static final Map<String, Integer> viewers = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 1 ? args[1] : "stubs/backend/blocks.properties"))) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/conference/api/", Backend::api);
        server.createContext("/matomo.php", Backend::matomo);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + " with " + data.size() + " entries");
    }

    private static void api(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println(method + " " + path + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
        Matcher matcher = BLOCK_PATH.matcher(path);
        if (!matcher.matches()) {
            answer(exchange, 404, "{\"error\":\"unknown path\"}");
            return;
        }
        String kind = matcher.group(1);
        String block = matcher.group(2) + "." + matcher.group(3);
        if (kind.equals("livestream_tracking")) {
            int count;
            if (method.equals("POST")) {
                count = viewers.merge(block, 1, Integer::sum);
            } else if (method.equals("DELETE")) {
                count = viewers.merge(block, 0, (old, none) -> Math.max(old - 1, 0));
            } else {
                answer(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            answer(exchange, 200, "{\"viewers\":" + count + "}");
            return;
        }
        String url = data.getProperty(kind + "." + block);
        if (!method.equals("GET") || url == null) {
            answer(exchange, 404, "{\"error\":\"no " + kind + " for " + block + "\"}");
            return;
        }
        String field = kind.equals("webex") ? "weblink" : "url";
        answer(exchange, 200, "{\"" + field + "\":\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static void matomo(HttpExchange exchange) throws IOException {
        System.out.println("Matomo event: " + exchange.getRequestURI().getQuery());
        // Every event gets 204 with no body, and nothing is recorded beyond the printed query
        // string; a parameter sent in a POST body never shows up. Real Matomo stores the visit
        // and, unless send_image=0 is passed, answers with a small image.
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        System.out.println("  -> " + status + " " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
