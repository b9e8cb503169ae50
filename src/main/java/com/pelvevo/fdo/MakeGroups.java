package com.pelvevo.fdo;

import android.content.Context;
import android.database.Cursor;

import com.pelvevo.model.DatabaseHelper;

/**
 * Puts every FDO_AGENT row, in AGENTNAME order, into groups of at most 20 named Group1, Group2 and
 * so on. For example, 45 agents give groups of 20, 20 and 5, and 40 agents give exactly two
 * groups.
 */
public class MakeGroups {
	
	DatabaseHelper dhelper;
	String sql;
	int general_group_count = 1;
	String groupname="Group";
	Cursor policyDetailData;
	Boolean exit = false; 
	
	Context context;
	
	public MakeGroups(Context context) {
		this.context = context;
	}
	
	public void createGroups( ){
				
		dhelper = new DatabaseHelper(context);

		sql = "Select ID,AGENTNAME from FDO_AGENT order by AGENTNAME";
		policyDetailData = dhelper.ShowSqlData(context, sql);
		// The body runs before any end-of-cursor check, so the first group is created from the
		// first row. With no agents there is no first row, and no group is made.
		if (policyDetailData.moveToFirst())
		do{
			String newGroupnameString = groupname + general_group_count;

			String group_details = "Insert into Groupdetails (GroupName) values ('"+newGroupnameString+"');";

			dhelper.savesql(context, group_details);

			// put up to 20 agents into the current group
			for (int i = 0; i<20; i++) {

				int contact_id = Integer.parseInt(policyDetailData.getString(policyDetailData.getColumnIndex("ID")));
				// The group id is looked up by name, so each GroupName must match only one
				// Groupdetails row.
				String contactGroup = "Insert into ContactGroup (GroupId,ContactId) values ((select GroupId from Groupdetails where GroupName='"+newGroupnameString+"'),'"+contact_id+"');";

				dhelper.savesql(context, contactGroup);
				policyDetailData.moveToNext();

				if(policyDetailData.isAfterLast()){
					exit = true;
					// Forcing i to 20 ends the inner loop on the last agent.
					i=20;
				}
			}


			general_group_count++;
		}while(!exit);
		
		dhelper.close();	
	}	
}
