package com.evletra.intelligentmatch.matcher;

// 业务规则校验
// 功能：1、使用规则校验某项功能；
//      2、如果有多个检测规则不同的平台系统，可对应实现此接口或者继承之
public interface RuleMatcher {
    // 使用某个业务规则去校验某项功能是否通过
    // 参数：page-模板文件内容，marker-模板标识
    // 返回：true-合格,false-不合格
    boolean matches(String page, char marker);
}
