/*
 * Bottom-anchored dialog for typing a chat room message, with an emoji panel that swaps places
 * with the soft keyboard and a switch that turns the message into a paid marquee one. The price is
 * read from the arguments in onCreateView, the views are wired in onActivityCreated, and the
 * window is sized in onStart. Delayed posts of 300 ms space out keyboard and panel changes, and
 * each one re-checks getDialog so nothing runs after dismissal. Sending is handed to one of two
 * host-set listeners, and the host reads the text back through getInputText.
 */
package com.kk.sleep.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseDialogFragment;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;

public class ChatRoomSendMsgDialog extends BaseDialogFragment {

    private View rootView;
    private EditText chatEdit;
    private CheckBox marqueeSwitch;
    private TextView priceText;

    private float price;
    private OnClickListener sendListener;
    private OnClickListener plainSendListener;
    /**
     * Set once the keyboard has been opened by the edit box's touch handler; no shown code resets
     * it.
     */
    private boolean softInputShown;

    /**
     * The price travels in the arguments bundle so it comes back when the fragment is recreated.
     */
    public static ChatRoomSendMsgDialog newInstance(float price) {
        ChatRoomSendMsgDialog dialog = new ChatRoomSendMsgDialog();
        Bundle args = new Bundle();
        args.putFloat("price", price);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.menudialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_live_caht_box, container, false);
        // getArguments holds the price only when the dialog was built through newInstance.
        price = getArguments().getFloat("price");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has set rootView.
        initViews(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 300 ms, then toggles the keyboard for the edit box's window, showing it when
        // hidden.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInputFromWindow(chatEdit.getWindowToken(),
                                    InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        }, 300L);

    }

    /**
     * Pins the dialog to the screen bottom at full width and content height, and tells the window
     * not to resize or pan when the keyboard opens.
     */
    private void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            // SOFT_INPUT_ADJUST_NOTHING：软键盘弹出时不调整窗口
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Clears the dim flag on the attributes object fetched above.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
    }

    protected void initViews(final View view) {
        marqueeSwitch = (CheckBox) view.findViewById(R.id.marquee_switch);
        priceText = (TextView) view.findViewById(R.id.price);
        marqueeSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 更改弹幕计费提示信息
                if (marqueeSwitch.isChecked()) {
                    // Shows the per-message price, e.g. a price of 2.0 reads 弹幕消息：2.0时间胶囊/条.
                    priceText.setText("弹幕消息：" + price + "时间胶囊/条");
                } else {
                    priceText.setText("");
                }
            }
        });

        final EmojiInputLayout emojiInputLayout = (EmojiInputLayout) view.findViewById(R.id.chat_emoji_input_layout);
        final View openEmoji = view.findViewById(R.id.open_emoji_list);
        chatEdit = (EditText) view.findViewById(R.id.chat_edt);

        emojiInputLayout.attachEditCallBack(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(Emojicon emojicon) {
                EmojiUtils.insertEmoji(chatEdit, emojicon);
            }

            @Override
            public void onAdvanceEmojiSelected(AdvanceEmojiicon advanceEmojiicon) {
            }

            @Override
            public void onDelete() {
                // Simulates one press of the delete key, so the EditText removes the character or
                // emoji before the cursor just as the keyboard's delete would.
                KeyEvent keyDown = new KeyEvent(0L, 0L,
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                ChatRoomSendMsgDialog.this.chatEdit.dispatchKeyEvent(keyDown);
            }
        }, getChildFragmentManager(), true);

        // The panel is as tall as the keyboard, so swapping one for the other does not move the
        // input row.
        emojiInputLayout.setEmojiInputLayoutHeight(ScreenUtils.getKeyboardHeight((Context) this.getActivity()));
        openEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        chatEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Waits for the keyboard to finish hiding, then flips the panel between visible
                // and gone.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getDialog() != null) {
                            if (emojiInputLayout.getVisibility() == View.GONE) {
                                emojiInputLayout.setVisibility(View.VISIBLE);
                            } else {
                                emojiInputLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 300L);
            }
        });


        chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While marquee mode is on, text is cut to its first 15 characters. The setText
                // call re-enters this method once with 15 characters, which passes the check.
                // Longer text typed before the switch was turned on is cut at the next edit.
                if (s != null && s.length() > 15 && marqueeSwitch.isChecked()) {
                    chatEdit.setText(s.subSequence(0, 15));
                    // Puts the cursor back at the end after setText replaced the content.
                    chatEdit.setSelection(chatEdit.getText().length());
                    Toast.makeText(getContext(), "您输入的文本超过最大限度15字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        chatEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With the panel hidden and the keyboard not yet opened by this handler, the touch
                // falls through to the EditText's own handling.
                if (emojiInputLayout.getVisibility() == View.GONE && !softInputShown) {
                    return false;
                }
                // Otherwise the panel closes, the keyboard opens 300 ms later, and the touch is
                // consumed.
                emojiInputLayout.setVisibility(View.GONE);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getDialog() != null) {
                            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(chatEdit, InputMethodManager.SHOW_IMPLICIT);
                            softInputShown = true;
                        }
                    }
                }, 300L);
                return true;
            }
        });

        view.findViewById(R.id.send_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marquee mode goes to sendListener and plain mode to plainSendListener; an unset
                // listener makes the tap do nothing.
                if (marqueeSwitch.isChecked()) {
                    if (sendListener != null) {
                        sendListener.onClick(v);
                    }
                } else {
                    if (plainSendListener != null) {
                        plainSendListener.onClick(v);
                    }
                }
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout pass so the click is performed only once.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                chatEdit.performClick();
            }
        });
    }

    public void setSendListener(OnClickListener listener) {
        sendListener = listener;
    }

    public void setPlainSendListener(OnClickListener listener){
        plainSendListener = listener;
    }

    /**
     * Null before the views are created.
     */
    public String getInputText() {
        if (chatEdit != null) {
            return chatEdit.getText().toString();
        }
        return null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
