/*
 * Holds one template's content and marker and hands both to a RuleMatcher. The three match methods
 * have identical bodies, so which page function gets checked depends entirely on the RuleMatcher
 * passed in.
 */
package com.evletra.intelligentmatch.matcher;

/**
 * 功能：通用功能检测类，依据业务规则,对不同的页面功能进行合格校验。
 */
public final class PageChecker {
    private String page; // 模板文件内容
    private char marker; // 模板标识

    // 构造
    public PageChecker(String page, char marker) {
        this.page = page;
        this.marker = marker;
    }

    // 使用业务规则校验类对象去检测第一个页面功能
    // 返回：true-合格,false-不合格
    public final boolean matchFirst(RuleMatcher ruleMatcher) {
        return ruleMatcher.matches(page, marker);
    }

    // 使用业务规则校验类对象去检测第二个页面功能
    // 返回：true-合格,false-不合格
    public final boolean matchSecond(RuleMatcher ruleMatcher) {
        return ruleMatcher.matches(page, marker);
    }

    // 使用业务规则校验类对象去检测第三个页面功能
    // 返回：true-合格,false-不合格
    public final boolean matchThird(RuleMatcher ruleMatcher) {
        return ruleMatcher.matches(page, marker);
    }
}
