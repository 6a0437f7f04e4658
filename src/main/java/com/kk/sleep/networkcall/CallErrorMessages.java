/*
 * Maps numeric call error codes from the calling SDK to string resource IDs in a table built once
 * by the static block, so callers can look up a message to show or check whether a code is listed.
 */
package com.kk.sleep.networkcall;

import android.util.SparseIntArray;

import com.kk.sleep.R;

public class CallErrorMessages
{

	/**
	 * Keyed by SDK error code, valued by string resource ID; filled only by the static block
	 * below.
	 */
	private static final SparseIntArray errorMessages = new SparseIntArray();

	static
	{

		// 被叫方忙
		errorMessages.put(175603, R.string.ec_voip_calling_busy);

		errorMessages.put(175409, R.string.ec_voip_calling_no_answer);

		// 呼叫被拒绝
		errorMessages.put(175486, R.string.ec_voip_calling_refuse);

		errorMessages.put(175488, R.string.ec_voip_call_error);

		errorMessages.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
		errorMessages.put(175702, R.string.ec_voip_call_fail_not_find_appid);
		errorMessages.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
		errorMessages.put(175705, R.string.ec_voip_call_auth_failed);
		errorMessages.put(175707, R.string.ec_meeting_not_exist);
		errorMessages.put(175708, R.string.ec_meeting_pass_error);
		errorMessages.put(175710, R.string.ec_voip_call_fail_no_pay_account);

		// 用户不存在
		errorMessages.put(175404, R.string.ec_voip_calling_notfound);

		// 超时
		errorMessages.put(175408, R.string.ec_voip_calling_timeout);

	}

	public static int getErrorMessage(int errorCode)
	{
		// indexOfKey is checked because SparseIntArray.get returns 0 for a missing key; e.g.
		// 175603 yields ec_voip_calling_busy, while an unlisted code such as 175000 falls back to
		// ec_voip_call_fail.
		if (errorMessages != null && errorMessages.indexOfKey(errorCode) >= 0)
		{
			return errorMessages.get(errorCode);
		}
		else
		{
			return R.string.ec_voip_call_fail;
		}
	}

	/**
	 * True exactly when getErrorMessage would return the generic ec_voip_call_fail string.
	 */
	public static boolean isUnknownCode(int errorCode)
	{
		if (errorMessages == null || errorMessages.indexOfKey(errorCode) < 0)
		{
			return true;
		}
		return false;
	}
}
