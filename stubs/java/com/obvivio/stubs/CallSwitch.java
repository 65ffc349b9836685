// Stand-in: the operator's call switch (1:1 calls, conferences, public accounts' queues, presence of friends) and the clients of the accounts that the stand-ins play (the other side of a call).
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
 * that is offline is not answered (status 6), one to an account in a call or conference is busy
 * (4); else the callee rings and the caller hears it ringing (2). Conferences and the queues of
 * public accounts are kept here too. The side played by the stand-ins answers, rejects, calls,
 * starts conferences and hangs up when a test says so.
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
    /** Conference uri -> the conference. */
    private final Map<String, Conference> conferences = new LinkedHashMap<String, Conference>();
    private int conferenceCount;

    /** One conference: its master and its members (account -> "connecting" or "connected"). */
    private static final class Conference {
        final String uri;
        final String master;
        final int type;
        final Map<String, String> members = new LinkedHashMap<String, String>();
        final Map<String, Integer> ids = new HashMap<String, Integer>();
        /** Members whose client dropped out while connected: they may join again. */
        final Set<String> former = new HashSet<String>();

        Conference(String uri, String master, int type) {
            this.uri = uri;
            this.master = master;
            this.type = type;
        }
    }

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
        conferences.clear();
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
                // a member whose client was away drops out of its conference before it is back
                dropAbsentMembers();
                polled.put(number, System.currentTimeMillis());
                tellPresence(number);
                List<String> waiting = events.remove(number);
                return waiting == null ? "" : String.join("\n", waiting) + "\n";
            case "subscribe":
                told.remove(number);
                inviteToOldConference(number);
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
            case "change":
                change(number, Integer.parseInt(fields[1]));
                return "";
            case "conf":
                conference(number, Integer.parseInt(fields[0]), fields[1], fields[2], Integer.parseInt(fields[3]),
                        Integer.parseInt(fields[4]));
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
        return !isOnline(number) ? "offline" : isBusy(number) ? "talking" : "online";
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
            send(number, "fireIMSMessageArrived", 0, "", store.uriOf(number), Json.write(Json.object("event",
                    "presence", "friendsonline", changed, "uetag", String.valueOf(++presenceTag))));
        }
    }

    private void invite(String caller, String callee, int type) {
        if (store.find(callee) == null || !isOnline(callee)) {
            send(caller, "fireCallStatus", store.uriOf(callee), 6);
        } else if (isBusy(callee) || isBusy(caller)) {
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

    /** A change of the running call (3 open video, 5 close video) for the other side. */
    private void change(String number, int type) {
        Call call = calls.get(number);
        if (call != null && call.up) {
            String other = call.other(number);
            playedState.put(other, "change " + type);
            send(other, "fireCallChange", store.uriOf(number), type);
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
        // the engine reports the end to its own side as well
        send(number, "fireCallStatus", store.uriOf(other), 5);
    }

    private void end(Call call) {
        calls.remove(call.caller);
        calls.remove(call.callee);
    }

    // ------------------------------------------------------------------ conferences

    private boolean isBusy(String number) {
        return calls.containsKey(number) || conferenceOf(number) != null;
    }

    private Conference conferenceOf(String number) {
        for (Conference conference : conferences.values()) {
            if (conference.members.containsKey(number)) {
                return conference;
            }
        }
        return null;
    }

    /**
     * Conference control of the account number (FireConfControlPara): 1 create (confType 0 audio,
     * 1 video), 2 add member (number itself: join again), 3 answer the invitation (doType 1 join,
     * 0 refuse), 5 hang up (the master ends the conference, a member leaves it).
     */
    private void conference(String number, int type, String confUri, String memberUri, int doType, int confType) {
        Conference conference = conferences.get(confUri);
        if (conference == null && type != 1) {
            conference = conferenceOf(number);
        }
        if (type == 1) {
            conference = new Conference("sip:conf" + (++conferenceCount) + store.imsDomain, number, confType);
            conferences.put(conference.uri, conference);
            join(conference, number, "connected");
            send(number, "fireConfControl", 20200, 200, conference.uri, store.uriOf(number), confType);
        } else if (conference == null) {
            if (type == 2) {
                send(number, "fireConfResult", 20206, 404, confUri);
            }
        } else if (type == 2) {
            addMember(conference, number, idOf(memberUri));
        } else if (type == 3 && conference.members.containsKey(number)) {
            if (doType == 1) {
                join(conference, number, "connected");
            } else {
                leaveConference(conference, number);
            }
        } else if (type == 5) {
            if (number.equals(conference.master)) {
                conferences.remove(conference.uri);
                for (String member : conference.members.keySet()) {
                    playedState.put(member, "ended");
                    if (!member.equals(number)) {
                        send(member, "fireConfResult", 20100, 200, conference.uri);
                    }
                }
            } else {
                leaveConference(conference, number);
            }
        }
    }

    private void addMember(Conference conference, String number, String member) {
        if (member.equals(number)) {
            boolean again = conference.former.remove(number);
            if (again) {
                join(conference, number, "connected");
            }
            send(number, "fireConfControl", 20209, again ? 200 : 403, conference.uri, store.uriOf(conference.master),
                    conference.type);
        } else if (store.find(member) == null || !isOnline(member)) {
            send(number, "fireConfResult", 20206, 480, store.uriOf(member));
        } else if (isBusy(member)) {
            send(number, "fireConfResult", 20202, 486, store.uriOf(member));
        } else {
            join(conference, member, "connecting");
            playedState.put(member, "invited");
            AccountStore.Account master = store.find(conference.master);
            send(member, "fireConfCall", conference.uri, conference.type == 0 ? "Audio" : "Video",
                    master == null || master.nickname.isEmpty() ? conference.master : master.nickname);
        }
    }

    /** number's state in the conference becomes state; every member hears of it, a new one of the others too. */
    private void join(Conference conference, String number, String state) {
        conference.members.put(number, state);
        conference.ids.putIfAbsent(number, conference.ids.size() + 1);
        if ("connected".equals(state)) {
            playedState.put(number, "talking");
            for (Map.Entry<String, String> member : conference.members.entrySet()) {
                if (!member.getKey().equals(number)) {
                    send(number, "fireConfMemberStatus", conference.uri, store.uriOf(member.getKey()),
                            conference.ids.get(member.getKey()), member.getValue(),
                            member.getKey().equals(conference.master) ? "chair" : "member");
                }
            }
        }
        tellMembers(conference, number, state);
    }

    private void leaveConference(Conference conference, String number) {
        conference.members.remove(number);
        playedState.put(number, "ended");
        tellMembers(conference, number, "disconnected");
    }

    private void tellMembers(Conference conference, String number, String state) {
        Set<String> hearers = new HashSet<String>(conference.members.keySet());
        hearers.add(number);
        for (String member : hearers) {
            send(member, "fireConfMemberStatus", conference.uri, store.uriOf(number), conference.ids.get(number), state,
                    number.equals(conference.master) ? "chair" : "member");
        }
    }

    /** A connected member whose client no longer reads its events has dropped out of the conference. */
    private void dropAbsentMembers() {
        for (Conference conference : conferences.values()) {
            for (String member : new ArrayList<String>(conference.members.keySet())) {
                if (!isOnline(member) && "connected".equals(conference.members.get(member))) {
                    conference.former.add(member);
                    leaveConference(conference, member);
                }
            }
        }
    }

    /** A member that dropped out is asked, when its client is back, to join its conference again. */
    private void inviteToOldConference(String number) {
        dropAbsentMembers();
        for (Conference conference : conferences.values()) {
            if (conference.former.contains(number)) {
                send(number, "fireInviteToOldConf", Json.write(Json.object("content", conference.uri)));
            }
        }
    }

    /** The played client of number starts a conference (0 audio, 1 video) and invites the others. */
    void playedConference(String number, int confType, String... invitees) {
        conference(number, 1, "-", "-", 0, confType);
        Conference conference = conferenceOf(number);
        for (String invitee : invitees) {
            addMember(conference, number, invitee);
        }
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
            if (line.get(0).equals(customer) && !isBusy(agent)) {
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

    /** The played client of number asks to open (3) or close (5) the video of its call. */
    void playedChange(String number, int type) {
        change(number, type);
    }

    void playedAnswer(String number) {
        Conference conference = conferenceOf(number);
        if (conference != null) {
            conference(number, 3, conference.uri, "-", 1, 0);
        } else {
            accept(number);
        }
    }

    void playedReject(String number) {
        Conference conference = conferenceOf(number);
        if (conference != null) {
            conference(number, 3, conference.uri, "-", 0, 0);
        } else {
            reject(number);
        }
    }

    void playedHangup(String number) {
        Conference conference = conferenceOf(number);
        if (conference != null) {
            conference(number, 5, conference.uri, "-", 0, 0);
        } else {
            leave(number);
        }
    }

    String playedState(String number) {
        return playedState.get(number);
    }
}
