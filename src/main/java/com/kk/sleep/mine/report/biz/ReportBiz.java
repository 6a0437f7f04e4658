/*
 * Sends a user report to the server and hands the result back to the ReportFragment that owns this
 * object. submitReport collects the base parameters, the report fields and an optional image id,
 * signs the map and queues a Volley POST tagged with the fragment's class name. A response is
 * parsed and passed to onReportSubmitted together with the reported user, and a network error goes
 * to requestNetError.
 */
package com.kk.sleep.mine.report.biz;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.report.ui.ReportFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 处理举报业务的基本类
 */
public class ReportBiz extends BaseBiz {
	private ReportFragment reportFragment;
	
	
	public ReportBiz(Context context, ReportFragment reportFragment) {
		super(context);
		this.reportFragment = reportFragment;
	}
	
	public void submitReport(int fromAccountId, final User user, int reportType, String reportReason, String imageId) {
		final Map<String, String> params = buildBaseParams();
		params.put("from_account_id", String.valueOf(fromAccountId));
		params.put("to_account_id", String.valueOf(user.getAccount_id()));
        params.put("type", String.valueOf(reportType));
        params.put("description", reportReason);
        // The image id is sent only when one exists, so a report without a picture omits the field
        // entirely.
        if(!StringUtils.isEmpty(imageId)){
            params.put("report_img_id", imageId);
        }
        // Signing runs after every parameter has been added, so it sees the final map that getBody
        // sends.
        SignUtils.sign(params);
		String url = ApiUrls.reportCreateUrl;
		// The empty JSONObject is not what is sent: getBody below replaces the body with the
		// parameters in query-string form.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				new JSONObject(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						String result = parseResultData(jo);
						reportFragment.onReportSubmitted(result, user);
					}
			
				}, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reportFragment.requestNetError(parseErrorCode(error));
                    }
                }) {
					@Override
					public byte[] getBody() {
						String bodyStr = StringUtils.buildQueryString(params);
						// getBytes uses the platform default charset, which is UTF-8 on Android.
						return bodyStr.getBytes();
					}
				};
				// The request is tagged with the fragment's class name, so every report request
				// from this screen shares one tag.
				RequestManager.addRequest(request, StringUtils.getClassName(reportFragment));
	}
}
