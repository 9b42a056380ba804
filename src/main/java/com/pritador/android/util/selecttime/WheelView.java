package com.pritador.android.util.selecttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of an adapter's items: the current item in the middle band and two neighbours on each
 * side. A drag up or down by one item's height turns it by one item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** The items' text size in pixels. */
	public int textSize = 24;
	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the items; the current item stays, within the new count. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (kept within the items) and tells the listeners of the change. */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (adapter == null ? 2 : adapter.getMaximumLength() + 1) * textSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(VISIBLE_ITEMS * itemHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float center = getHeight() / 2f;
		paint.setColor(0x331E88E5);
		canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, paint);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? 0xFF1E88E5 : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, center + i * h - dragged + textSize / 3f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				dragged -= steps * itemHeight();
			}
			invalidate();
			break;
		default:
			dragged = 0;
			invalidate();
		}
		return true;
	}
}
