/*
 * Makes the network calls for the followed-contacts list and passes each result to the owning
 * ContactsFragment. loadContacts sends a signed GET with the account, the page index and a fixed
 * page size of 100 in the query string. deleteContact sends a signed POST whose params replace the
 * empty JSON body. Success and error paths both call back into the fragment, and each request is
 * queued under the fragment's class name.
 */
package com.kk.sleep.mine.contacts.biz;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.contacts.ui.ContactsFragment;
import com.kk.sleep.model.ContactItem;
import com.kk.sleep.model.ContactList;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class ContactsBiz extends BaseBiz {
	private static final String LOG_TAG = ContactsBiz.class.getSimpleName();
	private ContactsFragment fragment;

	public ContactsBiz(ContactsFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * 请求联系人
	 */
	public void loadContacts(int accountId, int pageIndex, State state) {
		Map<String, String> params = buildBaseParams();
		params.put("account_id", String.valueOf(accountId));
		params.put("page_index", String.valueOf(pageIndex));
		// The fragment treats a page shorter than 100 as the last one, so it depends on this size.
		params.put("page_size", String.valueOf(100));
		addSignToken(params);
		
		String url = ApiUrls.accountFansListUrl + toQueryString(params);
		GsonRequest<ContactList> request = new GsonRequest<ContactList>(Method.GET, url, ContactList.class,
				new Response.Listener<ContactList>() {
					@Override
					public void onResponse(ContactList response) {
						LogUtils.log(LOG_TAG, "request OK code=" + response.getCode() + ",data size=" + response.getData().size());
						// 200 is passed as the code on success, so an empty list makes the
						// fragment show its no-contacts message.
						fragment.onContactsLoaded(response.getData(), state, 200);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The parsed code goes to the generic network-error handler. It also goes,
						// with a null list, to onContactsLoaded, so the refresh indicators stop
						// and the empty message matches the error.
						fragment.requestNetError(parseErrorCode(error));
						fragment.onContactsLoaded(null, state, parseErrorCode(error));
					}
				});
		// Caching is off, so each load goes to the server.
		request.setShouldCache(false);
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}

	/**
	 * 删除联系人
	 */
	public void deleteContact(int fromAccountId, final ContactItem targetContact) {
		final Map<String, String> params = buildBaseParams();
		params.put("from_account_id", String.valueOf(fromAccountId));
		params.put("to_account_id", String.valueOf(targetContact.getAccount_id()));
		addSignToken(params);
		String url = ApiUrls.conversationPermissionCancelUrl;
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, new JSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// parseResultData turns the reply into the code string that the fragment
						// compares with "success".
						String code = parseResultData(jsonObject);
						fragment.onDeleteResult(code, null, targetContact);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fragment.requestNetError(parseErrorCode(error));
						fragment.onDeleteResult(null, error, targetContact);
					}
				}) {
			@Override
			public byte[] getBody() {
				String query = StringUtils.buildQueryString(params);
				return query.getBytes();
			}
		};
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}

}
