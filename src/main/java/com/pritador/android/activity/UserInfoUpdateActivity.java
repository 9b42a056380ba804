/*
 * Lets the logged-in user edit their profile. On create it fetches the user's record from the
 * server and fills the form, and until that reply arrives taps do nothing. The work type is picked
 * in InstallationCategoryActivity and comes back through onActivityResult. The four area levels
 * are picked from server lists, each listed under the id chosen one level up and kept in areaIds
 * beside tv_areas. Saving copies the form and area ids into userInfo and posts it; on result 1 it
 * becomes the app's user and the screen closes.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.entity.CityInfo;
import com.pritador.android.entity.UserInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

import java.util.List;

/**
 * 修改个人信息：姓名、手机、工龄、地址，工种（InstallationCategoryActivity），省、市、区、街道（服务器的地区列表）
 */
public class UserInfoUpdateActivity extends BaseActivity {
	private static final int REQUEST_TYPEOFWORK = 1;
	private EditText et_truename;
	private EditText et_mobile;
	private EditText et_gongling;
	private EditText et_address;
	private TextView tv_gongzhong;
	/** 省、市、区、街道 */
	private TextView[] tv_areas;
	/**
	 * areaIds[i] is the id behind tv_areas[i] (province, city, district, street); an empty entry
	 * means that level is unset, and chooseArea then refuses to list the level below it.
	 */
	private String[] areaIds = new String[4];
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfoupdate);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getApplication().getString(R.string.updatemyinfo));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		et_truename = (EditText) findViewById(R.id.et_truename);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_gongling = (EditText) findViewById(R.id.et_gongling);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_gongzhong = (TextView) findViewById(R.id.tv_gongzhong);
		tv_areas = new TextView[] {(TextView) findViewById(R.id.tv_province), (TextView) findViewById(R.id.tv_city),
				(TextView) findViewById(R.id.tv_area), (TextView) findViewById(R.id.tv_town)};
		tv_gongzhong.setOnClickListener(this);
		for (TextView tv : tv_areas) {
			tv.setOnClickListener(this);
		}
		((Button) findViewById(R.id.btn_save)).setOnClickListener(this);

		// Only a reply with result 1 sets userInfo; on any other reply it stays null, and onClick
		// ignores every tap after the base class's handling.
		new UserAPI().getUserInfoNew(this, getMyApplication().getUserInfo().getMemberid(), new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.getIntValue("result") == 1) {
					userInfo = response.getObject("userinfo", UserInfo.class);
					showUserInfo();
				}
			}
		});
	}

	private void showUserInfo() {
		et_truename.setText(userInfo.getTruename());
		et_mobile.setText(userInfo.getMobile());
		et_gongling.setText(userInfo.getGongling());
		et_address.setText(userInfo.getAddress());
		tv_gongzhong.setText(userInfo.getGongzhong());
		// Replaces the placeholder array with the server's ids, so the stored province id already
		// lets the city picker list that province's cities.
		areaIds = new String[] {userInfo.getProvince(), userInfo.getCity(), userInfo.getArea(), userInfo.getTown()};
		String[] names = {userInfo.getProvincename(), userInfo.getCityname(), userInfo.getAreanames(), userInfo.getTownnames()};
		for (int i = 0; i < 4; i++) {
			tv_areas[i].setText(names[i]);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch below reads or writes userInfo, so taps before the profile has loaded are
		// dropped.
		if (userInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_gongzhong:
			Intent intent = new Intent(this, InstallationCategoryActivity.class);
			String bigclassid = userInfo.getBigclassid();
			intent.putExtra("TypeOfWork", TextUtils.isEmpty(bigclassid) ? 0 : Integer.parseInt(bigclassid));
			startActivityForResult(intent, REQUEST_TYPEOFWORK);
			break;
		case R.id.tv_province:
			// Provinces are listed under parent id "0"; each lower level passes the id chosen one
			// level up, and an empty one makes chooseArea do nothing.
			chooseArea(0, "0");
			break;
		case R.id.tv_city:
			chooseArea(1, areaIds[0]);
			break;
		case R.id.tv_area:
			chooseArea(2, areaIds[1]);
			break;
		case R.id.tv_town:
			chooseArea(3, areaIds[2]);
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TYPEOFWORK && resultCode == RESULT_OK) {
			// The type is 1-based: 3 sets bigclassid "3" and shows entry index 2 of
			// R.array.typeofwork; a missing extra counts as 1.
			int typeofwork = data.getIntExtra("TypeOfWork", 1);
			userInfo.setBigclassid(String.valueOf(typeofwork));
			userInfo.setGongzhong(getResources().getStringArray(R.array.typeofwork)[typeofwork - 1]);
			tv_gongzhong.setText(userInfo.getGongzhong());
		}
	}

	/**
	 * 列出上一级（fid）下的地区，选中的地区填入这一级，并清空其下各级
	 */
	private void chooseArea(final int level, String fid) {
		// An empty parent id means the level above was cleared or never set, so there is nothing
		// to list.
		if (TextUtils.isEmpty(fid)) {
			return;
		}
		new OtherAPI().getMoreArea(this, fid, new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				final List<CityInfo> list = JSON.parseArray(response.getString("arealist"), CityInfo.class);
				// Titles follow the list's order, so the dialog's which indexes the same CityInfo
				// in list.
				String[] titles = new String[list.size()];
				for (int i = 0; i < titles.length; i++) {
					titles[i] = list.get(i).getF_title();
				}
				new AlertDialog.Builder(UserInfoUpdateActivity.this).setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking at level 1 (city) sets areaIds[1] and its label and blanks
						// levels 2 and 3, since a district or street under the old city no longer
						// belongs to the new one.
						for (int i = level; i < 4; i++) {
							areaIds[i] = i == level ? list.get(which).getFid() : "";
							tv_areas[i].setText(i == level ? list.get(which).getF_title() : "");
						}
					}
				}).show();
			}
		});
	}

	private void save() {
		userInfo.setTruename(et_truename.getText().toString());
		userInfo.setMobile(et_mobile.getText().toString());
		userInfo.setGongling(et_gongling.getText().toString());
		userInfo.setAddress(et_address.getText().toString());
		// Cleared levels go to the server as empty strings.
		userInfo.setProvince(areaIds[0]);
		userInfo.setCity(areaIds[1]);
		userInfo.setArea(areaIds[2]);
		userInfo.setTown(areaIds[3]);
		new UserAPI().updateUserInfo(this, userInfo.getMemberid(), userInfo, new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.getIntValue("result") == 1) {
					Toast.makeText(UserInfoUpdateActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					// Only a confirmed save replaces the app's stored user with the edited record.
					getMyApplication().setUserInfo(userInfo);
					finish();
				} else {
					Toast.makeText(UserInfoUpdateActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
