package com.teldano.w.stub;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stands in for the outside speed-test hosts (the download files and the upload endpoint the net
 * speed page measures against): a small HTTP/1.1 server on 127.0.0.1.
 * GET /download/N answers 200 OK with N bytes, paced to bytesPerSecond (10 MB/s) per connection like a real
 * link; POST /upload reads the whole body (Content-Length) and answers 200 OK.
 * Request targets may be absolute-form (http://127.0.0.1:port/...), as jspeedtest sends them.
 */
public class LocalSpeedTestServer {
    /** The download pace per connection; a test may set a slower link. */
    public static volatile int bytesPerSecond = 10 * 1000 * 1000;
    private static final int CHUNK = 64 * 1024;
    private static LocalSpeedTestServer running;

    private final ServerSocket serverSocket;

    private LocalSpeedTestServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "LocalSpeedTestServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized LocalSpeedTestServer start() throws IOException {
        if (running == null) running = new LocalSpeedTestServer();
        return running;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String downloadUrl(int bytes) {
        return "http://127.0.0.1:" + getPort() + "/download/" + bytes;
    }

    public String uploadUrl() {
        return "http://127.0.0.1:" + getPort() + "/upload";
    }

    /**
     * Points the net speed settings at this server: download_url and upload_url (the "index&url"
     * form of NetTestModel) and ping_url, the first ping host, in the Preference file
     * uuspeed_mvp_file that NetTestModel reads.
     */
    public LocalSpeedTestServer pointSettingsHere(Context context) {
        context.getSharedPreferences("uuspeed_mvp_file", Context.MODE_PRIVATE).edit()
                .putString("download_url", "1&" + downloadUrl(20 * 1000 * 1000))
                .putString("upload_url", "1&" + uploadUrl())
                .putString("ping_url", "127.0.0.1")
                .commit();
        return this;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "LocalSpeedTestServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            long contentLength = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("content-length")) {
                    contentLength = Long.parseLong(line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0].toUpperCase(Locale.ROOT);
            String path = parts.length > 1 ? URI.create(parts[1]).getPath() : "/";
            if (method.equals("GET") && path.startsWith("/download/")) {
                long size = Long.parseLong(path.substring("/download/".length()));
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + size
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                sendPaced(out, size);
            } else if (method.equals("POST") && path.equals("/upload")) {
                byte[] buf = new byte[CHUNK];
                long left = contentLength;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) return;
                    left -= n;
                }
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            out.flush();
        } catch (Exception ignored) {
            // the client stopped the transfer
        }
    }

    private static void sendPaced(OutputStream out, long size) throws IOException, InterruptedException {
        byte[] chunk = new byte[CHUNK];
        new java.util.Random().nextBytes(chunk);
        long start = System.nanoTime();
        long sent = 0;
        while (sent < size) {
            int n = (int) Math.min(chunk.length, size - sent);
            out.write(chunk, 0, n);
            sent += n;
            long due = start + sent * 1_000_000_000L / bytesPerSecond;
            long wait = due - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }
}
