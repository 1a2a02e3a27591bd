// Stand-in for the app's backend servers: answers by request path from a JSON data file; tokens and friends live in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    private final JsonObject data;
    private final JsonArray people = new JsonArray();
    private final Map<String, Set<String>> friendsByPerson = new HashMap<>();
    private final Map<String, JsonObject> userByToken = new HashMap<>();
    private final Map<String, String> personIdByTaskToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public BackendServer(File dataFile) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            JsonObject store = user.getAsJsonArray("stores").get(0).getAsJsonObject();
            people.add(object("personId", text(user, "personId"), "nickname", text(user, "nickname"),
                    "bgName", text(store, "bgName"), "bgId", text(store, "bgId")));
            Set<String> friends = new HashSet<>();
            user.getAsJsonArray("friends").forEach(friend -> friends.add(friend.getAsString()));
            friendsByPerson.put(text(user, "personId"), friends);
        }
        people.addAll(data.getAsJsonArray("people"));
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/backend-data.json");
        System.out.println("http://127.0.0.1:" + new BackendServer(dataFile).start(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (route.startsWith("GET /icons/") && path.endsWith(".png")) {
            send(exchange, "image/png", png(path.substring("/icons/".length(), path.length() - ".png".length())));
            return;
        }
        switch (route) {
            case "POST /login":
                sendJson(exchange, login(body(exchange)));
                return;
            case "GET /api/task/myTasks":
                sendJson(exchange, myTasks(query.getOrDefault("userId", ""), query.getOrDefault("token", "")));
                return;
            case "GET /im-sig-get":
            case "GET /bs-mobile-set":
            case "GET /bg-list":
            case "GET /im-sns-friend-can-add-list":
            case "POST /im-sns-friend-add":
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                JsonObject user = token == null ? null : userByToken.get(token);
                if (user == null) {
                    if (route.equals("GET /im-sig-get")) {
                        sendJson(exchange, object("code", "20002", "msg", "登录已失效"));
                    } else {
                        exchange.sendResponseHeaders(401, -1);
                    }
                    return;
                }
                String personId = text(user, "personId");
                if (route.equals("GET /im-sig-get")) {
                    // The sig is only a hex SHA-256 of the person id and the bearer token, so the
                    // same login always gets the same sig. The TUIKit stub's login ignores the sig
                    // and always succeeds. A real IM user signature is made by the IM service's
                    // own signing scheme from the app's secret key and would not match this value.
                    sendJson(exchange, object("code", "10000", "data", object("sig", sha256Hex(personId + ":" + token))));
                } else if (route.equals("GET /bs-mobile-set")) {
                    sendJson(exchange, object("result", "SUCCESS", "returnObject", user.get("modules")));
                } else if (route.equals("GET /bg-list")) {
                    sendJson(exchange, object("code", "10000", "data", user.get("stores")));
                } else if (route.equals("GET /im-sns-friend-can-add-list")) {
                    sendJson(exchange, object("code", "10000", "data", canAdd(personId, query.getOrDefault("key", ""))));
                } else {
                    sendJson(exchange, addFriend(personId, text(body(exchange), "addPersonId")));
                }
                return;
            default:
                exchange.sendResponseHeaders(404, -1);
        }
    }

    private JsonObject login(JsonObject request) {
        String account = text(request, "account");
        String password = text(request, "password");
        if (account.isEmpty() || password.isEmpty()) {
            return object("code", "20000", "msg", "账号和密码不能为空");
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (account.equals(text(user, "account")) && password.equals(text(user, "password"))) {
                String token = "Bearer " + randomHex();
                String taskToken = randomHex();
                userByToken.put(token, user);
                personIdByTaskToken.put(taskToken, text(user, "personId"));
                JsonObject userInfo = object("personId", text(user, "personId"), "nickname", text(user, "nickname"),
                        "iconUrl", text(user, "iconUrl"));
                return object("code", "10000", "msg", "登录成功", "data", object("token", token, "taskToken", taskToken,
                        "userInfo", userInfo, "bg", user.getAsJsonArray("stores").get(0)));
            }
        }
        return object("code", "20001", "msg", "账号或密码错误");
    }

    private JsonArray canAdd(String personId, String key) {
        JsonArray result = new JsonArray();
        for (JsonElement person : people) {
            String otherId = text(person.getAsJsonObject(), "personId");
            if (!otherId.equals(personId) && !friendsByPerson.get(personId).contains(otherId)
                    && text(person.getAsJsonObject(), "nickname").contains(key)) {
                result.add(person);
            }
        }
        return result;
    }

    private JsonObject addFriend(String personId, String addPersonId) {
        Set<String> friends = friendsByPerson.get(personId);
        boolean known = false;
        for (JsonElement person : people) {
            known |= text(person.getAsJsonObject(), "personId").equals(addPersonId);
        }
        if (!known) {
            return object("code", "30002", "msg", "用户不存在");
        }
        if (!friends.add(addPersonId)) {
            return object("code", "30001", "msg", "对方已是您的好友");
        }
        return object("code", "10000", "msg", "添加好友成功");
    }

    private JsonObject myTasks(String userId, String taskToken) {
        if (!userId.equals(personIdByTaskToken.get(taskToken))) {
            return object("success", false, "msg", "token无效");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonArray tasks = data.getAsJsonObject("tasks").getAsJsonArray(userId);
        for (JsonElement task : tasks == null ? new JsonArray() : tasks) {
            groups.computeIfAbsent(text(task.getAsJsonObject(), "group"), group -> new JsonArray())
                    .add(object("name", text(task.getAsJsonObject(), "name")));
        }
        JsonArray result = new JsonArray();
        groups.forEach((groupName, children) -> result.add(object("groupName", groupName, "children", children)));
        return object("success", true, "data", result);
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int color = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return result;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject object(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
