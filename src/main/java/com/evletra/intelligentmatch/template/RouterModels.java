/*
 * Groups router model names into families and filters a list of templates down to those whose
 * module belongs to the same family as a given model. filterByModel finds the first family list
 * that contains the model and delegates to filterByModules, which keeps the matching
 * TemplateResponseEntity items without duplicates. Each array is paired with a List view used for
 * the contains checks.
 */
package com.evletra.intelligentmatch.template;

import com.evletra.intelligentmatch.entity.TemplateResponseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RouterModels {
    public final static String[] wr740Models = {"WR740N", "WR741N", "WR742N", "WR743N", "WR745N", "WR746N"};
    /**
     * Arrays.asList gives a fixed-size view backed by the array. The array and the list therefore
     * always hold the same names, and add or remove on the list throws.
     */
    public final static List wr740ModelList = Arrays.asList(wr740Models);
    public final static String[] wr840Models = {"WR840N", "WR841N", "WR842N", "WR845N", "WR846N", "WR847N"};
    public final static List wr840ModelList = Arrays.asList(wr840Models);
    public final static String[] wr880Models = {"WR880N", "WR881N", "WR882N", "WR885N"};
    public final static List wr880ModelList = Arrays.asList(wr880Models);
    public final static String[] wr340gModels = {"WR340G", "WR340G+", "WR541G", "WR541G+", "MW54R", "FW54R"};
    public final static List wr340gModelList = Arrays.asList(wr340gModels);
    public final static String[] mw150rModels = {"MW150R", "MW155R", "MW153R", "FW150R", "FW100R"};
    public final static List mw150rModelList = Arrays.asList(mw150rModels);
    public final static String[] mw300rModels = {"MW300R", "FW300R", "MW305R", "MW310R", "MW316R", "MW313R", "FW306R", "FWR310"};
    public final static List mw300rModelList = Arrays.asList(mw300rModels);
    public final static String[] wdr3300Models = {"WR2041N", "WR2041+", "WDR3300", "WDR3310", "WDR3320", "WDR4310", "WDR4320", "WDR4900", "WA5210G", "WDR5300", "WDR6300", "WA7210N", "WDR7500", "WA7510N"};
    public final static List wdr3300ModelList = Arrays.asList(wdr3300Models);
    public final static String[] wr700nModels = {"WR700N", "WA701N", "WR702N", "WR703N", "WR704N", "WR706N", "WR708N", "WR710N", "WR720N", "WR800N", "WR810N"};
    public final static List wr700nModelList = Arrays.asList(wr700nModels);
    public final static String[] nwModels = {"NW604", "NW614", "NW705P", "NW710", "NW714", "NW717", "NW737", "NW938"};
    public final static List nwModelList = Arrays.asList(nwModels);
    public final static String[] fir150mModels = {"FIR150M", "FIR152M", "FIR302M", "FIR151M"};
    public final static List fir150mModelList = Arrays.asList(fir150mModels);
    public final static String[] fir300bModels = {"FIR300B", "FIR302B", "FIR303B"};
    public final static List fir300bModelList = Arrays.asList(fir300bModels);

    /**
     * Families are tried in the order written, and the first match wins. Example: 'WR841N' matches
     * the second family, so templates whose module is any of its six names are returned, not only
     * 'WR841N' ones. Returns null when the model is in no family or no template matches. Matching
     * is exact and case-sensitive.
     */
    public static List filterByModel(List itemArr, String model) {
        List filterArr = null;
        if (wr740ModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wr740ModelList);
        } else if (wr840ModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wr840ModelList);
        } else if (wr880ModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wr880ModelList);
        } else if (wr340gModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wr340gModelList);
        } else if (mw150rModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, mw150rModelList);
        } else if (mw300rModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, mw300rModelList);
        } else if (wdr3300ModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wdr3300ModelList);
        } else if (wr700nModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, wr700nModelList);
        } else if (nwModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, nwModelList);
        } else if (fir150mModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, fir150mModelList);

        } else if (fir300bModelList.contains(model)) {
            filterArr = RouterModels.filterByModules(itemArr, fir300bModelList);
        }
        return filterArr;
    }


    /**
     * 获得型号属于指定型号列表的模板
     *
     * @param itemsArr 所有模板
     * @param modelArr 型号列表
     */
    private static List filterByModules(List itemsArr, List modelArr) {

        // An empty or null family yields null without looking at the items.
        if (modelArr != null && modelArr.size() > 0) {
            List resultArr = new ArrayList();
            for (Object item : itemsArr) {
                // Every item must be a TemplateResponseEntity, or the cast throws
                // ClassCastException. itemsArr must also be non-null.
                TemplateResponseEntity entity = (TemplateResponseEntity) item;
                // The contains check on resultArr uses equals, so an entity already kept is not
                // added twice. Each check scans the result list.
                if (modelArr.contains(entity.getModule()) && !resultArr.contains(entity)) {
                    resultArr.add(entity);
                }
            }
            // An empty result becomes null, so callers see null rather than an empty list.
            if (resultArr.size() > 0) {
                return resultArr;
            }
        }
        return null;
    }

}
