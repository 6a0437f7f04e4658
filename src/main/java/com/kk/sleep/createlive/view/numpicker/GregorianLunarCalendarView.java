/*
 * Lays out three equal-width number wheels for year, month and day, and keeps the day wheel's
 * maximum equal to the length of the chosen month. The view listens to its own wheels, so a change
 * to year or month recomputes the day range. init sets year and month before the day, so the day
 * is clamped against the right month. getCalendarData builds a Calendar from the three values.
 */
package com.kk.sleep.createlive.view.numpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day wheels for a Gregorian date; the day wheel follows the month's length.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int MIN_YEAR = 1900;

    private final NumberPickerView yearPicker;
    private final NumberPickerView monthPicker;
    private final NumberPickerView dayPicker;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        yearPicker.setMinValue(MIN_YEAR);
        // The year range ends at the current year, read once when the view is built.
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        init(Calendar.getInstance());
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void init(Calendar calendar) {
        // Years outside 1900 to the current year are clamped, so 1850 shows as 1900.
        int year = Math.max(MIN_YEAR, Math.min(calendar.get(Calendar.YEAR), yearPicker.getMaxValue()));
        yearPicker.setValue(year);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        // Needed when the year was clamped: 29 February 1896 moves to 1900, a common year, so day
        // 29 becomes 28.
        dayPicker.setValue(Math.min(calendar.get(Calendar.DAY_OF_MONTH), dayPicker.getMaxValue()));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) {
            updateDays();
        }
    }

    private void updateDays() {
        // The month wheel counts from 1 and GregorianCalendar from 0, hence the -1. Day 1 is valid
        // in any month. Year 2024 with month 2 gives a maximum of 29.
        Calendar month = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public CalendarData getCalendarData() {
        return new CalendarData(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    public static class CalendarData {
        private final Calendar calendar;

        CalendarData(int year, int month, int day) {
            // Converts back to the zero-based month, so month 12 becomes Calendar index 11.
            calendar = new GregorianCalendar(year, month - 1, day);
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
