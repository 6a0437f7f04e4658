/*
 * Pop-up list of preset chat messages for the spy game, read from a string array resource and
 * shown in a vertical RecyclerView. An anchor view toggles it open and closed, and a host can
 * close it on taps outside both views. Tapping a row sends the text and a type code to the
 * listener at most once every five seconds. Shows, hides and sends are all reported through the
 * single MessageViewListener.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.view.DividerItemDecoration;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class SpyQuickMessageView extends FrameLayout {

    @BindView(R.id.quick_message_recycler_view)
    RecyclerView mQuickMessageView;

    private MultiTypeAdapter adapter;
    private MessageViewListener messageViewListener;
    private View anchorView;
    /**
     * Time of the last accepted send; it starts at 0, so the first tap is never throttled.
     */
    private long lastSendTime;

    public SpyQuickMessageView(Context context) {
        super(context);
        init();
    }

    public SpyQuickMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpyQuickMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
        // The anchor's click toggles the expanded state and replaces any click listener the anchor
        // already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() != VISIBLE) {
                    setExpanded(true);
                } else {
                    setExpanded(false);
                }
            }
        });
    }

    /**
     * The listener is told on every call, even when the view already had the requested visibility.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            setVisibility(VISIBLE);
            if (messageViewListener != null)
                messageViewListener.onShow();
        } else {
            setVisibility(GONE);
            if (messageViewListener != null)
                messageViewListener.onHide();
        }
    }

    public void setMessageViewListener(MessageViewListener listener) {
        this.messageViewListener = listener;
    }

    /**
     * A host feeds touch events in here, and only ACTION_DOWN is checked. anchorView must already
     * be set, since it is dereferenced. The event's getX and getY are compared with screen-space
     * rectangles, so hits are correct only when those coordinates are also in screen space.
     */
    public void dismissOnOutsideTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!isPointInView(anchorView, x, y) && !isPointInView(this, x, y)) {
                if (getVisibility() != GONE) {
                    setExpanded(false);
                }
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.layout_spy_quick_message_view, this);
        ButterKnife.bind(this);
        String[] messages = getResources().getStringArray(R.array.spy_game_quick_message_array);
        List<String> messageList = Arrays.asList(messages);
        adapter = new MultiTypeAdapter();
        // The list wraps the resource array directly, and each message's position in it gives the
        // type code sent on tap.
        adapter.setItems(messageList);
        adapter.register(String.class, new TextViewBinder());
        mQuickMessageView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mQuickMessageView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.spy_quick_message_divider),
                false, false)); //自定义的装饰
        mQuickMessageView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * getDrawingRect gives the view's bounds in its own coordinates, including its scroll offset.
     * Offsetting by getLocationOnScreen moves them to screen space for the contains test.
     */
    private boolean isPointInView(View view, int x, int y) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        return rect.contains(x, y);
    }

    public interface MessageViewListener {
        void onShow();

        void onMessageSelected(String message, int msgType);

        void onHide();
    }

    /**
     * This is an inner class rather than a static one so its click handler can read the enclosing
     * view's listener and lastSendTime.
     */
    class TextViewBinder extends ItemViewBinder<String, TextViewBinder.ViewHolder> {
        @Override
        protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.item_spy_quick_message, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(final ViewHolder holder, final String message) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageViewListener != null) {
                        // Taps within 5000 ms of the last accepted send only show a toast, and a
                        // rejected tap does not move lastSendTime. With no listener set, a tap
                        // does nothing.
                        if (System.currentTimeMillis() - lastSendTime < 5000) {
                            Toast.makeText(getContext(), "您操作过于频繁，请稍后尝试~", Toast.LENGTH_SHORT).show();
                        } else {
                            // The type code is the row position plus 100, so the third message
                            // (position 2) is sent as 102.
                            messageViewListener.onMessageSelected(message, holder.getAdapterPosition() + 100);
                            lastSendTime = System.currentTimeMillis();
                        }
                    }
                }
            });
            holder.mMessage.setText(message);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.message)
            TextView mMessage;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
