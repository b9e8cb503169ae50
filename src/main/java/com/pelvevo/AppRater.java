/*
 * Decides on each app start whether to ask the user to rate the app, keeping a launch count, the
 * first-launch time and an opt-out flag in the private "apprater" preferences. app_launched bumps
 * the count and stamps the first launch if it is unset. Once both thresholds are met, it hands its
 * editor to showRateDialog, whose buttons either restart the wait or set the opt-out flag. The two
 * static fields mirror the stored values for the current process.
 */
package com.pelvevo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private final static String APP_TITLE = "Agent Companion";
    private final static String APP_PNAME = "com.pelvevo";

    /**
     * Seven days in milliseconds is 7 × 86,400,000 = 604,800,000, which still fits in an int, so
     * the product in the time check does not overflow.
     */
    private final static int DAYS_UNTIL_PROMPT = 7;
    private final static int LAUNCHES_UNTIL_PROMPT = 1;

	static long date_firstLaunch;

	static long launch_count;


    public static void app_launched(Context mContext) {
    	

        SharedPreferences prefs = mContext.getSharedPreferences("apprater",Context.MODE_PRIVATE);

        // Once the opt-out flag is stored, launches are no longer counted and the dialog never
        // appears again.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		
        // Zero means no first launch is stored, either on a fresh install or after "Later" reset
        // it, so the wait starts again from now.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // The dialog shows without blocking, so this commit saves the new count before any button
        // is pressed; the button handlers commit again later through the same editor.
        editor.commit();
    }



    public static void showRateDialog( final Context mContext, final SharedPreferences.Editor editor ) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon( R.drawable.launcher);
        builder.setTitle("Rate " + APP_TITLE);
        builder.setMessage("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
       
        builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Resetting both values makes the next launch stamp a new first-launch time, so
                // the prompt comes back only after another seven days.
                launch_count = 0;
                editor.putLong("launch_count",launch_count);
                date_firstLaunch = 0;
                editor.putLong("date_firstlaunch",date_firstLaunch);
                editor.commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
        });
        
        builder.setNeutralButton("No, Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        }); 
        
        builder.show();
    }
}
