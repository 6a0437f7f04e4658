/*
 * Renders square chat messages as a list, choosing one of nine row layouts per message and filling
 * it according to the message kind. getItemViewType maps each message's display type, and for some
 * types its system flag, to a layout resource id. getView receives that id as its type and
 * switches on it to bind message text, gift or red-envelope spans, horn text and clickable
 * nicknames. Rows that carry a user header share bindHeader, which loads the avatar, name and
 * level, relative time and VIP badge.
 */
package com.kk.sleep.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.square.AccountTypeClickableSpan;
import com.kk.sleep.utils.GiftMessageFormatter;
import com.kk.sleep.utils.HornMessageUtil;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.WeakDrawableSpan;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SquareMsgAdapter extends BaseListAdapter<SquareMsg> {

    private final static String TAG = SquareMsgAdapter.class.getSimpleName();

    public SquareMsgAdapter(Context context, List<SquareMsg> dataList) {
        super(context, dataList);
    }

    /**
     * Must equal the number of distinct layout ids getItemViewType can return, which is nine:
     * unsupported, text, system text, envelope, gift, enter, open envelope, big horn and
     * top-changed.
     */
    @Override
    public int getLayoutTypeCount() {
        return 9;
    }

    @Override
    public View getView(int position, View convertView, SquareMsg item, int type) {
        switch (type) {
            // Reached for any display type getItemViewType does not recognise. The row shows only
            // a fixed name label, with no grade and -1 for both numeric arguments.
            case R.layout.item_list_square_receive_unsupported_text:
                LogUtils.log(TAG, "收到不支持的消息");
                NameLevelView nameLevelView = (NameLevelView) findView(convertView, R.id.common_unspport_msg_name_level_view);
                nameLevelView.bindData("系统消息", null, null, -1, -1);
                break;
            case R.layout.item_list_square_receive_text: {
                bindHeader(convertView, item, true, true, true);

                EmojiconTextView msgTv = (EmojiconTextView) findView(convertView, R.id.square_msg_content_tv);
                msgTv.setText(item.getMessage());
                break;
            }
            case R.layout.item_list_square_receive_sys_text: {
                // System text rows pass false for all three flags, so the avatar gets no click
                // binding and the VIP badge stays hidden.
                bindHeader(convertView, item, false, false, false);

                EmojiconTextView msgTv = (EmojiconTextView) findView(convertView, R.id.square_msg_sys_content_tv);
                msgTv.setText(item.getMessage());
                break;
            }
            case R.layout.item_list_square_receive_envelop: {
                bindHeader(convertView, item, true, true, true);

                EmojiconTextView msgTv = (EmojiconTextView) findView(convertView, R.id.square_msg_envelop_content_tv);
                msgTv.setText(item.getMessage());

                RelativeLayout rl = (RelativeLayout) findView(convertView, R.id.square_msg_envelop_content_rl);
                // The whole envelope content area, not just the avatar, is bound as a click target
                // for this message.
                bindClick(rl, item);
                break;
            }
            case R.layout.item_list_square_receive_gift: {
                TextView giftTv = (TextView) findView(convertView, R.id.square_receive_gift_tv);
                // The gift layout serves display types 1000, 2010 and 3010. Types 3010 and 2010
                // use buildGiftToSpan, each with its own pair of wording strings, while 1000 uses
                // buildSendGiftSpan. The Activity cast means these rows need an Activity context.
                if (item.getDisplay_type() == 3010) {
                    giftTv.setText(GiftMessageFormatter.buildGiftToSpan((Activity) context, item, giftTv, "放", "束"));
                } else if (item.getDisplay_type() == 2010) {
                    giftTv.setText(GiftMessageFormatter.buildGiftToSpan((Activity) context, item, giftTv, "送", "个"));
                } else {
                    giftTv.setText(GiftMessageFormatter.buildSendGiftSpan((Activity) context, item, giftTv, "送", "个"));
                }
                break;
            }
            case R.layout.item_list_square_enter: {
                TextView title = (TextView) findView(convertView, R.id.square_enter_tv);
                ImageView coverIv = (ImageView) findView(convertView, R.id.square_enter_pic_iv);

                // The title is cleared first because it is built with append, and the row view may
                // still hold text from an earlier message.
                title.setText("");
                if (!StringUtils.isEmpty(item.getNickname())) {
                    SpannableString ss = new SpannableString(item.getNickname());
                    ss.setSpan(new AccountTypeClickableSpan(context, item.getAccount_id(), item.getAccount_type()), 0, item.getNickname().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The prop text must hold exactly one <nickname> placeholder. For example,
                    // "A<nickname>B" splits into two parts and the clickable nickname goes between
                    // them. A placeholder at the very end yields only one part, because split
                    // drops trailing empty strings, so the title stays empty.
                    String[] array = item.getProp_txt().split("<nickname>");
                    if (array.length == 2) {
                        title.append(array[0]);
                        title.append(ss);
                        title.append(array[1]);
                    }
                    // Without a link movement method, the clickable span on the nickname would not
                    // receive taps.
                    title.setMovementMethod(LinkMovementMethod.getInstance());
                }

                ImageLoader.getInstance().displayImage(item.getProp_logo(), coverIv);
                break;
            }
            case R.layout.item_list_square_open_envelop: {
                TextView openTv = (TextView) findView(convertView, R.id.square_open_enevelop_tv);
                openTv.setText(GiftMessageFormatter.buildClaimRedPacketSpan((Activity) context, item, openTv));
                break;
            }
            case R.layout.item_list_square_bighorn: {
                TextView bigHorn = (TextView) findView(convertView, R.id.square_big_horn_content_tv);
                HornMessageUtil.showHorn(context, item.getTrumpet(), bigHorn);

                break;
            }
            case R.layout.item_list_square_top_changed: {
                TextView changedTv = (TextView) findView(convertView, R.id.square_top_changed_tv);
                // With an empty template, nothing on this row is set.
                if (!TextUtils.isEmpty(item.getMessage_new())) {
                    String toAccountName = item.getTo_nickname();
                    String formAccountName = item.getNickname();
                    // Fills both name placeholders and appends an <icon> marker. For example,
                    // "<from_name> took <to_name>" with names Ann and Bob becomes "Ann took
                    // Bob<icon>". A drawable span later covers the marker.
                    String shortenerString = item.getMessage_new().replace("<to_name>", toAccountName).replace("<from_name>", formAccountName).concat("<icon>");
                    SpannableString messageSS = new SpannableString(shortenerString);

                    // Each span's position comes from the first occurrence of its name in the
                    // filled string, and each span opens the profile for its own account id and
                    // type.
                    int start = shortenerString.indexOf(toAccountName);
                    int end = start + toAccountName.length();
                    messageSS.setSpan(new AccountTypeClickableSpan(context, item.getTo_account_id(), item.getTo_type()), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    start = shortenerString.indexOf(formAccountName);
                    end = start + formAccountName.length();
                    messageSS.setSpan(new AccountTypeClickableSpan(context, item.getAccount_id(), item.getAccount_type()), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    String changeString = "<icon>";
                    // lastIndexOf targets the appended marker even if the template text already
                    // contained another <icon>.
                    start = shortenerString.lastIndexOf(changeString);
                    end = start + changeString.length();
                    Drawable changeDd = context.getResources().getDrawable(R.drawable.ic_square_top_changed);
                    // Bounds are set to the intrinsic size because a drawable span draws within
                    // the drawable's bounds, which start out empty.
                    changeDd.setBounds(0, 0, changeDd.getIntrinsicWidth(), changeDd.getIntrinsicHeight());
                    messageSS.setSpan(new WeakDrawableSpan(changeDd), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    changedTv.setText(messageSS);
                    changedTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(SquareMsg item, int position) {
        // Starts as plain user text. Display type 0 keeps it, and display types 10, 100 and 110
        // keep it unless the message has is_system equal to 1.
        int type = R.layout.item_list_square_receive_text;
        switch (item.getDisplay_type()) {
            case 0:
                break;
            case 1:
                type = R.layout.item_list_square_receive_sys_text;
                break;
            case 4000:
                type = R.layout.item_list_square_receive_envelop;
                break;
            case 1000:
            case 3010:
            case 2010:
                type = R.layout.item_list_square_receive_gift;
                break;
            case 5000:
                type = R.layout.item_list_square_enter;
                break;
            case 6000:
                type = R.layout.item_list_square_open_envelop;
                break;
            case 10:
                if (item.getIs_system() == 1) {
                    type = R.layout.item_list_square_receive_sys_text;
                }
                break;
            case 100:
                if (item.getIs_system() == 1) {
                    type = R.layout.item_list_square_receive_sys_text;
                }
                break;
            case 110:
                if (item.getIs_system() == 1) {
                    type = R.layout.item_list_square_receive_sys_text;
                }
                break;
            case 8000:
                type = R.layout.item_list_square_bighorn;
                break;
            case 9000:
                type = R.layout.item_list_square_top_changed;
                break;
            // Every unlisted display type is shown as unsupported rather than as plain text.
            default:
                type = R.layout.item_list_square_receive_unsupported_text;
                break;
        }
        return type;
    }

    /**
     * isAutoSys and isShowDialog each bind the avatar click through bindClick. isAutoVip decides
     * whether an account type of 1 shows the VIP badge; otherwise the badge is set to GONE, so a
     * reused row cannot keep a stale one.
     */
    private void bindHeader(View root, SquareMsg data, boolean isAutoSys, boolean isShowDialog, boolean isAutoVip) {
        CircleImageView faceIv = (CircleImageView) findView(root, R.id.square_msg_face_iv);
        TextView timeTv = (TextView) findView(root, R.id.square_msg_time_tv);
        NameLevelView nameLevelView = (NameLevelView) findView(root, R.id.square_name_level_view);
        ImageView vipIv = (ImageView) findView(root, R.id.square_msg_vip_iv);

        ImageUtils.loadAvatar(faceIv, data.getImage_url(), data.getGender());
        nameLevelView.bindData(data.getNickname(), null, data.getGrade(), data.getAccount_id(), data.getAccount_type());
        // created_at is scaled from seconds to milliseconds so it can be compared with the current
        // time; for example, 1500 becomes 1,500,000.
        timeTv.setText(TimeUtils.getRelativeTimeText(context, Long.valueOf(data.getCreated_at()) * 1000, System.currentTimeMillis()));

        if (isAutoSys) {
            bindClick(faceIv, data);
        }

        if (isShowDialog) {
            bindClick(faceIv, data);
        }

        if (isAutoVip && data.getAccount_type() == 1) {
            vipIv.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.GONE);
        }
    }
}
