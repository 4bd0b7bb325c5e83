// Stand-in for Twitter's OAuth 1.0a and REST server, on loopback at a free port. It issues request
// tokens and keeps their oauth_callback, answers a token's authorization URL with a redirect to
// that callback carrying a verifier, exchanges a token and its verifier for an access token, and
// keeps each text posted to statuses/update.json with an access token it issued. Signatures are
// not checked. twitter4j is pointed at url() through its system properties.
package com.twitter.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer {
    // Read by the test's thread; the rest only by the server's.
    public final List<String> tweets = new CopyOnWriteArrayList<String>();
    private final Map<String, String> callbacks = new HashMap<String, String>();
    private final Map<String, String> verifiers = new HashMap<String, String>();
    private final Set<String> accessTokens = new HashSet<String>();
    private final HttpServer server;
    private int issued = 0;

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // One request at a time: the server's default executor is its own single thread.
    private void answer(HttpExchange exchange) throws IOException {
        // OAuth parameters come in the Authorization header, the query or the form body.
        Map<String, String> oauth = params(exchange.getRequestHeaders().getFirst("Authorization") + ","
                + exchange.getRequestURI().getRawQuery() + "&"
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String token = oauth.get("oauth_token");
        issued++;
        if (path.equals("/oauth/request_token")) {
            token = "request-" + issued;
            callbacks.put(token, oauth.get("oauth_callback"));
            verifiers.put(token, "verifier-" + issued);
            send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + issued
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize")) {
            // Redirects at once with the verifier; Twitter instead shows its sign-in and consent
            // page first.
            exchange.getResponseHeaders().set("Location",
                    callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
            send(exchange, 302, "");
        } else if (path.equals("/oauth/access_token") && verifiers.remove(token, oauth.get("oauth_verifier"))) {
            accessTokens.add(issued + "-access");
            send(exchange, 200, "oauth_token=" + issued + "-access&oauth_token_secret=secret-" + issued
                    + "&user_id=" + issued + "&screen_name=player");
        } else if (path.endsWith("/statuses/update.json") && accessTokens.contains(token)) {
            // Keeps any length; Twitter rejects a status over its character limit.
            String text = oauth.get("status");
            tweets.add(text);
            send(exchange, 200, "{\"id\":" + issued + ",\"text\":\""
                    + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        } else {
            send(exchange, 401, "");
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.replaceFirst("^OAuth ", "").split("&|,\\s*")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                map.put(keyValue[0], URLDecoder.decode(keyValue[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
