/*
 * Holds a single template URL string with accessors; toString prints it quoted, showing null when
 * it is unset.
 */
package com.evletra.intelligentmatch.entity;

public class TemplateResponseUrlEntity {
	private String tempURL;

	public String getTempURL() {
		return tempURL;
	}

	public void setTempURL(String tempURL) {
		this.tempURL = tempURL;
	}

	@Override
	public String toString() {
		return "TemplateResponseUrlEntity{" +
				"tempURL='" + tempURL + '\'' +
				'}';
	}
}
