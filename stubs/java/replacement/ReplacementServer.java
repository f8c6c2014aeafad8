/*
 * Local replacement for the remote servers the app names (they can't be reached from here):
 * one program serving every host on 127.0.0.1 ports 80, 443 (HTTPS, the self-signed
 * certificate in stubs/server.jks) and 11905, routing by host name (the remind server answers
 * over HTTPS only, as the app calls it). Its answers are computed
 * from the data files under stubs/data and from the requests; what requests change (bookings,
 * tokens, reminders, SMS codes, ...) is kept for as long as it runs.
 *
 * Start: java -cp <classes and gson> replacement.ReplacementServer <stubs folder>
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request as the handlers see it. */
    static class Request {
        String host, method, path, query, body;
        Map<String, String> form = new HashMap<>();

        JsonElement json() {
            return JsonParser.parseString(body);
        }
    }

    /** One answer: status, content type and body. */
    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(String text) {
            return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Object value) {
            return new Answer(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String text) {
            return new Answer(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer status(int status) {
            return new Answer(status, "text/plain", new byte[0]);
        }
    }

    interface Api {
        /** Returns null when the path is not this API's. */
        Answer answer(Request request) throws Exception;
    }

    /** Hosts whose API answers over HTTPS only, as the app calls them. */
    static final Set<String> HTTPS_ONLY = Set.of("remind-server.example");

    final File dataDir;
    final Map<String, Api> apiByHost = new LinkedHashMap<>();

    ReplacementServer(File stubsDir) throws Exception {
        dataDir = new File(stubsDir, "data");
        Hospital hospital = new Hospital(this);
        Content content = new Content(this, hospital);
        DrugBooking drugBooking = new DrugBooking(this);
        apiByHost.put("reg.hospital.example", hospital);
        apiByHost.put("hospital-reg.example", hospital);
        apiByHost.put("127.0.0.1", drugBooking);
        for (String host : new String[]{"memo-storage.example", "clinic-data.example", "health-news.example",
                "storage.example", "images.example", "813.mnd.gov.tw", "www.813.com.tw", "push.example",
                "push01.drugserver.example", "remind-server.example"})
            apiByHost.put(host, content);
    }

    String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    byte[] readDataBytes(String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    static LocalDate today() {
        return LocalDate.now(TAIPEI);
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty())
            return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            request.query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(bos);
            }
            request.body = bos.toString(StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                request.form = parseForm(request.body);
            Map<String, String> queryForm = parseForm(request.query);
            queryForm.forEach(request.form::putIfAbsent);
            Api api = exchange instanceof HttpsExchange || !HTTPS_ONLY.contains(request.host) ? apiByHost.get(request.host) : null;
            answer = api == null ? null : api.answer(request);
            if (answer == null)
                answer = Answer.status(404);
            System.out.println(request.method + " " + request.host + request.path + " -> " + answer.status);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer.body);
        }
    }

    void start(File stubsDir) throws Exception {
        for (int port : new int[]{80, 11905}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream is = new FileInputStream(new File(stubsDir, "server.jks"))) {
            keyStore.load(is, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("Replacement servers ready on 127.0.0.1 ports 80, 443 and 11905");
    }

    public static void main(String[] args) throws Exception {
        File stubsDir = new File(args.length > 0 ? args[0] : "stubs");
        new ReplacementServer(stubsDir).start(stubsDir);
    }
}
