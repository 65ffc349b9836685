/*
 * Parses an XML stream with SAX and returns the values WebHandler collects from web elements.
 * Parser setup errors, SAX errors and I/O errors all propagate to the caller.
 */
package com.evletra.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class WebListParser {
    public final ArrayList parseWebList(InputStream is) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Both external entity features are switched off, so entity declarations pointing outside
        // the document are not loaded.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        WebHandler handler = new WebHandler(this);
        sp.parse(is, handler);
        return handler.getWebs();
    }
}
