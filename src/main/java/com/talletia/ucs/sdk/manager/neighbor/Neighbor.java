/*
 * Describes one peer found on the local network: an ID, an alias and a terminal type. These are
 * parsed from the additional section of a discovery reply, whose layout depends on the protocol
 * version. Peers compare equal by ID alone, which the neighbor list relies on to drop repeats.
 */
package com.talletia.ucs.sdk.manager.neighbor;

public class Neighbor
{
    public static final String TYPE_UNKNOWN = "Unknown";

    private int mVersion;

    public String ID;

    public String Alias;

    public String TerminalType;

    public Neighbor(String alias, String ID)
    {
        this.Alias = alias;
        this.ID = ID;
        this.TerminalType = TYPE_UNKNOWN;
        this.mVersion = 0;
    }

    /**
     * For version 1 the text is "ID:alias"; for any other version it is "ID:type:alias", with the
     * type left unknown when only one colon is present. Example: "abc:TV:Bob" gives ID "abc", type
     * "TV", alias "Bob", while "abc:Bob" under version 2 gives alias "Bob" and an unknown type.
     * Text with no colon at all makes substring(0, -1) throw, and the caller catches it.
     */
    public Neighbor(int version, String additionInfo) throws Exception
    {
        this.mVersion = version;
        additionInfo = additionInfo.trim();
        int pos = additionInfo.indexOf(":");
        this.ID = additionInfo.substring(0, pos);
        if (version == 1)
        {
            this.Alias = additionInfo.substring(pos + 1);
            TerminalType = TYPE_UNKNOWN;
        }
        else
        {
            additionInfo = additionInfo.substring(pos + 1);
            pos = additionInfo.indexOf(":");
            if (pos != -1)
            {
                TerminalType = additionInfo.substring(0, pos);
                this.Alias = additionInfo.substring(pos + 1);
            }
            else
            {
                this.Alias = additionInfo;
                TerminalType = TYPE_UNKNOWN;
            }
        }
    }

    public boolean isTV()
    {
        return TerminalType.contains("TV");
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality looks only at ID; a null argument or a peer with a null ID is never equal.
        boolean result = false;
        if (obj != null)
        {
            Neighbor peer = (Neighbor)obj;
            if (peer.ID != null)
            {
                result = this.ID.equals(peer.ID);
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "V." + mVersion + "," + TerminalType + "," + Alias + "," + ID;
    }
}
