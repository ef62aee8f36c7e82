// A stand-in for the app's server, which cannot be had: a small HTTP server on this machine that
// answers the app's paths under /garverel/ (see Api), takes the two multipart uploads, serves the
// seed's images (/img/…) and uploaded files (/upload/…) and the contract page, and holds a stand-in
// SMS gateway (lastCode) and the owner's wallet top-up (topUp) for tests. Each start is fresh from
// stubs/server/seed.json (read from the working directory).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GarverelServer {
    public final State state;
    final Api api;
    final HttpServer http;
    final Path uploads;
    int uploadSeq;

    GarverelServer(String imghost) throws IOException {
        state = State.load("stubs/server/seed.json");
        api = new Api(state, imghost);
        uploads = Files.createTempDirectory("garverel-upload");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(imghost).getPort()), 0);
        http.createContext("/", this::handle);
    }

    /** Listens at the port of garverel.imghost_url (default http://127.0.0.1:18080); the API is under /garverel/. */
    public static GarverelServer start() {
        try {
            GarverelServer s = new GarverelServer(System.getProperty("garverel.imghost_url", "http://127.0.0.1:18080"));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest SMS code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        return state.codes.get(phone);
    }

    /** Fills a wallet (a top-up bill, type 0); only the server's owner can do this. */
    public synchronized void topUp(String phone, double amount) {
        state.topUp(state.user(phone), amount);
    }

    public synchronized State.User user(String phone) {
        return state.user(phone);
    }

    public static void main(String[] args) {
        start();
        System.out.println("服务已启动: " + System.getProperty("garverel.imghost_url", "http://127.0.0.1:18080") + "/garverel/");
    }

    synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                file(x, Paths.get("stubs/server/img"), path);
            } else if (path.startsWith("/upload/")) {
                file(x, uploads, path);
            } else if (path.equals("/garverel/article/selectOrderContract")) {
                String query = x.getRequestURI().getQuery();
                int orderId = 0;
                for (String p : (query == null ? "" : query).split("&"))
                    if (p.startsWith("orderId=")) orderId = Integer.parseInt(p.substring(8));
                send(x, 200, "text/html; charset=utf-8", api.contract(orderId).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/garverel/")) {
                byte[] body = read(x.getRequestBody());
                String type = x.getRequestHeaders().getFirst("Content-Type");
                JsonObject q = type != null && type.startsWith("multipart/") ? multipart(body, type)
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = api.call(path.substring("/garverel/".length()), q);
                if (answer == null) send(x, 404, "text/plain", "no such path".getBytes());
                else send(x, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 404, "text/plain", "no such path".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    /** The parts of a multipart body: text parts as they are, file parts stored, as their "/upload/…" path. */
    JsonObject multipart(byte[] body, String type) throws IOException {
        JsonObject q = new JsonObject();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), name = attr(headers, "name"), file = attr(headers, "filename");
            byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) {
                q.addProperty(name, new String(data, StandardCharsets.UTF_8));
            } else {
                String stored = ++uploadSeq + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
                Files.write(uploads.resolve(stored), data);
                q.addProperty(name, "/upload/" + stored);
            }
        }
        return q;
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    void file(HttpExchange x, Path dir, String path) throws IOException {
        Path f = dir.resolve(Paths.get(path).getFileName().toString());
        String name = f.toString().toLowerCase();
        if (!Files.isRegularFile(f)) send(x, 404, "text/plain", "no such file".getBytes());
        else send(x, 200, name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
