package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the radio's web API, which can't be had here: a plain HTTP server on 127.0.0.1
 * that answers under any path ending in /api/v1/ from a data folder.
 * <ul>
 * <li>GET of a list or setting answers the file NAME.json (home/1 is home/1.json), 404 without one;
 * the text ${HOST} in it becomes this server's address.</li>
 * <li>POST pedidos and POST promocoes (form-encoded) append the submission to pedidos.log or
 * promocoes.log, print it, and answer {"msg": ...} naming the sender, or refusing one with no name.</li>
 * <li>GET anuncio/ID counts a view of that advert in anuncio.log.</li>
 * <li>/img/FILE serves the image data/img/FILE.</li>
 * </ul>
 * Run: java stubs/server/api/ApiServer.java DATA_FOLDER [PORT]
 */
public class ApiServer {

    private static final String API = "/api/v1/";

    private final File data;
    private final HttpServer server;

    public ApiServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in on " + api.address() + API);
    }

    /** This server's address, such as http://127.0.0.1:8080 */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int api = path.indexOf(API);
        if (path.contains("..")) {
            answer(exchange, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("/img/")) {
            File image = new File(data, path.substring(1));
            String type = "image/" + (path.endsWith(".png") ? "png" : "jpeg");
            answer(exchange, image.isFile() ? 200 : 404, type, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
        } else if (api < 0) {
            answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            String endpoint = path.substring(api + API.length()).replaceAll("/+$", "");
            if (exchange.getRequestMethod().equals("POST") && (endpoint.equals("pedidos") || endpoint.equals("promocoes"))) {
                submit(exchange, endpoint);
            } else if (endpoint.startsWith("anuncio/")) {
                String id = endpoint.substring("anuncio/".length());
                int views = keep("anuncio", "view " + id);
                json(exchange, 200, "{\"id\": " + quote(id) + ", \"views\": " + views + "}");
            } else {
                File file = new File(data, endpoint + ".json");
                if (file.isFile()) {
                    json(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${HOST}", address()));
                } else {
                    json(exchange, 404, "{\"error\": \"not found\"}");
                }
            }
        }
    }

    private void submit(HttpExchange exchange, String endpoint) throws IOException {
        Map<String, String> form = form(read(exchange.getRequestBody()));
        keep(endpoint, form.toString());
        String name = form.getOrDefault("name", "").trim();
        String msg;
        if (name.isEmpty()) {
            msg = "Não foi possível enviar: o campo NOME é obrigatório.";
        } else if (endpoint.equals("pedidos")) {
            msg = "Obrigado, " + name + "! Seu pedido foi recebido.";
        } else {
            msg = "Obrigado, " + name + "! Sua participação foi registrada.";
        }
        json(exchange, 200, "{\"msg\": " + quote(msg) + "}");
    }

    /** Appends the line to NAME.log in the data folder and prints it; answers how often it stands there. */
    private synchronized int keep(String name, String line) throws IOException {
        File log = new File(data, name + ".log");
        try (FileWriter writer = new FileWriter(log, StandardCharsets.UTF_8, true)) {
            writer.write(new Date() + "\t" + line + "\n");
        }
        System.out.println(name + ": " + line);
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        return (int) lines.stream().filter(l -> l.endsWith("\t" + line)).count();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
