// Stand-in for the game's token server, which can't be had here: a small HTTP server on loopback that
// checks a UC sid and answers with the player's account, derived from the sid.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TokenServer {
    public static final String PATH = "/api/work/androiduc/token/";

    /** Starts the server on a free loopback port and gives the address that the sid is put after. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            String token = "";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("token=")) {
                    token = pair.substring("token=".length());
                }
            }
            int accountId = token.hashCode() & 0x7fffffff;
            String body = token.isEmpty() ? "{\"code\":1,\"content\":\"empty token\"}"
                    : "{\"code\":0,\"content\":{\"accountId\":" + accountId + ",\"nickName\":\"player" + accountId + "\"}}";
            System.out.println("TokenServer " + exchange.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?token=";
    }
}
