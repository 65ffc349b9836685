package com.talletia.xcap.util;

import android.util.Xml;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.xcap.data.Global;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the xcap documents that the client uploads. The element names are those that
 * PersonParser and XcapParser read back.
 */
public class Data2XmlUtils {

    /**
     * The user-info element of the ims-pim document.
     */
    public static String userInfo2XML(FireIMSGotUserInfoPara para) {
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(writer);
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "user-info");
            addText(xml, "uri", para.cURI);
            addText(xml, "uc-num", para.cUcNum);
            addText(xml, "name", para.cName);
            addText(xml, "fullspelling", para.cFullSpelling);
            addText(xml, "shortspelling", para.cShortSpelling);
            addText(xml, "name1", para.cRealName);
            addText(xml, "fullspelling1", para.cFullSpelling1);
            addText(xml, "shortspelling1", para.cShortSpelling1);
            addText(xml, "versiontype", String.valueOf(para.iVersionType));
            addText(xml, "sex", para.cSex);
            addText(xml, "old", String.valueOf(para.iOld));
            addText(xml, "birthday", para.cBirthday);
            addText(xml, "mobile-tel", para.cMobileTel);
            addText(xml, "business-tel", para.cBusinessPhone);
            addText(xml, "fax-num", para.cFaxNum);
            addText(xml, "email-address", para.cEmailAddr);
            addText(xml, "office-address", para.cOfficeAddr);
            addText(xml, "other-address", para.cOtherAddr);
            addText(xml, "country", para.cCountry);
            addText(xml, "zone", para.cZone);
            addText(xml, "city", para.cCity);
            addText(xml, "areacode", para.cAreaCode);
            addText(xml, "areacode_flag", String.valueOf(para.iAreaCodeFlag));
            addText(xml, "photo-index", para.cPhotoIndex);
            xml.endTag(null, "user-info");
            xml.endDocument();
            xml.flush();
        } catch (IOException e) {
            return "";
        }
        return writer.toString();
    }

    /**
     * The public-group document of a new group: its list with the members, and its attributes.
     */
    public static String group2XML(PublicGroupInputParaTemp para, String groupId) {
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(writer);
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "public-group");
            xml.startTag(null, "list");
            xml.attribute(null, "uri", nonNull(para.cGroupURI));
            xml.attribute(null, "name", nonNull(para.cGroupName));
            xml.attribute(null, "subject", nonNull(para.cSubject));
            if (para.GroupMemberList != null) {
                for (int i = 0; i < para.GroupMemberList.length && i < para.iListNum; i++) {
                    if (para.GroupMemberList[i] == null) {
                        continue;
                    }
                    xml.startTag(null, "entry");
                    xml.attribute(null, "uri", para.GroupMemberList[i]);
                    xml.attribute(null, "status", "active");
                    String name = (para.GroupMemberDispList != null && i < para.GroupMemberDispList.length)
                            ? para.GroupMemberDispList[i] : null;
                    addText(xml, "display-name", nonNull(name));
                    xml.endTag(null, "entry");
                }
            }
            xml.endTag(null, "list");
            xml.startTag(null, "group-attr");
            // resource path of the document, as bIMSSearchPublicGroupSimpleInfo reads it
            addText(xml, "identifier", "services/public-group/users/"
                    + Global.getInstance().getHttpAuth().userURI + "/" + groupId + ".xml");
            addText(xml, "creator", Global.getInstance().getHttpAuth().userURI);
            addText(xml, "subject", nonNull(para.cSubject));
            addText(xml, "type", nonNull(para.cType));
            addText(xml, "max", String.valueOf(para.lMax));
            addText(xml, "duration", String.valueOf(para.lDuration));
            addText(xml, "visibility", String.valueOf(para.lVisibitily));
            addText(xml, "need-permit", String.valueOf(para.lNeedPermit));
            addText(xml, "my-display-name", nonNull(para.cMyDisplayName));
            xml.endTag(null, "group-attr");
            xml.endTag(null, "public-group");
            xml.endDocument();
            xml.flush();
        } catch (IOException e) {
            return "";
        }
        return writer.toString();
    }

    private static void addText(XmlSerializer xml, String name, String value) throws IOException {
        if (value == null) {
            return;
        }
        xml.startTag(null, name);
        xml.text(value);
        xml.endTag(null, name);
    }

    private static String nonNull(String value) {
        return (value == null) ? "" : value;
    }
}
