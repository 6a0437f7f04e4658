/*
 * Fills a list of battle-history rows, each pairing the room's master (first half) with its
 * partner (second half). The adapter keeps the caller's list itself rather than a copy.
 * replaceRooms and appendRooms change that list and then call notifyDataSetChanged so the list
 * view asks again for getCount and getView. getView inflates a row once and keeps its child views
 * in a ViewHolder stored as the view's tag. On every call it resets visibility, text, images and
 * click listeners from the HeroRoomInfo at that position, because a recycled row still shows the
 * last item bound to it. Taps on the round label go to the registered OnRoomClickListener, and
 * taps on an avatar open that player's gallery through ActivityNavigator.
 */
package com.kk.sleep.game.hero.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroHistoryAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context when opening a gallery from an avatar click.
     */
    Activity activity;

    /**
     * The same list object passed to the constructor, so changes made through the adapter are seen
     * by whoever else holds that reference, and the reverse.
     */
    ArrayList<HeroRoomInfo> rooms;

    /**
     * Optional; the period click handler checks it for null, so rows work before a listener is
     * set.
     */
    private OnRoomClickListener roomClickListener;

    public HeroHistoryAdapter(Activity activity, ArrayList<HeroRoomInfo> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<HeroRoomInfo> getRooms() {
        return rooms;
    }

    /**
     * Empties the existing list and refills it, so the list instance (and any outside reference to
     * it) stays the same.
     */
    public void replaceRooms(List<HeroRoomInfo> roomInfos) {
        rooms.removeAll(rooms);
        rooms.addAll(roomInfos);
        // Without this the list view keeps showing the old rows and count.
        this.notifyDataSetChanged();
    }

    public void setOnRoomClickListener(OnRoomClickListener clickListener) {
        roomClickListener = clickListener;
    }

    /**
     * Adds to the end without removing anything, so passing the same rooms twice shows them twice.
     */
    public void appendRooms(List<HeroRoomInfo> roomInfos) {
        rooms.addAll(roomInfos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    /**
     * The position is the id, so an item's id changes whenever rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no recycled row to reuse, so a new one is inflated and its
        // children looked up once.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.item_hero_history_list, null);
            // Both halves reuse the same child ids, so each lookup below is done within its own
            // half's container to get the right view.
            View firstHero = view.findViewById(R.id.first_hero);
            View secondHero = view.findViewById(R.id.second_hero);
            viewHolder = new ViewHolder();
            viewHolder.firstWinIcon = (ImageView) firstHero.findViewById(R.id.battle_win);
            viewHolder.firstStatus = (TextView) firstHero.findViewById(R.id.battle_status);
            viewHolder.firstWaitAvatar = (ImageView) firstHero.findViewById(R.id.wait_avatar_icon);
            viewHolder.firstVsIcon = (ImageView) firstHero.findViewById(R.id.ij_history_v_iv);
            viewHolder.firstHeader = (RoundedImageView) firstHero.findViewById(R.id.ij_history_header_iv);
            viewHolder.firstUserName = (TextView) firstHero.findViewById(R.id.user_name);
            viewHolder.firstStatusLayout = (RelativeLayout) firstHero.findViewById(R.id.battle_status_layout);
            viewHolder.firstHeroIcon = (ImageView) firstHero.findViewById(R.id.hero_icon);
            viewHolder.firstUserHead = (RoundedImageView) firstHero.findViewById(R.id.user_head);
            viewHolder.firstTipsEnd = (TextView) firstHero.findViewById(R.id.tips_end);

            viewHolder.secondWinIcon = (ImageView) secondHero.findViewById(R.id.battle_win);
            viewHolder.secondStatus = (TextView) secondHero.findViewById(R.id.battle_status);
            viewHolder.secondWaitAvatar = (ImageView) secondHero.findViewById(R.id.wait_avatar_icon);
            viewHolder.secondVsIcon = (ImageView) secondHero.findViewById(R.id.ij_history_v_iv);
            viewHolder.secondHeader = (RoundedImageView) secondHero.findViewById(R.id.ij_history_header_iv);
            viewHolder.secondUserName = (TextView) secondHero.findViewById(R.id.user_name);
            viewHolder.secondStatusLayout = (RelativeLayout) secondHero.findViewById(R.id.battle_status_layout);
            viewHolder.secondHeroIcon = (ImageView) secondHero.findViewById(R.id.hero_icon);
            viewHolder.secondUserHead = (RoundedImageView) secondHero.findViewById(R.id.user_head);
            viewHolder.secondTipsEnd = (TextView) secondHero.findViewById(R.id.tips_end);

            viewHolder.period = (TextView) view.findViewById(R.id.period);
            // The holder travels with the row, so later calls for a recycled row skip the
            // findViewById lookups.
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        // Final so the click listeners created below keep this position's room.
        final HeroRoomInfo room = rooms.get(position);
        viewHolder.period.setText("  第" + room.game_key + "局");
        // Status 3 shows a result on both sides and reads parter_info without a check, so it
        // expects a partner. Status 4 fills only the master's bean text and hides the partner's
        // status layout. Any other status hides the result and bean status views on both sides.
        switch (room.status) {
            case 3:
                viewHolder.firstStatusLayout.setVisibility(View.VISIBLE);
                viewHolder.secondStatusLayout.setVisibility(View.VISIBLE);
                if (room.master_info.is_win) {
                    viewHolder.firstWinIcon.setVisibility(View.VISIBLE);
                    viewHolder.secondWinIcon.setVisibility(View.VISIBLE);
                    viewHolder.firstWinIcon.setImageResource(R.drawable.win_icon_2);
                    viewHolder.secondWinIcon.setImageResource(R.drawable.lost_icon);
                    // The (int) cast drops any fractional part of the reward count before it is
                    // put into the text.
                    viewHolder.firstTipsEnd.setText("获得" + (int) room.win_red_bean_num + "哄豆奖励");
                    viewHolder.firstTipsEnd.setVisibility(View.VISIBLE);
                    viewHolder.secondTipsEnd.setText("");
                    viewHolder.secondTipsEnd.setVisibility(View.GONE);
                } else {
                    viewHolder.secondWinIcon.setVisibility(View.VISIBLE);
                    viewHolder.firstWinIcon.setVisibility(View.VISIBLE);
                    viewHolder.secondWinIcon.setImageResource(R.drawable.win_icon_2);
                    viewHolder.firstWinIcon.setImageResource(R.drawable.lost_icon);
                    viewHolder.secondTipsEnd.setText("获得" + (int) room.win_red_bean_num + "哄豆奖励");
                    viewHolder.secondTipsEnd.setVisibility(View.VISIBLE);
                    viewHolder.firstTipsEnd.setText("");
                    viewHolder.firstTipsEnd.setVisibility(View.GONE);
                }

                // A positive filling value is shown with the number highlighted; zero or less
                // shows the plain "not added" text instead.
                if (room.master_info.filling_val > 0) {
                    viewHolder.firstStatus.setText(buildHighlightedText("已加哄豆:", String.valueOf(room.master_info.filling_val)));
                } else {
                    viewHolder.firstStatus.setText("未加哄豆");
                }
                if (room.parter_info.filling_val > 0) {
                    viewHolder.secondStatus.setText(buildHighlightedText("已加哄豆:", String.valueOf(room.parter_info.filling_val)));
                } else {
                    viewHolder.secondStatus.setText("未加哄豆");
                }
                break;
            case 4:
                viewHolder.firstStatusLayout.setVisibility(View.VISIBLE);
                if (room.master_info.filling_val > 0) {
                    viewHolder.firstStatus.setText(buildHighlightedText("已加哄豆:", String.valueOf(room.master_info.filling_val)));
                } else {
                    viewHolder.firstStatus.setText("未加哄豆");
                }
                if (room.master_info.is_win) {
                    viewHolder.firstWinIcon.setVisibility(View.VISIBLE);
                    viewHolder.secondWinIcon.setVisibility(View.GONE);
                    viewHolder.firstWinIcon.setImageResource(R.drawable.win_icon_2);
                    viewHolder.firstTipsEnd.setText("获得" + (int) room.win_red_bean_num + "哄豆奖励");
                    viewHolder.firstTipsEnd.setVisibility(View.VISIBLE);
                    viewHolder.secondTipsEnd.setText("");
                    viewHolder.secondTipsEnd.setVisibility(View.GONE);
                } else {
                    viewHolder.secondWinIcon.setVisibility(View.GONE);
                    viewHolder.firstWinIcon.setVisibility(View.GONE);
                    viewHolder.firstTipsEnd.setVisibility(View.GONE);
                    viewHolder.secondTipsEnd.setVisibility(View.GONE);
                }

                // With no partner result, the partner's card shows the gray card back.
                viewHolder.secondHeroIcon.setImageResource(R.drawable.card_back_gray);
                viewHolder.secondStatusLayout.setVisibility(View.GONE);
                break;
            default:
                viewHolder.firstWinIcon.setVisibility(View.GONE);
                viewHolder.secondWinIcon.setVisibility(View.GONE);
                viewHolder.firstTipsEnd.setVisibility(View.GONE);
                viewHolder.secondTipsEnd.setVisibility(View.GONE);
                viewHolder.firstStatusLayout.setVisibility(View.GONE);
                viewHolder.secondStatusLayout.setVisibility(View.GONE);
                break;
        }

        // The master's name, header avatar, hero card and small head are set for every status,
        // since a recycled row may hold another room's images.
        viewHolder.firstUserName.setText(room.master_info.nickname);
        ImageLoader.getInstance().displayImage(room.master_info.logo_addr, viewHolder.firstHeader, DisplayImageOptionsHolder.getAvatarByGender(room.master_info.gender));
        ImageLoader.getInstance().displayImage(room.master_info.card_url, viewHolder.firstHeroIcon, DisplayImageOptionsHolder.getMaleAvatarOptions());
        ImageLoader.getInstance().displayImage(room.master_info.logo_addr, viewHolder.firstUserHead);
        // The master's vs icon shows only for type 1, while the partner's below shows for any type
        // other than 0.
        if (room.master_info.type == 1) {
            viewHolder.firstVsIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.firstVsIcon.setVisibility(View.GONE);
        }
        // No partner yet: the second half shows a gray card back, a waiting avatar and placeholder
        // text, and hides the small head.
        if (room.parter_info == null) {
            viewHolder.secondHeroIcon.setImageResource(R.drawable.card_back_gray);
            viewHolder.secondVsIcon.setVisibility(View.GONE);
            viewHolder.secondHeader.setImageResource(R.drawable.wait_avatar_icon);
            viewHolder.secondUserName.setText("虚位以待");
            viewHolder.secondUserHead.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(room.parter_info.card_url, viewHolder.secondHeroIcon);
            viewHolder.secondUserName.setText(room.parter_info.nickname);
            viewHolder.secondUserHead.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(room.parter_info.logo_addr, viewHolder.secondHeader, DisplayImageOptionsHolder.getAvatarByGender(room.parter_info.gender));
            ImageLoader.getInstance().displayImage(room.parter_info.logo_addr, viewHolder.secondUserHead, DisplayImageOptionsHolder.getAvatarByGender(room.parter_info.gender));
            if (room.parter_info.type == 0) {
                viewHolder.secondVsIcon.setVisibility(View.GONE);
            } else {
                viewHolder.secondVsIcon.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on each bind so a recycled row reports the room it shows now, not
        // the one it was first made for.
        viewHolder.period.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomClickListener != null)
                    roomClickListener.onRoomClick(room);
            }
        });

        // Header clicks open the gallery for that player's account and type.
        if (room.master_info != null)
            viewHolder.firstHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openGalleryByAccountAndType(activity, room.master_info.account_id, room.master_info.type, false);
                }
            });
        // With no partner, the listener is cleared so a recycled row can't open the previous
        // room's partner.
        if (room.parter_info != null)
            viewHolder.secondHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openGalleryByAccountAndType(activity, room.parter_info.account_id, room.parter_info.type, false);
                }
            });
        else
            viewHolder.secondHeader.setOnClickListener(null);
        // Logs position, round key and status on every bind.
        LogUtils.log("hzd", "position " + position + "   period " + room.game_key + "  status" + room.status);
        return view;
    }

    /**
     * Builds prefix plus number with only the number coloured; for example prefix "已加哄豆:" (5
     * chars) and "12" give a span from index 5 to 7.
     */
    private SpannableStringBuilder buildHighlightedText(String prefix, String beanNum) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(prefix + beanNum);
        spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")), prefix.length(), prefix.length() + beanNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableBuilder;
    }


    /**
     * Holds the child views of one row: one set for each half, plus the round label shared by the
     * row.
     */
    private class ViewHolder {
        ImageView firstWinIcon;
        ImageView firstWaitAvatar;
        ImageView firstVsIcon;
        RoundedImageView firstHeader;
        TextView firstUserName;
        RelativeLayout firstStatusLayout;
        TextView firstStatus;
        ImageView firstHeroIcon;
        ImageView firstUserHead;
        TextView firstTipsEnd;

        ImageView secondWinIcon;
        ImageView secondWaitAvatar;
        ImageView secondVsIcon;
        RoundedImageView secondHeader;
        TextView secondUserName;
        RelativeLayout secondStatusLayout;
        TextView secondStatus;
        ImageView secondHeroIcon;
        ImageView secondUserHead;
        TextView secondTipsEnd;

        TextView period;
    }

    /**
     * Callback for a tap on a row's round label, given that row's room.
     */
    public interface OnRoomClickListener {
        void onRoomClick(HeroRoomInfo roomInfo);
    }
}
