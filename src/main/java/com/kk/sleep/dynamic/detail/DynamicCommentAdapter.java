/*
 * Shows a post's comments as one list in which all gold comments come first and normal comments
 * follow, with a titled header on the first row of each group. Both lists are held by reference,
 * and getCount, getItemAt and resolveItemLayoutId each recompute from their current sizes, so the
 * owner's changes show after a refresh. When both lists are empty, a single placeholder row with a
 * null item shows an empty-comments message and icon. fillItemView switches on the layout id that
 * resolveItemLayoutId returns.
 */
package com.kk.sleep.dynamic.detail;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.DynamicDetailInfo;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;

import java.util.List;

public class DynamicCommentAdapter extends BaseListAdapter {

    /**
     * Also handed to the base class as its data list, but counts and lookups here read it
     * directly.
     */
    private final List<DynamicDetailInfo.CommentBean> normalComments;
    /**
     * Placed before normalComments; its size marks where normal comments start and where the gold
     * separator line goes.
     */
    private final List<DynamicDetailInfo.CommentBean> goldComments;

    @Override
    public int getItemLayoutId(Object item, int position) {
        return resolveItemLayoutId((DynamicDetailInfo.CommentBean) item, position);
    }

    @Override
    public View getView(int position, View convertView, Object item, int itemViewType) {
        return fillItemView(position, convertView, (DynamicDetailInfo.CommentBean) item, itemViewType);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public DynamicCommentAdapter(Context context, List<DynamicDetailInfo.CommentBean> mData, List<DynamicDetailInfo.CommentBean> goldComments) {
        super(context, mData);
        this.normalComments = mData;
        this.goldComments = goldComments;
    }

    public View fillItemView(int position, View convertView, DynamicDetailInfo.CommentBean itemData, int itemType) {
        switch (itemType) {
            // Placeholder row, used when both lists are empty.
            case R.layout.item_list_dynamic_comment_none:
                TextView emptyTextView = (TextView) findView(convertView, R.id.empty_tv);
                emptyTextView.setText("还没有评论，快来抢沙发吧~");
                ImageUtils.setCompoundDrawables((TextView) findView(convertView, R.id.empty_tv), null, null, R.drawable.comment_empty_icon, null);
                break;
            case R.layout.item_list_dynamic_comment:

                ImageView face_iv = (ImageView) findView(convertView, R.id.dynamic_comment_face_iv);
                NameLevelView name_level = (NameLevelView) findView(convertView, R.id.dynamic_comment_namelevelview);
                EmojiconTextView comment_comment_tv = (EmojiconTextView) findView(convertView, R.id.dynamic_comment_comment_tv);
                TextView item_click_replyto_nickname_tv = (TextView) findView(convertView, R.id.item_click_replyto_nickname_tv);
                TextView comment_money_tv = (TextView) findView(convertView, R.id.dynamic_comment_money_tv);
                TextView dynamic_comment_title_tv = (TextView) findView(convertView, R.id.dynamic_comment_title_tv);

                // The header follows the item's own gold flag: a gold item at position 0 shows the
                // gold title, and a normal item at position goldComments.size() shows the
                // all-comments title. With 2 gold comments, rows 0 and 2 get titles; with none,
                // row 0 gets the all-comments title.
                if (itemData.isGoldComment()) {
                    if (position == 0) {
                        dynamic_comment_title_tv.setText(R.string.gold_dynamic_comment);
                        dynamic_comment_title_tv.setVisibility(View.VISIBLE);
                        dynamic_comment_title_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_gold_title_bg));
                        dynamic_comment_title_tv.setTextColor(context.getResources().getColorStateList(R.color.com_night_title_bg));

                    } else {
                        dynamic_comment_title_tv.setVisibility(View.GONE);
                    }
                    ImageUtils.setCompoundDrawables(comment_money_tv, R.drawable.gold_reward_time_icon, null, null, null);
                    comment_money_tv.setTextColor(context.getResources().getColorStateList(R.color.com_reward_yellow));
                } else {
                    if (position == goldComments.size()) {
                        dynamic_comment_title_tv.setText(R.string.all_dynamic_comment);
                        dynamic_comment_title_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_normal_title_bg));
                        dynamic_comment_title_tv.setTextColor(context.getResources().getColorStateList(R.color.white));
                        dynamic_comment_title_tv.setVisibility(View.VISIBLE);
                    } else {
                        dynamic_comment_title_tv.setVisibility(View.GONE);
                    }
                    // Normal rows get their own icon and colour, overwriting gold styling left on
                    // a recycled row.
                    ImageUtils.setCompoundDrawables(comment_money_tv, R.drawable.normal_reward_time_icon, null, null, null);
                    comment_money_tv.setTextColor(context.getResources().getColorStateList(R.color.com_night_text_red));

                }

                View divider_line = findView(convertView, R.id.dynamic_comment_divider_line);
                View gold_line = findView(convertView, R.id.dynamic_comment_gold_line);
                // The gold separator goes under the last gold row, position goldComments.size() -
                // 1; with no gold comments that is -1, so every row shows the plain divider.
                if (position == goldComments.size() - 1) {
                    divider_line.setVisibility(View.GONE);
                    gold_line.setVisibility(View.VISIBLE);
                } else {
                    divider_line.setVisibility(View.VISIBLE);
                    gold_line.setVisibility(View.GONE);
                }

                float timeCapsule = itemData.getTime_capsule();
                // A time capsule of exactly zero hides the amount; any other value, negatives
                // included, is formatted and shown.
                if (timeCapsule != 0){
                    comment_money_tv.setVisibility(View.VISIBLE);
                    comment_money_tv.setText(StringUtils.formatDecimal(timeCapsule, true));
                } else {
                    comment_money_tv.setVisibility(View.GONE);
                }


                name_level.bindData(itemData.getNickname(), itemData.getGender(), itemData.getPoster_grade_obj(), itemData.getFrom_id(), itemData.getFrom_type());//设置性别，姓名，账号
                ImageUtils.loadAvatar(face_iv, itemData.getPoster_thumb_image_addr(), itemData.getGender());

                // Type 1 is plain text, with the reply-name view hidden and unbound; type 2 is
                // reply text with the target's name coloured through Html.fromHtml, and the name
                // view bound to this comment.
                if (itemData.getComment_type() == 1) {
                    item_click_replyto_nickname_tv.setVisibility(View.GONE);
                    comment_comment_tv.setText(itemData.getContent());
                    unbindClick(item_click_replyto_nickname_tv);
                } else if (itemData.getComment_type() == 2) {
                    item_click_replyto_nickname_tv.setVisibility(View.VISIBLE);
                    item_click_replyto_nickname_tv.setText(itemData.getTo_nickname());
                    comment_comment_tv.setText(Html
                            .fromHtml("回复<font color=\"#589bda\">" + itemData.getTo_nickname()
                                    + "</font>：" + itemData.getContent()));
                    bindClick(item_click_replyto_nickname_tv, itemData);
                }
                // The avatar and the whole row are bound to the comment, so taps on either reach
                // the base class's click handling.
                bindClick(face_iv, itemData);
                bindClick(convertView, itemData);
                break;
            default:
                break;
        }
        return convertView;
    }

    public int resolveItemLayoutId(DynamicDetailInfo.CommentBean item, int position) {
            // Every row uses the comment layout unless both lists are empty.
            return (normalComments.size() + goldComments.size() == 0) ? R.layout.item_list_dynamic_comment_none : R.layout.item_list_dynamic_comment;
    }

    @Override
    public int getLayoutTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
            // One placeholder row when both lists are empty, otherwise their combined size.
            return (normalComments.size() + goldComments.size() == 0) ? 1 : (normalComments.size() + goldComments.size());
    }

    public DynamicDetailInfo.CommentBean getItemAt(int position) {
        // Positions below goldComments.size() read gold comments, and later ones read normal
        // comments offset by that size: with 2 gold and 3 normal, position 1 is gold[1] and
        // position 3 is normal[1].
        return (normalComments.size() + goldComments.size() == 0) ? null : position <= (goldComments.size() - 1) ? goldComments.get(position) : normalComments.get((position - goldComments.size()));
    }
}
