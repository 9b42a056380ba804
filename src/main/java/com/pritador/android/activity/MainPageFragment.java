/*
 * Builds the home screen: the first onCreateView inflates the layout once, hooks six tiles to
 * onClick, and starts four separate requests for the current member (exception count, first page
 * of today's tasks, profile, service data). Each request fills its own views from a
 * MasterLightAsyncHttpResponseHandler callback. Paging of today's tasks runs through currPage,
 * pageCount, isLoading and isReload, which loadingListOrder, the scroll listener, onResume and
 * loadOrderList all share. onResume refreshes the exception count and profile each time, and
 * rebuilds the list from page 1 only once a load has finished. The avatar is redrawn only while
 * the shared mpnet.mainpicrefresh flag is set.
 */
package com.pritador.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.pritador.android.adapter.OrderNormalAdapter;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.AsynImageLoader;
import com.pritador.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Each tile uses this fragment as its click listener, and onClick tells the tiles apart by view
 * id.
 */
public class MainPageFragment extends Fragment implements View.OnClickListener {

	private TextView tv_score;
	private TextView tv_username;
	private CircleImage tv_titlepic;
	/**
	 * The inflated root is kept across onCreateView calls; once set, the layout is not inflated
	 * again and the requests are not restarted.
	 */
	private View view;
	private TextView exceptionnum;
	private TextView personalcenternum;
	private TextView tv_completenum;
	private TextView tvtodaynum;
	private Intent intent;
	private LinearLayout myinfo,serviceorder,exceptionlist,servicedata,balancecentrality,school;
	/**
	 * Built anew on every page-1 success over listOrder; later pages only notify it. It stays null
	 * until the first page arrives, which is why callers check it.
	 */
	public OrderNormalAdapter taskAdapter;
	private ListView lv_order;
	public ViewPager viewPager;
	public int orderAllNum,orderAllPrice;
	public  ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public ProgressBar progressBar;
	public LinearLayout loadingLayout;
	public ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	public static HashMap<Integer, Fragment> mapFragment = new HashMap<Integer, Fragment>();
	/**
	 * Holds only the rows of the latest reply, while listOrder collects every page and backs the
	 * adapter.
	 */
	public List<OrderInfo> currlistOrder = new ArrayList<OrderInfo>();
	public LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();
	/**
	 * pageCount comes from the reply's pageSize field, and currPage is the next page to request.
	 * currPage starts at 1 and goes up after each finished load.
	 */
	public int precount,pretotal,pageCount = 0,currPage = 1;
	/**
	 * isLoading keeps the scroll listener from starting a second request, and isReload turns true
	 * after any load finishes so that onResume knows a list already exists.
	 */
	public boolean isLoading = false,isReload=false;


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the view and starts the requests; later calls hand back the
		// cached view.
		if (view == null) {
		view = inflater.inflate(R.layout.fragment_mainpage, null);

		myinfo=(LinearLayout) view.findViewById(R.id.myinfo);
		serviceorder=(LinearLayout) view.findViewById(R.id.serviceorder);
	    exceptionlist=(LinearLayout) view.findViewById(R.id.exceptionlist);
		servicedata=(LinearLayout) view.findViewById(R.id.servicedata);
		balancecentrality=(LinearLayout) view.findViewById(R.id.balancecentrality);
		school=(LinearLayout) view.findViewById(R.id.school);

		exceptionnum=(TextView) view.findViewById(R.id.exceptionnum);
		personalcenternum=(TextView) view.findViewById(R.id.personalcenternum);
		tv_completenum=(TextView) view.findViewById(R.id.tv_completenum);
		tv_score=(TextView) view.findViewById(R.id.tv_score);
		tv_username=(TextView) view.findViewById(R.id.tv_username);
		tv_titlepic=(CircleImage) view.findViewById(R.id.tv_titlepic);
		tvtodaynum=(TextView) view.findViewById(R.id.tvtodaynum);
		lv_order=(ListView) view.findViewById(R.id.lv_order);

		// Stays hidden until the exception-count reply fills it in.
		exceptionnum.setVisibility(View.INVISIBLE);
		personalcenternum.setVisibility(View.INVISIBLE);


		myinfo.setOnClickListener(this);
		serviceorder.setOnClickListener(this);
		exceptionlist.setOnClickListener(this);
		servicedata.setOnClickListener(this);
		balancecentrality.setOnClickListener(this);
		school.setOnClickListener(this);
		// The next page of today's tasks loads once the end of the list shows, after page 1 has
		// loaded and while pages are left.
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: after page 1 of 3 loads, currPage is 2 and pageCount is 3, so reaching
				// the end loads page 2 and then page 3, and at currPage 4 nothing more starts.
				// While page 1 is still in flight currPage is 1, so the listener waits.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && currPage > 1 && currPage <= pageCount) {
					// Set before the call so that scroll events arriving during the request do not
					// start a duplicate; onFinish clears it.
					isLoading = true;
					loadingListOrder(((MyApplication) getActivity().getApplication()).getUserInfo().getMemberid(), 1, 8);
				}
			}
		});
		// Any exception here, such as a null user info, silently skips the requests that come
		// after it.
		try {
			String userId=((MyApplication) getActivity().getApplication()).getUserInfo().getMemberid();
			loadingyichangnum(userId);//加载异常订单数量
			// In this call 1 is the order type and 8 the page size, and the page requested is
			// always currPage.
			loadingListOrder(userId,1, 8);//日常待指派数据加载
			memberinfo(userId);//个人信息
			fuwudata(userId);//服务数据

		} catch (Exception e) {
		}

		}
		// A cached view can still be attached to the previous container, and a child that already
		// has a parent cannot be added to a new one, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}


	@Override
	public void onResume() {
		// Also runs right after the first onCreateView, so on first open the exception count and
		// profile are requested once there and once here.
		super.onResume();

		String userId=((MyApplication) getActivity().getApplication()).getUserInfo().getMemberid();
		loadingyichangnum(userId);//加载异常订单数量
		//重新加载、切换tab动作造成加载集合重复
		if(isReload) {
			// The list is cleared and paging restarts at 1, so a tab switch or reload replaces the
			// rows instead of appending a second copy. The list view is told of the emptied list.
			listOrder.clear();
			if (taskAdapter != null) {
				taskAdapter.notifyDataSetChanged();
			}
			// Reset before the call because loadingListOrder asks for currPage, not for a page
			// argument.
			currPage = 1;
			loadingListOrder(userId, 1, 8);

		}
		memberinfo(userId);

	}

	/**
	 * Reloads today's tasks from page 1, as onResume does after a load; until this load ends, a
	 * resume does not start another one beside it.
	 */
	public void loadOrderList() {
		isReload = false;
		listOrder.clear();
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
		}
		currPage = 1;
		loadingListOrder(((MyApplication) getActivity().getApplication()).getUserInfo().getMemberid(), 1, 8);
	}

	/**
	 * 获取异常订单数量
	 */
	public void loadingyichangnum(String userId) {
		OrderAPI orderAPI = new OrderAPI();
		orderAPI.GetYiChangNum(getActivity(), userId, 0,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						// The count field holds JSON text, which is parsed again so that its "1"
						// entry can be shown as the badge.
						JSONObject json = JSONObject.parseObject(response
								.getString("count"));


						exceptionnum.setText(json.getString("1"));
						exceptionnum.setVisibility(View.VISIBLE);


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
	 * 个人用户中心信息
	 */
	public void memberinfo(String userId) {
		UserAPI userAPI=new UserAPI();
		userAPI.memberinfo(getActivity(), userId,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						// memberinfo also arrives as JSON text and is parsed a second time before
						// its fields are read.
						JSONObject json = JSONObject.parseObject(response
								.getString("memberinfo"));
						//完成数
						tv_completenum.setText(json.getString("wancheng"));
						//完成度
						tv_score.setText(json.getString("welldone"));
						// Writes the same shared score that fuwudata sets, so whichever reply
						// comes last decides it. A welldone value that is not an integer throws
						// here, before the username is set.
						mpnet.usertotalscore=Integer.valueOf(json.getString("welldone"));
 						tv_username.setText(json.getString("truename"));
						// The flag is cleared before loading, so the avatar is set only once until
						// something sets the flag again.
						// The bundled pictures need the fragment's resources, which a screen that
						// was left no longer has; the flag then stays set for the next reply.
						if(mpnet.mainpicrefresh && isAdded()) {
 							mpnet.mainpicrefresh = false;
							// Built before the branch, although only the remote-address branch
							// uses it.
							AsynImageLoader asynImageLoader = new AsynImageLoader(new Handler(), null,null);
                         //头像
                         if(isNumeric(json.getString("touxiang1"))){
							 InputStream is;
                        	 // touxiang1 picks one of twelve bundled pictures: 1 to 12 map to
                        	 // txpic1 to txpic12, and any other integer, such as 0 or 13, falls
                        	 // back to txpic1.
                        	 switch (Integer.valueOf(json.getString("touxiang1"))){
								 case 1:
									 is= getResources().openRawResource(R.drawable.txpic1);
									 break;
								 case 2:
									 is= getResources().openRawResource(R.drawable.txpic2);
									 break;
								 case 3:
									 is= getResources().openRawResource(R.drawable.txpic3);
									 break;
								 case 4:
									 is= getResources().openRawResource(R.drawable.txpic4);
									 break;
								 case 5:
									 is= getResources().openRawResource(R.drawable.txpic5);
									 break;
								 case 6:
									 is= getResources().openRawResource(R.drawable.txpic6);
									 break;
								 case 7:
									 is= getResources().openRawResource(R.drawable.txpic7);
									 break;
								 case 8:
									 is= getResources().openRawResource(R.drawable.txpic8);
									 break;
								 case 9:
									 is= getResources().openRawResource(R.drawable.txpic9);
									 break;
								 case 10:
									 is= getResources().openRawResource(R.drawable.txpic10);
									 break;
								 case 11:
									 is= getResources().openRawResource(R.drawable.txpic11);
									 break;
								 case 12:
									 is= getResources().openRawResource(R.drawable.txpic12);
									 break;
								 default:
									 is= getResources().openRawResource(R.drawable.txpic1);
									 break;
							 }
							 BitmapFactory.Options opt =new BitmapFactory.Options();
							 opt.inJustDecodeBounds =false;
							 // A sample size of 2 decodes every second pixel in each direction, so
							 // a 200x200 picture becomes 100x100.
							 opt.inSampleSize = 2;
                            Bitmap avatar =BitmapFactory.decodeStream(is,null,opt);
                            // Closed whether or not decoding produced a bitmap, and a failure to
                            // close is ignored.
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                            tv_titlepic.setImageBitmap(avatar);
						}else {
                            // Reached when touxiang1 is not an integer, including when it is null;
                            // the touxiang address is used instead, and an empty or missing one
                            // leaves the current image in place.
                            if (json.getString("touxiang") != null && !json.getString("touxiang").equals("")) {
                                String touxiang = json.getString("touxiang");
                                // The address travels on the view's tag, which is set just before
                                // loadBitmap is given the view.
                                tv_titlepic.setTag(touxiang);
                                asynImageLoader.loadBitmap(tv_titlepic);
                            }
                        }
						}
					}

					@Override
					public void onFailure(Throwable e,
                                          JSONObject errorResponse) {
						super.onFailure(e, errorResponse);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});


	}

	@Override
	public void onClick(View v) {
		// The order tile and the personal tile both open MainActivity, told apart only by the
		// requestCode extra, 998 or 999.
		switch (v.getId()) {
		case R.id.serviceorder://服务订单
           intent = new Intent(getActivity(), MainActivity.class);
		   intent.putExtra("requestCode",998);
		   startActivity(intent);
			break;
		case R.id.exceptionlist://异常订单
			 intent=new Intent(getActivity(),ExceptionActivity.class);
			 startActivity(intent);
			break;
		case R.id.servicedata://服务数据
			 intent=new Intent(getActivity(),SeviceDataActivity.class);
			 startActivity(intent);
			break;
		case R.id.balancecentrality://结算中心
			intent=new Intent(getActivity(),BalanceListActivity.class);
			startActivity(intent);
			break;
		case R.id.myinfo://个人中心
			intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("requestCode", 999);
			startActivity(intent);
			break;
		case R.id.school://技能
			intent=new Intent(getActivity(),SchoolActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void logOut() {
		// The cast requires the host to be a MainActivity, and loginOut then clears the saved
		// login and ends the app.
		MyApplication myApplication = ((MainActivity) getActivity()).getMyApplication();
		myApplication.loginOut();
	}
	//判断是否全是数字
public static boolean isNumeric(String str){
	try{
		Integer.parseInt(str);
	}catch(NumberFormatException e){
		System.out.println("异常：\""+str+"\"不是数字/整数...");
		return false;
	}
	return true;
}
	/**
	 * 加载订单列表
	 */
	public void loadingListOrder(final String userId, final int orderType, int pageSize) {
			OrderAPI orderAPI = new OrderAPI();
			// The request sends currPage plus the shared mpnet.linkman and mpnet.mobile values, so
			// a caller moves through pages by changing currPage, not the arguments.
			orderAPI.getOrderList(getActivity(), userId, orderType, currPage,
					pageSize, mpnet.linkman, mpnet.mobile,
					new MasterLightAsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();

							// Marks a load as in flight for the scroll listener.
							isLoading = true;
							if (currPage == 1 && orderType == 1) {
							}
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// A screen that was left has no activity to build the rows with.
							if (!isAdded()) {
								return;
							}
							//当天数据
							orderAllNum = response.getIntValue("count");
							orderAllPrice=response.getIntValue("total");
							// Only count is shown on screen; total, precount and pretotal are kept
							// in fields.
							tvtodaynum.setText(String.valueOf(orderAllNum));
							//数字为参照数据
							precount = response.getIntValue("precount");
							pretotal = response.getIntValue("pretotal");

							// The reply's pageSize field is read as the number of pages, and it
							// bounds currPage in the scroll listener.
							pageCount = response.getIntValue("pageSize");

							currlistOrder = JSON.parseArray(
									response.getString("tradeinfo"),
									OrderInfo.class);
							// New rows are appended, so listOrder must be cleared before page 1 is
							// loaded again, as onResume and loadOrderList do, or rows would
							// repeat.
							listOrder.addAll(currlistOrder);
							if (currPage == 1) {
								// The loading footer is added only when there are more than two
								// pages. Any earlier footer is removed first so that reloads do
								// not stack footers.
								if (pageCount > 2) {
									LinearLayout linearAddView = new LinearLayout(getActivity());
									linearAddView.setOrientation(LinearLayout.HORIZONTAL);
									progressBar = new ProgressBar(getActivity());
                                    progressBar.setPadding(0, 0, 15, 0);
									linearAddView.addView(progressBar, mLayoutParams);
                                    TextView textView = new TextView(getActivity());
                                    textView.setText("加载中...");
									textView.setGravity(Gravity.CENTER_VERTICAL);
									linearAddView.addView(textView, FFlayoutParams);
									linearAddView.setGravity(Gravity.CENTER);
									if (loadingLayout != null) {
										lv_order.removeFooterView(loadingLayout);
									}
									loadingLayout = new LinearLayout(getActivity());
									loadingLayout.addView(linearAddView, mLayoutParams);
									loadingLayout.setGravity(Gravity.CENTER);
									lv_order.addFooterView(loadingLayout);
								}
								taskAdapter = new OrderNormalAdapter(getActivity(),listOrder, orderType, viewPager, mapFragment,userId);
								lv_order.setAdapter(taskAdapter);

							} else {
								// Both adapter markers are reset to -1 before the redraw that
								// shows the appended rows.
								taskAdapter.isShowNoTime = -1;
								taskAdapter.isShowYesTime = -1;
								taskAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (currPage == 1) {
							}
							// Runs after success and failure alike, so the next request always
							// asks for the following page. It also sets isReload so that the next
							// onResume rebuilds from page 1.
							currPage = currPage + 1;
							isLoading = false;
							isReload=true;
						}
					});
	}
	/**
	 * 个人用户中心服务数据信息
	 */
	public void fuwudata(String userId) {
		OrderAPI orderAPI=new OrderAPI();
		orderAPI.fuwudata(getActivity(), userId,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

					 JSONObject json = JSONObject.parseObject(response
								.getString("count"));
                        //完成度
						mpnet.usertotalscore=Integer.valueOf(json.getString("7"));

					}

					@Override
					public void onFailure(Throwable e,
                                          JSONObject errorResponse) {
						super.onFailure(e, errorResponse);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});


	}

}
