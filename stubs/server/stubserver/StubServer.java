package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: every call is a POST with a JSON body to
 * "/&lt;path&gt;", answered with JSON computed from what the {@link Store} holds in memory. Each area
 * of the app registers its own paths. Standalone: {@code main [port]} (8080 by default) on 127.0.0.1;
 * tests start it in-process on a free port with {@code start(0)}.
 */
public class StubServer {

    /** One path's handler: the request body in, the answer out. */
    public interface Handler {
        JSONObject handle(JSONObject body) throws Exception;
    }

    public final Store db = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        Accounts.register(this);
        Home.register(this);
        Tasks.register(this);
        TaskFlow.register(this);
        People.register(this);
        Org.register(this);
        Assess.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Answers one call as the HTTP side does; unknown paths get code 404. */
    public synchronized JSONObject call(String path, JSONObject body) throws Exception {
        Handler handler = handlers.get(path);
        return handler == null ? Store.fail(404, "no such path: " + path) : handler.handle(body);
    }

    public static StubServer start(int port) throws IOException {
        final StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                int status = 200;
                String answer;
                try {
                    String text = read(exchange.getRequestBody()).trim();
                    answer = server.call(path, text.isEmpty() ? new JSONObject() : new JSONObject(text)).toString();
                } catch (Exception e) {
                    status = 500;
                    answer = Store.fail(500, String.valueOf(e)).toString();
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.http.start();
        return server;
    }

    /** The base address the app's App.jiekou takes, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + server.url());
    }
}
