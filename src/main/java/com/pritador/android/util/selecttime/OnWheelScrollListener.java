package com.pritador.android.util.selecttime;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel view is started scrolling
 * <li> The onScrollingFinished() method is called when active wheel view is rests on specified item
 */
public interface OnWheelScrollListener {
	
	 /**
	  * Both callbacks receive the scrolled wheel, so one listener can serve several wheels.
	  */
	 void onScrollingStarted(WheelView wheel);
	
	 void onScrollingFinished(WheelView wheel);
}
