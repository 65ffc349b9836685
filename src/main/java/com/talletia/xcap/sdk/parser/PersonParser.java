/*
 * Fills one FireIMSGotUserInfoPara from a user-info XML document through SAX callbacks.
 * startDocument creates the text buffer, and characters appends every chunk of text to it.
 * endElement copies the buffer into the userPara field matching the closing element's local name,
 * then empties the buffer. A new userPara is created at each user-info start tag, so the value
 * elements must sit inside one; getUserInfo hands back the last one built once parsing ends.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for Get User Info
 *
 */
public class PersonParser extends DefaultHandler {
	
	/**
	 * Text collected since the last end tag. It is emptied only in endElement, so a leaf's value
	 * also holds any whitespace between the previous end tag and its own start tag.
	 */
	private StringBuffer sb=null;
	
	/**
	 * Null until the first user-info start tag; a later user-info element replaces it with a fresh
	 * object.
	 */
	private FireIMSGotUserInfoPara userPara;
	
	public PersonParser() {
		super();
	}
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		sb.append(ch, start, length);
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Matching is done on localName, which SAX fills in only when the parser is
		// namespace-aware.
		String value=sb.toString();
		// UC-Num
		if("uc-num".equals(localName))
		{
			userPara.cUcNum=value;
		}
		else if("poc-num".equals(localName))
		{
			// not stored
		}
		else if("message-num".equals(localName))
		{
			// not stored
		}
		else if("fax-num".equals(localName))
		{
			userPara.cFaxNum=value;
		}
		
		// The if chains below are separate, but every name they test differs, so at most one
		// assignment runs for any one element.
		if("business-tel".equals(localName))
		{
			userPara.cBusinessPhone=value;
		}
		else if("mobile-tel".equals(localName))
		{
			userPara.cMobileTel=value;
		}
		
		if("home-address".equals(localName))
		{
			// not stored
		}
		else if("office-address".equals(localName))
		{
			userPara.cOfficeAddr=value;
		}
		else if("other-address".equals(localName))
		{
			userPara.cOtherAddr=value;
		}
		
		if("email-address".equals(localName))
		{
			userPara.cEmailAddr=value;
		}
		
		if("uri".equals(localName))
		{
			userPara.cURI=value;
		}
		
		else if("name".equals(localName))
		{
			userPara.cName=value;
		}
		else if("fullspelling".equals(localName))
		{
			userPara.cFullSpelling=value;
		}
		else if("shortspelling".equals(localName))
		{
			userPara.cShortSpelling=value;
		}
		else if("name1".equals(localName))
		{
			userPara.cRealName=value;
		}
		else if("fullspelling1".equals(localName))
		{
			userPara.cFullSpelling1=value;
		}
		else if("shortspelling1".equals(localName))
		{
			userPara.cShortSpelling1=value;
		}
		else if("versiontype".equals(localName))
		{
			// parseInt throws NumberFormatException on empty or non-numeric text, which aborts the
			// parse; whitespace carried in the buffer is trimmed first.
			userPara.iVersionType=Integer.parseInt(value.trim());
		}
		else if("business-tel-type".equals(localName))
		{
			userPara.cBusinessPhoneType=value;
		}
		else if("sex".equals(localName))
		{
			userPara.cSex=value;
		}
		else if("old".equals(localName))
		{
			// Same rule as versiontype: text such as " 25\n" trims to "25" and parses to 25, while
			// an element holding no digits aborts the parse instead of defaulting.
			userPara.iOld=Integer.parseInt(value.trim());
		}
		else if("birthday".equals(localName))
		{
			userPara.cBirthday=value;
		}
		else if("interest".equals(localName))
		{
			// not stored
		}
		else if("occupation".equals(localName))
		{
			// not stored
		}
		else if("country".equals(localName))
		{
			userPara.cCountry=value;
		}
		else if("zone".equals(localName))
		{
			userPara.cZone=value;
		}
		else if("city".equals(localName))
		{
			userPara.cCity=value;
		}
		else if("signature".equals(localName))
		{
			userPara.cSignature=value;
		}
		else if("areacode".equals(localName))
		{
			userPara.cAreaCode=value;
		}
		else if("areacode_flag".equals(localName))
		{
			userPara.iAreaCodeFlag=Integer.parseInt(value.trim());
		}
		else if("etag".equals(localName))
		{
			userPara.cEtag=value;
		}
		
		if("notify-mode".equals(localName))
		{
			// not stored
		}
		else if("user-capacity".equals(localName))
		{
			// not stored
		}
		if("photo-index".equals(localName))
		{
			userPara.cPhotoIndex=value;
		}
		else if("photo-file".equals(localName))
		{
			userPara.cPhotoFile=value;
		}		
		
		// Emptied after every end tag, including parents such as user-info, so the next element's
		// value starts only with the text that follows this tag.
		sb.setLength(0);
	}
	
	/**
	 * Returns null if no user-info element was seen; call it after the parse has returned.
	 */
	public FireIMSGotUserInfoPara getUserInfo() {
		return userPara;
	} 
	
	public void startDocument() throws SAXException {
		super.startDocument();
		// The buffer is created here, so the handler must receive startDocument before characters.
		// A reused handler starts each parse with an empty buffer but keeps the previous userPara
		// until a new user-info tag arrives.
		sb=new StringBuffer();
	}
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if("user-info".equals(localName))
		{
			userPara=new FireIMSGotUserInfoPara();
		}
	}
	
}
