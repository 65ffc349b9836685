// Stand-in for the operator's XCAP server (/services/...), on 127.0.0.1.
package com.obvivio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the operator's XCAP server (http://XCAPDomain:HttpPort/services/...): HTTP digest
 * authentication against the passwords of the shared AccountStore, the version check, the login
 * user's contacts and homes (ims-user-info), profiles (ims-pim), friend lists (rls-services,
 * resource-lists), user search, homes (public-group documents edited through XCAP node
 * selectors), offline friend requests and invitations, password change. The answers have the XML
 * (or JSON) forms that the client's XcapParser and callbacks read.
 */
final class XcapServer implements HttpHandler {

    static final String REALM = "xcap.stub";

    private final AccountStore store;
    private final SecureRandom random = new SecureRandom();
    /** Nonces given out and not yet too old; any of them is accepted. */
    private final Set<String> nonces = new LinkedHashSet<String>();

    XcapServer(AccountStore store) {
        this.store = store;
    }

    /** One parsed request. */
    private static final class Call {
        String method;
        String auid;
        String scope;
        String xui;
        String doc;
        String selector;
        int page;
        String body;
        AccountStore.Account user;
        String userName;
    }

    /** An answer: status, content type and body. */
    private static final class Answer {
        final int code;
        final String type;
        final String body;

        Answer(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer xmlAnswer(String body) {
        return new Answer(200, "application/xml;charset=UTF-8", body);
    }

    private static Answer status(int code) {
        return new Answer(code, null, "");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = parse(exchange);
            boolean open = "update-version".equals(call.auid) || "xcap-caps".equals(call.auid)
                    || "forbidden-words".equals(call.auid);
            // The engine's registration (X-Logon: register or force): an account that another
            // client holds is refused with 409 unless the logon is forced, which takes it over; an
            // account that the store does not have is unknown (404). A refresh (X-Logon: refresh) of a
            // registration that the server does not hold, one from before a reset, is refused (403).
            String logon = exchange.getRequestHeaders().getFirst("X-Logon");
            if (!open && !authenticate(exchange, call)) {
                if (logon != null && store.find(call.xui) == null) {
                    HttpSupport.send(exchange, 404, null, "");
                    return;
                }
                exchange.getResponseHeaders().set("WWW-Authenticate",
                        "Digest realm=\"" + REALM + "\",nonce=\"" + newNonce() + "\",qop=\"auth\"");
                HttpSupport.send(exchange, 401, null, "");
                return;
            }
            if (call.user != null) {
                exchange.getResponseHeaders().set("Authentication-Info", "nextnonce=\"" + newNonce() + "\"");
            }
            if ("refresh".equals(logon) && call.user != null && !call.user.registered) {
                HttpSupport.send(exchange, 403, null, "");
                return;
            }
            if (logon != null && call.user != null && call.user.loggedOnElsewhere) {
                if (!"force".equals(logon)) {
                    HttpSupport.send(exchange, 409, null, "");
                    return;
                }
                call.user.loggedOnElsewhere = false;
            }
            if (logon != null && call.user != null) {
                call.user.registered = true;
            }
            if ("ims-relay".equals(call.auid)) {
                relay(exchange, call);
                return;
            }
            Answer answer;
            synchronized (store) {
                answer = route(call);
            }
            if (answer.code == 200 && answer.body != null && !answer.body.isEmpty()) {
                exchange.getResponseHeaders().set("Etag", "\"" + Integer.toHexString(answer.body.hashCode()) + "\"");
            }
            HttpSupport.send(exchange, answer.code, answer.type, answer.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            HttpSupport.send(exchange, 500, null, "");
        }
    }

    /**
     * The engine's part of the IMS server (ImsRelay), for the logged-on account: POST .../send
     * ("type receiver-uri" line, then the content) answers with the result code, X-Msg-ID,
     * X-Send-Time and what the receiver gives back.
     */
    private void relay(HttpExchange exchange, Call call) throws IOException {
        int newline = call.body.indexOf('\n');
        String[] head = (newline < 0 ? call.body : call.body.substring(0, newline)).trim().split(" ");
        ImsRelay.Result result;
        synchronized (store) {
            result = store.relay.send(call.user, Integer.parseInt(head[0]), head.length > 1 ? head[1] : "",
                    newline < 0 ? "" : call.body.substring(newline + 1));
        }
        exchange.getResponseHeaders().set("X-Msg-ID", String.valueOf(result.msgId));
        exchange.getResponseHeaders().set("X-Send-Time", String.valueOf(result.time));
        HttpSupport.send(exchange, result.code, "application/json", result.info);
    }

    // ------------------------------------------------------------------ request parsing

    private static final Pattern PAGE = Pattern.compile("/page\\[(\\d+)\\]");

    private Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod().toUpperCase();
        call.body = new String(HttpSupport.readBody(exchange), StandardCharsets.UTF_8);
        String raw = exchange.getRequestURI().getRawPath();
        if (exchange.getRequestURI().getRawQuery() != null) {
            raw = raw + "?" + exchange.getRequestURI().getRawQuery();
        }
        String full = percentDecode(raw);
        full = full.replaceAll("\\?xmlns\\([^)]*\\)", "").replace("?charset=utf8", "");
        Matcher page = PAGE.matcher(full);
        if (page.find()) {
            call.page = Integer.parseInt(page.group(1));
            full = page.replaceAll("");
        }
        int sel = full.indexOf("/~~/");
        String docPart = sel < 0 ? full : full.substring(0, sel);
        call.selector = sel < 0 ? null : full.substring(sel + 4);
        List<String> parts = new ArrayList<String>();
        for (String part : docPart.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        if (!parts.isEmpty() && "services".equals(parts.get(0))) {
            parts.remove(0);
        }
        call.auid = parts.size() > 0 ? parts.get(0) : "";
        call.scope = parts.size() > 1 ? parts.get(1) : "";
        if (parts.size() > 3) {
            call.xui = parts.get(2);
            call.doc = parts.get(parts.size() - 1);
        } else {
            call.doc = parts.size() > 2 ? parts.get(2) : "";
        }
        return call;
    }

    /** Percent-decoding of UTF-8 bytes; '+' stays '+'. */
    private static String percentDecode(String text) {
        byte[] out = new byte[text.length()];
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                try {
                    out[n++] = (byte) Integer.parseInt(text.substring(i + 1, i + 3), 16);
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    n--;
                }
            }
            byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            if (n + bytes.length > out.length) {
                byte[] bigger = new byte[out.length + bytes.length + 16];
                System.arraycopy(out, 0, bigger, 0, n);
                out = bigger;
            }
            System.arraycopy(bytes, 0, out, n, bytes.length);
            n += bytes.length;
        }
        return new String(out, 0, n, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ digest authentication

    private String newNonce() {
        String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE)
                + Long.toHexString(System.nanoTime() & 0xffffffL);
        synchronized (nonces) {
            nonces.add(nonce);
            if (nonces.size() > 2000) {
                nonces.remove(nonces.iterator().next());
            }
        }
        return nonce;
    }

    private static final Pattern AUTH_FIELD = Pattern.compile("(\\w+)=(\"([^\"]*)\"|([^,\\s]*))");

    /**
     * Checks the Authorization header (RFC 2617 digest, qop auth) against the password of the
     * account that the user name names; the digest covers the uri field as given (the full url).
     */
    private boolean authenticate(HttpExchange exchange, Call call) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return false;
        }
        header = header.trim();
        if (!header.regionMatches(true, 0, "Digest", 0, 6)) {
            return false;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Matcher m = AUTH_FIELD.matcher(header.substring(6));
        while (m.find()) {
            fields.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
        }
        String userName = fields.get("username");
        String nonce = fields.get("nonce");
        String uri = fields.get("uri");
        String response = fields.get("response");
        if (userName == null || nonce == null || uri == null || response == null) {
            return false;
        }
        synchronized (nonces) {
            if (!nonces.contains(nonce)) {
                return false;
            }
        }
        AccountStore.Account account = store.find(userName);
        if (account == null) {
            return false;
        }
        String realm = fields.containsKey("realm") ? fields.get("realm") : REALM;
        String ha1 = md5(userName + ":" + realm + ":" + account.password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + uri);
        String qop = fields.get("qop");
        String expected;
        if (qop == null || qop.isEmpty()) {
            expected = md5(ha1 + ":" + nonce + ":" + ha2);
        } else {
            expected = md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":" + qop
                    + ":" + ha2);
        }
        if (!expected.equalsIgnoreCase(response)) {
            return false;
        }
        call.user = account;
        call.userName = userName;
        return true;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ routing

    private Answer route(Call call) {
        switch (call.auid) {
            case "update-version":
                return updateVersion(call);
            case "xcap-caps":
                return xmlAnswer("<xcap-caps><auids><auid>ims-pim</auid><auid>ims-user-info</auid>"
                        + "<auid>resource-lists</auid><auid>rls-services</auid><auid>public-group</auid>"
                        + "<auid>offlinemsg</auid><auid>update-version</auid></auids></xcap-caps>");
            case "forbidden-words":
                return xmlAnswer("<forbidden-words/>");
            case "ims-user-info":
                return userInfo(call);
            case "ims-contacts-info":
                return contactsInfo(call);
            case "ims-pim":
                return imsPim(call);
            case "resource-lists":
                return resourceLists(call);
            case "rls-services":
                return rlsServices(call);
            case "public-group":
                return publicGroup(call);
            case "offlinemsg":
                return offlineMessages(call);
            case "group-history":
                return groupHistory(call);
            case "group-recent":
                return xmlAnswer("<group-history uri=\"" + HttpSupport.xml(call.doc) + "\"/>");
            case "group-recent-all":
                return new Answer(200, "application/json", Json.write(Json.object("groups", new ArrayList<Object>())));
            case "modify-pwd":
                return modifyPassword(call);
            case "query-user":
                return xmlAnswer("<query-user><uri>" + HttpSupport.xml(store.uriOf(call.user.number))
                        + "</uri></query-user>");
            case "pre-register":
                return xmlAnswer("<pre-register><uri>" + HttpSupport.xml(store.uriOf(call.user.number))
                        + "</uri></pre-register>");
            case "mmc_orderconference":
                return xmlAnswer("<orderconference/>");
            case "queue":
                return queue(call);
            case "ims-call":
                String events = store.calls.handle(call.user.number, call.doc, call.body);
                return events == null ? status(404) : new Answer(200, "text/plain;charset=UTF-8", events);
            default:
                return genericDocument(call);
        }
    }

    /** Documents without a meaning of their own here (rules, pim of calls...): stored and read back. */
    private Answer genericDocument(Call call) {
        String key = call.auid + "/" + (call.xui == null ? call.scope : call.xui) + "/" + call.doc
                + (call.selector == null ? "" : "/~~/" + call.selector);
        if ("GET".equals(call.method)) {
            String doc = store.documents.get(key);
            return xmlAnswer(doc != null ? doc : "<" + call.auid.replaceAll("[^A-Za-z0-9_-]", "") + "/>");
        }
        if ("DELETE".equals(call.method)) {
            store.documents.remove(key);
        } else {
            store.documents.put(key, call.body);
        }
        return status(200);
    }

    // ------------------------------------------------------------------ version

    private Answer updateVersion(Call call) {
        Document request = parseXml(call.body);
        String current = request == null ? "" : text(request.getDocumentElement(), "current");
        StringBuilder sb = new StringBuilder("<update-version>");
        String newest = store.newestVersion;
        if (newest != null && newest.compareTo(current) > 0) {
            sb.append("<action>").append(store.newestAction).append("</action>");
            sb.append("<current>").append(HttpSupport.xml(newest)).append("</current>");
            sb.append("<downloadurl>").append(HttpSupport.xml(store.newestUrl)).append("</downloadurl>");
            sb.append("<updatefilesize>").append(store.newestSize).append("</updatefilesize>");
            sb.append("<versiondescribe>").append(HttpSupport.xml(store.newestDescription))
                    .append("</versiondescribe>");
        } else {
            sb.append("<action>0</action>");
            sb.append("<current>").append(HttpSupport.xml(current)).append("</current>");
            sb.append("<downloadurl></downloadurl><updatefilesize>0</updatefilesize>");
            sb.append("<versiondescribe></versiondescribe>");
        }
        sb.append("<timestamp>").append(System.currentTimeMillis() / 1000).append("</timestamp>");
        sb.append("</update-version>");
        return new Answer(200, "application/update-version+xml", sb.toString());
    }

    // ------------------------------------------------------------------ profiles

    /**
     * The login user's contacts and homes, for both client generations: friendspim / friendsall
     * and groupspim / groupsall with each chat's friendsoffmsg / groupsoffmsg (offMsg), and etag_rls /
     * contacts / etag_group.
     */
    private Answer userInfo(Call call) {
        AccountStore.Account me = call.user;
        Map<String, Object> friendsPim = new LinkedHashMap<String, Object>();
        Map<String, Object> friendsOffMsg = new LinkedHashMap<String, Object>();
        List<Object> friendsAll = new ArrayList<Object>();
        List<Object> contacts = new ArrayList<Object>();
        int rlsEtag = 1;
        for (String id : me.friends) {
            AccountStore.Account friend = store.find(id);
            if (friend == null) {
                continue;
            }
            rlsEtag += friend.etag;
            friendsAll.add(friend.number);
            Map<String, Object> pim = Json.object("nickname", friend.nickname, "username", friend.userName,
                    "signature", friend.signature);
            if (!friend.headpic.isEmpty()) {
                pim.put("headpic", friend.headpic);
            }
            friendsPim.put(friend.number, pim);
            friendsOffMsg.put(friend.number, offMsg(me, friend.number,
                    store.relay.history(ImsRelay.chat(me.number, friend.number))));
            contacts.add(Json.object("uri", friend.number, "name", friend.nickname, "username", friend.userName,
                    "etag", String.valueOf(friend.etag)));
        }
        Map<String, Object> groupsPim = new LinkedHashMap<String, Object>();
        Map<String, Object> groupsOffMsg = new LinkedHashMap<String, Object>();
        List<Object> groupsAll = new ArrayList<Object>();
        int groupEtag = 1;
        for (Map.Entry<String, Document> entry : store.groups.entrySet()) {
            Element list = groupList(entry.getValue());
            if (list == null || !isActiveMember(list, me.number)) {
                continue;
            }
            String etag = entry.getValue().getDocumentElement().getAttribute("etag");
            groupEtag += Integer.parseInt(etag);
            groupsAll.add(entry.getKey());
            groupsPim.put(entry.getKey(), Json.object("name", list.getAttribute("name"), "detailgimetag", etag));
            groupsOffMsg.put(entry.getKey(), offMsg(me, entry.getKey(), store.relay.history(entry.getKey())));
        }
        Map<String, Object> answer = Json.object("etag_person", String.valueOf(me.etag),
                "friendspim", friendsPim, "friendsoffmsg", friendsOffMsg, "friendsall", friendsAll,
                "groupspim", groupsPim, "groupsoffmsg", groupsOffMsg, "groupsall", groupsAll,
                "etag_rls", String.valueOf(rlsEtag), "contacts", contacts,
                "etag_group", String.valueOf(groupEtag));
        return new Answer(200, "application/json", Json.write(answer));
    }

    /**
     * What a chat's history holds beyond the messages that wait for the user, which its offline-message
     * read brings and the app counts as they arrive: the newest id of the rest (msgnewid), from which the
     * app pages the chat's talk, and how many they are (offmsgnum), which caps the app's unread count of
     * the messages newer than its own newest id. A device that holds that talk keeps its count.
     */
    private Map<String, Object> offMsg(AccountStore.Account me, String chat, List<String> history) {
        Set<String> waiting = new LinkedHashSet<String>();
        for (String[] item : me.pending) {
            Matcher id = MSG_ID.matcher(item[2]);
            if ("msg".equals(item[0]) && chat.equals(AccountStore.stripUri(item[1])) && id.find()) {
                waiting.add(id.group(1));
            }
        }
        int newest = 0;
        int count = 0;
        for (String message : history) {
            Matcher id = MSG_ID.matcher(message);
            if (id.find() && !waiting.contains(id.group(1))) {
                newest = Math.max(newest, Integer.parseInt(id.group(1)));
                count++;
            }
        }
        return Json.object("msgnewid", newest, "offmsgnum", count);
    }

    /** Short profiles of the login user's contacts. */
    private Answer contactsInfo(Call call) {
        List<Object> contacts = new ArrayList<Object>();
        int etag = 1;
        for (String id : call.user.friends) {
            AccountStore.Account friend = store.find(id);
            if (friend != null) {
                etag += friend.etag;
                contacts.add(Json.object("uri", friend.number, "username", friend.userName, "name", friend.nickname,
                        "signature", friend.signature, "terminaltype", "TV", "photoindex", friend.headpic));
            }
        }
        return new Answer(200, "application/json",
                Json.write(Json.object("etag_max", String.valueOf(etag), "contacts", contacts)));
    }

    /** user-info of one account, compact (the client reads untrimmed text). */
    private String userInfoXml(AccountStore.Account account) {
        StringBuilder sb = new StringBuilder("<user-info>");
        element(sb, "uri", store.uriOf(account.number));
        element(sb, "name", account.nickname);
        element(sb, "name1", account.userName);
        element(sb, "mobile-tel", account.mobile);
        element(sb, "email-address", account.email);
        element(sb, "sex", account.sex);
        element(sb, "birthday", account.birthday);
        element(sb, "city", account.city);
        element(sb, "signature", account.signature);
        element(sb, "photo-index", account.headpic);
        element(sb, "etag", String.valueOf(account.etag));
        sb.append("</user-info>");
        return sb.toString();
    }

    private static void element(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>').append(HttpSupport.xml(value)).append("</").append(name).append('>');
    }

    private Answer imsPim(Call call) {
        AccountStore.Account owner = store.find(call.xui);
        if (owner == null) {
            return status(404);
        }
        String selector = call.selector == null ? "" : call.selector;
        boolean self = owner == call.user;
        if (selector.isEmpty()) {
            StringBuilder sb = new StringBuilder("<ims-pim><person-info>");
            sb.append(userInfoXml(owner)).append("</person-info><group-info>");
            for (Map.Entry<String, Document> entry : store.groups.entrySet()) {
                Element list = groupList(entry.getValue());
                if (list != null && isActiveMember(list, owner.number)) {
                    sb.append("<group uri=\"").append(HttpSupport.xml(list.getAttribute("uri")))
                            .append("\" name=\"").append(HttpSupport.xml(list.getAttribute("name")))
                            .append("\" etag=\"").append(entry.getValue().getDocumentElement().getAttribute("etag"))
                            .append("\"/>");
                }
            }
            sb.append("</group-info></ims-pim>");
            return xmlAnswer(sb.toString());
        }
        if (selector.endsWith("user-info/photo")) {
            Document request = parseXml(call.body);
            String index = request == null ? owner.headpic : text(request.getDocumentElement(), "photo-index");
            String file = store.image(owner.number, index);
            return xmlAnswer("<photo><uri>" + HttpSupport.xml(store.uriOf(owner.number)) + "</uri><photo-index>"
                    + HttpSupport.xml(index) + "</photo-index><photo-file>" + HttpSupport.xml(file)
                    + "</photo-file></photo>");
        }
        if ("GET".equals(call.method)) {
            return xmlAnswer(userInfoXml(owner));
        }
        if (!self) {
            return status(403);
        }
        if (selector.endsWith("user-info-modfield")) {
            Map<String, String> fields = Json.readFlat(call.body);
            // the engine (jni_SetUserRelateInfo) sends them in two groups
            fields.putAll(Json.readFlat(fields.get("pim1")));
            fields.putAll(Json.readFlat(fields.get("pim2")));
            applyField(owner, "nickname", fields.get("nickname"));
            applyField(owner, "signature", fields.get("signature"));
            applyField(owner, "headpic", fields.get("headpic"));
            applyField(owner, "username", fields.get("username"));
            applyField(owner, "sex", fields.get("sex"));
            applyField(owner, "birthday", fields.get("birthday"));
            applyField(owner, "city", fields.get("city"));
            applyField(owner, "mobile", fields.get("mobile"));
        } else if (selector.endsWith("user-info-modname")) {
            String name = call.body.trim();
            if (name.startsWith("{")) {
                Map<String, String> fields = Json.readFlat(name);
                name = fields.containsKey("username") ? fields.get("username") : fields.get("name");
            }
            AccountStore.Account other = store.find(name);
            if (other != null && other != owner) {
                return status(409);
            }
            applyField(owner, "username", name);
        } else {
            Document doc = parseXml(call.body);
            if (doc == null) {
                return status(400);
            }
            Element root = doc.getDocumentElement();
            applyField(owner, "nickname", text(root, "name"));
            applyField(owner, "username", text(root, "name1"));
            applyField(owner, "signature", text(root, "signature"));
            applyField(owner, "headpic", text(root, "photo-index"));
            applyField(owner, "sex", text(root, "sex"));
            applyField(owner, "birthday", text(root, "birthday"));
            applyField(owner, "city", text(root, "city"));
            applyField(owner, "email", text(root, "email-address"));
            String file = text(root, "photo-file");
            if (file != null && !file.isEmpty()) {
                // the picture is kept under the index that the client gave, or a new name
                String index = text(root, "photo-index");
                String name = store.putImage(owner.number, index, file);
                applyField(owner, "headpic", name);
            }
        }
        owner.etag++;
        return xmlAnswer(userInfoXml(owner));
    }

    private static void applyField(AccountStore.Account account, String field, String value) {
        if (value == null) {
            return;
        }
        switch (field) {
            case "nickname":
                account.nickname = value;
                break;
            case "signature":
                account.signature = value;
                break;
            case "headpic":
                account.headpic = value;
                break;
            case "username":
                account.userName = value;
                break;
            case "sex":
                account.sex = value;
                break;
            case "birthday":
                account.birthday = value;
                break;
            case "city":
                account.city = value;
                break;
            case "mobile":
                account.mobile = value;
                break;
            case "email":
                account.email = value;
                break;
            default:
                break;
        }
    }

    private Answer modifyPassword(Call call) {
        AccountStore.Account owner = store.find(call.xui);
        if (owner == null || owner != call.user) {
            return status(403);
        }
        Document doc = parseXml(call.body);
        String password = doc == null ? null : doc.getDocumentElement().getTextContent();
        if (password == null || password.trim().isEmpty()) {
            return status(400);
        }
        owner.password = password.trim();
        return status(200);
    }

    // ------------------------------------------------------------------ friends

    private static final Pattern ATTR_VALUE = Pattern.compile("\\[@([\\w-]+)=\"([^\"]*)\"\\]");

    private String searchEntry(AccountStore.Account account) {
        StringBuilder sb = new StringBuilder("<entry uri=\"").append(HttpSupport.xml(store.uriOf(account.number)))
                .append("\">");
        element(sb, "display-name", account.nickname);
        element(sb, "username", account.userName);
        element(sb, "name1", account.userName);
        element(sb, "sex", account.sex);
        element(sb, "old", "0");
        element(sb, "city", account.city);
        element(sb, "online", "0");
        element(sb, "info", account.signature);
        element(sb, "phone", account.mobile);
        sb.append("</entry>");
        return sb.toString();
    }

    private Answer resourceLists(Call call) {
        if ("global".equals(call.scope) || "global".equals(call.xui)) {
            String key = null;
            String value = null;
            if (call.selector != null) {
                Matcher m = ATTR_VALUE.matcher(call.selector.substring(call.selector.lastIndexOf("entry")));
                if (m.find()) {
                    key = m.group(1);
                    value = m.group(2);
                }
            } else {
                Document doc = parseXml(call.body);
                value = doc == null ? call.body.trim() : doc.getDocumentElement().getTextContent().trim();
            }
            StringBuilder sb = new StringBuilder("<result>");
            for (AccountStore.Account account : store.accounts()) {
                if (matches(account, key, value)) {
                    sb.append(searchEntry(account));
                }
            }
            sb.append("</result>");
            return xmlAnswer(sb.toString());
        }
        AccountStore.Account owner = store.find(call.xui);
        if (owner == null) {
            return status(404);
        }
        if ("addresslist.xml".equals(call.doc)) {
            if ("GET".equals(call.method)) {
                StringBuilder sb = new StringBuilder("<resource-lists><list name=\"Address List\">");
                for (String id : owner.friends) {
                    AccountStore.Account friend = store.find(id);
                    if (friend != null) {
                        sb.append(searchEntry(friend));
                    }
                }
                sb.append("</list></resource-lists>");
                return xmlAnswer(sb.toString());
            }
            if (owner != call.user) {
                return status(403);
            }
            for (String uri : uris(call.body)) {
                AccountStore.Account other = store.find(uri);
                if (other == null || other == owner) {
                    continue;
                }
                if ("POST".equals(call.method) || "DELETE".equals(call.method)) {
                    store.unfriend(owner.number, other.number);
                } else if (hasRequestFrom(owner, other.number)) {
                    // answering the other's request
                    store.befriend(owner.number, other.number);
                } else {
                    store.relay.send(owner, 39, other.number, "{\"opetype\":\"AddCont\"}");
                }
            }
            return status(200);
        }
        if ("blacklist.xml".equals(call.doc) || "whitelist.xml".equals(call.doc)) {
            return specialList(call, owner, call.doc.substring(0, call.doc.length() - 4));
        }
        return genericDocument(call);
    }

    private static final Pattern JSON_URI = Pattern.compile("\"uri\"\\s*:\\s*\"([^\"]*)\"");

    /**
     * The black or white list of a user, in the JSON the client reads: "etag" beside one object
     * per member id (nickname, username, headpic). PUT adds {"uri":...}; POST to ~~/del removes
     * the uris of {"list":[{"uri":...}]}.
     */
    private Answer specialList(Call call, AccountStore.Account owner, String name) {
        Set<String> list = owner.specialLists.get(name);
        if (list == null) {
            list = new LinkedHashSet<String>();
            owner.specialLists.put(name, list);
        }
        if (!"GET".equals(call.method)) {
            if (owner != call.user) {
                return status(403);
            }
            Matcher m = JSON_URI.matcher(call.body);
            while (m.find()) {
                String id = AccountStore.stripUri(m.group(1));
                if (call.selector != null && call.selector.startsWith("del")) {
                    list.remove(id);
                } else if (store.find(id) != null) {
                    list.add(id);
                }
            }
            owner.etag++;
        }
        Map<String, Object> answer = Json.object("etag", String.valueOf(owner.etag));
        for (String id : list) {
            AccountStore.Account member = store.find(id);
            if (member != null) {
                answer.put(member.number, Json.object("nickname", member.nickname, "username", member.userName,
                        "headpic", member.headpic));
            }
        }
        return new Answer(200, "application/json", Json.write(answer));
    }

    private boolean hasRequestFrom(AccountStore.Account owner, String number) {
        String uri = store.uriOf(number);
        for (String[] item : owner.pending) {
            if ("add".equals(item[0]) && uri.equals(item[1])) {
                return true;
            }
        }
        AccountStore.Account other = store.find(number);
        return other != null && other.friends.contains(owner.number);
    }

    private static boolean matches(AccountStore.Account account, String key, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        if (key == null) {
            return account.number.equals(value) || account.nickname.contains(value)
                    || value.equals(account.userName) || value.equals(account.mobile);
        }
        switch (key) {
            case "display-name":
                return account.nickname.contains(value);
            case "phone":
                return value.equals(account.mobile);
            case "email-address":
                return value.equalsIgnoreCase(account.email);
            case "uri":
                return account.number.equals(AccountStore.stripUri(value));
            case "username":
                return value.equals(account.userName);
            case "online":
                return false;
            default:
                return false;
        }
    }

    private static List<String> uris(String body) {
        List<String> uris = new ArrayList<String>();
        Matcher m = Pattern.compile("uri=\"([^\"]*)\"").matcher(body == null ? "" : body);
        while (m.find()) {
            uris.add(m.group(1));
        }
        return uris;
    }

    /** The rls service of a user is its friend list: adding an entry befriends, deleting unfriends. */
    private Answer rlsServices(Call call) {
        AccountStore.Account owner = store.find(call.xui);
        if (owner == null) {
            return status(404);
        }
        if (call.selector == null || "GET".equals(call.method) && !call.selector.contains("entry")) {
            StringBuilder sb = new StringBuilder("<rls-services><service uri=\"")
                    .append(HttpSupport.xml("sip:" + owner.number + ";rls" + store.imsDomain))
                    .append("\"><list name=\"Address List\"><display-name>Address List</display-name>");
            for (String id : owner.friends) {
                sb.append("<entry uri=\"").append(HttpSupport.xml(store.uriOf(id))).append("\"/>");
            }
            sb.append("</list></service></rls-services>");
            return xmlAnswer(sb.toString());
        }
        if (owner != call.user) {
            return status(403);
        }
        Matcher m = Pattern.compile("entry\\[@uri=\"([^\"]*)\"\\]").matcher(call.selector);
        if (!m.find()) {
            return status(404);
        }
        String friendUri = m.group(1);
        if ("DELETE".equals(call.method)) {
            store.unfriend(owner.number, friendUri);
            return status(200);
        }
        if (call.selector.endsWith("]") && !store.befriend(owner.number, friendUri)) {
            return status(404);
        }
        return xmlAnswer("<entry uri=\"" + HttpSupport.xml(friendUri) + "\"/>");
    }

    /** Messages (msg-list), friend notices (add-list) and home notices (ins-list) queued for the user; read once. */
    private Answer offlineMessages(Call call) {
        AccountStore.Account owner = call.user;
        StringBuilder msg = new StringBuilder();
        StringBuilder add = new StringBuilder();
        StringBuilder ins = new StringBuilder();
        int id = 0;
        for (String[] item : owner.pending) {
            StringBuilder target = "ins".equals(item[0]) ? ins : "msg".equals(item[0]) ? msg : add;
            target.append("<item>");
            element(target, "msgid", String.valueOf(++id));
            element(target, "sender", item[1]);
            element(target, "time", item[3]);
            element(target, "body", item[2]);
            target.append("</item>");
        }
        owner.pending.clear();
        return xmlAnswer("<offlinemsg><msg-list>" + msg + "</msg-list><add-list>" + add + "</add-list><ins-list>" + ins
                + "</ins-list></offlinemsg>");
    }

    private static final Pattern LOCAL_MSG_ID = Pattern.compile("localMsgID=\"(\\d+)\"");
    private static final Pattern MSG_ID = Pattern.compile("\"Msg-ID\":(\\d+)");

    /**
     * The messages given to a home, the newest 20 up to the one that the selector names
     * (item[@localMsgID="id"], 0 or none: the newest), that one included, each as an item with its
     * message JSON.
     */
    private Answer groupHistory(Call call) {
        Matcher before = LOCAL_MSG_ID.matcher(call.selector == null ? "" : call.selector);
        int last = before.find() ? Integer.parseInt(before.group(1)) : 0;
        List<String> items = new ArrayList<String>();
        for (String message : store.relay.history(call.doc)) {
            Matcher id = MSG_ID.matcher(message);
            Map<String, String> fields = Json.readFlat(message);
            if (id.find() && (last <= 0 || Integer.parseInt(id.group(1)) <= last)) {
                items.add("<item localMsgID=\"" + id.group(1) + "\"><sender>"
                        + HttpSupport.xml(store.uriOf(fields.get("senduri"))) + "</sender><time>"
                        + HttpSupport.xml(fields.get("sendtime")) + "</time><msg>" + HttpSupport.xml(message)
                        + "</msg></item>");
            }
        }
        StringBuilder sb = new StringBuilder("<group-history uri=\"").append(HttpSupport.xml(call.doc)).append("\">");
        for (String item : items.subList(Math.max(0, items.size() - 20), items.size())) {
            sb.append(item);
        }
        return xmlAnswer(sb.append("</group-history>").toString());
    }

    /** The queue of a public account's service: the caller's turn and, when it has come, the agent to call. */
    private Answer queue(Call call) {
        Document doc = parseXml(call.body);
        Element root = doc == null ? null : doc.getDocumentElement();
        String pubsrv = root == null ? "" : text(root, "pubsrv");
        String[] turn = store.calls.queue(call.user.number, pubsrv, root == null ? "" : text(root, "cmd"));
        if (turn == null) {
            return status(404);
        }
        return xmlAnswer("<entry><pubsrv>" + HttpSupport.xml(pubsrv) + "</pubsrv><cmd>" + HttpSupport.xml(turn[0])
                + "</cmd><num>" + turn[1] + "</num><callee>" + HttpSupport.xml(turn[2]) + "</callee></entry>");
    }

    // ------------------------------------------------------------------ homes (public groups)

    private static Element groupList(Document doc) {
        NodeList lists = doc.getDocumentElement().getElementsByTagName("list");
        return lists.getLength() == 0 ? null : (Element) lists.item(0);
    }

    private boolean isActiveMember(Element list, String number) {
        String uri = store.uriOf(number);
        for (Element entry : children(list, "entry")) {
            if (uri.equals(entry.getAttribute("uri"))) {
                String status = entry.getAttribute("status");
                return status.isEmpty() || "active".equals(status);
            }
        }
        return false;
    }

    private static String creator(Document doc) {
        return text(doc.getDocumentElement(), "creator");
    }

    private static void touch(Document doc) {
        Element root = doc.getDocumentElement();
        String etag = root.getAttribute("etag");
        root.setAttribute("etag", String.valueOf(etag.isEmpty() ? 1 : Integer.parseInt(etag) + 1));
    }

    private Answer publicGroup(Call call) {
        if ("global".equals(call.scope)) {
            return searchGroups(call);
        }
        String gid = call.doc.endsWith(".xml") ? call.doc.substring(0, call.doc.length() - 4) : call.doc;
        Document doc = store.groups.get(gid);
        String me = store.uriOf(call.user.number);
        if (call.selector == null) {
            if ("PUT".equals(call.method)) {
                return createGroup(call, gid, doc, me);
            }
            if ("DELETE".equals(call.method)) {
                if (doc == null) {
                    return status(404);
                }
                if (!me.equals(creator(doc))) {
                    return status(403);
                }
                store.groups.remove(gid);
                store.relay.homeChanged(call.user, groupList(doc), "group-delete-notify", null);
                return status(200);
            }
            return doc == null ? status(404) : xmlAnswer(serialize(doc));
        }
        if (doc == null) {
            return status(404);
        }
        return editGroup(call, gid, doc, me);
    }

    private Answer createGroup(Call call, String gid, Document existing, String me) {
        Document doc = parseXml(call.body);
        if (doc == null || !"public-group".equals(localName(doc.getDocumentElement()))) {
            return status(400);
        }
        if (existing != null && !me.equals(creator(existing))) {
            return status(403);
        }
        Element list = groupList(doc);
        if (list == null) {
            list = doc.createElement("list");
            doc.getDocumentElement().appendChild(list);
        }
        if ("groupuri".equals(gid) || gid.isEmpty()) {
            gid = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
        }
        if (list.getAttribute("uri").isEmpty()) {
            list.setAttribute("uri", "sip:" + gid + store.imsDomain);
        }
        Element attr = child(doc.getDocumentElement(), "group-attr", true);
        if (text(attr, "creator") == null || text(attr, "creator").isEmpty()) {
            setChildText(attr, "creator", me);
        }
        if (text(attr, "identifier") == null || text(attr, "identifier").isEmpty()) {
            setChildText(attr, "identifier", "services/public-group/users/" + me + "/" + gid + ".xml");
        }
        // the creator is an active member
        boolean creatorListed = false;
        for (Element entry : children(list, "entry")) {
            if (me.equals(entry.getAttribute("uri"))) {
                entry.setAttribute("status", "active");
                creatorListed = true;
            }
        }
        if (!creatorListed) {
            Element entry = doc.createElement("entry");
            entry.setAttribute("uri", me);
            entry.setAttribute("status", "active");
            list.insertBefore(entry, list.getFirstChild());
        }
        doc.getDocumentElement().setAttribute("etag",
                existing == null ? "1" : String.valueOf(Integer.parseInt(existing.getDocumentElement().getAttribute("etag")) + 1));
        store.groups.put(gid, doc);
        return xmlAnswer(serialize(doc));
    }

    /** One step of a node selector: element name with an optional [@attr="value"], or @attr. */
    private static final class Step {
        String name;
        String attr;
        String value;
        boolean attribute;
    }

    private static List<Step> steps(String selector) {
        List<Step> steps = new ArrayList<Step>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder current = new StringBuilder();
        List<String> raw = new ArrayList<String>();
        for (int i = 0; i < selector.length(); i++) {
            char c = selector.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '[') {
                depth++;
            } else if (!quoted && c == ']') {
                depth--;
            }
            if (c == '/' && depth == 0 && !quoted) {
                raw.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        raw.add(current.toString());
        for (String text : raw) {
            if (text.isEmpty()) {
                continue;
            }
            Step step = new Step();
            if (text.startsWith("@")) {
                step.attribute = true;
                step.name = text.substring(1);
            } else {
                int bracket = text.indexOf('[');
                step.name = bracket < 0 ? text : text.substring(0, bracket);
                Matcher m = ATTR_VALUE.matcher(text);
                if (m.find()) {
                    step.attr = m.group(1);
                    step.value = m.group(2);
                }
            }
            int colon = step.name.indexOf(':');
            if (colon >= 0) {
                step.name = step.name.substring(colon + 1);
            }
            steps.add(step);
        }
        return steps;
    }

    /**
     * Edits a home through a node selector: PUT of an entry (invitation or join request), of an
     * attribute (status, name, subject), of display-name or group-attr; DELETE of an entry.
     */
    private Answer editGroup(Call call, String gid, Document doc, String me) {
        List<Step> steps = steps(call.selector);
        if (steps.isEmpty() || !"public-group".equals(steps.get(0).name)) {
            return status(404);
        }
        Element list = groupList(doc);
        String creator = creator(doc);
        Element node = doc.getDocumentElement();
        for (int i = 1; i < steps.size(); i++) {
            Step step = steps.get(i);
            boolean last = i == steps.size() - 1;
            if (step.attribute) {
                if (!last) {
                    return status(404);
                }
                return setAttribute(call, doc, node, step.name, me, creator, gid);
            }
            Element next = null;
            for (Element child : children(node, step.name)) {
                if (step.attr == null || step.value.equals(child.getAttribute(step.attr))) {
                    next = child;
                    break;
                }
            }
            if ("list".equals(step.name) && next == null && list != null) {
                // the list is named by the group uri in several forms ("groupuri", the id, the sip uri)
                next = list;
            }
            if (next == null) {
                if (!"PUT".equals(call.method)) {
                    return status(404);
                }
                if (last) {
                    return putElement(call, doc, node, step, me, creator, gid);
                }
                if ("entry".equals(step.name)) {
                    // an entry is made only whole, by a PUT of the entry itself
                    return status(404);
                }
                next = doc.createElement(step.name);
                if (step.attr != null) {
                    next.setAttribute(step.attr, step.value);
                }
                node.appendChild(next);
            }
            node = next;
        }
        if ("DELETE".equals(call.method)) {
            if ("entry".equals(localName(node))) {
                String uri = node.getAttribute("uri");
                if (!me.equals(creator) && !me.equals(uri)) {
                    return status(403);
                }
                node.getParentNode().removeChild(node);
                touch(doc);
                store.relay.homeChanged(call.user, list, "group-quit-notify", store.find(uri), "member-uri",
                        AccountStore.stripUri(uri));
                return status(200);
            }
            return status(405);
        }
        if ("PUT".equals(call.method)) {
            if ("entry".equals(localName(node))) {
                return putElement(call, doc, (Element) node.getParentNode(), steps.get(steps.size() - 1), me, creator,
                        gid);
            }
            // the creator edits the home; a member edits only what is inside its own entry
            Node entry = node;
            while (entry != null && !"entry".equals(localName(entry))) {
                entry = entry.getParentNode();
            }
            boolean own = entry != null && me.equals(((Element) entry).getAttribute("uri"));
            if (!me.equals(creator) && !own) {
                return status(403);
            }
            Document body = parseXml(call.body);
            if (body == null) {
                node.setTextContent(call.body.trim());
            } else {
                Node imported = doc.importNode(body.getDocumentElement(), true);
                node.getParentNode().replaceChild(imported, node);
            }
            touch(doc);
            return status(200);
        }
        return xmlAnswer(serialize(node));
    }

    private Answer putElement(Call call, Document doc, Element parent, Step step, String me, String creator,
            String gid) {
        Document body = parseXml(call.body);
        Element element = body == null ? doc.createElement(step.name)
                : (Element) doc.importNode(body.getDocumentElement(), true);
        if (step.attr != null && element.getAttribute(step.attr).isEmpty()) {
            element.setAttribute(step.attr, step.value);
        }
        Element existing = null;
        boolean waiting = false;
        for (Element child : children(parent, step.name)) {
            if (step.attr == null || step.value.equals(child.getAttribute(step.attr))) {
                existing = child;
            }
        }
        if ("entry".equals(step.name) && "list".equals(localName(parent))) {
            String uri = element.getAttribute("uri");
            if (existing != null && !existing.getAttribute("status").isEmpty()
                    && element.getAttribute("status").isEmpty()) {
                element.setAttribute("status", existing.getAttribute("status"));
            }
            if (me.equals(uri) && !me.equals(creator)) {
                // a join request waits for the creator (202: accepted, not yet done)
                if (existing == null) {
                    waiting = true;
                    element.setAttribute("status", "pending");
                    AccountStore.Account owner = store.find(creator);
                    if (owner != null) {
                        store.relay.homeRequest(call.user, owner, parent, false);
                    }
                }
            } else if (!me.equals(creator)) {
                return status(403);
            } else if (existing == null && !me.equals(uri)) {
                // an invitation waits for the invitee
                element.setAttribute("status", "pending");
                AccountStore.Account invitee = store.find(uri);
                if (invitee == null) {
                    return status(404);
                }
                store.relay.homeRequest(call.user, invitee, parent, true);
            }
        }
        if (existing != null) {
            parent.replaceChild(element, existing);
        } else {
            parent.appendChild(element);
        }
        touch(doc);
        return waiting ? new Answer(202, "application/xml;charset=UTF-8", serialize(element))
                : xmlAnswer(serialize(element));
    }

    private Answer setAttribute(Call call, Document doc, Element node, String name, String me, String creator,
            String gid) {
        String value = call.body.trim();
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            value = value.substring(1, value.length() - 1);
        }
        if ("GET".equals(call.method)) {
            return new Answer(200, "application/xcap-att+xml", "\"" + node.getAttribute(name) + "\"");
        }
        if ("status".equals(name) && "entry".equals(localName(node))) {
            String uri = node.getAttribute("uri");
            // the creator answers join requests, the invitee answers its own invitation
            if (!me.equals(creator) && !me.equals(uri)) {
                return status(403);
            }
            if ("reject".equals(value) || "ignore".equals(value)) {
                node.getParentNode().removeChild(node);
                touch(doc);
                if ("reject".equals(value)) {
                    store.relay.homeRefused(call.user, store.find(me.equals(uri) ? creator : uri), groupList(doc),
                            me.equals(uri));
                }
                return status(200);
            }
        } else if (!me.equals(creator)) {
            return status(403);
        }
        boolean joined = "status".equals(name) && "active".equals(value) && !value.equals(node.getAttribute(name));
        node.setAttribute(name, value);
        if ("list".equals(localName(node)) && "subject".equals(name)) {
            setChildText(child(doc.getDocumentElement(), "group-attr", true), "subject", value);
        }
        touch(doc);
        if (joined && "entry".equals(localName(node))) {
            store.relay.memberJoined(call.user, node);
        } else if ("list".equals(localName(node)) && ("name".equals(name) || "subject".equals(name))) {
            store.relay.homeChanged(call.user, node, "group-change-notify", null, "changed",
                    Json.object("name".equals(name) ? "gname" : "subject", value));
        }
        return status(200);
    }

    /** Homes by name or by owner: list elements with uri, name, owner, owner's nickname, subject, identifier. */
    private Answer searchGroups(Call call) {
        String key = "name";
        String value = call.body.trim();
        if (call.selector != null) {
            Matcher m = ATTR_VALUE.matcher(call.selector);
            if (m.find()) {
                key = m.group(1);
                value = m.group(2);
            }
        } else {
            Document body = parseXml(call.body);
            if (body != null) {
                value = body.getDocumentElement().getTextContent().trim();
            }
        }
        StringBuilder sb = new StringBuilder("<public-group>");
        for (Map.Entry<String, Document> entry : store.groups.entrySet()) {
            Document doc = entry.getValue();
            Element list = groupList(doc);
            if (list == null) {
                continue;
            }
            String owner = creator(doc);
            AccountStore.Account ownerAccount = store.find(owner);
            boolean hit;
            if ("ownername".equals(key) || "owner".equals(key)) {
                hit = ownerAccount != null && (value.equals(ownerAccount.number) || value.equals(ownerAccount.nickname)
                        || value.equals(ownerAccount.userName) || value.equals(owner));
            } else {
                hit = !value.isEmpty() && (list.getAttribute("name").contains(value) || entry.getKey().equals(value));
            }
            if (hit) {
                Element attr = child(doc.getDocumentElement(), "group-attr", true);
                sb.append("<list uri=\"").append(HttpSupport.xml(list.getAttribute("uri")))
                        .append("\" name=\"").append(HttpSupport.xml(list.getAttribute("name")))
                        .append("\" owner=\"").append(HttpSupport.xml(owner))
                        .append("\" ownername=\"")
                        .append(HttpSupport.xml(ownerAccount == null ? null : ownerAccount.nickname))
                        .append("\" subject=\"").append(HttpSupport.xml(list.getAttribute("subject")))
                        .append("\" identifier=\"").append(HttpSupport.xml(text(attr, "identifier")))
                        .append("\" class=\"").append(HttpSupport.xml(text(attr, "type")))
                        .append("\" need-permit=\"").append(HttpSupport.xml(text(attr, "need-permit")))
                        .append("\"/>");
            }
        }
        sb.append("</public-group>");
        return xmlAnswer(sb.toString());
    }

    // ------------------------------------------------------------------ DOM helpers

    static Document parseXml(String text) {
        if (text == null || text.trim().isEmpty() || !text.trim().startsWith("<")) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    static String serialize(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static List<Element> children(Node parent, String name) {
        List<Element> found = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && localName(child).equals(name)) {
                found.add((Element) child);
            }
        }
        return found;
    }

    private static Element child(Element parent, String name, boolean create) {
        List<Element> found = children(parent, name);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        if (!create) {
            return null;
        }
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    private static void setChildText(Element parent, String name, String value) {
        child(parent, name, true).setTextContent(value);
    }

    /** Text of the first descendant element with this name, or null. */
    static String text(Element root, String name) {
        if (root == null) {
            return null;
        }
        if (localName(root).equals(name)) {
            return root.getTextContent().trim();
        }
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (localName(all.item(i)).equals(name)) {
                return all.item(i).getTextContent().trim();
            }
        }
        return null;
    }
}
