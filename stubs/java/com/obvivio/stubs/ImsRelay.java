// Stand-in support: the IMS server's relay of messages, notices and presence between the accounts that the stand-ins know.
package com.obvivio.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in support: what the operator's IMS server does with a message that an account sends (the
 * engine stand-in hands jni_bIMSSendMessage on to /services/ims-relay/users/&lt;uri&gt;/send; tests
 * send as another account through Servers): a chat message, a friend request, its answer, a delete,
 * a home invitation or join request, a home-network message, a public account's news reaches the
 * receiver at once when it is online (CallSwitch: its engine reads them with the switch's events,
 * as the pushed SIP messages and notices) or waits in the receiver's offline lists (msg-list,
 * add-list, ins-list) for its next logon. What reaches an account whose client a test plays
 * (Servers.playClient) is kept for the test to read. All methods run under the lock of the
 * AccountStore.
 */
final class ImsRelay {

    /** One message or notice (type 0) for a logged-on account. */
    static final class Event {
        final int type;
        final String from;
        final String to;
        final String body;

        Event(int type, String from, String to, String body) {
            this.type = type;
            this.from = from;
            this.to = to;
            this.body = body;
        }
    }

    /** The answer to a send: result code, the server's message id and time, what the receiver gives back. */
    static final class Result {
        final int code;
        final int msgId;
        final long time;
        final String info;

        Result(int code, int msgId, long time, String info) {
            this.code = code;
            this.msgId = msgId;
            this.time = time;
            this.info = info;
        }
    }

    private final AccountStore store;
    /** Everything that reached a logged-on account (by number), for the clients that tests play. */
    private final Map<String, List<Event>> received = new HashMap<String, List<Event>>();
    /** Friend requests not yet answered: "receiver requester". */
    private final Set<String> requests = new LinkedHashSet<String>();
    /** The chat messages given to each home (by id) and between two accounts (by chat(a, b)). */
    private final Map<String, List<String>> history = new HashMap<String, List<String>>();
    private int nextMsgId = 0;

    ImsRelay(AccountStore store) {
        this.store = store;
    }

    /** What reached an account that a test plays. */
    List<Event> received(String number) {
        List<Event> events = received.get(number);
        return events == null ? new ArrayList<Event>() : new ArrayList<Event>(events);
    }

    // ------------------------------------------------------------------ delivery

    /**
     * Hands an event to the account: at once when it is logged on, else into its offline lists
     * ("msg" chat, "add" friend notices, "ins" home notices); without a list it is only for a
     * logged-on account.
     */
    private void deliver(AccountStore.Account to, Event event, String offlineList) {
        if (store.calls.isOnline(to.number)) {
            store.calls.send(to.number, "fireIMSMessageArrived", event.type, event.from, event.to, event.body);
            List<Event> kept = received.get(to.number);
            if (kept == null) {
                kept = new ArrayList<Event>();
                received.put(to.number, kept);
            }
            kept.add(event);
        } else if (offlineList != null) {
            to.pending.add(new String[] {offlineList, event.from, event.body,
                    String.valueOf(System.currentTimeMillis())});
        }
    }

    /** A notice (friend or home event) in the JSON form {"event": name, name: fields}. */
    private static String notice(String name, Map<String, Object> fields, Object... more) {
        Map<String, Object> json = Json.object("event", name, name, fields);
        json.putAll(Json.object(more));
        return Json.write(json);
    }

    /** The short profile that a friend notice or an answer carries ("pim1"). */
    private static Map<String, Object> pim(AccountStore.Account account) {
        return Json.object("nickname", account.nickname, "username", account.userName, "signature",
                account.signature, "headpic", account.headpic.isEmpty() ? "0" : account.headpic);
    }

    // ------------------------------------------------------------------ what an account sends

    /**
     * One message of the sender: type 1 chat (to an account or a home), 39 friend commands (JSON
     * with "opetype" and "dsturi"), 45 home-network and the other types to one account.
     */
    Result send(AccountStore.Account sender, int type, String toUri, String content) {
        long time = System.currentTimeMillis() / 1000;
        String senderUri = store.uriOf(sender.number);
        AccountStore.Account to = store.find(toUri);
        Document home = store.groups.get(AccountStore.stripUri(toUri));
        if (type == 1 && home != null) {
            int id = ++nextMsgId;
            String body = chatBody(sender, content, time, id);
            Element list = (Element) home.getDocumentElement().getElementsByTagName("list").item(0);
            String homeUri = list.getAttribute("uri");
            List<String> kept = history.get(AccountStore.stripUri(homeUri));
            if (kept == null) {
                kept = new ArrayList<String>();
                history.put(AccountStore.stripUri(homeUri), kept);
            }
            kept.add(body);
            NodeList entries = list.getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                String status = entry.getAttribute("status");
                AccountStore.Account member = store.find(entry.getAttribute("uri"));
                if (member != null && member != sender && (status.isEmpty() || "active".equals(status))) {
                    deliver(member, new Event(1, homeUri, store.uriOf(member.number), body), "msg");
                }
            }
            return new Result(202, id, time, "");
        }
        if (to == null) {
            return new Result(404, 0, time, "");
        }
        if (type == 1) {
            int id = ++nextMsgId;
            String body = chatBody(sender, content, time, id);
            history.computeIfAbsent(chat(sender.number, to.number), k -> new ArrayList<String>()).add(body);
            deliver(to, new Event(1, senderUri, senderUri, body), "msg");
            return new Result(202, id, time, "");
        }
        if (type == 39) {
            return friendCommand(sender, to, content, time);
        }
        deliver(to, new Event(type, senderUri, store.uriOf(to.number), content), null);
        return new Result(202, ++nextMsgId, time, "");
    }

    /** A chat message as the receiver reads it; the text travels Base64-encoded. */
    private String chatBody(AccountStore.Account sender, String content, long time, int id) {
        return Json.write(Json.object("senduri", sender.number, "sendname", sender.nickname, "headpic",
                sender.headpic.isEmpty() ? "0" : sender.headpic, "content",
                Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)), "sendtime",
                time, "Msg-ID", id));
    }

    /** The key of the chat between two accounts in the histories. */
    static String chat(String a, String b) {
        return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
    }

    /** The messages given to a home (by id) or between two accounts (chat(a, b)), oldest first. */
    List<String> history(String homeId) {
        List<String> kept = history.get(AccountStore.stripUri(homeId));
        return kept == null ? new ArrayList<String>() : new ArrayList<String>(kept);
    }

    /** AddCont asks, agree/reject answers the receiver's request, DelCont ends the friendship. */
    private Result friendCommand(AccountStore.Account sender, AccountStore.Account to, String content, long time) {
        Map<String, String> json = Json.readFlat(content);
        String opetype = json.containsKey("opetype") ? json.get("opetype") : json.get("message_type");
        String senderUri = store.uriOf(sender.number);
        String nickname = json.containsKey("nickname") ? json.get("nickname") : sender.nickname;
        int id = ++nextMsgId;
        if ("AddCont".equals(opetype)) {
            if (sender.friends.contains(to.number)) {
                return new Result(200, id, time, Json.write(Json.object("pim1", pim(to), "etag",
                        String.valueOf(sender.etag))));
            }
            requests.add(to.number + " " + sender.number);
            deliver(to, new Event(0, senderUri, store.uriOf(to.number), notice("friend-join-apply",
                    Json.object("uri", sender.number, "nickname", nickname, "info",
                            json.containsKey("info") ? json.get("info") : ""))), "add");
            return new Result(202, id, time, "");
        }
        if ("agree".equals(opetype) || "reject".equals(opetype)) {
            if (!requests.remove(sender.number + " " + to.number)) {
                return new Result(404, id, time, "");
            }
            boolean agree = "agree".equals(opetype);
            if (agree) {
                store.befriend(sender.number, to.number);
            }
            Map<String, Object> answer = Json.object("status", opetype, "uri", sender.number, "nickname", nickname,
                    "etag", String.valueOf(to.etag));
            deliver(to, new Event(0, senderUri, store.uriOf(to.number), agree
                    ? notice("friend-stat-notify", answer, "user-info", Json.object("pim1", pim(sender)))
                    : notice("friend-stat-notify", answer)), "add");
            return new Result(200, id, time, agree ? Json.write(Json.object("pim1", pim(to), "etag",
                    String.valueOf(sender.etag))) : "");
        }
        if ("DelCont".equals(opetype)) {
            store.unfriend(sender.number, to.number);
            deliver(to, new Event(0, senderUri, store.uriOf(to.number), notice("friend-delete-notify",
                    Json.object("uri", sender.number, "etag", String.valueOf(to.etag)))), "add");
            return new Result(200, id, time, Json.write(Json.object("uri", to.number, "etag",
                    String.valueOf(sender.etag))));
        }
        deliver(to, new Event(39, senderUri, store.uriOf(to.number), content), null);
        return new Result(202, id, time, "");
    }

    /**
     * A home invitation (from the creator) or a join request (to the creator), as the XCAP
     * server makes them: a group-invite or group-join notice for the receiver.
     */
    void homeRequest(AccountStore.Account from, AccountStore.Account to, Element list, boolean invite) {
        String fromUri = store.uriOf(from.number);
        String homeUri = list.getAttribute("uri");
        String name = list.getAttribute("name");
        String body = invite
                ? notice("group-invite", Json.object("invite-uri", fromUri, "group-uri", homeUri,
                        "invite-nickname", from.nickname, "group-name", name))
                : notice("group-join", Json.object("group-proposer", fromUri, "group-uri", homeUri,
                        "group-name", name, "group-proposer-name", from.nickname));
        deliver(to, new Event(0, fromUri, store.uriOf(to.number), body), "ins");
    }

    /** A notice about a home: its uri, name and etag, and these fields. */
    private static String homeNotice(Element list, String name, Object... fields) {
        Map<String, Object> json = Json.object("group-uri", AccountStore.stripUri(list.getAttribute("uri")),
                "group-name", list.getAttribute("name"), "new-etag",
                list.getOwnerDocument().getDocumentElement().getAttribute("etag"));
        json.putAll(Json.object(fields));
        return notice(name, json);
    }

    /**
     * A member's entry became active (an invitation accepted, a join request agreed): a
     * group-join-notify for the home's active members, the new member only when another let it in.
     */
    void memberJoined(AccountStore.Account by, Element entry) {
        Element list = (Element) entry.getParentNode();
        String memberUri = entry.getAttribute("uri");
        NodeList names = entry.getElementsByTagName("display-name");
        String body = homeNotice(list, "group-join-notify", "member-uri", AccountStore.stripUri(memberUri),
                "display-name", names.getLength() > 0 ? names.item(0).getTextContent() : "");
        NodeList entries = list.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element other = (Element) entries.item(i);
            String status = other.getAttribute("status");
            AccountStore.Account member = store.find(other.getAttribute("uri"));
            if (member != null && (status.isEmpty() || "active".equals(status)) && (other != entry || member != by)) {
                deliver(member, new Event(0, memberUri, store.uriOf(member.number), body), "ins");
            }
        }
    }

    /**
     * One account changed a home (group-change-notify: its name or notice edited; group-quit-notify:
     * a member left or was put out; group-delete-notify: the home dismissed): the notice for the
     * home's other active members, and for the member whom another put out (out, or null).
     */
    void homeChanged(AccountStore.Account by, Element list, String name, AccountStore.Account out, Object... fields) {
        String body = homeNotice(list, name, fields);
        NodeList entries = list.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            String status = entry.getAttribute("status");
            AccountStore.Account member = store.find(entry.getAttribute("uri"));
            if (member != null && member != by && (status.isEmpty() || "active".equals(status))) {
                deliver(member, new Event(0, store.uriOf(by.number), store.uriOf(member.number), body), "ins");
            }
        }
        if (out != null && out != by) {
            deliver(out, new Event(0, store.uriOf(by.number), store.uriOf(out.number), body), "ins");
        }
    }

    /**
     * A refusal for the account that asked: the creator refused a join request (group-apply-reject
     * for the proposer) or the invited account refused the invitation (group-invite-reject for the
     * creator, who invited it).
     */
    void homeRefused(AccountStore.Account by, AccountStore.Account to, Element list, boolean invitation) {
        if (to != null) {
            deliver(to, new Event(0, store.uriOf(by.number), store.uriOf(to.number), invitation
                    ? homeNotice(list, "group-invite-reject", "reject-nickname", by.nickname)
                    : homeNotice(list, "group-apply-reject")), "ins");
        }
    }

    // ------------------------------------------------------------------ the accounts that tests play

    /** The calls of Servers for an account that a test plays (under the store's lock). */
    Object test(Object[] args) {
        if ("history".equals(args[0])) {
            return history((String) args[1]);
        }
        AccountStore.Account account = store.find((String) args[1]);
        if (account == null) {
            throw new IllegalArgumentException("no account " + args[1]);
        }
        switch ((String) args[0]) {
            case "send":
                return send(account, (Integer) args[2], (String) args[3], (String) args[4]).code;
            case "friend":
                return send(account, 39, (String) args[2], Json.write(Json.object("opetype", args[3], "dsturi",
                        args[2], "nickname", account.nickname, "info", args[4]))).code;
            case "createHome":
                return createHome(account, (String) args[2], (String[]) args[3]);
            case "home":
                home(account, (String) args[2], store.find((String) args[3]), (String) args[4],
                        args.length > 5 ? (String) args[5] : null);
                return null;
            case "isHomeMember":
                Element entry = entry(list((String) args[2]), account);
                return entry != null && "active".equals(entry.getAttribute("status"));
            default:
                List<String> texts = new ArrayList<String>();
                for (Event event : received(account.number)) {
                    if (!(Boolean) args[2]) {
                        texts.add(event.type + " " + event.from + " " + event.body);
                    } else if (event.type == 1) {
                        String content = Json.readFlat(event.body).get("content");
                        texts.add(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8));
                    }
                }
                return texts;
        }
    }

    private Element list(String homeId) {
        Document home = store.groups.get(AccountStore.stripUri(homeId));
        return home == null ? null : (Element) home.getDocumentElement().getElementsByTagName("list").item(0);
    }

    private Element entry(Element list, AccountStore.Account account) {
        if (list != null) {
            NodeList entries = list.getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                if (store.uriOf(account.number).equals(((Element) entries.item(i)).getAttribute("uri"))) {
                    return (Element) entries.item(i);
                }
            }
        }
        return null;
    }

    /** A home as the XCAP server keeps it (public-group document), the owner and members active. */
    private String createHome(AccountStore.Account owner, String name, String[] members) {
        try {
            Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            String id = "home" + (store.groups.size() + 1) + owner.number;
            String ownerUri = store.uriOf(owner.number);
            Element root = doc.createElement("public-group");
            root.setAttribute("etag", "1");
            doc.appendChild(root);
            Element attr = doc.createElement("group-attr");
            root.appendChild(attr);
            for (String[] field : new String[][] {{"creator", ownerUri}, {"subject", ""},
                    {"identifier", "services/public-group/users/" + ownerUri + "/" + id + ".xml"}}) {
                Element element = doc.createElement(field[0]);
                element.setTextContent(field[1]);
                attr.appendChild(element);
            }
            Element list = doc.createElement("list");
            list.setAttribute("uri", "sip:" + id + store.imsDomain);
            list.setAttribute("name", name);
            root.appendChild(list);
            List<String> all = new ArrayList<String>();
            all.add(owner.number);
            all.addAll(java.util.Arrays.asList(members));
            for (String member : all) {
                AccountStore.Account account = store.find(member);
                Element entry = doc.createElement("entry");
                entry.setAttribute("uri", store.uriOf(account.number));
                entry.setAttribute("status", "active");
                Element display = doc.createElement("display-name");
                display.setTextContent(account.nickname);
                entry.appendChild(display);
                list.appendChild(entry);
            }
            store.groups.put(id, doc);
            return id;
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The owner invites an account ("invite"), an account asks to join ("apply"), the invited
     * account accepts ("active") or refuses ("reject"), the owner refuses a join request ("reject"),
     * a member leaves or the owner puts it out ("remove"), the owner renames ("name") or dismisses
     * ("dismiss") the home, as the XCAP edits of the clients do.
     */
    private void home(AccountStore.Account account, String homeId, AccountStore.Account member, String what,
            String value) {
        Element list = list(homeId);
        Element entry = entry(list, member);
        Document doc = list.getOwnerDocument();
        AccountStore.Account creator = store.find(doc.getElementsByTagName("creator").item(0).getTextContent());
        if ("invite".equals(what) || "apply".equals(what)) {
            if (entry == null) {
                entry = doc.createElement("entry");
                entry.setAttribute("uri", store.uriOf(member.number));
                Element display = doc.createElement("display-name");
                display.setTextContent(member.nickname);
                entry.appendChild(display);
                list.appendChild(entry);
            }
            entry.setAttribute("status", "pending");
            homeRequest(account, "invite".equals(what) ? member : creator, list, "invite".equals(what));
        } else if ("active".equals(what)) {
            entry.setAttribute("status", "active");
        } else if ("name".equals(what)) {
            list.setAttribute("name", value);
        } else if ("dismiss".equals(what)) {
            store.groups.remove(AccountStore.stripUri(homeId));
        } else {
            list.removeChild(entry);
        }
        Element root = doc.getDocumentElement();
        root.setAttribute("etag", String.valueOf(Integer.parseInt(root.getAttribute("etag")) + 1));
        if ("active".equals(what)) {
            memberJoined(account, entry);
        } else if ("reject".equals(what)) {
            homeRefused(account, account == member ? creator : member, list, account == member);
        } else if ("remove".equals(what)) {
            homeChanged(account, list, "group-quit-notify", member, "member-uri", member.number);
        } else if ("name".equals(what)) {
            homeChanged(account, list, "group-change-notify", null, "changed", Json.object("gname", value));
        } else if ("dismiss".equals(what)) {
            homeChanged(account, list, "group-delete-notify", null);
        }
    }

    /** A public account's news item (type 2) reaches its logged-on subscribers. */
    void news(AccountStore.Publisher publisher, String[] item) {
        String body = Json.write(Json.object("content", Json.object("title", item[0], "summary", item[1], "link",
                item[2], "cover", item[3], "author", item[4], "issuetime", Long.parseLong(item[5]))));
        for (String subscriber : publisher.subscribers) {
            AccountStore.Account account = store.find(subscriber);
            if (account != null) {
                deliver(account, new Event(2, store.uriOf(publisher.id), store.uriOf(subscriber), body), null);
            }
        }
    }

    /** Forgets the requests, events and histories; message ids start anew. */
    void clear() {
        received.clear();
        requests.clear();
        history.clear();
        nextMsgId = 0;
    }
}
