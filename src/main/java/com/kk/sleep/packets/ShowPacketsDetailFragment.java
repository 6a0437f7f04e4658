/*
 * Shows the details of one red envelope passed in through the fragment arguments. It shows the
 * sender's avatar and name, the message, and a status line whose wording depends on who sent the
 * envelope and on its take and expiry flags. newInstance puts the item into the arguments and
 * onCreate reads it back. initData then fills the views that findView stored, or closes the
 * activity. When the fragment is rebuilt from a saved state that holds an envelope id, the
 * activity is finished and the views stay empty.
 */
package com.kk.sleep.packets;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.model.EnvelopeData.EnvelopeItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPacketsDetailFragment extends ShowLoadingTitleBarFragment {

	/**
	 * 页面中的TextView
	 */
	private TextView fromNameView, msgView, progressAndValueView,takeNicknameView,takeTimeView,takeValueView;


	/**
	 * 页面中用到的ImageView
	 */
	private CircleImageView fromFaceImage,takeFaceImage;


	private LinearLayout progressLayout,takeDetailLayout;

	/**
	 * 要显示的红包
	 */
	private EnvelopeItem envelopeItem;

	/**
	 * 红包id
	 */
	private String envelopeId;

	/**
	 * Stores the item under "TO_SHOW_ENVELOPE", the same key onCreate reads, so the envelope
	 * travels with the fragment's arguments.
	 */
	public static ShowPacketsDetailFragment newInstance(EnvelopeItem item) {
		ShowPacketsDetailFragment fragment = new ShowPacketsDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("TO_SHOW_ENVELOPE", item);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved envelope id means the screen is being restored. The activity is closed and
		// envelopeItem is never read, so initData later sees a null item with a set id.
		if (savedInstanceState != null) {
			envelopeId = savedInstanceState.getString("show_envelop_id", null);
			if (envelopeId != null) {
				mActivity.finish();
				return;
			}
		}
		envelopeItem = getArguments().getParcelable("TO_SHOW_ENVELOPE");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (envelopeItem != null) {
			// Only the id is saved, not the whole item. Its presence is the signal onCreate uses
			// to tell that the screen is being restored.
			outState.putString("show_envelop_id", envelopeItem.getEnvelope_id());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_packet_detail, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		fromFaceImage = (CircleImageView) view.findViewById(R.id.detail_face_img);
		fromNameView = (TextView) view.findViewById(R.id.detail_name_tv);
		msgView = (TextView) view.findViewById(R.id.detail_msg_tv);
		progressLayout =  (LinearLayout) view.findViewById(R.id.detail_progress_ll);
		progressAndValueView = (TextView) view.findViewById(R.id.progressAndValue_tv);
		
		takeDetailLayout =  (LinearLayout) view.findViewById(R.id.take_detail_ll);
		takeFaceImage = (CircleImageView) view.findViewById(R.id.take_face_img);
		takeNicknameView = (TextView) view.findViewById(R.id.take_nickname);
		takeTimeView = (TextView) view.findViewById(R.id.take_time);
		takeValueView = (TextView) view.findViewById(R.id.take_value);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent("红包详情");
		// A null item with a null id means the arguments held no envelope, so the user is told and
		// the screen closes. A null item with an id set means onCreate already finished the
		// activity, so this returns quietly.
		if(envelopeItem == null) {
			if(envelopeId == null) {
				showToast("参数错误,显示红包详细信息失败");
				mActivity.finish();
			}
			return;
		}
		bindData();
	}
	
	private void bindData() {
		ImageLoader.getInstance().displayImage(
				envelopeItem.getFrom_logo_thumb_image_addr(), fromFaceImage,
				DisplayImageOptionsHolder.getDefaultAvatarOptions());
		fromNameView.setText(envelopeItem.getFrom_nickname() + "的" + "红包");
		showEnvelopeState(envelopeItem);
	}


	/**
	 * For the user's own envelope, is_back 1 reads as expired, is_take 0 reads as waiting, and any
	 * other case reads as taken and also fills and shows the taker row. For someone else's
	 * envelope, expired replaces the message with the expiry time and hides the progress row;
	 * otherwise the amount is shown large.
	 */
	private void showEnvelopeState(EnvelopeItem item) {
		float value = item.getTime_capsule();
		int isBack = item.getIs_back(); 
		int isTake = item.getIs_take();
		msgView.setText(item.getMessage());
		// The current user is dereferenced here, so it must be non-null whenever this fragment
		// binds data.
		if(item.getFrom_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			//我发的红包
			Spanned string = null;
			// is_back is tested before is_take, so an expired envelope reads as expired whatever
			// its take flag says.
			if(isBack == 1) {
				// Float concatenation prints the amount with a decimal point; for example, a
				// time_capsule of 5 renders as "5.0" in red, larger text.
				string = Html.fromHtml("红包金额<font color=\"#cd4545\"><big>" + value + "</big></font>" + "时间胶囊，该红包已经过期");
			} else if(isTake == 0) {
				string = Html.fromHtml("红包金额<font color=\"#cd4545\"><big>" + value + "</big></font>" + "时间胶囊，等待对方领取");
			} else {
				string = Html.fromHtml("红包共<font color=\"#cd4545\"><big>" + value + "</big></font>" + "时间胶囊");
				ImageLoader.getInstance().displayImage(
						item.getTo_logo_thumb_image_addr(), takeFaceImage,
						DisplayImageOptionsHolder.getDefaultAvatarOptions());
				takeNicknameView.setText(item.getTo_nickname());
				takeTimeView.setText(TimeUtils.formatShortRelative(item.getTake_at()));
				takeValueView.setText(item.getTime_capsule() + "时间胶囊");
				takeDetailLayout.setVisibility(View.VISIBLE);
			}
			progressAndValueView.setText(string);
		} else {
			//别人发的红包
			if(isBack == 1) {
				//过期了
				Spanned string = Html.fromHtml("该红包已于" + TimeUtils.formatShortRelative(item.getBack_at()) + "过期");
				// This overwrites the message set at the top of the method with the expiry
				// sentence.
				msgView.setText(string);
				progressLayout.setVisibility(View.GONE);
			} else {
				Spanned string = Html.fromHtml("<big><big><big><big>" + value + "</big></big></big></big>" + "时间胶囊");
				progressAndValueView.setText(string);
			}
		}
	}



	@Override
	public void setOnClickListener(View view) {
		super.setOnClickListener(view);
	}
}
