/*
 * Builds and fills one banner page for a top post. createView inflates the layout and keeps its
 * child views in fields; bindData writes one TopDynamic into them. So createView must run before
 * bindData on the same instance. The Object overloads required by HolderCreator2 cast to
 * TopDynamic and delegate. onClick handles taps: the whole item opens the post detail, the
 * commenter's name opens that user's gallery, and for reply comments the replied-to nickname opens
 * the replied-to user's gallery.
 */
package com.kk.sleep.dynamic.header;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.DynamicList;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator2;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DynamicHeaderHolder implements View.OnClickListener,HolderCreator2 {
    private Context context;
    private CircleImageView ownerAvatarView;
    private TextView ownerNameView;
    private EmojiconTextView contentView;
    private TextView goldTotalView;
    private TextView commentNameView;
    private TextView commentContentView;
    private TextView commentMoneyView;
    private View headerRoot;
    private TextView replyNicknameView;

    @Override
    public void bindData(Context context, int position, Object t) {
        bindData(context,position, (DynamicList.TopDynamic) t);
    }

    @Override
    public View createView(Context context, int position, Object t) {
        return createView(context, position, (DynamicList.TopDynamic) t);
    }

    public View createView(Context context, int position, DynamicList.TopDynamic data) {
        // Kept for onClick, which casts it to Activity for navigation, so the context passed in
        // must be an Activity.
        this.context=context;

        // Inflated with no parent; the banner attaches the returned view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.dynamic_header_item,null,false);
        ownerAvatarView=(CircleImageView)view.findViewById(R.id.dynamic_owner_face_iv);
        ownerNameView=(TextView)view.findViewById(R.id.dynamic_owner_name_tv);
        contentView=(EmojiconTextView)view.findViewById(R.id.dynamic_content_tv);
        goldTotalView=(TextView)view.findViewById(R.id.dynamic_gold_total_tv);

        commentNameView=(TextView)view.findViewById(R.id.dynamic_comment_name_tv);
        commentContentView=(TextView)view.findViewById(R.id.dynamic_comment_content_tv);
        commentMoneyView=(TextView)view.findViewById(R.id.dynamic_comment_money_tv);

        replyNicknameView=(TextView)view.findViewById(R.id.item_click_replyto_nickname_tv);
        headerRoot=view.findViewById(R.id.dynamic_header_root);

        return view;
    }

    public void bindData(final Context context, int position, DynamicList.TopDynamic data) {

        ImageLoader.getInstance().displayImage(data.getPub_logo_url(), ownerAvatarView, DisplayImageOptionsHolder.getAvatarByGender(data.getPub_gender()));
        ownerNameView.setText(data.getPub_nickname());
        contentView.setText(data.getPub_content());
        goldTotalView.setText(StringUtils.formatDecimal(data.getPub_total_capsule(),true));

        commentNameView.setText(data.getComment_nickname()+":");
        // The whole TopDynamic is stored as the tag, so onClick can read the commenter's account
        // id and user type.
        commentNameView.setTag(data);
        commentNameView.setOnClickListener(this);
        // Type 1 is a plain comment: the reply nickname view is hidden and loses its listener.
        // Type 2 is a reply: it renders "回复" plus the target nickname in blue and then the content
        // via Html.fromHtml, and makes the reply view clickable. Any other type leaves the comment
        // text and reply view as they were.
        if(data.getComment_type()==1){
            replyNicknameView.setVisibility(View.GONE);
            commentContentView.setText(data.getComment_content());
            replyNicknameView.setOnClickListener(null);
        }else if(data.getComment_type()==2){
            commentContentView.setText(Html.fromHtml("回复"+"<font color=\""+"#589bda"+"\">"+data.getComment_to_nickname()+"</font>"+"："+data.getComment_content()));
            replyNicknameView.setTag(data);
            replyNicknameView.setOnClickListener(this);
        }
        commentMoneyView.setText(StringUtils.formatDecimal(data.getSend_time_capsule(),true));

        // The tag is the post key boxed as Integer; onClick unboxes it with an int cast.
        headerRoot.setTag(data.getDynamic_key());
        headerRoot.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.dynamic_header_root:
                int dynamicKey=(int)v.getTag();
                ActivityNavigator.openDynamicDetail((Activity)context,dynamicKey, false);
                break;
            case R.id.dynamic_comment_name_tv:
                DynamicList.TopDynamic dynamic=(DynamicList.TopDynamic)v.getTag();
                ActivityNavigator.openGalleryByAccountAndType((Activity)context,dynamic.getComment_account_id(), Integer.valueOf(dynamic.getComment_user_type()),false);

                break;
            case R.id.item_click_replyto_nickname_tv:
                DynamicList.TopDynamic data=(DynamicList.TopDynamic)v.getTag();
                // Checks type 2 again, so the gallery opens only for reply comments.
                if(data.getComment_type()==2){
                    ActivityNavigator.openGalleryByAccountAndType((Activity)context,data.getComment_to_account_id(),Integer.valueOf(data.getComment_to_user_type()),false);
                }
                break;
        }
    }

}
