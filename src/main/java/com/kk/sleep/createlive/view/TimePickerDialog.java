/*
 * A bottom dialog with date, hour and minute wheels for choosing a start time. The hour and minute
 * wheels start two minutes ahead of now, and the date wheel keeps whatever its layout defines.
 * getSelectedTime joins the wheels into a date, hour, minute and ":00" string, where the date is
 * today unless the date wheel shows 明天 ("tomorrow"). The confirm action comes from
 * setConfirmListener, while cancel only dismisses the dialog.
 */
package com.kk.sleep.createlive.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.createlive.view.numpicker.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 时间选择dialog
 * 
 */
public class TimePickerDialog extends Dialog {
	private NumberPickerView datePicker, hourPicker, minutePicker;
	private TextView confirmButton, cancelButton;

	public TimePickerDialog(Activity context) {
		super(context, R.style.PopMenu);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.mystyle);
		this.setOwnerActivity(context);
		this.setContentView(R.layout.dialog_time_picker);
		getWindow().setLayout(ScreenConfig.screenWidth, LayoutParams.WRAP_CONTENT);
		// The dialog cannot be cancelled, so Back does not close it; only the cancel button or the
		// caller's confirm listener does.
		this.setCancelable(false);
		initViews();
	}

	private void initViews() {
		datePicker = (NumberPickerView) this.findViewById(R.id.picker_date);
		hourPicker = (NumberPickerView) this.findViewById(R.id.picker_hour);
		minutePicker = (NumberPickerView) this.findViewById(R.id.picker_minute);
		confirmButton = (TextView) this.findViewById(R.id.button_get_time);
		cancelButton = (TextView) this.findViewById(R.id.button_get_time_cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerDialog.this.dismiss();
			}
		});

		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
		// Two minutes are added before reading the hour and minute. At 23:59 this rolls over to
		// 00:01, giving hour 0 and minute 1, while the date wheel is left unchanged.
		calendar.setTimeInMillis(System.currentTimeMillis() + 2 * 60 * 1000);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		setupPicker(hourPicker, 0, 23, hour);
		setupPicker(minutePicker, 0, 59, minute);
	}

	private void setupPicker(NumberPickerView picker, int min, int max, int value) {
		// Min and max are set before the value so that the value falls inside the range.
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	public void setConfirmListener(android.view.View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public String getSelectedTime() {
		String dateValue = datePicker.getContentByCurrValue();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Any date text other than 明天 is treated as today.
		if (dateValue.equals("明天")) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The hour and minute text are taken as the wheels display them, so whether "9:05" or
		// "9:5" appears depends on the wheel content.
		return mSimpleDateFormat.format(calendar.getTime()).toString() + " " + hourPicker.getContentByCurrValue() + ":" + minutePicker.getContentByCurrValue() + ":00";
	}

}
