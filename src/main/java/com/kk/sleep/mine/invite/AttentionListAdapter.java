/*
 * Binds attention items to one of three row layouts chosen from each item's online value: 1 gives
 * the friend layout, 102 or 119 a title row, and any other value the offline friend layout.
 * getItemLayoutId returns a layout resource id, and getView's type argument is matched against
 * those same ids, not small indices. Title rows show only the nickname with a status icon. Both
 * friend layouts share bindItem, which fills the avatar, nickname, gender icon, the type-1 marker
 * and the invite click.
 */
package com.kk.sleep.mine.invite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.AttentionList;
import com.kk.sleep.model.AttentionList.AttentionItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AttentionListAdapter extends BaseListAdapter<AttentionList.AttentionItem> {

    private static final String TAG = AttentionListAdapter.class.getSimpleName();

    private DisplayImageOptions picturesOptions;
    private DisplayImageOptions femaleAvatarOptions;

    public AttentionListAdapter(Context context, List<AttentionItem> messageItems) {
        super(context, messageItems);
        initOptions();
    }

    private void initOptions() {
        picturesOptions = DisplayImageOptionsHolder.getPicturesNoDiskOptions();
        femaleAvatarOptions = DisplayImageOptionsHolder.getFemaleAvatarOptions();
    }

    /**
     * Looks up the row's views by id on every bind, so any layout passed here must define all four
     * ids.
     */
    private void bindItem(View view, AttentionItem item, int type) {
        TextView nicknameTxt;
        ImageView sleeperTxt;
        CircleImageView logoView;
        logoView = (CircleImageView) view.findViewById(R.id.friend_item_logo);
        nicknameTxt = (TextView) view.findViewById(R.id.friend_item_nickname);
        sleeperTxt = (ImageView) view.findViewById(R.id.friend_item_sleeper);
        TextView inviteglamour = (TextView) view.findViewById(R.id.friend_invite_tv);
        bindInviteText(inviteglamour, item);
        ImageUtils.loadAvatar(logoView, item.getLogo_image_addr(), item.getGender());

        // The marker is set to GONE, not left alone, so a recycled row never keeps the marker from
        // the item it showed before.
        if (item.getType() == 1) {
            sleeperTxt.setVisibility(View.VISIBLE);
        } else {
            sleeperTxt.setVisibility(View.GONE);
        }
        // Only the exact string "m" selects the male icon; every other gender value, including an
        // empty one, gets the female icon.
        if (item.getGender().equals("m")) {
            ImageUtils.setCompoundDrawables(nicknameTxt, null, R.drawable.male, null, null);
        } else {
            ImageUtils.setCompoundDrawables(nicknameTxt, null, R.drawable.female, null, null);
        }
        nicknameTxt.setText(item.getNickname());
    }

    /**
     * The invite button reports its row's item to the adapter's listener.
     */
    private void bindInviteText(TextView inviteText, AttentionItem item) {
        bindClick(inviteText, item);
    }

    @Override
    public View getView(int position, View convertView, AttentionItem item, int type) {
        // Only online values 102 and 119 reach the title case, because getItemLayoutId maps just
        // those two to item_friend_state_title.
        switch (type) {
            case R.layout.item_friend_state_title:
                TextView stateTxt = (TextView) convertView.findViewById(R.id.friend_state_title);
                int online = item.getOnline();
                stateTxt.setText(item.getNickname());
                // 102 gets outline_icon; the only other value that reaches this branch, 119, gets
                // online_icon.
                if (online == 102) {
                    ImageUtils.setCompoundDrawables(stateTxt, R.drawable.outline_icon, null, null, null);
                } else {
                    ImageUtils.setCompoundDrawables(stateTxt, R.drawable.online_icon, null, null, null);
                }
                break;
            case R.layout.item_list_friend_off:
                bindItem(convertView, item, type);
                break;
            case R.layout.item_list_friend:
                bindItem(convertView, item, type);
                break;
        }
        return convertView;
    }

    @Override
    public int getItemLayoutId(AttentionItem item, int position) {
        // The offline layout is the fallback, so for example online 0 or 5 gives
        // item_list_friend_off, while 1 gives item_list_friend.
        int res = R.layout.item_list_friend_off;
        switch (item.getOnline()) {
            case 1:
                res = R.layout.item_list_friend;
                break;
            case 102:
                res = R.layout.item_friend_state_title;
                break;
            case 119:
                res = R.layout.item_friend_state_title;
                break;
        }
        return res;
    }

    @Override
    public int getLayoutTypeCount() {
        // Must equal the number of distinct layouts getItemLayoutId can return: friend, offline
        // friend and state title.
        return 3;
    }
}
