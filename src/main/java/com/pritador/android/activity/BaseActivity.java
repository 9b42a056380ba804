/*
 * Common base for the app's screens. It locks them to portrait, registers each screen with
 * MyApplication on create and removes it on destroy, reports pause and resume to Umeng analytics,
 * and lets the shared back button finish the screen. It also keeps the logged-in user across a
 * process restart: onSaveInstanceState copies the application's user field by field into a
 * UserInfoTemp under the key "UserInfoTemp", and onCreate and onRestoreInstanceState put it back
 * on the application. It also offers a network check and a reply handler that ends a screen after
 * one successful change.
 */
package com.pritador.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.entity.UserInfo;
import com.pritador.android.entity.UserInfoTemp;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements
		View.OnClickListener{
	
	/**
	 * Subclasses assign tv_title and ib_back after setContentView; setTitleView and the back
	 * handling depend on that.
	 */
	public TextView tv_title;
	
	public ImageButton ib_back;
	
	public MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The application is fetched only when the field is null, so a value given through
        // setMyApplication before onCreate is kept.
        if(myApplication==null){
        	myApplication=(MyApplication)getApplication();
        }
        myApplication.addActivity(this);
        // After the process was killed, the saved user is back before the screen and its
        // fragments look it up.
        if(savedInstanceState!=null){
        	getMyApplication().setUserInfo((UserInfo)savedInstanceState.getSerializable("UserInfoTemp"));
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A finished screen is no longer held by the application.
		myApplication.listActivity.remove(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng pairs each onPause with the matching onResume to measure time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Returns false when there is no active network or it is not available. isToast only controls
	 * whether the warning toast is shown; for example, isNetworkConnected(false) checks silently.
	 */
	public boolean isNetworkConnected(boolean isToast) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		boolean isAvailable = true;
		if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
			if (isToast) {
				Toast.makeText(BaseActivity.this,
						"当前网络不可用，请开启网络", Toast.LENGTH_LONG).show();
			}
			isAvailable = false;
		}
		return isAvailable;
	}

	public MyApplication getMyApplication() {
		return myApplication;
	}

	public void setMyApplication(MyApplication myApplication) {
		this.myApplication = myApplication;
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick call super so that ib_back still finishes the screen.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	protected void onSaveInstanceState(Bundle outState){
		// When there is no user, nothing is stored under "UserInfoTemp", so a later restore reads
		// null and puts null on the application.
		if(getMyApplication().getUserInfo()!=null){
			UserInfoTemp mUserInfo = new UserInfoTemp();
			mUserInfo.setAddress(getMyApplication().getUserInfo().getAddress());
			mUserInfo.setArea(getMyApplication().getUserInfo().getArea());
			mUserInfo.setAreanames(getMyApplication().getUserInfo().getAreanames());
			mUserInfo.setBankname(getMyApplication().getUserInfo().getBankname());
			mUserInfo.setBanknumber(getMyApplication().getUserInfo()
					.getBanknumber());
			mUserInfo.setBankusername(getMyApplication().getUserInfo()
					.getBankusername());
			mUserInfo.setBaoxian(getMyApplication().getUserInfo().getBaoxian());
			mUserInfo.setBaoxian_image(getMyApplication().getUserInfo()
					.getBaoxian_image());
			mUserInfo
					.setBigclassid(getMyApplication().getUserInfo().getBigclassid());
			mUserInfo.setCardid(getMyApplication().getUserInfo().getCardid());
			mUserInfo.setCity(getMyApplication().getUserInfo().getCity());
			mUserInfo.setCityarr(getMyApplication().getUserInfo().getCityarr());
			mUserInfo.setCityname(getMyApplication().getUserInfo().getCityname());
			mUserInfo
					.setCitynames(getMyApplication().getUserInfo().getCitynames());
			mUserInfo.setDiangong_image(getMyApplication().getUserInfo()
					.getDiangong_image());
			mUserInfo.setDiangongzheng(getMyApplication().getUserInfo()
					.getDiangongzheng());
			mUserInfo.setDoarea(getMyApplication().getUserInfo().getDoarea());
			mUserInfo.setEmail(getMyApplication().getUserInfo().getEmail());
			mUserInfo.setEnd_time(getMyApplication().getUserInfo().getEnd_time());
			mUserInfo.setTelphone(getMyApplication().getUserInfo().getTelphone());
			mUserInfo.setGongling(getMyApplication().getUserInfo().getGongling());
			mUserInfo.setGongzhong(getMyApplication().getUserInfo().getGongzhong());
			mUserInfo.setId(getMyApplication().getUserInfo().getId());
			mUserInfo.setIsmanage(getMyApplication().getUserInfo().getIsmanage());
			mUserInfo.setMemberid(getMyApplication().getUserInfo().getMemberid());
			mUserInfo.setMobile(getMyApplication().getUserInfo().getMobile());
			mUserInfo.setMobile1(getMyApplication().getUserInfo().getMobile1());
			mUserInfo.setPic(getMyApplication().getUserInfo().getPic());
			mUserInfo.setProvince(getMyApplication().getUserInfo().getProvince());
			mUserInfo.setProvincename(getMyApplication().getUserInfo()
					.getProvincename());
			mUserInfo.setProvincenames(getMyApplication().getUserInfo()
					.getProvincenames());
			mUserInfo.setQq(getMyApplication().getUserInfo().getQq());
			mUserInfo.setShenfenzheng(getMyApplication().getUserInfo()
					.getShenfenzheng());
			mUserInfo.setShenfenzheng_back(getMyApplication().getUserInfo()
					.getShenfenzheng_back());
			mUserInfo.setShenfenzheng_hand(getMyApplication().getUserInfo()
					.getShenfenzheng_hand());
			mUserInfo.setStart_time(getMyApplication().getUserInfo().getStart_time());
			mUserInfo.setTelphone(getMyApplication().getUserInfo().getTelphone());
			mUserInfo.setTouxiang(getMyApplication().getUserInfo().getTouxiang());
			mUserInfo.setTouxiang1(getMyApplication().getUserInfo().getTouxiang1());
			mUserInfo.setTown(getMyApplication().getUserInfo().getTown());
			mUserInfo.setTownnames(getMyApplication().getUserInfo().getTownnames());
			mUserInfo.setTruename2(getMyApplication().getUserInfo().getTruename2());
			mUserInfo.setTruename(getMyApplication().getUserInfo().getTruename());
			mUserInfo.setUsername(getMyApplication().getUserInfo().getUsername());
			mUserInfo.setZhibaojin(getMyApplication().getUserInfo().getZhibaojin());
			outState.putSerializable("UserInfoTemp", mUserInfo);
		}
		// super runs after the user is stored, so the entry goes into the same bundle that is
		// saved.
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Runs only when there is saved state. The user info it puts on the application is the
	 * "UserInfoTemp" that onSaveInstanceState kept.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			UserInfo mUserInfo=(UserInfo)savedInstanceState.getSerializable("UserInfoTemp");
			getMyApplication().setUserInfo(mUserInfo);
		}
	}
	
	/**
	 * 设置标题
	 * @param value
	 */
	public void setTitleView(String value){
		tv_title.setText(value);
	}

	/**
	 * The reply handler of a screen that sends one change: 处理中... shows while the request runs;
	 * on result 1 the screen ends with resultCode and data, else the failure text shows.
	 */
	protected MasterLightAsyncHttpResponseHandler finishOnSuccess(final int resultCode, final Intent data, final String failure) {
		// Each returned handler keeps its own dialog; onStart creates it and onFinish dismisses
		// it.
		return new MasterLightAsyncHttpResponseHandler() {
			private ProgressDialog dialog;

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// getIntValue turns a missing "result" into 0, which shows the failure text.
				if (response.getIntValue("result") == 1) {
					// setResult comes before finish so the calling screen's onActivityResult
					// receives resultCode and data.
					setResult(resultCode, data);
					finish();
				} else {
					Toast.makeText(BaseActivity.this, failure, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog = ProgressDialog.show(BaseActivity.this, null, "处理中...");
			}
		};
	}
}
