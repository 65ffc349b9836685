// Stand-in support: JSON writing and reading for the stand-in servers.
package com.obvivio.stubs;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in support: writes the JSON answers of the account web server and the XCAP server
 * (maps, collections, strings, numbers) with plain JDK code.
 */
final class Json {

    private Json() {
    }

    static Map<String, Object> object(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                string(sb, entry.getKey());
                sb.append(':');
                write(sb, entry.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<Object>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            string(sb, value.toString());
        }
    }

    private static void string(StringBuilder sb, String text) {
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /**
     * Reads a flat JSON object of string, number and boolean values (the bodies that the client
     * sends to ims-pim and ims-user-info); nested values are kept as their JSON text.
     */
    static Map<String, String> readFlat(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null) {
            return map;
        }
        int[] pos = {skip(text, 0)};
        if (pos[0] >= text.length() || text.charAt(pos[0]) != '{') {
            return map;
        }
        pos[0]++;
        while (true) {
            pos[0] = skip(text, pos[0]);
            if (pos[0] >= text.length() || text.charAt(pos[0]) == '}') {
                break;
            }
            String key = readString(text, pos);
            pos[0] = skip(text, pos[0]);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ':') {
                pos[0]++;
            }
            pos[0] = skip(text, pos[0]);
            String value = readValue(text, pos);
            map.put(key, value);
            pos[0] = skip(text, pos[0]);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
                pos[0]++;
            }
        }
        return map;
    }

    private static int skip(String text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private static String readString(String text, int[] pos) {
        StringBuilder sb = new StringBuilder();
        if (pos[0] >= text.length() || text.charAt(pos[0]) != '"') {
            return sb.toString();
        }
        pos[0]++;
        while (pos[0] < text.length()) {
            char c = text.charAt(pos[0]++);
            if (c == '"') {
                break;
            }
            if (c == '\\' && pos[0] < text.length()) {
                char e = text.charAt(pos[0]++);
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                        break;
                    default:
                        sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String readValue(String text, int[] pos) {
        if (pos[0] >= text.length()) {
            return "";
        }
        char c = text.charAt(pos[0]);
        if (c == '"') {
            return readString(text, pos);
        }
        if (c == '{' || c == '[') {
            int start = pos[0];
            int depth = 0;
            boolean inString = false;
            while (pos[0] < text.length()) {
                char d = text.charAt(pos[0]++);
                if (inString) {
                    if (d == '\\') {
                        pos[0]++;
                    } else if (d == '"') {
                        inString = false;
                    }
                } else if (d == '"') {
                    inString = true;
                } else if (d == '{' || d == '[') {
                    depth++;
                } else if (d == '}' || d == ']') {
                    depth--;
                    if (depth == 0) {
                        break;
                    }
                }
            }
            return text.substring(start, pos[0]);
        }
        int start = pos[0];
        while (pos[0] < text.length() && text.charAt(pos[0]) != ',' && text.charAt(pos[0]) != '}') {
            pos[0]++;
        }
        String raw = text.substring(start, pos[0]).trim();
        return "null".equals(raw) ? "" : raw;
    }
}
