/*
 * Adapts a list of ReCommentItem comments to list rows, and shows one placeholder row when the
 * list is empty. For an empty list, getCount reports one row, getCommentViewType picks the empty
 * layout and getItem returns null, so bindCommentView fills either the placeholder or real comment
 * rows. Each view type is a layout resource id, and bindCommentView switches on it. A reply
 * comment also shows the target's nickname as a separate label that can be clicked.
 */
package com.kk.sleep.reward.detail;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.ReCommentItem;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

public class ReCommentAdapter extends BaseListAdapter {

    @Override
    public int getItemViewType(Object item, int position) {
        return getCommentViewType((ReCommentItem) item, position);
    }

    @Override
    public View getView(int position, View convertView, Object item, int type) {
        return bindCommentView(position, convertView, (ReCommentItem) item, type);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public ReCommentAdapter(Context context, List list) {
        super(context, list);
    }

    public View bindCommentView(int position, View convertView, ReCommentItem item, int requestType) {

        switch (requestType) {
            case R.layout.item_list_reward_comment:
                ImageView item_face_com = (ImageView) findView(convertView, R.id.item_face_com);
                NameLevelView item_namelevelview = (NameLevelView) findView(convertView, R.id.item_namelevelview);
                TextView item_content_com = (TextView) findView(convertView, R.id.item_content_com);
                TextView item_click_tospace = (TextView) findView(convertView, R.id.item_click_tospace);

                ImageUtils.loadAvatar(item_face_com, item.getPoster_thumb_image_addr(), item.getGender());
                item_namelevelview.bindData(item.getNickname(), item.getGender(), item.getPoster_grade_obj(), item.getFrom_id(), item.getFrom_type());
                // 1: plain comment, 2: reply to another commenter
                if (item.getComment_type() == 1) {
                    // Type 1 hides the reply label. A comment_type other than 1 or 2 matches
                    // neither branch, so the label and the content text keep whatever the recycled
                    // view last showed.
                    item_click_tospace.setVisibility(View.GONE);
                    item_content_com.setText(item.getContent());
                    unbindClick(item_click_tospace);
                } else if (item.getComment_type() == 2) {
                    item_click_tospace.setVisibility(View.VISIBLE);
                    item_click_tospace.setText(item.getTo_nickname());
                    // Html.fromHtml renders a reply prefix with the target nickname in blue, then
                    // the comment text.
                    item_content_com.setText(Html.fromHtml("回复<font color=\"#589bda\">" + item.getTo_nickname() + "</font>：" + item.getContent()));
                    bindClick(item_click_tospace, item);
                }
                // The avatar and the whole row are bound for every comment row, so clicks on them
                // reach the adapter's handler with this item.
                bindClick(item_face_com, item);
                bindClick(convertView, item);
                break;

            case R.layout.item_list_empty:
                TextView textView = (TextView) findView(convertView, R.id.empty_tv);
                textView.setText("还没有评论，快来抢沙发吧~");

                ImageUtils.setCompoundDrawables((TextView) findView(convertView, R.id.empty_tv), null, null, R.drawable.comment_empty_icon, null);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * The type depends only on whether the data list is empty, not on the item or position. An
     * empty list yields item_list_empty for the single row that getCount reports.
     */
    public int getCommentViewType(ReCommentItem item, int position) {
        if (getDataList().size() == 0)
            return R.layout.item_list_empty;
        return R.layout.item_list_reward_comment;
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder can be drawn; otherwise it defers
        // to the base count.
        return getDataList().size() == 0 ? 1 : super.getCount();
    }

    public ReCommentItem getComment(int index) {
        // Returns null for the placeholder row. The empty-layout branch of bindCommentView never
        // reads the item, so the null is not used there.
        return getDataList().size() == 0 ? null : (ReCommentItem) super.getItem(index);
    }

    @Override
    public int getLayoutTypeCount() {
        return 2;
    }
}
