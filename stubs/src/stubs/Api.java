/*
* Stand-in for the app's API server: endpoints, parameters, error keys and JSON shapes are written
* from the app's request builders (api/json/ApiRequests.kt, ApiRequest$Service, HttpClient.kt and
* their callers) and parsers (ResponseParser, UserInfo/UserEmail.parse, the @Serializable ItemPackage
* and SearchItem). State is in memory, seeded from data/*.json; what a request changes, later
* requests see. Errors answer {"error":{"message":key}}.
*/
package stubs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.JSONParser;

/**
 * Each request comes in as a Req and goes through handle, which is synchronized so requests run
 * one at a time: a null result from route becomes a 404, a thrown Fail becomes its own status and
 * key, and any other runtime exception becomes a 400 bad-request. route checks the method against
 * EP, which is filled from SERVICES and the DMM static block, and serves the endpoints that need
 * no token first. For every other endpoint it resolves the bearer token to a User. A study POST,
 * for example, changes Mem progress and the daily stats, and the aggregate, periodic, streak and
 * achievements handlers then read those values. Reset and confirmation tokens are random hex
 * strings, and mail is added to outbox and printed to standard output.
 */
final class Api {
  /** Endpoint, API version and methods of each ApiRequest$Service served here. */
  static final String SERVICES = """
      oauth2/token.json 1 POST; oauth2/revoke.json 1 POST; users.json 2 GET,POST; users/verify.json 2 PUT
      passwords/forgot.json 1 POST; passwords/reset.json 1 POST; emails 2 GET,POST,PUT,DELETE
      emails/send_confirmation 2 PUT,POST; time.json 2 GET; categories 1 GET; groups 1 GET; search 2 GET
      site_notices/filtered 2 GET; payment/plans.json 1 GET; payment/contract.json 1 GET; coupons/redeem.json 2 POST
      focus.json 2 POST,PUT; unfocus.json 2 POST,PUT; enroll.json 2 POST,PUT; unenroll.json 2 POST,PUT,DELETE
      memories/aggregate.json 2 GET; memories.json 2 GET; memory.json 2 GET; memories/skip.json 2 POST,PUT
      memories/unskip.json 2 POST,PUT; memories/checkpoint.json 2 POST,PUT; memories/destroy.json 2 POST,PUT,DELETE
      memories/defer.json 2 POST,PUT; quizzes.json 2 GET; sentence_dictionary.json 1 GET; study.json 2 GET,POST
      goals/suggest 2 GET; statistics/learning_engine/periodic.json 2 GET; streak.json 2 GET; achievements.json 2 GET
      weekly_study_target.json 1 GET,PUT; devices/register_push_token.json 1 POST; push_configuration.json 1 GET,POST,PUT
      dictionary_entry_feedback.json 1 POST; studied 2 GET; removed 2 GET; payment/payments/google_plays.json 1 POST""";
  static final Map<String, String[]> EP = new HashMap<>();

  static {
    for (String s : SERVICES.split("[;\n]")) {
      String[] f = s.trim().split(" ");
      EP.put(f[0], new String[] {f[1], f[2]});
    }
  }

  static final class Req {
    String method, endpoint, token, basic;
    final Map<String, String> pairs = new LinkedHashMap<>();
    final Map<String, List<String>> params = new LinkedHashMap<>();
    JSONObject json;

    /** Path pair value first, then the first query or form value. */
    String p(String k) {
      List<String> l = params.get(k);
      return pairs.get(k) != null ? pairs.get(k) : l == null || l.isEmpty() ? null : l.get(0);
    }

    List<String> all(String k) { return params.getOrDefault(k, List.of()); }
  }

  record Res(int status, Object body) {}

  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;

    Fail(int status, String key) {
      super(key, null, false, false);
      this.status = status;
    }
  }

  static final class Content { // an item or a sentence of a goal
    int id, goal;
    String dom, text, resp, pos, cueLang, respLang;
    final JSONObject tr = new JSONObject();
    Content item;
  }

  static final class Goal {
    int id;
    JSONObject seed;
    final List<Content> items = new ArrayList<>(), sents = new ArrayList<>();

    List<Content> of(String dom) { return "sentences".equals(dom) ? sents : items; }
  }

  static final class Mem {
    String dom;
    int id, progress, ease;
    boolean skipped;
    long interval;
    Instant last, next;
  }

  static final class GState {
    boolean enrolled, focused;
    Instant started, completed;
    int order;
    final long[] millis = new long[2];
  }

  static final class User {
    int id, target;
    String username, password, timezone, lang, created;
    boolean onboarding;
    Integer trial;
    JSONObject contract;
    final Set<String> methods = new LinkedHashSet<>();
    final List<JSONObject> emails = new ArrayList<>();
    final Map<Integer, GState> goals = new LinkedHashMap<>();
    final Map<String, Mem> mems = new LinkedHashMap<>();
    final TreeMap<String, long[]> stats = new TreeMap<>(); // "day|domain" -> seen, started, cp1, cp2, millis
    final Map<String, String> coupons = new LinkedHashMap<>(); // code -> ticket token
  }

  static final long MIN = 60, DAY = 86400, MONTH = 30 * DAY;
  static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
  static final String[] ACH = {"items_completed", "study_time", "weekly_target"};

  final String base;
  final JSONObject cfg, cat;
  final Map<Integer, Goal> goals = new LinkedHashMap<>();
  final Map<String, Content> contents = new HashMap<>(); // "items:1101"
  final List<User> users = new ArrayList<>();
  final Map<String, User> tokens = new HashMap<>(), resets = new HashMap<>();
  final Map<String, Object[]> confirms = new HashMap<>();
  final Map<String, JSONObject> push = new HashMap<>();
  final Map<String, String> pushTokens = new HashMap<>();
  final List<JSONObject> feedback = new ArrayList<>();
  final List<String> outbox = new ArrayList<>();
  final SecureRandom rnd = new SecureRandom();

  Api(Path data, String base) throws Exception {
    this.base = base;
    cfg = read(data, "config.json");
    cat = read(data, "catalog.json");
    for (Object x : list(read(data, "goals.json"), "goals")) {
      Goal g = new Goal();
      g.seed = (JSONObject) x;
      g.id = i(g.seed, "id");
      goals.put(g.id, g);
      for (Object y : list(g.seed, "items")) {
        Content it = content((JSONObject) y, "items", g);
        if (((JSONObject) y).get("sentence") != null) content((JSONObject) ((JSONObject) y).get("sentence"), "sentences", g).item = it;
      }
    }
    for (Object x : list(read(data, "users.json"), "users")) {
      JSONObject j = (JSONObject) x;
      User u = new User();
      u.id = i(j, "id");
      u.username = s(j, "username");
      u.password = s(j, "password");
      u.timezone = s(j, "timezone");
      u.lang = s(j, "language_code");
      u.created = s(j, "created_at");
      u.target = i(j.containsKey("weekly_study_target") ? j : cfg, "weekly_study_target");
      u.trial = j.containsKey("trial_remaining") ? i(j, "trial_remaining") : null;
      u.contract = (JSONObject) j.get("contract");
      list(j, "login_methods").forEach(m -> u.methods.add(m.toString()));
      if (j.get("stats") instanceof JSONObject st) st.forEach((k, v) -> u.stats.put(k, ((List<?>) v).stream().mapToLong(n -> ((Number) n).longValue()).toArray()));
      for (Object e : list(j, "emails")) u.emails.add(o("address", s((JSONObject) e, "address"), "confirmed", ((JSONObject) e).get("confirmed"), "primary", u.emails.isEmpty()));
      for (Object e : list(j, "goals")) {
        GState s = state(u, i((JSONObject) e, "id"));
        s.enrolled = true;
        s.focused = yes(((JSONObject) e).get("focused"));
      }
      users.add(u);
    }
  }

  private Content content(JSONObject j, String dom, Goal g) {
    Content c = new Content();
    c.id = i(j, "id");
    c.goal = g.id;
    c.dom = dom;
    c.text = s(j, "text");
    c.resp = s(j, "response");
    c.pos = s(j, "pos");
    c.cueLang = s(g.seed, "cue_language");
    c.respLang = s(g.seed, "response_language");
    if (j.get("kana") != null) c.tr.put("Hrkt", j.get("kana"));
    if ("ja".equals(c.cueLang)) c.tr.put("Jpan", c.text);
    g.of(dom).add(c);
    contents.put(dom + ":" + c.id, c);
    return c;
  }

  // ---- helpers ----
  static JSONObject read(Path dir, String name) throws Exception {
    return (JSONObject) new JSONParser(JSONParser.MODE_PERMISSIVE).parse(Files.readString(dir.resolve(name)));
  }

  static int i(Map<?, ?> j, String k) { return j.get(k) instanceof Number n ? n.intValue() : j.get(k) == null ? 0 : Integer.parseInt(s(j, k).trim()); }

  static String s(Map<?, ?> j, String k) { return j == null || j.get(k) == null ? null : j.get(k).toString(); }

  static String or(String a, String b) { return a == null || a.isBlank() ? b : a; }

  static boolean yes(Object v) { return Boolean.TRUE.equals(v); }

  static List<?> list(JSONObject j, String k) { return (List<?>) j.get(k); }

  static String ts(Instant t) { return t == null ? null : TS.format(t); }

  static Res notFound() { return new Res(404, o("error", o("message", "not-found"))); }

  static JSONObject o(Object... kv) {
    JSONObject j = new JSONObject();
    for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.put((String) kv[i], kv[i + 1]);
    return j;
  }

  static JSONArray a(Collection<?> c) {
    JSONArray a = new JSONArray();
    a.addAll(c);
    return a;
  }

  static Fail fail(int status, String key) { return new Fail(status, key); }

  String media(String name) { return base + "/media/" + name; }

  String token() {
    byte[] b = new byte[16];
    rnd.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  boolean client(String id, String secret) {
    return list(cfg, "clients").stream().map(x -> (JSONObject) x).anyMatch(c -> c.get("id").equals(id) && (secret == null || c.get("secret").equals(secret)));
  }

  void basic(Req r) { // Authorization: Basic base64(client_id:client_secret)
    int c = r.basic == null ? -1 : r.basic.indexOf(':');
    if (c < 0 || !client(r.basic.substring(0, c), r.basic.substring(c + 1))) throw fail(401, "invalid-client");
  }

  User find(String name) {
    return users.stream().filter(u -> u.username.equals(name) || u.emails.stream().anyMatch(e -> s(e, "address").equalsIgnoreCase(String.valueOf(name))))
        .findFirst().orElse(null);
  }

  Goal goal(String id) {
    Goal g = id != null && id.matches("\\d+") ? goals.get(Integer.parseInt(id)) : null;
    if (g == null) throw fail(404, "unknown-goal");
    return g;
  }

  GState state(User u, int goal) {
    return u.goals.computeIfAbsent(goal, k -> {
      GState s = new GState();
      s.order = u.goals.size();
      return s;
    });
  }

  Mem mem(User u, Content c) {
    return u.mems.computeIfAbsent(c.dom + ":" + c.id, k -> {
      Mem m = new Mem();
      m.dom = c.dom;
      m.id = c.id;
      return m;
    });
  }

  ZoneId zone(User u) {
    try {
      return ZoneId.of(u.timezone);
    } catch (RuntimeException e) {
      return ZoneOffset.UTC;
    }
  }

  void mail(String to, String text) {
    outbox.add("to " + to + ": " + text);
    System.out.println("[stubs] mail to " + to + ": " + text);
  }

  // ---- routing ----
  synchronized Res handle(Req r) {
    try {
      Object body = route(r);
      return body == null ? notFound() : new Res(200, body);
    } catch (Fail f) {
      return new Res(f.status, o("error", o("message", f.getMessage())));
    } catch (RuntimeException e) {
      e.printStackTrace();
      return new Res(400, o("error", o("message", "bad-request")));
    }
  }

  /** Opens the link mailed by sendConfirmation. */
  synchronized Res confirm(String t) {
    Object[] c = t == null ? null : confirms.remove(t);
    if (c == null) return notFound();
    ((User) c[0]).emails.stream().filter(e -> e.get("address").equals(c[1])).forEach(e -> e.put("confirmed", true));
    return new Res(200, o("confirmed", c[1]));
  }

  private Object route(Req r) {
    String ep = r.endpoint, m = r.method;
    if (ep.isEmpty()) { // goals/{id}, items/{id}, series|categories|groups/{id}: GET; users/{username}: PUT
      String k = r.pairs.keySet().iterator().next();
      if (r.pairs.size() != 1 || r.pairs.get(k) == null) return null;
      if (!m.equals(k.equals("users") ? "PUT" : "GET")) throw fail(405, "method-not-allowed");
      return k.equals("users") ? updateUser(r, user(r)) : byPath(r, k, r.pairs.get(k));
    }
    if (!Arrays.asList(EP.get(ep)[1].split(",")).contains(m)) throw fail(405, "method-not-allowed");
    switch (ep) { // no access token needed
      case "oauth2/token.json": return login(r);
      case "oauth2/revoke.json":
        if (!client(r.p("client_id"), or(r.p("client_secret"), ""))) throw fail(401, "invalid-client");
        tokens.remove(r.p("token"));
        return o();
      case "passwords/forgot.json":
        User f = find(r.p("email"));
        if (f != null) {
          String t = token();
          resets.put(t, f);
          mail(r.p("email"), "password reset token " + t);
        }
        return o();
      case "passwords/reset.json":
        User ru = resets.remove(or(r.p("token"), ""));
        if (ru == null) throw fail(401, "invalid-token");
        ru.password = password(r.p("password"), r.p("password_confirmation"));
        return o();
      case "time.json": return o("timestamp", ts(Instant.now()));
      case "categories", "groups": return a(list(cat, ep).stream().map(c -> category(ep, (JSONObject) c, false)).toList());
      case "search": return search(r);
      case "site_notices/filtered":
        return o("notices", a(list(cfg, "notices").stream().map(n -> (JSONObject) n)
            .filter(n -> r.p("language_code") == null || r.p("language_code").equals(n.get("language_code")))
            .map(n -> o("id", n.get("id"), "message", n.get("message"), "critical", n.get("critical"))).toList()));
      case "payment/plans.json": return plans(tokens.get(r.token));
      case "users.json": if (m.equals("POST")) return signup(r); break;
      default:
    }
    User u = user(r);
    switch (ep) {
      case "users.json": return userJson(u);
      case "users/verify.json": return verify(r, u);
      case "emails": return emails(r, u);
      case "emails/send_confirmation":
        JSONObject e = email(u, r.p("email"));
        if (yes(e.get("confirmed"))) throw fail(422, "already-confirmed");
        sendConfirmation(u, s(e, "address"));
        return o();
      case "focus.json", "unfocus.json", "enroll.json", "unenroll.json":
        Goal fg = goal(r.p("goals"));
        GState st = state(u, fg.id);
        st.enrolled = !ep.equals("unenroll.json");
        st.focused = ep.equals("focus.json") || st.focused && st.enrolled && !ep.equals("unfocus.json");
        return courseMemory(u, fg);
      case "memories/aggregate.json": return aggregate(r, u);
      case "memories.json":
        Goal mg = goal(r.p("goals"));
        List<String> doms = r.all("application_domains").isEmpty() ? List.of("items", "sentences") : r.all("application_domains");
        return a(doms.stream().flatMap(d -> mg.of(d).stream()).map(c -> u.mems.get(c.dom + ":" + c.id)).filter(Objects::nonNull).map(this::memJson).toList());
      case "memory.json":
        Mem one = u.mems.get(or(r.p("application_domains"), "items") + ":" + r.p("items"));
        if (one == null) throw fail(404, "no-memory");
        return memJson(one);
      case "memories/skip.json", "memories/unskip.json", "memories/checkpoint.json", "memories/destroy.json", "memories/defer.json":
        return memAction(r, u, ep.substring(9, ep.length() - 5));
      case "quizzes.json": return quizzes(goal(r.p("goals")));
      case "sentence_dictionary.json": return dictionary(goal(r.p("goals")));
      case "study.json": return m.equals("POST") ? studyPost(r, u) : studyGet(r, u);
      case "goals/suggest": // a goal in that language the user has not enrolled in
        for (Goal g : goals.values()) {
          GState gs = u.goals.get(g.id);
          if ((r.p("language_code") == null || r.p("language_code").equals(g.seed.get("cue_language"))) && (gs == null || !gs.enrolled)) {
            return o("goal", course(g), "memory_aggregate", courseMemory(u, g));
          }
        }
        throw fail(404, "no-suggestion");
      case "statistics/learning_engine/periodic.json": return periodic(r, u);
      case "streak.json": return streak(u);
      case "achievements.json": return achievements(u);
      case "weekly_study_target.json":
        if (m.equals("PUT")) {
          String t = or(r.p("weekly_study_target"), "");
          if (!t.matches("\\d{1,6}")) throw fail(422, "invalid-weekly-study-target");
          u.target = Integer.parseInt(t);
        }
        return o("weekly_study_target", u.target);
      case "devices/register_push_token.json":
        if (r.p("push_token") == null) throw fail(422, "blank-push-token");
        pushTokens.put(or(r.p("device_uuid"), ""), r.p("push_token"));
        return o();
      case "push_configuration.json": // devices/{device id}/push_configuration.json
        String dev = r.pairs.get("devices");
        if (dev == null) return null;
        if (!m.equals("GET")) {
          Object pc = JSONValue.parse(or(r.p("push_configuration"), ""));
          if (!(pc instanceof JSONObject j) || !j.containsKey("reminder_types")) throw fail(422, "invalid-push-configuration");
          push.put(dev, j);
        }
        return push.getOrDefault(dev, (JSONObject) cfg.get("push_configuration"));
      case "studied", "removed": return seen(r, u, ep.equals("removed"));
      case "payment/contract.json": return contract(u);
      case "payment/payments/google_plays.json": return googlePlay(r, u);
      case "coupons/redeem.json": return redeem(r, u);
      case "dmm_account", "refresh": return dmm(r, u, ep);
      case "dictionary_entry_feedback.json":
        JSONObject fb = o("user_id", u.id);
        r.params.forEach((k, v) -> { if (k.startsWith("feedback[")) fb.put(k.substring(9, k.length() - 1), v.get(0)); });
        if (fb.size() == 1) throw fail(422, "blank-feedback");
        feedback.add(fb);
        return o();
      default: return null;
    }
  }

  // ---- account ----
  User user(Req r) {
    User u = tokens.get(r.token);
    if (u == null) throw fail(401, "invalid-token");
    return u;
  }

  private Object login(Req r) { // grant_type=password, username (or email), password, client_id
    if (!"password".equals(r.p("grant_type"))) throw fail(400, "unsupported-grant-type");
    if (!client(r.p("client_id"), null)) throw fail(401, "invalid-client");
    User u = find(r.p("username"));
    if (u == null || !u.password.equals(r.p("password"))) throw fail(401, "invalid-grant");
    return oauth(u);
  }

  private JSONObject oauth(User u) {
    String t = token();
    tokens.put(t, u);
    return o("id", u.id, "name", u.username, "access_token", t, "token_type", "bearer", "expires_in", i(cfg, "token_expires_in"));
  }

  private Object signup(Req r) { // the anonymous "onboarding" account
    basic(r);
    User u = new User();
    u.password = password(r.p("password"), r.p("password"));
    u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
    u.username = "learner" + u.id;
    u.lang = or(r.p("language_code"), "en");
    u.timezone = or(r.p("derived_timezone"), "UTC");
    u.created = ts(Instant.now());
    u.onboarding = true;
    u.methods.add("username");
    u.trial = i(cfg, "trial_sessions");
    u.target = i(cfg, "weekly_study_target");
    users.add(u);
    return userJson(u);
  }

  static String password(String p, String confirmation) {
    if (p == null || p.length() < 6) throw fail(422, "invalid-password");
    if (!p.equals(confirmation)) throw fail(422, "password-mismatch");
    return p;
  }

  JSONObject userJson(User u) {
    JSONObject acc = o("onboarding", u.onboarding, "login_methods", a(u.methods)), c = u.contract;
    if (c != null) acc.put("contract", o("code", c.get("code"), "expires_at", c.get("expires_at"), "group", false, "long_term", yes(c.get("lifetime"))));
    else if (u.trial != null) acc.put("trial", o("remaining", u.trial));
    JSONObject p = u.emails.stream().filter(e -> yes(e.get("primary"))).findFirst().orElse(null);
    return o("id", u.id, "username", u.username, "created_at", u.created, "timezone", u.timezone, "language_code", u.lang,
        "email", s(p, "address"), "email_confirmed", p != null && yes(p.get("confirmed")), "account", acc);
  }

  private Object updateUser(Req r, User u) { // timezone, or current_password + password + password_confirmation
    if (!u.username.equals(r.pairs.get("users"))) throw users.stream().anyMatch(x -> x.username.equals(r.pairs.get("users"))) ? fail(403, "forbidden") : fail(404, "not-found");
    if (r.p("timezone") != null) {
      try {
        u.timezone = ZoneId.of(r.p("timezone")).getId();
      } catch (RuntimeException e) {
        throw fail(422, "invalid-timezone");
      }
    }
    if (r.p("password") != null && !u.password.equals(r.p("current_password"))) throw fail(422, "invalid-current-password");
    if (r.p("password") != null) u.password = password(r.p("password"), r.p("password_confirmation"));
    return userJson(u);
  }

  private Object verify(Req r, User u) { // turns the anonymous account into an email account
    basic(r);
    if (!u.onboarding) throw fail(422, "already-registered");
    String address = newEmail(r.p("email"));
    u.password = password(r.p("password"), r.p("password"));
    u.onboarding = false;
    u.methods.add("email");
    u.lang = or(r.p("language_code"), u.lang);
    u.emails.forEach(e -> e.put("primary", false));
    u.emails.add(o("address", address, "confirmed", false, "primary", true));
    sendConfirmation(u, address);
    return oauth(u);
  }

  String newEmail(String e) {
    if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(422, "invalid-email");
    if (find(e) != null) throw fail(422, "email-taken");
    return e;
  }

  JSONObject email(User u, String address) {
    return u.emails.stream().filter(e -> s(e, "address").equalsIgnoreCase(String.valueOf(address))).findFirst().orElseThrow(() -> fail(404, "unknown-email"));
  }

  void sendConfirmation(User u, String address) {
    String t = token();
    confirms.put(t, new Object[] {u, address});
    mail(address, "confirm your email at " + base + "/confirm_email?token=" + t);
  }

  private Object emails(Req r, User u) { // list, add, make primary (confirmed only), delete (not the primary)
    if (r.method.equals("GET")) return a(u.emails);
    if (r.method.equals("POST")) {
      JSONObject n = o("address", newEmail(r.p("email")), "confirmed", false, "primary", u.emails.isEmpty());
      u.emails.add(n);
      sendConfirmation(u, r.p("email"));
      return n;
    }
    JSONObject e = email(u, r.p("email"));
    if (r.method.equals("PUT") && !yes(e.get("confirmed"))) throw fail(422, "unconfirmed-email");
    if (r.method.equals("DELETE") && yes(e.get("primary"))) throw fail(422, "primary-email");
    if (r.method.equals("PUT")) u.emails.forEach(x -> x.put("primary", x == e));
    else u.emails.remove(e);
    return e;
  }

  // ---- payment ----
  JSONObject coupon(String code) {
    return list(cfg, "coupons").stream().map(c -> (JSONObject) c).filter(c -> s(c, "code").equalsIgnoreCase(code)).findFirst().orElse(null);
  }

  private Object plans(User u) { // a redeemed coupon shows as the coupon_ticket of the plans it names
    JSONArray out = new JSONArray();
    for (Object x : list(cfg, "plans")) {
      JSONObject p = (JSONObject) x, j = o("code", p.get("code"), "original_code", p.get("original_code"), "subscription", p.get("subscription"), "lifetime", p.get("lifetime"));
      if (u != null) u.coupons.forEach((code, ticket) -> {
        JSONObject c = coupon(code);
        if (c.get("plans") != null && list(c, "plans").contains(p.get("code"))) j.put("coupon_ticket", o("code", c.get("code"), "name", c.get("name"), "token", ticket, "expired_at", c.get("expired_at")));
      });
      out.add(j);
    }
    return o("product_details", out);
  }

  private Object redeem(Req r, User u) { // error keys from RedeemCouponTask
    basic(r);
    String code = r.p("code");
    if (code == null || code.isBlank()) throw fail(422, "blank-code");
    JSONObject c = coupon(code.trim());
    if (c == null) throw fail(422, "invalid-code");
    if (u.coupons.containsKey(s(c, "code"))) throw fail(422, "already-applied-code");
    if (Instant.parse(s(c, "expired_at")).isBefore(Instant.now())) throw fail(422, "expired-code");
    u.coupons.put(s(c, "code"), token());
    if (c.get("months") != null && (u.contract == null || !yes(u.contract.get("lifetime")))) { // free months, added to the contract
      Instant from = Instant.now(), end = u.contract == null || u.contract.get("expires_at") == null ? from : Instant.parse(s(u.contract, "expires_at"));
      u.contract = o("code", c.get("code"), "name", c.get("name"), "months", i(c, "months"), "type", "Free",
          "expires_at", ts((end.isAfter(from) ? end : from).atZone(ZoneOffset.UTC).plusMonths(i(c, "months")).toInstant()));
      u.trial = null;
    }
    return o("code", c.get("code"), "name", c.get("name"));
  }

  private Object contract(User u) {
    JSONObject c = u.contract != null ? u.contract : o("code", "trial", "name", "Trial", "type", "Free");
    return o("code", c.get("code"), "name", c.get("name"), "subscription", yes(c.get("subscription")), "paid", yes(c.get("paid")), "group", false,
        "available_for_life", yes(c.get("lifetime")), "available_months", i(c, "months"), "expires_at", c.get("expires_at"), "payment_info", o("type", c.get("type")));
  }

  // ---- catalog and content ----
  private Object byPath(Req r, String k, String id) {
    switch (k) {
      case "goals": return courseFull(goal(id));
      case "items":
        Content c = contents.get("items:" + id);
        if (c == null) throw fail(404, "unknown-item");
        return itemPackage(c, tokens.get(r.token));
      case "series": return series(id) == null ? null : seriesJson(series(id), true);
      case "categories", "groups":
        return list(cat, k).stream().map(x -> (JSONObject) x).filter(x -> id.equals(s(x, "id"))).findFirst().map(x -> category(k, x, true)).orElse(null);
      default: return null;
    }
  }

  JSONObject series(String id) {
    return list(cat, "series").stream().map(x -> (JSONObject) x).filter(x -> id.equals(s(x, "id"))).findFirst().orElse(null);
  }

  JSONObject seriesJson(JSONObject s, boolean withGoals) {
    List<Object> gs = list(s, "goals").stream().map(g -> (Object) course(goals.get(((Number) g).intValue()))).toList();
    return o("id", s.get("id"), "name", s.get("name"), "description", s.get("description"), "short_description", s.get("short_description"),
        "icon", media(s(s, "icon")), "square_icon", media(s(s, "square_icon")), "goal_count", gs.size(), "difficulty", s.get("difficulty"),
        "goals", withGoals ? a(gs) : null);
  }

  JSONObject category(String kind, JSONObject c, boolean withSeries) { // groups are "user content": numeric id, content_* names
    JSONObject j = new JSONObject(c);
    List<JSONObject> ss = list(c, "series").stream().map(id -> series(id.toString())).toList();
    for (String k : List.of("icon_image", "main_image", "background_image")) if (j.get(k) != null) j.put(k, media(s(j, k)));
    j.put("course_count", ss.stream().mapToInt(s -> list(s, "goals").size()).sum());
    j.put(kind.equals("groups") ? "content_visible" : "visible", true);
    j.remove("series");
    if (withSeries) j.put("series", a(ss.stream().map(s -> seriesJson(s, false)).toList()));
    return j;
  }

  JSONObject cue(Content c) { return o("id", c.id, "text", c.text, "language", c.cueLang, "part_of_speech", c.pos, "transliterations", c.tr); }

  JSONObject resp(Content c) { return o("text", c.resp, "language", c.respLang); }

  JSONObject course(Goal g) {
    JSONObject s = g.seed;
    return o("id", g.id, "title", s.get("title"), "description", s.get("description"), "icon", media("goal_" + g.id + ".png"),
        "cue_language", s.get("cue_language"), "response_language", s.get("response_language"), "items_count", g.items.size(),
        "sentences_count", g.sents.size(), "users_count", users.stream().filter(u -> u.goals.containsKey(g.id) && u.goals.get(g.id).enrolled).count(),
        "difficulty_level", s.get("difficulty_level"), "is_community", false, "created_at", s.get("created_at"),
        "updated_at", s.get("created_at"), "published_at", s.get("created_at"));
  }

  JSONObject distractors(Goal g, Content it) { // the next five items of the goal: the app's five choices are drawn from them, the answer in place of one
    JSONArray cue = new JSONArray(), resp = new JSONArray();
    for (int d = 1, n = g.items.size(), k = g.items.indexOf(it); d < n && d <= 5; d++) {
      Content x = g.items.get((k + d) % n);
      cue.add(o("text", x.text, "language", x.cueLang, "transliterations", x.tr));
      resp.add(resp(x));
    }
    return o("cue", cue, "response", resp);
  }

  JSONArray sentences(Goal g, Content it, boolean course) {
    JSONArray ss = new JSONArray();
    for (Content s : g.sents) {
      if (s.item == it) ss.add(o("position", course ? ss.size() + 1 : null, "sound", media("sentence_" + s.id + ".wav"), "image", media("sentence_" + s.id + ".png"), "cue", cue(s), "response", resp(s)));
    }
    return ss;
  }

  private Object courseFull(Goal g) { // goals/{id}: the course with its goal_items
    JSONObject j = course(g);
    JSONArray gi = new JSONArray();
    for (Content it : g.items) {
      gi.add(o("position", gi.size() + 1, "sound", media("item_" + it.id + ".wav"), "sentences", sentences(g, it, true),
          "item", o("id", it.id, "type", "word", "cue", cue(it), "response", resp(it)), "distractors", distractors(g, it)));
    }
    j.put("goal_items", gi);
    return j;
  }

  JSONObject itemPackage(Content it, User u) { // items/{id}, decoded as ItemPackage
    Goal g = goals.get(it.goal);
    JSONObject gj = course(g), d = distractors(g, it);
    for (Object s : list(cat, "series")) if (list((JSONObject) s, "goals").contains(g.id)) gj.put("series", o("id", ((JSONObject) s).get("id"), "name", ((JSONObject) s).get("name")));
    Mem m = u == null ? null : u.mems.get("items:" + it.id);
    return o("id", it.id, "cue", cue(it), "response", resp(it), "memory", m == null ? null : o("progress", m.progress, "skipped", m.skipped),
        "goal_items", a(List.of(o("goal", gj, "sound", media("item_" + it.id + ".wav"), "sentences", sentences(g, it, false), "cue_distractors", d, "response_distractors", d))));
  }

  private Object search(Req r) { // items/search?q&cue_language&response_language
    String q = or(r.p("q"), "").toLowerCase(Locale.ROOT), cl = r.p("cue_language"), rl = r.p("response_language");
    return a(goals.values().stream().flatMap(g -> g.items.stream())
        .filter(c -> !q.isBlank() && (c.text + " " + c.resp + " " + c.tr.values()).toLowerCase(Locale.ROOT).contains(q))
        .filter(c -> (cl == null || cl.equals(c.cueLang)) && (rl == null || rl.equals(c.respLang)))
        .map(c -> o("id", c.id, "cue", cue(c), "response", resp(c))).toList());
  }

  private Object quizzes(Goal g) {
    JSONObject q = (JSONObject) cfg.get("quiz_sequences");
    return o("items", a(g.items.stream().map(c -> o("item_id", c.id, "item_study", q.get("item_study"), "rapid_choice", q.get("rapid_choice"), "self_assessment", q.get("self_assessment"))).toList()),
        "sentences", a(g.sents.stream().map(c -> o("sentence_id", c.id, "sentence_study", q.get("sentence_study"), "listening", q.get("listening"))).toList()));
  }

  private Object dictionary(Goal g) { // each item found in a sentence: [lemma, part of speech, translation, audio]
    JSONObject out = new JSONObject();
    for (Content s : g.sents) {
      for (Content it : g.items) if (s.text.contains(it.text)) out.put(it.text, a(List.of(a(Arrays.asList(it.text, or(it.pos, ""), it.resp, media("item_" + it.id + ".wav"))))));
    }
    return out;
  }

  // ---- memories ----
  double retention(Mem m) {
    if (m.last == null || m.interval <= 0) return 0;
    return Math.round(Math.pow(0.9, Math.max(0, Instant.now().getEpochSecond() - m.last.getEpochSecond()) / (double) m.interval) * 100) / 100.0;
  }

  static int bucket(int progress) { return progress >= 67 ? 0 : progress >= 34 ? 1 : 2; }

  JSONObject memJson(Mem m) {
    return o("content_domain", m.dom, "content_id", m.id, "skipped", m.skipped, "progress", m.progress, "review_interval", m.interval,
        "current_retention", retention(m), "easiness_modifier", m.ease, "last_study_time", ts(m.last), "see_next_at", ts(m.next), "difficulty_bucket", bucket(m.progress));
  }

  JSONObject goalMemory(User u, List<Content> cs, long millis) {
    int skipped = 0, studied = 0, sum = 0, cp1 = 0, cp2 = 0, cp3 = 0, ease = 0, ready = 0;
    long interval = 0;
    double ret = 0;
    Instant last = null, next = null;
    for (Content c : cs) {
      Mem m = u.mems.get(c.dom + ":" + c.id);
      skipped += m != null && m.skipped ? 1 : 0;
      if (m == null || m.skipped || m.last == null) continue;
      studied++;
      ready += m.next.isAfter(Instant.now()) ? 0 : 1; // due for review now: the app's "ready items"
      sum += m.progress;
      interval += m.interval;
      ret += retention(m);
      ease += m.ease;
      cp1 += m.progress >= 50 ? 1 : 0;
      cp2 += m.progress >= 100 ? 1 : 0;
      cp3 += m.progress >= 100 && m.interval >= MONTH ? 1 : 0;
      last = last == null || m.last.isAfter(last) ? m.last : last;
      next = next == null || m.next.isBefore(next) ? m.next : next;
    }
    int eligible = cs.size() - skipped, progress = eligible == 0 ? 0 : sum / eligible;
    return o("progress", progress, "skipped_items_count", skipped, "studied_items_count", studied, "eligible_items_count", ready,
        "last_study_time", ts(last), "see_next_at", ts(next), "total_study_time_millis", millis, "items_at_checkpoint_1", cp1,
        "items_at_checkpoint_2", cp2, "items_at_checkpoint_3", cp3, "average_review_interval", studied == 0 ? 0 : interval / studied,
        "average_easiness_modifier", studied == 0 ? 0.0 : (double) ease / studied, "average_current_retention", studied == 0 ? 0.0 : ret / studied,
        "difficulty_bucket", bucket(progress));
  }

  boolean completed(User u, Goal g) { // every item not skipped is at 100
    List<Mem> ms = g.items.stream().map(c -> u.mems.get("items:" + c.id)).filter(m -> m == null || !m.skipped).toList();
    return !ms.isEmpty() && ms.stream().allMatch(m -> m != null && m.progress >= 100);
  }

  JSONObject courseMemory(User u, Goal g) {
    GState s = u.goals.getOrDefault(g.id, new GState());
    boolean done = completed(u, g);
    s.completed = !done ? null : s.completed == null ? Instant.now() : s.completed;
    return o("goal_id", g.id, "completed", done, "focused", s.focused, "enrolled", s.enrolled, "started_at", ts(s.started), "completed_at", ts(s.completed),
        "recommendation_order", s.order, "items", goalMemory(u, g.items, s.millis[0]), "sentences", goalMemory(u, g.sents, s.millis[1]));
  }

  private Object aggregate(Req r, User u) { // goals/{id}: one goal; goals/focused|unfocused|enrolled: that set with groupings
    String which = String.valueOf(r.p("goals"));
    if (which.matches("\\d+")) return courseMemory(u, goal(which));
    JSONArray data = new JSONArray(), mems = new JSONArray(), groupings = new JSONArray();
    Map<String, List<Goal>> byLang = new LinkedHashMap<>();
    u.goals.forEach((id, s) -> {
      if (s.enrolled && (which.equals("focused") ? s.focused : !which.equals("unfocused") || !s.focused)) {
        data.add(course(goals.get(id)));
        mems.add(courseMemory(u, goals.get(id)));
        byLang.computeIfAbsent(s(goals.get(id).seed, "cue_language"), k -> new ArrayList<>()).add(goals.get(id));
      }
    });
    byLang.forEach((lang, gs) -> {
      List<Content> items = new ArrayList<>(), sents = new ArrayList<>();
      long[] ms = new long[2];
      gs.forEach(g -> {
        items.addAll(g.items);
        sents.addAll(g.sents);
        ms[0] += u.goals.get(g.id).millis[0];
        ms[1] += u.goals.get(g.id).millis[1];
      });
      groupings.add(o("grouping", o("cue_language_code", lang, "focused", gs.stream().anyMatch(g -> u.goals.get(g.id).focused),
              "unfocused", gs.stream().anyMatch(g -> !u.goals.get(g.id).focused), "completed", gs.stream().allMatch(g -> completed(u, g)),
              "uncompleted", gs.stream().anyMatch(g -> !completed(u, g))),
          "goal_ids", a(gs.stream().map(g -> g.id).toList()), "items", goalMemory(u, items, ms[0]), "sentences", goalMemory(u, sents, ms[1])));
    });
    return o("goal_data", data, "goals", mems, "groupings", groupings);
  }

  private Object memAction(Req r, User u, String action) { // ?item_ids[]=… or sentence_ids[]=…
    Instant now = Instant.now();
    JSONArray out = new JSONArray();
    for (String dom : List.of("items", "sentences")) {
      for (String id : r.all(dom.substring(0, dom.length() - 1) + "_ids")) {
        Content c = contents.get(dom + ":" + id);
        Mem m = c == null ? null : action.equals("skip") || action.equals("checkpoint") ? mem(u, c) : u.mems.get(dom + ":" + id);
        if (m == null || action.equals("destroy") && u.mems.remove(dom + ":" + id) != null) continue; // destroy: reset
        if (action.endsWith("skip")) m.skipped = action.equals("skip");
        if (action.equals("defer") && m.next != null) m.next = (m.next.isAfter(now) ? m.next : now).plusSeconds(DAY);
        if (action.equals("checkpoint")) { // mastered
          m.progress = 100;
          m.interval = Math.max(m.interval, MONTH);
          m.last = m.last == null ? now : m.last;
          m.next = now.plusSeconds(m.interval);
        }
        out.add(memJson(m));
      }
    }
    return o("memories", out);
  }

  // ---- study ----
  private Object studyGet(Req r, User u) { // goals/{id}/study.json or languages/{codes}/study.json
    String app = or(r.p("application_type"), "item_study"), src = String.valueOf(r.p("session_item_source"));
    boolean sent = app.contains("sentence") || app.contains("listening"), started = src.equals("started") || src.equals("review");
    String dom = sent ? "sentences" : "items";
    JSONObject qs = (JSONObject) cfg.get("quiz_sequences"), seq = (JSONObject) qs.getOrDefault(app, qs.get(sent ? "sentence_study" : "item_study"));
    List<Goal> gs = new ArrayList<>();
    if (r.p("languages") != null) { // focused goals (all enrolled ones when none is focused) in these cue languages
      List<String> langs = List.of(r.p("languages").split(",")), only = r.p("limit_to_goals") == null ? null : List.of(r.p("limit_to_goals").split(","));
      boolean anyFocused = u.goals.values().stream().anyMatch(s -> s.enrolled && s.focused);
      u.goals.forEach((id, s) -> {
        if (s.enrolled && (s.focused || !anyFocused) && langs.contains(s(goals.get(id).seed, "cue_language")) && (only == null || only.contains(id + ""))) gs.add(goals.get(id));
      });
    } else {
      gs.add(goal(r.p("goals")));
    }
    Instant now = Instant.now();
    List<Content> due = new ArrayList<>(), fresh = new ArrayList<>(), rest = new ArrayList<>(), pick = new ArrayList<>();
    for (Goal g : gs) {
      for (Content c : g.of(dom)) {
        Mem m = u.mems.get(dom + ":" + c.id);
        if (m == null || !m.skipped) (m == null || m.last == null ? fresh : m.next.isAfter(now) ? rest : due).add(c);
      }
    }
    due.sort(Comparator.comparing(c -> u.mems.get(dom + ":" + c.id).next));
    if (!src.equals("new")) pick.addAll(due);
    if (!started) pick.addAll(fresh);
    if (started || "true".equals(r.p("include_strong"))) pick.addAll(rest);
    List<String> supported = r.all("supported_quiz_types");
    JSONArray out = new JSONArray();
    for (Content c : pick.subList(0, Math.min(Integer.parseInt(or(r.p("session_size"), "10")), pick.size()))) {
      Mem m = u.mems.get(dom + ":" + c.id);
      List<?> codes = list(seq, m == null || m.last == null ? "new" : "review"), kept = codes.stream().filter(supported::contains).toList();
      out.add(o("content_id", c.id, "content_domain", dom, "goal_id", c.goal, "quiz_sequence", a(kept.isEmpty() ? codes : kept),
          "extra_quizzes", new JSONArray(), "memory", m == null ? null : memJson(m)));
    }
    return out;
  }

  static void apply(Mem m, String result, Instant at) { // a small spaced-repetition rule
    switch (String.valueOf(result)) {
      case "Seen": break;
      case "Correct", "Ok", "Easy", "CorrectWithHint", "Hard", "AlmostCorrect":
        boolean easy = result.equals("Easy"), weak = !easy && !result.equals("Correct") && !result.equals("Ok");
        m.progress = Math.min(100, m.progress + (easy ? 40 : weak ? 10 : 20));
        m.interval = Math.max(10 * MIN, m.interval * (easy ? 3 : 2));
        m.ease += easy ? 1 : 0;
        break;
      default: // Incorrect, YieldOnRecall, YieldOnQuiz, TimeOutFailure
        m.progress = Math.max(0, m.progress - 20);
        m.interval = MIN;
        m.ease -= 1;
    }
    m.last = at;
    m.next = at.plusSeconds(m.interval);
  }

  private Object studyPost(Req r, User u) { // {"presentations":[…], "application_type":…}
    if (!(r.json != null && r.json.get("presentations") instanceof List<?> pres)) throw fail(422, "invalid-presentations");
    long doneBefore = achieved(u)[0];
    Set<Integer> before = new HashSet<>(), goalIds = new LinkedHashSet<>();
    goals.values().stream().filter(g -> completed(u, g)).forEach(g -> before.add(g.id));
    Map<String, Mem> touched = new LinkedHashMap<>();
    Set<String> seen = new HashSet<>();
    for (Object x : pres) {
      JSONObject p = (JSONObject) x;
      Content c = contents.get(s(p, "content_domain") + ":" + s(p, "content_id"));
      if (c == null) continue;
      Instant at = Instant.now();
      try {
        at = Instant.parse(String.valueOf(p.get("occurred_at")));
      } catch (RuntimeException e) { // missing or not ISO: now
      }
      long[] st = u.stats.computeIfAbsent(LocalDate.ofInstant(at, zone(u)) + "|" + c.dom, k -> new long[5]);
      Mem m = u.mems.get(c.dom + ":" + c.id);
      st[1] += m == null || m.last == null ? 1 : 0;
      m = mem(u, c);
      int old = m.progress;
      apply(m, s(p, "le_quiz_result"), at);
      st[0] += seen.add(LocalDate.ofInstant(at, zone(u)) + c.dom + c.id) ? 1 : 0;
      st[2] += old < 50 && m.progress >= 50 ? 1 : 0;
      st[3] += old < 100 && m.progress >= 100 ? 1 : 0;
      long ms = p.get("study_time_millis") instanceof Number n ? n.longValue() : 0;
      st[4] += ms;
      GState gs = state(u, c.goal);
      gs.enrolled = true;
      gs.started = gs.started == null ? at : gs.started;
      gs.millis[c.dom.equals("items") ? 0 : 1] += ms;
      touched.put(c.dom + ":" + c.id, m);
      goalIds.add(c.goal);
    }
    JSONArray aggs = new JSONArray(), done = new JSONArray(), earned = new JSONArray();
    for (int id : goalIds) {
      Goal g = goals.get(id);
      aggs.add(o("goal_id", id, "items", goalMemory(u, g.items, u.goals.get(id).millis[0]), "sentences", goalMemory(u, g.sents, u.goals.get(id).millis[1])));
      if (!before.contains(id) && completed(u, g) && done.add(id)) u.goals.get(id).completed = Instant.now();
    }
    long doneAfter = achieved(u)[0];
    for (Object t : list((JSONObject) cfg.get("achievements"), ACH[0])) {
      long n = ((Number) t).longValue();
      if (doneBefore < n && doneAfter >= n) earned.add(o("threshold", n, "image", media("badge_" + ACH[0] + "_" + n + ".png")));
    }
    if (u.trial != null && !touched.isEmpty()) u.trial = Math.max(0, u.trial - 1);
    return o("memories", a(touched.values().stream().map(this::memJson).toList()), "goal_memory_aggregates", aggs, "completed_goals", done,
        "achievements", a(earned.isEmpty() ? List.of() : List.of(o("type", "WORDS_LEARNED", "earned", earned))));
  }

  // ---- statistics ----
  static String day(String s) { // "2024-1-5" -> "2024-01-05"
    Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(String.valueOf(s));
    return !m.find() ? null : LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
  }

  private Object periodic(Req r, User u) { // daily periods within from..to, plus the totals before from
    String from = day(r.p("from")), to = day(r.p("to"));
    JSONObject out = new JSONObject();
    for (String dom : r.all("application_domains").isEmpty() ? List.of("items", "sentences") : r.all("application_domains")) {
      long[] init = new long[5];
      JSONArray periods = new JSONArray();
      u.stats.forEach((key, v) -> {
        String d = key.substring(0, 10);
        if (key.endsWith("|" + dom) && from != null && d.compareTo(from) < 0) for (int i = 0; i < 5; i++) init[i] += v[i];
        else if (key.endsWith("|" + dom) && (to == null || d.compareTo(to) <= 0)) periods.add(o("period_start", d, "items_seen", v[0], "items_started", v[1],
            "items_reached_checkpoint_1", v[2], "items_reached_checkpoint_2", v[3], "items_study_time_millis", v[4]));
      });
      out.put(dom, o("initial", o("cumulative_items_started", init[1], "cumulative_items_reached_checkpoint_1", init[2],
          "cumulative_items_reached_checkpoint_2", init[3], "cumulative_items_study_time_millis", init[4]), "periods", periods));
    }
    return out;
  }

  private Object streak(User u) { // days with study, in the account's time zone
    TreeSet<LocalDate> days = new TreeSet<>();
    u.stats.keySet().forEach(k -> days.add(LocalDate.parse(k.substring(0, 10))));
    LocalDate d = LocalDate.now(zone(u)), prev = null;
    int current = 0, longest = 0, run = 0;
    for (d = days.contains(d) ? d : d.minusDays(1); days.contains(d); d = d.minusDays(1)) current++;
    for (LocalDate x : days) {
      run = prev != null && prev.plusDays(1).equals(x) ? run + 1 : 1;
      longest = Math.max(longest, run);
      prev = x;
    }
    return o("current", current, "longest", longest);
  }

  /** Items completed, minutes studied, weeks that met the weekly target. */
  long[] achieved(User u) {
    Map<LocalDate, Long> weeks = new HashMap<>();
    u.stats.forEach((k, v) -> weeks.merge(LocalDate.parse(k.substring(0, 10)).with(DayOfWeek.MONDAY), v[4], Long::sum));
    return new long[] {u.mems.values().stream().filter(m -> m.dom.equals("items") && !m.skipped && m.progress >= 100).count(),
      weeks.values().stream().mapToLong(x -> x).sum() / 60000, weeks.values().stream().filter(ms -> u.target > 0 && ms >= u.target * 60000L).count()};
  }

  private Object achievements(User u) {
    long[] v = achieved(u);
    JSONObject out = new JSONObject();
    for (int k = 0; k < ACH.length; k++) {
      JSONArray earned = new JSONArray();
      JSONObject next = null;
      for (Object t : list((JSONObject) cfg.get("achievements"), ACH[k])) {
        long n = ((Number) t).longValue();
        if (v[k] >= n) earned.add(o("threshold", n, "image", media("badge_" + ACH[k] + "_" + n + ".png")));
        else if (next == null) next = o("threshold", n, "image", media("badge_" + ACH[k] + "_" + n + ".png"), "progress", v[k]);
      }
      out.put(ACH[k], o("earned", earned, "next", next));
    }
    return out;
  }

  // ---- DMM partner account (users/dmm_account PUT link, DELETE unlink; dmm_accounts/refresh GET) ----
  static {
    EP.put("dmm_account", new String[] {"2", "PUT,DELETE"});
    EP.put("refresh", new String[] {"2", "GET"});
  }

  final Map<String, User> dmmLinks = new HashMap<>(); // partner token -> user

  private Object dmm(Req r, User u, String ep) {
    String linked = dmmLinks.entrySet().stream().filter(e -> e.getValue() == u).map(Map.Entry::getKey).findFirst().orElse(null);
    if (ep.equals("dmm_account") && r.method.equals("PUT")) {
      String t = or(r.p("token"), "");
      if (t.isEmpty()) throw fail(422, "blank-token");
      if (dmmLinks.containsKey(t) && dmmLinks.get(t) != u || linked != null && !linked.equals(t)) throw fail(409, "already-linked");
      dmmLinks.put(t, u);
      u.methods.add("dmm");
    } else {
      if (linked == null) throw fail(404, "not-dmm-user");
      if (ep.equals("dmm_account")) {
        dmmLinks.remove(linked);
        u.methods.remove("dmm");
      }
    }
    return o("premium", false);
  }

  /** items/studied or items/removed?ids[]={goal ids}&page={from 1}: the user's items of those goals, 50 a page. */
  private Object seen(Req r, User u, boolean removed) {
    int page = Math.max(1, Integer.parseInt(or(r.p("page"), "1")));
    return a(r.all("ids").stream().map(id -> goals.get(Integer.parseInt(id))).filter(Objects::nonNull).flatMap(g -> g.items.stream())
        .filter(c -> u.mems.get("items:" + c.id) != null && u.mems.get("items:" + c.id).skipped == removed).distinct()
        .skip((page - 1) * 50L).limit(50).map(c -> o("id", c.id, "cue", cue(c), "response", resp(c))).toList());
  }

  // ---- Play purchases (payment/payments/google_plays.json POST purchase_data, data_signature) ----
  final Map<String, User> playPurchases = new HashMap<>(); // purchase token -> buyer

  /** Records the store's purchase for the user and makes the bought plan the user's paid contract; a token already recorded is 409. */
  private Object googlePlay(Req r, User u) {
    if (!(JSONValue.parse(or(r.p("purchase_data"), "")) instanceof JSONObject pd) || or(r.p("data_signature"), "").isEmpty()) throw fail(422, "invalid-purchase-data");
    String token = s(pd, "purchaseToken"), product = pd.get("productIds") instanceof List<?> l && !l.isEmpty() ? String.valueOf(l.get(0)) : s(pd, "productId");
    JSONObject plan = list(cfg, "plans").stream().map(x -> (JSONObject) x).filter(x -> x.get("code").equals(product)).findFirst().orElse(null);
    if (token == null || plan == null) throw fail(422, "invalid-purchase-data");
    if (playPurchases.containsKey(token)) throw fail(409, "already-submitted");
    playPurchases.put(token, u);
    Instant from = Instant.now();
    u.contract = o("code", plan.get("code"), "name", plan.get("name"), "months", i(plan, "months"), "type", "GooglePlay", "paid", true,
        "subscription", yes(plan.get("subscription")), "lifetime", yes(plan.get("lifetime")),
        "expires_at", yes(plan.get("lifetime")) ? null : ts(from.atZone(ZoneOffset.UTC).plusMonths(i(plan, "months")).toInstant()));
    u.trial = null;
    return o("code", plan.get("code"), "name", plan.get("name"));
  }
}
