/*
 * Holds one SMS template as filled by DatabaseHelper.getTemplateList. temp_Id is the TemplateId
 * that update_TemplateById and delete_TemplateById use to find the row.
 */
package com.pelvevo.model;

public class TemplateData {
	
	private int temp_Id;
	private String temp_Title,temp_Desc,UserType;
	public int getTemp_Id() {
		return temp_Id;
	}
	public void setTemp_Id(int temp_Id) {
		this.temp_Id = temp_Id;
	}
	public String getTemp_Title() {
		return temp_Title;
	}
	public void setTemp_Title(String temp_Title) {
		this.temp_Title = temp_Title;
	}
	public String getTemp_Desc() {
		return temp_Desc;
	}
	public void setTemp_Desc(String temp_Desc) {
		this.temp_Desc = temp_Desc;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}

}
