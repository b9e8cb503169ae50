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
	int group_number = 1;
	String groupname="Group";
	Cursor agentCursor;
	Boolean exit = false; 
	
	Context context;
	
	public MakeGroups(Context context) {
		this.context = context;
	}
	
	public void createGroups( ){
				
		dhelper = new DatabaseHelper(context);

		sql = "Select ID,AGENTNAME from FDO_AGENT order by AGENTNAME";
		agentCursor = dhelper.ShowSqlData(context, sql);
		// The body runs before any end-of-cursor check, so the first group is created from the
		// first row. With no agents there is no first row, and no group is made.
		if (agentCursor.moveToFirst())
		do{
			String newGroupnameString = groupname + group_number;

			String group_details = "Insert into Groupdetails (GroupName) values ('"+newGroupnameString+"');";

			dhelper.savesql(context, group_details);

			// put up to 20 agents into the current group
			for (int i = 0; i<20; i++) {

				int contact_id = Integer.parseInt(agentCursor.getString(agentCursor.getColumnIndex("ID")));
				// The group id is looked up by name, so each GroupName must match only one
				// Groupdetails row.
				String contactGroup = "Insert into ContactGroup (GroupId,ContactId) values ((select GroupId from Groupdetails where GroupName='"+newGroupnameString+"'),'"+contact_id+"');";

				dhelper.savesql(context, contactGroup);
				agentCursor.moveToNext();

				if(agentCursor.isAfterLast()){
					exit = true;
					// Forcing i to 20 ends the inner loop on the last agent.
					i=20;
				}
			}


			group_number++;
		}while(!exit);
		
		dhelper.close();	
	}	
}
