package com.pritador.android.util.deskclock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pritador.android.activity.R;

import java.util.Calendar;

/**
 * One alarm of the store (Alarms): its time of day, the days it repeats on and when it goes off
 * next. It travels in intents as a Parcelable, and as raw Parcel bytes in the scheduled alert.
 */
public class Alarm implements Parcelable {
	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek();
	/** When the alarm goes off next, in ms. */
	public long time;
	public String label;

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		@Override
		public Alarm createFromParcel(Parcel p) {
			Alarm alarm = new Alarm();
			alarm.id = p.readInt();
			alarm.enabled = p.readInt() == 1;
			alarm.hour = p.readInt();
			alarm.minutes = p.readInt();
			alarm.daysOfWeek.days = p.readInt();
			alarm.time = p.readLong();
			alarm.label = p.readString();
			return alarm;
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(daysOfWeek.days);
		p.writeLong(time);
		p.writeString(label);
	}

	public String getLabelOrDefault(Context context) {
		return TextUtils.isEmpty(label) ? context.getString(R.string.alarm_default_label) : label;
	}

	/** The next time of day hour:minutes after now that falls on one of the days, if it repeats. */
	long nextTime() {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.getTimeInMillis() <= now || daysOfWeek.isRepeatSet() && !daysOfWeek.isSet(c)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/** The days an alarm repeats on, one bit a day (bit 0 Monday .. bit 6 Sunday); none: once. */
	public static class DaysOfWeek {
		public static final int EVERY_DAY = 0x7f;
		public int days;

		public boolean isRepeatSet() {
			return days != 0;
		}

		boolean isSet(Calendar c) {
			return (days & 1 << (c.get(Calendar.DAY_OF_WEEK) + 5) % 7) != 0;
		}
	}
}
