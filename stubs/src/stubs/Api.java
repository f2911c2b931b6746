/*
 * Stand-in for the app's API server: the endpoints, parameters, error keys and JSON shapes here are
 * written from the app's request builders (api/json/ApiRequests.kt, ApiRequest$Service,
 * HttpClient.kt and their callers) and parsers (ResponseParser, UserInfo/UserEmail/DmmPremium.parse,
 * the @Serializable ItemPackage and SearchItem). State is in memory, seeded from data/*.json; what a
 * request changes, later requests see. Errors answer {"error":{"message":key}}.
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

final class Api {
    /** Service endpoints and their API version, as in ApiRequest$Service. */
    static final Map<String, Integer> EP = new HashMap<>();

    static {
        for (String s : ("coupons/redeem.json users/verify.json focus.json unfocus.json enroll.json unenroll.json"
                + " memories.json memory.json memories/aggregate.json memories/skip.json memories/unskip.json"
                + " memories/checkpoint.json memories/destroy.json memories/defer.json studied removed search"
                + " statistics/learning_engine/periodic.json study.json quizzes.json streak.json achievements.json"
                + " emails/send_confirmation users.json emails time.json refresh dmm_account goals/suggest"
                + " site_notices/filtered").split(" ")) {
            EP.put(s, 2);
        }
        for (String s : ("oauth2/token.json oauth2/revoke.json passwords/forgot.json passwords/reset.json groups"
                + " categories series devices/register_push_token.json push_configuration.json payment/plans.json"
                + " payment/contract.json payment/payments/google_plays.json sentence_dictionary.json"
                + " dictionary_entry_feedback.json weekly_study_target.json").split(" ")) {
            EP.put(s, 1);
        }
    }

    static final class Req {
        String method, endpoint, token, basic;
        final Map<String, String> pairs = new LinkedHashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JSONObject json;

        /** Path pair value first, then the first query or form value. */
        String p(String k) {
            String v = pairs.get(k);
            List<String> l = params.get(k);
            return v != null ? v : l == null || l.isEmpty() ? null : l.get(0);
        }

        List<String> all(String k) {
            return params.getOrDefault(k, List.of());
        }
    }

    record Res(int status, Object body) {}

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String key) {
            super(key, null, false, false);
            this.status = status;
        }
    }

    static final class Content { // an item or a sentence of a goal
        int id, goal;
        String dom, text, resp, pos;
        JSONObject tr = new JSONObject();
        Content item;
    }

    static final class Goal {
        int id;
        JSONObject seed;
        final List<Content> items = new ArrayList<>(), sents = new ArrayList<>();

        List<Content> of(String dom) {
            return "sentences".equals(dom) ? sents : items;
        }
    }

    static final class Mem {
        String dom;
        int id, goal, progress, ease;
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
        String username, password, timezone, lang, created, dmm;
        boolean onboarding;
        Integer trial;
        JSONObject contract;
        final Set<String> methods = new LinkedHashSet<>();
        final List<JSONObject> emails = new ArrayList<>();
        final Map<Integer, GState> goals = new LinkedHashMap<>();
        final Map<String, Mem> mems = new LinkedHashMap<>();
        final TreeMap<String, long[]> stats = new TreeMap<>(); // "day|domain" -> seen, started, cp1, cp2, millis
        final Map<String, String> coupons = new LinkedHashMap<>();
    }

    static final long MIN = 60, DAY = 86400, MONTH = 30 * DAY;
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    static final String[] ACH = {"items_completed", "study_time", "weekly_target"};

    final String base;
    final JSONObject cfg, cat;
    final Map<Integer, Goal> goals = new LinkedHashMap<>();
    final Map<String, Content> contents = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>(), resets = new HashMap<>();
    final Map<String, Object[]> confirms = new HashMap<>();
    final Map<String, JSONObject> push = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Set<String> purchases = new HashSet<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<String> outbox = new ArrayList<>();
    final SecureRandom rnd = new SecureRandom();

    Api(Path data, String base) throws Exception {
        this.base = base;
        cfg = (JSONObject) read(data.resolve("config.json"));
        cat = (JSONObject) read(data.resolve("catalog.json"));
        for (Object x : (List<?>) read(data.resolve("goals.json"))) {
            Goal g = new Goal();
            g.seed = (JSONObject) x;
            g.id = i(g.seed, "id");
            goals.put(g.id, g);
            for (Object y : (List<?>) g.seed.get("items")) {
                Content it = content((JSONObject) y, "items", g);
                JSONObject s = (JSONObject) ((JSONObject) y).get("sentence");
                if (s != null) {
                    content(s, "sentences", g).item = it;
                }
            }
        }
        for (Object x : (List<?>) read(data.resolve("users.json"))) {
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
            for (Object m : (List<?>) j.get("login_methods")) {
                u.methods.add(m.toString());
            }
            for (Object e : (List<?>) j.get("emails")) {
                u.emails.add(o("address", ((JSONObject) e).get("address"), "confirmed", ((JSONObject) e).get("confirmed"), "primary", u.emails.isEmpty()));
            }
            for (Object e : (List<?>) j.get("goals")) {
                GState s = state(u, i((JSONObject) e, "id"));
                s.enrolled = true;
                s.focused = Boolean.TRUE.equals(((JSONObject) e).get("focused"));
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
        if (j.get("kana") != null) {
            c.tr.put("Hrkt", j.get("kana"));
        }
        if (j.get("romaji") != null) {
            c.tr.put("Latn", j.get("romaji"));
        }
        if ("ja".equals(g.seed.get("cue_language"))) {
            c.tr.put("Jpan", c.text);
        }
        g.of(dom).add(c);
        contents.put(dom + ":" + c.id, c);
        return c;
    }

    // ---- helpers ----
    static Object read(Path p) throws Exception {
        return new JSONParser(JSONParser.MODE_PERMISSIVE).parse(Files.readString(p));
    }

    static int i(Map<?, ?> j, String k) {
        Object v = j.get(k);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString().trim());
    }

    static String s(Map<?, ?> j, String k) {
        Object v = j == null ? null : j.get(k);
        return v == null ? null : v.toString();
    }

    static String or(String a, String b) {
        return a == null || a.isBlank() ? b : a;
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                j.put((String) kv[i], kv[i + 1]);
            }
        }
        return j;
    }

    static JSONArray a(Collection<?> c) {
        JSONArray a = new JSONArray();
        a.addAll(c);
        return a;
    }

    static String ts(Instant t) {
        return t == null ? null : TS.format(t);
    }

    static Res notFound() {
        return new Res(404, o("error", o("message", "not-found")));
    }

    static void need(Req r, String... methods) {
        if (!Arrays.asList(methods).contains(r.method)) {
            throw new Fail(405, "method-not-allowed");
        }
    }

    String media(String name) {
        return base + "/media/" + name;
    }

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    boolean client(String id, String secret) {
        for (Object x : (List<?>) cfg.get("clients")) {
            if (s((JSONObject) x, "id").equals(id) && (secret == null || s((JSONObject) x, "secret").equals(secret))) {
                return true;
            }
        }
        return false;
    }

    void basic(Req r) {
        int c = r.basic == null ? -1 : r.basic.indexOf(':');
        if (c < 0 || !client(r.basic.substring(0, c), r.basic.substring(c + 1))) {
            throw new Fail(401, "invalid-client");
        }
    }

    User user(Req r) {
        User u = tokens.get(r.token);
        if (u == null) {
            throw new Fail(401, "invalid-token");
        }
        return u;
    }

    User find(String name) {
        for (User u : users) {
            if (u.username.equals(name) || u.emails.stream().anyMatch(e -> s(e, "address").equalsIgnoreCase(String.valueOf(name)))) {
                return u;
            }
        }
        return null;
    }

    Goal goal(String id) {
        Goal g = id != null && id.matches("\\d+") ? goals.get(Integer.parseInt(id)) : null;
        if (g == null) {
            throw new Fail(404, "unknown-goal");
        }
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
            m.goal = c.goal;
            return m;
        });
    }

    ZoneId zone(User u) {
        try {
            return ZoneId.of(u.timezone);
        } catch (Exception e) {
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

    synchronized Res confirm(String t) {
        Object[] c = t == null ? null : confirms.remove(t);
        if (c == null) {
            return notFound();
        }
        ((User) c[0]).emails.stream().filter(e -> e.get("address").equals(c[1])).forEach(e -> e.put("confirmed", true));
        return new Res(200, "Email " + c[1] + " confirmed.");
    }

    private Object route(Req r) {
        String ep = r.endpoint;
        switch (ep) { // no access token needed
            case "oauth2/token.json":
                need(r, "POST");
                return login(r);
            case "oauth2/revoke.json":
                need(r, "POST");
                if (!client(r.p("client_id"), or(r.p("client_secret"), ""))) {
                    throw new Fail(401, "invalid-client");
                }
                tokens.remove(r.p("token"));
                return o();
            case "users.json":
                if (r.method.equals("POST")) {
                    return signup(r);
                }
                break;
            case "passwords/forgot.json":
                need(r, "POST");
                User f = find(r.p("email"));
                if (f != null) {
                    String t = token();
                    resets.put(t, f);
                    mail(r.p("email"), "password reset token " + t);
                }
                return o();
            case "passwords/reset.json":
                need(r, "POST");
                User ru = resets.get(or(r.p("token"), ""));
                if (ru == null) {
                    throw new Fail(422, "invalid-token");
                }
                ru.password = checkPassword(r.p("password"), r.p("password_confirmation"));
                resets.remove(r.p("token"));
                return o();
            case "time.json":
                need(r, "GET");
                return o("timestamp", ts(Instant.now()));
            case "categories":
            case "groups":
                need(r, "GET");
                JSONArray list = new JSONArray();
                for (Object c : (List<?>) cat.get(ep)) {
                    list.add(category(ep, (JSONObject) c, false));
                }
                return list;
            case "search":
                need(r, "GET");
                return search(r);
            case "site_notices/filtered":
                need(r, "GET");
                JSONArray ns = new JSONArray();
                for (Object n : (List<?>) cfg.get("notices")) {
                    if (r.p("language_code") == null || r.p("language_code").equals(((JSONObject) n).get("language_code"))) {
                        ns.add(o("id", ((JSONObject) n).get("id"), "message", ((JSONObject) n).get("message"), "critical", ((JSONObject) n).get("critical")));
                    }
                }
                return o("notices", ns);
            case "payment/plans.json":
                need(r, "GET");
                return plans(tokens.get(r.token));
            case "":
                if (!r.pairs.containsKey("users")) {
                    return byPath(r);
                }
                break;
            default:
        }
        User u = user(r);
        String m = r.method;
        switch (ep) {
            case "":
                return updateUser(r, u);
            case "users.json":
                need(r, "GET");
                return userJson(u);
            case "users/verify.json":
                return verify(r, u);
            case "emails":
                return emails(r, u);
            case "emails/send_confirmation":
                need(r, "PUT", "POST");
                JSONObject e = email(u, r.p("email"));
                if (Boolean.TRUE.equals(e.get("confirmed"))) {
                    throw new Fail(422, "already-confirmed");
                }
                sendConfirmation(u, s(e, "address"));
                return o();
            case "dmm_account":
                return dmm(r, u);
            case "refresh":
                need(r, "GET");
                return o("premium", false);
            case "focus.json":
            case "unfocus.json":
            case "enroll.json":
            case "unenroll.json":
                return focus(r, u, ep);
            case "memories/aggregate.json":
                need(r, "GET");
                return aggregate(r, u);
            case "memories.json":
                need(r, "GET");
                Goal mg = goal(r.p("goals"));
                JSONArray ms = new JSONArray();
                for (String dom : r.all("application_domains").isEmpty() ? List.of("items", "sentences") : r.all("application_domains")) {
                    for (Content c : mg.of(dom)) {
                        Mem mm = u.mems.get(dom + ":" + c.id);
                        if (mm != null) {
                            ms.add(memJson(mm));
                        }
                    }
                }
                return ms;
            case "memory.json":
                need(r, "GET");
                Mem one = u.mems.get(or(r.p("application_domains"), "items") + ":" + r.p("items"));
                if (one == null) {
                    throw new Fail(404, "no-memory");
                }
                return memJson(one);
            case "memories/skip.json":
            case "memories/unskip.json":
            case "memories/checkpoint.json":
            case "memories/destroy.json":
            case "memories/defer.json":
                return memAction(r, u, ep);
            case "quizzes.json":
                need(r, "GET");
                return quizzes(goal(r.p("goals")));
            case "sentence_dictionary.json":
                need(r, "GET");
                return dictionary(goal(r.p("goals")));
            case "study.json":
                return m.equals("POST") ? studyPost(r, u) : studyGet(r, u);
            case "goals/suggest":
                need(r, "GET");
                for (Goal g : goals.values()) {
                    GState gs = u.goals.get(g.id);
                    if ((r.p("language_code") == null || r.p("language_code").equals(g.seed.get("cue_language"))) && (gs == null || !gs.enrolled)) {
                        return o("goal", course(g), "memory_aggregate", courseMemory(u, g));
                    }
                }
                throw new Fail(404, "no-suggestion");
            case "statistics/learning_engine/periodic.json":
                need(r, "GET");
                return periodic(r, u);
            case "streak.json":
                need(r, "GET");
                return streak(u);
            case "achievements.json":
                need(r, "GET");
                return achievements(u);
            case "weekly_study_target.json":
                need(r, "GET", "PUT");
                if (m.equals("PUT")) {
                    String t = or(r.p("weekly_study_target"), "");
                    if (!t.matches("\\d{1,6}")) {
                        throw new Fail(422, "invalid-weekly-study-target");
                    }
                    u.target = Integer.parseInt(t);
                }
                return o("weekly_study_target", u.target);
            case "studied":
            case "removed":
                need(r, "GET");
                return seenItems(r, u, ep.equals("removed"));
            case "devices/register_push_token.json":
                need(r, "POST");
                if (r.p("push_token") == null) {
                    throw new Fail(422, "blank-push-token");
                }
                pushTokens.put(or(r.p("device_uuid"), ""), r.p("push_token"));
                return o();
            case "push_configuration.json":
                String dev = r.pairs.get("devices");
                if (dev == null) {
                    return null;
                }
                if (!m.equals("GET")) {
                    need(r, "POST", "PUT");
                    Object pc = JSONValue.parse(or(r.p("push_configuration"), ""));
                    if (!(pc instanceof JSONObject) || !((JSONObject) pc).containsKey("reminder_types")) {
                        throw new Fail(422, "invalid-push-configuration");
                    }
                    push.put(dev, (JSONObject) pc);
                }
                return push.getOrDefault(dev, (JSONObject) cfg.get("push_configuration"));
            case "payment/contract.json":
                need(r, "GET");
                return contract(u);
            case "payment/payments/google_plays.json":
                need(r, "POST");
                return purchase(r, u);
            case "coupons/redeem.json":
                need(r, "POST");
                return redeem(r, u);
            case "dictionary_entry_feedback.json":
                need(r, "POST");
                JSONObject fb = o("user_id", u.id);
                r.params.forEach((k, v) -> {
                    if (k.startsWith("feedback[")) {
                        fb.put(k.substring(9, k.length() - 1), v.get(0));
                    }
                });
                if (fb.size() == 1) {
                    throw new Fail(422, "blank-feedback");
                }
                feedback.add(fb);
                return o();
            default:
                return null;
        }
    }

    // ---- account ----
    private Object login(Req r) {
        if (!"password".equals(r.p("grant_type"))) {
            throw new Fail(400, "unsupported-grant-type");
        }
        if (!client(r.p("client_id"), null)) {
            throw new Fail(401, "invalid-client");
        }
        User u = find(r.p("username"));
        if (u == null || !u.password.equals(r.p("password"))) {
            throw new Fail(401, "invalid-grant");
        }
        return oauth(u);
    }

    private JSONObject oauth(User u) {
        String t = token();
        tokens.put(t, u);
        return o("id", u.id, "name", u.username, "access_token", t, "token_type", "bearer", "expires_in", i(cfg, "token_expires_in"));
    }

    private Object signup(Req r) {
        basic(r);
        User u = new User();
        u.password = checkPassword(r.p("password"), r.p("password"));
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

    static String checkPassword(String p, String confirmation) {
        if (p == null || p.length() < 6) {
            throw new Fail(422, "invalid-password");
        }
        if (!p.equals(confirmation)) {
            throw new Fail(422, "password-mismatch");
        }
        return p;
    }

    JSONObject userJson(User u) {
        JSONObject acc = o("onboarding", u.onboarding, "login_methods", a(u.methods));
        JSONObject c = u.contract;
        if (c != null) {
            acc.put("contract", o("code", c.get("code"), "expires_at", c.get("expires_at"), "group", false, "long_term", Boolean.TRUE.equals(c.get("lifetime"))));
        } else if (u.trial != null) {
            acc.put("trial", o("remaining", u.trial));
        }
        JSONObject p = u.emails.stream().filter(e -> Boolean.TRUE.equals(e.get("primary"))).findFirst().orElse(null);
        return o("id", u.id, "username", u.username, "created_at", u.created, "timezone", u.timezone, "language_code", u.lang,
                "email", s(p, "address"), "email_confirmed", p != null && Boolean.TRUE.equals(p.get("confirmed")), "account", acc);
    }

    private Object updateUser(Req r, User u) {
        need(r, "PUT");
        if (!u.username.equals(r.pairs.get("users"))) {
            throw new Fail(403, "forbidden");
        }
        if (r.p("timezone") != null) {
            try {
                u.timezone = ZoneId.of(r.p("timezone")).getId();
            } catch (Exception e) {
                throw new Fail(422, "invalid-timezone");
            }
        }
        if (r.p("password") != null) {
            if (!u.password.equals(r.p("current_password"))) {
                throw new Fail(422, "invalid-current-password");
            }
            u.password = checkPassword(r.p("password"), r.p("password_confirmation"));
        }
        return userJson(u);
    }

    private Object verify(Req r, User u) {
        need(r, "PUT");
        basic(r);
        if (!u.onboarding) {
            throw new Fail(422, "already-registered");
        }
        String address = newEmail(r.p("email"));
        u.password = checkPassword(r.p("password"), r.p("password"));
        u.onboarding = false;
        u.methods.add("email");
        u.lang = or(r.p("language_code"), u.lang);
        u.emails.forEach(e -> e.put("primary", false));
        u.emails.add(o("address", address, "confirmed", false, "primary", true));
        sendConfirmation(u, address);
        return oauth(u);
    }

    String newEmail(String e) {
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(422, "invalid-email");
        }
        if (find(e) != null) {
            throw new Fail(422, "email-taken");
        }
        return e;
    }

    JSONObject email(User u, String address) {
        return u.emails.stream().filter(e -> s(e, "address").equalsIgnoreCase(String.valueOf(address))).findFirst()
                .orElseThrow(() -> new Fail(404, "unknown-email"));
    }

    void sendConfirmation(User u, String address) {
        String t = token();
        confirms.put(t, new Object[] {u, address});
        mail(address, "confirm your email at " + base + "/confirm_email?token=" + t);
    }

    private Object emails(Req r, User u) {
        switch (r.method) {
            case "GET":
                return a(u.emails);
            case "POST":
                JSONObject n = o("address", newEmail(r.p("email")), "confirmed", false, "primary", u.emails.isEmpty());
                u.emails.add(n);
                sendConfirmation(u, r.p("email"));
                return n;
            case "PUT":
                JSONObject p = email(u, r.p("email"));
                if (!Boolean.TRUE.equals(p.get("confirmed"))) {
                    throw new Fail(422, "unconfirmed-email");
                }
                u.emails.forEach(e -> e.put("primary", e == p));
                return p;
            case "DELETE":
                JSONObject d = email(u, r.p("email"));
                if (Boolean.TRUE.equals(d.get("primary"))) {
                    throw new Fail(422, "primary-email");
                }
                u.emails.remove(d);
                return d;
            default:
                throw new Fail(405, "method-not-allowed");
        }
    }

    private Object dmm(Req r, User u) {
        need(r, "PUT", "DELETE");
        if (r.method.equals("PUT")) {
            String t = r.p("token");
            if (t == null) {
                throw new Fail(422, "invalid-token");
            }
            if (users.stream().anyMatch(x -> x != u && t.equals(x.dmm))) {
                throw new Fail(409, "already-linked");
            }
            u.dmm = t;
            u.methods.add("dmm");
        } else {
            if (u.dmm == null) {
                throw new Fail(422, "not-linked");
            }
            u.dmm = null;
            u.methods.remove("dmm");
        }
        return o("premium", false);
    }

    // ---- payment ----
    JSONObject coupon(String code) {
        for (Object c : (List<?>) cfg.get("coupons")) {
            if (s((JSONObject) c, "code").equalsIgnoreCase(code)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private Object plans(User u) {
        JSONArray out = new JSONArray();
        for (Object x : (List<?>) cfg.get("plans")) {
            JSONObject p = (JSONObject) x;
            JSONObject j = o("code", p.get("code"), "original_code", p.get("original_code"), "subscription", p.get("subscription"), "lifetime", p.get("lifetime"));
            if (u != null) {
                u.coupons.forEach((code, token) -> {
                    JSONObject c = coupon(code);
                    if (c.get("plans") != null && ((List<?>) c.get("plans")).contains(p.get("code"))) {
                        j.put("coupon_ticket", o("code", c.get("code"), "name", c.get("name"), "token", token, "expired_at", c.get("expired_at")));
                    }
                });
            }
            out.add(j);
        }
        return o("product_details", out);
    }

    private Object redeem(Req r, User u) {
        basic(r);
        String code = r.p("code");
        if (code == null || code.isBlank()) {
            throw new Fail(422, "blank-code");
        }
        JSONObject c = coupon(code.trim());
        if (c == null) {
            throw new Fail(422, "invalid-code");
        }
        if (u.coupons.containsKey(s(c, "code"))) {
            throw new Fail(422, "already-applied-code");
        }
        if (Instant.parse(s(c, "expired_at")).isBefore(Instant.now())) {
            throw new Fail(422, "expired-code");
        }
        u.coupons.put(s(c, "code"), token());
        if (c.get("months") != null) {
            grant(u, s(c, "code"), s(c, "name"), i(c, "months"), false, "Free", false);
        }
        return o("code", c.get("code"), "name", c.get("name"));
    }

    private void grant(User u, String code, String name, int months, boolean life, String type, boolean sub) {
        Instant from = Instant.now();
        if (u.contract != null && Boolean.TRUE.equals(u.contract.get("lifetime"))) {
            return;
        }
        if (u.contract != null && u.contract.get("expires_at") != null && Instant.parse(s(u.contract, "expires_at")).isAfter(from)) {
            from = Instant.parse(s(u.contract, "expires_at"));
        }
        u.contract = o("code", code, "name", name, "months", months, "lifetime", life, "type", type, "paid", !type.equals("Free"),
                "subscription", sub, "expires_at", life ? null : ts(from.atZone(ZoneOffset.UTC).plusMonths(months).toInstant()));
        u.trial = null;
    }

    private Object contract(User u) {
        JSONObject c = u.contract;
        if (c == null) {
            return o("code", "trial", "name", "Trial", "subscription", false, "paid", false, "group", false, "available_for_life", false,
                    "available_months", 0, "payment_info", o("type", "Free"));
        }
        return o("code", c.get("code"), "name", c.get("name"), "subscription", c.get("subscription"), "paid", c.get("paid"), "group", false,
                "available_for_life", c.get("lifetime"), "available_months", i(c, "months"), "expires_at", c.get("expires_at"), "payment_info", o("type", c.get("type")));
    }

    private Object purchase(Req r, User u) {
        Object d = JSONValue.parse(or(r.p("purchase_data"), ""));
        JSONObject pd = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
        List<?> ids = pd.get("productIds") instanceof List ? (List<?>) pd.get("productIds") : List.of();
        String tok = s(pd, "purchaseToken"), pid = or(s(pd, "productId"), ids.isEmpty() ? null : ids.get(0).toString());
        JSONObject plan = null;
        for (Object x : (List<?>) cfg.get("plans")) {
            if (pid != null && (pid.equals(s((JSONObject) x, "code")) || pid.equals(s((JSONObject) x, "original_code")))) {
                plan = (JSONObject) x;
            }
        }
        if (tok == null || plan == null || r.p("data_signature") == null) {
            throw new Fail(422, "invalid-purchase");
        }
        if (!purchases.add(tok)) {
            throw new Fail(409, "duplicate-purchase");
        }
        grant(u, s(plan, "code"), s(plan, "name"), i(plan, "months"), Boolean.TRUE.equals(plan.get("lifetime")), "GooglePlay", Boolean.TRUE.equals(plan.get("subscription")));
        return o();
    }

    // ---- catalog and content ----
    private Object byPath(Req r) {
        if (r.pairs.size() != 1 || r.pairs.values().iterator().next() == null) {
            return null;
        }
        String k = r.pairs.keySet().iterator().next(), id = r.pairs.get(k);
        need(r, "GET");
        switch (k) {
            case "goals":
                return courseFull(goal(id));
            case "items":
                Content c = contents.get("items:" + id);
                if (c == null) {
                    throw new Fail(404, "unknown-item");
                }
                return itemPackage(c, tokens.get(r.token));
            case "series":
                JSONObject s = series(id);
                return s == null ? null : seriesJson(s, true);
            case "categories":
            case "groups":
                for (Object x : (List<?>) cat.get(k)) {
                    if (id.equals(s((JSONObject) x, "id"))) {
                        return category(k, (JSONObject) x, true);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    JSONObject series(String id) {
        for (Object x : (List<?>) cat.get("series")) {
            if (id.equals(s((JSONObject) x, "id"))) {
                return (JSONObject) x;
            }
        }
        return null;
    }

    JSONObject seriesJson(JSONObject s, boolean withGoals) {
        JSONArray gs = new JSONArray();
        for (Object g : (List<?>) s.get("goals")) {
            gs.add(course(goals.get(((Number) g).intValue())));
        }
        return o("id", s.get("id"), "name", s.get("name"), "description", s.get("description"), "short_description", s.get("short_description"),
                "icon", media(s(s, "icon")), "square_icon", media(s(s, "square_icon")), "goal_count", gs.size(), "difficulty", s.get("difficulty"),
                "goals", withGoals ? gs : null);
    }

    JSONObject category(String kind, JSONObject c, boolean withSeries) {
        JSONObject j = new JSONObject(c);
        JSONArray ss = new JSONArray();
        int count = 0;
        for (Object id : (List<?>) c.get("series")) {
            JSONObject s = series(id.toString());
            count += ((List<?>) s.get("goals")).size();
            ss.add(seriesJson(s, false));
        }
        for (String k : List.of("icon_image", "main_image", "background_image")) {
            if (j.get(k) != null) {
                j.put(k, media(s(j, k)));
            }
        }
        j.put("course_count", count);
        j.put(kind.equals("groups") ? "content_visible" : "visible", true);
        j.put("series", withSeries ? ss : null);
        j.remove(withSeries ? "" : "series");
        return j;
    }

    String lang(Content c, boolean cue) {
        return s(goals.get(c.goal).seed, cue ? "cue_language" : "response_language");
    }

    JSONObject cue(Content c) {
        return o("id", c.id, "text", c.text, "language", lang(c, true), "part_of_speech", c.pos, "transliterations", c.tr);
    }

    JSONObject resp(Content c) {
        return o("text", c.resp, "language", lang(c, false));
    }

    JSONObject course(Goal g) {
        JSONObject s = g.seed;
        long enrolled = users.stream().filter(u -> u.goals.containsKey(g.id) && u.goals.get(g.id).enrolled).count();
        return o("id", g.id, "title", s.get("title"), "description", s.get("description"), "icon", media("goal_" + g.id + ".png"),
                "cue_language", s.get("cue_language"), "response_language", s.get("response_language"), "items_count", g.items.size(),
                "sentences_count", g.sents.size(), "users_count", enrolled, "difficulty_level", s.get("difficulty_level"), "is_community", false,
                "created_at", s.get("created_at"), "updated_at", s.get("created_at"), "published_at", s.get("created_at"));
    }

    JSONObject distractors(Goal g, Content it) {
        JSONArray cue = new JSONArray(), resp = new JSONArray();
        int n = g.items.size(), k = g.items.indexOf(it);
        for (int d = 1; d < n && d <= 4; d++) {
            Content x = g.items.get((k + d) % n);
            cue.add(o("text", x.text, "language", lang(x, true), "transliterations", x.tr));
            resp.add(o("text", x.resp, "language", lang(x, false)));
        }
        return o("cue", cue, "response", resp);
    }

    JSONArray sentences(Goal g, Content it, boolean course) {
        JSONArray ss = new JSONArray();
        for (Content s : g.sents) {
            if (s.item == it) {
                ss.add(o("position", course ? ss.size() + 1 : null, "sound", media("sentence_" + s.id + ".wav"),
                        "image", media("sentence_" + s.id + ".png"), "cue", cue(s), "response", resp(s)));
            }
        }
        return ss;
    }

    private Object courseFull(Goal g) {
        JSONObject j = course(g);
        JSONArray gi = new JSONArray();
        for (Content it : g.items) {
            gi.add(o("position", gi.size() + 1, "sound", media("item_" + it.id + ".wav"), "sentences", sentences(g, it, true),
                    "item", o("id", it.id, "type", "word", "cue", cue(it), "response", resp(it)), "distractors", distractors(g, it)));
        }
        j.put("goal_items", gi);
        return j;
    }

    JSONObject itemPackage(Content it, User u) {
        Goal g = goals.get(it.goal);
        JSONObject gj = course(g);
        for (Object s : (List<?>) cat.get("series")) {
            if (((List<?>) ((JSONObject) s).get("goals")).contains(g.id)) {
                gj.put("series", o("id", ((JSONObject) s).get("id"), "name", ((JSONObject) s).get("name")));
            }
        }
        JSONObject d = distractors(g, it);
        Mem m = u == null ? null : u.mems.get("items:" + it.id);
        return o("id", it.id, "cue", cue(it), "response", resp(it), "memory", m == null ? null : o("progress", m.progress, "skipped", m.skipped),
                "goal_items", a(List.of(o("goal", gj, "sound", media("item_" + it.id + ".wav"), "sentences", sentences(g, it, false),
                        "cue_distractors", d, "response_distractors", d))));
    }

    private Object search(Req r) {
        String q = or(r.p("q"), "").toLowerCase(Locale.ROOT), cl = r.p("cue_language"), rl = r.p("response_language");
        JSONArray out = new JSONArray();
        for (Goal g : goals.values()) {
            for (Content c : g.items) {
                String hay = (c.text + " " + c.resp + " " + c.tr.values()).toLowerCase(Locale.ROOT);
                if (!q.isBlank() && hay.contains(q) && (cl == null || cl.equals(lang(c, true))) && (rl == null || rl.equals(lang(c, false)))) {
                    out.add(o("id", c.id, "cue", cue(c), "response", resp(c)));
                }
            }
        }
        return out;
    }

    private Object seenItems(Req r, User u, boolean removed) {
        List<String> langs = r.all("languages");
        int page = Math.max(1, Integer.parseInt(or(r.p("page"), "1")));
        List<Object> out = new ArrayList<>();
        for (Mem m : u.mems.values()) {
            Content c = contents.get(m.dom + ":" + m.id);
            if (m.dom.equals("items") && m.skipped == removed && (langs.isEmpty() || langs.contains(lang(c, true)))) {
                out.add(itemPackage(c, u));
            }
        }
        return a(out.subList(Math.min(out.size(), (page - 1) * 20), Math.min(out.size(), page * 20)));
    }

    private Object quizzes(Goal g) {
        JSONObject q = (JSONObject) cfg.get("quiz_sequences");
        JSONArray it = new JSONArray(), se = new JSONArray();
        for (Content c : g.items) {
            it.add(o("item_id", c.id, "item_study", q.get("item_study"), "rapid_choice", q.get("rapid_choice"), "self_assessment", q.get("self_assessment")));
        }
        for (Content c : g.sents) {
            se.add(o("sentence_id", c.id, "sentence_study", q.get("sentence_study"), "listening", q.get("listening")));
        }
        return o("items", it, "sentences", se);
    }

    private Object dictionary(Goal g) {
        JSONObject out = new JSONObject();
        for (Content s : g.sents) {
            for (Content it : g.items) {
                if (s.text.contains(it.text)) {
                    out.put(it.text, a(List.of(a(Arrays.asList(it.text, or(it.pos, ""), it.resp, media("item_" + it.id + ".wav"))))));
                }
            }
        }
        return out;
    }

    // ---- memories ----
    double retention(Mem m) {
        if (m.last == null || m.interval <= 0) {
            return 0;
        }
        double t = Math.max(0, Instant.now().getEpochSecond() - m.last.getEpochSecond());
        return Math.round(Math.pow(0.9, t / m.interval) * 100) / 100.0;
    }

    static int bucket(int progress) {
        return progress >= 67 ? 0 : progress >= 34 ? 1 : 2;
    }

    JSONObject memJson(Mem m) {
        return o("content_domain", m.dom, "content_id", m.id, "skipped", m.skipped, "progress", m.progress, "review_interval", m.interval,
                "current_retention", retention(m), "easiness_modifier", m.ease, "last_study_time", ts(m.last), "see_next_at", ts(m.next),
                "difficulty_bucket", bucket(m.progress));
    }

    JSONObject goalMemory(User u, List<Content> cs, long millis) {
        int skipped = 0, studied = 0, eligible = 0, sum = 0, cp1 = 0, cp2 = 0, cp3 = 0, ease = 0;
        long interval = 0;
        double ret = 0;
        Instant last = null, next = null;
        for (Content c : cs) {
            Mem m = u.mems.get(c.dom + ":" + c.id);
            if (m != null && m.skipped) {
                skipped++;
                continue;
            }
            eligible++;
            if (m == null || m.last == null) {
                continue;
            }
            studied++;
            sum += m.progress;
            interval += m.interval;
            ret += retention(m);
            ease += m.ease;
            cp1 += m.progress >= 50 ? 1 : 0;
            cp2 += m.progress >= 100 ? 1 : 0;
            cp3 += m.progress >= 100 && m.interval >= MONTH ? 1 : 0;
            last = last == null || m.last.isAfter(last) ? m.last : last;
            next = m.next != null && (next == null || m.next.isBefore(next)) ? m.next : next;
        }
        int progress = eligible == 0 ? 0 : sum / eligible;
        return o("progress", progress, "skipped_items_count", skipped, "studied_items_count", studied, "eligible_items_count", eligible,
                "last_study_time", ts(last), "see_next_at", ts(next), "total_study_time_millis", millis, "items_at_checkpoint_1", cp1,
                "items_at_checkpoint_2", cp2, "items_at_checkpoint_3", cp3, "average_review_interval", studied == 0 ? 0 : interval / studied,
                "average_easiness_modifier", studied == 0 ? 0.0 : (double) ease / studied, "average_current_retention", studied == 0 ? 0.0 : ret / studied,
                "difficulty_bucket", bucket(progress));
    }

    boolean completed(User u, Goal g) {
        int eligible = 0;
        for (Content c : g.items) {
            Mem m = u.mems.get("items:" + c.id);
            if (m == null || !m.skipped) {
                eligible++;
                if (m == null || m.progress < 100) {
                    return false;
                }
            }
        }
        return eligible > 0;
    }

    JSONObject courseMemory(User u, Goal g) {
        GState s = u.goals.getOrDefault(g.id, new GState());
        return o("goal_id", g.id, "completed", completed(u, g), "focused", s.focused, "enrolled", s.enrolled, "started_at", ts(s.started),
                "completed_at", ts(s.completed), "recommendation_order", s.order, "items", goalMemory(u, g.items, s.millis[0]),
                "sentences", goalMemory(u, g.sents, s.millis[1]));
    }

    private Object focus(Req r, User u, String ep) {
        need(r, "POST", "PUT", "DELETE");
        Goal g = goal(r.p("goals"));
        GState s = state(u, g.id);
        s.enrolled = !ep.equals("unenroll.json");
        s.focused = ep.equals("focus.json") || s.focused && s.enrolled && !ep.equals("unfocus.json");
        return courseMemory(u, g);
    }

    private Object aggregate(Req r, User u) {
        String which = String.valueOf(r.p("goals"));
        if (which.matches("\\d+")) {
            return courseMemory(u, goal(which));
        }
        JSONArray data = new JSONArray(), mems = new JSONArray(), groupings = new JSONArray();
        Map<String, List<Goal>> byLang = new LinkedHashMap<>();
        u.goals.forEach((id, s) -> {
            if (s.enrolled && (which.equals("focused") ? s.focused : !which.equals("unfocused") || !s.focused)) {
                Goal g = goals.get(id);
                data.add(course(g));
                mems.add(courseMemory(u, g));
                byLang.computeIfAbsent(s(g.seed, "cue_language"), k -> new ArrayList<>()).add(g);
            }
        });
        byLang.forEach((lang, gs) -> {
            List<Content> items = new ArrayList<>(), sents = new ArrayList<>();
            long[] ms = new long[2];
            boolean foc = false, unf = false, done = true, undone = false;
            JSONArray ids = new JSONArray();
            for (Goal g : gs) {
                GState s = u.goals.get(g.id);
                items.addAll(g.items);
                sents.addAll(g.sents);
                ms[0] += s.millis[0];
                ms[1] += s.millis[1];
                foc |= s.focused;
                unf |= !s.focused;
                boolean c = completed(u, g);
                done &= c;
                undone |= !c;
                ids.add(g.id);
            }
            groupings.add(o("grouping", o("cue_language_code", lang, "focused", foc, "unfocused", unf, "completed", done, "uncompleted", undone),
                    "goal_ids", ids, "items", goalMemory(u, items, ms[0]), "sentences", goalMemory(u, sents, ms[1])));
        });
        return o("goal_data", data, "goals", mems, "groupings", groupings);
    }

    private Object memAction(Req r, User u, String ep) {
        need(r, "POST", "PUT", "DELETE");
        Instant now = Instant.now();
        JSONArray out = new JSONArray();
        for (String dom : List.of("items", "sentences")) {
            for (String id : r.all(dom.substring(0, dom.length() - 1) + "_ids")) {
                Content c = contents.get(dom + ":" + id);
                Mem m = c == null ? null : u.mems.get(dom + ":" + c.id);
                if (c == null || ep.endsWith("destroy.json") && u.mems.remove(dom + ":" + c.id) != null) {
                    continue;
                } else if (ep.endsWith("/skip.json") || ep.endsWith("checkpoint.json")) {
                    m = mem(u, c);
                    m.skipped |= ep.endsWith("/skip.json");
                    if (ep.endsWith("checkpoint.json")) {
                        m.progress = 100;
                        m.interval = Math.max(m.interval, MONTH);
                        m.last = m.last == null ? now : m.last;
                        m.next = now.plusSeconds(m.interval);
                    }
                } else if (m != null && ep.endsWith("unskip.json")) {
                    m.skipped = false;
                } else if (m != null && m.next != null && ep.endsWith("defer.json")) {
                    m.next = (m.next.isAfter(now) ? m.next : now).plusSeconds(DAY);
                }
                if (m != null) {
                    out.add(memJson(m));
                }
            }
        }
        return o("memories", out);
    }

    // ---- study ----
    private Object studyGet(Req r, User u) {
        need(r, "GET");
        String app = or(r.p("application_type"), "item_study");
        boolean sent = app.contains("sentence") || app.contains("listening");
        String dom = sent ? "sentences" : "items";
        JSONObject qs = (JSONObject) cfg.get("quiz_sequences");
        JSONObject seq = (JSONObject) qs.getOrDefault(app, qs.get(sent ? "sentence_study" : "item_study"));
        List<Goal> gs = new ArrayList<>();
        if (r.p("languages") != null) {
            List<String> langs = List.of(r.p("languages").split(","));
            List<String> only = r.p("limit_to_goals") == null ? null : List.of(r.p("limit_to_goals").split(","));
            boolean anyFocused = u.goals.values().stream().anyMatch(s -> s.enrolled && s.focused);
            u.goals.forEach((id, s) -> {
                if (s.enrolled && (s.focused || !anyFocused) && langs.contains(s(goals.get(id).seed, "cue_language"))
                        && (only == null || only.contains(String.valueOf(id)))) {
                    gs.add(goals.get(id));
                }
            });
        } else {
            gs.add(goal(r.p("goals")));
        }
        int size = Integer.parseInt(or(r.p("session_size"), "10"));
        String src = String.valueOf(r.p("session_item_source"));
        boolean started = src.equals("started") || src.equals("review");
        Instant now = Instant.now();
        List<Content> due = new ArrayList<>(), fresh = new ArrayList<>(), rest = new ArrayList<>();
        for (Goal g : gs) {
            for (Content c : g.of(dom)) {
                Mem m = u.mems.get(dom + ":" + c.id);
                (m == null || m.last == null ? fresh : m.skipped ? new ArrayList<Content>() : m.next.isAfter(now) ? rest : due).add(c);
            }
        }
        due.sort(Comparator.comparing(c -> u.mems.get(dom + ":" + c.id).next));
        List<Content> pick = new ArrayList<>();
        if (!src.equals("new")) {
            pick.addAll(due);
        }
        if (!started) {
            pick.addAll(fresh);
        }
        if (started || "true".equals(r.p("include_strong"))) {
            pick.addAll(rest);
        }
        List<String> supported = r.all("supported_quiz_types");
        JSONArray out = new JSONArray();
        for (Content c : pick.subList(0, Math.min(size, pick.size()))) {
            Mem m = u.mems.get(dom + ":" + c.id);
            List<?> codes = (List<?>) seq.get(m == null || m.last == null ? "new" : "review");
            List<?> kept = codes.stream().filter(supported::contains).toList();
            out.add(o("content_id", c.id, "content_domain", dom, "goal_id", c.goal, "quiz_sequence", a(kept.isEmpty() ? codes : kept),
                    "extra_quizzes", new JSONArray(), "memory", m == null ? null : memJson(m)));
        }
        return out;
    }

    static void apply(Mem m, String result, Instant at) {
        switch (String.valueOf(result)) {
            case "Seen":
                break;
            case "Correct":
            case "Ok":
            case "Easy":
            case "CorrectWithHint":
            case "Hard":
            case "AlmostCorrect":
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

    private Object studyPost(Req r, User u) {
        Object p0 = r.json == null ? null : r.json.get("presentations");
        if (!(p0 instanceof List)) {
            throw new Fail(422, "invalid-presentations");
        }
        long doneBefore = achieved(u)[0];
        Map<Integer, Boolean> before = new HashMap<>();
        goals.values().forEach(g -> before.put(g.id, completed(u, g)));
        Map<String, Mem> touched = new LinkedHashMap<>();
        Set<Integer> goalIds = new LinkedHashSet<>();
        Set<String> seen = new HashSet<>();
        for (Object x : (List<?>) p0) {
            JSONObject p = (JSONObject) x;
            Content c = contents.get(s(p, "content_domain") + ":" + s(p, "content_id"));
            if (c == null) {
                continue;
            }
            Instant at = p.get("occurred_at") == null ? Instant.now() : Instant.parse(s(p, "occurred_at"));
            long ms = p.get("study_time_millis") instanceof Number ? ((Number) p.get("study_time_millis")).longValue() : 0;
            String day = LocalDate.ofInstant(at, zone(u)) + "|" + c.dom;
            long[] st = u.stats.computeIfAbsent(day, k -> new long[5]);
            Mem m = u.mems.get(c.dom + ":" + c.id);
            st[1] += m == null || m.last == null ? 1 : 0;
            m = mem(u, c);
            int old = m.progress;
            apply(m, s(p, "le_quiz_result"), at);
            st[0] += seen.add(day + c.id) ? 1 : 0;
            st[2] += old < 50 && m.progress >= 50 ? 1 : 0;
            st[3] += old < 100 && m.progress >= 100 ? 1 : 0;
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
            GState s = u.goals.get(id);
            aggs.add(o("goal_id", id, "items", goalMemory(u, g.items, s.millis[0]), "sentences", goalMemory(u, g.sents, s.millis[1])));
            if (!before.get(id) && completed(u, g)) {
                done.add(id);
                s.completed = Instant.now();
            }
        }
        long doneAfter = achieved(u)[0];
        for (Object t : (List<?>) ((JSONObject) cfg.get("achievements")).get(ACH[0])) {
            long n = ((Number) t).longValue();
            if (doneBefore < n && doneAfter >= n) {
                earned.add(o("threshold", n, "image", media("badge_" + ACH[0] + "_" + n + ".png")));
            }
        }
        if (u.trial != null && !touched.isEmpty()) {
            u.trial = Math.max(0, u.trial - 1);
        }
        return o("memories", a(touched.values().stream().map(this::memJson).toList()), "goal_memory_aggregates", aggs,
                "achievements", earned.isEmpty() ? new JSONArray() : a(List.of(o("type", "WORDS_LEARNED", "earned", earned))), "completed_goals", done);
    }

    // ---- statistics ----
    static String day(String s) {
        Matcher m = s == null ? null : Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s);
        return m == null || !m.find() ? null : LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).toString();
    }

    private Object periodic(Req r, User u) {
        String from = day(r.p("from")), to = day(r.p("to"));
        JSONObject out = new JSONObject();
        for (String dom : r.all("application_domains").isEmpty() ? List.of("items", "sentences") : r.all("application_domains")) {
            long[] init = new long[5];
            JSONArray periods = new JSONArray();
            u.stats.forEach((key, v) -> {
                String d = key.substring(0, 10);
                if (!key.endsWith("|" + dom)) {
                    return;
                }
                if (from != null && d.compareTo(from) < 0) {
                    for (int i = 0; i < 5; i++) {
                        init[i] += v[i];
                    }
                } else if (to == null || d.compareTo(to) <= 0) {
                    periods.add(o("period_start", d, "items_seen", v[0], "items_started", v[1], "items_reached_checkpoint_1", v[2],
                            "items_reached_checkpoint_2", v[3], "items_study_time_millis", v[4]));
                }
            });
            out.put(dom, o("initial", o("cumulative_items_started", init[1], "cumulative_items_reached_checkpoint_1", init[2],
                    "cumulative_items_reached_checkpoint_2", init[3], "cumulative_items_study_time_millis", init[4]), "periods", periods));
        }
        return out;
    }

    private Object streak(User u) {
        TreeSet<LocalDate> days = new TreeSet<>();
        u.stats.keySet().forEach(k -> days.add(LocalDate.parse(k.substring(0, 10))));
        LocalDate d = LocalDate.now(zone(u));
        d = days.contains(d) ? d : d.minusDays(1);
        int current = 0, longest = 0, run = 0;
        for (; days.contains(d); d = d.minusDays(1)) {
            current++;
        }
        LocalDate prev = null;
        for (LocalDate x : days) {
            run = prev != null && prev.plusDays(1).equals(x) ? run + 1 : 1;
            longest = Math.max(longest, run);
            prev = x;
        }
        return o("current", current, "longest", longest);
    }

    /** Items completed, minutes studied, weeks that met the weekly target. */
    long[] achieved(User u) {
        long done = u.mems.values().stream().filter(m -> m.dom.equals("items") && !m.skipped && m.progress >= 100).count(), millis = 0;
        Map<LocalDate, Long> weeks = new HashMap<>();
        for (Map.Entry<String, long[]> e : u.stats.entrySet()) {
            millis += e.getValue()[4];
            weeks.merge(LocalDate.parse(e.getKey().substring(0, 10)).with(DayOfWeek.MONDAY), e.getValue()[4], Long::sum);
        }
        return new long[] {done, millis / 60000, weeks.values().stream().filter(ms -> u.target > 0 && ms >= u.target * 60000L).count()};
    }

    private Object achievements(User u) {
        long[] v = achieved(u);
        JSONObject out = new JSONObject();
        for (int k = 0; k < ACH.length; k++) {
            JSONArray earned = new JSONArray();
            JSONObject next = null;
            for (Object t : (List<?>) ((JSONObject) cfg.get("achievements")).get(ACH[k])) {
                long n = ((Number) t).longValue();
                JSONObject b = o("threshold", n, "image", media("badge_" + ACH[k] + "_" + n + ".png"));
                if (v[k] >= n) {
                    earned.add(b);
                } else if (next == null) {
                    next = b;
                    b.put("progress", v[k]);
                }
            }
            out.put(ACH[k], o("earned", earned, "next", next));
        }
        return out;
    }
}
