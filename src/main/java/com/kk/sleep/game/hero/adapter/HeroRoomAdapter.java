/*
 * Renders a list of two-seat game rooms as rows, one seat for the room's master and one for its
 * partner. The adapter holds the caller's list directly. replaceHeroRooms and appendHeroRooms
 * change that list in place and then call notifyDataSetChanged so the list view rebinds. getView
 * reuses a ViewHolder per row, picks each seat's controls by the room's status code, then fills
 * names, avatars, hero images and VIP badges for both seats. Add-value and cancel taps go to the
 * listener set through setActionListener, and avatar taps open a gallery through
 * ActivityNavigator.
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
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeroRoomAdapter extends BaseAdapter {
    /**
     * Used as the context for inflating rows and as the starting point for gallery navigation from
     * avatar taps.
     */
    Activity activity;
    /**
     * The caller's own list, kept by reference and not copied, so changes made here are seen by
     * whoever passed it in, and changes made there are seen here. After changing it directly, the
     * caller must still call notifyDataSetChanged for the rows to update.
     */
    ArrayList<HeroRoomInfo> heroRooms;
    /**
     * Optional. Every button handler checks it for null, so add-value and cancel taps do nothing
     * until setActionListener is called.
     */
    private OnHeroActionListener actionListener;

    public HeroRoomAdapter(Activity activity, ArrayList<HeroRoomInfo> heroRooms) {
        super();
        this.activity = activity;
        this.heroRooms = heroRooms;
    }

    /**
     * Returns the live backing list, not a copy, so edits to it change what the adapter shows once
     * notifyDataSetChanged runs.
     */
    public ArrayList<HeroRoomInfo> getHeroRooms() {
        return heroRooms;
    }

    /**
     * removeAll with the list itself as the argument empties it, then the new rooms are copied in,
     * keeping the same list object the caller shares. Passing the adapter's own list here leaves
     * it empty, because it is cleared before it is read.
     */
    public void replaceHeroRooms(List<HeroRoomInfo> heroRooms) {
        this.heroRooms.removeAll(this.heroRooms);
        this.heroRooms.addAll(heroRooms);
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener. Passing null turns the add-value and cancel buttons into
     * no-ops.
     */
    public void setActionListener(OnHeroActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Both callbacks receive the room at the tapped row and fire from either seat's buttons. An
     * implementation that needs to know which seat was tapped must work it out from the room
     * itself.
     */
    public interface OnHeroActionListener {
        public void onAddValueClick(HeroRoomInfo heroRoom);

        public void onCancelClick(HeroRoomInfo heroRoom);

    }

    /**
     * Caches one row's view lookups so recycled rows skip findViewById. The first fields come from
     * the master's included layout and the second fields from the partner's, and the two layouts
     * share the same view ids.
     */
    private class ViewHolder {
        TextView periodText;
        RelativeLayout rootLayout;
        ImageView gameStatusIcon;

        ImageView firstWinIcon;
        TextView firstStatusText;
        ImageView firstWaitAvatar;
        ImageView firstVipIcon;
        RoundedImageView firstHeaderImage;
        TextView firstUserName;
        TextView firstAddValueButton;
        TextView firstCancelButton;
        RelativeLayout firstAddValueLayout;
        RelativeLayout firstStatusLayout;
        ImageView firstHeroIcon;
        ImageView firstUserHead;
        TextView firstTipsText;

        ImageView secondWinIcon;
        TextView secondStatusText;
        ImageView secondWaitAvatar;
        ImageView secondVipIcon;
        RoundedImageView secondHeaderImage;
        TextView secondUserName;
        TextView secondAddValueButton;
        TextView secondCancelButton;
        RelativeLayout secondAddValueLayout;
        RelativeLayout secondStatusLayout;
        ImageView secondHeroIcon;
        ImageView secondUserHead;
        TextView secondTipsText;

    }

    /**
     * Adds to the end of the shared list without removing anything, so rooms passed again appear
     * twice.
     */
    public void appendHeroRooms(List<HeroRoomInfo> heroRooms) {
        this.heroRooms.addAll(heroRooms);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return heroRooms.size();
    }

    @Override
    public Object getItem(int position) {
        return heroRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with a room after a replace or
        // append.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_hero_game_list, null);
            // 初始化房主布局
            View firstHero = convertView.findViewById(R.id.first_hero);
            // 初始化玩家布局
            View secondHero = convertView.findViewById(R.id.second_hero);

            holder = new ViewHolder();

            // Each seat's views are found inside its own included sub-view, since the same ids
            // appear in both. Searching convertView directly would return the first match for both
            // seats.
            holder.firstWinIcon = (ImageView) firstHero.findViewById(R.id.battle_win);
            holder.firstStatusText = (TextView) firstHero.findViewById(R.id.battle_status);
            holder.firstWaitAvatar = (ImageView) firstHero.findViewById(R.id.wait_avatar_icon);
            holder.firstVipIcon = (ImageView) firstHero.findViewById(R.id.ij_history_v_iv);
            holder.firstHeaderImage = (RoundedImageView) firstHero.findViewById(R.id.ij_history_header_iv);
            holder.firstUserName = (TextView) firstHero.findViewById(R.id.user_name);
            holder.firstAddValueButton = (TextView) firstHero.findViewById(R.id.add_battle_value);
            holder.firstCancelButton = (TextView) firstHero.findViewById(R.id.cancel);
            holder.firstAddValueLayout = (RelativeLayout) firstHero.findViewById(R.id.add_battle_value_layout);
            holder.firstStatusLayout = (RelativeLayout) firstHero.findViewById(R.id.battle_status_layout);
            holder.firstHeroIcon = (ImageView) firstHero.findViewById(R.id.hero_icon);
            holder.firstUserHead = (RoundedImageView) firstHero.findViewById(R.id.user_head);
            holder.firstTipsText = (TextView) firstHero.findViewById(R.id.tips_end);

            holder.secondWinIcon = (ImageView) secondHero.findViewById(R.id.battle_win);
            holder.secondStatusText = (TextView) secondHero.findViewById(R.id.battle_status);
            holder.secondWaitAvatar = (ImageView) secondHero.findViewById(R.id.wait_avatar_icon);
            holder.secondVipIcon = (ImageView) secondHero.findViewById(R.id.ij_history_v_iv);
            holder.secondHeaderImage = (RoundedImageView) secondHero.findViewById(R.id.ij_history_header_iv);
            holder.secondUserName = (TextView) secondHero.findViewById(R.id.user_name);
            holder.secondAddValueButton = (TextView) secondHero.findViewById(R.id.add_battle_value);
            holder.secondCancelButton = (TextView) secondHero.findViewById(R.id.cancel);
            holder.secondAddValueLayout = (RelativeLayout) secondHero.findViewById(R.id.add_battle_value_layout);
            holder.secondStatusLayout = (RelativeLayout) secondHero.findViewById(R.id.battle_status_layout);
            holder.secondHeroIcon = (ImageView) secondHero.findViewById(R.id.hero_icon);
            holder.secondUserHead = (RoundedImageView) secondHero.findViewById(R.id.user_head);
            holder.secondTipsText = (TextView) secondHero.findViewById(R.id.tips_end);

            holder.gameStatusIcon = (ImageView) convertView.findViewById(R.id.game_status);
            holder.periodText = (TextView) convertView.findViewById(R.id.period);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_my_hero_root_rl);

            // The tag stores the holder so the else branch can recover it from a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HeroRoomInfo info = heroRooms.get(position);
        // game_key is shown as the round number, with two leading spaces inside the label.
        holder.periodText.setText("  第" + info.game_key + "局");
        // Statuses 1 and 2 set the in-progress icon, and 3 and 4 set the ended icon along with win
        // marks. Status 0 offers the master's add-value and cancel buttons and hides every result
        // mark.
        switch (info.status) {
            case 0:
                holder.firstStatusLayout.setVisibility(View.GONE);
                holder.firstAddValueLayout.setVisibility(View.VISIBLE);
                // Each button handler looks up heroRooms.get(position) at tap time instead of
                // using info, so it sees whatever room sits at that index when tapped.
                holder.firstAddValueButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onAddValueClick(heroRooms.get(position));
                    }
                });
                holder.firstCancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (actionListener != null)
                            actionListener.onCancelClick(heroRooms.get(position));
                    }
                });

                // In status 0 the partner side shows neither its status nor its buttons, and its
                // hero image falls back to the gray card back.
                holder.secondAddValueLayout.setVisibility(View.GONE);
                holder.secondStatusLayout.setVisibility(View.GONE);
                holder.secondHeroIcon.setImageResource(R.drawable.card_back_gray);
                holder.firstWinIcon.setVisibility(View.GONE);
                holder.secondWinIcon.setVisibility(View.GONE);
                holder.firstTipsText.setVisibility(View.GONE);
                holder.secondTipsText.setVisibility(View.GONE);

                break;
            case 1:
                holder.gameStatusIcon.setImageResource(R.drawable.state_ing_icon);
                // An amount above zero is shown with the number highlighted by buildFillText. Zero
                // or below shows the plain not-added label. Either way the master's buttons stay
                // hidden in status 1.
                if (info.master_info.filling_val > 0) {
                    holder.firstStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.master_info.filling_val)));
                    holder.firstStatusLayout.setVisibility(View.VISIBLE);
                    holder.firstAddValueLayout.setVisibility(View.GONE);
                } else {
                    holder.firstStatusText.setText("未加哄豆");
                    holder.firstStatusLayout.setVisibility(View.VISIBLE);
                    holder.firstAddValueLayout.setVisibility(View.GONE);
                }
                holder.firstTipsText.setVisibility(View.GONE);
                holder.secondTipsText.setVisibility(View.GONE);
                holder.secondHeroIcon.setImageResource(R.drawable.card_back_gray);
                holder.secondWinIcon.setVisibility(View.GONE);
                holder.firstWinIcon.setVisibility(View.GONE);
                holder.secondStatusLayout.setVisibility(View.GONE);
                holder.secondAddValueLayout.setVisibility(View.GONE);
                // The partner VIP icon hidden here is shown again after the switch if parter_info
                // is present with type 1, because that check runs later.
                holder.secondVipIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.firstTipsText.setVisibility(View.GONE);
                holder.secondTipsText.setVisibility(View.GONE);
                holder.secondWinIcon.setVisibility(View.GONE);
                holder.firstWinIcon.setVisibility(View.GONE);
                holder.gameStatusIcon.setImageResource(R.drawable.state_ing_icon);
                // When the signed-in account is the master, the master's buttons appear only while
                // the master's amount is zero, and the partner's amount is shown. For any other
                // viewer the partner's buttons appear while the partner's amount is zero, and the
                // master's amount is shown.
                if (info.master_info.account_id == SleepApplication.getInstance().getAccountId()) {
                    holder.firstUserHead.setVisibility(View.VISIBLE);
                    if (info.master_info.filling_val > 0) {
                        holder.firstStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.master_info.filling_val)));
                        holder.firstStatusLayout.setVisibility(View.VISIBLE);
                        holder.firstAddValueLayout.setVisibility(View.GONE);
                    } else {
                        holder.firstStatusLayout.setVisibility(View.GONE);
                        holder.firstAddValueLayout.setVisibility(View.VISIBLE);
                        holder.firstAddValueButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionListener != null)
                                    actionListener.onAddValueClick(heroRooms.get(position));
                            }
                        });
                        holder.firstCancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionListener != null)
                                    actionListener.onCancelClick(heroRooms.get(position));
                            }
                        });
                    }
                    holder.secondStatusLayout.setVisibility(View.VISIBLE);
                    holder.secondAddValueLayout.setVisibility(View.GONE);
                    // Status 2 reads parter_info without a null check, so rooms in this state need
                    // a partner. The same holds for status 3.
                    if (info.parter_info.filling_val > 0) {
                        holder.secondStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.parter_info.filling_val)));
                    } else {
                        holder.secondStatusText.setText("未加哄豆");
                    }

                } else {
                    if (info.master_info.filling_val > 0) {
                        holder.firstStatusLayout.setVisibility(View.VISIBLE);
                        holder.firstAddValueLayout.setVisibility(View.GONE);
                        holder.firstStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.master_info.filling_val)));
                    } else {
                        holder.firstStatusText.setText("未加哄豆");
                        holder.firstStatusLayout.setVisibility(View.VISIBLE);
                        holder.firstAddValueLayout.setVisibility(View.GONE);
                    }
                    if (info.parter_info.filling_val > 0) {
                        holder.secondStatusLayout.setVisibility(View.VISIBLE);
                        holder.secondAddValueLayout.setVisibility(View.GONE);
                        holder.secondStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.parter_info.filling_val)));
                    } else {
                        holder.secondStatusLayout.setVisibility(View.GONE);
                        holder.secondAddValueLayout.setVisibility(View.VISIBLE);
                        holder.secondAddValueButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionListener != null)
                                    actionListener.onAddValueClick(heroRooms.get(position));
                            }
                        });
                        holder.secondCancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (actionListener != null)
                                    actionListener.onCancelClick(heroRooms.get(position));
                            }
                        });
                    }
                    // For viewers other than the master, the master's small head image is hidden.
                    // Statuses 2 (master viewer), 3 and 4 set it visible again on a later bind.
                    holder.firstUserHead.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.firstUserHead.setVisibility(View.VISIBLE);
                holder.gameStatusIcon.setImageResource(R.drawable.state_end_icon);
                // The master's is_win alone decides both seats. True gives the master the win icon
                // and reward tip and the partner the lost icon; false swaps them.
                if (info.master_info.is_win) {
                    holder.firstWinIcon.setVisibility(View.VISIBLE);
                    holder.secondWinIcon.setVisibility(View.VISIBLE);
                    holder.firstWinIcon.setImageResource(R.drawable.win_icon_2);
                    holder.secondWinIcon.setImageResource(R.drawable.lost_icon);
                    holder.secondTipsText.setText("");
                    holder.secondTipsText.setVisibility(View.GONE);
                    // For a fractional reward such as 12.9, the int cast shows 12.
                    holder.firstTipsText.setText("获得" + (int) info.win_red_bean_num + "哄豆奖励");
                    holder.firstTipsText.setVisibility(View.VISIBLE);
                } else {
                    holder.secondWinIcon.setVisibility(View.VISIBLE);
                    holder.firstWinIcon.setVisibility(View.VISIBLE);
                    holder.secondWinIcon.setImageResource(R.drawable.win_icon_2);
                    holder.firstWinIcon.setImageResource(R.drawable.lost_icon);
                    holder.secondTipsText.setText("获得" + (int) info.win_red_bean_num + "哄豆奖励");
                    holder.secondTipsText.setVisibility(View.VISIBLE);
                    holder.firstTipsText.setText("");
                    holder.firstTipsText.setVisibility(View.GONE);
                }
                holder.firstStatusLayout.setVisibility(View.VISIBLE);
                holder.firstAddValueLayout.setVisibility(View.GONE);
                holder.secondStatusLayout.setVisibility(View.VISIBLE);
                holder.secondAddValueLayout.setVisibility(View.GONE);
                // Both seats always show their status text in status 3, either the highlighted
                // amount or the plain not-added label.
                if (info.master_info.filling_val > 0) {
                    holder.firstStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.master_info.filling_val)));
                } else {
                    holder.firstStatusText.setText("未加哄豆");
                }
                if (info.parter_info.filling_val > 0) {
                    holder.secondStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.parter_info.filling_val)));
                } else {
                    holder.secondStatusText.setText("未加哄豆");
                }

                break;
            case 4:
                holder.firstUserHead.setVisibility(View.VISIBLE);
                holder.gameStatusIcon.setImageResource(R.drawable.state_end_icon);
                // Only the master-wins outcome shows a win icon and tip here; otherwise both are
                // hidden. The partner's hero image is always reset to the card back.
                if (info.master_info.is_win) {
                    holder.firstWinIcon.setVisibility(View.VISIBLE);
                    holder.secondWinIcon.setVisibility(View.GONE);
                    holder.firstWinIcon.setImageResource(R.drawable.win_icon_2);
                    holder.firstTipsText.setText("获得" + (int) info.win_red_bean_num + "哄豆奖励");
                    holder.firstTipsText.setVisibility(View.VISIBLE);
                    holder.secondTipsText.setText("");
                    holder.secondTipsText.setVisibility(View.GONE);
                } else {
                    holder.firstWinIcon.setVisibility(View.GONE);
                    holder.secondWinIcon.setVisibility(View.GONE);
                    holder.firstTipsText.setVisibility(View.GONE);
                    holder.secondTipsText.setVisibility(View.GONE);
                }
                // The partner's status layout is made visible but its text is not set in this
                // case, so it shows whatever an earlier bind of this row left.
                holder.firstStatusLayout.setVisibility(View.VISIBLE);
                holder.firstAddValueLayout.setVisibility(View.GONE);
                holder.secondStatusLayout.setVisibility(View.VISIBLE);
                holder.secondAddValueLayout.setVisibility(View.GONE);
                if (info.master_info.filling_val > 0) {
                    holder.firstStatusText.setText(buildFillText("已加哄豆:", String.valueOf(info.master_info.filling_val)));
                } else {
                    holder.firstStatusText.setText("未加哄豆:");
                }
                holder.secondHeroIcon.setImageResource(R.drawable.card_back_gray);
                break;
        }
        // The master's fields are read here without a null check, so every room must carry
        // master_info.
        holder.firstUserName.setText(info.master_info.nickname);
        // The same logo address feeds two views: the header with gender-based loader options, and
        // the small head with the loader's default options. The master's hero card image uses the
        // male avatar options.
        ImageLoader.getInstance().displayImage(info.master_info.logo_addr, holder.firstHeaderImage, DisplayImageOptionsHolder.getAvatarByGender(info.master_info.gender));
        ImageLoader.getInstance().displayImage(info.master_info.card_url, holder.firstHeroIcon, DisplayImageOptionsHolder.getMaleAvatarOptions());
        ImageLoader.getInstance().displayImage(info.master_info.logo_addr, holder.firstUserHead);
        // Type 1 shows the VIP badge and any other value hides it. The partner's badge follows the
        // same rule below.
        if (info.master_info.type == 1) {
            holder.firstVipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.firstVipIcon.setVisibility(View.GONE);
        }

        // A null parter_info means the seat is empty. It gets the waiting avatar and label, and
        // its header click listener is cleared.
        if (info.parter_info == null) {
            holder.secondHeaderImage.setImageResource(R.drawable.wait_avatar_icon);
            // Clearing the listener matters because the holder may still carry a gallery listener
            // from a room that had a partner.
            holder.secondHeaderImage.setOnClickListener(null);
            holder.secondVipIcon.setVisibility(View.GONE);
            holder.secondUserName.setText("虚位以待");
            holder.secondUserHead.setImageResource(R.color.com_transparent);
            holder.secondUserHead.setBackgroundResource(R.color.com_transparent);
        } else {
            // When a partner exists, its card_url is loaded into the hero icon, replacing the card
            // back that statuses 0, 1 and 4 set earlier in this bind.
            holder.secondUserName.setText(info.parter_info.nickname);
            ImageLoader.getInstance().displayImage(info.parter_info.logo_addr, holder.secondHeaderImage, DisplayImageOptionsHolder.getAvatarByGender(info.parter_info.gender));
            ImageLoader.getInstance().displayImage(info.parter_info.card_url, holder.secondHeroIcon, DisplayImageOptionsHolder.getMaleAvatarOptions());
            ImageLoader.getInstance().displayImage(info.parter_info.logo_addr, holder.secondUserHead);
            if (info.parter_info.type == 1) {
                holder.secondVipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.secondVipIcon.setVisibility(View.GONE);
            }
        }
        // Logs the position, round and status on every bind.
        LogUtils.log("hzd", "position " + position + "   period " + info.game_key + "  status" + info.status);

        // Unlike the button handlers, these avatar handlers use the info captured at bind time.
        // Each tap opens the gallery for that seat's account id and type.
        if (info.master_info != null) {
            holder.firstHeaderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openGalleryByAccountAndType(activity, info.master_info.account_id, info.master_info.type, false);
                }
            });
        }
        // Set only for an occupied seat. The empty-seat branch above clears it, so a recycled row
        // cannot open a former partner's gallery.
        if (info.parter_info != null) {
            holder.secondHeaderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openGalleryByAccountAndType(activity, info.parter_info.account_id, info.parter_info.type, false);
                }
            });
        }

        return convertView;
    }

    /**
     * Colors only the added part: the span runs from the prefix length to the total length. With a
     * five-character prefix and "30", it covers indices 5 to 7. EXCLUSIVE_EXCLUSIVE keeps text
     * inserted later at either edge uncolored.
     */
    private SpannableStringBuilder buildFillText(String prefix, String added) {
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + added);
        // The color string is parsed again on every call.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")), prefix.length(), prefix.length() + added.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
