// Stand-in entry: starts and stops the loopback stand-ins of the outside servers (account web server, XCAP server, iSpace file store).
package com.obvivio.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Entry of the stand-ins of the outside servers that the client talks to, all on 127.0.0.1 and
 * on the ports that the client's settings name (assets softda.ini: AccountWebPort, HttpPort,
 * NetSpacePort): the account web server (/SmartTV/), the XCAP server (/services/) and the iSpace
 * file store (/ispace/). They share one AccountStore. start() and stop() are called by the start
 * command and by the tests.
 * <p>
 * The servers run once per JVM. A class loader that finds them started by another loader (as
 * Robolectric's sandboxes load this class again) talks to the running ones through a bridge kept
 * in the system properties, so the static methods below work from every loader.
 */
public final class Servers {

    private static final String BRIDGE = "com.obvivio.stubs.bridge";

    private static AccountStore store;
    private static List<HttpServer> servers;
    private static ExecutorService executor;
    private static Function<Object[], Object> bridge;
    private static int[] ports = new int[3];

    private Servers() {
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts all stand-ins on their ports; does nothing when they already run. */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        Object other = System.getProperties().get(BRIDGE);
        if (servers != null && other == bridge) {
            return;
        }
        if (other instanceof Function) {
            // started by another class loader
            bridge = (Function<Object[], Object>) other;
            return;
        }
        Properties settings = loadSettings();
        store = new AccountStore();
        store.imsDomain = "@" + settings.getProperty("IMSDomain", "127.0.0.1").trim();
        ports[0] = port(settings, "AccountWebPort", 18080);
        ports[1] = port(settings, "HttpPort", 18081);
        ports[2] = port(settings, "NetSpacePort", 18082);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        List<HttpServer> started = new ArrayList<HttpServer>();
        try {
            started.add(create(ports[0], "/SmartTV/", new AccountWebServer(store)));
            started.add(create(ports[1], "/", new XcapServer(store)));
            started.add(create(ports[2], "/ispace/", new NetSpaceServer(store)));
        } catch (IOException e) {
            for (HttpServer server : started) {
                server.stop(0);
            }
            executor.shutdownNow();
            store = null;
            throw new IllegalStateException("stand-in servers could not start: " + e, e);
        }
        servers = started;
        bridge = Servers::local;
        System.getProperties().put(BRIDGE, bridge);
    }

    private static HttpServer create(int port, String context, com.sun.net.httpserver.HttpHandler handler)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext(context, handler);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    /** Stops all stand-ins (also when another class loader started them); the data is dropped. */
    public static synchronized void stop() {
        if (servers == null) {
            if (bridge != null && System.getProperties().get(BRIDGE) == bridge) {
                bridge.apply(new Object[] {"stop"});
            }
            bridge = null;
            return;
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        executor.shutdownNow();
        servers = null;
        store = null;
        if (System.getProperties().get(BRIDGE) == bridge) {
            System.getProperties().remove(BRIDGE);
        }
        bridge = null;
    }

    public static synchronized boolean isRunning() {
        return bridge != null && System.getProperties().get(BRIDGE) == bridge;
    }

    /** The settings of the client: assets/softda.ini of the project (or -Dstubs.settings=path). */
    private static Properties loadSettings() {
        Properties properties = new Properties();
        String path = System.getProperty("stubs.settings", "src/main/assets/softda.ini");
        File file = new File(path);
        if (!file.isFile()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        try {
            InputStream in = file.isFile() ? new FileInputStream(file)
                    : Servers.class.getClassLoader().getResourceAsStream("assets/softda.ini");
            if (in != null) {
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            // defaults below
        }
        return properties;
    }

    private static int port(Properties settings, String key, int fallback) {
        try {
            return Integer.parseInt(settings.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ what tests can call

    private static Object call(Object... args) {
        Function<Object[], Object> target;
        synchronized (Servers.class) {
            if (!isRunning()) {
                start();
            }
            target = bridge;
        }
        return target.apply(args);
    }

    /** The data of the running servers; null in a class loader that did not start them. */
    public static synchronized AccountStore store() {
        return servers == null ? null : store;
    }

    public static int accountWebPort() {
        return (Integer) call("port", 0);
    }

    public static int xcapPort() {
        return (Integer) call("port", 1);
    }

    public static int netSpacePort() {
        return (Integer) call("port", 2);
    }

    /** The auth code of the last short message sent to the mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return (String) call("lastSmsCode", mobile);
    }

    /** The auth code of the last short message sent to anyone, or null. */
    public static String lastSmsCode() {
        return (String) call("lastSmsCode", null);
    }

    /** Creates an account with this number and password (an existing one stays as it is). */
    public static void createAccount(String number, String password) {
        call("createAccount", number, password);
    }

    /** The password of the account that the login names (number, uri, user name, mobile), or null. */
    public static String password(String login) {
        return (String) call("password", login);
    }

    /** The number of the account that the login names, or null. */
    public static String accountNumber(String login) {
        return (String) call("number", login);
    }

    /** Binds a mobile to an account. */
    public static void bindMobile(String login, String mobile) {
        call("bindMobile", login, mobile);
    }

    public static boolean befriend(String a, String b) {
        return (Boolean) call("befriend", a, b);
    }

    public static boolean unfriend(String a, String b) {
        return (Boolean) call("unfriend", a, b);
    }

    /** The friends (numbers) of an account. */
    @SuppressWarnings("unchecked")
    public static List<String> friends(String login) {
        return (List<String>) call("friends", login);
    }

    // the accounts that a test plays: what their client would send through the IMS server

    /** A chat message from one account to another or to a home (id); the server's result code. */
    public static int sendMessage(String from, String to, String text) {
        return (Integer) call("send", from, 1, to, text);
    }

    /** A friend request from one account to another (the other reads it now or at its next logon). */
    public static int requestFriend(String from, String to, String message) {
        return (Integer) call("friend", from, to, "AddCont", message);
    }

    /** The answer of one account to the other's friend request: agreed or rejected. */
    public static int answerFriend(String from, String to, boolean agree) {
        return (Integer) call("friend", from, to, agree ? "agree" : "reject", "");
    }

    /** One account ends its friendship with another. */
    public static int deleteFriend(String from, String to) {
        return (Integer) call("friend", from, to, "DelCont", "");
    }

    /** A home-network message (type 45) from one account to another. */
    public static int sendHomeNetMessage(String from, String to, String content) {
        return (Integer) call("send", from, 45, to, content);
    }

    /** An account makes a home with these members (active); its id. */
    public static String createHome(String owner, String name, String... members) {
        return (String) call("createHome", owner, name, members);
    }

    /** The creator of a home invites an account into it. */
    public static void inviteToHome(String owner, String to, String homeId) {
        call("home", owner, homeId, to, "invite");
    }

    /** An account asks the creator of a home to let it in. */
    public static void requestJoinHome(String from, String homeId) {
        call("home", from, homeId, from, "apply");
    }

    /** An account accepts (or refuses) the invitation into a home. */
    public static void answerHomeInvitation(String from, String homeId, boolean accept) {
        call("home", from, homeId, from, accept ? "active" : "reject");
    }

    /** The creator of a home agrees to (or refuses) an account's request to join it. */
    public static void answerJoinRequest(String owner, String from, String homeId, boolean agree) {
        call("home", owner, homeId, from, agree ? "active" : "reject");
    }

    /** A member leaves a home (by is the member) or the creator puts it out. */
    public static void removeFromHome(String by, String homeId, String member) {
        call("home", by, homeId, member, "remove");
    }

    /** The creator of a home gives it another name. */
    public static void renameHome(String owner, String homeId, String name) {
        call("home", owner, homeId, owner, "name", name);
    }

    /** The creator of a home dismisses it. */
    public static void dismissHome(String owner, String homeId) {
        call("home", owner, homeId, owner, "dismiss");
    }

    /** Whether an account is an active member of a home. */
    public static boolean isHomeMember(String login, String homeId) {
        return (Boolean) call("isHomeMember", login, homeId);
    }

    /** What reached an account whose client a test plays (playClient): each as "type from body". */
    @SuppressWarnings("unchecked")
    public static List<String> received(String login) {
        return (List<String>) call("received", login, false);
    }

    /** The texts of the chat messages that reached an account whose client a test plays. */
    @SuppressWarnings("unchecked")
    public static List<String> chatTexts(String login) {
        return (List<String>) call("received", login, true);
    }

    /** The chat messages given to a home (its history), as the server keeps them. */
    @SuppressWarnings("unchecked")
    public static List<String> homeHistory(String homeId) {
        return (List<String>) call("history", homeId);
    }

    /** The version check reports this newer version; null means "no newer version" again. */
    public static void setNewestVersion(String version, String downloadUrl, long size, String description) {
        call("newestVersion", version, downloadUrl, size, description);
    }

    /** The update action that the version check reports: 1 (default) the update is due, 2 it may wait. */
    public static void setNewestAction(int action) {
        call("newestAction", action);
    }

    /** Serves the bytes at http://127.0.0.1:accountWebPort/SmartTV/download/name (null takes them away). */
    public static void publishFile(String name, byte[] data) {
        call("publishFile", name, data);
    }

    /** The nickname of the account that the login names, or null. */
    public static String nickname(String login) {
        return (String) call("nickname", login);
    }

    /** Gives the account this picture as its portrait, kept as an upload of it is kept. */
    public static void setPhoto(String login, byte[] picture) {
        call("photo", login, picture);
    }

    /** The picture name (headpic) of the account that the login names, or null. */
    public static String headpic(String login) {
        return (String) call("headpic", login);
    }

    public static void addPublisher(String id, String name, String worktime) {
        call("addPublisher", id, name, worktime);
    }

    public static int addNews(String publisherId, String title, String summary, String link, String cover,
            String author) {
        return (Integer) call("addNews", publisherId, title, summary, link, cover, author);
    }

    public static void setPublisherVideo(String publisherId, String link) {
        call("setVideo", publisherId, link);
    }

    /** Another client logs on with this account: the client's next logon has to be forced. */
    public static void logOnElsewhere(String login) {
        call("logOnElsewhere", login);
    }

    /** Whether another client still holds the account (no forced logon took it over). */
    public static boolean isLoggedOnElsewhere(String login) {
        return (Boolean) call("isLoggedOnElsewhere", login);
    }

    /** The stand-ins play the client of login: it is online (or not) and answers calls when told. */
    public static void playClient(String login, boolean online) {
        call("played", "online", login, online);
    }

    /** The stand-ins play the client of login, an agent who serves the queue of the public account publisherId. */
    public static void playAgent(String publisherId, String login) {
        call("played", "agent", login, publisherId);
    }

    /** login has subscribed to the public account publisherId. */
    public static void subscribePublisher(String login, String publisherId) {
        call("played", "subscribe", login, publisherId);
    }

    /** The client played for login calls callee: 0 audio, 1 video. */
    public static void playedCall(String login, String callee, int type) {
        call("played", "call", login, callee, type);
    }

    /** The client played for login asks to open (3) or close (5) the video of its call. */
    public static void playedChange(String login, int type) {
        call("played", "change", login, type);
    }

    /** The client played for login sends a message of the given type (39 control, 47 online remote control) to "to". */
    public static int playedSend(String login, int type, String to, String content) {
        return (Integer) call("send", login, type, to, content);
    }

    /** The client played for login starts a conference (0 audio, 1 video) and invites the others. */
    public static void playedConference(String login, int type, String... invitees) {
        call("played", "conference", login, type, invitees);
    }

    /** The client played for login answers, rejects ("reject") or hangs up ("hangup") its call. */
    public static void playedAnswer(String login, String answer) {
        call("played", answer, login);
    }

    /** What happened last to the call of the client played for login ("ringing", "talking", "ended"...). */
    public static String playedState(String login) {
        return (String) call("played", "state", login);
    }

    /** Forgets all accounts, homes, messages and publishers. */
    public static void reset() {
        call("reset");
    }

    /** Runs one call on the servers of this class loader (the bridge's function). */
    private static Object local(Object[] args) {
        String name = (String) args[0];
        AccountStore data;
        synchronized (Servers.class) {
            if ("stop".equals(name)) {
                stop();
                return null;
            }
            data = store;
        }
        if (data == null) {
            throw new IllegalStateException("stand-in servers are stopped");
        }
        AccountStore.Account account;
        switch (name) {
            case "port":
                return ports[(Integer) args[1]];
            case "lastSmsCode":
                return args[1] == null ? data.lastSmsCode() : data.lastSmsCode((String) args[1]);
            case "createAccount":
                data.createAccount((String) args[1], (String) args[2]);
                return null;
            case "password":
                account = data.find((String) args[1]);
                return account == null ? null : account.password;
            case "nickname":
                account = data.find((String) args[1]);
                return account == null ? null : account.nickname;
            case "headpic":
                account = data.find((String) args[1]);
                return account == null ? null : account.headpic;
            case "photo":
                account = data.find((String) args[1]);
                account.headpic = data.putImage(account.number, Base64.getEncoder().encodeToString((byte[]) args[2]));
                return null;
            case "publishFile":
                data.publishFile((String) args[1], (byte[]) args[2]);
                return null;
            case "number":
                account = data.find((String) args[1]);
                return account == null ? null : account.number;
            case "logOnElsewhere":
                account = data.find((String) args[1]);
                if (account != null) {
                    account.loggedOnElsewhere = true;
                }
                return null;
            case "isLoggedOnElsewhere":
                account = data.find((String) args[1]);
                return account != null && account.loggedOnElsewhere;
            case "bindMobile":
                account = data.find((String) args[1]);
                if (account != null) {
                    account.mobile = (String) args[2];
                    account.etag++;
                }
                return null;
            case "befriend":
                return data.befriend((String) args[1], (String) args[2]);
            case "unfriend":
                return data.unfriend((String) args[1], (String) args[2]);
            case "friends":
                synchronized (data) {
                    account = data.find((String) args[1]);
                    return account == null ? new ArrayList<String>() : new ArrayList<String>(account.friends);
                }
            case "send":
            case "friend":
            case "createHome":
            case "home":
            case "isHomeMember":
            case "received":
            case "history":
                synchronized (data) {
                    return data.relay.test(args);
                }
            case "newestVersion":
                data.setNewestVersion((String) args[1], (String) args[2], (Long) args[3], (String) args[4]);
                return null;
            case "newestAction":
                data.newestAction = (Integer) args[1];
                return null;
            case "addPublisher":
                data.addPublisher((String) args[1], (String) args[2], (String) args[3]);
                return null;
            case "addNews":
                return data.addNews((String) args[1], (String) args[2], (String) args[3], (String) args[4],
                        (String) args[5], (String) args[6]);
            case "setVideo":
                data.setVideo((String) args[1], (String) args[2]);
                return null;
            case "reset":
                data.clear();
                return null;
            case "played":
                synchronized (data) {
                    account = data.find((String) args[2]);
                    String number = account == null ? (String) args[2] : account.number;
                    switch ((String) args[1]) {
                        case "online":
                            data.calls.setPlayed(number, (Boolean) args[3]);
                            return null;
                        case "subscribe":
                            data.publisher((String) args[3]).subscribers.add(number);
                            return null;
                        case "agent":
                            data.calls.setAgent((String) args[3], number);
                            return null;
                        case "conference":
                            data.calls.playedConference(number, (Integer) args[3], (String[]) args[4]);
                            return null;
                        case "change":
                            data.calls.playedChange(number, (Integer) args[3]);
                            return null;
                        case "call":
                            data.calls.playedCall(number, (String) args[3], (Integer) args[4]);
                            return null;
                        case "answer":
                            data.calls.playedAnswer(number);
                            return null;
                        case "reject":
                            data.calls.playedReject(number);
                            return null;
                        case "hangup":
                            data.calls.playedHangup(number);
                            return null;
                        default:
                            return data.calls.playedState(number);
                    }
                }
            default:
                throw new IllegalArgumentException(name);
        }
    }

    /** Runs the stand-ins until the process is killed (for trying the client by hand). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers on 127.0.0.1: account web " + ports[0] + ", XCAP " + ports[1]
                + ", iSpace " + ports[2]);
        Thread.currentThread().join();
    }
}
