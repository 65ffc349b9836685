// Stand-in: the operator's call switch (1:1 calls, presence of friends) and the clients of the accounts that the stand-ins play (the other side of a call).
package com.obvivio.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The call switch of the operator's server, reached by the native engine stand-in through the
 * XCAP stand-in (auid ims-call, digest-authenticated as the logged-on account): invite, accept,
 * reject and leave a call, and the events that the switch has for the account's engine, which the
 * engine reads while it is registered and hands to the client as the engine's callbacks (one line
 * each: the callback's name and its arguments, tab-separated).
 * <p>
 * An account is online while its engine reads its events (within the last three seconds) or while
 * the stand-ins play its client ({@link #setPlayed}); it is talking while it has a call. The switch
 * tells each engine the presence of the account's friends whenever it changes. A call to an account
 * that is offline is not answered (status 6), one to an account in a call is busy (4); else the
 * callee rings and the caller hears it ringing (2). The side played by the stand-ins answers,
 * rejects, calls and hangs up when a test says so.
 */
final class CallSwitch {

    private static final long ONLINE_MS = 3000;

    /** One call between two accounts. */
    private static final class Call {
        final String caller;
        final String callee;
        final int type;
        boolean up;

        Call(String caller, String callee, int type) {
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }

        String other(String number) {
            return number.equals(caller) ? callee : caller;
        }
    }

    private final AccountStore store;
    /** Accounts whose client the stand-ins play, online. */
    private final Set<String> played = new HashSet<String>();
    /** What happened last to a played client's call ("ringing", "talking", "rejected", "ended", ...). */
    private final Map<String, String> playedState = new HashMap<String, String>();
    /** Account -> its call. */
    private final Map<String, Call> calls = new HashMap<String, Call>();
    /** Account -> events waiting for its engine. */
    private final Map<String, List<String>> events = new HashMap<String, List<String>>();
    /** Account -> when its engine last read its events. */
    private final Map<String, Long> polled = new HashMap<String, Long>();
    /** Account -> the presence of each friend as last told to its engine. */
    private final Map<String, Map<String, String>> told = new HashMap<String, Map<String, String>>();
    private int presenceTag;
    /** Public account -> the played clients of its agents; -> the customers waiting in turn. */
    private final Map<String, List<String>> agents = new HashMap<String, List<String>>();
    private final Map<String, List<String>> waiting = new HashMap<String, List<String>>();

    CallSwitch(AccountStore store) {
        this.store = store;
    }

    void clear() {
        played.clear();
        playedState.clear();
        calls.clear();
        events.clear();
        polled.clear();
        told.clear();
        agents.clear();
        waiting.clear();
    }

    // ------------------------------------------------------------------ requests of an engine

    /**
     * One request of the engine of the account number: doc "events" (GET), "invite" (body: callee
     * uri, tab, 0 audio or 1 video), "accept", "reject" (body: the caller's uri), "leave". Answers
     * the events for "events", else an empty body; "subscribe" asks for the presence of all friends
     * again.
     */
    String handle(String number, String doc, String body) {
        String[] fields = body.trim().split("\t");
        switch (doc) {
            case "events":
                polled.put(number, System.currentTimeMillis());
                tellPresence(number);
                List<String> waiting = events.remove(number);
                return waiting == null ? "" : String.join("\n", waiting) + "\n";
            case "subscribe":
                told.remove(number);
                return "";
            case "invite":
                invite(number, idOf(fields[0]), fields.length > 1 ? Integer.parseInt(fields[1]) : 0);
                return "";
            case "accept":
                accept(number);
                return "";
            case "reject":
                reject(number);
                return "";
            case "leave":
                leave(number);
                return "";
            default:
                return null;
        }
    }

    private String idOf(String uri) {
        String id = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = id.indexOf('@');
        return at < 0 ? id : id.substring(0, at);
    }

    boolean isOnline(String number) {
        Long last = polled.get(number);
        return played.contains(number) || (last != null && System.currentTimeMillis() - last < ONLINE_MS);
    }

    private String presenceOf(String number) {
        return !isOnline(number) ? "offline" : calls.containsKey(number) ? "talking" : "online";
    }

    void send(String number, String callback, Object... args) {
        if (played.contains(number)) {
            return;
        }
        StringBuilder line = new StringBuilder(callback);
        for (Object arg : args) {
            line.append('\t').append(String.valueOf(arg).replace('\t', ' ').replace('\n', ' '));
        }
        events.computeIfAbsent(number, k -> new ArrayList<String>()).add(line.toString());
    }

    /** The friends whose presence changed since the engine of number was told, as a presence notice. */
    private void tellPresence(String number) {
        AccountStore.Account account = store.find(number);
        if (account == null) {
            return;
        }
        Map<String, String> known = told.computeIfAbsent(number, k -> new HashMap<String, String>());
        Map<String, Object> changed = new LinkedHashMap<String, Object>();
        for (String friend : account.friends) {
            String id = idOf(friend);
            String presence = presenceOf(id);
            if (!presence.equals(known.get(id))) {
                known.put(id, presence);
                changed.put(id, Json.object("basic", presence, "status", Json.write(Json.object("terminal", "TV"))));
            }
        }
        // a public account's service is always there
        for (AccountStore.Publisher publisher : store.publishers()) {
            if (publisher.subscribers.contains(number) && !"online".equals(known.get(publisher.id))) {
                known.put(publisher.id, "online");
                changed.put(publisher.id, Json.object("basic", "online", "status", Json.write(Json.object("terminal", "TV"))));
            }
        }
        if (!changed.isEmpty()) {
            send(number, "fireNotifyMessage", Json.write(Json.object("event", "presence", "friendsonline", changed,
                    "uetag", String.valueOf(++presenceTag))));
        }
    }

    private void invite(String caller, String callee, int type) {
        if (store.find(callee) == null || !isOnline(callee)) {
            send(caller, "fireCallStatus", store.uriOf(callee), 6);
        } else if (calls.containsKey(callee) || calls.containsKey(caller)) {
            send(caller, "fireCallStatus", store.uriOf(callee), 4);
        } else {
            Call call = new Call(caller, callee, type);
            calls.put(caller, call);
            calls.put(callee, call);
            playedState.put(callee, "ringing");
            send(callee, "fireIncomingCall", store.uriOf(caller), type);
            send(caller, "fireCallStatus", store.uriOf(callee), 2);
        }
    }

    private void accept(String number) {
        Call call = calls.get(number);
        if (call != null && call.callee.equals(number) && !call.up) {
            call.up = true;
            playedState.put(call.caller, "talking");
            playedState.put(call.callee, "talking");
            send(call.caller, "fireCallConnected", store.uriOf(call.callee), call.type);
            send(call.callee, "fireCallConnected", store.uriOf(call.caller), call.type);
        }
    }

    private void reject(String number) {
        Call call = calls.get(number);
        if (call != null && call.callee.equals(number) && !call.up) {
            end(call);
            playedState.put(call.caller, "rejected");
            send(call.caller, "fireCallStatus", store.uriOf(call.callee), 18);
        }
    }

    private void leave(String number) {
        Call call = calls.get(number);
        if (call == null) {
            return;
        }
        if (!call.up && call.callee.equals(number)) {
            reject(number);
            return;
        }
        end(call);
        String other = call.other(number);
        playedState.put(other, "ended");
        send(other, "fireCallStatus", store.uriOf(number), 5);
    }

    private void end(Call call) {
        calls.remove(call.caller);
        calls.remove(call.callee);
    }

    // ------------------------------------------------------------------ public accounts' queues

    /**
     * A customer's turn in the queue of a public account (cmd check_in, asked again while waiting,
     * or check_out): {"call", "0", agent's uri} when the customer is first and an agent is free,
     * else {"wait", the customer's place, ""}; null when no agent of the account is online.
     */
    String[] queue(String customer, String publisherUri, String cmd) {
        String publisher = idOf(publisherUri);
        List<String> line = waiting.computeIfAbsent(publisher, k -> new ArrayList<String>());
        if ("check_out".equals(cmd)) {
            line.remove(customer);
            return new String[] {cmd, "0", ""};
        }
        List<String> online = new ArrayList<String>();
        for (String agent : agents.getOrDefault(publisher, new ArrayList<String>())) {
            if (isOnline(agent)) {
                online.add(agent);
            }
        }
        if (online.isEmpty()) {
            line.remove(customer);
            return null;
        }
        if (!line.contains(customer)) {
            line.add(customer);
        }
        for (String agent : online) {
            if (line.get(0).equals(customer) && !calls.containsKey(agent)) {
                line.remove(0);
                return new String[] {"call", "0", store.uriOf(agent)};
            }
        }
        return new String[] {"wait", String.valueOf(line.indexOf(customer) + 1), ""};
    }

    /** The played client of number serves the queue of the public account publisher. */
    void setAgent(String publisher, String number) {
        agents.computeIfAbsent(publisher, k -> new ArrayList<String>()).add(number);
        played.add(number);
    }

    // ------------------------------------------------------------------ the clients played here

    void setPlayed(String number, boolean online) {
        if (online) {
            played.add(number);
        } else {
            played.remove(number);
        }
    }

    /** The played client of number calls callee (0 audio, 1 video). */
    void playedCall(String number, String callee, int type) {
        invite(number, callee, type);
    }

    void playedAnswer(String number) {
        accept(number);
    }

    void playedReject(String number) {
        reject(number);
    }

    void playedHangup(String number) {
        leave(number);
    }

    String playedState(String number) {
        return playedState.get(number);
    }
}
