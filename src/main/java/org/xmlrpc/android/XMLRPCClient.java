package org.xmlrpc.android;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * XML-RPC client of the router's webd page, done by aXMLRPC (de.timroes.axmlrpc); a fault the
 * server answers becomes XMLRPCFault, any other failure XMLRPCException.
 */
public class XMLRPCClient {
    private final de.timroes.axmlrpc.XMLRPCClient client;

    public XMLRPCClient(String url) {
        try {
            client = new de.timroes.axmlrpc.XMLRPCClient(new URL(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    public Object callEx(String method, Object[] params) throws XMLRPCException {
        try {
            return client.call(method, params);
        } catch (de.timroes.axmlrpc.XMLRPCServerException e) {
            throw new XMLRPCFault(e.getMessage(), e.getErrorNr());
        } catch (de.timroes.axmlrpc.XMLRPCException e) {
            throw new XMLRPCException(e);
        }
    }
}
