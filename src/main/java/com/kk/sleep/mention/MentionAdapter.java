/*
 * Binds each mention list row from a MentionInfo: avatar, nickname with a grade picked by user
 * type, the account ID text and a type badge. Tapping the avatar reports the row's account ID to
 * the listener set through setClickListener.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.MentionResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

import java.util.List;
import java.util.Locale;

public class MentionAdapter extends BaseListAdapter<MentionResponse.MentionInfo> {

    private OnAccountClickListener clickListener;

    public MentionAdapter(Context context, List<MentionResponse.MentionInfo> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, final MentionResponse.MentionInfo item,
                        int itemType) {
        CircleImageView avatar = (CircleImageView) findView(convertView, R.id.avatar);
        NameLevelView nicknameAndLevels = (NameLevelView) findView(convertView, R.id.level);
        TextView accountId = (TextView) findView(convertView, R.id.account_id);
        ImageView userType = (ImageView) findView(convertView, R.id.user_type);

        // The gender is passed along with the thumbnail address, so the avatar loader receives it
        // for every row.
        ImageUtils.loadAvatar(avatar, item.getLogo_thumb_image_addr(), item.getGender());

        // The grade argument comes from pickGrade and may be null when the item has no grade info
        // or its type is neither 0 nor 1.
        nicknameAndLevels.bindData(item.getNickname(), item.getGender(), pickGrade(item), item.getAccountId(),
                item.getType());
        accountId.setText(String.format(Locale.getDefault(), "ID:%d", item.getAccountId()));

        // Only type 1 gets the badge. Other types clear the drawable so that a reused row view
        // does not keep the icon from an earlier item.
        if (item.getType() == 1) {
            userType.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            userType.setImageDrawable(null);
        }

        // A fresh listener is attached on every bind, and it captures the final item, so a click
        // always reports this row's account even when the row view is reused.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setClickListener is called, avatar taps do nothing.
                if (clickListener != null) {
                    clickListener.onAccountClick(item.getAccountId());
                }
            }
        });

        return convertView;
    }

    @Override
    public int getItemLayoutId(MentionResponse.MentionInfo item, int itemType) {
        return R.layout.item_mention_list;
    }

    public void setClickListener(OnAccountClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Type 1 takes the current glamour grade and type 0 takes the current wealth grade. Any other
     * type, or missing grade info, returns null. For example, type 2 with grade info present still
     * yields null.
     */
    private Grade pickGrade(MentionResponse.MentionInfo mentionInfo) {
        Grade gradeInfo = null;
        int type = mentionInfo.getType();
        if (type == 1 && mentionInfo.getGrade_info() != null) {
            gradeInfo = mentionInfo.getGrade_info().curr_glamour_grade;
        } else if (type == 0 && mentionInfo.getGrade_info() != null) {
            gradeInfo = mentionInfo.getGrade_info().curr_wealth_grade;
        }

        return gradeInfo;
    }

    public interface OnAccountClickListener {
        void onAccountClick(int accountId);
    }
}
