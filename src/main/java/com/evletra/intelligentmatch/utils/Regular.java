/*
 * Sorts router model names into eleven fixed groups and picks out the templates that share a group
 * with a given model. getAppropriateRegular finds the group holding the model, checking R1 through
 * R11 in order. filterMapTable then keeps each template whose module is in that group, dropping
 * entries equal to one already kept. A null result means either that the model is in no group or
 * that no template matched.
 */
package com.evletra.intelligentmatch.utils;

import com.evletra.intelligentmatch.entity.TemplateResponseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 匹配的规则列表
 * 
 */
public class Regular {

	public static final String[] r1Array = { "WR740N", "WR741N", "WR742N",
			"WR743N", "WR745N", "WR746N" };
	public static final String[] r2Array = { "WR840N", "WR841N", "WR842N",
			"WR845N", "WR846N", "WR847N" };
	public static final String[] r3Array = { "WR880N", "WR881N", "WR882N",
			"WR885N" };
	public static final String[] r4Array = { "WR340G", "WR340G+", "WR541G",
			"WR541G+", "MW54R", "FW54R" };
	public static final String[] r5Array = { "MW150R", "MW155R", "MW153R",
			"FW150R", "FW100R" };
	public static final String[] r6Array = { "MW300R", "FW300R", "MW305R",
			"MW310R", "MW316R", "MW313R", "FW306R", "FWR310" };
	public static final String[] r7Array = { "WR2041N", "WR2041+", "WDR3300",
			"WDR3310", "WDR3320", "WDR4310", "WDR4320", "WDR4900", "WA5210G",
			"WDR5300", "WDR6300", "WA7210N", "WDR7500", "WA7510N" };
	public static final String[] r8Array = { "WR700N", "WA701N", "WR702N",
			"WR703N", "WR704N", "WR706N", "WR708N", "WR710N", "WR720N",
			"WR800N", "WR810N" };
	public static final String[] r9Array = { "NW604", "NW614", "NW705P",
			"NW710", "NW714", "NW717", "NW737", "NW938" };
	public static final String[] r10Array = { "FIR150M", "FIR152M", "FIR302M",
			"FIR151M" };
	public static final String[] r11Array = { "FIR300B", "FIR302B", "FIR303B" };

	/**
	 * Arrays.asList returns fixed-size lists backed by the public arrays. Writing to an rNArray
	 * element changes the matching R list, and add or remove on these lists throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> R1 = Arrays.asList(r1Array);
	public static final List<String> R2 = Arrays.asList(r2Array);
	public static final List<String> R3 = Arrays.asList(r3Array);
	public static final List<String> R4 = Arrays.asList(r4Array);
	public static final List<String> R5 = Arrays.asList(r5Array);
	public static final List<String> R6 = Arrays.asList(r6Array);
	public static final List<String> R7 = Arrays.asList(r7Array);
	public static final List<String> R8 = Arrays.asList(r8Array);
	public static final List<String> R9 = Arrays.asList(r9Array);
	public static final List<String> R10 = Arrays.asList(r10Array);
	public static final List<String> R11 = Arrays.asList(r11Array);

	public static List<TemplateResponseEntity> getAppropriateRegular(
			List<TemplateResponseEntity> templateResponseEntityList,
			String module) {
		// The first group listing module wins. A null or unknown module matches no group, so the
		// method returns null.
		if (R1.contains(module)) {
			return filterMapTable(templateResponseEntityList, R1);
		} else if (R2.contains(module)) {
			return filterMapTable(templateResponseEntityList, R2);
		} else if (R3.contains(module)) {
			return filterMapTable(templateResponseEntityList, R3);
		} else if (R4.contains(module)) {
			return filterMapTable(templateResponseEntityList, R4);
		} else if (R5.contains(module)) {
			return filterMapTable(templateResponseEntityList, R5);
		} else if (R6.contains(module)) {
			return filterMapTable(templateResponseEntityList, R6);
		} else if (R7.contains(module)) {
			return filterMapTable(templateResponseEntityList, R7);
		} else if (R8.contains(module)) {
			return filterMapTable(templateResponseEntityList, R8);
		} else if (R9.contains(module)) {
			return filterMapTable(templateResponseEntityList, R9);
		} else if (R10.contains(module)) {
			return filterMapTable(templateResponseEntityList, R10);
		} else if (R11.contains(module)) {
			return filterMapTable(templateResponseEntityList, R11);
		}
		return null;
	}

	/**
	 * 从总的模板表模块型号中选择符合规则的模板匹配表
	 * 
	 * @param templateResponseEntityList
	 *            总的模板表模块型号
	 * @param regular
	 *            匹配选择规则列表
	 * @return 返回符合给定的规则模板表，如果不能满足规则，就返回null
	 */
	private static List<TemplateResponseEntity> filterMapTable(
			List<TemplateResponseEntity> templateResponseEntityList,
			List<String> regular) {
		if (regular == null || regular.size() < 1) {
			return null;
		}

		List<TemplateResponseEntity> appropriateList = new ArrayList<TemplateResponseEntity>();
		String module;
		// Example: with module X in the chosen group and entries A(X), B(a model outside it),
		// A(X), the result is [A]. Equality relies on TemplateResponseEntity.equals.
		for (TemplateResponseEntity entity : templateResponseEntityList) {
			module = entity.getModule();
			if (regular.contains(module)) {
				if (!appropriateList.contains(entity)) {
					appropriateList.add(entity);
				}
			}
		}
		// An empty result becomes null, so callers check only for null and never for an empty
		// list.
		if (appropriateList.size() <= 0)
			appropriateList = null;
		return appropriateList;
	}
}
