/*
 * List adapter for group notices. getItemViewType returns a layout resource id as the view type:
 * types 1 to 8 use the notice row and anything else the update prompt row, matching the two types
 * reported by getLayoutTypeCount. getView fills a notice row from the entry's body, and only for
 * type 3 shows either an arrow or an operation label with a status text. appendData appends a page
 * of entries to dataList and refreshes the list.
 */
package com.kk.sleep.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.group.entity.GroupApplyEntity;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 群通知adapter
 */
public class GroupApplyAdapter extends BaseListAdapter<GroupApplyEntity> {

    private int blueColor;
    private int whiteColor;

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().
            showImageOnLoading(R.drawable.avatar_female_face).
            showImageForEmptyUri(R.drawable.avatar_female_face).
            showImageOnFail(R.drawable.avatar_female_face).
            cacheOnDisk(true).cacheInMemory(true).
            build();

    /**
     * Both colors are read once from application resources and reused for every row.
     */
    public GroupApplyAdapter(Context mContext, List<GroupApplyEntity> mList) {
        super(mContext, mList);
        blueColor = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
        whiteColor = SleepApplication.getInstance().getResources().getColor(R.color.com_night_white_one);
    }

    /**
     * A null or empty list adds nothing, but the adapter is still notified.
     */
    public void appendData(List<GroupApplyEntity> mList) {
        if (mList != null && mList.size() > 0) {
            this.dataList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, GroupApplyEntity item, int itemType) {
        switch (itemType) {
            case R.layout.item_list_group_notice:
                //用户名称
                TextView name = (TextView) findView(convertView, R.id.group_notice_name_tv);
                //描述消息
                TextView desc_message = (TextView) findView(convertView, R.id.group_notice_content_tv);
                //推送时间
                TextView push_time= (TextView) findView(convertView, R.id.group_notice_time_tv);
                //右侧箭头
                ImageView agree = (ImageView) findView(convertView, R.id.group_notice_apply_arrow_right_iv);
                //操作名称
                TextView operator = (TextView) findView(convertView, R.id.group_notice_apply_operator);
                //状态名称
                TextView status= (TextView) findView(convertView, R.id.group_notice_apply_status);
                //头像
                CircleImageView avatar = (CircleImageView) findView(convertView, R.id.group_notice_img);

                name.setText(item.getBody().getFrom_name());
                // getFrom_gender must be non-null: "M" gets the male icon, and any other value
                // gets the female icon.
                if(item.getBody().getFrom_gender().equals("M"))
                {
                    com.kk.sleep.base.multiimage.ui.ImageUtils.setRightDrawable(name,R.drawable.male);
                }else
                {
                    com.kk.sleep.base.multiimage.ui.ImageUtils.setRightDrawable(name,R.drawable.female);
                }
                // Set on every bind because rows are reused across entries.
                name.setTextColor(whiteColor);
                //申请同意状态
                if(item.getType() == 3)
                {
                    //申请是否同意了
                    if(item.getBody().getStatus() == 1 )
                    {
                        // Status 1 shows only the arrow; every other status hides the arrow and
                        // shows the operation and status views.
                        agree.setVisibility(View.VISIBLE);
                        operator.setVisibility(View.GONE);
                        status.setVisibility(View.GONE);
                    }else
                    {
                        // 隐藏箭头, 显示操作和状态
                        agree.setVisibility(View.GONE);
                        operator.setVisibility(View.VISIBLE);
                        status.setVisibility(View.VISIBLE);
                        //消息不为空时显示状态文字
                        String statusContent="";
                        // Statuses 100 and 2 give the agreed text, 101 and 3 the rejected text,
                        // and any other status leaves the text empty; for example, status 3 with a
                        // non-empty message shows the rejected text.
                        if(item.getBody().getStatus() == 100 || item.getBody().getStatus() == 2){
                            statusContent="已同意";
                        }
                        if(item.getBody().getStatus() == 101 || item.getBody().getStatus() == 3){
                            statusContent="已拒绝";
                        }
                        // The status text is applied only when the message is non-empty, so an
                        // empty message clears the status view's text.
                        if(!TextUtils.isEmpty(item.getBody().getMessage())){
                            status.setText(statusContent);
                        }else
                        {
                            status.setText("");
                        }
                    }
                }else
                {
                    // Hiding all three views also resets a reused row that last showed a type-3
                    // notice.
                    agree.setVisibility(View.GONE);
                    operator.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                }

                ImageUtils.loadAvatar(avatar,item.getBody().getFrom_image_url(),item.getBody().getFrom_gender());
                desc_message.setText(item.getBody().getMessage());
                push_time.setText(TimeUtils.formatDateMinute(item.getPush_at()));
                break;
            default:
                TextView version_update_prompt = (TextView) findView(convertView, R.id.sys_chat_content);
                // The prompt is HTML so the update phrase can be colored with the
                // com_night_blue_text_color value, turned into a hex string by getColorHex.
                String html = "当前版本暂不支持查看此消息，请<font color = \""
                        + ImageUtils.getColorHex(R.color.com_night_blue_text_color)
                        + "\">更新版本</font>后查看";
                version_update_prompt.setText(Html.fromHtml(html));
                // This row has no entry data, so the click is bound with a null item.
                bindClick(version_update_prompt, null);
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(GroupApplyEntity entity, int position) {
        // For example, type 3 maps to item_list_group_notice, while type 0 or 9 maps to
        // item_list_helperchat_update.
        switch (entity.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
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
        // Must equal the number of distinct layouts getItemViewType can return, which is two.
        return 2;
    }

}
