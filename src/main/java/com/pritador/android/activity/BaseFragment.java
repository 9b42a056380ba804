package com.pritador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.adapter.OrderNormalAdapter;
import com.pritador.android.api.OrderAPI;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.mpnet;
import com.valmedex.custom.CustomDialog;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * An order-list page: the orders of the type its subclass passes to initData, loaded from the
 * server's list a page at a time as the list is scrolled to its end. All pages share one map of
 * pages by type, which the rows' actions use to reach the other lists.
 */
public class BaseFragment extends Fragment {

	private static final int PAGE_SIZE = 8;
	private static HashMap<Integer, Fragment> mapFragment = new HashMap<Integer, Fragment>();

	private int type;
	private ViewPager viewPager;
	private View view;
	private ListView lv_order;
	private final LinkedList<OrderInfo> listOrder = new LinkedList<OrderInfo>();
	private OrderNormalAdapter taskAdapter;
	private int currPage = 1, pageCount = 0, loads = 0, requestCode;
	private boolean isLoading = false, isReload = false;
	private OrderInfo orderInfoNew;

	public static HashMap<Integer, Fragment> getMapFragment() {
		return mapFragment;
	}

	public void initData(int type) {
		this.type = type;
	}

	public void initData(int type, ViewPager viewPager) {
		this.type = type;
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_orderlist, container, false);
			lv_order = (ListView) view.findViewById(R.id.lv_order);
			// the pages of the order lists get their pager from the InstallFragment that holds them
			if (viewPager == null && getParentFragment() instanceof InstallFragment) {
				viewPager = ((InstallFragment) getParentFragment()).getViewPager();
			}
			taskAdapter = new OrderNormalAdapter(getActivity(), listOrder, type, viewPager, mapFragment, userId());
			lv_order.setAdapter(taskAdapter);
			lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView list, int state) {
				}

				@Override
				public void onScroll(AbsListView list, int first, int visible, int total) {
					if (total > 0 && first + visible >= total && !isLoading && currPage <= pageCount) {
						loadPage();
					}
				}
			});
			loadOrderList();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isReload) {
			loadOrderList();
		}
	}

	private String userId() {
		return ((MyApplication) getActivity().getApplication()).getUserInfo().getMemberid();
	}

	/** Loads the list again from its first page; before the page has its view, that view loads it. */
	public void loadOrderList() {
		if (view == null || getActivity() == null) {
			return;
		}
		listOrder.clear();
		taskAdapter.notifyDataSetChanged();
		currPage = 1;
		pageCount = 0;
		loadPage();
	}

	private void loadPage() {
		// a reload outdates the pages still on their way
		final int load = ++loads;
		new OrderAPI().getOrderList(getActivity(), userId(), type, currPage, PAGE_SIZE, mpnet.linkman, mpnet.mobile,
				new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						isLoading = true;
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (load != loads) {
							return;
						}
						pageCount = response.getIntValue("pageSize");
						listOrder.addAll(JSON.parseArray(response.getString("tradeinfo"), OrderInfo.class));
						taskAdapter.notifyDataSetChanged();
						currPage++;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (load == loads) {
							isLoading = false;
						}
					}
				});
	}

	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setOrderInfoNew(OrderInfo orderInfoNew) {
		this.orderInfoNew = orderInfoNew;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public LinkedList<OrderInfo> getListOrder() {
		return listOrder;
	}

	public OrderNormalAdapter getTaskAdapter() {
		return taskAdapter;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Opens the order's details (CustomDialog) over the list that holds it. */
	public static void LoadItemMoreInfo(String TradeLinkman, String TradeMobile, String TradeAddress,
			String TradeContent, String TradeContent2, String TradeId, Context context, int orderType,
			String TradeTid, OrderInfo orderInfo, int position, HashMap<Integer, Fragment> mapFragment,
			String Productname, String tradeAcreated, String tradeCreated, ViewPager viewPager,
			LinkedList<OrderInfo> listOrder, OrderNormalAdapter adapter) {
		CustomDialog.InputParam(listOrder, adapter, mapFragment, viewPager, context);
		Intent intent = new Intent(context, CustomDialog.class);
		intent.putExtra("title", Productname);
		intent.putExtra("ContactPerson", TradeLinkman);
		intent.putExtra("MobilePhone", TradeMobile);
		intent.putExtra("Address", TradeAddress);
		intent.putExtra("Details", TradeContent);
		intent.putExtra("Remarks", TradeContent2);
		intent.putExtra("TradeId", TradeId);
		intent.putExtra("orderType", orderType);
		intent.putExtra("TradeTid", TradeTid);
		intent.putExtra("position", position);
		intent.putExtra("tradeAcreated", tradeAcreated);
		intent.putExtra("tradeCreated", tradeCreated);
		context.startActivity(intent);
	}
}
