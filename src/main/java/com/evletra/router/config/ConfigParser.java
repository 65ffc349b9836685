package com.evletra.router.config;

import com.evletra.router.RouterManager;
import com.evletra.router.model.ConfigEntry;
import com.evletra.router.model.ConfigItem;
import com.evletra.router.model.FieldRule;
import com.evletra.router.model.MarkerPair;
import com.evletra.router.model.ResultRule;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a decrypted router template (Device and Welcome elements, each with one element per
 * operation: RequestURL, inputParams, outputParams tables, operationResult, conversionRules) into
 * ConfigCache. The stream is read only when parse runs.
 */
public final class ConfigParser {

    private InputStream stream;

    public ConfigParser(InputStream stream) {
        this.stream = stream;
    }

    /**
     * False when the XML cannot be read; nothing is added then. Device entries go in before
     * Welcome entries, so a Welcome with a Device's name replaces it.
     */
    public final boolean parse() {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                // this parser does not offer these features; continue with its defaults
            }
            root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        readEntries(root.getElementsByTagName("Device"), false);
        readEntries(root.getElementsByTagName("Welcome"), true);
        return true;
    }

    private static void readEntries(NodeList devices, boolean welcome) {
        for (int i = 0; i < devices.getLength(); i++) {
            Element device = (Element) devices.item(i);
            String name = device.getAttribute("name");
            // "routername" stands for the type of the router in use
            if (!welcome && "routername".equals(name)) {
                name = RouterManager.getNeType();
            }
            ConfigEntry entry = new ConfigEntry(name, device.getAttribute("loginmode"), welcome);
            for (Element operation : children(device)) {
                entry.putItem(readItem(operation));
            }
            ConfigCache.entries.put(name, entry);
        }
    }

    private static ConfigItem readItem(Element operation) {
        String loginsize = operation.getAttribute("loginsize");
        ConfigItem item = new ConfigItem(operation.getAttribute("cmdNo"), "",
                "".equals(loginsize) ? "1" : loginsize);
        item.setNeedReboot("true".equalsIgnoreCase(operation.getAttribute("isNeedReboot")));
        for (Element part : children(operation)) {
            if ("RequestURL".equals(part.getNodeName())) {
                item.setUrl(part.getAttribute("url"));
            } else if ("inputParams".equals(part.getNodeName())) {
                for (Element input : children(part)) {
                    item.getInputs().put(input.getAttribute("name"), input.getAttribute("defaultvalue"));
                }
            } else if ("outputParams".equals(part.getNodeName())) {
                for (Element table : children(part)) {
                    for (Element output : children(table)) {
                        item.getOutputs().add(readRule(output));
                    }
                }
            } else if ("operationResult".equals(part.getNodeName())) {
                ResultRule resultRule = new ResultRule();
                for (Element marker : children(part)) {
                    resultRule.getMarkers().add(new MarkerPair(marker.getAttribute("name"),
                            marker.getAttribute("start"), marker.getAttribute("end")));
                }
                item.setResultRule(resultRule);
            } else if ("conversionRules".equals(part.getNodeName())) {
                for (Element rule : children(part)) {
                    HashMap<String, String> values = new HashMap<String, String>();
                    for (Element value : children(rule)) {
                        values.put(value.getAttribute("realValue"), value.getAttribute("uiValue"));
                    }
                    item.getConversions().put(rule.getAttribute("name"), values);
                }
            }
        }
        return item;
    }

    /**
     * An output element and, nested, the outputs read from the part of the reply it marks.
     */
    private static FieldRule readRule(Element output) {
        String parseType = output.getAttribute("parsetype");
        FieldRule rule = new FieldRule(output.getAttribute("name"), output.getAttribute("start"),
                output.getAttribute("end"), output.getAttribute("position"), output.getAttribute("Delimiter"),
                "".equals(parseType) ? "0" : parseType, output.getAttribute("datatype"),
                "true".equalsIgnoreCase(output.getAttribute("isNeedConversion")),
                "true".equalsIgnoreCase(output.getAttribute("isSave")));
        for (Element child : children(output)) {
            rule.getChildren().add(readRule(child));
        }
        return rule;
    }

    private static java.util.ArrayList<Element> children(Element parent) {
        java.util.ArrayList<Element> list = new java.util.ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
