/*
 * Fills a verification-code input from the newest unread inbox SMS whenever the observed content
 * changes. onChange triggers readSmsCode, which accepts a message only if it mentions the app's
 * name and "的验证码".
 */
package com.kk.sleep.check.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.kk.sleep.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 读取短信验证码并填入输入框
 */
public class SmsCodeObserver extends ContentObserver {
	private Activity activity = null;
	private String code = "";
	private EditText editText = null;
	public SmsCodeObserver(Activity ctx, Handler mHandler, EditText editText) {
		super(mHandler);
		activity = ctx;
		this.editText = editText;
	}
	
	@Override
    public void onChange(boolean selfChange) {
     super.onChange( selfChange);
     readSmsCode();      
    } 

	public String readSmsCode(){
	
		String SMS_URI_ALL = "content://sms/inbox"; 
		String[] projection = new String[] {"_id", "address", "body", "read"};
		String where = " read=?";
		String [] where_args = new String[]{"0"};
		
		Cursor cr = activity.managedQuery(Uri.parse(SMS_URI_ALL), 
									projection, where, where_args, "date desc"); 
		
								
		if(cr!=null&&cr.moveToFirst()) { 
			String body = cr.getString(cr.getColumnIndex("body")); 
			
			if(body.contains(activity.getResources().getString(R.string.app_name)) 
					&& body.contains("的验证码")){ 
				// Only the text before the first full-width comma is kept, and it is stripped down
				// to digits. For example "…的验证码是 4821，5分钟内有效" gives "4821", as long as no other
				// digits come before that comma.
				String mSmsCodeArrry[] = body.split("，");
			   String Str = mSmsCodeArrry[0]; 
			   Pattern p = Pattern.compile("[^0-9]"); 
			   Matcher m = p.matcher(Str.toString()); 
			   String code = m.replaceAll("").trim().toString(); 
				this.code = code;
				
				this.editText.setText(code);
		   	} 
		   } 
		// This returns the field, not the local above: the last code found, or "" if no message
		// has matched yet.
		return code;
		
	}
}
