/*
 * A compound view for the followed-users panel that inflates sheep_ring_attention into itself.
 * Tapping the header opens AttentionsActivity, and tapping a grid cell opens GalleryActivity for
 * that user's account id. setAttentionList fills the panel. It hides the view when the info or its
 * user list is null or empty. Otherwise it sets a title with online and total counts and attaches
 * a fresh adapter. The users field links setAttentionList to the item click handler.
 */
package com.kk.sleep.sheepring.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.mine.attentions.ui.AttentionsActivity;
import com.kk.sleep.model.AttentionInfo;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionView extends LinearLayout {
	
	private Context context;
	
	private TextView attentionTitle;
	private RelativeLayout attentionLayout;
	private GrapeGridview gridView;
	private CommonListAdapter adapter;
	
	private List<User> users;
	
	public AttentionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated layout becomes this LinearLayout's children.
		View view = inflater.inflate(R.layout.sheep_ring_attention, this, true);
		this.context = context;
		
		initViews(view);
	}
	
	private void initViews(View view){
		attentionTitle = (TextView)view.findViewById(R.id.attention_tx);
		attentionLayout = (RelativeLayout)view.findViewById(R.id.attention_rl);
		gridView = (GrapeGridview)view.findViewById(R.id.attention_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// position indexes into users, the same list given to the adapter, so a tap maps
				// to the user shown in that cell.
				Bundle bundle = new Bundle();
                bundle.putInt("account_id", users.get(position).getAccount_id());
                Intent photoAblum = new Intent(context, GalleryActivity.class);
                photoAblum.putExtras(bundle);
                context.startActivity(photoAblum);
                // The event fires after the gallery is started.
                Analytics.onEvent(context, "V100_home_myFocus_homePage_click");
			}
		});
		// Tapping the header opens the full followed list.
		attentionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AttentionsActivity.class);
				context.startActivity(intent);
				Analytics.onEvent(context, "V100_home_myFocus_click");
			}
		});
	}
	
	public void setAttentionList(AttentionInfo info){
		// A null info or an empty list hides the whole panel instead of showing an empty grid.
		if(info == null){
			setVisibility(View.GONE);
			return;
		}
		List<User> data = info.getObjects();
		if(data == null || data.isEmpty()){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// With 3 online out of 10 the title reads 我关注的(3/10), with the 3 in blue.
		attentionTitle.setText(Html.fromHtml("我关注的("+"<font color='#5792C9'>"+info.getOnline_count()+"</font>/"+info.getCount()+")"));
		users = data;
		// A new adapter is built on every call, replacing the grid's previous one.
		adapter = new CommonListAdapter<User>(context, users, R.layout.sheep_ring_attention_item) {

			@Override
			public void bindView(ViewHolder holder, User user, int pos) {
				TextView userName = (TextView) holder.findView(R.id.attention_name_tv);
				userName.setText(user.getNickname());
				RoundedImageView headerIcon = (RoundedImageView) holder.findView(R.id.attention_header_iv);
				// The avatar placeholder options are chosen by gender.
				ImageLoader.getInstance().displayImage(user.getLogo_thumb_image_addr(), headerIcon, DisplayImageOptionsHolder.getAvatarByGender(user.getGender()));
			}
		};
		gridView.setAdapter(adapter);
	}
}
