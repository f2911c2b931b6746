/*
 * Stand-in for the app's API server (which can't be had), written from the app's own request
 * builders and parsers. This file is the transport: HTTPS on 127.0.0.1, URL and body parsing,
 * placeholder media, start/stop; the endpoints and their state are in Api.java.
 *
 * URL: {base}/api/v{version}/{resource}/{id}/.../{endpoint}?{query}. The endpoint is the longest
 * tail of the path found in Api.SERVICES, and the version must be that Service's; the segments
 * before it are resource/id pairs (a last lone segment is a resource with no id). Path, query and
 * form values are looked up by name, path first. The access token is the access_token query
 * parameter; client credentials come as "Authorization: Basic base64(client_id:client_secret)".
 * {base}/media/{name}.png|.wav serves placeholders with an MD5 ETag; {base}/confirm_email?token=
 * is the mailed confirmation link. {base}/t/{url-safe base64 of an image address}/{name}_{W}x{H}U.png
 * stands in for the image transcoding host that the app's AppUtils.transcodeImageUrl points images
 * at (transcodeN.images.example): it decodes the original address and serves that media, unscaled.
 *
 * TLS files in stubs/ (password "changeit"; data/ and keystore.p12 are looked up in ./stubs, else
 * in ., or in -Dstubs.dir), made with:
 *   keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00"
 *     -validity 14610 -dname "CN=localhost" -ext san=ip:127.0.0.1,dns:localhost
 *     -storetype PKCS12 -keystore keystore.p12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias stubs -keystore keystore.p12 -storepass changeit -rfc -file cert.pem
 *   keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE
 *     -importcert -noprompt -alias stubs -file cert.pem -storetype PKCS12 -keystore truststore.p12
 *     -storepass changeit
 * The truststore has no MAC, so it loads with or without -Djavax.net.ssl.trustStorePassword.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public final class Server {
  private static final char[] PASS = "changeit".toCharArray();
  private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwmvAIAALkAb2JlVB1AAAAAElFTkSuQmCC");
  private static final byte[] WAV = wav();
  private final HttpsServer http;
  private final ExecutorService pool;
  private final Api api;
  private Path data;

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
    server.data = dir.resolve("data");
    http.createContext("/", server::handle);
    http.setExecutor(pool);
    http.start();
    return server;
  }

  public int port() { return http.getAddress().getPort(); }

  public String baseUrl() { return "https://127.0.0.1:" + port(); }

  /** Mails the server would have sent (password reset token, email confirmation link), oldest first. */
  public List<String> outbox() {
    synchronized (api) {
      return new ArrayList<>(api.outbox);
    }
  }

  /** Dictionary feedback received so far. */
  public List<JSONObject> feedback() {
    synchronized (api) {
      return new ArrayList<>(api.feedback);
    }
  }

  /** Leaves the trial account of this login (name or email) [sessions] trial sessions, as its study uploads count them down. */
  public void setTrialSessions(String login, int sessions) {
    synchronized (api) {
      api.find(login).trial = sessions;
    }
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  public static void main(String[] args) throws Exception {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    Thread.currentThread().join();
  }

  private static byte[] wav() { // 0.2 s of a quiet 440 Hz tone, 8 kHz 8-bit mono
    int rate = 8000, len = 1600;
    ByteBuffer w = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
    w.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(len);
    for (int i = 0; i < len; i++) w.put((byte) (128 + 30 * Math.sin(2 * Math.PI * 440 * i / rate)));
    return w.array();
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
      byte[] in = x.getRequestBody().readAllBytes(), out;
      if (path.matches("/t/[\\w-]+/[\\w.-]+")) path = URI.create(new String(Base64.getUrlDecoder().decode(path.split("/")[2]), StandardCharsets.UTF_8)).getRawPath();
      String type = "application/json; charset=utf-8";
      if (path.matches("/media/[\\w.-]+\\.(png|wav)")) {
        out = path.endsWith(".png") ? PNG : WAV;
        status = 200;
        type = path.endsWith(".png") ? "image/png" : "audio/wav";
        x.getResponseHeaders().set("ETag", '"' + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(out)) + '"');
      } else if (path.matches("/assets/kanji/[0-9a-f]{5}\\.svg") && Files.isRegularFile(data.resolve("kanji").resolve(path.substring(14)))) {
        out = Files.readAllBytes(data.resolve("kanji").resolve(path.substring(14))); // stroke drawings, by code point
        status = 200;
        type = "image/svg+xml";
      } else {
        Api.Req r = new Api.Req();
        r.method = x.getRequestMethod().toUpperCase();
        parse(query, r);
        String ct = x.getRequestHeaders().getFirst("Content-Type"), body = new String(in, StandardCharsets.UTF_8);
        if (ct != null && ct.contains("json")) r.json = JSONValue.parse(body) instanceof JSONObject j ? j : null;
        else parse(body, r);
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) r.basic = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        r.token = r.p("access_token");
        Api.Res res = route(path, r);
        status = res.status();
        out = JSONValue.toJSONString(res.body()).getBytes(StandardCharsets.UTF_8);
      }
      x.getResponseHeaders().set("Content-Type", type);
      x.sendResponseHeaders(status, out.length);
      x.getResponseBody().write(out);
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("[stubs] " + x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> " + status);
  }

  private Api.Res route(String path, Api.Req r) {
    if (path.equals("/confirm_email")) return api.confirm(r.p("token"));
    if (!path.matches("/api/v\\d+/.+")) return Api.notFound();
    int slash = path.indexOf('/', 5);
    List<String> seg = new ArrayList<>();
    for (String s : path.substring(slash + 1).split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
    int cut = seg.size();
    r.endpoint = "";
    for (int i = seg.size() - 1; i >= 0; i--) { // the longest known tail is the endpoint
      String tail = String.join("/", seg.subList(i, seg.size()));
      if (Api.EP.containsKey(tail)) {
        r.endpoint = tail;
        cut = i;
      }
    }
    for (int i = 0; i < cut; i += 2) r.pairs.put(seg.get(i), i + 1 < cut ? seg.get(i + 1) : null);
    String want = !r.endpoint.isEmpty() ? Api.EP.get(r.endpoint)[0] : cut == 0 ? null : List.of("series", "categories", "groups").contains(seg.get(0)) ? "1" : "2";
    return want == null || !want.equals(path.substring(6, slash)) ? Api.notFound() : api.handle(r);
  }

  private static void parse(String s, Api.Req r) { // form or query; "name[]" keys are stored as "name"
    if (s == null) return;
    for (String kv : s.split("&")) {
      int eq = kv.indexOf('=');
      if (kv.isEmpty()) continue;
      String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8).replace("[]", "");
      r.params.computeIfAbsent(k, z -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
    }
  }
}
