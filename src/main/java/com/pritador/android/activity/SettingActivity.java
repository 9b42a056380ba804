/*
 * Shows the saved ring choice and writes both keys each time the selection changes.
 */
package com.pritador.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 设置：推送消息的提示音，存入登录时写下的配置（ringing_checkedid，pushringing），推送服务从中读取
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private SharedPreferences sf;
	private RadioGroup rg_ringing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.settings));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		// The same file and keys the setting was stored under.
		sf = getSharedPreferences("masterlight_config", Context.MODE_PRIVATE);
		rg_ringing = (RadioGroup) findViewById(R.id.rg_ringing);
		// A stored 1, or no value at all, selects pizzicato; any other value selects none.
		rg_ringing.check(sf.getInt("ringing_checkedid", 1) == 1 ? R.id.rb_pizzicato : R.id.rb_none);
		// The listener is added after check, so showing the saved choice does not write it back.
		rg_ringing.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean pizzicato = checkedId == R.id.rb_pizzicato;
		SharedPreferences.Editor edit = sf.edit();
		// 1 marks pizzicato and 2 marks none; pushringing holds the raw sound resource id, or 0
		// for none.
		edit.putInt("ringing_checkedid", pizzicato ? 1 : 2);
		edit.putInt("pushringing", pizzicato ? R.raw.pizzicato : 0);
		// commit writes at once and blocks until it is done.
		edit.commit();
	}
}
