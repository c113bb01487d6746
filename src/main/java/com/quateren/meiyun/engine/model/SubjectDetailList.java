/*
 * Bean with five string fields for one entry: an id, a second id field, a name, a picture and a
 * description. It is filled only through the setters and has no constructor logic.
 */
package com.quateren.meiyun.engine.model;

public class SubjectDetailList {
	private String subListId;
	/**
	 * Set and read only through its own accessor pair, like the other four fields.
	 */
	private String subListZT_Id;
	private String subListName;
	private String subListPic;
	private String subListDes;

	public String getSubListId() {
		return subListId;
	}

	public void setSubListId(String subListId) {
		this.subListId = subListId;
	}

	public String getSubListName() {
		return subListName;
	}

	public void setSubListName(String subListName) {
		this.subListName = subListName;
	}

	public String getSubListZT_Id() {
		return subListZT_Id;
	}

	public void setSubListZT_Id(String subListZT_Id) {
		this.subListZT_Id = subListZT_Id;
	}

	public String getSubListPic() {
		return subListPic;
	}

	public void setSubListPic(String subListPic) {
		this.subListPic = subListPic;
	}

	public String getSubListDes() {
		return subListDes;
	}

	public void setSubListDes(String subListDes) {
		this.subListDes = subListDes;
	}

	/**
	 * Prints the picture field under the label subListOic.
	 */
	@Override
	public String toString() {
		return "SubjectDetailList{" +
				"subListId='" + subListId + '\'' +
				", subListZT_Id='" + subListZT_Id + '\'' +
				", subListName='" + subListName + '\'' +
				", subListOic='" + subListPic + '\'' +
				", subListDes='" + subListDes + '\'' +
				'}';
	}
}
