/*
 * Holds one claim's details as plain strings, with every field null until its setter runs. Amounts
 * and dates are kept as unparsed text, so any caller that compares, sums or sorts them must
 * convert them first.
 */
package com.pelvevo.model;

public class Claim_noti_list_Details {
	
	
	
	
	
	/**
	 * Most field names follow the lower-case column names of the ClaimData table created in
	 * DatabaseHelper. ClaimData's key column is called ID rather than claim_id.
	 */
	String _claim_id = null;
	String _agent_code = null;
	String _policy_no = null;
	String _claim_no = null;
	
	String _client_name = null;
	/**
	 * The outstanding, paid-loss and claim amounts are text, so "900" sorts after "1000" unless
	 * the values are parsed as numbers.
	 */
	String _outstndg = null;
	String _paid_loss = null;
	String _cliamamount = null;
	String _dt_occur = null;
	String _claim_year = null;
	String _claim_desc = null;
	String _company = null;
	
	
	public String getClaimId() {
		return _claim_id;
	}
	public void setClaimId(String claim_id) {
		_claim_id = claim_id;
	}
	
	public String getAgentCode() {
		return _agent_code;
	}
	public void setAgentCode(String agent_code) {
		_agent_code = agent_code;
	}
	
	public String getPolicyNo() {
		return _policy_no;
	}
	public void setPolicyNo(String policy_no) {
		_policy_no = policy_no;
	}
	
	public String getClaimNo() {
		return _claim_no;
	}
	public void setClaimNo(String claim_no) {
		_claim_no = claim_no;
	}
	
	public String getOutStandingAmt() {
		return _outstndg;
	}
	public void setOutStandingAmt(String outstndg) {
		_outstndg = outstndg;
	}
	
	public String getPaidLoss() {
		return _paid_loss;
	}
	public void setPaidLoss(String paid_loss) {
		_paid_loss = paid_loss;
	}
	
	
	public String getClientName() {
		return _client_name;
	}
	public void setClientName(String client_name) {
		_client_name = client_name;
	}
	
	
	public String getDateOccur() {
		return _dt_occur;
	}
	public void setDateOccur(String dt_occur) {
		_dt_occur = dt_occur;
	}
	

	public String getClaimAmt() {
		return _cliamamount;
	}
	/**
	 * Writes the _cliamamount field, which getClaimAmt reads back.
	 */
	public void setClaimAmt(String claim_amt) {
		_cliamamount = claim_amt;
	}
	

	public String getClaimYear() {
		return _claim_year;
	}
	public void setClaimYear(String claim_year) {
		_claim_year = claim_year;
	}
	

	public String getClaimDesc() {
		return _claim_desc;
	}
	public void setClaimDesc(String claim_desc) {
		_claim_desc = claim_desc;
	}
	

	public String getCompany() {
		return _company;
	}
	public void setCompany(String company) {
		_company = company;
	}
	
}
