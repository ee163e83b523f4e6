// Stand-in for the app server that CommonApiServiceHelper calls (its host is not reachable): a
// small HTTP server on this machine (127.0.0.1; AppConfig.commonBaseUrl points the app at it).
// It answers every call for real: it stores feedback and says so, signs users in and out and
// deletes them, and sells nothing: it keeps no paid goods, so no order can be made and nobody
// becomes VIP. It starts with no user; only a sign-in (which the sign-in stand-ins refuse unless
// a test's own call let one through) makes one.
package com.teldano.w.api.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CommonApiServer {

    private final ServerSocket serverSocket;
    private final List<JSONObject> feedbacks = new ArrayList<>();
    /** Signed-in users by session token. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** Users by "loginType:openId". */
    private final Map<String, JSONObject> users = new HashMap<>();
    private long nextUserId = 1;
    private int starts = 0;

    public CommonApiServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "CommonApiServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public synchronized List<JSONObject> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized int getStarts() {
        return starts;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), "CommonApiServer-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            int contentLength = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[contentLength];
            for (int read = 0; read < contentLength; ) {
                int n = in.read(body, read, contentLength - read);
                if (n < 0) break;
                read += n;
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1].replaceFirst("^/+", "") : "";
            JSONObject answer;
            int status = 200;
            try {
                JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
                answer = handle(path, envelope.getJSONObject("content"));
                if (answer == null) {
                    status = 404;
                    answer = result(404, "no such call: " + path, null);
                }
            } catch (JSONException e) {
                status = 400;
                answer = result(400, "bad request: " + e.getMessage(), null);
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(String.format(Locale.ROOT, "HTTP/1.1 %d %s\r\nContent-Type: application/json;charset=UTF-8\r\n"
                            + "Content-Length: %d\r\nConnection: close\r\n\r\n",
                    status, status == 200 ? "OK" : "Error", out.length).getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the connection is dropped; the client sees a failed call
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    private synchronized JSONObject handle(String path, JSONObject content) throws JSONException {
        JSONObject user = sessions.get(text(content, "token"));
        switch (path) {
            case "app/start":
                starts++;
                return result(0, "ok", true);
            case "feedback/send": {
                String contact = text(content, "contact").trim();
                String info = text(content, "info").trim();
                if (contact.isEmpty() || info.isEmpty()) return result(1, "反馈内容和联系方式不能为空", false);
                JSONObject feedback = new JSONObject();
                feedback.put("contact", contact);
                feedback.put("info", info);
                feedback.put("packageName", text(content, "packageName"));
                feedback.put("userId", user == null ? 0 : user.getLong("id"));
                feedbacks.add(feedback);
                return result(0, "感谢您的反馈", true);
            }
            case "vip/goods":
                return result(0, "ok", new JSONArray());
            case "order/alipay":
            case "order/wechat":
                if (user == null) return result(401, "未登录", null);
                return result(2, "商品不存在：" + content.optLong("goodsId"), null);
            case "user/login": {
                String openId = text(content, "openId");
                if (openId.isEmpty()) return result(1, "登录信息不完整", null);
                String key = content.optInt("loginType") + ":" + openId;
                JSONObject found = users.get(key);
                if (found == null) {
                    found = new JSONObject();
                    found.put("id", nextUserId++);
                    found.put("vip", false);
                    found.put("vipExpireDate", "");
                    users.put(key, found);
                }
                found.put("nickname", text(content, "nickname"));
                found.put("avatar", text(content, "avatar"));
                String token = UUID.randomUUID().toString();
                found.put("token", token);
                sessions.values().remove(found);
                sessions.put(token, found);
                return result(0, "ok", found);
            }
            case "user/info":
                return user == null ? result(401, "未登录", null) : result(0, "ok", user);
            case "user/logout":
                if (user == null) return result(401, "未登录", null);
                sessions.remove(user.getString("token"));
                return result(0, "ok", true);
            case "user/cancel":
                if (user == null) return result(401, "未登录", false);
                sessions.remove(user.getString("token"));
                users.values().remove(user);
                return result(0, "ok", true);
            default:
                return null;
        }
    }

    /** A text field of the request; "" when it is missing or null. */
    private static String text(JSONObject content, String key) {
        return content.isNull(key) ? "" : content.optString(key, "");
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
