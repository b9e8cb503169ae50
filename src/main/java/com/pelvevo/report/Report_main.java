/*
 * Shows a report menu of four image buttons. Each button opens a report screen: a graph
 * (Report_graph) or a table (Report_Table), for company-wise or product-wise data, chosen through
 * the "type" extra. Every navigation from here finishes this activity, so it never stays on the
 * back stack. Back leads to Menu_Agent and home leads to Mainmenu.
 */
package com.pelvevo.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;

public class Report_main extends Activity{
	ImageView companywise_click,productwise_click,companywise_table_click,productwise_table_click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_n);
		companywise_click = (ImageView)findViewById(R.id.report_Iv_CompanyWise);
		companywise_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				companywise_click();
			}
		});
		productwise_click = (ImageView)findViewById(R.id.report_Iv_ProductWise);
		productwise_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				productwise_click();
			}
		});
		companywise_table_click = (ImageView)findViewById(R.id.report_Iv_CompanyWise_table);
		companywise_table_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				companywise_table_click();
			}
		});
		
		productwise_table_click = (ImageView)findViewById(R.id.report_Iv_ProductWise_table);
		productwise_table_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				productwise_table_click();
			}
		});
	}
	
	/**
	 * The four click handlers share one pattern and differ only in the target class and the "type"
	 * string. That string is the only extra they send.
	 */
	public void productwise_click(){
		Intent product = new Intent(Report_main.this,Report_graph.class);
		product.putExtra("type", "Product Wise");
		startActivity(product);
		finish();
	}
	
	public void companywise_click(){
		Intent company = new Intent(Report_main.this,Report_graph.class);
		company.putExtra("type", "Company Wise");
		startActivity(company);
		finish();
	}
	
	public void productwise_table_click(){
		Intent product = new Intent(Report_main.this,Report_Table.class);
		product.putExtra("type", "Product Wise");
		startActivity(product);
		finish();
	}
	
	public void companywise_table_click(){
		Intent company = new Intent(Report_main.this,Report_Table.class);
		company.putExtra("type", "Company Wise");
		startActivity(company);
		finish();
	}

	/**
	 * Back does not return to the screen that opened this one. It explicitly starts Menu_Agent and
	 * then finishes.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Report_main.this, Menu_Agent.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * The public method with a single View parameter is the form Android needs for an
	 * android:onClick attribute. It goes the same way as the system back key.
	 */
	public void btn_back_click(View v) {
		onBackPressed();
	}
	
	public void btn_home_click(View v) {
		Intent i = new Intent(Report_main.this, Mainmenu.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing Mainmenu in the task
		// instead of stacking another one on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
