/*
 * Opens the dialog from MyTimePicker.initTimePicker on a bare activity and checks that its year,
 * day and hour wheels start at the current time. It then drags the hour wheel up by one item and
 * expects the next hour.
 */
package com.pritador.android.util.selecttime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pritador.android.activity.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTimePickerTest {

	@Test
	public void theWheelsStartAtNowAndTurnByADrag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar now = Calendar.getInstance();
		AlertDialog dialog = MyTimePicker.initTimePicker(activity).show();
		WheelView year = dialog.findViewById(R.id.year);
		WheelView day = dialog.findViewById(R.id.day);
		WheelView hour = dialog.findViewById(R.id.hour);
		// The year index counts from WheelMain.START_YEAR; the day index is zero-based, so the
		// 15th is item 14.
		assertEquals(now.get(Calendar.YEAR) - WheelMain.START_YEAR, year.getCurrentItem());
		assertEquals(now.get(Calendar.DATE) - 1, day.getCurrentItem());
		assertEquals(now.get(Calendar.HOUR_OF_DAY), hour.getCurrentItem());
		// a drag up by one item's height turns the wheel to the next item
		float itemHeight = hour.textSize * 2;
		long t = SystemClock.uptimeMillis();
		// The finger moves from 3h to 2h-1, an upward travel of h+1 pixels, just past one item.
		hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 3 * itemHeight, 0));
		hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 2 * itemHeight - 1, 0));
		hour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 2 * itemHeight - 1, 0));
		// At hour 23 the expected item stays 23 rather than wrapping to 0.
		assertEquals(Math.min(now.get(Calendar.HOUR_OF_DAY) + 1, 23), hour.getCurrentItem());
	}
}
