/*
 * Pulls values out of router response text according to FieldRule settings. parseValue reads the
 * rule's numeric parse type, hands the content to one of the private text or list extractors, and
 * wraps the outcome in a ResultItem. collectValues walks a rule tree: a parent rule narrows the
 * content and passes it to its children, and a leaf rule is parsed once per key into the
 * instance's cache map, sometimes also written to RouterManager settings. checkResult reads error
 * codes found between marker pairs into a Response. Most failures are caught, printed and flagged
 * with RouterManager.setChecked(true), and the manufacturer and NE type held by RouterManager
 * change how markers and quotes are matched.
 */
package com.evletra.extract;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.router.ResponseUtil;
import com.evletra.router.RouterManager;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.router.model.FieldRule;
import com.evletra.router.model.MarkerPair;
import com.evletra.router.model.ResultRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds one cache, so values gathered through collectValues and getValues pile up
 * across calls on the same object.
 */
public final class ValueExtractor implements ExtractorApi {
   /**
    * Maps a rule key to its parsed ResultItem. collectValues skips a key that is already present,
    * so a key's first parsed value is the one kept. The map itself is returned to callers, so
    * later additions show up in maps they already hold.
    */
   private HashMap cache = new HashMap();

   /**
    * Returns ResultItem(1, "", items) when the rule's result type is "array", and otherwise
    * ResultItem(0, text, null). A case that fills only text still yields a null list under
    * "array". An unknown parse type yields null text or list. Any exception, including a
    * non-numeric parse type, gives null.
    */
   public static ResultItem parseValue(String content, FieldRule rule) {
      ResultItem result = null;

      try {
         String text;
         ArrayList items;
         // The parse type is stored as a string, so a non-numeric value throws here and ends in
         // the catch below, which returns null.
         switch(Integer.parseInt(rule.getParseType())) {
            case 0:
               text = extractMarkedValue(content, rule);
               items = null;
               break;
            case 1:
               text = extractVersion(content, rule);
               items = null;
               break;
            case 2:
               ArrayList splitItems = splitToList(content, rule);
               text = null;
               items = splitItems;
               break;
            case 3:
               items = extractStridedList(content, rule);
               text = null;
               break;
            case 4:
               text = extractSubstring(content, rule);
               items = null;
               break;
            case 5:
               items = extractAllBetween(content, rule);
               text = null;
               break;
            case 6:
               items = extractQuotedItems(content, rule);
               text = null;
               break;
            case 7:
               // joins the parts from start to end of each group of "index" parts
               items = new ArrayList();
               // Case 7 reads start, end and index as numbers: first part, last part and group
               // size.
               String source = content.toString();
               String[] parts = (String[])null;
               if(source != null) {
                  parts = source.split(rule.getSeparator());
               }

               int count = parts.length;
               int first = Integer.parseInt(rule.getStart());
               int last = Integer.parseInt(rule.getEnd());
               int step = Integer.parseInt(rule.getIndex());

               // Only whole groups are read. For example, "a,b,c,d,e,f" with separator ",", start
               // 0, end 1 and index 3 gives count 6 and two groups. Group 0 joins parts 0..1 into
               // "ab", and group 1 joins parts 3..4 into "de".
               for(int group = 0; group < count / step; ++group) {
                  String joined = "";
                  int lastPart = last + step * group;
                  // The check uses the unshifted end. When end exceeds the part count, every group
                  // is added as an empty string.
                  if(last <= count) {
                     for(int part = group * step + first; part <= lastPart; ++part) {
                        joined = joined + parts[part];
                     }
                  }

                  if(!joined.equals("") && joined.contains("\"")) {
                     joined = joined.replaceAll("\"", "");
                  }

                  // Every group adds an entry, so the list size is always count / step, even when
                  // entries are empty.
                  items.add(joined);
               }

               text = null;
               break;
            case 8:
               text = extractColumns(content, rule);
               items = null;
               break;
            case 9:
               text = extractIndexedValue(content, rule);
               items = null;
               break;
            case 10:
               items = extractBetweenList(content, rule);
               text = null;
               break;
            case 11:
               items = extractItemList(content, rule);
               text = null;
               break;
            case 12:
               items = extractTrimmedList(content, rule);
               text = null;
               break;
            case 13:
               items = extractDelimitedItems(content, rule);
               text = null;
               break;
            case 14:
               items = extractMacAddresses(content, rule);
               text = null;
               break;
            case 15:
               items = extractSlashDigits(content, rule);
               text = null;
               break;
            case 16:
               items = extractSlashList(content, rule);
               text = null;
               break;
            case 17:
               items = extractScheduleNames(content, rule);
               text = null;
               break;
            case 18:
               text = extractLines(content, rule);
               items = null;
               break;
            case 19:
               text = extractByRegex(content, rule);
               items = null;
               break;
            case 20:
               items = extractSplitColumns(content, rule);
               text = null;
               break;
            default:
               text = null;
               items = null;
         }

         // A null result type throws here, and parseValue then returns null.
         String resultType = rule.getResultType();
         if(resultType.equals("array")) {
            return new ResultItem(1, "", items);
         }

         result = new ResultItem(0, text, (ArrayList)null);
      } catch (Exception ex) {
         // Callers such as collectValues treat null as "nothing parsed" and store nothing for the
         // key.
         ex.printStackTrace();
         RouterManager.setChecked(true);
         return null;
      }

      return result;
   }

    /**
     * Used by checkResult. It returns "0" when the marker pair is null, when either marker is not
     * found, or on any exception, so a missing value reads as error code 0.
     */
    private static String extractBetween(String value, MarkerPair marker) {
        String error = "0";
        if (marker == null) {
            return error;
        }
        // Tabs and line breaks are removed so that markers written on one line still match content
        // that is split across lines.
        value = Pattern.compile("\t|\r|\n").matcher(value).replaceAll("");
        try {
            int begin = 0;
            if (marker.getStart() != null) {
                begin = value.indexOf(marker.getStart());
            }
            if (begin == -1) {
                return error;
            }
            int end = 0;
            // The end marker is searched from one character past the end of the start marker, so
            // the value is at least one character long. With "<a>5</a>" and markers "<a>" and
            // "</a>", the search starts at index 4 and the result is "5". With "<a></a>", the end
            // marker at index 3 is passed over and the result falls back to "0" unless a later
            // "</a>" exists.
            if (marker.getEnd() != null && begin != -1) {
                end = value.indexOf(marker.getEnd(), marker.getStart().length() + begin + 1);
            }
            return end != -1 ? value.substring(begin + marker.getStart().length(), end) : error;
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
            return error;
        }
    }

    /**
     * Takes every index-th part, starting at the part numbered by start, after splitting on the
     * separator. The start marker doubles as a numeric offset, so a non-numeric start makes
     * parseInt throw. The catch then returns whatever the list holds at that point, here empty.
     */
    private static ArrayList extractTrimmedList(Object value, FieldRule rule) {
        ArrayList items = new ArrayList();
        // single quotes and commas are removed before the marker search or, without markers,
        // before the split.
        String stripped = value.toString().replaceAll("'", "").replaceAll(",", "");
        try {
            String text = null;
            if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
                text = stripped;
            } else {
                text = ValueExtractor.extractMarkedValue(stripped, rule);
            }
            String[] parts = null;
            if (text != null) {
                parts = text.split(rule.getSeparator());
            }
            int length = parts.length;
            // The offset is added to each group's base, and a part past the array end throws,
            // which stops the list at the items added so far.
            int offset = Integer.parseInt(rule.getStart());
            int step = Integer.parseInt(rule.getIndex());

            for (int group = 0; group < length / step; ++group) {
                String item = parts[group * step + offset];
                if (!item.equals("") && item.contains("\"")) {
                    item = item.replaceAll("\"", "");
                }

                item = item.trim();
                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return items;
    }

    /**
     * The general marker extractor used by most other parsers. It removes tabs, line breaks and
     * every space from both the text and the markers before searching, so markers must be matched
     * without spaces. It returns "" when nothing is found for an ordinary key. Example: "<b>Model:
     * X-1</b>" with start "Model:", end "</b>" and key welcome_netype becomes "<b>Model:X-1</b>".
     * The start marker is found at 3, the end marker at 12, and "X-1" is returned as "X_1".
     */
    private static String extractMarkedValue(Object value, FieldRule rule) {
        String found = "";
        String raw = value.toString();
        // Removing all spaces means values that contain spaces come back joined, for example "A B"
        // as "AB".
        String result = Pattern.compile("\t|\r|\n").matcher(raw).replaceAll("").replace(" ", "");
        // For NETCORE devices other than the NI360 and Q3 types, double quotes in the text become
        // single quotes once AppContext is ready. The marker conversions further down follow the
        // same manufacturer and type test.
        if (AppContext.getInstance().isReady() && "NETCORE".equals(RouterManager.getManufacturer())
                && !"NI360".equals(RouterManager.getNeType()) && !"Q3".equals(RouterManager.getNeType())) {
            result = result.replace("\"", "'");
        }
        String text = result;

        try {
            // Special path for the NETCORE software version. It is taken only for key
            // CPESoftwareNo, and its result is returned only when it mentions netcore. Otherwise
            // that result is kept as the fallback for the general search below.
            if ("NETCORE".equals(RouterManager.getManufacturer()) && rule.getKey().equalsIgnoreCase("CPESoftwareNo")) {
                int begin;
                if (rule.getStart() != null) {
                    String start = rule.getStart().replace(" ", "");
                    // the start marker may be quoted either way
                    begin = text.indexOf(start.replace("\"", "'"));
                    if (begin == -1) {
                        begin = text.indexOf(start.replace("'", "\""));
                    }
                } else {
                    begin = 0;
                }

                if (begin != -1) {
                    int end;
                    // A null end marker gives end 0. substring then throws unless the start marker
                    // sits at the very beginning, and the catch returns the empty found.
                    if (rule.getEnd() != null && begin != -1) {
                        end = text.indexOf(rule.getEnd().replace(" ", ""), rule.getStart().replace(" ", "").length() + begin + 1);
                    } else {
                        end = 0;
                    }

                    if (end != -1) {
                        found = text.substring(begin + rule.getStart().replace(" ", "").length(), end);
                    }

                    if (found.contains("-")) {
                        result = found.replaceAll("-", "_");
                    } else {
                        result = found;
                    }
                } else {
                    result = found;
                }

                // A result without the manufacturer name is not returned. Control passes to the
                // general search, which overwrites result only when both markers are found.
                if (result != null && (result.contains("netcore") || result.contains("NETCORE"))) {
                    return result;
                }
            } else {
                // Every other rule starts the general search with "" as its fallback result.
                result = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
            return found;
        }

        try {
            int begin;
            // Same marker search as in extractBetween: the end marker is sought from one character
            // after the start marker, and a missing start marker leaves result unchanged.
            if (rule.getStart() != null) {
                if ("NETCORE".equals(RouterManager.getManufacturer()) && !"NI360".equals(RouterManager.getNeType())
                        && !"Q3".equals(RouterManager.getNeType())) {
                    begin = text.indexOf(rule.getStart().replace(" ", "").replace("\"", "'"));
                } else {
                    begin = text.indexOf(rule.getStart().replace(" ", ""));
                }
            } else {
                begin = 0;
            }

            if (begin != -1) {
                int end;
                // The marker quotes are converted here for NETCORE types other than NI360 and Q3
                // without the AppContext readiness test that guards the text conversion.
                if (rule.getEnd() != null && begin != -1) {
                    if ("NETCORE".equals(RouterManager.getManufacturer()) && !"NI360".equals(RouterManager.getNeType())
                            && !"Q3".equals(RouterManager.getNeType())) {
                        end = text.indexOf(rule.getEnd().replace(" ", "").replace("\"", "'"),
                                rule.getStart().replace(" ", "").replace("\"", "'").length() + begin + 1);
                    } else {
                        end = text.indexOf(rule.getEnd().replace(" ", ""), rule.getStart().replace(" ", "").length() + begin + 1);
                    }
                } else {
                    end = 0;
                }

                if (end != -1) {
                    if ("NETCORE".equals(RouterManager.getManufacturer()) && !"NI360".equals(RouterManager.getNeType())
                            && !"Q3".equals(RouterManager.getNeType())) {
                        result = text.substring(rule.getStart().replace(" ", "").replace("\"", "'").length() + begin, end);
                    } else {
                        result = text.substring(rule.getStart().replace(" ", "").length() + begin, end);
                    }
                }

                // Hyphens become underscores only for the software version and NE type keys, for
                // example "1.0-2" becomes "1.0_2".
                if (result.contains("-") && (rule.getKey().equals("CPESoftwareNo") || rule.getKey().equals("welcome_netype"))) {
                    return result.replaceAll("-", "_");
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
            return result;
        }
    }

    /**
     * without both markers no rows are read and the list is empty; a row without the separator
     * is skipped.
     */
    private static ArrayList extractSplitColumns(String value, FieldRule rule) {
        // Each row is split on the separator, and its second field is kept, for example rows
        // "eth0:up" and "wan:down" with separator ":" give "up" and "down".
        ArrayList rows = new ArrayList();
        ArrayList columns = new ArrayList();
        if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
            value.toString();
        } else {
            // extractAllBetween collects every start..end pair, so there is one row per marker
            // pair.
            rows = extractAllBetween(value, rule);
        }

        int length = rows.size();
        if (rows != null) {
            for (int index = 0; index < length; ++index) {
                String[] parts = rows.get(index).toString().split(rule.getSeparator());
                if (parts != null && parts.length > 1) {
                    columns.add(parts[1]);
                }
            }

            return columns;
        } else {
            return columns;
        }
    }

    /**
     * the marker step runs when both markers are set, as in the other list parsers.
     */
    private static String extractVersion(Object value, FieldRule rule) {
        // Picks one part of the split value by its position, with an optional character position,
        // and returns it trimmed. Any exception returns the version chosen so far, or "".
        boolean found = false;
        String version = "";

        try {
            String text;
            // equals is called on the markers directly, so a null marker throws, and the method
            // returns "".
            if (!rule.getStart().equals("") && !rule.getEnd().equals("")) {
                text = extractMarkedValue(value, rule);
            } else {
                text = value.toString();
            }

            if (ResponseUtil.isEmpty(text)) {
                return "";
            }

            String[] parts = null;
            if (text != null) {
                parts = text.split(rule.getSeparator());
            }

            // TP-Link firmware versions are picked by their "Build" part
            if ("TPLINK".equals(RouterManager.getManufacturer()) && rule.getKey().equalsIgnoreCase("CPESoftwareNo")
                    && parts != null && parts.length > 0) {
                found = false;
                version = "";
                // The loop does not break, so when several parts contain "Build", the last one
                // wins.
                for (int index = 0; index < parts.length; index++) {
                    if (parts[index] != null && parts[index].contains("Build")) {
                        version = parts[index];
                        if (version.contains("\"")) {
                            version = version.replaceAll("\"", "");
                        }
                        found = true;
                    }
                }
            }

            if (!found) {
                String position = rule.getIndex();
                // The index is "part" or "part.char", split on a literal dot. For example, "2.0"
                // on "V1 R2 abc" with separator " " picks part "abc" and then its character 0,
                // "a".
                String[] positionParts = position.split("\\.");
                int partIndex;
                int charIndex;
                if (positionParts != null && positionParts.length >= 2) {
                    partIndex = Integer.parseInt(positionParts[0]);
                    charIndex = Integer.parseInt(positionParts[1]);
                } else {
                    partIndex = Integer.parseInt(position);
                    charIndex = -1;
                }

                // A part position beyond the split leaves version as "".
                if (parts.length > partIndex) {
                    version = parts[partIndex];
                    if (version.contains("\"")) {
                        version = version.replaceAll("\"", "");
                    }

                    if (charIndex != -1) {
                        version = String.valueOf(version.charAt(charIndex));
                    }
                }

                if (!version.equals("") && version.contains("\"")) {
                    version = version.replaceAll("\"", "");
                }
            }

            // On the WR2041N type, any software version that lacks the given build string is
            // replaced with the fixed version string.
            if (RouterManager.getNeType().equalsIgnoreCase("WR2041N") && rule.getKey().equalsIgnoreCase("CPESoftwareNo")
                    && !version.contains("3.15.34Build130823Rel.57853n")) {
                version = "3.13.7Build120910Rel.43343n";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return version.trim();
    }

    /**
     * Uses the rule's start value as a regular expression over the text, with line breaks and
     * spaces removed, and keeps capture group 1 of the last match. The pattern therefore needs at
     * least one group, or group(1) throws and "" is returned.
     */
    private static String extractByRegex(String value, FieldRule rule) {
        String raw = value.toString();
        value = Pattern.compile("\t|\r|\n").matcher(raw).replaceAll("").replace(" ", "");

        String match = "";

        try {
            Matcher matcher = Pattern.compile(rule.getStart()).matcher(value);
            match = "";

            // Every match overwrites the previous one. For example, pattern "ver=(\\w+);" on
            // "ver=a;ver=b;" ends with "b".
            while (matcher.find()) {
                match = matcher.group(1);
            }

            // As in extractMarkedValue, hyphens in the software version become underscores.
            if (match.contains("-") && rule.getKey().equals("CPESoftwareNo")) {
                match = match.replaceAll("-", "_");
            }
            return match;
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return match;
    }

    /**
     * Same position rules as extractVersion but without markers or device cases. For example,
     * "x,abc" with separator "," and index "1.2" picks "abc", then character 2, "c".
     */
    private static String extractIndexedValue(Object value, FieldRule rule) {
        String v = "";
        try {
            String text = value.toString();
            if (ResponseUtil.isEmpty(text)) {
                return "";
            }

            String[] parts = null;
            if (text != null) {
                parts = text.split(rule.getSeparator());
            }

            String position = rule.getIndex();
            String[] positionParts = position.split("\\.");
            int partIndex;
            int charIndex;
            if (positionParts != null && positionParts.length >= 2) {
                partIndex = Integer.parseInt(positionParts[0]);
                charIndex = Integer.parseInt(positionParts[1]);
            } else {
                partIndex = Integer.parseInt(position);
                charIndex = -1;
            }

            // A part or character position out of range either leaves "" or throws into the catch,
            // which also returns the value found so far, trimmed.
            if (parts.length > partIndex) {
                v = parts[partIndex];
                if (v.contains("\"")) {
                    v = v.replaceAll("\"", "");
                }

                if (charIndex != -1) {
                    v = String.valueOf(v.charAt(charIndex));
                }
            }

            if (!v.equals("") && v.contains("\"")) {
                v = v.replaceAll("\"", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return v.trim();
    }

    /**
     * Returns the whole content with each newline turned into ";" only when the start marker is
     * "nostart", ignoring case. Otherwise it returns "".
     */
    private static String extractLines(String value, FieldRule rule) {
        String lines = value.toString().replace("\n", ";");

        try {
            // collectValues also calls this for TENDA parent rules of type 18, so their children
            // see "" unless the parent's start is "nostart".
            if ("nostart".equalsIgnoreCase(rule.getStart())) {
                return lines;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Splits the text on the separator and keeps every part as it is, with no quote removal or
     * trimming.
     */
    private static ArrayList splitToList(Object obj, FieldRule rule) {
        ArrayList items = new ArrayList();

        try {
            String text = "";
            // "".equals(null) is false, so a null marker also sends the content through
            // extractMarkedValue.
            if (!"".equals(rule.getStart()) && !"".equals(rule.getEnd())) {
                text = extractMarkedValue(obj, rule);
            } else {
                text = obj.toString();
            }

            if (text != null) {
                String[] parts = text.split(rule.getSeparator());

                for (int index = 0; index < parts.length; ++index) {
                    items.add(parts[index]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return items;
    }

    /**
     * Reads numbered entries 1, 2, 3 and so on until one is not found. It changes the passed
     * rule's start and end markers and leaves them set to the fixed hidden-input markers, so the
     * rule object is altered after the call.
     */
    private static ArrayList extractScheduleNames(String value, FieldRule rule) {
        boolean running = true;
        ArrayList names = new ArrayList();
        int number = 1;

        while (running) {
            // The first lookup uses the rule's own markers plus the number. Every later lookup
            // uses the fixed markers set below. Entry n's name sits between sched_name_n" value="
            // and the start_time_n marker.
            if (!ResponseUtil.isEmpty(rule.getStart()) && !ResponseUtil.isEmpty(rule.getEnd())) {
                // the markers are numbered per entry and reset after each lookup
                rule.setStart(rule.getStart() + String.valueOf(number) + "\" value=\"");
                rule.setEnd(rule.getEnd() + String.valueOf(number));
                String name = extractMarkedValue(value, rule);
                // The fixed end marker has no space before id because extractMarkedValue removes
                // spaces from both text and markers.
                rule.setStart("<input type=\"hidden\" id=\"sched_name_");
                rule.setEnd("\"/><input type=\"hidden\"id=\"start_time_");
                // extractMarkedValue returns "" when the numbered markers are not found, which
                // ends the loop. Names are kept in entry order.
                if (!name.equals("")) {
                    names.add(name.trim());
                    ++number;
                } else {
                    value.toString();
                    running = false;
                }
            } else {
                running = false;
            }
        }

        return names;
    }

    /**
     * Unlike extractMarkedValue, this search keeps spaces and quotes and only removes tabs and
     * line breaks.
     */
    private static ArrayList extractBetweenList(Object value, FieldRule rule) {
        String found = "";
        ArrayList items = new ArrayList();
        String raw = value.toString();
        // A start marker that is not found leaves found as "". Splitting "" gives one empty part,
        // so the list then holds a single empty string.
        String text = Pattern.compile("\t|\r|\n").matcher(raw).replaceAll("");

        try {
            int begin = 0;
            if (rule.getStart() != null) {
                begin = text.indexOf(rule.getStart());
            }

            int end = 0;
            if (begin != -1) {
                if (rule.getEnd() != null && begin != -1) {
                    // A null start marker makes getStart().length() throw, and the list is
                    // returned empty from the catch.
                    end = text.indexOf(rule.getEnd(), rule.getStart().length() + begin + 1);
                }

                if (end != -1) {
                    found = text.substring(begin + rule.getStart().length(), end);
                }
            }

            // Parts are added unchanged, with no trimming or quote removal.
            if (found != null) {
                String[] parts = found.split(rule.getSeparator());

                for (int index = 0; index < parts.length; ++index) {
                    items.add(parts[index]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return items;
    }

    /**
     * an entry with fewer than three "/" fields is skipped; the third field is kept unless it is a
     * bare quote or "Always".
     */
    private static ArrayList extractSlashList(String value, FieldRule rule) {
        String[] entries = null;
        ArrayList items = new ArrayList();
        String text = "";
        // Markers are used only when both are non-empty. Otherwise the whole value is split.
        if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
            text = value.toString();
        } else {
            text = extractMarkedValue(value, rule);
        }

        if (text != null) {
            entries = text.split(rule.getSeparator());
        }

        int length = entries.length;

        for (int index = 0; index < length; ++index) {
            String[] parts = entries[index].split("/");
            // These checks run before quotes are removed, so "Always\"" is matched with its
            // trailing quote. For example, "1/2/Mon\"" gives "Mon", while "1/2/\"" is skipped.
            if (parts.length < 3 || (parts[2]).equals("\"") || parts[2].equals("Always\"")) {
                continue;
            }
            parts[2] = parts[2].replace("\"", "");
            parts[2] = parts[2].trim();
            items.add(parts[2]);

        }
        return items;

    }

    /**
     * Same stride as extractTrimmedList, without first removing quotes and commas. For example,
     * "a;b;c;d;e;f" with separator ";", start 1 and index 2 gives three groups and parts 1, 3 and
     * 5: "b", "d" and "f".
     */
    private static ArrayList extractStridedList(Object value, FieldRule rule) {
        ArrayList items = new ArrayList();

        try {
            String text = "";
            if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
                text = value.toString();
            } else {
                text = extractMarkedValue(value, rule);
            }

            String[] parts = null;
            int length;
            if (text != null) {
                parts = text.split(rule.getSeparator());
            }

            length = parts.length;
            // The start marker is also parsed as the offset, so the marker branch only completes
            // when start is numeric. Otherwise the list stays empty.
            int offset = Integer.parseInt(rule.getStart());
            int step = Integer.parseInt(rule.getIndex());

            for (int group = 0; group < length / step; ++group) {
                String item = parts[step * group + offset];
                if (!item.equals("") && item.contains("\"")) {
                    item = item.replaceAll("\"", "");
                }

                item = item.trim();
                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return items;
    }

    /**
     * Keeps one character from each entry that contains a slash and drops entries equal to "0".
     * For example, "x/3y" gives "3", and "a/0" gives "0", which is dropped.
     */
    private static ArrayList extractSlashDigits(String value, FieldRule rule) {
        String[] entries = null;
        ArrayList items = new ArrayList();
        String text = "";
        if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
            text = value.toString();
        } else {
            text = extractMarkedValue(value, rule);
        }

        if (text != null) {
            entries = text.split(rule.getSeparator());
        }

        int length = entries.length;

        // An entry without a slash is kept whole unless it is exactly "0". An empty entry is kept
        // as "".
        for (int index = 0; index < length; ++index) {
            String entry = entries[index];
            entry.split("/");
            if (!entry.equals("") && entry.contains("/")) {
                // keeps the single character after the first slash
                entry = entry.substring(entry.indexOf("/".replace(" ", "")) + 1, entry.indexOf("/".replace(" ", "")) + 2);
            }

            // The test runs before trimming, so " 0" is kept.
            if (!entry.equals("0")) {
                entry = entry.trim();
                items.add(entry);
            }
        }

        return items;
    }

    /**
     * Splits the text and keeps every part with double quotes removed and surrounding spaces
     * trimmed.
     */
    private static ArrayList extractItemList(Object value, FieldRule rule) {
        ArrayList items = new ArrayList();

        try {
            String text = "";
            if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
                text = value.toString();
            } else {
                text = extractMarkedValue(value, rule);
            }

            String[] parts = null;
            int length;
            if (text != null) {
                // An empty text is an empty list, not one empty item.
                parts = text.isEmpty() ? new String[0] : text.split(rule.getSeparator());
            }

            length = parts.length;

            // Empty parts between separators are kept as empty strings.
            for (int index = 0; index < length; ++index) {
                String item = parts[index];
                if (!item.equals("") && item.contains("\"")) {
                    item = item.replaceAll("\"", "");
                }

                item = item.trim();
                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return items;
    }

    /**
     * Each entry that contains a slash is cut from just after its first =" to its first slash. For
     * example, mac="AA:BB:CC:DD:EE:FF/1 gives AA:BB:CC:DD:EE:FF.
     */
    private static ArrayList extractMacAddresses(String value, FieldRule rule) {
        String[] entries = null;
        ArrayList items = new ArrayList();
        String text = "";
        if (ResponseUtil.isEmpty(rule.getStart()) || ResponseUtil.isEmpty(rule.getEnd())) {
            text = value.toString();
        } else {
            text = extractMarkedValue(value, rule);
        }

        if (text != null) {
            entries = text.split(rule.getSeparator());
        }

        int length = entries.length;

        for(int index = 0; index < length; ++index) {
            String entry = entries[index];
            // Without =" in the entry, indexOf gives -1, so the cut starts at index 1.
            if (!entry.equals("") && entry.contains("/")) {
                entry = entry.substring(entry.indexOf("=\"".replace(" ", "")) + 2, entry.indexOf("/".replace(" ", "")));
            }

            // The all-zero address is dropped. The test runs before trimming.
            if (!entry.equals("00:00:00:00:00:00")) {
                entry = entry.trim();
                items.add(entry);
            }
        }

        return items;
    }

    /**
     * Collects every value between start and end marker pairs, keeping the part after the last
     * single quote in each. For example, "x='a'b'c;x='d;" with start "x=" and end ";" gives "c"
     * and then "d".
     */
    private static ArrayList extractQuotedItems(Object value, FieldRule rule) {
        ArrayList items = new ArrayList();
        String text = value.toString();
        int end = -1;
        int begin = -1;

        // The loop runs until a start or end marker is not found. Each pass moves end forward, so
        // the search never goes back.
        while(begin <= end) {
            try {
                String start = rule.getStart();
                // the next start marker is searched from right after the previous end marker.
                end++;
                int startIndex = text.indexOf(start, end);
                if (startIndex != -1) {
                    begin = startIndex + rule.getStart().length();
                    end = text.indexOf(rule.getEnd(), begin + 1);
                    if (end != -1) {
                        String item = text.substring(begin, end);
                        // keeps only the part after the last single quote
                        int quoteIndex = item.lastIndexOf("'");
                        // A value without a single quote is kept whole.
                        if (quoteIndex >= 0) {
                            quoteIndex++;
                            item = item.substring(quoteIndex, item.length());
                        }

                        // An empty value is skipped without moving past its end marker. The next
                        // search then starts one character further on.
                        if (!item.equals("")) {
                            items.add(item);
                            // Together with the increment at the top of the loop, the next start
                            // search begins right after this end marker.
                            end = rule.getEnd().length() + end - 1;
                        }
                        continue;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                RouterManager.setChecked(true);
            }
            break;
        }

        return items;
    }

    /**
     * Like extractAllBetween, but the text after the first start marker is never captured. Each
     * later start marker opens an item that ends at the next end marker. For example,
     * "<td>H</td><td>A</td><td>B</td>" with "<td>" and "</td>" gives "A" and "B".
     */
    private static ArrayList extractDelimitedItems(String value, FieldRule rule) {
        ArrayList items = new ArrayList();
        String text = value.toString();
        boolean first = true;
        int position = -1;
        int begin = -1;

        // begin trails position, so the loop keeps going until a start or end marker is missing
        // and the break below runs.
        while(begin <= position) {
            try {
                String start = rule.getStart();
                position++;
                int startIndex = text.indexOf(start, position);
                if (startIndex != -1) {
                    position = startIndex + rule.getStart().length();
                    // the first start marker is skipped
                    if (first) {
                        first = false;
                        begin = position;
                        continue;
                    }

                    // As in the other marker searches, the end marker is sought from one character
                    // after the value begins, so each item is at least one character long.
                    int end = text.indexOf(rule.getEnd(), position + 1);
                    if (end != -1) {
                        items.add(text.substring(position, end));
                        int endLength = rule.getEnd().length();
                        begin = position;
                        // position is left one before the character after the end marker. The
                        // increment at the top of the loop then resumes the search exactly there.
                        position = end + endLength - 1;
                        continue;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                RouterManager.setChecked(true);
            }
            break;
        }

        return items;
    }

    /**
     * Joins the comma-separated columns from start to end inclusive, each followed by a comma. The
     * separator field holds the column numbers to leave out.
     */
    private static String extractColumns(String value, FieldRule rule) {
        String joined = "";
        String[] columns = value.toString().split(",");
        String excluded = rule.getSeparator();
        if (rule.getStart() != null && rule.getEnd() != null) {
            // start and end are read as column numbers. A column past the split array throws out
            // of this method, and parseValue catches it and returns null.
            for(int column = Integer.parseInt(rule.getStart()); column <= Integer.parseInt(rule.getEnd()); ++column) {
                // The exclusion is a substring test on the decimal column number. For example,
                // "a,b,c,d" with start 0, end 3 and separator "1" gives "a,c,d,", but a separator
                // "12" would also leave out columns 1 and 2.
                if (!excluded.contains("" + column)) {
                    joined = joined + columns[column] + ",";
                }
            }
        }

        return joined;
    }

    /**
     * Collects every value between start and end marker pairs in order. For example,
     * "<i>1</i><i>2</i>" gives "1" and "2".
     */
    private static ArrayList extractAllBetween(Object value, FieldRule rule) {
        ArrayList items = new ArrayList();
        String text = value.toString();
        int position = -1;
        int begin = -1;

        while(begin <= position) {
            try {
                String start = rule.getStart();
                position++;
                int startIndex = text.indexOf(start, position);
                if (startIndex != -1) {
                    begin = rule.getStart().length() + startIndex;
                    // The end marker is searched from one character past the value start, so a
                    // value is at least one character long.
                    int end = text.indexOf(rule.getEnd(), begin + 1);
                    if (end != -1) {
                        items.add(text.substring(begin, end));
                        // with the increment at the top of the loop, the search resumes right
                        // after the end marker.
                        position = end + rule.getEnd().length() - 1;
                        continue;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                RouterManager.setChecked(true);
            }
            break;
        }

        return items;
    }

    /**
     * when both markers are set the value is what extractMarkedValue finds between them.
     */
    private static String extractSubstring(String value, FieldRule rule) {
        String str = value;
        try {
            if (!"".equals(rule.getStart()) && !"".equals(rule.getEnd())) {
                return extractMarkedValue(value, rule);

            }
            // Here one marker is empty. Both markers are searched from the start of the text
            // independently. For example, an empty start with end "|" on "abc|d" gives "abc".
            int begin = str.indexOf(rule.getStart());
            int end = str.indexOf(rule.getEnd());
            if (begin != -1 && end != -1) {
                return str.substring(begin + rule.getStart().length(), end);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RouterManager.setChecked(true);
        }

        return "";
    }

    @Override
    public final HashMap collectValues(String code, String content, FieldRule rule) {
        try {
            String key = rule.getKey();
            ArrayList list = rule.getChildren();
            // The size is read before the null test, so a null child list throws and ends in the
            // catch.
            if(list.size() == 0 || list == null){
                // A key that is already cached is not parsed again, even when the content is
                // different.
                if (!this.cache.containsKey(rule.getKey())) {
                    ResultItem item = parseValue(content, rule);
                    if (item != null) {
                        // A devLink login type is stored and returns the cache at once. No mapping
                        // or setting is applied to it.
                        if(rule.getKey().equalsIgnoreCase("longin_type") && item.getText().equals("devLink")){
                            this.cache.put(key, item);
                            return this.cache;
                        }
                        // For MultipleAccess, only the one fixed message text is stored, with its
                        // text replaced by "10022". Any other value is discarded.
                        if(rule.getKey().equalsIgnoreCase("MultipleAccess")){
                            if(item.getText().equals("其他用户正在配置")){
                                item.setText("10022");
                                this.cache.put(key, item);
                            }
                        }else{
                            // Rules with a value mapping pass the item through RouterLoginManager
                            // before it is stored or saved.
                            if(rule.hasMapping()){
                                item = RouterLoginManager.applyValueMapping(code, item, rule);
                            }
                            // The NE type is stored only when non-blank. Setting it through
                            // RouterManager changes the type checks in extractMarkedValue for
                            // rules parsed later.
                            if(rule.getKey().equalsIgnoreCase("welcome_netype")){
                                if(item.getText() != null && !item.getText().trim().equalsIgnoreCase("")){
                                    this.cache.put(key, item);
                                    // With shouldSave, a value equal to the fixed failure text is
                                    // cached but not saved as a setting or as the NE type.
                                    if(rule.shouldSave() && !item.getText().equals("登录失败")){
                                        RouterManager.putSetting(rule.getKey(), item.getText());
                                        RouterManager.setNeType(item.getText());
                                    }
                                }
                            }else{
                                // Every other key is cached and, with shouldSave, written to
                                // RouterManager settings under its key.
                                this.cache.put(key, item);
                                if(rule.shouldSave()){
                                    RouterManager.putSetting(rule.getKey(), item.getText());
                                }
                            }
                        }
                    }
                }
            }else{
                String value1;
                // TENDA parents with parse type 18 pass the newline-joined content to their
                // children. All other parents pass the text between their own markers.
                if("TENDA".equals(RouterManager.getManufacturer()) && "18".equals(rule.getParseType())){
                    value1 = extractLines(content, rule);
                }else{
                    value1 = extractMarkedValue(content, rule);
                }
                int size = list.size();
                // Children are processed in list order, so a child that sets the NE type affects
                // its later siblings.
                for(int index = 0; index < size; index ++){
                    FieldRule child = (FieldRule) list.get(index);
                    collectValues(code, value1, child);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            RouterManager.setChecked(true);
        }

        return this.cache;
    }

    @Override
    public final boolean checkResult(String code, String content, Response response, ResultRule resultRule) {
        boolean passed = false;
        if (resultRule == null) {
            response.errorCode = 0;
            return true;
        } else {
            ArrayList markers = resultRule.getMarkers();
            if (markers == null) {
                response.errorCode = 0;
                return true;
            } else {
                int size = markers.size();
                if (size != 0) {
                    String value = null;
                    for (int i = 0; i < size; i++) {
                        // extractBetween returns "0" when a marker is not found, so an absent
                        // value reads as success.
                        value = extractBetween(content, (MarkerPair) markers.get(i));
                        if (!ResponseUtil.isEmpty(value)) {
                            String trimmed = value.trim();
                            // The trimmed value is replaced by what RouterLoginManager maps it to
                            // for this code and rule.
                            value = RouterLoginManager.mapResultValue(code, trimmed, resultRule);
                            // For code 1001, a mapped value containing "340G" is treated as "0".
                            if (code.equals("1001")) {
                                if (value != null && value.contains("340G")) {
                                    value = "0";
                                }
                            }
                        }
                        // A value that is not a number, including "" or null, leaves errorCode at
                        // 0.
                        int errorCode;
                        try {
                            errorCode = Integer.parseInt(value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            RouterManager.setChecked(true);
                            errorCode = 0;
                        }
                        response.errorCode = errorCode;
                        if ("10101".equals(value)) {
                            response.errorCode = 10101;
                            return passed;
                        }
                    }

                    // Only the last marker's value decides the result. A null value ends with
                    // false.
                    if (value != null) {
                        // Code 1001 passes with any value that is not null.
                        if (code.equals("1001")) {
                            return true;
                        }
                        // Otherwise only "" or "0" passes. For example, "3" sets errorCode 3 and
                        // returns false.
                        if (!value.equals("") && !value.equals("0")) {
                            return passed;
                        }
                        passed = true;
                    }
                    return passed;
                } else {
                    response.errorCode = 0;
                    return true;
                }
            }
        }
    }

    @Override
    public final HashMap getValues(String code, String content, FieldRule rule) {
        collectValues(code, content, rule);
        return this.cache;
    }
}
