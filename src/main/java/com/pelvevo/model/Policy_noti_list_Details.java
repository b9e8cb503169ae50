/*
 * Holds one notification row with fields named after the POLICYDATA table's columns, leaving out
 * STATUS. POLICYID is a string here even though the table's key is an integer.
 */
package com.pelvevo.model;

public class Policy_noti_list_Details {
	
	String POLICYID = null;
	String USER_CODE = null;
	String MESSAGE = null;
	String USER_TYPE = null;
	
	
	
	public String getPOLICYID() {
		return POLICYID;
	}
	public void setPOLICYID(String pOLICYID) {
		POLICYID = pOLICYID;
	}
	public String getUSER_CODE() {
		return USER_CODE;
	}
	public void setUSER_CODE(String uSER_CODE) {
		USER_CODE = uSER_CODE;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	public String getUSER_TYPE() {
		return USER_TYPE;
	}
	public void setUSER_TYPE(String uSER_TYPE) {
		USER_TYPE = uSER_TYPE;
	}

}
