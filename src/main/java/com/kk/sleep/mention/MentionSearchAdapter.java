/*
 * Binds rows of mention search results into the same row layout the plain mention list uses. Each
 * row shows the avatar, a nickname with a type-dependent grade, the ID text and the type badge.
 * Avatar taps go to a MentionAdapter.OnAccountClickListener given through setClickListener. The
 * owning fragment calls setKeyword before each search request.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.MentionSearchResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.LevelImageView;
import com.kk.sleep.view.NameLevelView;

import java.util.List;
import java.util.Locale;

public class MentionSearchAdapter extends BaseListAdapter<MentionSearchResponse.Data.MentionSearch> {

    private String keyword;

    private MentionAdapter.OnAccountClickListener clickListener;

    CircleImageView mAvatar;
    LevelImageView mLevel;
    TextView mNickname, mAccountId;
    ImageView mUserType;

    public MentionSearchAdapter(Context context, List<MentionSearchResponse.Data.MentionSearch> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, final MentionSearchResponse.Data.MentionSearch item, int itemType) {
        CircleImageView avatar = (CircleImageView) findView(convertView, R.id.avatar);
        NameLevelView nicknameAndLevels = (NameLevelView) findView(convertView, R.id.level);
        TextView accountId = (TextView) findView(convertView, R.id.account_id);
        ImageView userType = (ImageView) findView(convertView, R.id.user_type);

        // The row is filled the same way as in MentionAdapter, but from MentionSearch items.
        ImageUtils.loadAvatar(avatar, item.getLogo_thumb_image_addr(), item.getGender());

        nicknameAndLevels.bindData(item.getNickname(), item.getGender(),
                pickGrade(item), item.getAccountId(), item.getType());
        accountId.setText(String.format(Locale.getDefault(), "ID:%d", item.getAccountId()));

        // When the type is not 1, the drawable is cleared so that a reused row does not show an
        // earlier item's badge.
        if (item.getType() == 1) {
            userType.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            userType.setImageDrawable(null);
        }

        // The listener is rebuilt on each bind around the final item, so a tap reports the account
        // of the row as it is currently bound.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, avatar taps are ignored.
                if (clickListener != null) {
                    clickListener.onAccountClick(item.getAccountId());
                }
            }
        });

        return convertView;
    }

    @Override
    public int getItemLayoutId(MentionSearchResponse.Data.MentionSearch item, int itemType) {
        return R.layout.item_mention_list;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setClickListener(MentionAdapter.OnAccountClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The rule matches MentionAdapter: type 1 maps to the glamour grade and type 0 to the wealth
     * grade. Any other type, or null grade info, gives null, which bindData receives as the grade.
     */
    private Grade pickGrade(MentionSearchResponse.Data.MentionSearch mentionInfo) {
        Grade gradeInfo = null;
        int type = mentionInfo.getType();
        if (type == 1 && mentionInfo.getGrade_info() != null) {
            gradeInfo = mentionInfo.getGrade_info().curr_glamour_grade;
        } else if (type == 0 && mentionInfo.getGrade_info() != null) {
            gradeInfo = mentionInfo.getGrade_info().curr_wealth_grade;
        }

        return gradeInfo;
    }
}
