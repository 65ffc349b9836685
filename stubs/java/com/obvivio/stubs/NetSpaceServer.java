// Stand-in for the operator's iSpace file store (/ispace/*.action), on 127.0.0.1.
package com.obvivio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the operator's iSpace file store (http://p-netspace:NetSpacePort/ispace/
 * *.action), where the client puts the pictures and files of its messages: sign-in with the
 * account's password (session in the JSESSIONID cookie), upload, download link, sharing with a
 * contact, download. Answers are the flat XML that the client's ApiRequest.parseXml reads.
 */
final class NetSpaceServer implements HttpHandler {

    /** One stored file. */
    private static final class StoredFile {
        final String owner;
        final String name;
        final byte[] data;
        final Set<String> sharedWith = new LinkedHashSet<String>();

        StoredFile(String owner, String name, byte[] data) {
            this.owner = owner;
            this.name = name;
            this.data = data;
        }
    }

    private final AccountStore store;
    private final Map<String, String> sessions = new LinkedHashMap<String, String>();
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private int nextFile = 1;

    NetSpaceServer(AccountStore store) {
        this.store = store;
    }

    private static String response(int result, String... pairs) {
        StringBuilder sb = new StringBuilder("<response><result>").append(result).append("</result>");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i])
                    .append('>');
        }
        return sb.append("</response>").toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = HttpSupport.readBody(exchange);
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
            Map<String, String> params = HttpSupport.params(exchange, multipart ? null : body);
            String user;
            synchronized (this) {
                user = sessions.get(cookie(exchange));
            }
            switch (action) {
                case "login_mcLogin.action":
                    HttpSupport.send(exchange, 200, "text/xml", login(params));
                    return;
                case "transfersMC_mcUploadFile.action":
                    HttpSupport.send(exchange, 200, "text/xml",
                            user == null ? response(2, "reason", "not signed in") : upload(user, contentType, body));
                    return;
                case "fileMC_MCGetFileById.action":
                    HttpSupport.send(exchange, 200, "text/xml", fileLink(exchange, user, params.get("fileid")));
                    return;
                case "share_setShareMoreFilesExt.action":
                    HttpSupport.send(exchange, 200, "text/xml", share(user, params));
                    return;
                case "transfers_downloadShareFile.action":
                case "transfersMC_downloadfiles.action":
                case "link_downloadFile.action":
                    download(exchange, user, params.get("downloadFileId"));
                    return;
                default:
                    HttpSupport.send(exchange, 404, null, "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            HttpSupport.send(exchange, 500, null, "");
        }
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return "";
        }
        for (String part : header.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith("JSESSIONID=")) {
                return trimmed.substring("JSESSIONID=".length());
            }
        }
        return "";
    }

    /** User name: Base64 of the sip uri; password: Base64 of the encrypted password. */
    private String login(Map<String, String> params) {
        String login = ClientCiphers.unbase64Text(value(params, "userinfoBean.username")).trim();
        String password = ClientCiphers.aesDecrypt(ClientCiphers.unbase64Text(value(params,
                "userinfoBean.password")).trim());
        AccountStore.Account account = store.find(login);
        if (account == null || password == null || !account.password.equals(password)) {
            return response(1, "reason", "wrong user name or password");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            sessions.put(session, account.number);
        }
        return response(0, "rootid", "root" + account.number, "jsessionid", session);
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** Takes the Filedata part of the multipart body. */
    private String upload(String user, String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return response(3, "reason", "no boundary");
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"Filedata\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = "file";
            int fn = headers.indexOf("filename=\"");
            if (fn >= 0) {
                name = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
            }
            String id;
            synchronized (this) {
                id = String.valueOf(nextFile++);
                files.put(id, new StoredFile(user, name, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
            return response(0, "fileid", id);
        }
        return response(3, "reason", "no file");
    }

    private synchronized boolean mayRead(String user, StoredFile file) {
        return user != null && (file.owner.equals(user) || file.sharedWith.contains(user));
    }

    private String fileLink(HttpExchange exchange, String user, String fileId) {
        StoredFile file;
        synchronized (this) {
            file = fileId == null ? null : files.get(fileId);
        }
        if (file == null || !mayRead(user, file)) {
            return response(4, "reason", "no such file");
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return response(0, "fileLink", "http://" + host + "/ispace/transfersMC_downloadfiles.action?downloadFileId="
                + fileId);
    }

    /** Shares the file with the users named in rightRoles (sip uris, comma separated). */
    private String share(String user, Map<String, String> params) {
        StoredFile file;
        synchronized (this) {
            file = files.get(value(params, "fileId"));
        }
        if (user == null || file == null || !file.owner.equals(user)) {
            return response(4, "reason", "no such file");
        }
        synchronized (this) {
            for (String role : value(params, "rightRoles").split(",")) {
                AccountStore.Account account = store.find(role.trim());
                if (account != null) {
                    file.sharedWith.add(account.number);
                }
            }
        }
        return response(0, "reason", "");
    }

    private void download(HttpExchange exchange, String user, String fileId) throws IOException {
        StoredFile file;
        synchronized (this) {
            file = fileId == null ? null : files.get(fileId);
        }
        if (file == null) {
            HttpSupport.send(exchange, 404, null, "");
        } else if (!mayRead(user, file)) {
            HttpSupport.send(exchange, 403, null, "");
        } else {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.name + "\"");
            HttpSupport.send(exchange, 200, "application/octet-stream", file.data);
        }
    }
}
