/*
 * Binds a list of chat room messages to row views for a ListView-style widget. getItemViewType
 * maps each item's numeric type to a view type, and a subclass can override that mapping through
 * getCustomViewType. getView then dispatches to one build method per view type. Each build method
 * inflates its layout once, caches the child views in a holder stored as the row's tag, and
 * rebinds data when a row is recycled. Rows that have an avatar and a name share initHolderViews
 * and bindHolder, which record the avatar-to-user-id mapping that avatarClickHandler reads back on
 * a click.
 */
package com.kk.sleep.chatroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.chatroom.helper.RedPacketTextBuilder;
import com.kk.sleep.model.AttireInfo;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.richcontent.AdvancedEmojiTextView;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChatRoomMessageAdapter extends BaseAdapter {
    protected Context context;
    /**
     * This is the caller's list, kept as the same reference. The adapter sees changes to it only
     * after the caller notifies the adapter.
     */
    private List<ChatItem> chatItems;
    private OnItemClickListener<Integer> itemClickListener;
    private OnEnvelopeClickListener envelopeClickListener;
    /**
     * Keyed by the avatar ImageView of a row. Rows are recycled, so the map holds one entry per
     * avatar view that has been created, and each bind overwrites that view's user id.
     */
    protected Map<View, Integer> viewUserIds = new HashMap<>();
    /**
     * These options are used for gift icons. While an icon is loading, when its URL is empty, or
     * when the load fails, the default gift icon is shown.
     */
    protected DisplayImageOptions imageOptions;
    /**
     * The four bubble paddings are read from resources once here. They are then reapplied after
     * every bubble background change, because setting a background drawable can replace the view's
     * padding.
     */
    private int bubblePaddingLeft;
    private int bubblePaddingRight;
    private int bubblePaddingTop;
    private int bubblePaddingBottom;

    /**
     * Looks up the user id that bindHolder last stored for the clicked avatar.
     * setItemClickListener must have been called before any avatar is clicked, because
     * itemClickListener is used here without a null check.
     */
    protected View.OnClickListener avatarClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(v, viewUserIds.get(v));
        }
    };

    public ChatRoomMessageAdapter(Context context, List<ChatItem> chatItems) {
        this.context = context;
        this.chatItems = chatItems;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_gift_icon)
                .showImageForEmptyUri(R.drawable.default_gift_icon)
                .showImageOnFail(R.drawable.default_gift_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        bubblePaddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.buddle_padding_left);
        bubblePaddingRight = context.getResources().getDimensionPixelOffset(R.dimen.buddle_padding_right);
        bubblePaddingTop = context.getResources().getDimensionPixelOffset(R.dimen.buddle_padding_top);
        bubblePaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.buddle_padding_bottom);
    }

    @Override
    public int getCount() {
        return chatItems.size();
    }

    @Override
    public Object getItem(int i) {
        return chatItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted into or
        // removed from the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatItem chatItem = chatItems.get(position);
        View view = null;
        // View type 1, which is the fallback for unknown message types, and any other unlisted
        // value fall through to the notify row.
        switch (getItemViewType(position)) {
            case 0:
                view = buildTextItemView(convertView, parent, chatItem);
                break;
            case 2:
                view = buildGiftItemView(convertView, parent, chatItem);
                break;
            case 3:
                view = buildSeatMessageView(convertView, parent, chatItem);
                break;
            case 4:
                view = buildPictureItemView(convertView, parent, chatItem);
                break;
            case 5:
                view = buildEnvelopeView(convertView, parent, chatItem);
                break;
            case 6:
                view = buildOpenEnvelopeView(convertView, parent, chatItem);
                break;
            case 7:
                view = buildDiceView(convertView, parent, chatItem);
                break;
            default:
                view = buildNotifyView(convertView, parent, chatItem);
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType, including a subclass's custom type, must lie in
        // the range 0 to 8, or recycling breaks.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        int type = chatItems.get(position).type;
        int viewType = getCustomViewType(type);
        // A negative result from getCustomViewType means "no override", and only in that case is
        // the built-in mapping applied.
        if (viewType < 0) {
            switch (type) {
                case 5:
                case 16:
                    viewType = 5;
                    break;
                case 0:
                case 1:
                    viewType = 0;
                    break;
                case 2:
                    viewType = 4;
                    break;
                case 3:
                    viewType = 2;
                    break;
                case 4000:
                case 9:
                case 10:
                case 13:
                case 1006:
                    viewType = 3;
                    break;
                case 11:
                    viewType = 7;
                    break;
                case 6:
                    viewType = 6;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        }
        return viewType;
    }


    public void setItemClickListener(OnItemClickListener<Integer> listener) {
        itemClickListener = listener;
    }

    public void setEnvelopeClickListener(OnEnvelopeClickListener listener) {
        envelopeClickListener = listener;
    }

    // Subclasses may return a view type here; a negative value falls back to the default mapping.
    public int getCustomViewType(int itemType) {
        return -1;
    }

    /**
     * Builds a text message row. A bubble downloaded from a URL takes priority over the built-in
     * bubble resource.
     */
    private View buildTextItemView(View convertView, ViewGroup parent, final ChatItem chatItem) {
        TextMessageHolder holder;
        // The layout is inflated only for a fresh row. A recycled row reuses the holder found in
        // its tag.
        if (convertView == null) {
            holder = new TextMessageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false);
            holder.textContentView = (TextView) convertView.findViewById(R.id.my_content);
            initHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextMessageHolder) convertView.getTag();
        }
        bindHolder(holder, chatItem);
        // When msg is empty, the text set by an earlier bind of this recycled row is left in
        // place.
        if (!TextUtils.isEmpty(chatItem.msg)) {
            holder.textContentView.setText(chatItem.msg);
        }

        int defaultBuddle = R.drawable.own_pop_d;
        // For the user's own messages, the bubble URL is taken from the current user's attire and
        // written back onto the item. This replaces any URL the item carried.
        if (chatItem.isSelf) {
            defaultBuddle = R.drawable.others_pop_d;
            AttireInfo attire_info = SleepApplication.getInstance().getCurrentUser().getAttire_info();
            if (null != attire_info && null != attire_info.getBubble()) {
                chatItem.bubble_url = attire_info.getBubble().getIcon_url();
            }
        }
        final int bubbleResId = defaultBuddle;
        if (chatItem.isSelf) {
            holder.textContentView.setTextColor(context.getResources().getColor(R.color.black));
            holder.textContentView.setPadding(com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 4.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 2.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 4.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 2.0F));
        } else {
            holder.textContentView.setTextColor(context.getResources().getColor(R.color.black));
            holder.textContentView.setPadding(com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 4.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 2.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 4.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(context, 2.0F));
        }
        final View bubbleView = holder.textContentView;
        final String bubbleUrl = chatItem.bubble_url;
        if (StringUtils.isEmpty(chatItem.bubble_url)) {
            // Clearing the tag makes any Glide callback still pending for an older URL skip this
            // view.
            holder.textContentView.setTag(null);
            holder.textContentView.setBackgroundResource(bubbleResId);
            holder.textContentView.setPadding(bubblePaddingLeft, bubblePaddingTop, bubblePaddingRight, bubblePaddingBottom);
        } else {
            holder.textContentView.setPadding(bubblePaddingLeft, bubblePaddingTop, bubblePaddingRight, bubblePaddingBottom);
            // The URL is stored on the text view's tag, not on convertView's tag, which holds the
            // holder. The callback compares against this tag to tell whether the row was rebound
            // while the download ran.
            holder.textContentView.setTag(chatItem.bubble_url);
            // DiskCacheStrategy.SOURCE keeps the original downloaded bytes on disk. Keeping the
            // source preserves the bytes for repeat loads of the same bubble URL.
            com.bumptech.glide.Glide.with(context).load(chatItem.bubble_url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // Apply the bubble only if the view still shows the same bubble url.
                            if (bubbleView.getTag() != null && bubbleView.getTag().equals(bubbleUrl)) {
                                bubbleView.setBackgroundDrawable(getNinePatchDrawable(resource, bubbleResId, context));
                                bubbleView.setPadding(bubblePaddingLeft, bubblePaddingTop, bubblePaddingRight, bubblePaddingBottom);
                            }
                        }
                    });
        }
        return convertView;
    }

    /**
     * Wraps a downloaded bitmap as a stretchable nine-patch using the bitmap's own chunk. When the
     * bitmap is null, the error is reported to Umeng analytics. In that case, or when the bitmap
     * has no valid nine-patch chunk, the given drawable resource is returned instead.
     */
    private Drawable getNinePatchDrawable(Bitmap bitmap, int drawbleId, Context context) {

        Drawable ninePatch = null;
        if (bitmap == null) {
            MobclickAgent.reportError(context, "getNinePatchDrawable(): bitmap is null " );
            ninePatch = context.getResources().getDrawable(drawbleId);
        } else {
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if (result) {
                // An empty Rect is passed as the drawable padding. The bubble paddings are applied
                // separately by the caller.
                ninePatch = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(),
                        null);
            }
            if (ninePatch == null) {
                ninePatch = context.getResources().getDrawable(drawbleId);
            }
        }

        return ninePatch;
    }

    /**
     * Builds a gift row: the gift name inside a colored label, the gift icon, and the count. It is
     * protected so a subclass can change it.
     */
    protected View buildGiftItemView(View convertView, ViewGroup parent, ChatItem chatItem) {
        GiftHolder holder;
        if (convertView == null) {
            holder = new GiftHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_present, parent, false);
            holder.giftImageView = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.giftNameView = (TextView) convertView.findViewById(R.id.content);
            holder.giftNumView = (GiftNumView) convertView.findViewById(R.id.gift_num);
            initHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        bindHolder(holder, chatItem);
        // The sender's name comes from bindHolder. This line only adds the gift-giving label with
        // the gift's name.
        String temp = "<font color='#fff478'>赠送" + chatItem.gift.getName() + "</font>";
        holder.giftNameView.setText(Html.fromHtml(temp));
        ImageUtils.displayImage(chatItem.gift.getIcon_addr(), holder.giftImageView, imageOptions);
        holder.giftNumView.setNumber(chatItem.count, 1);

        return convertView;
    }

    /**
     * Builds a centered system line that has no avatar or name. Item types 9 and 10 get a music
     * icon, 4000 gets a seat icon, and 1006 gets a bed icon. Other types routed here, such as 13,
     * show only the HTML text.
     */
    protected View buildSeatMessageView(View convertView, ViewGroup parent, ChatItem chatItem) {
        SeatMessageHolder holder;
        if (convertView == null) {
            holder = new SeatMessageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_seat_msg, parent, false);
            holder.messageTextView = (TextView) convertView.findViewById(R.id.msg);
            convertView.setTag(holder);
        } else {
            holder = (SeatMessageHolder) convertView.getTag();
        }

        TextView textView = holder.messageTextView;
        Drawable drawable = null;
        switch (chatItem.type) {
            case 9:
            case 10:
                drawable = context.getResources().getDrawable(R.drawable.music_icon);
                break;
            case 4000:
                drawable = context.getResources().getDrawable(R.drawable.bob_seat_icon);
                break;
            case 1006:
                drawable = context.getResources().getDrawable(R.drawable.bob_bed_icon);
                break;
        }

        if (drawable == null) {
            textView.setText(Html.fromHtml(chatItem.hintmsg));
        } else {
            // The icon is sized to a 16sp square so it scales with the text size.
            drawable.setBounds(0, 0, com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16.0F),
                    com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16.0F));
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
            // A one-character placeholder is appended after the message. The CenterImageSpan
            // covers that character, so the icon is drawn in its place, at the end of the line.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    "b");
            spannableStringBuilder.setSpan(imageSpan, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableMsg = new SpannableStringBuilder(Html.fromHtml(chatItem.hintmsg));
            spannableMsg.append(spannableStringBuilder);
            textView.setText(spannableMsg);

        }
        return convertView;
    }


    /**
     * Shows an image message in a rounded image view that has a 10dp corner radius.
     */
    private View buildPictureItemView(View convertView, ViewGroup parent, ChatItem chatItem) {
        PictureHolder holder;
        if (convertView == null) {
            holder = new PictureHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_picture, parent, false);
            holder.pictureView = (RoundedImageView) convertView.findViewById(R.id.chat_receive_picture_iv);
            holder.pictureView.setCornerRadius((float) com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(10.0F));
            initHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        bindHolder(holder, chatItem);
        // hintmsg is preferred over msg as the image location.
        String item = chatItem.hintmsg != null ? chatItem.hintmsg : chatItem.msg;
        if (!item.startsWith("http://") && !item.startsWith("https://")) {
            item = "file://" + item;
        }

        DisplayImageOptions imageOption = DisplayImageOptionsHolder.getPicturesRgbNoDiskOptions();
        ImageUtils.displayImage(item, holder.pictureView, imageOption);

        // The item is marked with userStatus 1 after binding. Any later bind of this item
        // therefore takes the userStatus == 1 branch in bindHolder.
        chatItem.userStatus = 1;
        return convertView;
    }

    /**
     * Builds a red-envelope row whose avatar and name come from the envelope's sender. A click
     * reports the envelope's message id.
     */
    private View buildEnvelopeView(View view, ViewGroup viewGroup, final ChatItem item) {
        EnvelopeHolder holder;

        if (view == null) {
            holder = new EnvelopeHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_envelop, viewGroup, false);
            holder.envelopeContentLayout = (RelativeLayout) view.findViewById(R.id.square_msg_envelop_content_rl);
            holder.envelopeTextView = (AdvancedEmojiTextView) view.findViewById(R.id.square_msg_envelop_content_tv);
            holder.envelopeImageView = (ImageView) view.findViewById(R.id.square_enevelop_image);
            initHolderViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (EnvelopeHolder) view.getTag();
        }

        // The sender's fields are copied onto the item before bindHolder runs, because bindHolder
        // reads the avatar, name, gender and id from the item itself.
        item.gender = item.getEnvelope_info().getGender();
        item.userImg = item.getEnvelope_info().getImage_url();
        item.userName = item.getEnvelope_info().getNickname();
        item.userId = item.getEnvelope_info().getAccount_id();

        bindHolder(holder, item);

        // Money type 3 shows the bean icon, and every other money type shows the money icon.
        if (item.getEnvelope_info().getMoney_type() == 3) {
            holder.envelopeImageView.setImageResource(R.drawable.red_bean_icon);
        } else {
            holder.envelopeImageView.setImageResource(R.drawable.red_money_icon);
        }
        holder.envelopeTextView.setText(item.getEnvelope_info().getMessage());
        // A new listener is set on every bind so that it captures the item currently shown. A
        // recycled row would otherwise report the envelope of the message it showed before.
        holder.envelopeContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (envelopeClickListener != null) {
                    envelopeClickListener.onEnvelopeClick(item.getEnvelope_info().getMsg_id());
                }
            }
        });

        return view;
    }

    /**
     * This holder adds the envelope views to the shared avatar, name and status views.
     */
    private class EnvelopeHolder extends ChatViewHolder {
        private RelativeLayout envelopeContentLayout;
        private AdvancedEmojiTextView envelopeTextView;
        private ImageView envelopeImageView;
    }

    /**
     * Builds the line announcing that an envelope was opened. It has no avatar or status views, so
     * initHolderViews and bindHolder are not used.
     */
    private View buildOpenEnvelopeView(View view, ViewGroup viewGroup, ChatItem item) {
        OpenEnvelopeHolder holder;
        if (view == null) {
            holder = new OpenEnvelopeHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_open_envelop, viewGroup, false);
            holder.moneyView = (TextView) view.findViewById(R.id.chat_open_money_tv);
            view.setTag(holder);
        } else {
            holder = (OpenEnvelopeHolder) view.getTag();
        }

        // The Context cast to Activity requires that this adapter was constructed with an
        // Activity.
        holder.moneyView.setText(RedPacketTextBuilder.buildReceiveText((Activity) context, item, holder.moneyView));

        return view;
    }

    private class OpenEnvelopeHolder {
        private TextView moneyView;
    }

    /**
     * Builds a dice row. The roll animation is followed by a final frame that shows the result.
     */
    private View buildDiceView(View view, ViewGroup viewGroup, ChatItem item) {
        DiceHolder holder;
        if (view == null) {
            holder = new DiceHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_dice, viewGroup, false);
            holder.diceImageView = (ImageView) view.findViewById(R.id.my_content);
            initHolderViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (DiceHolder) view.getTag();
        }

        bindHolder(holder, item);

        // The tag holds the ChatItem that was last animated in this view, compared by identity.
        // Rebinding the same item, for example on scroll or on a data change, leaves the running
        // or finished animation alone instead of restarting it.
        if (item != holder.diceImageView.getTag()) {
            // mutate() gives this row its own copy of the drawable's state. Without it, the frame
            // added below could affect the animation in other rows that load the same resource.
            AnimationDrawable frame = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_dice).mutate();
            // The result frame is looked up by name. For example, a gameResult of 3 looks up
            // drawable bubble_dice_3, which is shown as a last frame lasting 170 ms.
            int drawableId = context.getResources().getIdentifier("bubble_dice_" + item.gameResult,
                    "drawable", context.getPackageName());
            frame.addFrame(context.getResources().getDrawable(drawableId), 170);
            holder.diceImageView.setImageDrawable(frame);
            holder.diceImageView.setTag(item);
            frame.start();
        }

        return view;
    }


    /**
     * Builds a notify line: the user's name in a highlight color, followed by the hint text, plus
     * an optional small avatar icon.
     */
    private View buildNotifyView(View convertView, ViewGroup parent, ChatItem chatItem) {
        NotifyMessageHolder holder;
        if (convertView == null) {
            holder = new NotifyMessageHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_notify_msg, parent, false);
            holder.hintTextView = (TextView) convertView.findViewById(R.id.hint_msg);
            holder.hintIconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (NotifyMessageHolder) convertView.getTag();
        }

        Spanned hintMsg = Html.fromHtml("<font color='#6fdefe'>" + chatItem.userName + "</font>" + chatItem.hintmsg);
        // Type 7 appends a horn icon after the text, using the same placeholder-span technique as
        // buildSeatMessageView.
        if (chatItem.type == 7) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.horn_star_shower_icon);
            drawable.setBounds(0, 0, com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16.0F),
                    com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16.0F));
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    "b");
            spannableStringBuilder.setSpan(imageSpan, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableMsg = new SpannableStringBuilder(hintMsg);
            spannableMsg.append(spannableStringBuilder);
            hintMsg = spannableMsg;
        }
        // Type 15 replaces the whole text with a fixed sentence. The sentence says this user used
        // a recommendation card to list the room as a featured live room for one hour.
        if (chatItem.type == 15) {
            hintMsg = Html.fromHtml("<font color='#6fdefe'>" + chatItem.userName + "</font>"
                    + "使用【推荐卡】将该房间推荐为精彩直播间（推荐时间为1小时）");
        }
        holder.hintTextView.setText(hintMsg);
        // The icon is hidden with GONE, so the text takes the icon's space when the item has no
        // image.
        if (!TextUtils.isEmpty(chatItem.userImg)) {
            holder.hintIconView.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(chatItem.userImg, holder.hintIconView,
                    DisplayImageOptionsHolder.getDefaultAvatarOptions());
        } else {
            holder.hintIconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Any of these ids that is missing from the inflated layout leaves the matching field null.
     * bindHolder checks each field for null, so a layout may omit any of them.
     */
    protected void initHolderViews(ChatViewHolder holder, View convertView) {
        holder.avatarView = (ImageView) convertView.findViewById(R.id.img);
        holder.nameLevelView = (NameLevelView) convertView.findViewById(R.id.level);
        holder.failView = convertView.findViewById(R.id.fail);
        holder.loadingView = convertView.findViewById(R.id.loading);
    }

    /**
     * Binds the parts shared by avatar rows: the avatar with its click mapping, the decorated
     * name, and the send-status indicators.
     */
    protected void bindHolder(ChatViewHolder holder, ChatItem item) {
        if (holder.avatarView != null) {
            viewUserIds.put(holder.avatarView, item.userId);
            holder.avatarView.setOnClickListener(avatarClickHandler);
            // The gender chooses the image options. This is how the placeholder avatar is chosen
            // per gender.
            ImageUtils.displayImage(item.userImg, holder.avatarView,
                    DisplayImageOptionsHolder.getAvatarByGender(item.gender));
        }
        if (holder.nameLevelView != null) {
            String name;
            // The branches are checked in order and only the first match applies. Type 2 (image)
            // shows a plain grey name. After that, the host label wins over the guardian knight
            // label, which wins over the VIP label.
            if (item.type == 2) {
                name = "<font color='#e2e2e2'>" + item.userName + "</font>";
            } else if (item.userStatus == 1) {
                name = item.userName + "<font color='#fd6d59'>(主播)</font>";
            } else if (item.isInBed == 1) {
                name = item.userName + "<font color='#fff478'>(守护骑士)</font>";
            } else if (item.isGrab == 1) {
                name = item.userName + "<font color='#fff478'>(贵宾)</font>";
            } else {
                name = item.userName;
            }
            holder.nameLevelView.bindData(name, null, item.level, item.userId, item.user_type);
        }

        if (holder.failView != null && holder.loadingView != null) {
            // Status 0 shows the loading indicator, 1 shows neither indicator, and 2 shows the
            // failure mark. Any other value leaves whatever visibility the recycled row had
            // before.
            switch (item.status) {
                case 0:
                    holder.failView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.failView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.failView.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * This is the base holder for rows with an avatar and a name. Its fields stay null when the
     * layout lacks the matching view.
     */
    protected class ChatViewHolder {
        public ImageView avatarView;
        public NameLevelView nameLevelView;
        public View failView;
        public View loadingView;
    }

    private class TextMessageHolder extends ChatViewHolder {
        public TextView textContentView;
    }

    protected class GiftHolder extends ChatViewHolder {
        public ImageView giftImageView;
        public TextView giftNameView;
        public GiftNumView giftNumView;
    }

    /**
     * Seat, notify and open-envelope holders do not extend ChatViewHolder because those rows have
     * no avatar, name or status views.
     */
    protected class SeatMessageHolder {
        public TextView messageTextView;
    }

    private class PictureHolder extends ChatViewHolder {
        public RoundedImageView pictureView;

    }

    private class NotifyMessageHolder {
        public TextView hintTextView;
        public ImageView hintIconView;
    }

    private class DiceHolder extends ChatViewHolder {
        public ImageView diceImageView;
    }

    /**
     * The second argument is the user id that bindHolder stored for the clicked avatar.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T userId);
    }

    /**
     * Receives the msg_id of the clicked envelope, taken from its envelope info.
     */
    public interface OnEnvelopeClickListener {
        void onEnvelopeClick(String msg_id);
    }


}
