/*
 * Stand-in for the contact server behind Api.contact, which can't be had here. See README.md.
 * Run: java stubs/contactserver/ContactServer.java PORT [FILE]. It listens on 127.0.0.1:PORT for the
 * form POSTed to /submit.php, keeps each submission that has email, wnumber and details as one line
 * of FILE (submissions.txt by default) and answers {"success":200}; a missing field gets 400.
 */
package contactserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class ContactServer {
    private static final String[] FIELDS = {"email", "wnumber", "details"};

    /** Starts the server; port 0 takes a free one, which getAddress() then tells. */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/submit.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) form.put(decode(field[0]), decode(field[1]));
            }
            int success = 200;
            StringBuilder line = new StringBuilder();
            for (String name : FIELDS) {
                String value = form.getOrDefault(name, "");
                if (value.isEmpty()) success = 400;
                line.append(name).append('=').append(escape(value)).append(name.equals("details") ? "\n" : "\t");
            }
            if (success == 200) {
                synchronized (ContactServer.class) {
                    Files.writeString(file, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
            }
            byte[] answer = ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Keeps a submission on one line: backslash, tab and line breaks are escaped. */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 1 ? args[1] : "submissions.txt");
        HttpServer server = start(Integer.parseInt(args[0]), file);
        System.out.println("Contact server stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/submit.php, keeping submissions in " + file.toAbsolutePath());
    }
}
