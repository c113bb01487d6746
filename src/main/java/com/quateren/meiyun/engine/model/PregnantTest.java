/*
 * Plain holder for four string fields with getters and setters, filled through the setters. It has
 * no constructor logic and no validation.
 */
package com.quateren.meiyun.engine.model;

public class PregnantTest {
	private String preId;
	private String preName;
	private String prePic;
	private String preUrl;

	public String getPreId() {
		return preId;
	}

	public void setPreId(String preId) {
		this.preId = preId;
	}

	public String getPreName() {
		return preName;
	}

	public void setPreName(String preName) {
		this.preName = preName;
	}

	public String getPrePic() {
		return prePic;
	}

	public void setPrePic(String prePic) {
		this.prePic = prePic;
	}

	public String getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	/**
	 * Quotes each field, so a null field prints as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "PregnantTest{" +
				"preId='" + preId + '\'' +
				", preName='" + preName + '\'' +
				", prePic='" + prePic + '\'' +
				", preUrl='" + preUrl + '\'' +
				'}';
	}
}
