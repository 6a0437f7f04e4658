/*
 * Binds feed posts into list rows, either for a general feed or in mine mode, where the author
 * header is hidden. fillItemView switches on the layout id that resolveItemLayoutId picks, so only
 * dynamic_item rows are filled and a dynamic_item_none row comes back as inflated. In mine mode,
 * once the shared loadFinished flag is true and the data list is empty, getCount, getItemAt and
 * resolveItemLayoutId switch together to a single placeholder row with a null item. Taps on row
 * views go through the base class's bindClick, while taps on grid images arrive in onItemClick.
 */
package com.kk.sleep.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ninegridlayout.NineGridLayout;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.DynamicDetailInfo;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicListAdapter extends BaseListAdapter implements NineGridLayout.OnNineGridItemClickListener {

    /**
     * Fixed at construction; it hides the author header, allows the empty placeholder row, and
     * picks which analytics event an image tap records.
     */
    private final boolean isMineMode;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getItemLayoutId(Object item, int position) {
        return resolveItemLayoutId((DynamicInfo) item, position);
    }

    /**
     * Bridges the base class to fillItemView by casting the item; the placeholder row passes null,
     * which the cast allows and the dynamic_item_none branch never reads.
     */
    @Override
    public View getView(int position, View convertView, Object item, int itemViewType) {
        return fillItemView(position, convertView, (DynamicInfo) item, itemViewType);
    }

    /**
     * Shared with the code that loads data and only read here; until it is true, an empty list in
     * mine mode yields zero rows rather than the placeholder.
     */
    private AtomicBoolean loadFinished;

    public DynamicListAdapter(Context context, List<DynamicInfo> dynamicInfoList, AtomicBoolean loadFinished, boolean isMineMode) {
        super(context, dynamicInfoList);
        this.loadFinished = loadFinished;
        this.isMineMode = isMineMode;
    }

    /**
     * Uses a flag of its own that stays false and turns mine mode off, so this form never shows
     * the placeholder row.
     */
    public DynamicListAdapter(Context context, List mData) {
        super(context, mData);
        this.loadFinished = new AtomicBoolean(false);
        this.isMineMode = false;
    }

    public View fillItemView(int position, View convertView, DynamicInfo itemData, int itemType) {
        switch (itemType) {
            case R.layout.dynamic_item:
                NineGridLayout ngl = (NineGridLayout) findView(convertView, R.id.dynamic_ngl);
                EmojiconTextView contentTV = (EmojiconTextView) findView(convertView, R.id.dynamic_content_tv);
                TextView timeTV = (TextView) findView(convertView, R.id.dynamic_time_tv);
                TextView commentTV = (TextView) findView(convertView, R.id.dynamic_comment_count_tv);
                TextView commentFlowerView = (TextView) findView(convertView, R.id.dynamic_comment_flower_tv);
                ImageView audioSquareView = (ImageView) findView(convertView, R.id.dynamic_audio_iv);
                TextView dynamicTagView = (TextView) findView(convertView, R.id.dynamic_tag_tv);
                LinearLayout commentLayout = (LinearLayout) findView(convertView, R.id.dynamic_gold_comment_ll);

                NameLevelView nlv = (NameLevelView) findView(convertView, R.id.dynamic_name_level_view);
                // In mine mode the whole author block is hidden, so nickname, avatar and the
                // avatar click are not bound.
                if (isMineMode) {
                    RelativeLayout contentLL = (RelativeLayout) findView(convertView, R.id.dynamic_detail_personal_info_rl);
                    contentLL.setVisibility(View.GONE);
                } else {
                    RoundedImageView sex_iv = (RoundedImageView) findView(convertView, R.id.dynamic_hearder_iv);
                    nlv.bindData(itemData.getNickname(), itemData.getGender(), itemData.getGrade(), itemData.getAccount_id(), itemData.getUser_type());
                    ImageLoader.getInstance().displayImage(itemData.getLogo_thumb_image_addr(), sex_iv, DisplayImageOptionsHolder.getAvatarByGender(itemData.getGender()));
                    bindClick(sex_iv, itemData);
                }
                // 声音标识
                bindClick(audioSquareView, itemData);

                if (StringUtils.isEmpty(itemData.getContent())) {
                    contentTV.setVisibility(View.GONE);
                } else {
                    contentTV.setVisibility(View.VISIBLE);
                    contentTV.setText(itemData.getContent());
                }

                // created_at is taken as seconds and scaled to milliseconds before being compared
                // with the current time; for example, 1500 becomes 1500000.
                timeTV.setText(TimeUtils.getRelativeTimeText(context,
                        Long.valueOf(itemData.getCreated_at()) * 1000, System.currentTimeMillis()));//设置时间
                commentTV.setText(itemData.getComment_num() + "");//设置评论数
                // 设置 图片乃至声音
                if (!TextUtils.isEmpty(itemData.getAudio_url()) && itemData.getImage_addr_list().size() == 1) {
                    ngl.setSingleAsSquare(true);//多图位单图，有声音的时候采用正方形播放控件
                } else {
                    ngl.setSingleAsSquare(false);
                }
                // Image data and the callback are set on every bind, so a recycled row drops the
                // previous post's images and image taps reach this adapter's onItemClick.
                ngl.setImageData(itemData.getImage_addr_list());
                ngl.setNineGridImageItemCallBack(this);

                if (TextUtils.isEmpty(itemData.getAudio_url())) {
                    audioSquareView.setVisibility(View.GONE);
                } else {
                    //是否包含声音
                    audioSquareView.setVisibility(View.VISIBLE);
                    // playState 0 shows the idle sound icon, 1 a loading icon and 2 the playing
                    // icon; any other value leaves whatever icon is already on the view.
                    switch (itemData.getPlayState()) {
                        case 0:
                            audioSquareView.setImageResource(R.drawable.square_sound_icon);
                            break;
                        case 1:
                            audioSquareView.setImageResource(R.drawable.loading_icon);
                            break;
                        case 2:
                            audioSquareView
                                    .setImageResource(R.drawable.square_sound_play_icon);

                            // The playing icon is started only when the resource resolves to an
                            // AnimationDrawable; a plain image is shown still.
                            if ((audioSquareView.getDrawable() != null)
                                    && (audioSquareView.getDrawable() instanceof AnimationDrawable)) {
                                ((AnimationDrawable) audioSquareView.getDrawable()).start();
                            }
                            break;
                        default:
                            break;
                    }

                }

                List<DynamicDetailInfo.CommentBean> goldComments = itemData.getGold_comments();
                if (goldComments != null && goldComments.size() > 0) {

                    // remove and add comment item
                    int childCount = commentLayout.getChildCount();
                    // Reconciles the reused comment rows with the comment count: with 3 children
                    // and 1 comment, the last 2 are removed from index 1; with 0 children and 2
                    // comments, 2 rows are inflated and appended. Afterwards child i matches
                    // comment i.
                    int size = goldComments.size();
                    if (childCount > size) {
                        commentLayout.removeViews(size, childCount - size);
                    } else if (childCount < size) {
                        for (int i = 0; i < size - childCount; i++) {
                            View view = inflater.inflate(R.layout.item_dynamic_gold_comment, commentLayout, false);
                            commentLayout.addView(view);
                        }
                    }

                    for (int i = 0; i < goldComments.size(); i++)
                    {
                        // set comment
                        DynamicDetailInfo.CommentBean comment = goldComments.get(i);
                        View view = commentLayout.getChildAt(i);
                        TextView titleTextView = (TextView) view.findViewById(R.id.dynamic_comment_title_tv);
                        // Only the first comment row shows the section title.
                        if (i == 0) {
                            titleTextView.setVisibility(View.VISIBLE);
                        } else {
                            titleTextView.setVisibility(View.GONE);
                        }

                        TextView userNameTextView = (TextView) view.findViewById(R.id.dynamic_comment_name_tv);
                        TextView moneryTextView = (TextView) view.findViewById(R.id.dynamic_comment_money_tv);
                        EmojiconTextView commentTextView = (EmojiconTextView) view.findViewById(R.id.dynamic_comment_comment_tv);
                        TextView clickdTextView = (TextView) view.findViewById(R.id.item_click_replyto_nickname_tv);

                        userNameTextView.setText(comment.getNickname() + ":");
                        moneryTextView.setText(StringUtils.formatDecimal(comment.getTime_capsule(), true));
                        // Shows the block once it holds at least one filled row; repeating this on
                        // later passes has no further effect.
                        commentLayout.setVisibility(View.VISIBLE);

                        bindClick(userNameTextView, comment);

                        // Type 1 is a plain comment, so the reply-name view is hidden and its
                        // click removed, since a recycled row may carry one from a reply. Type 2
                        // prefixes the text with the reply target's name, coloured through
                        // Html.fromHtml, and binds the name view to the comment.
                        if (comment.getComment_type() == 1) {
                            clickdTextView.setVisibility(View.GONE);
                            commentTextView.setText(comment.getContent());

                            unbindClick(clickdTextView);

                        } else if (comment.getComment_type() == 2) {
                            clickdTextView.setVisibility(View.VISIBLE);
                            clickdTextView.setText(comment.getTo_nickname());
                            commentTextView.setText(Html
                                    .fromHtml("回复<font color=\"#589bda\">" + comment.getTo_nickname() + "</font>：" + comment.getContent()));

                            bindClick(clickdTextView, comment);

                        }
                    }
                } else {
                    // With no gold comments the block is hidden; its old child rows stay and are
                    // reused on a later bind.
                    commentLayout.setVisibility(View.GONE);
                }

                commentFlowerView.setText(String.valueOf(itemData.getFlower_num()));
                // The tag name is wrapped in # on both sides; for example, a tag named sleep shows
                // as #sleep#.
                if (itemData.getTag_info() != null) {
                    dynamicTagView.setVisibility(View.VISIBLE);
                    dynamicTagView.setText("#" + itemData.getTag_info().getName() + "#");
                } else {
                    dynamicTagView.setVisibility(View.GONE);
                }

                // set like
                bindClick(commentFlowerView, itemData);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void onItemClick(View view, int id, List<DynamicInfo.ImageObj> data){
        // Collects each image URL in order so the tapped index id matches its place in the list
        // handed to the viewer.
        ArrayList<String> images = new ArrayList<>();
        for (DynamicInfo.ImageObj item : data) {
            images.add(item.getUrl());
        }
        // The cast requires the adapter's context to be an Activity.
        ActivityNavigator.openImageDetailWithOptions((Activity) context, images, id, null, false, true);

        // The recorded event depends on mine mode.
        if (isMineMode) {
            Analytics.onEvent(context, "V200_Mydynamic_enlargepicture_click");
        } else {
            Analytics.onEvent(context, "V200_dynamicground_enlargepicture_click");
        }
    }

    @Override
    public int getLayoutTypeCount() {
        // Two layouts: dynamic_item for posts and dynamic_item_none for the empty placeholder.
        return 2;
    }

    public int resolveItemLayoutId(DynamicInfo item, int position) {
        // Every row uses dynamic_item unless the placeholder is showing; item and position are not
        // consulted.
        return (isEmptyShown() && getDataList().size() == 0) ? R.layout.dynamic_item_none : R.layout.dynamic_item;
    }

    public DynamicInfo getItemAt(int position) {
        return (isEmptyShown() && getDataList().size() == 0) ? null : (DynamicInfo) getDataList().get(position);
    }

    @Override
    public int getCount() {
        // One row for the placeholder, otherwise one per post; an empty list outside mine mode, or
        // before loading finishes, gives zero rows.
        return (isEmptyShown() && getDataList().size() == 0) ? 1 : getDataList().size();
    }

    private boolean isEmptyShown() {
        // The placeholder applies only in mine mode and only after loading has finished; each
        // caller checks emptiness itself.
        return loadFinished.get() && isMineMode;
    }
}
