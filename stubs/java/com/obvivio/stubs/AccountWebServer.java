// Stand-in for the operator's account web server (/SmartTV/*.action), on 127.0.0.1.
package com.obvivio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's account web server (http://AccountWebIP:AccountWebPort/SmartTV/
 * *.action): device registration, sign-in lookups, auth code short messages, mobile binding,
 * password reset, names, pictures, public accounts, statistics and the download of published
 * files (/SmartTV/download/name). It answers in the JSON that
 * the client parses, keeps the accounts in the shared AccountStore (the XCAP stand-in checks the
 * same passwords), and "sends" short messages by recording them, so that a test can read the
 * last auth code.
 */
final class AccountWebServer implements HttpHandler {

    private static final String JSON = "text/plain;charset=UTF-8";

    private final AccountStore store;

    AccountWebServer(AccountStore store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = HttpSupport.readBody(exchange);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = contentType != null && contentType.startsWith("multipart/");
            Map<String, String> params = HttpSupport.params(exchange, multipart ? null : body);
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/SmartTV/download/")) {
                // a published file (e.g. the client package of a newer version)
                byte[] data = store.download(path.substring("/SmartTV/download/".length()));
                if (data == null) {
                    HttpSupport.send(exchange, 404, null, "");
                } else {
                    HttpSupport.send(exchange, 200, "application/octet-stream", data);
                }
                return;
            }
            if (path.endsWith("/attached/image/api.png")) {
                HttpSupport.send(exchange, 200, "image/png", qrCode(exchange));
                return;
            }
            if (multipart) {
                // crash logs: kept as a statistic (their size)
                params.put("Size", String.valueOf(body.length));
            }
            Object answer = answer(action, params);
            if (answer == null) {
                HttpSupport.send(exchange, 404, null, "");
            } else if (answer instanceof Integer) {
                HttpSupport.send(exchange, (Integer) answer, null, "");
            } else if (answer instanceof String) {
                HttpSupport.send(exchange, 200, "text/plain;charset=UTF-8", (String) answer);
            } else {
                HttpSupport.send(exchange, 200, JSON, Json.write(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            HttpSupport.send(exchange, 500, null, "");
        }
    }

    private Object answer(String action, Map<String, String> p) {
        switch (action) {
            case "pcuser_CreateUser.action":
                return createUser(p);
            case "activeUser_add.action":
                store.addActiveClient(value(p, "ClientId"));
                return code("200");
            case "activeUser_login.action":
                store.addStatistic(value(p, "UserLogin"), "login", value(p, "Platform"));
                return code(store.find(value(p, "UserLogin")) == null ? "401" : "200");
            case "statistic_ActionStatistic.action":
                store.addStatistic(value(p, "UserLogin"), value(p, "TerminalType"), value(p, "StaContent"));
                return code("200");
            case "loginQuery.action":
                return loginQuery(p);
            case "query_names.action":
                return queryNames(p);
            case "apply_SendAuthCode.action":
                return sendAuthCode(p);
            case "sms_send.action":
                return smsInvite(p);
            case "sms_check.action":
                return smsCheck(p);
            case "bindNumber_BindMobileAuthCode.action":
                return bindMobileAuthCode(p);
            case "bindNumber_BindMobile.action":
                return bindMobile(p);
            case "pcuser_ResetPwd.action":
                return resetPassword(p);
            case "userImage_upload.action":
                return uploadImage(p);
            case "userImage_query.action":
                return queryImage(p);
            case "publicQue_doSubscribedPublisherQuery.action":
                return subscribedPublishers(p);
            case "publicQue_doPublicRankQuery.action":
                return rankedPublishers(p);
            case "publicSub_doSub.action":
                return subscribe(p);
            case "publicMsg_query.action":
                return publisherNews(p);
            case "publicQue_doVideoQuery.action":
                return publisherVideo(p);
            case "username_set.action":
                return setUserName(p);
            case "crash_upload.action":
                store.addStatistic("", "crash", p.toString());
                return code("200");
            case "feedback_add.action":
                store.addStatistic(value(p, "UserLogin"), "feedback", p.toString());
                return code("200");
            case "icemsg_device.action":
                store.addStatistic("", "device", p.toString());
                return code("200");
            default:
                return null;
        }
    }

    private static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, Object> code(String returnCode) {
        return Json.object("ReturnCode", returnCode);
    }

    /**
     * Device registration: the first call of a device creates an account with a new password
     * (200); later calls of the same device give the same account (400). Both carry UserLogin
     * (sip uri) and password.
     */
    private Object createUser(Map<String, String> p) {
        String tvId = value(p, "TVId");
        if (tvId.isEmpty()) {
            return code("500");
        }
        String deviceKey = tvId + "|" + value(p, "TVMac");
        String returnCode = "400";
        AccountStore.Account account;
        synchronized (store) {
            account = store.findByDevice(deviceKey);
            if (account == null) {
                account = store.createAccount(store.newPassword());
                account.deviceKey = deviceKey;
                returnCode = "200";
            }
        }
        Map<String, Object> answer = code(returnCode);
        answer.put("UserLogin", store.uriOf(account.number));
        if (!account.userName.isEmpty()) {
            answer.put("UserName", account.userName);
        }
        answer.put("password", account.password);
        return answer;
    }

    /** The number of the account that a mobile, user name or e-mail names; "0" when none. */
    private Object loginQuery(Map<String, String> p) {
        AccountStore.Account account = store.find(value(p, "login"));
        return Json.object("login", account == null ? "0" : account.number);
    }

    private Object queryNames(Map<String, String> p) {
        AccountStore.Account account = store.find(value(p, "login"));
        if (account == null) {
            return code("404");
        }
        return Json.object("ReturnCode", "200", "username", account.userName, "nickname", account.nickname);
    }

    /**
     * Auth code for registration (OperFlag 1) or password reset (OperFlag 2): the client makes the
     * code and sends it encrypted; the server sends it to the mobile (here: records it).
     */
    private Object sendAuthCode(Map<String, String> p) {
        String mobile = value(p, "UserMobile");
        if (mobile.isEmpty()) {
            return code("400");
        }
        if ("2".equals(value(p, "OperFlag")) && store.findByMobile(mobile) == null) {
            return code("401");
        }
        recordCode(mobile, value(p, "SMContent"));
        return code("200");
    }

    private void recordCode(String mobile, String encrypted) {
        String plain = ClientCiphers.aesDecrypt(encrypted);
        String code = plain == null ? encrypted : plain;
        store.addSms(mobile, code, code);
    }

    /** Invitation message: 300 with the account when the mobile already has one, else 200. */
    private Object smsInvite(Map<String, String> p) {
        String mobile = ClientCiphers.unbase64Text(value(p, "Mobile")).trim();
        // the client sends the UTF-8 bytes as ISO-8859-1 characters, so the form's percent escapes
        // are the UTF-8 bytes of the text, which the form decoding reads as UTF-8
        String content = value(p, "Content");
        store.addSms(mobile, content, null);
        AccountStore.Account account = store.findByMobile(mobile);
        if (account != null) {
            return Json.object("ReturnCode", "300", "Login", account.number);
        }
        return code("200");
    }

    /**
     * Phone-book check: Mobiles is the DES text of "m1;m2;..."; Result is the DES text of
     * "m1:account;m2:-1;...".
     */
    private Object smsCheck(Map<String, String> p) {
        String mobiles = value(p, "Mobiles");
        String plain = "1".equals(value(p, "EncFlag")) ? ClientCiphers.desDecrypt(mobiles) : mobiles;
        if (plain == null) {
            return Json.object("ReturnCode", "400", "Result", "");
        }
        StringBuilder result = new StringBuilder();
        for (String mobile : plain.split(";")) {
            if (mobile.isEmpty()) {
                continue;
            }
            AccountStore.Account account = store.findByMobile(mobile);
            result.append(mobile).append(':').append(account == null ? "-1" : account.number).append(';');
        }
        String text = result.toString();
        String answer = "1".equals(value(p, "EncFlag")) ? ClientCiphers.desEncrypt(text) : text;
        return Json.object("ReturnCode", "200", "Result", answer == null ? "" : answer);
    }

    /** 401 unknown account, 402 mobile bound to another account, 403 account bound to another mobile. */
    private String bindCheck(AccountStore.Account account, String mobile) {
        if (account == null) {
            return "401";
        }
        AccountStore.Account owner = store.findByMobile(mobile);
        if (owner != null && owner != account) {
            return "402";
        }
        if (!account.mobile.isEmpty() && !account.mobile.equals(mobile)) {
            return "403";
        }
        return "200";
    }

    private Object bindMobileAuthCode(Map<String, String> p) {
        AccountStore.Account account = store.find(value(p, "UserLogin"));
        String mobile = value(p, "UserMobile");
        String result = "0".equals(value(p, "OperFlag"))
                ? (account == null ? "401" : "200") : bindCheck(account, mobile);
        if ("200".equals(result)) {
            recordCode(mobile, value(p, "SMContent"));
        }
        return code(result);
    }

    /** OperFlag 1 binds the mobile to the account, 0 unbinds it. */
    private Object bindMobile(Map<String, String> p) {
        AccountStore.Account account = store.find(value(p, "UserLogin"));
        String mobile = value(p, "UserMobile");
        synchronized (store) {
            if ("0".equals(value(p, "OperFlag"))) {
                if (account == null) {
                    return code("401");
                }
                if (!account.mobile.equals(mobile)) {
                    return code("403");
                }
                account.mobile = "";
                account.etag++;
                return code("200");
            }
            String result = bindCheck(account, mobile);
            if ("200".equals(result)) {
                account.mobile = mobile;
                account.etag++;
            }
            return code(result);
        }
    }

    /** New password for the account bound to the mobile; NewPwd is Base64 of the encrypted text. */
    private Object resetPassword(Map<String, String> p) {
        AccountStore.Account account = store.findByMobile(value(p, "UserMobile"));
        if (account == null) {
            return code("401");
        }
        String encrypted = ClientCiphers.unbase64Text(value(p, "NewPwd"));
        String password = ClientCiphers.aesDecrypt(encrypted);
        if (password == null || password.isEmpty()) {
            return code("400");
        }
        account.password = password;
        return Json.object("ReturnCode", "200", "UserLogin", store.uriOf(account.number), "password", password);
    }

    private Object uploadImage(Map<String, String> p) {
        String user = value(p, "userLogin");
        if (store.find(user) == null || value(p, "image").isEmpty()) {
            return code("401");
        }
        String name = store.putImage(user, value(p, "image"));
        AccountStore.Account account = store.find(user);
        account.headpic = name;
        account.etag++;
        return Json.object("ReturnCode", "200", "ImageName", name);
    }

    /** The picture as the Base64 text that was uploaded; 404 when there is none. */
    private Object queryImage(Map<String, String> p) {
        String image = store.image(value(p, "userLogin"), value(p, "photoIndex"));
        return image == null ? Integer.valueOf(404) : image;
    }

    private static Map<String, Object> publisherItem(AccountStore.Publisher publisher, String uri) {
        return Json.object("login", uri, "name", publisher.name, "worktime", publisher.worktime);
    }

    /** The publishers list travels as JSON text in a string, as the client reads it. */
    private Object subscribedPublishers(Map<String, String> p) {
        String subscriber = AccountStore.stripUri(value(p, "subscriber"));
        List<Object> list = new ArrayList<Object>();
        for (AccountStore.Publisher publisher : store.publishers()) {
            if (publisher.subscribers.contains(subscriber)) {
                list.add(publisherItem(publisher, store.uriOf(publisher.id)));
            }
        }
        return Json.object("ReturnCode", "200", "publishers", Json.write(list));
    }

    private Object rankedPublishers(Map<String, String> p) {
        int top;
        try {
            top = Integer.parseInt(value(p, "Top"));
        } catch (NumberFormatException e) {
            top = 0;
        }
        List<AccountStore.Publisher> all = store.publishers();
        all.sort((a, b) -> b.subscribers.size() - a.subscribers.size());
        List<Object> list = new ArrayList<Object>();
        for (AccountStore.Publisher publisher : all) {
            if (top > 0 && list.size() >= top) {
                break;
            }
            list.add(publisherItem(publisher, store.uriOf(publisher.id)));
        }
        return Json.object("ReturnCode", "200", "publishers", Json.write(list));
    }

    /** OperFlag 1 subscribes, anything else unsubscribes. */
    private Object subscribe(Map<String, String> p) {
        AccountStore.Publisher publisher = store.publisher(value(p, "Publisher"));
        String subscriber = AccountStore.stripUri(value(p, "Subscriber"));
        if (publisher == null || store.find(subscriber) == null) {
            return code("404");
        }
        synchronized (store) {
            if ("1".equals(value(p, "OperFlag"))) {
                publisher.subscribers.add(subscriber);
            } else {
                publisher.subscribers.remove(subscriber);
            }
        }
        return Json.object("ReturnCode", "200", "Worktime", publisher.worktime);
    }

    /** News newer than etag (the id of the last news the client has). */
    private Object publisherNews(Map<String, String> p) {
        AccountStore.Publisher publisher = store.publisher(value(p, "publicLogin"));
        if (publisher == null) {
            return Json.object("ReturnCode", "404", "msgs", "[]");
        }
        int since;
        try {
            since = Integer.parseInt(value(p, "etag"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (int i = since; i < publisher.news.size(); i++) {
                String[] item = publisher.news.get(i);
                list.add(Json.object("id", i + 1, "title", item[0], "summary", item[1], "link", item[2],
                        "cover", item[3], "author", item[4], "issuetime", Long.parseLong(item[5])));
            }
        }
        return Json.object("ReturnCode", "200", "etag", String.valueOf(publisher.news.size()),
                "msgs", Json.write(list));
    }

    private Object publisherVideo(Map<String, String> p) {
        AccountStore.Publisher publisher = store.publisher(value(p, "publicLogin"));
        if (publisher == null) {
            return Json.object("ReturnCode", "404", "etag", "0", "video", "");
        }
        return Json.object("ReturnCode", "200", "etag", String.valueOf(publisher.videoEtag),
                "video", publisher.video);
    }

    /**
     * The QR code that the client shows for getting the client: the download address of the
     * newest version when one is set, else the address of this server.
     */
    private byte[] qrCode(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String text = store.newestVersion != null && !store.newestUrl.isEmpty() ? store.newestUrl
                : "http://" + (host == null ? "127.0.0.1" : host) + "/SmartTV/";
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                    com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(),
                    matrix.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    /** UserName is Base64 (as XcapService sends it). */
    private Object setUserName(Map<String, String> p) {
        AccountStore.Account account = store.find(value(p, "UserLogin"));
        if (account == null) {
            return code("401");
        }
        String name = ClientCiphers.unbase64Text(value(p, "UserName")).trim();
        AccountStore.Account other = store.find(name);
        if (other != null && other != account) {
            return code("402");
        }
        account.userName = name;
        account.etag++;
        return code("200");
    }
}
