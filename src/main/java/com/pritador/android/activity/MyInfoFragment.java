/*
 * Shows the signed-in member's profile screen: phone, completed count, score, name with a
 * time-of-day greeting and avatar, plus rows that open other screens, place a support call after
 * confirmation, or log out. The layout is inflated once and kept in a field, so later onCreateView
 * calls reuse the same views and listeners. Both onCreateView and onResume call memberinfo, which
 * fetches the profile through UserAPI and fills the views in the response callback. The avatar
 * comes either from a bundled picture picked by a number or from a URL handed to AsynImageLoader,
 * and only while the shared mpnet.userpicrefresh flag is set.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.pritador.android.api.UserAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.AsynImageLoader;
import com.pritador.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyInfoFragment extends Fragment implements View.OnClickListener {

	private LinearLayout rl_tickling;
	private LinearLayout rl_about;
	private LinearLayout rl_setting;
	private LinearLayout rl_teling;
	private LinearLayout rl_updatemyinfo;
	private LinearLayout rl_exit;
	private LinearLayout rl_notice;
	private CircleImage tv_titlepic;
	private TextView tv_tel;
	private TextView tv_score;
	private TextView tv_username;
	private TextView tv_completenum;
	/**
	 * Shared by most click cases; each case overwrites it just before starting an activity.
	 */
	private Intent intent;
	/**
	 * Root view kept across onCreateView calls, so the views are looked up and the listeners
	 * attached only once per fragment instance.
	 */
	private View view;
	private TextView tv_hello;
	private LinearLayout rl_useragreement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and binds. Later calls reuse the cached tree as it is, with
		// its listeners already attached.
		if (view == null) {
			// Inflated with a null parent, so the container's layout params are not applied here;
			// the container attaches the returned view itself.
			view = inflater.inflate(R.layout.fragment_myinfo, null);
			rl_tickling = (LinearLayout) view.findViewById(R.id.rl_tickling);
			rl_about = (LinearLayout) view.findViewById(R.id.rl_about);
			rl_setting = (LinearLayout) view.findViewById(R.id.rl_setting);
			rl_teling = (LinearLayout) view.findViewById(R.id.rl_teling);
			rl_updatemyinfo = (LinearLayout) view.findViewById(R.id.rl_updatemyinfo);
			rl_exit = (LinearLayout) view.findViewById(R.id.rl_exit);
			rl_notice = (LinearLayout) view.findViewById(R.id.rl_notice);
			tv_titlepic = (CircleImage) view.findViewById(R.id.tv_titlepic);
			
			rl_useragreement = (LinearLayout) view.findViewById(R.id.rl_useragreement);
			tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			tv_completenum = (TextView) view.findViewById(R.id.tv_completenum);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			
			tv_hello = (TextView) view.findViewById(R.id.tv_hello);

			rl_notice.setOnClickListener(this);
			rl_tickling.setOnClickListener(this);
			rl_about.setOnClickListener(this);
			rl_setting.setOnClickListener(this);
			rl_updatemyinfo.setOnClickListener(this);
			rl_exit.setOnClickListener(this);
			rl_teling.setOnClickListener(this);
			rl_useragreement.setOnClickListener(this);
		}
		// Runs on every call, not just the first, so the phone number follows the application-wide
		// user info each time the view is handed out.
		tv_tel.setText(((MyApplication) getActivity().getApplication())
				.getUserInfo().getTelphone());

		String userId = ((MyApplication) getActivity().getApplication())
				.getUserInfo().getMemberid();
		// The request is asynchronous, so the text views are filled later in its callback.
		// onResume sends the same request again, so a first display sends two requests.
		memberinfo(userId);

		// A view can have only one parent. If the cached view is still attached to an earlier
		// container, it is removed here so that the new container can add it without an exception.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Every row registered in onCreateView sends its taps here, and the row's id picks the
		// branch.
		switch (v.getId()) {
		case R.id.rl_notice:
			// The notice row opens the same profile-edit screen as the update row.
			intent = new Intent(getActivity(), UserInfoUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tickling:
			intent = new Intent(getActivity(), TicklingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_updatemyinfo:
			intent = new Intent(getActivity(), UserInfoUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_teling:
			// ACTION_CALL places the call directly instead of opening the dialer, and
			// masterLightTel fires it only after the user confirms.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "400-0000-000"));
			masterLightTel(callIntent);
			break;
		case R.id.rl_useragreement:
			Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(R.drawable.icon_alert);
			builder.setTitle("确定退出登录吗？");
			// The negative button runs logOut; the positive button's handler is empty, so it only
			// closes the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							logOut();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		default:
			break;
		}
	}

	/**
	 * Goes through MainActivity's application object, so the fragment must be hosted by
	 * MainActivity, otherwise the cast throws ClassCastException.
	 */
	private void logOut() {
		((MainActivity) getActivity()).getMyApplication().loginOut();
	}

	/**
	 * Requests the profile for the given member id. When the reply arrives, the fields of its
	 * memberinfo object fill the text views and may replace the avatar.
	 */
	public void memberinfo(String userId) {
		UserAPI userApi = new UserAPI();
		userApi.memberinfo(getActivity(), userId,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The memberinfo value is read as text and parsed into its own object;
						// every field below is taken from that object.
						JSONObject json = JSONObject.parseObject(response
								.getString("memberinfo"));
						tv_completenum.setText(json.getString("wancheng"));
						tv_score.setText(json.getString("welldone"));
						tv_username.setText(json.getString("truename"));
						// For example, at 14:30 getGreeting returns the 13-to-18 greeting, which
						// is followed by a full-width comma, the name and an exclamation mark.
						tv_hello.setText(getGreeting()+"，"+json.getString("truename")+"！");
						// The avatar is reloaded only while the shared flag is set. Clearing it
						// first makes later responses skip the image until something sets it
						// again. A screen that was left has no resources for the bundled
						// pictures, and leaves the flag set.
						if(mpnet.userpicrefresh && isAdded()){
							mpnet.userpicrefresh = false;
							AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(), null, null);
							// A touxiang1 that parses as an int picks a bundled picture. Anything
							// else, null included, falls through to the URL in touxiang.
							if (isNumeric(json.getString("touxiang1"))) {
								InputStream is;
								// valueOf cannot throw here because isNumeric has already
								// accepted the string.
								switch (Integer.valueOf(json.getString("touxiang1"))) {
								case 1:
									is = getResources().openRawResource(R.drawable.txpic1);
									break;
								case 2:
									is = getResources().openRawResource(R.drawable.txpic2);
									break;
								case 3:
									is = getResources().openRawResource(R.drawable.txpic3);
									break;
								case 4:
									is = getResources().openRawResource(R.drawable.txpic4);
									break;
								case 5:
									is = getResources().openRawResource(R.drawable.txpic5);
									break;
								case 6:
									is = getResources().openRawResource(R.drawable.txpic6);
									break;
								case 7:
									is = getResources().openRawResource(R.drawable.txpic7);
									break;
								case 8:
									is = getResources().openRawResource(R.drawable.txpic8);
									break;
								case 9:
									is = getResources().openRawResource(R.drawable.txpic9);
									break;
								case 10:
									is = getResources().openRawResource(R.drawable.txpic10);
									break;
								case 11:
									is = getResources().openRawResource(R.drawable.txpic11);
									break;
								case 12:
									is = getResources().openRawResource(R.drawable.txpic12);
									break;
								// Numbers outside 1 to 12, such as 0 or 13, fall back to the first
								// picture.
								default:
									is = getResources().openRawResource(R.drawable.txpic1);
									break;
								}
						        BitmapFactory.Options opt = new BitmapFactory.Options();  
						        opt.inJustDecodeBounds = false;  
						        // A sample size of 2 decodes at half the width and half the
						        // height, a quarter of the pixels; a 200x200 picture, for example,
						        // becomes 100x100.
						        opt.inSampleSize = 2;  
						        Bitmap bm = BitmapFactory.decodeStream(is,null,opt);
								try {
									// The stream is closed once decoding is done, and a failure to
									// close is ignored because the bitmap already exists.
									is.close();
								} catch (IOException e) {
								}
								tv_titlepic.setImageBitmap(bm);
							}else{
								// Runs only for a non-null, non-empty touxiang; otherwise the
								// avatar keeps whatever it showed before.
								if(json.getString("touxiang") != null && !json.getString("touxiang").equals("")){
									String touxiang = json.getString("touxiang");
									// The URL is stored as the view's tag before loadBitmap is
									// given the view.
									tv_titlepic.setTag(touxiang);
									asynImageLoader.loadBitmap(tv_titlepic);
								}
							}
							
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * Maps the current local hour to one of five greetings: 0-8, 9-10, 11-12, 13-17 and 18-23.
	 * Pattern HH yields 00 to 23, so every hour meets a branch and null is never returned; for
	 * example, "09" parses to 9 and takes the second greeting.
	 */
	public String getGreeting(){
		String greeting = null;
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("HH",Locale.getDefault()); 
		Date curDate  =   new Date(System.currentTimeMillis());
        String hourString = sdf.format(curDate);   
		int hour = Integer.valueOf(hourString);
		if(hour>=0&&hour<9){
			greeting = "早上好";
		}else if(hour>=9&&hour<11){
			greeting = "上午好";
		}else if(hour>=11&&hour<13){
			greeting = "中午好";
		}else if(hour>=13&&hour<18){
			greeting = "下午好";
		}else if(hour>=18){
			greeting = "晚上好";
		}
		return greeting;
	}
	
    /**
     * True when the string parses as an int with an optional sign. Null, empty text, decimals and
     * values beyond int range, such as 3000000000, return false and print a message to standard
     * output.
     */
    public static boolean isNumeric(String str){  
       try {
           Integer.parseInt(str);
           return true;
       } catch (NumberFormatException e) {
           System.out.println("异常：\"" + str + "\"不是数字/整数...");
           return false;
       }
    }


	/**
	 * Fetches again on every resume, so changes made in screens opened from here show once the
	 * user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String userId = ((MyApplication) getActivity().getApplication())
				.getUserInfo().getMemberid();
		memberinfo(userId);
	}

	/**
	 * Asks for confirmation before starting the call intent it is given. The negative button
	 * starts the delayed call; the positive button does nothing.
	 */
	private void masterLightTel(final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.icon_alert);
		builder.setTitle("确定立即联系客服吗？");
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last argument makes the progress dialog cancelable, so the Back key
						// can dismiss it.
						final ProgressDialog progDialog = ProgressDialog.show(
								getActivity(), null, "正在联系客服...", true, true);
						// The call starts 3000 ms later on the thread that handled the click. The
						// progress dialog is shown until then; once it was cancelled or the
						// screen was left, no call is placed.
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (progDialog.isShowing() && isAdded()) {
									progDialog.dismiss();
									getActivity().startActivity(intent);
								}
							}
						}.sendMessageDelayed(Message.obtain(), 3000);
						// The confirm dialog closes at once, and only the progress dialog stays up
						// while the delay runs.
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
}
