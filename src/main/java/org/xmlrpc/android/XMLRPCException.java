package org.xmlrpc.android;

public class XMLRPCException extends Exception {
    public XMLRPCException(Exception cause) {
        super(cause);
    }

    public XMLRPCException(String message) {
        super(message);
    }
}
