/*
 * Renders one row of a mention list for each MentionInfo. The base adapter supplies the row view
 * inflated from item_mention_list, and getView rebinds the annotated view fields onto that row
 * before filling them with avatar, level icon, nickname plus gender icon, ID text and a user-type
 * badge. The level icon string comes from getGradeName, which picks the glamour grade for type 1
 * and the wealth grade for type 0.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MentionResponse;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.LevelImageView;

import java.util.List;
import java.util.Locale;

public class MentionListAdapter extends BaseListAdapter<MentionResponse.MentionInfo> {

    /**
     * These view fields hold whichever row was bound last; getView rebinds them on every call, so
     * they only ever refer to the row currently being filled.
     */
    @BindView(R.id.avatar)
    CircleImageView mAvatar;

    @BindView(R.id.level)
    LevelImageView mLevel;

    @BindView(R.id.nickname)
    TextView mNickname;

    @BindView(R.id.account_id)
    TextView mAccountId;

    @BindView(R.id.user_type)
    ImageView mUserType;

    public MentionListAdapter(Context context, List<MentionResponse.MentionInfo> list){
        super(context, list);
    }

    @Override
    public int getItemLayoutId(MentionResponse.MentionInfo mentionInfo ,int position) {
        return R.layout.item_mention_list;
    }

    @Override
    public View getView(int position, View v,MentionResponse.MentionInfo mentionInfo, int ItemType) {
        // Binding must come before any field access below, or the writes would land on the
        // previously bound row instead of v.
        ButterKnife.bind(this, v);
        ImageUtils.displayImage(mentionInfo.getLogo_thumb_image_addr(), mAvatar);
        ImageUtils.displayImage(getGradeName(mentionInfo), mLevel, DisplayImageOptionsHolder.getLevelIconOptions());
        mNickname.setText(mentionInfo.getNickname());
        // Any gender value other than exactly "m" gets the female icon. Either icon is drawn at
        // the right end of the nickname text.
        if(mentionInfo.getGender().equals("m")){
            mNickname.setCompoundDrawablesWithIntrinsicBounds(null,null, context.getResources().getDrawable(R.drawable.male),null);
        }else {
            mNickname.setCompoundDrawablesWithIntrinsicBounds(null,null, context.getResources().getDrawable(R.drawable.female),null);
        }
        // Example: account id 12345 is shown as "ID:12345".
        mAccountId.setText(String.format(Locale.getDefault(), "ID:%d", mentionInfo.getAccountId()));
        // Only type 1 gets a badge. Clearing the image for other types keeps a reused row view
        // from still showing the badge of an earlier type-1 row.
        if (mentionInfo.getType() == 1) {
            mUserType.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            mUserType.setImageDrawable(null);
        }
        return v;
    }

    /**
     * Chooses the grade by user type: glamour for type 1, wealth for type 0. Any other type, or a
     * null grade of the chosen kind, leaves the result as the empty string, and that empty string
     * is still passed to the image loader.
     */
    private String getGradeName(MentionResponse.MentionInfo mentionInfo) {
        int type = mentionInfo.getType();
        String name = "";
        if (type == 1 && mentionInfo.getGrade_info().curr_glamour_grade != null){
            name = mentionInfo.getGrade_info().curr_glamour_grade.getName();
        } else if (type == 0 && mentionInfo.getGrade_info().curr_wealth_grade != null) {
            name = mentionInfo.getGrade_info().curr_wealth_grade.getName();
        }
        return name;
    }
}
