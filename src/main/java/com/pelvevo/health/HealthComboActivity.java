/*
 * Collects the inputs for a health insurance premium quote, checks them on submit and posts them
 * as JSON to a service URL taken from a string resource, then shows the premiums that come back.
 * The checkbox and spinner listeners copy widget state into string fields, and the submit handler
 * copies the age fields into more string fields. Together these fields form the state that
 * GetFinalPremium reads on its background thread to build the request. That task writes the parsed
 * reply into further fields, which its onPostExecute then shows, so a quote only appears after
 * submit has passed every check and started the task.
 */
package com.pelvevo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.calc.Calculator;
import com.pelvevo.privatecar.JsonServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthComboActivity extends Activity {

    RadioGroup radioGroup;
    private RadioButton radioHvPolButton;
    /**
     * Set on submit to the checked radio button's text; the request's maintype is read from
     * radioHvPolButton itself, not from this field.
     */
    String str_have_pol = "I have a Policy";
    /**
     * Index 0 is a prompt label that submit rejects; the family-size listener maps the position it
     * gets back to a label by indexing this same array, which also feeds the adapter.
     */
    String[] fam_size_array = {"Select Family Size","2 Adult -2 Child", "2 Adult -1 Child", "2 Adult -0 Child", "1 Adult -3 Child", "1 Adult -2 Child", "1 Adult -1 Child", "1 Adult -0 Child"};
    /**
     * The chosen label itself, such as "3 Lacs", is what is sent as suminsured; "Select SI" is
     * refused on submit.
     */
    String[] sum_ins_array = {"Select SI", "1 Lac", "2 Lacs", "3 Lacs", "4 Lacs", "5 Lacs"};
    /**
     * "Individual" is compared literally in the listeners, the checks and the visibility rule for
     * the age section, so renaming it changes all of them.
     */
    String[] policy_type = {"Select policy Type", "Individual", "Floater"};


    /**
     * Starting values for the three spinner labels; each is replaced by the label of whatever
     * position the matching spinner reports.
     */
    String str_family_size = "1 Adult -0 Child", str_sum_insured = "1 Lac", str_policy_type = "Individual";
    /**
     * Option flags are kept as the strings "true" and "false" and sent as JSON strings, not as
     * booleans.
     */
    String str_super_top = "false", str_supra_top = "false", str_rm_rent = "false", str_crit_ill = "false";



    Spinner amount_spinner, fam_size_spinner, pol_type_spinner;
    CheckBox ch_super_top, ch_supra_top, rm_ren_policy, ch_cric_ill;
    TextView tv_main_prem, tv_super_top, tv_supra_top, tv_final_prem, tv_submit, tv_bif1, tv_bif2, tv_bif3, tv_bif4, tv_bif5;
    EditText ed_adult1, ed_adult2, ed_child1, ed_child2, ed_child3;
    /**
     * Null until the first submit copies the age fields into them; the background task reads these
     * copies, except for adult1, which it reads from its field again.
     */
    String str_adult1 = null, str_adult2 = null, str_child1 = null, str_child2 = null, str_child3 = null;
    /**
     * Written by the background task from the reply and read by onPostExecute; url is set from a
     * string resource on every run.
     */
    String url, str_main_prem, str_supra_top_val, str_super_top_val, str_supra_top_val_bifer, str_final_prem;
    ProgressDialog pDialog;
    LinearLayout ll_family_ac, ll_data;
    RelativeLayout rl_submit;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_combo);

        // Every lookup relies on setContentView having inflated the layout first, or findViewById
        // returns null.
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        amount_spinner = (Spinner) findViewById(R.id.amount_spinner);
        fam_size_spinner = (Spinner) findViewById(R.id.fam_size_spinner);
        pol_type_spinner = (Spinner) findViewById(R.id.pol_type_spinner);

        ch_super_top = (CheckBox) findViewById(R.id.ch_super_top);
        ch_supra_top = (CheckBox) findViewById(R.id.ch_supra_top);
        rm_ren_policy = (CheckBox) findViewById(R.id.rm_ren_policy);
        ch_cric_ill = (CheckBox) findViewById(R.id.ch_cric_ill);

        tv_main_prem = (TextView) findViewById(R.id.tv_main_prem);
        tv_super_top = (TextView) findViewById(R.id.tv_super_top);
        tv_supra_top = (TextView) findViewById(R.id.tv_supra_top);
        tv_final_prem = (TextView) findViewById(R.id.tv_final_prem);

        ed_adult1 = (EditText) findViewById(R.id.ed_adult1);
        ed_adult2 = (EditText) findViewById(R.id.ed_adult2);
        ed_child1 = (EditText) findViewById(R.id.ed_child1);
        ed_child2 = (EditText) findViewById(R.id.ed_child2);
        ed_child3 = (EditText) findViewById(R.id.ed_child3);

        ll_family_ac = (LinearLayout) findViewById(R.id.ll_family_ac);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_bif1 = (TextView) findViewById(R.id.bif_1);
        tv_bif2 = (TextView) findViewById(R.id.bif_2);
        tv_bif3 = (TextView) findViewById(R.id.bif_3);
        tv_bif4 = (TextView) findViewById(R.id.bif_4);

        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);

        // Keeps str_super_top in step for logging; the background task takes the flag from the
        // checkbox again before sending.
        ch_super_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    str_super_top = "true";
                    Log.e("str_super_top>>", str_super_top);
                } else {
                    str_super_top = "false";
                    Log.e("str_super_top>>", str_super_top);
                }
            }
        });

        ch_supra_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Family ages are shown for individual policies or when supra top-up is chosen
                if (isChecked || str_policy_type.equals("Individual")) {
                    // Shared rule with the policy-type listener: either control may show the age
                    // section, and it hides only when neither calls for it.
                    ll_family_ac.setVisibility(View.VISIBLE);
                    str_supra_top = "true";
                } else {
                    ll_family_ac.setVisibility(View.GONE);
                    str_supra_top = "false";
                }
            }
        });

        // This checkbox's flag is sent under the key "waiver".
        rm_ren_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    str_rm_rent = "true";
                } else {
                    str_rm_rent = "false";
                }
            }
        });

        // Sent under the key "criticalillness".
        ch_cric_ill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    str_crit_ill = "true";
                } else {
                    str_crit_ill = "false";
                }
            }
        });

        // Gives each spinner the array that its listener indexes, so positions and labels stay
        // aligned.
        FamilySizeSpinner();
        AmountSpinner();
        PolicyTypeSpinner();

        // Shows exactly as many age fields as the chosen size names, for example "1 Adult -3
        // Child" shows adult1 and child1 to child3 and hides adult2. The prompt at index 0 matches
        // no branch, so the fields keep their last visibility.
        fam_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // A new family size restores the submit label text.
                tv_submit.setText("Submit");
                str_family_size = "" + fam_size_array[arg2];

                if (fam_size_array[arg2].equals("2 Adult -2 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.VISIBLE);
                    ed_child1.setVisibility(View.VISIBLE);
                    ed_child2.setVisibility(View.VISIBLE);
                    ed_child3.setVisibility(View.GONE);
                }

                if (fam_size_array[arg2].equals("2 Adult -1 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.VISIBLE);
                    ed_child1.setVisibility(View.VISIBLE);
                    ed_child2.setVisibility(View.GONE);
                    ed_child3.setVisibility(View.GONE);
                }

                if (fam_size_array[arg2].equals("2 Adult -0 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.VISIBLE);
                    ed_child1.setVisibility(View.GONE);
                    ed_child2.setVisibility(View.GONE);
                    ed_child3.setVisibility(View.GONE);
                }

                if (fam_size_array[arg2].equals("1 Adult -3 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.GONE);
                    ed_child1.setVisibility(View.VISIBLE);
                    ed_child2.setVisibility(View.VISIBLE);
                    ed_child3.setVisibility(View.VISIBLE);
                }

                if (fam_size_array[arg2].equals("1 Adult -2 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.GONE);
                    ed_child1.setVisibility(View.VISIBLE);
                    ed_child2.setVisibility(View.VISIBLE);
                    ed_child3.setVisibility(View.GONE);
                }

                if (fam_size_array[arg2].equals("1 Adult -1 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.GONE);
                    ed_child1.setVisibility(View.VISIBLE);
                    ed_child2.setVisibility(View.GONE);
                    ed_child3.setVisibility(View.GONE);
                }

                if (fam_size_array[arg2].equals("1 Adult -0 Child")) {
                    ed_adult1.setVisibility(View.VISIBLE);
                    ed_adult2.setVisibility(View.GONE);
                    ed_child1.setVisibility(View.GONE);
                    ed_child2.setVisibility(View.GONE);
                    ed_child3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        amount_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Stores the label at the chosen position, prompt included; submit catches the
                // prompt.
                str_sum_insured = "" + sum_ins_array[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        pol_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Policy type and the supra checkbox decide the age section together; for example
                // Floater with supra unchecked hides it.
                str_policy_type = "" + policy_type[arg2];
                if (str_policy_type.equals("Individual") || ch_supra_top.isChecked()) {
                    ll_family_ac.setVisibility(View.VISIBLE);
                } else {
                    ll_family_ac.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Runs the checks in a fixed order and stops at the first failure with a toast. Only when
        // all pass does it show the results area and start a new premium request.
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // get selected radio button from radioGroup
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioHvPolButton = (RadioButton) findViewById(selectedId);
                // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById then
                // returns null, so the earlier text is kept.
                if (radioHvPolButton != null) {
                    str_have_pol = radioHvPolButton.getText().toString();
                }
                // Text is captured from every age field, hidden or not, each time submit is
                // pressed.
                str_adult1 = ed_adult1.getText().toString();
                str_adult2 = ed_adult2.getText().toString();
                str_child1 = ed_child1.getText().toString();
                str_child2 = ed_child2.getText().toString();
                str_child3 = ed_child3.getText().toString();
                Log.e(">>>>>>>>>1", str_have_pol + " " + str_family_size + " " + str_adult1 + " " + str_adult2 +
                        " " + str_child1 + " " + str_child2 + " " + str_child3);
                // The first check that fails decides the toast, so a user sees one missing input
                // at a time.
                if (radioHvPolButton == null) {
                    Toast.makeText(getApplicationContext(), "Select you have Policy or not", Toast.LENGTH_LONG).show();
                } else if (str_family_size.equals("Select Family Size")) {
                    Toast.makeText(getApplicationContext(), "Select Family Size", Toast.LENGTH_LONG).show();
                } else if (str_adult1.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Adult - 1", Toast.LENGTH_LONG).show();
                } else if (str_sum_insured.equals("Select SI")) {
                    Toast.makeText(getApplicationContext(), "Select Sum Insured", Toast.LENGTH_LONG).show();
                } else if (str_policy_type.equals("Select policy Type")) {
                    Toast.makeText(getApplicationContext(), "Select Policy Type", Toast.LENGTH_LONG).show();
                } else if (str_adult2.equals("") && ed_adult2.getVisibility() == View.VISIBLE
                        && (ch_supra_top.isChecked() || str_policy_type.equals("Individual"))) {
                    Toast.makeText(getApplicationContext(), "Enter Adult - 2", Toast.LENGTH_LONG).show();
                } else if (str_child1.equals("") && ed_child1.getVisibility() == View.VISIBLE
                        && (ch_supra_top.isChecked() || str_policy_type.equals("Individual"))) {
                    Toast.makeText(getApplicationContext(), "Enter Child - 1", Toast.LENGTH_LONG).show();
                } else if (str_child2.equals("") && ed_child2.getVisibility() == View.VISIBLE
                        && (ch_supra_top.isChecked() || str_policy_type.equals("Individual"))) {
                    Toast.makeText(getApplicationContext(), "Enter Child - 2", Toast.LENGTH_LONG).show();
                } else if (str_child3.equals("") && ed_child3.getVisibility() == View.VISIBLE
                        && (ch_supra_top.isChecked() || str_policy_type.equals("Individual"))) {
                    Toast.makeText(getApplicationContext(), "Enter Child - 3", Toast.LENGTH_LONG).show();
                } else {
                    Log.e(">>>>>>>>>", str_have_pol + " " + str_family_size + " " + str_adult1 + " " + str_adult2 +
                            " " + str_child1 + " " + str_child2 + " " + str_child3 + " " + str_sum_insured);
                    // Shown before the request runs; onPostExecute hides it again when no reply
                    // could be read.
                    ll_data.setVisibility(View.VISIBLE);
                    getFinalPremium();
                }
            }
        });
    }

    /**
     * Binds the family-size labels to their spinner through the shared spinner row layout.
     */
    public void FamilySizeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner, fam_size_array);
        fam_size_spinner.setAdapter(adapter);
    }

    /**
     * Binds the sum-insured labels the same way.
     */
    public void AmountSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner, sum_ins_array);
        amount_spinner.setAdapter(adapter);
    }

    /**
     * Binds the policy-type labels the same way.
     */
    public void PolicyTypeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner, policy_type);
        pol_type_spinner.setAdapter(adapter);
    }

    public void getFinalPremium() {
        // A new task object is made per call, since an AsyncTask instance can be executed only
        // once.
        new GetFinalPremium().execute();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the Calculator activity is then started in its place.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), Calculator.class);
        startActivity(i);
        finish();
    }

    /**
     * onPreExecute runs on the UI thread, doInBackground sends and parses, and onPostExecute fills
     * the result views. All three share the activity's fields, not parameters or return values.
     */
    public class GetFinalPremium extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // getCurrentFocus may be null when no view has focus; the catch stops that from
            // keeping the dialog from showing.
            try {
                // Hide softkeyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }

            // Showing progress dialog
            pDialog = new ProgressDialog(HealthComboActivity.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be dismissed by the user; it closes on a parse failure or in
            // onPostExecute.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JsonServiceHandler sh = new JsonServiceHandler();

            url = getString(R.string.health_combo);
            JSONObject jsonParams = new JSONObject();
            String other_ages = "";
            Log.e(">>>>>>>>>>ghhg", str_supra_top);
            // The sent flags come from the checkboxes at send time and override whatever the
            // listeners last stored.
            if (ch_supra_top.isChecked()) {
                str_supra_top = "true";
            } else {
                str_supra_top = "false";
            }

            if (ch_super_top.isChecked()) {
                str_super_top = "true";
            } else {
                str_super_top = "false";
            }

            try {
                // Validation on submit ensures a radio button was found before this task starts.
                jsonParams.put("maintype", radioHvPolButton.getText().toString());
                jsonParams.put("familysize", str_family_size);
                jsonParams.put("suminsured", str_sum_insured);
                jsonParams.put("waiver", str_rm_rent);
                jsonParams.put("criticalillness", str_crit_ill);
                jsonParams.put("supertopup", str_super_top);
                jsonParams.put("supratopup", str_supra_top);
                // adult1 is read from its field now, while the other ages use the strings captured
                // at submit.
                jsonParams.put("adult1", ed_adult1.getText().toString());
                jsonParams.put("adult2", str_adult2);
                jsonParams.put("child1", str_child1);
                jsonParams.put("child2", str_child2);
                jsonParams.put("child3", str_child3);
                // Each non-empty age is appended with a trailing comma, except child3, which is
                // appended bare.
                if (!str_adult2.equals("")) {
                    other_ages = other_ages + str_adult2 + ",";
                }
                if (!str_child1.equals("")) {
                    other_ages = other_ages + str_child1 + ",";
                }
                if (!str_child2.equals("")) {
                    other_ages = other_ages + str_child2 + ",";
                }
                if (!str_child3.equals("")) {
                    other_ages = other_ages + str_child3;
                }
                // Only one trailing comma can remain, because child3 is added without one, so
                // trimming a single character is enough.
                if (!other_ages.equals("")) {
                    if (other_ages.substring(other_ages.length() - 1).equals(",")) {
                        other_ages = other_ages.substring(0, other_ages.length() - 1);
                    }
                } else {
                    other_ages = "";
                }
                // Text left in hidden age fields is still sent, because the values come from the
                // strings captured at submit, whatever the visibility. For example, adult1 "42",
                // adult2 "40", child1 "10" and other children empty give other_ages "40,10," and
                // then "40,10", so allages is "42,40,10". With no other ages it is "42,".
                jsonParams.put("allages", ed_adult1.getText().toString() + "," + other_ages);
                jsonParams.put("policytype", str_policy_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives as a string and is parsed here as a JSON array.
            String jsonStr = sh.Call_GetDetails(url, 2,
                    jsonParams.toString());

            // The reply string is logged before parsing; it is null when the request failed.
            Log.e("jsonStr>>>", "" + jsonStr);
            // Cleared here and again on a failure, so it is null unless a whole reply was read.
            str_supra_top_val_bifer = null;
            try {
                // Each element overwrites the same fields, so the last element wins. An empty
                // array leaves the brief null, which is reported as "No response". A null or
                // non-array reply, or any missing key, lands in the catch.
                JSONArray jsonarray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    str_main_prem = jsonobject.getString("mainpremium");
                    str_super_top_val = jsonobject.getString("supertopup");
                    str_supra_top_val_bifer = jsonobject.getString("supratopupbrief");
                    str_supra_top_val = jsonobject.getString("supratopup");
                    str_final_prem = jsonobject.getString("finalpremium");
                }
            } catch (Exception e) {
                // The dialog is dismissed here and again in onPostExecute, so failures still close
                // it.
                pDialog.dismiss();
                str_supra_top_val_bifer = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A null brief is the only failure signal; the other result fields may still hold
            // values from an earlier run.
            if (str_supra_top_val_bifer == null) {
                ll_data.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No response", Toast.LENGTH_LONG).show();
                return;
            }

            // The brief is split on commas into up to four amounts; for example "100,200,300"
            // gives three parts, so the fourth label reads "NA".
            String supra_top_bif_arr[] = str_supra_top_val_bifer.split(",");
            Log.e("str_main_prem", str_main_prem);
            tv_main_prem.setText(str_main_prem);
            tv_super_top.setText(str_super_top_val);
            Log.e(">>>", "" + supra_top_bif_arr.length);
            // Each branch fills the labels from the front and marks the unused ones "NA"; with
            // more than four parts no branch matches and the labels keep their old text.
            if (supra_top_bif_arr.length == 4) {
                tv_bif1.setText("₹ " + supra_top_bif_arr[0]);
                tv_bif2.setText("₹ " + supra_top_bif_arr[1]);
                tv_bif3.setText("₹ " + supra_top_bif_arr[2]);
                tv_bif4.setText("₹ " + supra_top_bif_arr[3]);
            } else if (supra_top_bif_arr.length == 3) {
                tv_bif1.setText("₹ " + supra_top_bif_arr[0]);
                tv_bif2.setText("₹ " + supra_top_bif_arr[1]);
                tv_bif3.setText("₹ " + supra_top_bif_arr[2]);
                tv_bif4.setText("NA");
            } else if (supra_top_bif_arr.length == 2) {
                tv_bif1.setText("₹ " + supra_top_bif_arr[0]);
                tv_bif2.setText("₹ " + supra_top_bif_arr[1]);
                tv_bif3.setText("NA");
                tv_bif4.setText("NA");
            } else if (supra_top_bif_arr.length == 1) {
                // A single part is shown as it is, without the rupee prefix the other branches
                // add.
                tv_bif1.setText("" + supra_top_bif_arr[0]);
                tv_bif2.setText("NA");
                tv_bif3.setText("NA");
                tv_bif4.setText("NA");
            }
            // Concatenating with "" makes a null value show as the text "null" rather than
            // failing.
            tv_supra_top.setText("" + str_supra_top_val);
            tv_final_prem.setText("" + str_final_prem);
        }
    }

}
