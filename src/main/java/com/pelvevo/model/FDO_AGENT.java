/*
 * Holds one agent linked to an FDO code. The fields follow the columns of the FDO_AGENT table in
 * DatabaseHelper. ID defaults to 0 and the other fields to null until set. AGENTPHOTO is stored as
 * text rather than image data.
 */
package com.pelvevo.model;

public class FDO_AGENT {
	int ID;
	String FDOCODE,AGENTCODE,AGENTNAME,AGENTMOBILE,AGENTEMAIL,AGENTPHOTO;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getFDOCODE() {
		return FDOCODE;
	}
	public void setFDOCODE(String fDOCODE) {
		FDOCODE = fDOCODE;
	}
	public String getAGENTCODE() {
		return AGENTCODE;
	}
	public void setAGENTCODE(String aGENTCODE) {
		AGENTCODE = aGENTCODE;
	}
	public String getAGENTNAME() {
		return AGENTNAME;
	}
	public void setAGENTNAME(String aGENTNAME) {
		AGENTNAME = aGENTNAME;
	}
	public String getAGENTMOBILE() {
		return AGENTMOBILE;
	}
	public void setAGENTMOBILE(String aGENTMOBILE) {
		AGENTMOBILE = aGENTMOBILE;
	}
	public String getAGENTEMAIL() {
		return AGENTEMAIL;
	}
	public void setAGENTEMAIL(String aGENTEMAIL) {
		AGENTEMAIL = aGENTEMAIL;
	}
	public String getAGENTPHOTO() {
		return AGENTPHOTO;
	}
	public void setAGENTPHOTO(String aGENTPHOTO) {
		AGENTPHOTO = aGENTPHOTO;
	}
	
}
