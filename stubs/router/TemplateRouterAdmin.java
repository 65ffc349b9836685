/*
 * Stand-in for a third-party home router's web admin (a TP-Link-like or a Tenda-like one, driven by the app's
 * router templates), on loopback (tests start it on 127.0.0.3:80 and point the gateway that Wi-Fi reports at it).
 * It serves the pages and takes the forms that the templates in stubs/router/templates name, in the form they
 * parse: the welcome page with the model and firmware, the login, the WAN page and line state, DHCP, PPPoE,
 * the Wi-Fi password (applied at the next restart), the restart, the Tenda one-screen setup, and the QoS line total
 * and limits (each an address range and its bandwidth), which it keeps. Once its admin
 * password is no longer the factory one, every page but the welcome pages and the login answers 401 until a login
 * with that password.
 */
package router;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TemplateRouterAdmin {

    /** "TPLINK" or "TENDA": which welcome page the router shows. */
    public final String maker;
    public static final String FACTORY_PASSWORD = "admin";
    public String adminPassword = FACTORY_PASSWORD;
    public String wanType = "dynamic";
    public String pppoeUser = "";
    public String pppoePassword = "";
    public String wifiPassword = "12345678";
    /** A Wi-Fi password set but not yet in use: the router applies it when it restarts. */
    public String pendingWifiPassword = null;
    public int restarts = 0;
    public int wanLink = 1;
    /** The address that the line gave it; "0.0.0.0" while it has none. */
    public String wanIp = "0.0.0.0";
    /** The QoS line total (kbit/s); "0" while QoS is off. */
    public String qosTotal = "0";
    /** The limits set: StartIP, EndIP, State, Mode and BandWidth as posted. */
    public final List<Map<String, String>> qosRules = new CopyOnWriteArrayList<>();
    private boolean loggedIn = false;
    private HttpServer server;
    private String address;

    public TemplateRouterAdmin(String maker) {
        this.maker = maker;
    }

    public TemplateRouterAdmin start(String address, int port) throws IOException {
        this.address = address;
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String page;
        if (path.equals("/")) {
            page = "TPLINK".equals(maker)
                    ? "<html><head><title>TL-WR841N</title></head><body><script type=\"text/javascript\">\n"
                            + "var model = \"WR841N\";\nvar firmware = \"3.16.9 Build 150310 Rel.51061n\";\n</script></body></html>"
                    : "<html><head><title>Tenda</title></head><body><a href=\"/login.asp\">login</a></body></html>";
        } else if (path.equals("/login.asp") && "TENDA".equals(maker)) {
            page = "<html><body><script>\nvar product = \"Tenda\";\nvar firmware = \"V5.07.53_cn\";\n</script></body></html>";
        } else if (path.equals("/userRpm/LoginRpm.htm") || path.equals("/LoginCheck")) {
            loggedIn = adminPassword.equals(form.get("CPELoginPW"));
            page = script("loginResult=" + (loggedIn ? "0" : "10101") + ";");
        } else if (!loggedIn && !FACTORY_PASSWORD.equals(adminPassword)) {
            send(ex, 401, "<html><body>401 Unauthorized</body></html>");
            return;
        } else {
            page = command(path, form);
            if (page == null) {
                send(ex, 404, "<html><body>404 Not Found</body></html>");
                return;
            }
        }
        send(ex, 200, page);
    }

    /** A settings page or form of a logged-in user; null for a page the router has not. */
    private String command(String path, Map<String, String> form) {
        switch (path) {
            case "/userRpm/WanCfgRpm.htm":
                return script("var wanType = \"" + wanType + "\";\nvar pppoeUser = \"" + pppoeUser + "\";");
            case "/userRpm/StatusRpm.htm":
                return script("var wanLink = " + wanLink + ";\nvar wanIp = \"" + wanIp + "\";\nvar lanIp = \""
                        + address + "\";");
            case "/status.asp":
                return script("var wanLink = " + wanLink + ";");
            case "/userRpm/WanDynamicIpCfgRpm.htm":
                wanType = "dynamic";
                return result(0);
            case "/userRpm/PPPoECfgRpm.htm":
                return pppoe(form.get("username"), form.get("password"));
            case "/userRpm/WlanSecurityRpm.htm":
                if (!validWifiPassword(form.get("pskSecret"))) {
                    return result(1);
                }
                pendingWifiPassword = form.get("pskSecret");
                return result(0);
            case "/userRpm/SysRebootRpm.htm":
                restarts++;
                if (pendingWifiPassword != null) {
                    wifiPassword = pendingWifiPassword;
                    pendingWifiPassword = null;
                }
                return result(0);
            case "/userRpm/QoSCfgRpm.htm":
                if (form.containsKey("TotalbandWidth")) {
                    qosTotal = form.get("TotalbandWidth");
                    return result(0);
                }
                return script("var qosCtrl = " + ("0".equals(qosTotal) ? 0 : 1) + ";\nvar totalBandwidth = " + qosTotal
                        + ";");
            case "/userRpm/QoSRuleListRpm.htm":
                return qosRules.isEmpty() ? script("var ruleCount = 0;") : script("var ruleCount = " + qosRules.size()
                        + ";\n" + column("startIps", "StartIP") + column("endIps", "EndIP") + column("modes", "Mode")
                        + column("bandwidths", "BandWidth"));
            case "/userRpm/QoSRuleAddRpm.htm":
                qosRules.add(new LinkedHashMap<>(form));
                return result(0);
            case "/userRpm/QoSRuleDelRpm.htm":
                qosRules.clear();
                return result(0);
            case "/goform/WizardHandle": {
                String wifi = form.getOrDefault("ssid-pwd", "");
                if (!wifi.isEmpty() && !validWifiPassword(wifi)) {
                    return result(1);
                }
                if ("3".equals(form.get("WANT1"))) {
                    String answer = pppoe(form.get("username"), form.get("passward"));
                    if (!answer.equals(result(0))) {
                        return answer;
                    }
                } else {
                    wanType = "dynamic";
                }
                if (!wifi.isEmpty()) {
                    wifiPassword = wifi;
                }
                return result(0);
            }
            default:
                return null;
        }
    }

    /** A list variable of the QoS page: this field of each limit, comma-separated. */
    private String column(String name, String field) {
        StringBuilder values = new StringBuilder();
        for (Map<String, String> rule : qosRules) {
            values.append(values.length() == 0 ? "" : ",").append(rule.getOrDefault(field, ""));
        }
        return "var " + name + " = \"" + values + "\";\n";
    }

    private String pppoe(String user, String password) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return result(1);
        }
        wanType = "pppoe";
        pppoeUser = user;
        pppoePassword = password;
        return result(0);
    }

    private static boolean validWifiPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 63;
    }

    private static String result(int code) {
        return script("var result=" + code + ";");
    }

    private static String script(String body) {
        return "<html><body><script type=\"text/javascript\">\n" + body + "\n</script></body></html>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String page) throws IOException {
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
