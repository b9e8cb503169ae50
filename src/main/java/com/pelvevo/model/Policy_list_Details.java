/*
 * Holds one policy row for a list, with every value kept as a string. The field names follow
 * PolicyDetails columns. AMOUNT is Numeric in that table but is text here, and ExpDate is
 * unparsed, so sorting by date or amount needs conversion first.
 */
package com.pelvevo.model;

public class Policy_list_Details {
	String Id=null;
	String NAME=null,code=null,POLICYTYPE = null,PolicyNo = null,ExpDate = null,
			   AMOUNT = null,ISPAID = null,ISCLAIM = null;
	
	
	
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPOLICYTYPE() {
		return POLICYTYPE;
	}
	public void setPOLICYTYPE(String pOLICYTYPE) {
		POLICYTYPE = pOLICYTYPE;
	}
	public String getPolicyNo() {
		return PolicyNo;
	}
	public void setPolicyNo(String policyNo) {
		PolicyNo = policyNo;
	}
	public String getExpDate() {
		return ExpDate;
	}
	public void setExpDate(String expDate) {
		ExpDate = expDate;
	}
	public String getAMOUNT() {
		return AMOUNT;
	}
	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}
	public String getISPAID() {
		return ISPAID;
	}
	public void setISPAID(String iSPAID) {
		ISPAID = iSPAID;
	}
		
	 
	

	
	
}
