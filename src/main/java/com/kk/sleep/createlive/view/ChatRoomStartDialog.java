/*
 * A bottom dialog that lets the host start a chat room at once or announce it for a later time.
 * The date row starts greyed out with "at once" checked. Choosing the foreshow option colours the
 * row and makes it open a TimePickerDialog, whose confirm writes the chosen time into dateText.
 * Callers attach their own confirm action with setSureListener and read the choice back through
 * getStartType and getDateText.
 */
package com.kk.sleep.createlive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChatRoomStartDialog extends Dialog {
	private Context context;
	private TimePickerDialog timePicker;
	private TextView dateText, positionText, cancelButton, sureButton;
	private RelativeLayout datePositionLayout;
	private RadioGroup radioGroup;
	private RadioButton atonceRadio;
	private android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public ChatRoomStartDialog(Activity context) {
		super(context, R.style.PopMenu);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.mystyle);
		setOwnerActivity(context);
		setContentView(R.layout.dialog_chatroom_start);
		getWindow().setLayout(ScreenConfig.screenWidth, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		// The activity's base context is kept only for reading colours; the activity itself is the
		// owner set above.
		this.context = context.getBaseContext();
		// initViews must run after setContentView because it looks up views in that content.
		initViews();
		// The picker is created after initViews but before initListeners, which registers the
		// picker's confirm listener.
		timePicker = new TimePickerDialog(context);
		initListeners();

	}

	private void initViews() {
		datePositionLayout = (RelativeLayout) this.findViewById(R.id.rl_chat_room_date_position);
		cancelButton = (TextView) this.findViewById(R.id.dialog_chat_room_start_cancle);
		sureButton = (TextView) this.findViewById(R.id.dialog_chat_room_start_sure);
		dateText = (TextView) this.findViewById(R.id.dialog_chat_room_date);
		// The initial text is the current time in yyyy-MM-dd HH:mm without seconds. After a pick
		// it takes TimePickerDialog's form ending in ":00", so getDateText can return either
		// shape.
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()).toString());
		positionText = (TextView) this.findViewById(R.id.dialog_chat_room_date_position);
		cancelButton.setOnClickListener(cancelListener);
		radioGroup = (RadioGroup) this.findViewById(R.id.rg_chat_room_start);
		atonceRadio = (RadioButton) radioGroup.findViewById(R.id.dialog_chat_room_start_atonce);
		// This check happens before initListeners attaches the change listener, so the greyed
		// colours below are applied directly rather than by the listener.
		atonceRadio.setChecked(true);
		dateText.setTextColor(context.getResources().getColor(R.color.dialog_not_clickable));
		positionText.setTextColor(context.getResources().getColor(R.color.dialog_not_clickable));
	}

	private void initListeners() {
		timePicker.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateText.setText(timePicker.getSelectedTime());
				timePicker.dismiss();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.dialog_chat_room_start_atonce:
					dateText.setTextColor(context.getResources().getColor(R.color.dialog_not_clickable));
					positionText.setTextColor(context.getResources().getColor(R.color.dialog_not_clickable));
					// Making the row non-clickable stops the picker listener from firing while "at
					// once" is selected.
					datePositionLayout.setClickable(false);

					break;
				case R.id.dialog_chat_room_start_foreshow:
					dateText.setTextColor(context.getResources().getColor(R.color.dialog_can_clickable));
					positionText.setTextColor(context.getResources().getColor(R.color.dialog_can_clickable));
					datePositionLayout.setClickable(true);
					// A new listener replaces the previous one each time foreshow is chosen;
					// clickability is restored just above.
					datePositionLayout.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							timePicker.show();
						}
					});
					break;
				}
			}
		});
	}

	public void setSureListener(android.view.View.OnClickListener sureListener) {
		sureButton.setOnClickListener(sureListener);
	}

	/**
	 * Any checked id other than the "at once" button, including no selection, returns 1.
	 */
	public int getStartType() {
		if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_chat_room_start_atonce) {
			return 0;
		} else {
			return 1;
		}
	}

	public String getDateText(){
	     return dateText.getText().toString();
	}
	
}
