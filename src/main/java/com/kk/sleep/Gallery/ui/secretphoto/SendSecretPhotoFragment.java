/*
 * Asks the user for a price for the private photo at the given path, then hands the price and path
 * to GalleryActivity.sendPrivacyPhoto and closes. A text watcher trims the input to one digit
 * after the last dot as the user types. On send, the text is parsed as a float and must fall in 2
 * to 2000; otherwise a toast is shown and the page stays open.
 */
package com.kk.sleep.Gallery.ui.secretphoto;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.utils.StringUtils;

public class SendSecretPhotoFragment extends ShowLoadingTitleBarFragment {

	private EditText valueEditText;
	private TextView sendButton;
	/**
	 * The path is never read here; it is passed unchanged to sendPrivacyPhoto.
	 */
	private String path;
	
	public static SendSecretPhotoFragment newInstance(String path) {
		SendSecretPhotoFragment fragement = new SendSecretPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		fragement.setArguments(bundle);
		return fragement;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		path = bundle.getString("path");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_secret_photo,
                container, false);
    }

    @Override
    protected void onLoadingShown(View v) {
        super.onLoadingShown(v);
    }

    @Override
    protected void findView(View contentView) {
        super.findView(contentView);
        valueEditText = (EditText) contentView.findViewById(R.id.sendSecretValue_et);
        sendButton = (TextView) contentView.findViewById(R.id.sendSecret_btn);
    }

    @Override
    protected void initData() {
    	super.initData();
    	
        setTitleContent("私密照");
        
        // Moves the cursor to the end of any text already in the field before focusing it.
        int len = valueEditText.getText().toString().length();
        valueEditText.setSelection(len);
        valueEditText.requestFocus();
    }

    @Override
    protected void setListener() {
    	super.setListener();
    	// The send button uses the single-click listener, so its taps arrive in OnClickSingle.
    	setOnClickListenerSingle(sendButton);
    	valueEditText.addTextChangedListener(new TextWatcher() {
    		
    		// Set around the setText call in limitDecimals, so the trimmed text's own change event
    		// does not run the trim again.
    		boolean isUpdating = false;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!isUpdating){
					limitDecimals(s.toString());
				}
			}
			
			// 小数点后只保留一位
			private void limitDecimals(String s) {
				// For "3.456", the dot is at index 1 and the length is 5, so three digits follow
				// the dot. gap is 2, and the text is cut to "3.4". With one or no digit after the
				// dot, gap is at most 0 and the text is left alone.
				int dotIndex = s.lastIndexOf(".");
				if (dotIndex == -1) {
				} else {
					int leftLength = s.length();
					int rightLength = s.length() - (dotIndex + 1);
					int gap = rightLength - 1;
					if (gap > 0) {
						String limitDecimals = s.substring(0, leftLength - gap);
						isUpdating = true;
						valueEditText.setText(limitDecimals);
						isUpdating = false;
						// After setText, the cursor is put back at the end of the trimmed text.
						valueEditText.setSelection(limitDecimals.length());
					}
				}
			}
		});
    }

	@Override
	public void OnClickSingle(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			// The left title-bar icon closes the page without sending.
			case R.id.common_left_iv:
				runOnTabLeft();
				break;
			case R.id.sendSecret_btn:
				Analytics.onEvent(mActivity, "V150_sleephomepage_sleepclickuploadprivatepicture_fillinprivatepicturemoney");
				submit();
				break;

			default:
				break;
			}
	}
    
    private void submit(){
    	float money = 0;
    	try {
    		String moneyStr = valueEditText.getText().toString();
    		// An empty field or a lone "." is rejected before parsing; other text that
    		// Float.valueOf cannot parse throws and is caught below with the same toast.
    		if(StringUtils.isEmpty(moneyStr) || ".".equals(moneyStr)){
    			showToast("请输入正确的数字");
    			return;
    		}else{
    			money = Float.valueOf(valueEditText.getText().toString());
    		}
    	} catch (Exception e) {
    		showToast("请输入正确的数字");
    		return;
    	}
		// Only a valid amount sends the photo and closes the page; after an out-of-range toast the
		// user can edit and try again.
		if(isValidAmount(money)){
			((GalleryActivity)mActivity).sendPrivacyPhoto(money, path);
			runOnTabLeft();
		}
    }

	private boolean isValidAmount(float money) {
		// Both bounds are inclusive: 2 and 2000 pass, while 1.9 and 2000.1 are rejected.
		if(money > 2000.0F || money < 2.0F){
			showToast("私密照金额支持范围为2-2000哦~");
			return false;
		}
		return true;
	}
}
