package com.pritador.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.adapter.OrderNormalAdapterYiChang;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.valmedex.custom.CustomDialogYiChang;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 异常订单列表: the orders of one exception kind, the "YiChangType" extra "0".."5" (not accepted in
 * time, not booked in time, to book again, may be late, late, to confirm), paged on scroll. Its
 * rows open the order's details and the screens that act on it; the list reloads when they return.
 */
public class ExceptionListActivity extends BaseActivity {

	/** The rows' order type for each kind: accept, book, book again, today's task, visit, confirm. */
	private static final int[] ORDER_TYPES = {2, 3, 4, 1, 5, 6};
	private static final int[] TITLES = {R.string.overtime_noorders, R.string.overtime_subscribe,
			R.string.needtel_subscribetime, R.string.late_remindercome, R.string.urgent_order, R.string.reminderfinish_order};
	private static final int PAGE_SIZE = 8;

	private ListView lv_yichanglist;
	private final LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();
	private OrderNormalAdapterYiChang taskAdapter;
	private int yiChangType;
	private int currPage = 1, pageCount = 0;
	private boolean isLoading = false;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptionlist);
		yiChangType = Integer.parseInt(getIntent().getStringExtra("YiChangType"));
		userId = getMyApplication().getUserInfo().getMemberid();

		tv_title = (TextView) findViewById(R.id.tv_title);
		setTitleView(getString(TITLES[yiChangType]));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		lv_yichanglist = (ListView) findViewById(R.id.lv_yichanglist);
		// accepting needs the order lists' 待预约 page (key 3) and its pager, once the lists were shown
		BaseFragment toBook = (BaseFragment) BaseFragment.getMapFragment().get(3);
		taskAdapter = new OrderNormalAdapterYiChang(this, listOrder, ORDER_TYPES[yiChangType],
				toBook == null ? null : toBook.getViewPager(), BaseFragment.getMapFragment(), userId);
		lv_yichanglist.setAdapter(taskAdapter);
		lv_yichanglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 到底部时加载下一页
				if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && currPage > 1 && currPage <= pageCount) {
					loadOrderList();
				}
			}
		});
	}

	/** Loads page 1 again each time the screen shows, also after the screens its rows opened. */
	@Override
	protected void onResume() {
		super.onResume();
		currPage = 1;
		loadOrderList();
	}

	/** Loads page currPage of this kind's list; page 1 replaces the rows, later pages add to them. */
	public void loadOrderList() {
		MasterLightAsyncHttpResponseHandler handler = new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				pageCount = response.getIntValue("pageSize");
				if (currPage == 1) {
					listOrder.clear();
				}
				listOrder.addAll(JSON.parseArray(response.getString("tradeinfo"), OrderInfo.class));
				taskAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				currPage++;
				isLoading = false;
			}
		};
		OrderAPI orderAPI = new OrderAPI();
		switch (yiChangType) {
			case 0:
				orderAPI.getjiedan12List(this, userId, currPage, PAGE_SIZE, handler);
				break;
			case 1:
				orderAPI.getYuYue12List(this, userId, currPage, PAGE_SIZE, handler);
				break;
			case 2:
				orderAPI.getYuYueTimeList(this, userId, currPage, PAGE_SIZE, handler);
				break;
			case 3:
				orderAPI.getDoLateList(this, userId, currPage, PAGE_SIZE, handler);
				break;
			case 4:
				orderAPI.getJiaJiList(this, userId, currPage, PAGE_SIZE, handler);
				break;
			default:
				orderAPI.getWanChengList(this, userId, currPage, PAGE_SIZE, handler);
				break;
		}
	}

	/**
	 * Opens the order's details (CustomDialogYiChang) for a row, handing it the list, adapter, pager,
	 * page map and this screen, from which it starts the screens that act on the order.
	 */
	public static void LoadItemMoreInfo(String TradeLinkman, String TradeMobile, String TradeAddress,
			String TradeContent, String TradeContent2, String TradeId, Context mContext, int orderType,
			String TradeTid, OrderInfo orderInfo, int position, HashMap<Integer, Fragment> mapFragment,
			String Productname, String tradeAcreated, String tradeCreated, ViewPager viewPager,
			LinkedList<OrderInfo> listOrder, OrderNormalAdapterYiChang adapter) {
		CustomDialogYiChang.InputParam(listOrder, adapter, mapFragment, viewPager, mContext);
		mContext.startActivity(BaseFragment.moreInfoIntent(mContext, CustomDialogYiChang.class, TradeLinkman, TradeMobile,
				TradeAddress, TradeContent, TradeContent2, TradeId, orderType, TradeTid, position, Productname, tradeAcreated,
				tradeCreated));
	}
}
