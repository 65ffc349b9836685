/*
 * Jackson type token that lets parseTemplateList read JSON into a TemplateResponseListEntity.
 */
package com.evletra.intelligentmatch.template;

import com.evletra.intelligentmatch.entity.TemplateResponseListEntity;

import org.codehaus.jackson.type.TypeReference;

final class TemplateListType extends
        TypeReference<TemplateResponseListEntity> {
}
