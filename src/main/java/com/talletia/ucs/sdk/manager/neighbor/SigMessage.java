/*
 * Encodes and parses the discovery wire format "version:commandNo:recipient:additionalSection",
 * followed by a NUL character.
 */
package com.talletia.ucs.sdk.manager.neighbor;

public class SigMessage
{
    public static final String PARAM_SEPERATOR = ":";

    public static final String IPMSG_SEPERATOR = "\000";

    public int version;

    public int commandNo;

    public int recipient;

    public String additionalSection;

    public SigMessage()
    {

    }

    public SigMessage(String protocolString) throws Exception
    {
        // trim removes the trailing NUL along with whitespace, since both are at or below the
        // space character. Fields after the fourth are joined back with colons, so
        // "2:17:1:abc:TV:Bob" yields additionalSection "abc:TV:Bob". Fewer than three fields, or a
        // non-numeric field among the first three, throws.
        String args[] = protocolString.trim().split(PARAM_SEPERATOR);
        version = Integer.parseInt(args[0]);
        commandNo = Integer.parseInt(args[1]);
        recipient = Integer.parseInt(args[2]);
        if (args.length > 3)
        {
            additionalSection = args[3];
        }
        else
        {
            // A missing section becomes the text "null", the same text SendMSGToPeer sends for a
            // null section.
            additionalSection = "null";
        }
        for (int i = 4; i < args.length; i++)
        {
            additionalSection += PARAM_SEPERATOR + args[i];
        }
    }

    /**
     * 打包成发送协议格式
     */
    public String toProtocolString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(version);
        sb.append(PARAM_SEPERATOR);
        sb.append(commandNo);
        sb.append(PARAM_SEPERATOR);
        sb.append(recipient);
        sb.append(PARAM_SEPERATOR);
        sb.append(additionalSection);
        sb.append(IPMSG_SEPERATOR);

        return sb.toString();
    }

}
