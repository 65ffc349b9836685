package org.xmlrpc.android;

/**
 * A fault that the XML-RPC server answered: its faultString and faultCode.
 */
public class XMLRPCFault extends XMLRPCException {
    private final int faultCode;

    public XMLRPCFault(String faultString, int faultCode) {
        super(faultString);
        this.faultCode = faultCode;
    }

    public int getFaultCode() {
        return faultCode;
    }
}
