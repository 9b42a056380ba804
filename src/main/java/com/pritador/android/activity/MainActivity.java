/*
 * Hosts the app's three-tab main screen on a FragmentTabHost and routes refreshes, searches and
 * results from other screens into the order-list fragments held inside those tabs. Tab changes
 * call setTitleView, which inflates a fresh title bar and rebinds ib_refresh to
 * MyRefreshButtonOnClickListener. The search button and the text watcher write the search term
 * into the static mobile and linkman fields of mpnet and then click that refresh button, so a
 * title must be set before either search path runs. onNewIntent and onActivityResult read an
 * integer code and a list index from their intents to reload, edit or switch to the right list,
 * deferring some updates by 2000 ms through Handlers. loadingyichangnum and memberinfo fill header
 * views that setTitleView looks up for the first tab.
 */
package com.pritador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.service.UpdateLocation;
import com.pritador.android.util.AsynImageLoader;
import com.pritador.android.util.MyLog;
import com.pritador.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends BaseActivity {
	
	//共用字段
    public LinearLayout ll_title;
    /**
     * Created in initView; its tab tags are the label strings of mTextviewArray.
     */
    private FragmentTabHost mTabHost;	//TabHost
    /**
     * Parallel by index with mImageViewArray and mTextviewArray: initView loops over this array's
     * length and reads the same index from the other two, so they must hold at least as many
     * entries.
     */
    private Class fragmentArray[] = {ContainerMainPageFragment.class, ContainerInstallFragment.class, ContainerMyInfoFragment.class};	//Fragment数组界面 
	private int mImageViewArray[] = {R.drawable.tab_task, R.drawable.tab_balance, R.drawable.tab_myinfo};	//Tab按钮图标 
	private LayoutInflater layoutInflater;
	
    public static final String TAG = "MainActivity";
    private static final String App_ID = "YOUR_WECHAT_APP_ID";
    
    /**
     * Reassigned on every setTitleView call to the refresh button of the newly inflated title, and
     * null when that title layout has none.
     */
    private ImageButton ib_refresh;
	private Button b_search;
	private EditText e_search;
	private LinearLayout ll_search;
	
	private ImageButton ib_laixikefu;
	
	private TextView tv_userName;
	private TextView tv_phone;
	private TextView tv_date;
	private TextView exceptionnum;
	private TextView tv_completenum;
	private TextView tv_score;
	private TextView tv_username;
	private CircleImage  tv_titlepic;
	
    /**
     * Tab labels, filled in onCreate. Each label is also the tab's tag, the tag of its container
     * fragment in the support FragmentManager, and the title text that setTitleView picks by its
     * type argument.
     */
    private String mTextviewArray[] = null;	//定义一个String数组用来存放文字 
    /**
     * Last search text seen by EditChangedListener; lets it notice the change from non-empty to
     * empty.
     */
    public String OldSearch = "";
    /**
     * Time of the last back press that did not leave; compared against mInteval in onBackPressed.
     */
    private long mExitTime = 0;  
    private long mInteval = 4 * 1000; //4s
    
    /**
     * Fragment references below are refreshed by each lookup and keep whatever the most recent
     * lookup found; the delayed handlers in onActivityResult read them when they run.
     */
    private ContainerInstallFragment containerInstallFragment = null;
    private InstallFragment installFragment = null;
    private PendingConfirmOrderFragment pendingConfirmOrderFragment = null;
    private PendingOrderFragment pendingOrderFragment = null;
    private PendingInstallOrderFragment pendingInstallOrderFragment = null;
    private PendingNoTimeOrderFragment pendingNoTimeOrderFragment = null;
    private PendingAnswerOrderFragment pendingAnswerOrderFragment= null;
    
    private ContainerBalanceFragment containerBalanceFragment = null;
    private BalanceFragment balanceFragment = null;
    
    private ContainerTaskFragment containerTaskFragment = null;
    private TaskFragment taskFragment = null;
    
    /**
     * Order state taken from an activity result; onActivityResult resets it to -1 first.
     */
    int orderType = -1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate runs.
		setContentView(R.layout.activity_index);
		super.onCreate(savedInstanceState);

		// Built before initView, which needs the labels as tab tags.
		mTextviewArray = new String[]{getMyApplication().getString(R.string.tabtask), getMyApplication().getString(R.string.tabbalance), getMyApplication().getString(R.string.tabmyinfo)};

   		// ll_search must be found before initView, because switching to the order tab there fires
   		// onTabChanged, which shows or hides it.
   		b_search = (Button) findViewById(R.id.b_search);
   		e_search = (EditText) findViewById(R.id.e_search);
   		ll_search = (LinearLayout) findViewById(R.id.ll_search);
   		this.initView();
   		b_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All-digit text goes to the phone filter and anything else to the contact filter,
				// with the other one cleared: "138" sets mobile, "abc" sets linkman, and empty
				// text matches the pattern and clears both.
				if(isNum(e_search.getText().toString())){
					mpnet.mobile = e_search.getText().toString();
					mpnet.linkman = "";
				}else{
					mpnet.mobile = "";
					mpnet.linkman = e_search.getText().toString();
				}
				// The refresh button of the title that setTitleView showed reloads the list in view.
				ib_refresh.performClick();
				//键盘隐藏
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
   		});
   		e_search.addTextChangedListener(new EditChangedListener());
   		
		// The UpdateLocation service is started on every onCreate of this activity.
		Intent UpdateLocationService =new Intent(this, UpdateLocation.class);
		// 启动服务
		startService(UpdateLocationService);

		// Settings.System.canWrite exists only from API 23, hence the version check; below it the
		// dialog is never shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				showMissingPermissionDialog();
			}
		}

   	}

   	/**
   	 * 显示提示对话框
   	 */
   	private void showMissingPermissionDialog() {
   		// Asks the user to grant the write-system-settings permission.
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.help);
   		builder.setMessage(
   				"当前应用缺少系统设置权限。\n\n请点击\"设置\"-\"权限\"-打开系统设置权限。\n\n否则不能正常使用软件"
   		);

   		// 跳转设置
   		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				// The "package:" URI points the settings screen at this app's own entry.
				intent.setData(Uri.parse(PACKAGE_URL_SCHEME+getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
   			}
   		});

   		// Back presses and outside taps do not close the dialog; its only button leaves for the
   		// settings screen.
   		builder.setCancelable(false);
   		builder.show();
   	}
   	private static final String PACKAGE_URL_SCHEME = "package:";
   	/**
   	 * 启动应用的设置
   	 */
   	private void startAppSettings() {
   		// Opens this app's details page in the system settings.
   		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
   		intent.setData(Uri.parse("package:" + getPackageName()));
   		startActivity(intent);
   	}

	//判断是否是数字
	public static boolean isNum(String str) {
		// The pattern allows zero or more digits only: "0138" and "" pass, "12a" and "-5" fail.
		// Unlike isNumeric it has no size limit and accepts empty text.
		final String num = "^[0-9]*$";
		return str.matches(num);
	}
	
    private void initView(){ 
       layoutInflater = LayoutInflater.from(this);
	   ll_title = (LinearLayout) findViewById(R.id.ll_title);
	   //实例化TabHost对象，得到TabHost 
       mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost); 
       // setup must run before any addTab; tab fragments are placed in R.id.realtabcontent.
       mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

       int count = fragmentArray.length; 
       for(int i = 0; i < count; i++){    
           //为每一个Tab按钮设置图标和内容 
           TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i)); 
           //将Tab按钮添加进Tab选项卡中  
           mTabHost.addTab(tabSpec, fragmentArray[i], null);    
           //设置Tab按钮的背景
           mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_press_bg); 
      }

      //为TabHost注册一个tab改变事件监听器
      mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
		public void onTabChanged(String tabName) { 
        	   if(!TextUtils.isEmpty(tabName) && mTextviewArray != null) {
        		   // Home tab: hides the search bar and clears both search filters so its list is
        		   // not filtered, then uses title type 0, which fills the user header.
        		   if(tabName.equals(mTextviewArray[0])){
        			   ll_search.setVisibility(View.GONE); 
					   mpnet.mobile = "";
					   mpnet.linkman = "";
		   			   setTitleView(R.layout.title_null, 0);
		   		   }
        		   else if(tabName.equals(mTextviewArray[1])){
		   			   ll_search.setVisibility(View.VISIBLE);
		   			   setTitleView(R.layout.title_nomal, 1);
		   		   }
		   		   else if(tabName.equals(mTextviewArray[2])){
					   ll_search.setVisibility(View.GONE);
		   			   setTitleView(R.layout.title_null, 3);
		   		   }
		   		   else if(tabName.equals(mTextviewArray[3])){
					   mpnet.mobile = "";
					   mpnet.linkman = "";
					   ll_search.setVisibility(View.GONE);
		   			   setTitleView(R.layout.title_null, 3);
		   		   }
            }
        }
       });

		// The listener is set after the first tab was added, so the first tab's title is set here.
		setTitleView(R.layout.title_null, 0);
		// -1 is returned when the launch intent has no such extra.
		int requestCode = getIntent().getIntExtra("requestCode",-1);
		// A launch intent with requestCode 3 opens the order lists, as onNewIntent does.
		if(requestCode==3){
			mTabHost.setCurrentTabByTag(mTextviewArray[1]);
		}
   } 
    
    /** 
     * 给Tab按钮设置图标
     * @param index
     * @return
     */
    private View getTabItemView(int index){
        // A new view is inflated for each tab, holding only that tab's icon from mImageViewArray.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null); 
        
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]); 
        
        return view;
    }

	@Override
	public void onBackPressed() {
		//间隔时间内再次按返回键时退到后台
		if (System.currentTimeMillis() - mExitTime > mInteval) {
			mExitTime = System.currentTimeMillis();
		} else {
			moveTaskToBack(false);
		} 
		return;
	}
	
	 /**
	  * Replaces the title bar with layout id and configures it by type: 0 also binds the home
	  * header views, any type but 3 enables refresh, and type selects the title text from
	  * mTextviewArray.
	  */
	 public void setTitleView(int id, int type){ 
	     // 获取头View 
	     try {
	     // Inflated anew on each call, so button references and listeners are rebound every time
	     // the tab changes.
	     View view = layoutInflater.inflate(id, null); 
	     ll_title.removeAllViews(); 
	     ll_title.addView(view); 
	     
	     tv_title = (TextView)view.findViewById(R.id.tv_title);
	     ib_back = (ImageButton)view.findViewById(R.id.ib_back);
		 ib_refresh = (ImageButton)view.findViewById(R.id.ib_refresh);

	     // Not every title layout has a back button; when one is present it is always hidden on
	     // this screen.
	     if(ib_back != null){
	    	 ib_back.setVisibility(View.GONE);
	     }
	     
		   if(type == 0){
			   // These views are looked up in the whole activity layout, not in the title view, so
			   // they come from the home page shown under the title.
			   ib_laixikefu = (ImageButton) findViewById(R.id.ib_laixikefu);
			   ib_laixikefu.setOnClickListener(new lxkuButtonOnClickListener());


			   tv_userName = (TextView)findViewById(R.id.tv_userName);
			   String userName = getMyApplication().getUserInfo().getUsername();
				tv_userName.setText(userName);
			   tv_phone = (TextView)findViewById(R.id.tv_userPhone);
			   tv_phone.setText(getMyApplication().getUserInfo().getMobile());
			   tv_date = (TextView)findViewById(R.id.tv_date);
			   exceptionnum = (TextView)findViewById(R.id.exceptionnum);
			   tv_completenum = (TextView)findViewById(R.id.tv_completenum);
			   tv_score = (TextView)findViewById(R.id.tv_score);
			   tv_username = (TextView)findViewById(R.id.tv_username);
			   tv_titlepic = (CircleImage)findViewById(R.id.tv_titlepic);
			   //日期格式
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			   //现在的日期
			   String date = sdf.format(Calendar.getInstance().getTime());
			   // Shows today's date in yyyy-MM-dd form inside parentheses.
			   tv_date.setText("(" + date + ")");
		   }
		   
		   // Refresh is wired only when the inflated title has the button; for type 3 ib_refresh
		   // still refers to that title's button but gets no listener.
		   if(type != 3){
			 //如果不是[我的]页面就显示刷新按钮
       		if (ib_refresh != null ) {
       			ib_refresh.setVisibility(View.VISIBLE);
				ib_refresh.setOnClickListener(new MyRefreshButtonOnClickListener());
       		}
   		   }
		   
		   if(tv_title != null){
			   tv_title.setText(mTextviewArray[type]);
		   } 
		  } catch(Exception e) {
			  MyLog.v("MainActivity",e.toString());
	     } 
	 }
	  
	 /** Today's tasks: the home page that tab 0 holds. */
	 private MainPageFragment getMainPageFragment() {
	 	// Two-step lookup: the tab's container fragment by its tab tag, then the page inside it by
	 	// tag in the container's child FragmentManager.
	 	ContainerMainPageFragment container = (ContainerMainPageFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[0]);
	 	return (MainPageFragment) container.getChildFragmentManager().findFragmentByTag("ContainerMyInfoFragment");
	 }

	 //刷新按钮的点击事件
	  class MyRefreshButtonOnClickListener implements View.OnClickListener{
		 @Override
		 public void onClick(View v) {
			 // Reloads only the list of the tab in view, so a search applies to whatever the user
			 // is looking at.
			 String mcurrentTabTag = mTabHost.getCurrentTabTag();
		 	if(mcurrentTabTag == mTextviewArray[0]){
				getMainPageFragment().loadOrderList();
		 	} else if(mcurrentTabTag == mTextviewArray[1]){
		 		containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mcurrentTabTag);
		 		installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
		 		int currIndex = installFragment.getViewPager().getCurrentItem();
		 		// Only the page currently in view is reloaded, in InstallFragment's order: 0 confirm,
		 		// 1 install, 2 answer, 3 no-time. Other indexes do nothing.
		 		switch (currIndex){
					case 0:
						pendingConfirmOrderFragment = installFragment.getPendingConfirmOrderFragment();
						pendingConfirmOrderFragment.loadOrderList();
						pendingConfirmOrderFragment.setReload(true);
						break;
					case 1:
						pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
						pendingInstallOrderFragment.loadOrderList();
						pendingInstallOrderFragment.setReload(true);
						break;
					case 2:
						pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
						pendingAnswerOrderFragment.loadOrderList();
						pendingAnswerOrderFragment.setReload(true);
						break;
					case 3:
						pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
						pendingNoTimeOrderFragment.loadOrderList();
						pendingNoTimeOrderFragment.setReload(true);
						break;
					default:
						break;
				}
		 	} else if(mcurrentTabTag == mTextviewArray[2]){
		 	}
		 }
	 }
	//客服按钮的点击事件
	class lxkuButtonOnClickListener implements View.OnClickListener{
			public void onClick(View v) {
				 //跳转电话
				final ProgressDialog progDialog = ProgressDialog.show(MainActivity.this, null, "正在联系客服...", true, true);
				// The handler is created on the main thread, so the call starts there 3000 ms
				// later, unless the dialog was cancelled meanwhile.
				new Handler() {

					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// ACTION_CALL places the call directly instead of opening the dialer,
						// which requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
						if (progDialog.isShowing()) {
							progDialog.dismiss();
							startActivity(intent);
						}
					}

				}.sendMessageDelayed(Message.obtain(), 3000);

			}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra gives -1 and falls to the default case, doing nothing.
		int requestCode = intent.getIntExtra("requestCode", -1);
		// The "requestCode" extra picks the action: 5 reloads the task list only on the first tab,
		// 1 switches to it and reloads, 9 reloads the answer list only when page 2 is showing, 3
		// opens page 0 of the order lists, 997 and 998 switch to them and 999 to my info.
		switch (requestCode) {
				 case 5:
					 String mcurrentTabTag = mTabHost.getCurrentTabTag();
		if(mcurrentTabTag == mTextviewArray[0]){
				getMainPageFragment().loadOrderList();
			}
				 	break;
				 case 1:
					 getMainPageFragment().loadOrderList();
					 mTabHost.setCurrentTabByTag(mTextviewArray[0]);
					 break;
				 case 9:
					 String currentTabTag = mTabHost.getCurrentTabTag();
					 if(currentTabTag == mTextviewArray[1]){
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
							int currIndex = installFragment.getViewPager().getCurrentItem();
					 		if (currIndex == 2) {//当前显示待回复订单时才刷新
								pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
								pendingAnswerOrderFragment.loadOrderList();
								pendingAnswerOrderFragment.setReload(true);
							}
						}
					 break;
				 case 3:
					 containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
					 // If the order tab has never been opened, its container does not exist yet,
					 // so the app only switches to it and the confirm page is not told the code.
					 if (containerInstallFragment == null) {
						 mTabHost.setCurrentTabByTag(mTextviewArray[1]);
						 break;
					 }
					 installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");

					 pendingConfirmOrderFragment = installFragment.getPendingConfirmOrderFragment();
					 // The code is passed on before the tab switch so the confirm page holds it
					 // when shown; the pager is then set to its first page.
					 pendingConfirmOrderFragment.setRequestCode(3);
					 mTabHost.setCurrentTabByTag(mTextviewArray[1]);
					 installFragment.getViewPager().setCurrentItem(0);
					 break;
				 case 999:
					 mTabHost.setCurrentTabByTag(mTextviewArray[2]);
					 break;

				 case 998:
					 mTabHost.setCurrentTabByTag(mTextviewArray[1]);
					 break;
				 case 997:
					 mTabHost.setCurrentTabByTag(mTextviewArray[1]);
					 break;
				 default:
					 break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// orderType is a field that is reset to -1 on every result; the delayed handlers below,
		// which run 2000 ms later, act on the copy taken when they were posted.
		orderType = -1;

		// requestCode 5 that came back cancelled with no data still reloads the home task list.
		if(requestCode==5&&resultCode==RESULT_CANCELED&&data==null){
			getMainPageFragment().loadOrderList();
		}




		// Every branch below needs result data with a currIndex of 0 or more, the position in the
		// list of the order the result concerns.
		if(data != null){
			int currIndex = data.getIntExtra("currIndex",-1);
			if(currIndex>-1){
				try {
					switch (requestCode){
						// Result for an order on the confirm page; orderType from the data picks
						// where the order goes next.
						case 1:
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
							pendingConfirmOrderFragment = installFragment.getPendingConfirmOrderFragment();
							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
							 orderType = data.getIntExtra("orderType",-1);
							OrderInfo confirmOrderInfo = null;
							// Beyond the list's end, confirmOrderInfo stays null.
							if(pendingConfirmOrderFragment.getListOrder().size()>currIndex){
								confirmOrderInfo = pendingConfirmOrderFragment.getListOrder().get(currIndex);
							}
							if(orderType==5){
								if(pendingNoTimeOrderFragment!=null){
									pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
									pendingNoTimeOrderFragment.loadOrderList();
									pendingNoTimeOrderFragment.setReload(true);
								}
								String subscribeTime = data.getStringExtra("subscribeTime");
								// This special subscribeTime value makes the install list reload
								// from the server instead of taking the confirmed order locally.
								if(subscribeTime.equals("wwwwwwwwwwwwww")){
									pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
									pendingInstallOrderFragment.loadOrderList();
									pendingInstallOrderFragment.setReload(true);
								}else{
									// Otherwise the confirmed order is given the new time and type
									// 5 and put at the front of the install list without a server
									// call.
									confirmOrderInfo.setTradeAcreated(subscribeTime);
									confirmOrderInfo.setOrderType(5);
									pendingInstallOrderFragment.getListOrder().offerFirst(confirmOrderInfo);
								}
							}else if(orderType==4){
								// mpnet.noTimeListReloaded is set here and never cleared in this
								// class, so this reload runs at most once per process unless other
								// code resets it.
								if(!mpnet.noTimeListReloaded){
									//设置不能多次刷新
									mpnet.noTimeListReloaded = true;
									pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
									pendingNoTimeOrderFragment.loadOrderList();
									pendingNoTimeOrderFragment.setReload(true);
								}
							}
							// The order at currIndex leaves the confirm list for every orderType,
							// and the adapter is told so the row disappears at once.
							pendingConfirmOrderFragment.getListOrder().remove(currIndex);
							pendingConfirmOrderFragment.setOrderInfoNew(null);
							pendingConfirmOrderFragment.getTaskAdapter().notifyDataSetChanged();

							final int postedOrderType = orderType;
							Handler afterConfirmHandler = new Handler(){
								public  void handleMessage(Message msg){
									super.handleMessage(msg);
									if(postedOrderType==5){
										if(pendingInstallOrderFragment != null){
											try{
												// The install list is reloaded only when its adapter
												// already has rows; if the check throws, it is
												// reloaded and flagged anyway.
												if (pendingInstallOrderFragment.getTaskAdapter().getCount() != 0) {
													pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
													pendingInstallOrderFragment.loadOrderList();
												}
											}catch (Exception e){
												pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
												pendingInstallOrderFragment.loadOrderList();
												pendingInstallOrderFragment.setReload(true);
											}
										}
										// After the 2000 ms delay, type 5 shows pager page 1
										// (install) and type 4 page 3 (no-time). Example:
										// orderType 5 with currIndex 2 removes confirm row 2, puts
										// it first in the install list, and two seconds later
										// shows the install page.
										installFragment.getViewPager().setCurrentItem(1);
									}else if(postedOrderType==4){
										if(pendingNoTimeOrderFragment!=null){
											try{
												pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
												pendingNoTimeOrderFragment.loadOrderList();
												pendingNoTimeOrderFragment.setReload(true);
											}catch (Exception e){
												pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
												pendingNoTimeOrderFragment.loadOrderList();
												pendingNoTimeOrderFragment.setReload(true);
											}
										}
										installFragment.getViewPager().setCurrentItem(3);
									}
								}
							};
							afterConfirmHandler.sendMessageDelayed(Message.obtain(),2000);
							break;
						// Result for an answer-page order: the whole answer list reloads.
						case 9:
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
							pendingAnswerOrderFragment = installFragment.getPendingAnswerOrderFragment();
							pendingAnswerOrderFragment.loadOrderList();
							pendingAnswerOrderFragment.setReload(true);
							break;
						case 3:
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");

							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							//resultCode为修改后的状态
							if(resultCode == 4){
								OrderInfo installOrderInfo = pendingInstallOrderFragment.getListOrder().get(currIndex);
								String subscribeTime = data.getStringExtra("subscribeTime");
								installOrderInfo.setTradeAcreated(subscribeTime);
								pendingInstallOrderFragment.getListOrder().set(currIndex,installOrderInfo);
								pendingInstallOrderFragment.getTaskAdapter().notifyDataSetChanged();
								installFragment.getViewPager().setCurrentItem(1);
							}

							break;
						case 5:
							getMainPageFragment().loadOrderList();
							break;
						// Result for a no-time order: the row at currIndex is removed, and its own
						// stored orderType, not the result data, decides what follows.
						case 7:
							containerInstallFragment = (ContainerInstallFragment) getSupportFragmentManager().findFragmentByTag(mTextviewArray[1]);
							installFragment = (InstallFragment) containerInstallFragment.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
							pendingInstallOrderFragment = installFragment.getPendingInstallOrderFragment();
							pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
							OrderInfo noTimeOrderInfo = pendingNoTimeOrderFragment.getListOrder().get(currIndex);
							pendingNoTimeOrderFragment.getListOrder().remove(currIndex);
							pendingNoTimeOrderFragment.getTaskAdapter().notifyDataSetChanged();
							orderType = noTimeOrderInfo.getOrderType();
							// Type 5 moves the order, with its new time, to the front of the
							// install list; that adapter is notified only in the delayed handler.
							if(orderType==5){
								String subscribeTime = data.getStringExtra("subscribeTime");
								noTimeOrderInfo.setTradeAcreated(subscribeTime);
								noTimeOrderInfo.setOrderType(5);
								pendingInstallOrderFragment.getListOrder().offerFirst(noTimeOrderInfo);
							}
							final int postedOrderType2 = orderType;
							Handler afterNoTimeHandler = new Handler(){
								public  void handleMessage(Message msg){
									if(postedOrderType2==5){
										pendingInstallOrderFragment.getTaskAdapter().notifyDataSetChanged();
										installFragment.getViewPager().setCurrentItem(1);
										pendingNoTimeOrderFragment.setReload(true);
									}else if(postedOrderType2==4){
										pendingNoTimeOrderFragment = installFragment.getPendingNoTimeOrderFragment();
										pendingNoTimeOrderFragment.loadOrderList();
										pendingNoTimeOrderFragment.setReload(true);
									}
								}
							};
							afterNoTimeHandler.sendMessageDelayed(Message.obtain(),2000);
							break;

						default:
							break;
					}
				}catch (Exception e){
					MyLog.v("MainActivity",e.toString());
				}
			}
		}

	}
	
		@Override
	 protected void onPause() {
		super.onPause();
	 }
	
	 @Override
	 protected void onResume() {
		   super.onResume();
	 }
	    
 
 /**
  * Requests counts for userId from OrderAPI, passing 0 as the third argument. exceptionnum is only
  * found by setTitleView with type 0, so this must run after that call.
  */
 public void loadingyichangnum(String userId){
		new OrderAPI().GetYiChangNum(this, userId, 0, new MasterLightAsyncHttpResponseHandler(){

			public void onStart() {
				super.onStart();

			}
			
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The "count" member is itself a JSON string and is parsed a second time.
				JSONObject countInfo = JSONObject.parseObject(response.getString("count"));

				// A value of "0" leaves the previous text in place, but the view is made visible
				// either way.
				if(!countInfo.getString("1").equals("0")){
					exceptionnum.setText(countInfo.getString("1"));
				}
				exceptionnum.setVisibility(View.VISIBLE);
			}
	
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);					
			}
			
			public void onFinish() {
				super.onFinish();					
			}
		
		});
	}  
 
  /**
   * Fetches the member profile for userId and fills the home header: completed count, score, real
   * name and avatar.
   */
  public void memberinfo(String userId){
 		new UserAPI().memberinfo(this, userId, new MasterLightAsyncHttpResponseHandler(){

 			public void onStart() {
 				super.onStart();

 			}
 			
 			public void onSuccess(JSONObject response) {
 				super.onSuccess(response);
 				// The "memberinfo" member is a JSON string, parsed a second time.
 				JSONObject memberInfo = JSONObject.parseObject(response.getString("memberinfo"));

				tv_completenum.setText(memberInfo.getString("wancheng"));
				tv_score.setText(memberInfo.getString("welldone"));
				tv_username.setText(memberInfo.getString("truename"));
				Bitmap defaultbmp = null;//预设图片
				Bitmap errorbmp = null;//错误图片
				// Built with no default or error bitmap; used only for the URL avatar branch.
				AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(),
						defaultbmp, errorbmp);

				// A numeric touxiang1 picks one of twelve bundled avatars; other values fall back
				// to the touxiang URL.
				if(isNumeric(memberInfo.getString("touxiang1"))){

					InputStream inputStream = null;

					// Example: "7" selects txpic7, while "0" or "15" fall to the default and
					// select txpic1.
					switch (Integer.valueOf(memberInfo.getString("touxiang1"))){
						case 1 :
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic1);
							break;
						case 2:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic2);
							break;
						case 3:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic3);
							break;
						case 4:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic4);
							break;
						case 5:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic5);
							break;
						case 6:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic6);
							break;
						case 7:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic7);
							break;
						case 8:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic8);
							break;
						case 9:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic9);
							break;
						case 10:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic10);
							break;
						case 11:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic11);
							break;
						case 12:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic12);
							break;
						default:
							inputStream = MainActivity.this.getResources().openRawResource(R.drawable.txpic1);
							break;
					}


					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// inSampleSize 2 halves width and height, so the bitmap holds a quarter of the
					// pixels.
					options.inSampleSize = 2;   //宽高缩小为原来的一半
					Bitmap bm = BitmapFactory.decodeStream(inputStream,null,options);
					// The stream is closed after decoding; a failure to close is ignored.
					try {
						inputStream.close();
					} catch (IOException e) {
					}

					tv_titlepic.setImageBitmap(bm);

				}else{
					// An empty or missing URL leaves the avatar view unchanged.
					if(memberInfo.getString("touxiang") != null && !memberInfo.getString("touxiang").equals("")){
						String touxiang =memberInfo.getString("touxiang");
						// The URL is stored as the view's tag for the loader to read.
						tv_titlepic.setTag(touxiang);
						asynImageLoader.loadBitmap(tv_titlepic);
					}
				}

 			}
 	
 			public void onFailure(Throwable e, JSONObject errorResponse) {
 				super.onFailure(e, errorResponse);					
 			}
 			
 			public void onFinish() {
 				super.onFinish();
 			}
 		
 		});
 	}

	//判断是否数字
	public static boolean isNumeric(String str){
		// True only if Integer.parseInt accepts the text: "42" and "-3" pass, while "", null,
		// "4.5" and values outside int range such as "99999999999" fail. Each failure also prints
		// a message to standard output.
		boolean numeric = true;
		try{
			Integer.parseInt(str);
		}catch (NumberFormatException e){
			numeric = false;
			System.out.println("异常：\"" + str + "\"不是数字/整数...");
		}
		return numeric;
	}

	//字符转换为unicode字符
	public static String string2Unicode(String str) {
		// Each char becomes a backslash, a u and its hex code from Integer.toHexString, without
		// zero padding: char 65 gives 41, not 0041.
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// 取出每一个字符
			char c = str.charAt(i);
			// 转换为unicode
			unicode.append("\\u" + Integer.toHexString(c));
		}
		return unicode.toString();
	}

	class EditChangedListener implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		/**
		 * Typing never refreshes by itself; only emptying a box that held text does. Example:
		 * typing "12" stores "1" then "12"; deleting down to "1" stores "1"; deleting the last
		 * digit finds empty text with OldSearch "1", so both filters are cleared, the list reloads
		 * and the keyboard hides.
		 */
		public void afterTextChanged(Editable s) {
			// 搜索内容被清空时恢复列表
			if(e_search.getText().toString().isEmpty() && !OldSearch.isEmpty()){
				OldSearch = "";
				mpnet.mobile = "";
				mpnet.linkman = "";
				ib_refresh.performClick();
				//键盘隐藏
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				// Also runs for further empty changes, which just store "" again.
				OldSearch = e_search.getText().toString();
			}
		}
	}
}
