/*
 * Lists orders waiting for settlement, one page at a time, under a header of totals. onCreate
 * requests page 1 of type 7 with page size 8, and the scroll listener requests each later page
 * when the end of the list comes into view. The fields isLoading and currPage tie the two paths
 * together: onStart sets isLoading, and onFinish moves currPage on and clears isLoading after
 * every request, whether it succeeded or failed. Page 1 fills the header, adds a loading footer
 * and builds the adapter over listOrder. Each later page is appended to the same list, and the
 * adapter is then refreshed.
 */
package com.pritador.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.pritador.android.adapter.OrderNormalAdapterYiChang;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.mpnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 结算列表界面
 */
public class BalanceListActivity extends BaseActivity {
	/** 待结算List列表控件 */
	private ListView lv_yichanglist;
	/** 是否正在加载**/
	public boolean isLoading = false;
	/** 是否重新加载*/
	public boolean isReload = false;
	/** 当前数据 */
	public List<OrderInfo> currlistOrder = new ArrayList<>();
	/** 数据 */
	public LinkedList<OrderInfo> listOrder = new LinkedList<>();
	/** 进度消息框 */
	public ProgressDialog dialog;
	/** 进度框 */
	public ProgressBar progressBar;
	public ViewPager viewPager;
	/** Fragment缓冲区 */
	public static HashMap<Integer, Fragment> mapFragment = new HashMap<Integer, Fragment>();
	/**列表适配器*/
	public  OrderNormalAdapterYiChang taskAdapter;
	/**充满*/
	public  ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
	/***包裹*/
	public  ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
	/**
	 * Footer row holding a spinner and 加载中... text. It is added on page 1 only when pageCount > 2
	 * and removed once the last page has arrived.
	 */
	public LinearLayout loadingLayout;
	/**标题*/
	TextView tv_title = null;
	//SharedPreferences
	private SharedPreferences spf;
	/**用户ID*/
	String userId = null;
	/**页数*/
	public int pageCount = 0;
	
	/**
	 * Always names the next page to fetch, because onFinish increments it after each request; the
	 * value 1 also marks the first load in every callback.
	 */
	public int currPage = 1;
	private CircleImage tv_titlepic;
	/**待结算总订单数**/
	public int balancelistnum;
	public TextView tv_balancelistnum;
	private LinearLayout ll_balance_top;
	/**
	 * Pairs shown in the header: 1 is pretotal/precount, 2 is total/count, 3 is
	 * yunying_total/yunying_count and 4 is yunying_pretotal/yunying_precount.
	 */
	public TextView tv_price1,tv_order1,tv_price2,tv_order2,tv_price3,tv_order3,tv_price4,tv_order4;
	/**
	 * These totals are read with fastjson getIntValue, so a field missing from the reply becomes
	 * 0.
	 */
	public int orderAllNum;
	public int orderAllPrice;
	public int precount,pretotal;
	public int yunying_count,yunying_total,yunying_precount,yunying_pretotal;
	/**
	 * Both rows are made visible only when yunying_pretotal or yunying_total is above 0; otherwise
	 * they keep their layout visibility.
	 */
	public LinearLayout ll_yunying,ll_preyunying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancelist);
		spf = getSharedPreferences("masterlight_config", Activity.MODE_PRIVATE);
		 //顶部统计
		ll_balance_top = (LinearLayout) findViewById(R.id.ll_balance_top);
		 tv_price1 = (TextView) findViewById(R.id.tv_price1);
		 tv_order1 = (TextView) findViewById(R.id.tv_order1);
		 tv_price2 = (TextView) findViewById(R.id.tv_price2);
		 tv_order2 = (TextView) findViewById(R.id.tv_order2);
		 tv_price3 = (TextView) findViewById(R.id.tv_price3);
		 tv_order3 = (TextView) findViewById(R.id.tv_order3);
		 tv_price4 = (TextView) findViewById(R.id.tv_price4);
		 tv_order4 = (TextView) findViewById(R.id.tv_order4);
		 tv_balancelistnum = (TextView) findViewById(R.id.tv_balancelistnum);
		 ll_yunying = (LinearLayout) findViewById(R.id.ll_yunying);
		 ll_preyunying=(LinearLayout) findViewById(R.id.ll_preyunying);
		//主体listview
		lv_yichanglist = (ListView) findViewById(R.id.lv_yichanglist);
		//返回按钮
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		//设置监听
		ib_back.setOnClickListener(this);
		//头像
		tv_titlepic = (CircleImage) findViewById(R.id.tv_titlepic);
		//标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("待结算");
		//listView滚动监听
		lv_yichanglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0;
			private int lastVisiblePositionY = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen. For example, 8 rows plus the footer make 9,
				// and first 3 plus 6 visible gives 9 >= 9. It also holds on an empty list (0 + 0
				// >= 0), but the currPage > 1 check waits until page 1 has finished.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// 如果在加载状态不继续加载
					if (!isLoading) {
						// 当前页>1的时候程序可以加载
						if (currPage > 1) {
							// This is set before the page check, so once currPage passes
							// pageCount, isLoading stays true and scrolling starts nothing more.
							isLoading = true;
							// 判断是否继续加载 当前页<=总页数的时候在加载
							if (currPage <= pageCount) {
								// Same type and page size as the first request in onCreate, so
								// every page has the same shape.
								loadingListOrder(userId, 7, 8);
							}
						}
					}
				}
			}
		});

		//获取用户账号
		userId = this.getMyApplication().getUserInfo().getMemberid();
	
		// currPage is still 1 here, so onStart shows the progress dialog and onSuccess builds the
		// header and the adapter.
		loadingListOrder(userId, 7, 8);
	}

	/**监听器**/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载列表数据
	 * @param userId --用户
	 * @param type --类型
	 * @param pageSize  --页面大小
	 */
	public void loadingListOrder(String userId, final int type, int pageSize) {
		// The page is never passed in: every call fetches currPage. mpnet.linkman and mpnet.mobile
		// are passed on unchanged.
		OrderAPI mOrderAPI = new OrderAPI();
		mOrderAPI.getOrderList(this, userId, type, currPage, pageSize,
				mpnet.linkman, mpnet.mobile,
				new MasterLightAsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Set here as well because the first request does not come from the scroll
						// listener, and this keeps the listener from sending a duplicate while it
						// runs.
						isLoading = true;
						if (currPage == 1) {
							// Only the first page gets the blocking dialog; later pages show the
							// footer spinner instead.
							dialog = ProgressDialog.show(
									BalanceListActivity.this, null, "加载中...");
							dialog.show();
						}
					}

					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
							// 总长度
							 balancelistnum = arg0.getIntValue("count");
							 // balancelistnum and orderAllNum are both read from "count", so the
							 // header shows the same number twice.
							 orderAllNum = arg0.getIntValue("count");
							 orderAllPrice= arg0.getIntValue("total");
							 precount=arg0.getIntValue("precount");
							 pretotal = arg0.getIntValue("pretotal");
							 yunying_count=arg0.getIntValue("yunying_count");
							 yunying_total = arg0.getIntValue("yunying_total");
							 yunying_precount=arg0.getIntValue("yunying_precount");
							 yunying_pretotal = arg0.getIntValue("yunying_pretotal");
							// 总页数
							pageCount = arg0.getIntValue("pageSize");
							// 当前页数据
							String s = arg0.getString("tradeinfo");
							//填值
							currlistOrder=JSON.parseArray(s,OrderInfo.class);
						//如果是第一页
						if (currPage == 1) {
							// Calls from this screen always pass 7, so the header is filled on
							// every first load.
							if (type==7) {
								tv_price1.setText(String.valueOf(pretotal));
								tv_order1.setText(String.valueOf(precount));
								tv_balancelistnum.setText(String.valueOf(balancelistnum));
								tv_price2.setText(String.valueOf(orderAllPrice));
								tv_order2.setText(String.valueOf(orderAllNum));
								tv_price3.setText(String.valueOf(yunying_total));
								tv_order3.setText(String.valueOf(yunying_count));
								tv_price4.setText(String.valueOf(yunying_pretotal));
								tv_order4.setText(String.valueOf(yunying_precount));
								if (yunying_pretotal>0||yunying_total>0) {
									ll_yunying.setVisibility(View.VISIBLE);
									ll_preyunying.setVisibility(View.VISIBLE);
								}
								ll_balance_top.setVisibility(View.VISIBLE);
							}
						}
						// listOrder collects every page. The adapter holds this same list, so
						// notifyDataSetChanged is enough to show appended rows.
						listOrder.addAll(currlistOrder);
						//第一次加载
						if (currPage == 1) {
							//页数大于2
							if (pageCount > 2) {
								LinearLayout layout = new LinearLayout(
										BalanceListActivity.this);
								layout.setOrientation(LinearLayout.HORIZONTAL);
								progressBar = new ProgressBar(
										BalanceListActivity.this);
								progressBar.setPadding(0, 0, 15, 0);
								layout.addView(progressBar, mLayoutParams);
								TextView textView = new TextView(
										BalanceListActivity.this);
								textView.setText("加载中...");
								textView.setGravity(Gravity.CENTER_VERTICAL);
								layout.addView(textView, FFlayoutParams);
								layout.setGravity(Gravity.CENTER);
								// Any earlier footer is removed first, so the list never carries
								// two loading rows.
								if (loadingLayout != null) {
									lv_yichanglist
											.removeFooterView(loadingLayout);
								}
								loadingLayout = new LinearLayout(
										BalanceListActivity.this);
								loadingLayout.addView(layout, mLayoutParams);
								loadingLayout.setGravity(Gravity.CENTER);
								lv_yichanglist.addFooterView(loadingLayout);
							}
							//列表适配器
							taskAdapter = new OrderNormalAdapterYiChang(
									BalanceListActivity.this, listOrder, 7, viewPager, mapFragment, userId);
							lv_yichanglist.setAdapter(taskAdapter);
						} else {
							// 最后一页已加载，去掉加载中
							if (currPage >= pageCount) {
								// For example, with pageCount 3, page 3 arrives with currPage 3,
								// and 3 >= 3 removes the footer.
								lv_yichanglist.removeFooterView(loadingLayout);
							}
							//不需要第几天标志
							taskAdapter.isShowNoTime = -1;
							//不需要时间标志
							taskAdapter.isShowYesTime = -1;
							//更新
							taskAdapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Matches onStart, which shows the dialog only for page 1.
						if (currPage == 1) {
							dialog.dismiss();

						}
						// The page advances even after a failure, so a failed page is not
						// requested again on its own.
						currPage++;  //下一个页
						isLoading = false;
						isReload = false;

					}

				});
	}

}
