/*
 * Shows a confirm dialog with both users' avatars and a short description box, and on OK posts a
 * signed call application for the two account ids. create builds the instance with a fixed theme,
 * and onCreate inflates the layout, wires the buttons and loads the avatars. onClick either just
 * dismisses or calls submitRequest and then dismisses at once. The Volley callbacks therefore
 * report the outcome by toast through the stored context after the dialog is already gone. A
 * successful reply also sends an in-app message to toUser through showApplyMessage.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.R;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.CallCommonModel;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.MessageUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCallDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView descriptionLabel;
	private EditText descriptionInput;
	private TextView cancelButton;
	private TextView okButton;

	private RoundedImageView fromAvatar;
	private RoundedImageView toAvatar;

	private Context context;
	private User toUser;
	private User fromUser;

	/**
	 * Private, so callers go through create, which supplies the theme; a null user only skips that
	 * avatar in onCreate.
	 */
	private ApplyCallDialog(Context context, int theme, User fromUser, User toUser) {
		super(context, theme);
		this.context = context;
		this.toUser = toUser;
		this.fromUser = fromUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The menu-key flag is looked up by reflection; if the field is absent or inaccessible the
		// exception is only printed, and setCanceledOnTouchOutside in the same try block is then
		// skipped too.
		try {
			Field flag_needs_menu_key = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			getWindow().addFlags(flag_needs_menu_key.getInt(null));
			setCanceledOnTouchOutside(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		setContentView(R.layout.apply_call_dialog);
		descriptionInput = (EditText) findViewById(R.id.apply_description_et);
		descriptionLabel = (TextView) findViewById(R.id.apply_description_tv);
		cancelButton = (TextView) findViewById(R.id.apply_cancel_tv);
		okButton = (TextView) findViewById(R.id.apply_ok_tv);
		fromAvatar = (RoundedImageView) findViewById(R.id.apply_from_hearder_iv);
		toAvatar = (RoundedImageView) findViewById(R.id.apply_to_hearder_iv);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Hands the input, its counter label and the limit 15 to TextLimiter, which owns how the
		// count is shown and enforced.
		TextLimiter.setTextLimit(descriptionInput, descriptionLabel, 15);
		if(fromUser != null){
			// Gender "m" picks the no-disk-cache picture options and any other value the female
			// avatar options; getGender must return non-null here or equals throws.
			if(fromUser.getGender().equals("m")){
				ImageLoader.getInstance().displayImage(fromUser.getLogo_image_addr(),fromAvatar, DisplayImageOptionsHolder.getPicturesNoDiskOptions());
			} else {
				ImageLoader.getInstance().displayImage(fromUser.getLogo_image_addr(),fromAvatar, DisplayImageOptionsHolder.getFemaleAvatarOptions());
			}
		}

		if(toUser != null){
			if(toUser.getGender().equals("m")){
				ImageLoader.getInstance().displayImage(toUser.getLogo_image_addr(),toAvatar, DisplayImageOptionsHolder.getPicturesNoDiskOptions());
			} else {
				ImageLoader.getInstance().displayImage(toUser.getLogo_image_addr(),toAvatar, DisplayImageOptionsHolder.getFemaleAvatarOptions());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.apply_cancel_tv:
				this.dismiss();
				break;
			case R.id.apply_ok_tv:
				// The description is trimmed before sending, and the dialog dismisses right after
				// queuing the request without waiting for the reply.
				submitRequest(fromUser.getAccount_id(),toUser.getAccount_id(),descriptionInput.getText().toString().trim());
				this.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 发起通话申请
	 * @param fromId
	 * @param toId
	 */
	private void submitRequest(final int fromId, final int toId, final String description){
		// Every value is a string; dateline is Unix seconds from integer division, e.g. 123456789
		// ms becomes "123456".
		Map<String, String> params = new HashMap<>();
		params.put("dateline", String.valueOf(System.currentTimeMillis()/1000)+"");
		params.put("from_account_id", String.valueOf(fromId));
		params.put("to_account_id", String.valueOf(toId));
		params.put("description", description);
		// Signing runs on the finished map before the request is built, so getBody later encodes
		// whatever the map holds after SignUtils.sign.
		SignUtils.sign(params);
		GsonRequest<CallCommonModel> gsonRequest = new GsonRequest<CallCommonModel>(
				Request.Method.POST,
				ApiUrls.conversationApplyUrl,
				CallCommonModel.class,
				null,
				new Response.Listener<CallCommonModel>() {
					@Override
					public void onResponse(CallCommonModel response) {
						onSuccess(response);
					}

					public void onSuccess(CallCommonModel response) {
						Toast.makeText(context, "通话申请成功", Toast.LENGTH_SHORT).show();
						showApplyMessage();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        try {
                        	// Only an error that carries a response body is parsed as JSON; an
                        	// error without networkResponse, such as no connection, takes the else
                        	// branch and shows the network toast.
                        	if(error.networkResponse != null && error.networkResponse.data != null) {
                        		String result=new String(error.networkResponse.data);
                        		LogUtils.e( "log_login", "网络请求失败 -->" + result);
                        		JSONObject tokenError = new JSONObject(result);
                        		// getInt throws JSONException when "code" is missing or not a
                        		// number, which lands in the parse-error toast; codes other than
                        		// 10026, 10010 and 10028 show no toast at all.
                        		int errorCode = tokenError.getInt("code");
                        		if (errorCode==10026){
                        			Toast.makeText(context, "你已被对方拉黑，无法添加联系人", Toast.LENGTH_SHORT).show();
                        		}		
                        		
                        		
                        		if (errorCode==10010){
                        			Toast.makeText(context, "该用户在您的黑名单内，请移除后再申请", Toast.LENGTH_SHORT).show();

                        		}
                        		
                        		if (errorCode==10028){
                        			Toast.makeText(context, "你的好友已达上限", Toast.LENGTH_SHORT).show();

                        		}
                            }else {
                            	Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(context, "数据解析错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
					}
				}){
			@Override
			public byte[] getBody() {
				String s = StringUtils.buildQueryString(params);
				LogUtils.e("log_login", "网络请求BOBY体：" + s);
				return s.getBytes();
			}
		};

		// The request is added under a tag made from the context's class name, grouping it with
		// that screen's other requests in RequestManager.
		RequestManager.addRequest(gsonRequest, StringUtils.getClassName(context));

	}

	/**
	 * Builds the dialog with the menudialogStyle theme; it is not shown here, so the caller must
	 * call show().
	 */
	public static ApplyCallDialog create(Context context,User fromUser, User toUser) {
		return new ApplyCallDialog(context, R.style.menudialogStyle,fromUser,toUser);
	}

	/**
	 * Sends the two resource strings to toUser through MessageUtils; the trailing 1 and 0 are
	 * passed through unchanged.
	 */
	private void showApplyMessage() {
		MessageUtils.sendMessage(context.getResources().getString(R.string.message_apply),
				context.getResources().getString(R.string.message_apply_me),
				toUser, 1, 0);

	}

}
