/*
 * Stands in for the product's API server (the https/http hosts ending in .example that HttpUtil and the
 * screens name), which can't be had. Its own process: http on port 80, https on 443 of -Dstub.ip (key store
 * from -Dstub.server.keystore, password changeit). The app reaches it through a JVM hosts file, not through
 * changed URLs. State is kept in memory (Store), seeded from stubs/server/data.json (-Dstub.server.data).
 * SMS codes are appended to -Dstub.server.smslog (default target/stubnet/sms.log) as "<phone> <code> <text>".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    private final Store store;
    private final Pages pages;

    public StubServer(Store store) {
        this.store = store;
        this.pages = new Pages(store);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String data = System.getProperty("stub.server.data", "stubs/server/data.json");
        String smsLog = System.getProperty("stub.server.smslog", "target/stubnet/sms.log");
        String keyStore = System.getProperty("stub.server.keystore");
        StubServer handler = new StubServer(new Store(new File(data), new File(smsLog)));

        String ip = System.getProperty("stub.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        if (keyStore != null) {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(keyStore);
            try {
                ks.load(in, pw);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } else {
            System.out.println("StubServer: no -Dstub.server.keystore, https is off");
        }
        System.out.println("StubServer ready: http " + ip + ":80" + (keyStore != null ? ", https " + ip + ":443" : "")
                + ", data " + data + ", sms log " + smsLog);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            Reply reply;
            if (path.startsWith("/portal/api/")) {
                reply = store.api(path.substring("/portal/api/".length()), params);
            } else if (path.startsWith("/api/")) {
                reply = store.api(path.substring("/api/".length()), params);
            } else {
                reply = pages.page(path, params, ex.getRequestMethod());
            }
            if (reply == null) {
                reply = Reply.notFound();
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " "
                    + params + " -> " + reply.status);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query string and url-encoded form body, both as the app sends them (utf-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), map);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(buf.toByteArray(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
