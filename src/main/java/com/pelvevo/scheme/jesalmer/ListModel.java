/*
 * Plain holder for one customer policy row: seven string fields, each with a setter and a getter.
 * There is no validation, so a field that was never set reads back as null.
 */
package com.pelvevo.scheme.jesalmer;

public class ListModel {

	private String cust_name;
	private String policy_no;
	private String inverd_no;
	private String od_prem;
	private String comp_name;
	private String ins_type;
	private String pay_date;
	
	/**
	 * Each setter stores the reference exactly as given. Nothing trims or checks the value.
	 */
	public void setCustName(String cust_name) {
		this.cust_name = cust_name;
		}
		public void setPolicyNo(String policy_no) {
		this.policy_no = policy_no;
		}
		public void setInverdNo(String inverd_no) {
		this.inverd_no = inverd_no;
		}
		public void setOdPrem(String od_prem) {
		this.od_prem = od_prem;
		}
		public void setCompName(String comp_name) {
		this.comp_name = comp_name;
		}
		public void setInsType(String ins_type) {
		this.ins_type = ins_type;
		}
		public void setPayDate(String pay_date) {
		this.pay_date = pay_date;
		} 
		public String getCustName() {
			return cust_name;
			}
			public String getPolicyNo() {
			return policy_no;
			}
			public String getInverdNo() {
			return inverd_no;
			}
			public String getOdPrem() {
			return od_prem;
			}
			public String getCompName() {
			return comp_name;
			}
			public String getInsType() {
			return ins_type;
			}
			public String getPayDate() {
			return pay_date;
			}
	
	
}
