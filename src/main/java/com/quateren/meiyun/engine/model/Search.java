/*
 * Holds a list of hot-item strings and a list of LabelItem objects. Each setter stores the list
 * reference it is given.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

public class Search {
	private List<String> hotItemList;
	private List<LabelItem> labelItemList;
	public List<String> getHotItemList() {
		return hotItemList;
	}

	public void setHotItemList(List<String> hotItemList) {
		this.hotItemList = hotItemList;
	}

	public List<LabelItem> getLabelItemList() {
		return labelItemList;
	}
	
	public void setLabelItemList(List<LabelItem> list) {
		labelItemList = list;
	}

	/**
	 * Prints labelItemList before hotItemList.
	 */
	@Override
	public String toString() {
		return "Search{" +
				"labelItemList=" + labelItemList +
				",hotItemList=" + hotItemList +
				'}';
	}
}
