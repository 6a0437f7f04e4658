/*
 * A bottom-anchored dialog for picking a birthday on a GregorianLunarCalendarView and reporting it
 * through DateSelectListener. The calendar passed to the constructor is shown only when updateDate
 * is called. updateDate needs onCreate to have run first, which happens on the first show, because
 * calendarView is looked up there. On confirm, a date later than today within the current year is
 * rejected with a toast and the dialog stays open. Otherwise the dialog passes the year, the
 * zero-based month and the day to the listener and dismisses itself.
 */
package com.kk.sleep.createlive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.createlive.view.numpicker.GregorianLunarCalendarView;

import java.util.Calendar;

/**
 * 生日选择对话框
 * 
 */
public class BirthdayPickerDialog extends Dialog implements View.OnClickListener {

	private GregorianLunarCalendarView calendarView;

	public interface DateSelectListener {
		void onDateSelected(GregorianLunarCalendarView nv, int year, int month, int day);
	}

	private DateSelectListener listener;

	private TextView cancelButton, confirmButton;
	private Context context;
	private Calendar calendar;

	/**
	 * Uses the PopMenu theme; the other constructor accepts any theme.
	 */
	public BirthdayPickerDialog(Context context, Calendar myCalendar, DateSelectListener listener) {
		super(context, R.style.PopMenu);
		this.context = context;
		this.listener = listener;
		this.calendar = myCalendar;
	}

	public BirthdayPickerDialog(Context context, Calendar calendar, int theme, DateSelectListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.calendar = calendar;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Android requires the window feature to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.mystyle);// 添加动画
		this.setContentView(R.layout.dialog_date_time_picker);

		calendarView = (GregorianLunarCalendarView) findViewById(R.id.calendar_view);
		cancelButton = (TextView) this.findViewById(R.id.button_get_time_cancel);
		confirmButton = (TextView) this.findViewById(R.id.button_get_time);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// 设置宽度
		getWindow().setLayout(ScreenConfig.screenWidth, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public void updateDate() {
		// calendarView is null until onCreate runs, so calling this before the dialog is first
		// shown fails.
		calendarView.init(calendar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_get_time_cancel:
			this.dismiss();
			break;
		case R.id.button_get_time:
			Calendar selectedTime = calendarView.getCalendarData().getCalendar();
			// The check applies only when the selected year equals the current year. If today is
			// 10 March, picking 12 March or any April date of this year is rejected.
			if(selectedTime.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && (selectedTime.get(Calendar.MONTH) > Calendar.getInstance().get(Calendar.MONTH) || selectedTime.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && selectedTime.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH))){
				ImageUtils.showToast(getContext(), "生日不能大于当前时间");
				break;
			}
			// Calendar.MONTH is zero-based, so March reaches the listener as 2.
			listener.onDateSelected(calendarView, selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH), selectedTime.get(Calendar.DAY_OF_MONTH));
			this.dismiss();
			break;
		default:
			break;

		}
	}
}
