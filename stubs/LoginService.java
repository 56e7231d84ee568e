// Stand-in for the login web service (UserLoginService.svc/ulogin), which cannot be reached here.
// Start it from the project root: java stubs/LoginService.java [port]   (default 8080)
// The app reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
// Accounts come from stubs/accounts.csv: id,password,role,name,xo
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginService {

    public static HttpServer start(int port) throws IOException {
        List<String> accounts = Files.readAllLines(Paths.get("stubs", "accounts.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/UserLoginService.svc/ulogin", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String json = reply("NULL", "Invalid ID or Password", "NULL", "NULL");
            for (String line : accounts) {
                String[] a = line.split(",", 5);
                if (a.length == 5 && a[0].equals(query.get("id")) && a[1].equals(query.get("password"))) {
                    json = reply(a[2], "Login Successful", a[3], a[4]);
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String reply(String role, String status, String uname, String xo) {
        return "{\"ROLE\":\"" + role + "\",\"Status_Message\":\"" + status
                + "\",\"UNAME\":\"" + uname + "\",\"XO\":\"" + xo + "\"}";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Login service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
