/*
 * Requests must come in order: a client registered at clients-registrations gets a code from the
 * auth endpoint, which the token endpoint removes on first use and trades for an access token
 * valid 300 seconds once the Basic credentials, the redirect URI and the PKCE verifier all match.
 * Provisioning and the drift check both need that bearer token, unexpired, before they act.
 * Provisioning stores a random 20-byte hex seed under a new app id. The drift check recomputes the
 * six-digit HMAC-SHA1 code from that seed for the sent time and compares it with the sent code.
 * All state sits in concurrent maps that the server's daemon pool threads share, and it survives
 * stop and start because only the server object is replaced.
 */
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's service, which this project cannot reach: its provisioning API (new app
 * with one TOTP token, OTP drift sync) and its OpenID Connect endpoints (dynamic client
 * registration, authorization with PKCE, token). It is for the tests and the start: a real HTTP
 * server on 127.0.0.1 whose ids, secrets, codes and tokens are random and kept in memory, and
 * whose every check is made. One per class loader; the port stays the same across stop/start.
 */
public final class ServiceStandIn {
    private static final String ROOT = "/api/v1/domains/clientapps/";
    private static final Pattern DRIFT = Pattern.compile("apps/([^/]+)/oath-tokens/([^/]+)/value");
    private static final DateTimeFormatter UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final int ACCESS_SECONDS = 300, DIGITS = 6, STEP_SECONDS = 30;
    private static ServiceStandIn instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Instant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final AtomicInteger registrations = new AtomicInteger();
    private final AtomicInteger provisions = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "service-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Integer refreshExpiresIn = 1800;
    private HttpServer server;
    private int port;

    private record Client(String secret, Set<String> redirectUris) {}
    private record Grant(String clientId, String redirectUri, String codeChallenge, String scope) {}
    private record App(String tokenId, String seed) {}

    private ServiceStandIn() {
    }

    /** Starts the stand-in once and points the app at it (the service.base.url setting). */
    public static synchronized ServiceStandIn get() {
        if (instance == null) {
            instance = new ServiceStandIn();
            instance.start();
            System.setProperty("service.base.url", instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Listens again, on the port of the first start. */
    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
            port = server.getAddress().getPort();
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            // started from a daemon thread, so that the dispatcher thread is one too
            executor.submit(server::start).get();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("service stand-in cannot listen on port " + port, e);
        }
    }

    /** Stops listening: connections are refused until start(). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The token answer's refresh_expires_in; null leaves it out. */
    public void setRefreshExpiresIn(Integer seconds) {
        refreshExpiresIn = seconds;
    }

    public int registrationCount() {
        return registrations.get();
    }

    public int provisionCount() {
        return provisions.get();
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            String call = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
            Matcher drift = DRIFT.matcher(call);
            if (call.equals("openid-connect/clients-registrations") && method.equals("POST")) {
                register(exchange, new JSONObject(utf8(body)));
            } else if (call.equals("openid-connect/auth") && method.equals("GET")) {
                authorize(exchange, form(exchange.getRequestURI().getRawQuery()));
            } else if (call.equals("openid-connect/token") && method.equals("POST")) {
                token(exchange, form(utf8(body)));
            } else if (call.equals("apps") && method.equals("POST")) {
                provision(exchange, body);
            } else if (drift.matches() && (method.equals("PUT") || method.equals("POST"))) {
                drift(exchange, drift.group(1), drift.group(2), body);
            } else {
                send(exchange, 404, null);
            }
        } catch (JSONException | DateTimeParseException | IllegalArgumentException e) {
            sendIfNone(exchange, 400);
        } catch (Exception e) {
            sendIfNone(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    /** Dynamic client registration (RFC 7591). */
    private void register(HttpExchange exchange, JSONObject request) throws Exception {
        JSONArray uris = request.optJSONArray("redirect_uris");
        Set<String> redirectUris = new HashSet<>();
        for (int i = 0; uris != null && i < uris.length(); i++) {
            redirectUris.add(uris.getString(i));
        }
        if (redirectUris.isEmpty()) {
            send(exchange, 400, new JSONObject().put("error", "invalid_redirect_uri"));
            return;
        }
        String clientId = UUID.randomUUID().toString();
        String secret = randomText(32);
        clients.put(clientId, new Client(secret, redirectUris));
        registrations.incrementAndGet();
        send(exchange, 201, new JSONObject()
                .put("client_id", clientId)
                .put("client_secret", secret)
                .put("client_id_issued_at", Instant.now().getEpochSecond())
                .put("client_secret_expires_at", 0)
                .put("redirect_uris", uris)
                .put("grant_types", new JSONArray().put("authorization_code"))
                .put("response_types", new JSONArray().put("code"))
                .put("token_endpoint_auth_method", "client_secret_basic"));
    }

    /** Authorization endpoint: what the browser asks; answers with a redirect to the app. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws Exception {
        String redirectUri = query.get("redirect_uri");
        Client client = clients.get(String.valueOf(query.get("client_id")));
        String error = null;
        if (client == null || !client.redirectUris().contains(redirectUri)) {
            error = "unauthorized_client";
        } else if (!"code".equals(query.get("response_type"))) {
            error = "unsupported_response_type";
        } else if (query.get("code_challenge") == null || !"S256".equals(query.get("code_challenge_method"))) {
            error = "invalid_request";
        }
        if (error != null && !usable(redirectUri)) {
            send(exchange, 400, new JSONObject().put("error", error));
            return;
        }
        StringBuilder location = new StringBuilder(redirectUri).append(redirectUri.contains("?") ? '&' : '?');
        if (error == null) {
            String code = randomText(24);
            codes.put(code, new Grant(query.get("client_id"), redirectUri, query.get("code_challenge"),
                    query.get("scope")));
            location.append("code=").append(URLEncoder.encode(code, UTF_8));
        } else {
            location.append("error=").append(error);
        }
        if (query.get("state") != null) {
            location.append("&state=").append(URLEncoder.encode(query.get("state"), UTF_8).replace("+", "%20"));
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        send(exchange, 302, null);
    }

    /** Token endpoint: authorization code with client_secret_basic and PKCE (S256). */
    private void token(HttpExchange exchange, Map<String, String> form) throws Exception {
        String[] basic = basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
        Client client = basic == null ? null : clients.get(basic[0]);
        if (client == null || !MessageDigest.isEqual(client.secret().getBytes(UTF_8), basic[1].getBytes(UTF_8))
                || (form.get("client_id") != null && !form.get("client_id").equals(basic[0]))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic");
            send(exchange, 401, new JSONObject().put("error", "invalid_client"));
            return;
        }
        if (!"authorization_code".equals(form.get("grant_type"))) {
            send(exchange, 400, new JSONObject().put("error", "unsupported_grant_type"));
            return;
        }
        Grant grant = form.get("code") == null ? null : codes.remove(form.get("code"));
        String verifier = form.get("code_verifier");
        if (grant == null || !grant.clientId().equals(basic[0]) || !grant.redirectUri().equals(form.get("redirect_uri"))
                || verifier == null || !grant.codeChallenge().equals(Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(UTF_8))))) {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String accessToken = randomText(32);
        accessTokens.put(accessToken, Instant.now().plusSeconds(ACCESS_SECONDS));
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        send(exchange, 200, new JSONObject()
                .put("access_token", accessToken)
                .put("token_type", "Bearer")
                .put("expires_in", ACCESS_SECONDS)
                .put("refresh_token", randomText(32))
                .put("refresh_expires_in", refreshExpiresIn)
                .put("scope", grant.scope()));
    }

    /** Provisioning: a new app with one TOTP token. */
    private void provision(HttpExchange exchange, byte[] body) throws Exception {
        if (!authorized(exchange)) {
            send(exchange, 401, null);
            return;
        }
        JSONObject attributes = new JSONObject(utf8(body)).getJSONObject("attributes");
        String appId = UUID.randomUUID().toString();
        App app = new App(UUID.randomUUID().toString(), HexFormat.of().formatHex(randomBytes(20)));
        apps.put(appId, app);
        provisions.incrementAndGet();
        String now = UTC.format(Instant.now());
        JSONObject token = new JSONObject()
                .put("id", app.tokenId())
                .put("seed", app.seed())
                .put("type", "TOTP")
                .put("digits", DIGITS)
                .put("timeStepSeconds", STEP_SECONDS)
                .put("hmacAlgorithm", "SHA1");
        send(exchange, 200, new JSONObject()
                .put("id", appId)
                .put("client_id", UUID.randomUUID().toString())
                .put("oathTokens", new JSONArray().put(token))
                .put("attributes", attributes)
                .put("created", now)
                .put("lastUsed", now));
    }

    /** OTP drift check: the sent code against the TOTP (RFC 6238) of the sent time. */
    private void drift(HttpExchange exchange, String appId, String tokenId, byte[] body) throws Exception {
        if (!authorized(exchange)) {
            send(exchange, 401, null);
            return;
        }
        App app = apps.get(appId);
        if (app == null || !app.tokenId().equals(tokenId)) {
            send(exchange, 404, errors("BFF1004", "unknown app or token"));
            return;
        }
        JSONObject request = new JSONObject(utf8(body));
        String tokenTime = request.getString("tokenTime");
        String code = totp(app.seed(), Instant.parse(tokenTime).getEpochSecond());
        if (!code.equals(request.optString("oneTimePasscode"))) {
            send(exchange, 400, errors("BFF1003", "OTP isn't valid"));
            return;
        }
        send(exchange, 200, new JSONObject().put("oneTimePasscode", code).put("tokenTime", tokenTime));
    }

    private static String totp(String hexSeed, long epochSeconds) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HexFormat.of().parseHex(hexSeed), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(Math.floorDiv(epochSeconds, STEP_SECONDS)).array());
        int binary = ByteBuffer.wrap(hash, hash[hash.length - 1] & 0x0f, 4).getInt() & 0x7fffffff;
        String code = Integer.toString(binary % (int) Math.pow(10, DIGITS));
        return "0".repeat(DIGITS - code.length()) + code;
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return false;
        }
        Instant expiry = accessTokens.get(header.substring(7).trim());
        return expiry != null && Instant.now().isBefore(expiry);
    }

    /** client_id and client_secret of "Basic base64(urlencode(id):urlencode(secret))", or null. */
    private static String[] basicCredentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String pair = utf8(Base64.getDecoder().decode(header.substring(6).trim()));
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[] {
                    URLDecoder.decode(pair.substring(0, colon), UTF_8),
                    URLDecoder.decode(pair.substring(colon + 1), UTF_8)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return values;
    }

    private static boolean usable(String redirectUri) {
        try {
            URI uri = new URI(redirectUri);
            return uri.getScheme() != null && uri.getFragment() == null;
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }
    }

    private static JSONObject errors(String code, String description) throws Exception {
        return new JSONObject().put("errors",
                new JSONArray().put(new JSONObject().put("code", code).put("description", description)));
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendIfNone(HttpExchange exchange, int status) {
        try {
            if (exchange.getResponseCode() == -1) {
                exchange.sendResponseHeaders(status, -1);
            }
        } catch (IOException ignored) {
            // the client has gone; the exchange is closed below
        }
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private String randomText(int bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(bytes));
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
