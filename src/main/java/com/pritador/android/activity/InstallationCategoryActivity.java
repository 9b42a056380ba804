/*
 * Lets the user pick one of six work types from radio buttons and returns the choice to the
 * calling screen. The starting value comes from the launching intent's "TypeOfWork" extra, and
 * initData shows it. The group listener tracks the selection as a number from 1 to 6. The save
 * button returns that number in the same extra with RESULT_OK.
 */
package com.pritador.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 选择工种的界面
 */
public class InstallationCategoryActivity extends BaseActivity {
	private ImageButton ib_save;
	private RadioGroup rg_typeofwork;
	private RadioButton cb_1;
	private RadioButton cb_2;
	private RadioButton cb_3;
	private RadioButton cb_4;
	private RadioButton cb_5;
	private RadioButton cb_6;
	/**
	 * 工种
	 */
	private int typeofwork = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installationcategory);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView("选择工种");
		// getInt yields 0 when the extra is absent. A value outside 1–6 leaves every button
		// unchecked in initData, and typeofwork keeps that value until the user picks a button.
		typeofwork = getIntent().getExtras().getInt("TypeOfWork");	
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		cb_1 = (RadioButton) findViewById(R.id.cb_1);
		cb_2 = (RadioButton) findViewById(R.id.cb_2);
		cb_3 = (RadioButton) findViewById(R.id.cb_3);
		cb_4 = (RadioButton) findViewById(R.id.cb_4);
		cb_5 = (RadioButton) findViewById(R.id.cb_5);
		cb_6 = (RadioButton) findViewById(R.id.cb_6);
		
		rg_typeofwork = (RadioGroup) findViewById(R.id.rg_typeofwork);
		rg_typeofwork.setOnCheckedChangeListener(radiogpchange);
		
		ib_save = (ImageButton) findViewById(R.id.ib_save);
		ib_save.setVisibility(View.VISIBLE);
		ib_save.setOnClickListener(this);

		// Runs after the listener is attached, so each setChecked call in initData also fires the
		// listener, which reassigns the same number.
		initData();
	}

	/**
	 * Maps the checked button to its work type, 1 to 6. An id that matches none of them, such as
	 * -1 when the check is cleared, leaves typeofwork unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == cb_1.getId()){ 
				typeofwork = 1;
			}else if(checkedId == cb_2.getId()){
				typeofwork = 2;
			}else if(checkedId == cb_3.getId()){
				typeofwork = 3;
			}else if(checkedId == cb_4.getId()){
				typeofwork = 4;
			}else if(checkedId == cb_5.getId()){
				typeofwork = 5;
			}else if(checkedId == cb_6.getId()){
				typeofwork = 6;
			}

		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Returns the current selection to the caller. This handler sets no result for any other
		// view.
		case R.id.ib_save:
			Intent data = new Intent();
			data.putExtra("TypeOfWork", typeofwork);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	private void initData() {
		switch (typeofwork) {
		case 1:
			cb_1.setChecked(true);
			break;
		case 2:
			cb_2.setChecked(true); 
			break;
		case 3:
			cb_3.setChecked(true);
			break;
		case 4:
			cb_4.setChecked(true);
			break;
		case 5:
			cb_5.setChecked(true);
			break;
		case 6:
			cb_6.setChecked(true);
			break;
		}
	}

	/**
	 * Joins the numbers of all checked buttons in ascending order with commas: buttons 2 and 5
	 * give "2,5", and none gives an empty string. If the buttons share one group, only one can be
	 * checked, giving a single number.
	 */
	private String getBigClassId(){
		String BigClassId = "";
		if(cb_1.isChecked()){
			BigClassId = "1";
		}
		if(cb_2.isChecked()){
			if(BigClassId.isEmpty()){
				BigClassId = "2";
			}else{
				BigClassId += ",2";
			}
		}
		if(cb_3.isChecked()){
			if(BigClassId.isEmpty()){
				BigClassId = "3";
			}else{
				BigClassId += ",3";
			}
		}
		if(cb_4.isChecked()){
			if(BigClassId.isEmpty()){
				BigClassId = "4";
			}else{
				BigClassId += ",4";
			}
		}
		if(cb_5.isChecked()){
			if(BigClassId.isEmpty()){
				BigClassId = "5";
			}else{
				BigClassId += ",5";
			}
		}
		if(cb_6.isChecked()){
			if(BigClassId.isEmpty()){
				BigClassId = "6";
			}else{
				BigClassId += ",6";
			}
		}
		
		return BigClassId;		
	}



}
