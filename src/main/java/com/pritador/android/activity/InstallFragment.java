/*
 * Hosts a four-tab order list in which each tab is a child fragment showing orders at a different
 * stage, and keeps those lists refreshed. The pager adapter builds each page fragment once, keeps
 * it in a field and registers it in that fragment class's static map. Later requests for the same
 * page reuse the fragment and trigger a reload. Page selection and onResume both call
 * loadOrderList on the current page's fragment, and onResume also consults the shared
 * mpnet.noTimeListReloaded flag. Two static helpers test whether a string is numeric.
 */
package com.pritador.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritador.android.PagerSlidingTabStrip;
import com.pritador.android.util.MyLog;
import com.pritador.android.util.mpnet;

/**
 * 
 * 安装订单界面
 */
public class InstallFragment extends Fragment {
	/**
	 * Inflated once and cached across onCreateView calls, so the pager and tab setup run only the
	 * first time.
	 */
	private View view;
	/**
	 * Display metrics that setTabsValue uses to convert dp and sp sizes into pixels. They are
	 * assigned before setTabsValue runs.
	 */
	private DisplayMetrics dm;
	private PendingOrderFragment pendingOrderFragment;
	private PendingConfirmOrderFragment pendingConfirmOrderFragment;
	private PendingInstallOrderFragment pendingInstallOrderFragment;
	private PendingAnswerOrderFragment  pendingAnswerOrderFragment;
	private PendingNoTimeOrderFragment  pendingNoTimeOrderFragment;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter myPagerAdapter;
	private ViewPager viewPager;
	public static final String TAG = "InstallFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything inside this block runs only while no view is cached. A repeated onCreateView
		// skips straight to detaching and returning the existing view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_install, null);

			//初始化		
			dm = getResources().getDisplayMetrics();
			viewPager = (ViewPager) view.findViewById(R.id.pager);
			tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);		
			// The child manager ties the page fragments to this fragment's lifecycle rather than
			// to the hosting activity's.
			myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());	//注意适配器调用的是getChildFragmentManager
			viewPager.setAdapter(myPagerAdapter);			

			//滑动页刷新问题
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
					MyLog.v(TAG, "currPage:" + 2);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					MyLog.v(TAG, "currPage:" + 2);
				}

				// Selecting a page reloads that page's list and marks it with setReload(true).
				// Indices above 3 do nothing.
				@Override
				public void onPageSelected(int arg0) {
					// 页序与适配器的getItem一致
					if (arg0 == 0) {
						pendingConfirmOrderFragment.loadOrderList();
						pendingConfirmOrderFragment.setReload(true);
					} else if(arg0 == 1) {
						pendingInstallOrderFragment.loadOrderList();
						pendingInstallOrderFragment.setReload(true);
					}
					else if(arg0 == 2) {
						pendingAnswerOrderFragment.loadOrderList();
						pendingAnswerOrderFragment.setReload(true);
					}
					else if(arg0 == 3) {
						pendingNoTimeOrderFragment.loadOrderList();
						pendingNoTimeOrderFragment.setReload(true);
					}
					MyLog.v(TAG, "currPage:" + 2);

				}
			});

			// 预加载
			viewPager.setOffscreenPageLimit(5);

			// Binding the strip reads titles through the adapter's getPageTitle, so the adapter
			// must already be set on the pager, as it is above.
			tabs.setViewPager(viewPager);

			setTabsValue();//设置tab轴的样式
		}
		// A cached view may still be attached to the container from an earlier creation. Removing
		// it first avoids adding a view that already has a parent, which Android rejects with an
		// exception.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	//网络请求刷新
	@Override
	public void onResume() {
		super.onResume();
		// Only the visible page is reloaded, here with setReload(false). The null checks cover
		// pages the adapter has not built yet. Indices are tested in the order 0, 1, 3, 2, but
		// each maps to the same fragment as in getItem.
		int currItem = viewPager.getCurrentItem();
		if (currItem == 0) {
			if (pendingConfirmOrderFragment != null) {
				pendingConfirmOrderFragment.loadOrderList();
				pendingConfirmOrderFragment.setReload(false);
			}
		} else if (currItem == 1) {
			if (pendingInstallOrderFragment != null) {
				pendingInstallOrderFragment.loadOrderList();
				pendingInstallOrderFragment.setReload(false);
			}
		} else if(currItem == 3) {
			if( pendingNoTimeOrderFragment != null) {
				// For page 3, a set noTimeListReloaded flag skips exactly one refresh.
				if (mpnet.noTimeListReloaded == false) {
					pendingNoTimeOrderFragment.loadOrderList();
					pendingNoTimeOrderFragment.setReload(false);
				}else {
					mpnet.noTimeListReloaded = false;
				}
			}
		}else if(currItem == 2) {
			if( pendingAnswerOrderFragment != null) {
				pendingAnswerOrderFragment.loadOrderList();
				pendingAnswerOrderFragment.setReload(false);
			}
		}
		// Cleared on every resume, whichever page is shown, so a flag set while another tab was
		// visible cannot suppress a later refresh of page 3.
		mpnet.noTimeListReloaded = false;
	}

	/**
	 * Styles the tab strip. At a density of 2.0, for example, the 4 dp indicator becomes 8 px and
	 * the 1 dp underline 2 px, with the casts dropping any fraction. Text size uses the scaled
	 * density, so it follows the user's font-size setting.
	 */
	private void setTabsValue() {
		//是否平均分配
		tabs.setShouldExpand(true);

		// 去掉间隔线
		tabs.setDividerColor(Color.TRANSPARENT);

		// 设置底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));

		// 设置indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));

		// 设置文字大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置indicator颜色
		tabs.setIndicatorColor(Color.parseColor("#f5532c"));

		// 设置点击之后改变的文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#f5532c"));

		// 设置tab的背景
		tabs.setTabBackground(0);
	}

	// 适配器
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The number of titles fixes getCount at 4. Their order must match the page indices used
		 * in getItem, onPageSelected and onResume.
		 */
		private final String[] titles = {"待预约" ,"待上门" ,"待确认" ,"再预约" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so
         * the pager rebuilds them through getItem.
         */
        @Override  
        public int getItemPosition(Object object) {  
            return POSITION_NONE;  
        }  
		/**
		 * Each page fragment is created once and registered in its class's static map under a
		 * fixed key: page 0 under 3, page 1 under 5, page 2 under 6 and page 3 under 4. When the
		 * pager asks for a page again, the stored fragment is reloaded and returned. A position
		 * outside 0–3 returns null.
		 */
		@Override
		public Fragment getItem(int pos) {
			BaseFragment fragment = null;
			if (pos == 0) {
				if (pendingConfirmOrderFragment == null) {
					pendingConfirmOrderFragment = new PendingConfirmOrderFragment();
					PendingConfirmOrderFragment.getMapFragment().put(
													3, pendingConfirmOrderFragment);
				} else {
					pendingConfirmOrderFragment.loadOrderList();
					pendingConfirmOrderFragment.setReload(true);
				}
				fragment = pendingConfirmOrderFragment;
			} else if(pos == 1){
				if (null == pendingInstallOrderFragment) {
					pendingInstallOrderFragment = new PendingInstallOrderFragment();
					PendingInstallOrderFragment.getMapFragment().put(
							5, pendingInstallOrderFragment);
				} else{
					pendingInstallOrderFragment.loadOrderList();
					pendingInstallOrderFragment.setReload(true);
				}
				fragment = pendingInstallOrderFragment;
			} else if (pos ==2) {
				if (null == pendingAnswerOrderFragment) {
					pendingAnswerOrderFragment = new PendingAnswerOrderFragment();
					PendingAnswerOrderFragment.getMapFragment().put(
							6, pendingAnswerOrderFragment);
				} else{
					pendingAnswerOrderFragment.loadOrderList();
					pendingAnswerOrderFragment.setReload(true);	//设置是否重加载
				}
				fragment = pendingAnswerOrderFragment;
			} else if (pos ==3) {
				if (null == pendingNoTimeOrderFragment) {
					pendingNoTimeOrderFragment = new PendingNoTimeOrderFragment();
					PendingNoTimeOrderFragment.getMapFragment().put(
							4, pendingNoTimeOrderFragment);
				} else{
					pendingNoTimeOrderFragment.loadOrderList();
					pendingNoTimeOrderFragment.setReload(true);
				}
				fragment = pendingNoTimeOrderFragment;
			}
			return fragment;
		}
	}

	/**
	 * True only for strings made entirely of ASCII digits. Because of the * quantifier this
	 * includes the empty string: "" and "007" give true, while "-5" and "1.5" give false. str must
	 * not be null.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[0-9]*$");// 匹配数字的正则表达式
	}

	public PendingOrderFragment getPendingOrderFragment() {
		return pendingOrderFragment;
	}

	public void setPendingOrderFragment(PendingOrderFragment pendingOrderFragment) {
		this.pendingOrderFragment = pendingOrderFragment;
	}

	/**
	 * Replacing a page fragment through one of these setters changes which instance getItem,
	 * onPageSelected and onResume act on.
	 */
	public PendingConfirmOrderFragment getPendingConfirmOrderFragment() {
		return pendingConfirmOrderFragment;
	}

	public void setPendingConfirmOrderFragment(
			PendingConfirmOrderFragment pendingConfirmOrderFragment) {
		this.pendingConfirmOrderFragment = pendingConfirmOrderFragment;
	}

	public PendingInstallOrderFragment getPendingInstallOrderFragment() {
		return pendingInstallOrderFragment;
	}

	public void setPendingInstallOrderFragment(
			PendingInstallOrderFragment pendingInstallOrderFragment) {
		this.pendingInstallOrderFragment = pendingInstallOrderFragment;
	}

	public PendingAnswerOrderFragment getPendingAnswerOrderFragment() {
		return pendingAnswerOrderFragment;
	}

	public void setPendingAnswerOrderFragment(
			PendingAnswerOrderFragment pendingAnswerOrderFragment) {
		this.pendingAnswerOrderFragment = pendingAnswerOrderFragment;
	}

	
	public PendingNoTimeOrderFragment getPendingNoTimeOrderFragment() {
		return pendingNoTimeOrderFragment;
	}

	public void setPendingNoTimeOrderFragment(
			PendingNoTimeOrderFragment pendingNoTimeOrderFragment) {
		this.pendingNoTimeOrderFragment = pendingNoTimeOrderFragment;
	}

	public PagerSlidingTabStrip getTabs() {
		return tabs;
	}

	public void setTabs(PagerSlidingTabStrip tabs) {
		this.tabs = tabs;
	}

	public MyPagerAdapter getMyPagerAdapter() {
		return myPagerAdapter;
	}

	public void setMyPagerAdapter(MyPagerAdapter myPagerAdapter) {
		this.myPagerAdapter = myPagerAdapter;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	
	/**
	 * Unlike isNum, this accepts a leading sign and rejects the empty string and null. Values
	 * outside the int range, such as "3000000000", also give false because parseInt throws
	 * NumberFormatException.
	 */
	public static boolean isInteger(String value) { 
	      try { 
	          Integer.parseInt(value); 
	          return true; 
	      } catch (NumberFormatException e) { 
	          return false; 
	      } 
	  } 

}
