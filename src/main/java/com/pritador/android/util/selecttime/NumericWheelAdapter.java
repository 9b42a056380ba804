package com.pritador.android.util.selecttime;

/** The numbers min..max as a wheel's items, each written with the format, e.g. "%d年". */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		return getItem(getItemsCount() - 1).length();
	}
}
