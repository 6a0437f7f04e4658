/*
 * Lets the user write a title and body for a faction notice and publish it. initData reads the
 * faction id from the arguments set by newInstance and gets the request API, and setListener wires
 * the release button and the two length counters. A click checks both lengths, then a confirm
 * dialog, built once and reused, sends the request with request code 1. On success the created
 * notice goes back to the caller as the activity result and the activity closes. On failure the
 * form stays open with its text.
 */
package com.kk.sleep.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.entity.NoticeCreateResponse;
import com.kk.sleep.group.entity.NoticeEntity;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.MenuDialog;

/**
 * 创建公告
 */

public class CreateGroupNoticeFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
	@BindView(R.id.notice_content)
	EditText notice_content;
	@BindView(R.id.release_notice_title)
	EditText release_notice_title;
	@BindView(R.id.text_nums)
	TextView text_nums;
	@BindView(R.id.text_title_nums)
	TextView text_title_nums;
	@BindView(R.id.release_notice_layout)
	LinearLayout release_notice_layout;

	/**
	 * Faction the notice belongs to, read from the "faction_id" argument in initData and sent with
	 * the publish request.
	 */
	int factionId;

	/**
	 * Built on first use in showConfirmDialog and kept, so later clicks reuse the same dialog and
	 * listener.
	 */
	MenuDialog confirmDialog;

	//公会接口
	RoomRequests groupHttpApi;

	/**
	 * Stores the id under "faction_id", the key initData reads back; fragment arguments survive
	 * the fragment being recreated.
	 */
	public static Fragment newInstance(int groupId){
		Bundle args = new Bundle();
		args.putInt("faction_id", groupId);
		CreateGroupNoticeFragment fragment = new CreateGroupNoticeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_create_group_notice, null);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);

	}

	@Override
	protected void initData() {
		super.initData();
		factionId = getArguments().getInt("faction_id");
		// Must be set before any click can publish, since the confirm listener calls groupHttpApi.
		groupHttpApi = (RoomRequests) getVolleyFactory().create(19);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleContent("发布公告");
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Clicks on the release layout arrive in OnClickSingle through setOnClickListenerSingle.
		setOnClickListenerSingle(release_notice_layout);
		release_notice_layout.setEnabled(true);

		// The 8 here and the 4 for the title below are the same minimums OnClickSingle checks;
		// both count listeners ignore changes.
		TextLimiter.setTextLimit(notice_content, text_nums, 8, null, 400, true, new TextLimiter.OnCountChangedListener() {
			@Override
			public void onCountChanged(int currentLength) {

			}
		});

		TextLimiter.setTextLimit(release_notice_title, text_title_nums, 4, null, 16, true, new TextLimiter.OnCountChangedListener() {
			@Override
			public void onCountChanged(int currentLength) {

			}
		});
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
			switch (v.getId()) {
				case R.id.release_notice_layout:
					// Lengths come from StringUtils.getDisplayWidth on trimmed text, so leading or
					// trailing spaces do not count toward the minimum.
					int contentLength = StringUtils.getDisplayWidth(notice_content.getText().toString().trim());
					int titleLength = StringUtils.getDisplayWidth(release_notice_title.getText().toString().trim());
					//标题字数限制
					if (titleLength < 4) {
						// The title is checked first, so when both are too short only the title
						// toast shows.
						ImageUtils.showToast(mActivity, "标题字数不足");
						break;
					}
					//内容字数限制
					else if (contentLength < 8) {
						ImageUtils.showToast(mActivity, "正文字数不足");
						break;
					}
					//发布公告
					else {
						// Both minimums are met; the request waits for the user to confirm.
						showConfirmDialog();
					}

					break;
			}
	}

	private void showConfirmDialog() {
		if (confirmDialog == null) {

			DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
				@Override
				public void onComfirmClick(View v) {
					// The dialog is dismissed before the request so only the loading indicator
					// shows while it runs.
					if (confirmDialog != null) {
						confirmDialog.cancel();
					}

					//发布公告
					showLoading("正在发布中...", false);
					// The text sent is not trimmed, only passed through
					// StringUtils.removeSpecialChars; request code 1 routes the answer to case 1
					// of handleResponse or onHttpFail.
					groupHttpApi.publishFactionNotice(factionId,
							StringUtils.removeSpecialChars(release_notice_title.getText().toString()),
							StringUtils.removeSpecialChars(notice_content.getText().toString()),
							CreateGroupNoticeFragment.this,
							new RequestState(1));
				}

				@Override
				public void onCancelClick(View v) {
					if (confirmDialog != null) {
						confirmDialog.cancel();
					}
				}
			};

			// Button texts are set once here, because later calls skip this whole block.
			confirmDialog = DialogHelper.createAlertDialog(mActivity,
					getString(R.string.base_alert_title),
					"确定发布该公告?", null, null, listener);
			DialogHelper.setButtonTexts(confirmDialog,
					getString(R.string.sure), getString(R.string.refuse_cruel));
		}

		confirmDialog.show();
	}


	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		// The callback result is cast to String and parsed as JSON text in handleResponse.
		handleResponse((String) result, state);
	}

	/**
	 * Only request code 1 is handled; any other code is ignored.
	 */
	public void handleResponse(String result, RequestState state) {
		switch (state.requestCode) {
			case 1:
				hideLoading();
				ImageUtils.showToast(mActivity, "发布公告成功");

				// Five fields of the parsed data are copied into a NoticeEntity, which travels as
				// a Serializable extra under "dataEntity".
				NoticeCreateResponse noticeCreateResponse =
						HttpRequestHelper.parseJson(result,NoticeCreateResponse.class);

				Intent intent = new Intent(mActivity,GroupNoticeListActivity.class);
				NoticeEntity noticeEntity = new NoticeEntity();
				noticeEntity.setContent(noticeCreateResponse.getData().getContent());
				noticeEntity.setNotice_id(noticeCreateResponse.getData().getNotice_id());
				noticeEntity.setCreated_at(noticeCreateResponse.getData().getCreated_at());
				noticeEntity.setPublisher(noticeCreateResponse.getData().getPublisher());
				noticeEntity.setTitle(noticeCreateResponse.getData().getTitle());
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataEntity", noticeEntity);
				intent.putExtras(bundle);
				// RESULT_OK with this intent hands the new notice to the activity that started
				// this one for a result; finish only schedules the close, so mActivity still works
				// for the analytics call below.
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();

				Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_publishnotice_success));

				break;
		}
	}

	@Override
	public void onHttpFail(int failType, String error, RequestState state) {
		switch (state.requestCode) {
			case 1:
				hideLoading();
				// The confirm dialog is already gone and the form keeps its text, so the user can
				// try again.
				ErrorHandler.showError(failType, error);
				Analytics.onEvent(mActivity,mActivity.getResources().getString(R.string.V300_publishnotice_fail));
				break;
		}
	}
}
