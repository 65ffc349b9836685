/*
 * Collects QueryUserInfo entries from a user query result through SAX callbacks. A result start
 * tag creates the list, and each entry start tag creates a QueryUserInfo carrying the entry's uri
 * attribute. Child end tags copy the buffered text into that object, and the entry end tag adds it
 * to the list. Text chunks accumulate in the buffer and are cleared after every end tag.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.xcap.data.QueryUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QueryUserParser extends DefaultHandler {
	
	private StringBuffer buffer = null;
	
	/**
	 * Stays null until a result element starts; entries built before then are not collected.
	 */
	private List userList = null;
	
	/**
	 * The entry being filled. It is not reset after its end tag, so after parsing it still refers
	 * to the last entry.
	 */
	private QueryUserInfo userInfo;
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		buffer.append(ch, start, length);
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = buffer.toString();
		if ("display-name".equals(localName)) {
			if (userInfo != null) {
				userInfo.displayName = value;
			}
		} else if ("username".equals(localName)) {
			if (userInfo != null) {
				userInfo.username = value;
			}
		} else if ("sex".equals(localName)) {
			if (userInfo != null) {
				userInfo.sex = value;
			}
		} else if ("old".equals(localName)) {
			if (userInfo != null) {
				try {
					// Empty or non-numeric text yields 0 instead of aborting the parse; for
					// example " 31 " trims to "31" and gives 31.
					userInfo.old = Integer.valueOf(value.trim());
				} catch (NumberFormatException e) {
					userInfo.old = 0;
				}
			}
		} else if ("city".equals(localName)) {
			if (userInfo != null) {
				userInfo.city = value;
			}
		} else if ("online".equals(localName)) {
			if (userInfo != null) {
				// Like old, empty or non-numeric text becomes 0 instead of aborting the parse.
				try {
					userInfo.online = Integer.valueOf(value.trim());
				} catch (NumberFormatException e) {
					userInfo.online = 0;
				}
			}
		} else if ("entry".equals(localName)) {
			// An entry seen before any result element is dropped here because the list does not
			// exist yet.
			if (userList != null && userInfo != null) {
				userList.add(userInfo);
			}
		} else if("name1".equals(localName)) {
			if (userInfo != null) {
				userInfo.name1 = value;
			}
		} else if ("info".equals(localName)) {
			if (userInfo != null) {
				userInfo.info = value;
			}
		} else if ("phone".equals(localName)) {
			if (userInfo != null) {
				userInfo.phone = value;
			}
		} else if ("local".equals(localName)) {
			if (userInfo != null) {
				userInfo.local = value;
			}
		}
		buffer.setLength(0);
	}
	
	/**
	 * Returns the last entry built, or null if no entry element was seen.
	 */
	public QueryUserInfo getQueryUser() {
		return userInfo;
	}
	
	public List getQueryUserList() {
		return this.userList;
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();
		buffer = new StringBuffer();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("result".equals(localName)) {
			userList = new ArrayList();
		} else if ("entry".equals(localName)) {
			userInfo = new QueryUserInfo();
			// SAX Attributes.getValue returns null when the entry has no uri attribute, so uri may
			// be null.
			userInfo.uri = attributes.getValue("uri");
		}
	}
}
