/*
 * Stand-in for a home router's web admin (ZTE's XML-RPC "webd" page getpage.lua?pid=1005&nextpage=rpc.lua),
 * on loopback. It keeps router objects (obj + instance -> fields) in memory and answers the methods
 * that the ZTE commands call: login, getinst, setinst, setmultobjinst, querylist, delinst, dev_action,
 * each as a struct with IF_ERRORID/IF_ERRORSTR (login: an int, 0 = accepted); querylist names the instances
 * (WAN connections come as field maps). Tests start it on its own loopback address (127.0.0.2) and point the
 * gateway that Wi-Fi reports at it.
 */
package router;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class RouterWebAdmin {

    /** obj -> instance -> fields */
    public final Map<String, Map<String, Map<String, String>>> objects = new LinkedHashMap<>();
    public String adminUser = "admin";
    public String adminPassword = "admin";
    public int restarts = 0;
    private HttpServer server;

    public RouterWebAdmin() {
        put("OBJ_DEVINFO_ID", "IGD", "ModelName", "HR-100", "HardwareVer", "V1.0", "SoftwareVer", "V1.0.0",
                "SerialNumber", "0001");
        put("OBJ_WLANCONFIG_ID", "IGD.LD1.WLAN1", "ESSID", "home", "BeaconType", "11i", "ESSIDHideEnable", "0",
                "Enable", "1", "Channel", "6");
        put("OBJ_WLANPSK_ID", "IGD.LD1.WLAN1.PSK1", "KeyPassphrase", "12345678", "pskSecret", "12345678");
        put("OBJ_USERINFO_ID", "IGD.AU1", "Username", adminUser, "Password", adminPassword);
        put("OBJ_BRGRP_ID", "IGD.LD1", "BRMAC", "00:19:C6:12:34:56", "IPAddr", "127.0.0.2");
    }

    public void put(String obj, String inst, String... keyValues) {
        Map<String, String> fields = objects.computeIfAbsent(obj, k -> new LinkedHashMap<>())
                .computeIfAbsent(inst, k -> new LinkedHashMap<>());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
    }

    public RouterWebAdmin start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public RouterWebAdmin start(String address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/getpage.lua", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
            String method = doc.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            Node paramsNode = doc.getElementsByTagName("params").item(0);
            if (paramsNode != null) {
                for (Element p : children(paramsNode, "param")) {
                    params.add(value(children(p, "value").get(0)));
                }
            }
            body = "<?xml version=\"1.0\"?><methodResponse><params><param>" + encode(call(method, params))
                    + "</param></params></methodResponse>";
        } catch (Exception e) {
            body = "<?xml version=\"1.0\"?><methodResponse><fault>" + encode(Map.of("faultCode", 1, "faultString",
                    String.valueOf(e))) + "</fault></methodResponse>";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Object call(String method, List<Object> p) {
        switch (method) {
            case "login": {
                Map<String, Object> cred = (Map<String, Object>) p.get(1);
                return adminUser.equals(cred.get("Username")) && adminPassword.equals(cred.get("Password")) ? 0 : 1;
            }
            case "getinst": {
                Map<String, String> fields = instance((String) p.get(0), (String) p.get(1));
                if (fields == null) {
                    return status(1, "no such instance");
                }
                Map<String, Object> r = status(0, "SUCC");
                r.putAll(fields);
                return r;
            }
            case "setinst": {
                // an empty instance asks for a new one
                String inst = (String) p.get(1);
                if (inst == null || inst.isEmpty()) {
                    inst = "IGD." + ((String) p.get(0)).replace("OBJ_", "").replace("_ID", "")
                            + (objects.getOrDefault((String) p.get(0), Map.of()).size() + 1);
                }
                setFields((String) p.get(0), inst, (Map<String, Object>) p.get(2));
                return status(0, "SUCC");
            }
            case "setmultobjinst":
                for (Object one : (List<Object>) p.get(0)) {
                    Map<String, Object> fields = new LinkedHashMap<>((Map<String, Object>) one);
                    setFields(String.valueOf(fields.remove("rpc_obj")), String.valueOf(fields.remove("rpc_inst")), fields);
                }
                return status(0, "SUCC");
            case "querylist": {
                Map<String, Object> r = status(0, "SUCC");
                int n = 0;
                Map<String, Map<String, String>> insts = objects.getOrDefault((String) p.get(0), Map.of());
                for (Map.Entry<String, Map<String, String>> e : insts.entrySet()) {
                    if (!e.getKey().startsWith((String) p.get(1))) {
                        continue;
                    }
                    if ("OBJ_ETHWANC_ID".equals(p.get(0))) {
                        // WAN connection entries come as their fields, with the instance's name
                        Map<String, Object> item = new LinkedHashMap<>(e.getValue());
                        item.put("InstName", e.getKey());
                        r.put(String.valueOf(++n), item);
                    } else {
                        r.put(String.valueOf(++n), e.getKey());
                    }
                }
                r.put("Count", n);
                return r;
            }
            case "delinst": {
                Map<String, Map<String, String>> insts = objects.get((String) p.get(0));
                return insts != null && insts.remove((String) p.get(1)) != null ? status(0, "SUCC") : status(1, "no such instance");
            }
            case "dev_action":
                restarts++;
                return status(0, "SUCC");
            default:
                return status(4444, "unsupported method " + method);
        }
    }

    private Map<String, String> instance(String obj, String inst) {
        Map<String, Map<String, String>> insts = objects.get(obj);
        return insts == null ? null : insts.get(inst);
    }

    private void setFields(String obj, String inst, Map<String, Object> fields) {
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            put(obj, inst, f.getKey(), String.valueOf(f.getValue()));
        }
        if ("OBJ_USERINFO_ID".equals(obj)) {
            adminUser = instance(obj, inst).get("Username");
            adminPassword = instance(obj, inst).get("Password");
        }
    }

    private static Map<String, Object> status(int id, String text) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IF_ERRORID", id);
        r.put("IF_ERRORSTR", text);
        return r;
    }

    private static List<Element> children(Node n, String name) {
        List<Element> out = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && ((Element) c).getTagName().equals(name)) {
                out.add((Element) c);
            }
        }
        return out;
    }

    private static Object value(Element v) {
        for (Node c = v.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) {
                continue;
            }
            Element e = (Element) c;
            switch (e.getTagName()) {
                case "int":
                case "i4":
                    return Integer.valueOf(e.getTextContent().trim());
                case "boolean":
                    return "1".equals(e.getTextContent().trim());
                case "struct": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (Element member : children(e, "member")) {
                        m.put(children(member, "name").get(0).getTextContent(), value(children(member, "value").get(0)));
                    }
                    return m;
                }
                case "array": {
                    List<Object> l = new ArrayList<>();
                    for (Element item : children(children(e, "data").get(0), "value")) {
                        l.add(value(item));
                    }
                    return l;
                }
                default:
                    return e.getTextContent();
            }
        }
        return v.getTextContent();
    }

    @SuppressWarnings("unchecked")
    private static String encode(Object o) {
        if (o instanceof Integer) {
            return "<value><i4>" + o + "</i4></value>";
        }
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("<value><struct>");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                sb.append("<member><name>").append(e.getKey()).append("</name>").append(encode(e.getValue())).append("</member>");
            }
            return sb.append("</struct></value>").toString();
        }
        return "<value><string>" + String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;") + "</string></value>";
    }
}
