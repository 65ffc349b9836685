package com.evletra.intelligentmatch.entity;

import java.util.List;

public class TemplateResponseListEntity {
	/**
	 * Raw List with no fixed element type, so callers must cast each element.
	 */
	private List response;

	public List getResponse() {
		return response;
	}

	public void setResponse(List response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "TemplateResponseListEntity{" +
				"response=" + response +
				'}';
	}
}
