/*
 * Public holder pairing a template count with a raw, untyped list of templates.
 */
package com.evletra.intelligentmatch.entity;

import java.util.List;

/**
* @Description: 模板文件实体
 */
public class TemplateEntity {
    public int templateCount;
    public List templates;
}
