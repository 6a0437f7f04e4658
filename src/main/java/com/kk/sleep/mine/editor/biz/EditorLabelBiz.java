/*
 * Backs the label editor. loadTags fetches the available tags with a signed GET and passes them to
 * EditorLabelFragment.showTagList. updateUserInfo POSTs the signed, form-encoded user fields to
 * the account URL and reports the saved user through onTagsSaved. Both requests send errors to
 * requestNetError and are queued under the fragment's class name.
 */
package com.kk.sleep.mine.editor.biz;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.mine.editor.ui.EditorLabelFragment;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class EditorLabelBiz extends BaseBiz {

	private EditorActivity activity;
	private EditorLabelFragment fragment;

	public EditorLabelBiz(Context context, EditorLabelFragment fragment) {
		super(context);
		// Construction requires an EditorActivity context, or the cast throws.
		this.activity = (EditorActivity) context;
		this.fragment = fragment;
	}
	
	public void loadTags() {
		Map<String, String> params = buildBaseParams();
		SignUtils.sign(params);
		// For this GET the signed parameters travel encoded in the URL, so no body override is
		// needed.
		String url = ApiUrls.tagListUrl + StringUtils.buildEncodedQuery(params);
		GsonRequest<Tag.TagModel> request = new GsonRequest<Tag.TagModel>(Method.GET, url, Tag.TagModel.class, null, new Response.Listener<Tag.TagModel>() {

            public void onResponse(Tag.TagModel response) {
                handleResponse(response);
            }

            public void handleResponse(Tag.TagModel response) {
                // Copies response.data into a new list before handing it over; a null data
                // collection makes this constructor throw.
                ArrayList tagInfos = new ArrayList(response.data);
                fragment.showTagList(tagInfos);
            }
            
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				fragment.requestNetError(parseErrorCode(error));
			}
		});
		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
	
	public void updateUserInfo(final Map<String, String> params) {
		Map<String, String> allParams = buildBaseParams();
		// Caller values override base parameters with the same key, and signing happens after the
		// merge so it sees the full map.
		allParams.putAll(params);
		SignUtils.sign(allParams);
		final Map<String, String> bodyParams = allParams;
		// Each <int:account_id> placeholder in the template is replaced with the logged-in id
		// text; for example, id text 42 turns the segment into 42.
		String url = ApiUrls.accountByIdUrl.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText());
		GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Method.POST, url, User.UserModel.class, new Response.Listener<User.UserModel>() {
			@Override
			public void onResponse(User.UserModel baseModel) {
				fragment.onTagsSaved(baseModel.data);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fragment.requestNetError(parseErrorCode(error));
			}
		}) {
			@Override
			public byte[] getBody() {
				return StringUtils.buildQueryString(bodyParams).getBytes();
			}
		};
		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
}
