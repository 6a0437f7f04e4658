/*
 * Adapts a list of RewardParter participants to rows, using the same one-row placeholder scheme
 * for an empty list. Two flags set by the owner change how each row is bound. winnerMode hides the
 * action button and shows a winner badge on winning participants, and it is checked before
 * applyMode. applyMode shows the action button. Avatar, button and row clicks are forwarded with
 * the participant item.
 */
package com.kk.sleep.reward.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.RewardParter;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

public class RewardParterAdapter extends BaseListAdapter {

    /**
     * When true, this takes precedence over applyMode in bindRewardView.
     */
    private boolean winnerMode = false;
    private boolean applyMode = false;

    @Override
    public int getItemViewType(Object item, int position) {
        return getParterViewType((RewardParter) item, position);
    }

    @Override
    public View getView(int position, View convertView, Object item, int type) {
        return bindRewardView(position, convertView, (RewardParter) item, type);
    }

    @Override
    public Object getItem(int position) {
        return getParter(position);
    }

    public RewardParterAdapter(Context context, List list) {
        super(context, list);
    }

    public View bindRewardView(int position, View convertView, RewardParter item, int requestType) {

        switch (requestType) {
            case R.layout.item_list_reward_detail:
                ImageView item_face = (ImageView) findView(convertView, R.id.item_face);
                NameLevelView item_namelevelview = (NameLevelView) findView(convertView, R.id.item_namelevelview);
                TextView item_time = (TextView) findView(convertView, R.id.item_time);
                TextView item_btn = (TextView) findView(convertView, R.id.item_btn);
                ImageView item_win = (ImageView) findView(convertView, R.id.item_win);

                item_namelevelview.bindData(item.getNickname(), item.getGender(), item.getGlamour_grade_obj(), item.getSleep_id(), item.getType());

                ImageUtils.loadAvatar(item_face, item.getLogo_thumb_image_addr(), item.getGender());

                // The line under the name shows the participant's comment text. It is cleared
                // explicitly when there is none, so a recycled row does not keep an earlier
                // participant's text.
                if (!TextUtils.isEmpty(item.getComment_content())) {
                    item_time.setText(item.getComment_content());
                } else {
                    item_time.setText("");
                }

                // The badge is reset on every bind and shown again only for winners in winnerMode,
                // so recycled rows do not carry a badge over.
                item_win.setVisibility(View.GONE);
                if (winnerMode) {
                    item_btn.setVisibility(View.GONE);
                    if (item.isWinner()) {
                        item_win.setVisibility(View.VISIBLE);
                    }
                } else if (applyMode) {
                    item_btn.setVisibility(View.VISIBLE);
                }
                bindClick(item_face, item);
                // The button is bound even when it is hidden, so it is ready if a later bind shows
                // it.
                bindClick(item_btn, item);
                bindClick(convertView, item);
                break;

            case R.layout.item_list_empty:
                TextView textView = (TextView) findView(convertView, R.id.empty_tv);
                textView.setText("还没有人报名哦~");
                ImageUtils.setCompoundDrawables((TextView) findView(convertView, R.id.empty_tv), null, null, R.drawable.comment_empty_icon, null);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * As in the comment adapter, the type depends only on list emptiness, and the item is null for
     * the placeholder row.
     */
    public int getParterViewType(RewardParter item, int position) {
        if (getDataList().size() == 0)
            return R.layout.item_list_empty;
        return R.layout.item_list_reward_detail;
    }


    @Override
    public int getCount() {
        // One placeholder row for an empty list; otherwise the base count.
        return getDataList().size() == 0 ? 1 : super.getCount();
    }

    public RewardParter getParter(int index) {
        // Null for the placeholder row; otherwise the participant at that index.
        return getDataList().size() == 0 ? null : (RewardParter) super.getItem(index);
    }

    @Override
    public int getLayoutTypeCount() {
        return 2;
    }

    /**
     * Only rows bound after this call see the new value, because the setter itself triggers no
     * redraw.
     */
    public void setWinnerMode(boolean winnerMode) {
        this.winnerMode = winnerMode;
    }

    public void setApplyMode(boolean applyMode){
        this.applyMode = applyMode;
    }
}
