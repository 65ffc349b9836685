// Stand-in support: the accounts, friends, homes and messages that the stand-in servers share.
package com.obvivio.stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Stand-in support: the data that the account web server and the XCAP server of the operator
 * share (accounts and their passwords, profiles, bound mobiles, friends, homes, sent short
 * messages, public accounts, pictures, the newest client version). Kept in memory for the life
 * of the JVM; the two stand-ins and the tests read and write the same object.
 */
public final class AccountStore {

    /** One account. */
    public static final class Account {
        public final String number;
        public volatile String password;
        public volatile String userName = "";
        public volatile String nickname = "";
        public volatile String signature = "";
        public volatile String headpic = "";
        public volatile String sex = "";
        public volatile String birthday = "";
        public volatile String city = "";
        public volatile String mobile = "";
        public volatile String email = "";
        public volatile String deviceKey = "";
        /** Registered by another client: a logon has to be forced to take the account over. */
        public volatile boolean loggedOnElsewhere;
        /** Registered by the app's engine: only such a registration is refreshed. */
        public volatile boolean registered;
        /** Version of the profile, raised on every change. */
        public volatile int etag = 1;
        public final Set<String> friends = new LinkedHashSet<String>();
        /** The black list ("blacklist": no notices) and white list ("whitelist": remote control). */
        public final Map<String, Set<String>> specialLists = new LinkedHashMap<String, Set<String>>();
        /**
         * Messages, friend notices and home notices waiting for the next offline-message read:
         * list ("msg", "add", "ins"), sender uri, body, time.
         */
        public final List<String[]> pending = new ArrayList<String[]>();

        Account(String number, String password) {
            this.number = number;
            this.password = password;
        }
    }

    /** One short message that the server "sent". */
    public static final class Sms {
        public final String mobile;
        public final String content;
        public final String code;
        public final long time;

        Sms(String mobile, String content, String code) {
            this.mobile = mobile;
            this.content = content;
            this.code = code;
            this.time = System.currentTimeMillis();
        }
    }

    /** One public account (broadcaster). */
    public static final class Publisher {
        public final String id;
        public volatile String name;
        public volatile String worktime;
        public volatile String video = "";
        public volatile int videoEtag = 0;
        public final List<String[]> news = new ArrayList<String[]>();
        public final Set<String> subscribers = new LinkedHashSet<String>();

        Publisher(String id, String name, String worktime) {
            this.id = id;
            this.name = name;
            this.worktime = worktime;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final List<Sms> sms = new ArrayList<Sms>();
    private final Map<String, Publisher> publishers = new LinkedHashMap<String, Publisher>();
    private final Map<String, String> images = new LinkedHashMap<String, String>();
    /** Files served for download (client packages), by name. */
    private final Map<String, byte[]> downloads = new LinkedHashMap<String, byte[]>();
    private final List<String> activeClients = new ArrayList<String>();
    private final List<String[]> statistics = new ArrayList<String[]>();
    /** Homes (public groups): group id to its public-group document. */
    final Map<String, Document> groups = new LinkedHashMap<String, Document>();
    /** Generic XCAP documents by path. */
    final Map<String, String> documents = new LinkedHashMap<String, String>();
    /** Calls and presence (the call switch) and the clients that the stand-ins play. */
    final CallSwitch calls = new CallSwitch(this);
    /** Messages and notices between the accounts (the IMS server's part). */
    final ImsRelay relay = new ImsRelay(this);
    private int nextNumber = 8610001;
    private int imageCount = 0;

    /** The IMS domain, with "@" (as the client's settings give it). */
    volatile String imsDomain = "@127.0.0.1";

    // newest client version; null current means "no newer version"
    volatile String newestVersion;
    volatile String newestUrl = "";
    volatile long newestSize = 0;
    volatile String newestDescription = "";
    volatile int newestAction = 1;

    // ------------------------------------------------------------------ accounts

    /** Creates an account with a generated number and the given password. */
    public synchronized Account createAccount(String password) {
        String number;
        do {
            number = String.valueOf(nextNumber++);
        } while (accounts.containsKey(number));
        Account account = new Account(number, password);
        account.nickname = number;
        accounts.put(number, account);
        return account;
    }

    /** Creates an account with a given number (tests); an existing one is returned unchanged. */
    public synchronized Account createAccount(String number, String password) {
        Account account = accounts.get(number);
        if (account == null) {
            account = new Account(number, password);
            account.nickname = number;
            accounts.put(number, account);
        }
        return account;
    }

    String newPassword() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    String newCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    /**
     * The account that a login names: the number, its sip uri, the user name, the bound mobile
     * or the e-mail address; null when there is none.
     */
    public synchronized Account find(String login) {
        if (login == null) {
            return null;
        }
        String id = stripUri(login.trim());
        if (id.isEmpty()) {
            return null;
        }
        Account account = accounts.get(id);
        if (account != null) {
            return account;
        }
        for (Account each : accounts.values()) {
            if (id.equals(each.userName) || id.equals(each.mobile) || id.equalsIgnoreCase(each.email)) {
                return each;
            }
        }
        return null;
    }

    public synchronized Account findByDevice(String deviceKey) {
        for (Account each : accounts.values()) {
            if (deviceKey.equals(each.deviceKey)) {
                return each;
            }
        }
        return null;
    }

    public synchronized Account findByMobile(String mobile) {
        for (Account each : accounts.values()) {
            if (!each.mobile.isEmpty() && each.mobile.equals(mobile)) {
                return each;
            }
        }
        return null;
    }

    public synchronized Collection<Account> accounts() {
        return new ArrayList<Account>(accounts.values());
    }

    /** True when the password is the account's. */
    public synchronized boolean checkPassword(String login, String password) {
        Account account = find(login);
        return account != null && account.password.equals(password);
    }

    /** "sip:123@domain" and "123@domain" give "123". */
    static String stripUri(String uri) {
        String id = uri;
        if (id.startsWith("sip:")) {
            id = id.substring(4);
        } else if (id.startsWith("tel:")) {
            id = id.substring(4);
        }
        int at = id.indexOf('@');
        if (at >= 0) {
            id = id.substring(0, at);
        }
        return id;
    }

    String uriOf(String id) {
        return "sip:" + id + imsDomain;
    }

    // ------------------------------------------------------------------ friends

    /** Makes two accounts friends of each other. */
    public synchronized boolean befriend(String a, String b) {
        Account first = find(a);
        Account second = find(b);
        if (first == null || second == null || first == second) {
            return false;
        }
        first.friends.add(second.number);
        second.friends.add(first.number);
        return true;
    }

    /** Ends the friendship of two accounts. */
    public synchronized boolean unfriend(String a, String b) {
        Account first = find(a);
        Account second = find(b);
        if (first == null || second == null) {
            return false;
        }
        first.friends.remove(second.number);
        second.friends.remove(first.number);
        return true;
    }

    /** Queues a friend request (or invitation) from one user for another's next offline read. */
    public synchronized void queueRequest(String to, String from, String body, boolean invite) {
        Account account = find(to);
        if (account != null) {
            account.pending.add(new String[] {invite ? "ins" : "add", uriOf(stripUri(from)), body,
                    String.valueOf(System.currentTimeMillis())});
        }
    }

    // ------------------------------------------------------------------ short messages

    synchronized Sms addSms(String mobile, String content, String code) {
        Sms message = new Sms(mobile, content, code);
        sms.add(message);
        return message;
    }

    /** The code of the last auth code message to the mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms message = sms.get(i);
            if (message.code != null && message.mobile.equals(mobile)) {
                return message.code;
            }
        }
        return null;
    }

    /** The code of the last auth code message to anyone, or null. */
    public synchronized String lastSmsCode() {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).code != null) {
                return sms.get(i).code;
            }
        }
        return null;
    }

    public synchronized List<Sms> sentSms() {
        return new ArrayList<Sms>(sms);
    }

    // ------------------------------------------------------------------ public accounts

    public synchronized Publisher addPublisher(String id, String name, String worktime) {
        Publisher publisher = publishers.get(id);
        if (publisher == null) {
            publisher = new Publisher(id, name, worktime);
            publishers.put(id, publisher);
        } else {
            publisher.name = name;
            publisher.worktime = worktime;
        }
        return publisher;
    }

    /** Adds a news item; its id is its position plus one. */
    public synchronized int addNews(String publisherId, String title, String summary, String link,
            String cover, String author) {
        Publisher publisher = publishers.get(stripUri(publisherId));
        if (publisher == null) {
            return -1;
        }
        publisher.news.add(new String[] {title, summary, link, cover, author,
                String.valueOf(System.currentTimeMillis())});
        relay.news(publisher, publisher.news.get(publisher.news.size() - 1));
        return publisher.news.size();
    }

    public synchronized void setVideo(String publisherId, String link) {
        Publisher publisher = publishers.get(stripUri(publisherId));
        if (publisher != null) {
            publisher.video = link;
            publisher.videoEtag++;
        }
    }

    synchronized Publisher publisher(String id) {
        return publishers.get(stripUri(id));
    }

    synchronized List<Publisher> publishers() {
        return new ArrayList<Publisher>(publishers.values());
    }

    // ------------------------------------------------------------------ pictures, statistics

    synchronized String putImage(String user, String content) {
        return putImage(user, null, content);
    }

    /** Keeps a picture under the name given, or a new name when none is given; returns the name. */
    synchronized String putImage(String user, String name, String content) {
        if (name == null || name.isEmpty()) {
            imageCount++;
            name = System.currentTimeMillis() + "" + imageCount + ".jpg";
        }
        images.put(stripUri(user) + "/" + name, content);
        return name;
    }

    synchronized String image(String user, String name) {
        return images.get(stripUri(user) + "/" + name);
    }

    synchronized void addActiveClient(String clientId) {
        activeClients.add(clientId);
    }

    public synchronized List<String> activeClients() {
        return new ArrayList<String>(activeClients);
    }

    synchronized void addStatistic(String user, String kind, String content) {
        statistics.add(new String[] {user, kind, content});
    }

    public synchronized List<String[]> statistics() {
        return new ArrayList<String[]>(statistics);
    }

    // ------------------------------------------------------------------ version

    /** Makes the version check report a newer client; null goes back to "no newer version". */
    public void setNewestVersion(String version, String downloadUrl, long size, String description) {
        newestUrl = downloadUrl == null ? "" : downloadUrl;
        newestSize = size;
        newestDescription = description == null ? "" : description;
        newestVersion = version;
    }

    /** Serves the bytes under /SmartTV/download/name (null takes the file away). */
    public synchronized void publishFile(String name, byte[] data) {
        if (data == null) {
            downloads.remove(name);
        } else {
            downloads.put(name, data);
        }
    }

    synchronized byte[] download(String name) {
        return downloads.get(name);
    }

    /** Erases everything. */
    public synchronized void clear() {
        accounts.clear();
        sms.clear();
        publishers.clear();
        images.clear();
        downloads.clear();
        activeClients.clear();
        statistics.clear();
        groups.clear();
        documents.clear();
        calls.clear();
        relay.clear();
        newestVersion = null;
        newestAction = 1;
        nextNumber = 8610001;
    }
}
