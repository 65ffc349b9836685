/*
 * Wrapper holding a list of TemplateResponseEntity records under the field response; toString
 * delegates to the list's own toString, so each record prints in order.
 */
package com.evletra.intelligentmatch.entity;

import java.util.List;

public class TemplateResponseListEntity {
	private List<TemplateResponseEntity> response;

	public List<TemplateResponseEntity> getResponse() {
		return response;
	}

	public void setResponse(List<TemplateResponseEntity> response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "TemplateResponseListEntity{" +
				"response=" + response +
				'}';
	}
}
