/*
 * A bottom input dialog for chat text that switches between the soft keyboard and an emoji panel,
 * caps the text at 50 characters and hands non-blank text to an OnSendListener. Its views come
 * from ButterKnife bindings. The emoji button hides the keyboard and then toggles the panel. A
 * touch on the edit text while the panel is up hides the panel and then asks for the keyboard.
 * Each of these switches waits 200 ms, and every delayed step first checks getDialog() so it does
 * nothing once the dialog is gone. On dismiss the text is cleared, so the next showing starts
 * empty.
 */
package com.kk.sleep.game.spy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;

public class SpyInputDialog extends BaseDialog {

    /**
     * These package-private fields are assigned by SpyInputDialog_ViewBinding and set back to null
     * by its unbind, which is why the lifecycle methods below null-check mEmojiconEditText.
     */
    @BindView(R.id.edit_text)
    EmojiconEditText mEmojiconEditText;
    @BindView(R.id.emoji_icon)
    ImageView mEmojiIcon;
    @BindView(R.id.send)
    ImageView mSend;
    @BindView(R.id.emoji_input_layout)
    EmojiInputLayout mEmojiInputLayout;

    private boolean keyboardShown;

    /**
     * Only one listener is held, and it may be null; send still clears the text when no listener
     * is set.
     */
    private OnSendListener sendListener;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static SpyInputDialog setupWindow() {
        Bundle args = new Bundle();
        SpyInputDialog fragment = new SpyInputDialog();
        fragment.setShowBottom(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_spy_game_input;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        // Panel callbacks route into the edit text: a chosen emoji is inserted at the cursor
        // through EmojiUtils, and the panel's delete key is turned into a key event.
        mEmojiInputLayout.attachEditCallBack(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(Emojicon emoji) {
                EmojiUtils.insertEmoji(mEmojiconEditText, emoji);
            }

            @Override
            public void onDelete() {
                // Action 0 is a key-down for DEL, flagged as coming from a soft keyboard, so the
                // edit text deletes as if the keyboard's backspace had been pressed.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                mEmojiconEditText.dispatchKeyEvent(event);
            }

            // Advanced emoji selections are ignored, so nothing is inserted for them.
            @Override
            public void onAdvanceEmojiSelected(AdvanceEmojiicon emoji) {

            }
        }, getChildFragmentManager(), true);

        // The panel is sized to the input panel height reported by ScreenUtils for this activity.
        mEmojiInputLayout.setEmojiInputLayoutHeight(ScreenUtils.getInputPanelHeight((Context) getActivity()));

        mEmojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and the panel is toggled 200 ms later, so the
                // keyboard and the panel are not both on screen.
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(mEmojiconEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mEmojiconEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable can fire after the dialog was dismissed; a null dialog
                        // means there is nothing left to update.
                        if (getDialog() == null) {
                            return;
                        }
                        if (mEmojiInputLayout.getVisibility() == View.GONE) {
                            mEmojiInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmojiInputLayout.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        });

        mEmojiconEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text grows past 50 characters, only the first 50 are kept, the cursor
                // moves to the end and a toast is shown. For example, pasting 60 characters leaves
                // 50. The setText call re-enters this method with length 50, which is not over the
                // limit, so it does not loop.
                if (s != null && s.length() > 50) {
                    mEmojiconEditText.setText(s.subSequence(0, 50));
                    mEmojiconEditText.setSelection(mEmojiconEditText.getText().length());
                    // 给出提示
                    Toast.makeText(getContext(), "您输入的文本超过最大限度50字", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEmojiconEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the panel is not up, returning false lets the edit text handle the touch
                // normally. Otherwise the panel is hidden, the keyboard is requested after 200 ms
                // and the touch is consumed.
                if (mEmojiInputLayout.getVisibility() == View.GONE) {
                    // With the panel hidden, the touch falls through to the edit text's own
                    // handling, which brings up the keyboard as usual.
                    keyboardShown = false;
                    return false;
                }
                mEmojiInputLayout.setVisibility(View.GONE);
                mEmojiconEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getDialog() == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEmojiconEditText, InputMethodManager.SHOW_IMPLICIT);
                        keyboardShown = true;
                    }
                }, 200);
                // Consuming the touch stops the edit text from handling it while the panel is
                // being swapped for the keyboard.
                return true;
            }
        });

        mEmojiconEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs only once, after the first layout pass
                mEmojiconEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The click is performed on the first layout pass only, because the listener
                // removes itself just before.
                mEmojiconEditText.performClick();
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed text is checked for emptiness, but the untrimmed text is sent:
                // "  hi " is sent as is, while "   " only shows the toast and keeps the text.
                if (TextUtils.isEmpty(mEmojiconEditText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (sendListener != null) {
                        sendListener.onSend(mEmojiconEditText.getText().toString());
                    }
                    // The text is cleared after every accepted send, whether or not a listener
                    // received it.
                    mEmojiconEditText.setText("");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mEmojiconEditText != null) {
            // On each resume, after 100 ms, the keyboard is toggled for the edit text's window: it
            // is shown if hidden and hidden if shown. The outer null check skips this when the
            // views are not bound.
            mEmojiconEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() == null) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(mEmojiconEditText.getWindowToken(), 1, 0);
                }
            }, 100);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the text here means the next showing starts empty; the guard covers fields
        // already cleared by unbind.
        if (mEmojiconEditText != null) {
            mEmojiconEditText.setText("");
        }
    }

    /**
     * Each call replaces the previous listener.
     */
    public void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
