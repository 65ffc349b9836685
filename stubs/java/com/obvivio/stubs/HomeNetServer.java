// Stand-in for the outside servers that the home-network part reaches by name (stubs/hosts points them at 127.0.0.1):
// test sites, portal, speed-test download, rate reports, router logins, error reports and counters, template server,
// web-filter list (HTTP on port 80), and the speed-test upload sink (TCP 60080).
package com.obvivio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One web server for every outside name of the home-network code. It keeps each form that is posted to it (by path),
 * serves the templates and the web-filter list that it holds, answering in the JSON form that the app's
 * ServerRequest parses ({"ReturnCode":200,...}), and sends the speed-test body at a fixed line rate so that its
 * transfer can be timed. The upload sink reads what it is sent, at the same rate.
 */
public final class HomeNetServer {

    /** Bytes per second of the line that the download and the upload sink stand for. */
    public static final int LINE_RATE = 2 * 1024 * 1024;

    private static HttpServer server;
    private static ServerSocket uploadSink;
    /** path -> the forms posted to it, oldest first */
    private static final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    /** file name -> bytes, e.g. "HR100-V2.5-1-v2.jar" (type-firmware-number-vN) or "TL-ZTE-Common-Initialization-v3.jar" */
    private static final Map<String, byte[]> templates = new LinkedHashMap<>();
    private static final List<String> webList = new ArrayList<>();
    private static volatile boolean refusing;
    private static volatile boolean sitesDown;
    private static volatile long uploadedBytes;

    private HomeNetServer() {
    }

    /** Starts the server on 127.0.0.1:80 and the upload sink on 60080; does nothing when they run. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        server.createContext("/", HomeNetServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-homenet");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        uploadSink = new ServerSocket(60080, 50, loopback);
        Thread sink = new Thread(HomeNetServer::acceptUploads, "stub-upload-sink");
        sink.setDaemon(true);
        sink.start();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.stop(0);
            uploadSink.close();
            server = null;
        }
    }

    /** While set, every posted form is answered with HTTP 503 and not kept (a server that is down). */
    public static void setRefusing(boolean refuse) {
        refusing = refuse;
    }

    /** While set, the test sites and portal pages answer 503: the Internet is down past the operator's servers. */
    public static void setSitesDown(boolean down) {
        sitesDown = down;
    }

    /** The forms posted to this path (e.g. "/SmartTV/homenetExpt_add.action"), oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /** Holds a template under its file name (type-version-number-vN.jar, or the general one's name). */
    public static synchronized void holdTemplate(String name, byte[] data) {
        templates.put(name, data);
    }

    public static synchronized void holdWebList(List<String> sites) {
        webList.clear();
        webList.addAll(sites);
    }

    public static long uploadedBytes() {
        return uploadedBytes;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/sw-search-sp/")) {
            sendLine(exchange);
            return;
        }
        if (path.startsWith("/homenet/template/")) {
            byte[] data;
            synchronized (HomeNetServer.class) {
                data = templates.get(path.substring("/homenet/template/".length()).replace('/', '-'));
            }
            send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
            return;
        }
        if (path.equals("/homenet/weblist.xml")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><webs>");
            synchronized (HomeNetServer.class) {
                for (String site : webList) {
                    xml.append("<web url=\"").append(site).append("\"/>");
                }
            }
            send(exchange, 200, xml.append("</webs>").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.endsWith(".action")) {
            // a test site or the portal page: it names its host and links to the maker's site, as the app checks
            if (sitesDown) {
                send(exchange, 503, new byte[0]);
                return;
            }
            String site = exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, ("<html><body><a href=\"http://" + site + "/\">" + site
                    + "</a> <a href=\"http://www.vendor.example/en/\">vendor</a></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (refusing) {
            send(exchange, 503, new byte[0]);
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        HttpSupport.parseForm(new String(request, StandardCharsets.UTF_8), form);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            HttpSupport.parseForm(query, form);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        synchronized (HomeNetServer.class) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
        }
        String base = "http://" + (host == null ? "server.example" : host);
        String answer;
        if (path.endsWith("/smart_getAccurateMatch.action")) {
            answer = newer(form.get("model") + "-" + form.get("firmware") + "-", form.get("version"), base, true);
        } else if (path.endsWith("/smart_getGeneralTemplate.action")) {
            answer = newer("TL-ZTE-Common-Initialization-", form.get("version"), base, false);
        } else if (path.endsWith("/routerRate_get.action")) {
            answer = lastRate(form.get("mac"));
        } else if (path.endsWith("/homenetRouter_get.action")) {
            answer = routerLogin(form.get("mac"), "1".equals(form.get("compflag")));
        } else if (path.endsWith("/homenetFilter_checkContentFilterList.action")) {
            synchronized (HomeNetServer.class) {
                answer = webList.isEmpty() ? "{\"ReturnCode\":100}"
                        : "{\"ReturnCode\":200,\"WebListLink\":\"" + base + "/homenet/weblist.xml\"}";
            }
        } else {
            answer = "{\"ReturnCode\":200}";
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The router login kept for this router (the last one added for its MAC): its user, password and login mode;
     * the bandwidth control is granted (compflag 1) to the client that asks for it.
     */
    private static synchronized String routerLogin(String mac, boolean askControl) {
        Map<String, String> kept = null;
        for (Map<String, String> added : received.getOrDefault("/SmartTV/homenetRouter_add.action", List.of())) {
            if (added.get("mac") != null && added.get("mac").equalsIgnoreCase(mac)) {
                kept = added;
            }
        }
        if (kept == null) {
            return "{\"ReturnCode\":100}";
        }
        return "{\"ReturnCode\":200,\"mac\":\"" + mac + "\",\"username\":\"" + kept.get("username")
                + "\",\"password\":\"" + kept.get("password") + "\",\"model\":\"" + kept.getOrDefault("model", "")
                + "\",\"compflag\":\"" + (askControl ? "1" : "0") + "\"}";
    }

    /** The last rate report (routerRate_add) of this router: its download and upload rate. */
    private static synchronized String lastRate(String mac) {
        Map<String, String> last = null;
        for (Map<String, String> added : received.getOrDefault("/homenet/routerRate_add.action", List.of())) {
            if (added.get("mac") != null && added.get("mac").equalsIgnoreCase(mac)) {
                last = added;
            }
        }
        return last == null ? "{\"ReturnCode\":100}" : "{\"ReturnCode\":200,\"mac\":\"" + mac + "\",\"rate\":\""
                + last.get("rate") + "\",\"uprate\":\"" + last.get("uprate") + "\"}";
    }

    /**
     * Keeps a router login as if a client of the account had added it (homenetRouter_add): its user, password and
     * login mode (model, the one of the router's template).
     */
    public static synchronized void keepRouterLogin(String mac, String username, String password, String model) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("mac", mac);
        form.put("username", username);
        form.put("password", password);
        form.put("model", model);
        received.computeIfAbsent("/SmartTV/homenetRouter_add.action", k -> new ArrayList<>()).add(form);
    }

    /**
     * 200 with the URL of the newest held template of this prefix when it is newer than version, else 100. A router's
     * template is served under its type and firmware as folder ("HR100-V1.0/7-v2.jar"): the app names the file it
     * saves by its type and firmware and the URL's last part.
     */
    private static synchronized String newer(String prefix, String version, String base, boolean inFolder) {
        Pattern pattern = Pattern.compile(Pattern.quote(prefix) + ".*v(\\d+)\\.jar");
        String best = null;
        int bestVersion = parse(version);
        for (String name : templates.keySet()) {
            Matcher matcher = pattern.matcher(name);
            if (matcher.matches() && Integer.parseInt(matcher.group(1)) > bestVersion) {
                best = name;
                bestVersion = Integer.parseInt(matcher.group(1));
            }
        }
        return best == null ? "{\"ReturnCode\":100}"
                : "{\"ReturnCode\":200,\"tempURL\":\"" + base + "/homenet/template/" + (inFolder
                        ? prefix.substring(0, prefix.length() - 1) + "/" + best.substring(prefix.length()) : best) + "\"}";
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The speed-test body: 256 MB announced, sent at LINE_RATE until the client stops reading. */
    private static void sendLine(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, 256L * 1024 * 1024);
        byte[] chunk = new byte[LINE_RATE / 32];
        long start = System.currentTimeMillis();
        long sent = 0;
        try (OutputStream out = exchange.getResponseBody()) {
            while (sent < 256L * 1024 * 1024) {
                out.write(chunk);
                sent += chunk.length;
                pace(start, sent);
            }
        } catch (IOException e) {
            // the client stopped reading
        }
    }

    private static void acceptUploads() {
        while (true) {
            Socket socket;
            try {
                socket = uploadSink.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(() -> {
                byte[] buffer = new byte[LINE_RATE / 32];
                long start = System.currentTimeMillis();
                long read = 0;
                try (InputStream in = socket.getInputStream()) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        read += n;
                        uploadedBytes += n;
                        pace(start, read);
                    }
                } catch (IOException e) {
                    // the client closed
                }
            }, "stub-upload").start();
        }
    }

    /** Waits until the bytes moved since start fit the line rate. */
    private static void pace(long start, long bytes) {
        long due = start + bytes * 1000 / LINE_RATE - System.currentTimeMillis();
        if (due > 0) {
            try {
                Thread.sleep(due);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        HttpSupport.send(exchange, status, "text/html; charset=utf-8", body);
    }
}
