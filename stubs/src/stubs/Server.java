/*
 * Stand-in for the app's API server (which can't be had), written from the app's own request
 * builders and parsers. This file is the transport: HTTPS on 127.0.0.1, URL and body parsing,
 * generated media files, start/stop. The endpoints and their state live in Api.java.
 *
 * URL layout: {base}/api/v{version}/{resource}/{id}/.../{endpoint}?{query}. The endpoint is the
 * longest tail of the path that is a known Service endpoint (Api.EP); the segments before it are
 * resource/id pairs (a last lone segment is a resource with no id). Query, form and path values
 * are all looked up by name, path first. The access token travels as the access_token query
 * parameter; client credentials as "Authorization: Basic base64(client_id:client_secret)".
 *
 * TLS material beside this folder (password "changeit"), made with:
 *   keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00"
 *     -validity 14610 -dname "CN=localhost" -ext san=ip:127.0.0.1,dns:localhost
 *     -storetype PKCS12 -keystore keystore.p12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias stubs -keystore keystore.p12 -storepass changeit -rfc -file cert.pem
 *   keytool -importcert -noprompt -alias stubs -file cert.pem -storetype PKCS12
 *     -keystore truststore.p12 -storepass changeit
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public final class Server {
    private static final char[] PASS = "changeit".toCharArray();
    private final HttpsServer http;
    private final ExecutorService pool;
    private final Api api;
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    private Server(HttpsServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Server start(int port) throws Exception {
        Path dir = Path.of(System.getProperty("stubs.dir", Files.isDirectory(Path.of("stubs", "data")) ? "stubs" : "."));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubs-http");
            t.setDaemon(true);
            return t;
        });
        Server server = new Server(http, pool, new Api(dir.resolve("data"), "https://127.0.0.1:" + http.getAddress().getPort()));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    /** Mails the server would have sent (password reset, email confirmation), oldest first. */
    public List<String> outbox() {
        synchronized (api) {
            return new ArrayList<>(api.outbox);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange x) {
        int status = 500;
        try (x) {
            String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery();
            int amp = path.indexOf('&'); // a query appended with '&' to a URL that had no '?'
            if (amp >= 0) {
                query = path.substring(amp + 1) + (query == null ? "" : "&" + query);
                path = path.substring(0, amp);
            }
            byte[] in = x.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/media/")) {
                out = media(path.substring(7));
                status = out == null ? 404 : 200;
                type = path.endsWith(".png") ? "image/png" : "audio/wav";
                if (out != null) {
                    x.getResponseHeaders().set("ETag", '"' + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(out)) + '"');
                }
            } else {
                Api.Req r = new Api.Req();
                r.method = x.getRequestMethod().toUpperCase();
                parse(query, r);
                String ct = x.getRequestHeaders().getFirst("Content-Type");
                String body = new String(in, StandardCharsets.UTF_8);
                if (ct != null && ct.contains("json") && !body.isBlank()) {
                    Object j = JSONValue.parse(body);
                    r.json = j instanceof JSONObject ? (JSONObject) j : new JSONObject();
                } else {
                    parse(body, r);
                }
                String auth = x.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.startsWith("Basic ")) {
                    r.basic = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                }
                r.token = r.p("access_token");
                Api.Res res = route(path, r);
                status = res.status;
                out = (res.body instanceof String ? (String) res.body : JSONValue.toJSONString(res.body)).getBytes(StandardCharsets.UTF_8);
                if (res.body instanceof String) {
                    type = "text/plain; charset=utf-8";
                }
            }
            if (out == null) {
                out = "{\"error\":{\"message\":\"not-found\"}}".getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("[stubs] " + x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> " + status);
    }

    private Api.Res route(String path, Api.Req r) {
        if (path.equals("/confirm_email")) {
            return api.confirm(r.p("token"));
        }
        if (!path.matches("/api/v\\d+/.*")) {
            return Api.notFound();
        }
        int slash = path.indexOf('/', 5);
        int version = Integer.parseInt(path.substring(6, slash));
        List<String> seg = new ArrayList<>();
        for (String s : path.substring(slash + 1).split("/")) {
            if (!s.isEmpty()) {
                seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
        }
        int cut = seg.size();
        r.endpoint = "";
        for (int i = 0; i < seg.size(); i++) { // longest known tail is the endpoint
            String tail = String.join("/", seg.subList(i, seg.size()));
            if (Api.EP.containsKey(tail)) {
                r.endpoint = tail;
                cut = i;
                break;
            }
        }
        for (int i = 0; i < cut; i += 2) {
            r.pairs.put(seg.get(i), i + 1 < cut ? seg.get(i + 1) : null);
        }
        Integer want = r.endpoint.isEmpty()
                ? (r.pairs.isEmpty() ? null : List.of("series", "categories", "groups").contains(seg.get(0)) ? 1 : 2)
                : Api.EP.get(r.endpoint);
        return want == null || want != version ? Api.notFound() : api.handle(r);
    }

    private static void parse(String s, Api.Req r) {
        if (s == null) {
            return;
        }
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8).replace("[]", "");
            r.params.computeIfAbsent(k, z -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Placeholder media made on first request: a coloured PNG or a short WAV tone per name. */
    private byte[] media(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+\\.(png|wav)")) {
            return null;
        }
        return media.computeIfAbsent(name, n -> {
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                int h = n.hashCode();
                if (n.endsWith(".png")) {
                    BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                    var g = img.createGraphics();
                    g.setColor(new Color(h & 0xFFFFFF));
                    g.fillRect(0, 0, 64, 64);
                    g.dispose();
                    ImageIO.write(img, "png", b);
                    return b.toByteArray();
                }
                int rate = 8000, len = rate / 4;
                byte[] pcm = new byte[len];
                for (int i = 0; i < len; i++) {
                    pcm[i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * (300 + Math.abs(h % 500)) * i / rate));
                }
                java.nio.ByteBuffer w = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                w.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                        .put("data".getBytes()).putInt(len);
                b.write(w.array());
                b.write(pcm);
                return b.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
