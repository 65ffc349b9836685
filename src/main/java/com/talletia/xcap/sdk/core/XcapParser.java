package com.talletia.xcap.sdk.core;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.xcap.data.GroupOfflineMsg;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.data.ImsPimData;
import com.talletia.xcap.data.MemberOfflineMsg;
import com.talletia.xcap.data.OneRls;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.data.QueryUserInfo;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.parser.PersonParser;
import com.talletia.xcap.sdk.parser.QueryUserParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parsers of the xcap response bodies. Elements are matched by local name, so namespace
 * prefixes do not matter. The documents read (only the parts used are shown):
 * <pre>
 * update-version:  &lt;update-version&gt;&lt;action/&gt;&lt;current/&gt;&lt;downloadurl/&gt;&lt;updatefilesize/&gt;
 *                  &lt;versiondescribe/&gt;&lt;timestamp/&gt;&lt;/update-version&gt;
 * user-info:       &lt;user-info&gt;&lt;uri/&gt;&lt;name/&gt;... (names of PersonParser)&lt;/user-info&gt;
 * ims-pim:         &lt;ims-pim&gt;&lt;person-info&gt;&lt;user-info&gt;...&lt;/user-info&gt;&lt;/person-info&gt;
 *                  &lt;group-info&gt;&lt;group uri="" name="" etag=""/&gt;...&lt;/group-info&gt;&lt;/ims-pim&gt;
 * photo:           &lt;photo&gt;&lt;uri/&gt;&lt;photo-index/&gt;&lt;photo-file/&gt;&lt;/photo&gt;
 * search result:   &lt;result&gt;&lt;entry uri=""&gt;&lt;display-name/&gt;... (QueryUserParser)&lt;/entry&gt;&lt;/result&gt;
 * address list:    &lt;resource-lists&gt;&lt;list name=""&gt;&lt;entry uri=""&gt;&lt;display-name/&gt;&lt;info/&gt;
 *                  &lt;phone/&gt;...&lt;/entry&gt;&lt;/list&gt;&lt;/resource-lists&gt;
 * rls-services:    &lt;rls-services&gt;&lt;service uri=""&gt;&lt;list name=""&gt;&lt;display-name/&gt;
 *                  &lt;entry uri=""/&gt;...&lt;/list&gt;&lt;/service&gt;&lt;/rls-services&gt;
 * added rls entry: &lt;entry uri=""/&gt;
 * public-group:    &lt;public-group etag=""&gt;&lt;list uri="" name="" subject=""&gt;
 *                  &lt;entry uri="" status=""&gt;&lt;display-name/&gt;&lt;type/&gt;&lt;/entry&gt;...&lt;/list&gt;
 *                  &lt;group-attr&gt;&lt;identifier/&gt;&lt;creator/&gt;&lt;subject/&gt;&lt;topic/&gt;&lt;need-permit/&gt;
 *                  &lt;/group-attr&gt;&lt;/public-group&gt;
 * group search:    &lt;public-group&gt;&lt;list uri="" name="" owner="" ownername="" subject="" identifier=""
 *                  class="" need-permit=""/&gt;...&lt;/public-group&gt;
 * group history:   &lt;group-history uri=""&gt;&lt;item localMsgID=""&gt;&lt;sender/&gt;&lt;time/&gt;&lt;msg/&gt;
 *                  &lt;/item&gt;...&lt;/group-history&gt;
 * offline msgs:    &lt;offlinemsg&gt;&lt;msg-list&gt;&lt;item&gt;&lt;msgid/&gt;&lt;sender/&gt;&lt;time/&gt;&lt;body/&gt;&lt;/item&gt;
 *                  ...&lt;/msg-list&gt;&lt;add-list&gt;...&lt;/add-list&gt;&lt;ins-list&gt;...&lt;/ins-list&gt;&lt;/offlinemsg&gt;
 * presence:        &lt;presence entity="" from=""&gt;&lt;note/&gt;&lt;terminal-type/&gt;&lt;/presence&gt;...
 * login uri:       &lt;query-user&gt;&lt;uri/&gt;&lt;/query-user&gt;
 * xcap-caps:       &lt;xcap-caps&gt;&lt;auids&gt;&lt;auid/&gt;...&lt;/auids&gt;&lt;/xcap-caps&gt;
 * public service:  &lt;entry&gt;&lt;pubsrv/&gt;&lt;cmd/&gt;&lt;num/&gt;&lt;callee/&gt;&lt;/entry&gt;
 * conferences:     &lt;orderconference&gt;&lt;conference&gt;&lt;confuri/&gt;...&lt;/conference&gt;...&lt;/orderconference&gt;
 * </pre>
 * A body that does not parse is logged and gives an empty result (null where noted).
 */
public class XcapParser {
    private static final String TAG = XcapParser.class.getSimpleName();

    public XcapParser() {
    }

    // ------------------------------------------------------------------ user info

    /**
     * user-info of one user (ims-pim person-info/user-info).
     */
    public FireIMSGotUserInfoPara getGetPersonSubInfo(InputSource inputSource) {
        PersonParser personParser = new PersonParser();
        parse(inputSource, personParser);
        FireIMSGotUserInfoPara para = personParser.getUserInfo();
        return (para == null) ? new FireIMSGotUserInfoPara() : para;
    }

    /**
     * Photo of a user: photo-index and photo-file.
     */
    public FireIMSGotUserInfoPara getUserPhoto(InputSource inputSource) {
        FireIMSGotUserInfoPara para = new FireIMSGotUserInfoPara();
        Node root = parse(inputSource, null);
        if (root != null) {
            para.cURI = root.findText("uri");
            para.cPhotoIndex = root.findText("photo-index");
            para.cPhotoFile = root.findText("photo-file");
        }
        return para;
    }

    /**
     * The user's ims-pim document: user-info and the groups of group-info.
     */
    public ImsPimData getImsPimInfo(InputSource inputSource) {
        ImsPimData data = new ImsPimData();
        data.groupPara = new ArrayList<PublicGroupInfo>();
        PersonParser personParser = new PersonParser();
        Node root = parse(inputSource, personParser);
        data.userPara = personParser.getUserInfo();
        if (root != null) {
            for (Node group : root.findAll("group")) {
                PublicGroupInfo info = new PublicGroupInfo();
                info.pGroupURI = group.attr("uri");
                info.pGroupName = group.attr("name");
                info.eTag = group.attr("etag");
                data.groupPara.add(info);
            }
        }
        return data;
    }

    /**
     * Users of a user search result.
     */
    @SuppressWarnings("unchecked")
    public List<QueryUserInfo> getQueryUserInfo(InputSource inputSource) {
        QueryUserParser queryUserParser = new QueryUserParser();
        parse(inputSource, queryUserParser);
        List<QueryUserInfo> list = queryUserParser.getQueryUserList();
        return (list == null) ? new ArrayList<QueryUserInfo>() : list;
    }

    /**
     * Entries of the user's address list.
     */
    public List<QueryUserInfo> getAddressList(InputSource inputSource) {
        List<QueryUserInfo> list = new ArrayList<QueryUserInfo>();
        Node root = parse(inputSource, null);
        if (root == null) {
            return list;
        }
        for (Node entry : root.findAll("entry")) {
            QueryUserInfo user = new QueryUserInfo();
            user.uri = entry.attr("uri");
            user.displayName = entry.childText("display-name");
            user.username = entry.childText("username");
            user.name1 = entry.childText("name1");
            user.sex = entry.childText("sex");
            user.old = toInt(entry.childText("old"));
            user.city = entry.childText("city");
            user.online = toInt(entry.childText("online"));
            user.info = entry.childText("info");
            user.phone = entry.childText("phone");
            user.local = entry.childText("local");
            list.add(user);
        }
        return list;
    }

    /**
     * The sip uri found for a phone number or email address; "" when there is none.
     */
    public String getLoginURI(InputSource inputSource) {
        Node root = parse(inputSource, null);
        String uri = (root == null) ? null : root.findText("uri");
        return (uri == null) ? "" : uri;
    }

    // ------------------------------------------------------------------ server

    /**
     * The update-version answer, or null when the body holds none.
     */
    public FireVersionCompareResult getUpdateVersionInfo(InputSource inputSource) {
        Node root = parse(inputSource, null);
        Node update = (root == null) ? null : root.find("update-version");
        if (update == null) {
            return null;
        }
        FireVersionCompareResult result = new FireVersionCompareResult();
        result.iAction = toInt(update.findText("action"));
        result.cCurrent = update.findText("current");
        result.cDownLoadUrl = update.findText("downloadurl");
        result.iUpdateFileSize = toLong(update.findText("updatefilesize"));
        result.cVersionDescribe = update.findText("versiondescribe");
        result.ctimestamp = update.findText("timestamp");
        return result;
    }

    /**
     * The auids of the xcap-caps document.
     */
    public List<String> getXcapCapsInfo(InputSource inputSource) {
        List<String> auids = new ArrayList<String>();
        Node root = parse(inputSource, null);
        if (root != null) {
            for (Node auid : root.findAll("auid")) {
                auids.add(auid.text());
            }
        }
        return auids;
    }

    /**
     * Answer of the public service queue.
     */
    public FireQueryPubSrvResultPara queryPubSrvInfo(InputSource inputSource) {
        FireQueryPubSrvResultPara result = new FireQueryPubSrvResultPara();
        Node root = parse(inputSource, null);
        if (root != null) {
            result.cPubSrv = root.findText("pubsrv");
            result.cCmd = root.findText("cmd");
            result.cNum = root.findText("num");
            result.cCallee = root.findText("callee");
        }
        return result;
    }

    /**
     * Uri of the last booked conference; null when there is none.
     */
    public String querylastConference(InputSource inputSource) {
        Node root = parse(inputSource, null);
        if (root == null) {
            return null;
        }
        List<Node> uris = root.findAll("confuri");
        return uris.isEmpty() ? null : uris.get(uris.size() - 1).text();
    }

    /**
     * Presence states of several users; null when the body holds none.
     */
    public FireIMSPsEventPara[] queryPsEvent(InputSource inputSource) {
        Node root = parse(inputSource, null);
        if (root == null) {
            return null;
        }
        List<Node> presences = root.findAll("presence");
        if (presences.isEmpty()) {
            return null;
        }
        FireIMSPsEventPara[] events = new FireIMSPsEventPara[presences.size()];
        for (int i = 0; i < events.length; i++) {
            Node presence = presences.get(i);
            FireIMSPsEventPara event = new FireIMSPsEventPara();
            event.cURI = presence.attr("entity");
            event.cSipFromURI = (presence.attr("from") != null) ? presence.attr("from") : event.cURI;
            event.cNote = presence.findText("note");
            event.CTerminalType = presence.findText("terminal-type");
            events[i] = event;
        }
        return events;
    }

    // ------------------------------------------------------------------ rls

    /**
     * The user's rls service; its uri also becomes HttpAuth.rlsURI.
     */
    public OneRls getOneRlsInfo(InputSource inputSource) {
        OneRls rls = new OneRls();
        rls.rlsentryList = new ArrayList<String>();
        Node root = parse(inputSource, null);
        Node service = (root == null) ? null : root.find("service");
        if (service == null) {
            return rls;
        }
        rls.pURI = service.attr("uri");
        Node list = service.find("list");
        if (list != null) {
            rls.pListName = list.attr("name");
            rls.pGroupName = list.childText("display-name");
            if (rls.pGroupName == null) {
                rls.pGroupName = rls.pListName;
            }
            for (Node entry : list.findAll("entry")) {
                rls.rlsentryList.add(entry.attr("uri"));
            }
        }
        rls.iListNum = rls.rlsentryList.size();
        if (rls.pURI != null && rls.pURI.length() > 0) {
            Global.getInstance().getHttpAuth().rlsURI = rls.pURI;
        }
        return rls;
    }

    /**
     * Uri of the entry added to the rls service; "" when the body holds none.
     */
    public String getAddRLSMember(InputSource inputSource) {
        Node root = parse(inputSource, null);
        Node entry = (root == null) ? null : root.find("entry");
        String uri = (entry == null) ? null : entry.attr("uri");
        return (uri == null) ? "" : uri;
    }

    // ------------------------------------------------------------------ public groups

    /**
     * Full public-group document: name, uri, attributes and members.
     */
    public PublicGroupInfo dealOnePublicGroupGroupInfo(InputSource inputSource) {
        return parsePublicGroup(parse(inputSource, null));
    }

    /**
     * Public-group document read for the simple info (name, uri, creator, identifier, subject,
     * topic).
     */
    public PublicGroupInfo dealOnePublicGroupSimpleInfo(InputSource inputSource) {
        return parsePublicGroup(parse(inputSource, null));
    }

    /**
     * Uri of the group just created.
     */
    public FireGroupJoinPara fireIMSCreatePublicGroupResult(InputSource inputSource) {
        FireGroupJoinPara para = new FireGroupJoinPara();
        Node root = parse(inputSource, null);
        Node list = (root == null) ? null : root.find("list");
        if (list != null) {
            para.cGURI = list.attr("uri");
        }
        return para;
    }

    /**
     * Groups found by a group search.
     */
    public FirePublicGroupExplorerPara[] getSearchPublicGroupInfo(InputSource inputSource) {
        Node root = parse(inputSource, null);
        if (root == null) {
            return new FirePublicGroupExplorerPara[0];
        }
        List<Node> lists = root.findAll("list");
        FirePublicGroupExplorerPara[] groups = new FirePublicGroupExplorerPara[lists.size()];
        for (int i = 0; i < groups.length; i++) {
            Node list = lists.get(i);
            FirePublicGroupExplorerPara group = new FirePublicGroupExplorerPara();
            group.cGURI = list.attr("uri");
            group.cGName = list.attr("name");
            group.cOwnerURI = list.attr("owner");
            group.cOwnerName = list.attr("ownername");
            group.cGSubject = list.attr("subject");
            group.cIdentifier = list.attr("identifier");
            group.cClass = list.attr("class");
            group.iNeedPermit = toInt(list.attr("need-permit"));
            groups[i] = group;
        }
        return groups;
    }

    /**
     * Messages of a group history.
     */
    public GroupOfflineMsg getGroupOfflineMsg(InputSource inputSource) {
        GroupOfflineMsg msg = new GroupOfflineMsg();
        msg.histMsgPara = new FireGroupHistoryMsgPara[0];
        Node root = parse(inputSource, null);
        if (root == null) {
            return msg;
        }
        Node history = root.find("group-history");
        if (history != null) {
            msg.pGroupURI = history.attr("uri");
        }
        List<Node> items = root.findAll("item");
        msg.histMsgPara = new FireGroupHistoryMsgPara[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Node item = items.get(i);
            FireGroupHistoryMsgPara para = new FireGroupHistoryMsgPara();
            para.cLocalMsgID = item.attr("localMsgID");
            para.cSender = item.childText("sender");
            para.cTime = item.childText("time");
            para.pMsg = item.childText("msg");
            msg.histMsgPara[i] = para;
        }
        msg.iHistMsgNum = items.size();
        return msg;
    }

    /**
     * The user's offline messages, friend requests and invitations.
     */
    public MemberOfflineMsg getOfflineMsg(InputSource inputSource) {
        MemberOfflineMsg msg = new MemberOfflineMsg();
        Node root = parse(inputSource, null);
        msg.msgList = readMsgList(root, "msg-list");
        msg.addList = readMsgList(root, "add-list");
        msg.insList = readMsgList(root, "ins-list");
        return msg;
    }

    private List<FireIMSGotMsgList> readMsgList(Node root, String name) {
        List<FireIMSGotMsgList> list = new ArrayList<FireIMSGotMsgList>();
        Node container = (root == null) ? null : root.find(name);
        if (container == null) {
            return list;
        }
        for (Node item : container.findAll("item")) {
            FireIMSGotMsgList para = new FireIMSGotMsgList();
            para.cMsgID = item.childText("msgid");
            para.cSender = item.childText("sender");
            para.cSendedTime = item.childText("time");
            para.pBody = item.childText("body");
            list.add(para);
        }
        return list;
    }

    private PublicGroupInfo parsePublicGroup(Node root) {
        PublicGroupInfo info = new PublicGroupInfo();
        info.Attribute = new FireAttributeTypePara();
        info.info = new FireIMSSearchGroupInfo();
        info.List = new EntryTypeArray[0];
        if (root == null) {
            return info;
        }
        Node group = root.find("public-group");
        Node list = root.find("list");
        info.eTag = (group != null) ? group.attr("etag") : null;
        if (list != null) {
            if (info.eTag == null) {
                info.eTag = list.attr("etag");
            }
            info.pGroupURI = list.attr("uri");
            info.pGroupName = list.attr("name");
            List<EntryTypeArray> entries = new ArrayList<EntryTypeArray>();
            for (Node entry : list.children("entry")) {
                EntryTypeArray member = new EntryTypeArray();
                member.cURI = entry.attr("uri");
                member.cDisplayName = entry.childText("display-name");
                member.cMemberType = entry.childText("type");
                entries.add(member);
            }
            info.List = entries.toArray(new EntryTypeArray[entries.size()]);
            info.iListNum = info.List.length;
        }
        Node attr = root.find("group-attr");
        if (attr != null) {
            info.Attribute.cCreator = attr.childText("creator");
            info.Attribute.cSubject = attr.childText("subject");
            info.Attribute.cTopic = attr.childText("topic");
            info.Attribute.iNeedPermit = toInt(attr.childText("need-permit"));
            info.info.cIdentifier = attr.childText("identifier");
        }
        if (info.Attribute.cSubject == null && list != null) {
            info.Attribute.cSubject = list.attr("subject");
        }
        info.info.cCreator = info.Attribute.cCreator;
        info.info.cSubject = info.Attribute.cSubject;
        info.info.cTopic = info.Attribute.cTopic;
        return info;
    }

    // ------------------------------------------------------------------ helpers

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses the document into a tree of nodes; every SAX event is also passed to extra when it
     * is not null. Returns the document node, or null when the body does not parse.
     */
    private static Node parse(InputSource inputSource, DefaultHandler extra) {
        TreeHandler handler = new TreeHandler(extra);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = factory.newSAXParser();
            parser.parse(inputSource, handler);
        } catch (Exception e) {
            XcapLog.e(TAG, "parse error: " + e.toString());
            return null;
        }
        return handler.document;
    }

    /**
     * One element of a parsed document.
     */
    private static class Node {
        final String name;
        final Map<String, String> attributes = new HashMap<String, String>();
        final StringBuilder text = new StringBuilder();
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        String attr(String attrName) {
            return attributes.get(attrName);
        }

        String text() {
            return text.toString().trim();
        }

        /** The first descendant with this name (depth first), or null. */
        Node find(String childName) {
            for (Node child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
                Node found = child.find(childName);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** Text of the first descendant with this name, or null. */
        String findText(String childName) {
            Node node = find(childName);
            return (node == null) ? null : node.text();
        }

        /** All descendants with this name, in document order. */
        List<Node> findAll(String childName) {
            List<Node> found = new ArrayList<Node>();
            collect(childName, found);
            return found;
        }

        private void collect(String childName, List<Node> found) {
            for (Node child : children) {
                if (child.name.equals(childName)) {
                    found.add(child);
                }
                child.collect(childName, found);
            }
        }

        /** The direct children with this name. */
        List<Node> children(String childName) {
            List<Node> found = new ArrayList<Node>();
            for (Node child : children) {
                if (child.name.equals(childName)) {
                    found.add(child);
                }
            }
            return found;
        }

        /** Text of the first direct child with this name, or null. */
        String childText(String childName) {
            for (Node child : children) {
                if (child.name.equals(childName)) {
                    return child.text();
                }
            }
            return null;
        }
    }

    /**
     * Builds the node tree from the SAX events.
     */
    private static class TreeHandler extends DefaultHandler {
        final Node document = new Node("");
        private final List<Node> stack = new ArrayList<Node>();
        private final DefaultHandler extra;

        TreeHandler(DefaultHandler extra) {
            this.extra = extra;
            stack.add(document);
        }

        private static String nameOf(String localName, String qName) {
            if (localName != null && localName.length() > 0) {
                return localName;
            }
            int colon = qName.indexOf(':');
            return (colon >= 0) ? qName.substring(colon + 1) : qName;
        }

        @Override
        public void startDocument() throws SAXException {
            if (extra != null) {
                extra.startDocument();
            }
        }

        @Override
        public void endDocument() throws SAXException {
            if (extra != null) {
                extra.endDocument();
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            Node node = new Node(nameOf(localName, qName));
            for (int i = 0; i < attributes.getLength(); i++) {
                node.attributes.put(nameOf(attributes.getLocalName(i), attributes.getQName(i)),
                        attributes.getValue(i));
            }
            stack.get(stack.size() - 1).children.add(node);
            stack.add(node);
            if (extra != null) {
                extra.startElement(uri, localName, qName, attributes);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            stack.remove(stack.size() - 1);
            if (extra != null) {
                extra.endElement(uri, localName, qName);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            stack.get(stack.size() - 1).text.append(ch, start, length);
            if (extra != null) {
                extra.characters(ch, start, length);
            }
        }
    }
}
