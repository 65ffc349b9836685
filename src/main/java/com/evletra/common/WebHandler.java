/*
 * SAX handler that builds the string list WebListParser returns. Only startElement adds entries;
 * the other callbacks either defer to DefaultHandler or do nothing. One handler is created for
 * each parse, and its list is read through getWebs once parsing ends.
 */
package com.evletra.common;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class WebHandler extends DefaultHandler {
    WebHandler(WebListParser owner) {
        super();
        this.owner = owner;
    }

    public final ArrayList getWebs() {
        return webs;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    @Override
    public final void startDocument() {
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // collects the first attribute of every <web> element
        if ("web".equals(localName) || "web".equals(qName)) {
            // getValue(0) yields null for an element without attributes, so such an element adds a
            // null entry.
            webs.add(attributes.getValue(0));
        }
    }

    final WebListParser owner;
    /**
     * Starts empty for each handler, so entries from separate parses never mix.
     */
    private ArrayList webs = new ArrayList();
}
