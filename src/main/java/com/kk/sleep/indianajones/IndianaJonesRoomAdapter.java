/*
 * Lists lottery rooms in a RecyclerView. Each row shows the unit cost, the applied count out of
 * the maximum, the issue number, a grid of seats and, when present, the previous issue's winner.
 * Each bind rebuilds the row's seats: one placeholder per slot up to max_num, then the applicants
 * from apply_info copied onto their slots. The result goes into a new IndianaJonesRobAdapter that
 * carries the listener set through setClickListener. The adapter itself handles clicks on the
 * history link and the winner avatar. It finds the room through the view's tag and opens screens
 * through the context, which it casts to Activity.
 */
package com.kk.sleep.indianajones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.model.IndianaJonesApplyModel;
import com.kk.sleep.model.IndianaJonesData;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndianaJonesRoomAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<IndianaJonesData> rooms;
    /**
     * Cast to Activity in onClick, so the adapter has to be built with an Activity context.
     */
    private Context context;
    /**
     * Copied into each seat adapter at bind time. Rows that are already bound keep the listener
     * they were given, so set this before the list is shown.
     */
    private ItemClickListener clickListener;

    public IndianaJonesRoomAdapter(Context context, List<IndianaJonesData> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indianajones_room_item, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
        IndianaJonesData indianaJonesData = rooms.get(position);
        roomViewHolder.nameText.setText(NumberFormatter.formatFloat(indianaJonesData.getUnit_cost()));
        roomViewHolder.applyText.setText("已报名 " + indianaJonesData.getHas_apply() + "/" + indianaJonesData.getMax_num() + " 报满开奖");
        roomViewHolder.numberText.setText("第" + indianaJonesData.getNumber() + "期");
        // Builds one placeholder per slot, passing the 1-based slot number and this row's
        // position. For example, max_num 5 gives five models built with 1 through 5.
        List<IndianaJonesApplyModel> tempIndianaJonesApplyModels = new ArrayList<>();
        int maxNum = indianaJonesData.max_num;
        for (int i = 0; i < maxNum; i++) {
            IndianaJonesApplyModel indianaJonesApplyModel = new IndianaJonesApplyModel(i + 1, position);
            tempIndianaJonesApplyModels.add(indianaJonesApplyModel);
        }
        // Each applicant is copied onto the slot at its 1-based position, so position 3 fills list
        // index 2. Positions must lie between 1 and max_num. If two applicants share a position,
        // the later one's id, avatar and type are the ones kept.
        for (IndianaJonesApplyModel indianaJonesApplyModel : indianaJonesData.getApply_info()) {
            IndianaJonesApplyModel knownIndianaJonesApplyModel = tempIndianaJonesApplyModels.get(indianaJonesApplyModel.getPosition() - 1);
            knownIndianaJonesApplyModel.setAccount_id(indianaJonesApplyModel.getAccount_id());
            knownIndianaJonesApplyModel.setLogo_thumb_image_addr(indianaJonesApplyModel.getLogo_thumb_image_addr());
            knownIndianaJonesApplyModel.setType(indianaJonesApplyModel.getType());
        }
        // A new seat adapter is created on every bind, so a recycled row always shows this room's
        // seats and never the previous room's.
        IndianaJonesRobAdapter indianaJonesRobAdapter = new IndianaJonesRobAdapter(context, tempIndianaJonesApplyModels, R.layout.indianajones_rob_item);
        indianaJonesRobAdapter.setListener(clickListener);
        roomViewHolder.gridView.setAdapter(indianaJonesRobAdapter);

        // The previous-winner section appears only when up_info exists. All three of its views are
        // hidden otherwise, so a recycled row does not keep another room's winner.
        if (indianaJonesData.getUp_info() != null) {
            roomViewHolder.upNumberLayout.setVisibility(View.VISIBLE);
            roomViewHolder.upInfoLayout.setVisibility(View.VISIBLE);
            roomViewHolder.upView.setVisibility(View.VISIBLE);
            roomViewHolder.upNumberText.setText("第" + indianaJonesData.getUp_info().getNumber_str() + "期得主");
            roomViewHolder.upGoldText.setText("获得" + NumberFormatter.formatFloat(indianaJonesData.getUp_info().getWin_time_capsule()) + "哄豆");
            roomViewHolder.upUsernameText.setText(indianaJonesData.getUp_info().getWinner_nickname());
            // Winner type 1 shows the verified badge, and any other value hides it.
            if (indianaJonesData.getUp_info().getWinner_type() == 1) {
                roomViewHolder.upVerifiedImage.setVisibility(View.VISIBLE);
            } else {
                roomViewHolder.upVerifiedImage.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(indianaJonesData.getUp_info().getWinner_logo_addr(), roomViewHolder.upHeaderImage, DisplayImageOptionsHolder.getDefaultAvatarOptions());
            roomViewHolder.upTimeText.setText(TimeUtils.formatMonthDayTime(indianaJonesData.getUp_info().getEnd_at()));
            // The room is stored as the tag on both clickable views, because the single onClick
            // shared by every row reads the room from the tag. These views get their tag and
            // listener only in this branch, where up_info is non-null.
            roomViewHolder.upHeaderImage.setTag(indianaJonesData);
            roomViewHolder.upHeaderImage.setOnClickListener(this);
            roomViewHolder.historyText.setTag(indianaJonesData);
            roomViewHolder.historyText.setOnClickListener(this);
        } else {
            roomViewHolder.upNumberLayout.setVisibility(View.GONE);
            roomViewHolder.upInfoLayout.setVisibility(View.GONE);
            roomViewHolder.upView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so the view id decides which action to run.
        switch (v.getId()) {
            case R.id.ij_room_history_tv:
                IndianaJonesData indianaJonesData = (IndianaJonesData) v.getTag();
                if (indianaJonesData != null) {
                    Bundle extras = new Bundle();
                    // Only the room type reaches the history screen, under the key
                    // indiana_jones_type.
                    extras.putInt("indiana_jones_type", indianaJonesData.getType());
                    ActivityNavigator.openActivityWithBundle((Activity) context, IndianaJonesHistoryActivity.class, extras, false);
                    Analytics.onEvent(context, "V210_wincachetroom_cachetroomclickpastentry");
                }
                break;
            case R.id.ij_room_up_header_iv:
                // Unlike the history case, nothing checks for null here. The avatar gets this tag
                // and listener only when up_info is non-null, and it is hidden when up_info is
                // null.
                indianaJonesData = (IndianaJonesData) v.getTag();
                ActivityNavigator.openGalleryByAccountAndType((Activity) context, indianaJonesData.getUp_info().getWinner_id(), indianaJonesData.getUp_info().getType(), false);
                Analytics.onEvent(context, "V210_pastentry_clickupperheadorbarenterhomepage");
                break;

        }
    }

    /**
     * Looks up all row views once, when the holder is created, so binding only fills them in.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, applyText, numberText, upNumberText, historyText, upTimeText, upUsernameText, upGoldText;
        public ImageView upVerifiedImage;
        public RoundedImageView upHeaderImage;
        public GrapeGridview gridView;
        public RelativeLayout upNumberLayout, upInfoLayout;
        public View upView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            nameText = (TextView) itemView.findViewById(R.id.ij_room_name_tv);
            applyText = (TextView) itemView.findViewById(R.id.ij_room_apply_tv);
            numberText = (TextView) itemView.findViewById(R.id.ij_room_number_tv);
            gridView = (GrapeGridview) itemView.findViewById(R.id.ij_room_gv);
            upNumberText = (TextView) itemView.findViewById(R.id.ij_room_up_number_tv);
            historyText = (TextView) itemView.findViewById(R.id.ij_room_history_tv);
            upHeaderImage = (RoundedImageView) itemView.findViewById(R.id.ij_room_up_header_iv);
            upTimeText = (TextView) itemView.findViewById(R.id.ij_room_up_time_tv);
            upUsernameText = (TextView) itemView.findViewById(R.id.ij_room_up_username_tv);
            upGoldText = (TextView) itemView.findViewById(R.id.ij_room_up_gold_tv);
            upNumberLayout = (RelativeLayout) itemView.findViewById(R.id.ij_room_up_number_rl);
            upInfoLayout = (RelativeLayout) itemView.findViewById(R.id.ij_room_up_info_rl);
            upView = itemView.findViewById(R.id.ij_room_up_view);
            upVerifiedImage = (ImageView) itemView.findViewById(R.id.ij_room_up_v_iv);
        }
    }

}
