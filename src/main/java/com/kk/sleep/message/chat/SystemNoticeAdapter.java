/*
 * Shows group system notices: types 1 to 8 use one notice row layout, and any other type gets an
 * update prompt. For the notice row, getView sets the sender name and its colour, avatar, body
 * text and relative time. For types 3, 4 and 5 it also shows an arrow, an operator name or a
 * status word, chosen by the item's status. The count of two in getLayoutTypeCount matches the two
 * layouts getItemLayoutId returns.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SystemNoticeAdapter extends BaseListAdapter<MessageSysItemByGroup> {

    /**
     * Both colours are read once from the application's resources when the adapter is created.
     */
    private int blueColor = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
    private int whiteColor = SleepApplication.getInstance().getResources().getColor(R.color.com_night_white_one);
    private DisplayImageOptions imageOptions;

    public SystemNoticeAdapter(Context context, List<MessageSysItemByGroup> items) {
        super(context, items);
        
        // The group_msg_icon drawable is shown while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.group_msg_icon)
                .showImageForEmptyUri(R.drawable.group_msg_icon)
                .showImageOnFail(R.drawable.group_msg_icon).cacheOnDisk(true).cacheInMemory(true).build();        
    }

    @Override
    public View getView(final int position, View convertView, MessageSysItemByGroup item, int type) {

        switch (type) {

            case R.layout.item_list_group_notice:
                TextView groupInviteName = (TextView) findView(convertView, R.id.group_notice_name_tv);
                TextView groupInviteContent = (TextView) findView(convertView, R.id.group_notice_content_tv);
                TextView groupInviteTime = (TextView) findView(convertView, R.id.group_notice_time_tv);
                ImageView applyArrow = (ImageView) findView(convertView, R.id.group_notice_apply_arrow_right_iv);
                TextView applyOperator = (TextView) findView(convertView, R.id.group_notice_apply_operator);
                TextView applyStatus = (TextView) findView(convertView, R.id.group_notice_apply_status);
                CircleImageView groupHead = (CircleImageView) findView(convertView, R.id.group_notice_img);
                
                groupInviteName.setText(item.getFrom_name());
                // A from_type of -1 draws the sender name in blue; any other value draws it in
                // white.
                if(item.getFrom_type() == -1 ){
                    groupInviteName.setTextColor(blueColor);
                }else{
                    groupInviteName.setTextColor(whiteColor);
                }

                if (item.getType() == 3) {
                    // Status 0 shows only the arrow. Status 1 or 2 shows the operator and a status
                    // word, "已同意" (agreed) for 1 and "已拒绝" (refused) for 2, both blanked when
                    // from_type is -1. Other statuses leave these views as they were.
                    switch (item.getStatus()) {

                        case 0:
                            applyArrow.setVisibility(View.VISIBLE);
                            applyOperator.setVisibility(View.GONE);
                            applyStatus.setVisibility(View.GONE);
                            break;
                        case 1:
                        case 2:

                            applyArrow.setVisibility(View.GONE);
                            applyOperator.setVisibility(View.VISIBLE);
                            applyStatus.setVisibility(View.VISIBLE);

                            String status = "";
                            if (item.getStatus() == 1) {
                                status = "已同意";
                            }
                            if (item.getStatus() == 2) {
                                status = "已拒绝";
                            }
                            if (item.getFrom_type() != -1) {
                                applyStatus.setText(status);
                                applyOperator.setText(item.getOperate_name());
                            } else {
                                applyStatus.setText("");
                                applyOperator.setText("");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (item.getType() == 4) {
                    // Type 4 never shows the operator, and it blanks the status word when the
                    // operator name equals the sender name. getOperate_name must not be null here,
                    // since equals is called on it.
                    switch (item.getStatus()) {

                        case 0:
                            applyArrow.setVisibility(View.VISIBLE);
                            applyOperator.setVisibility(View.GONE);
                            applyStatus.setVisibility(View.GONE);
                            break;
                        case 1:
                        case 2:

                            applyArrow.setVisibility(View.GONE);
                            applyOperator.setVisibility(View.GONE);
                            applyStatus.setVisibility(View.VISIBLE);
                            
                            String status = "";
                            if (item.getStatus() == 1) {
                                status = "已同意";
                            }
                            if (item.getStatus() == 2) {
                                status = "已拒绝";
                            }
                            if (!item.getOperate_name().equals(item.getFrom_name())) {
                                applyStatus.setText(status);
                            } else {
                                applyStatus.setText("");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (item.getType() == 5) {
                    // Type 5 shows only the arrow, whatever its status.
                    applyArrow.setVisibility(View.VISIBLE);
                    applyOperator.setVisibility(View.GONE);
                    applyStatus.setVisibility(View.GONE);
                    applyStatus.setText("");                    
                } else {
                    // The remaining notice types, 1, 2, 6, 7 and 8, hide arrow, operator and
                    // status.
                    applyArrow.setVisibility(View.GONE);
                    applyOperator.setVisibility(View.GONE);
                    applyStatus.setVisibility(View.GONE);
                    applyStatus.setText("");
                }
                
                ImageUtils.displayImage(item.getFrom_image_url(), groupHead, imageOptions);
                // 设置内容
                groupInviteContent.setText(item.getBodyMessage());
                groupInviteTime.setText(TimeUtils.formatShortRelative(item.getPush_at()));
                break;
            default:
                TextView msgTv2 = (TextView) findView(convertView, R.id.sys_chat_content);
                // The update prompt, with the update words coloured; bindClick gets null instead
                // of an item.
                msgTv2.setText(Html.fromHtml("当前版本暂不支持查看此消息，请<font color = \""
                        + ImageUtils.getColorHex(R.color.com_night_blue_text_color) + "\">更新版本</font>后查看"));

                bindClick(msgTv2, null);

        }

        return convertView;
    }

    @Override
    public int getItemLayoutId(MessageSysItemByGroup item, int position) {
        // Types 1 through 8 all return the notice layout, the cases only grouped; any other value,
        // including 0 or a negative, gets the update layout.
        switch (item.getType()) {
            case 1:
                return R.layout.item_list_group_notice;
            case 2:
            	return R.layout.item_list_group_notice;
            case 3:
            case 4:
            case 5:
                return R.layout.item_list_group_notice;
            case 6:
            case 7:
            case 8:
                return R.layout.item_list_group_notice;
            default:
                return R.layout.item_list_helperchat_update;
        }
    }

    @Override
    public int getLayoutTypeCount() {
        return 2;
    }
}
