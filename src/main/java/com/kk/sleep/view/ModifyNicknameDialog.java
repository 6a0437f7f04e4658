/*
 * Dialog for editing the current user's nickname. It prefills the field with the stored nickname
 * and keeps a live width counter capped at 16. On OK, the trimmed text must pass a validity check,
 * a changed-name check and a non-empty check before it reaches the listener. Instances come only
 * from create, and the layout, window size and views are set up in onCreate, so the view fields
 * are null until onCreate has run. Neither button closes the dialog itself.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

/**
 * 描述：修改昵称弹窗
 */

public class ModifyNicknameDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private EmojiconEditText nicknameInput;
    private TextView cancelView,okView,countText ,countNumText;
    private LinearLayout countLayout;
    private int maxCount;
    //原来的昵称
    private String originalNickname;

    private NicknameDialogListener listener;

    /**
     * max only controls whether the count row is visible and what number it shows; the 16-unit
     * limit in the text watcher does not depend on it.
     */
    private ModifyNicknameDialog(Context context, int theme, int max) {
        super(context, theme);
        this.context = context;
        this.maxCount = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, since window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            // This sits inside the try, so outside-touch dismissal is enabled only when the
            // reflective flag lookup succeeds.
            setCanceledOnTouchOutside(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.modiy_nickname_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // setting window dimensions
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        nicknameInput = (EmojiconEditText)findViewById(R.id.modify_name_et);
        countText = (TextView) findViewById(R.id.modify_count_tv);
        countNumText = (TextView)findViewById(R.id.modify_name_num_tv);
        countLayout = (LinearLayout)findViewById(R.id.modify_name_num_ll);
        //得到用户的原始昵称
        originalNickname = SleepApplication.getInstance().getCurrentUser().getNickname();

        cancelView = (TextView) findViewById(R.id.modify_cancel_tv);
        okView = (TextView) findViewById(R.id.modify_ok_tv);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        if (maxCount <= 0) {
            countLayout.setVisibility(View.GONE);
        } else {
            countLayout.setVisibility(View.VISIBLE);
	        //显示字数
            countNumText.setText(maxCount + "");

        }
        nicknameInput.addTextChangedListener(new TextWatcher() {

            // Guards against re-entry. setText inside afterTextChanged fires this watcher again,
            // and the flag makes that nested call do nothing.
            private boolean updating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    String inputString = s.toString();
                    // Length is measured by StringUtils.getDisplayWidth rather than by char count.
                    // Above 16, the text is cut to the part within widths 0 to 15 inclusive; for
                    // example, input of width 18 is replaced and the counter shows 16/16.
                    int inputCount = StringUtils.getDisplayWidth(inputString);
                    if (inputCount > 16) {
                        inputString = StringUtils.substringByWidthInclusive(inputString, 0, 15);
                        updating = true;
                        nicknameInput.setText(inputString);
                        countText.setText(16 + "/16");
                        updating = false;
                        // setText moves the cursor to the start, so the cursor is put back at the
                        // end.
                        nicknameInput.setSelection(nicknameInput.getText().length());
                    } else {
                        countText.setText(inputCount + "/16");
                    }
                }
            }
        });
        // Set after the watcher is attached, so the counter shows the original nickname's width at
        // once; an over-long stored name is cut here as well.
        nicknameInput.setText(originalNickname);
        nicknameInput.setSelection(nicknameInput.getText().length());
    }

    public static ModifyNicknameDialog create(Context context, int max) {
        ModifyNicknameDialog dialog = new ModifyNicknameDialog(context, R.style.menudialogStyle, max);
        return dialog;
    }

    public void setListener(NicknameDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Cancel only notifies the listener; the dialog stays open.
            case R.id.modify_cancel_tv:
                if(listener!=null) listener.onCancel();
                break;
            case R.id.modify_ok_tv:
                String newNickname = nicknameInput.getText().toString().trim();
                // The checks run in order and stop at the first failure with a toast: validity
                // first, then an unchanged name, then emptiness once newlines are removed.
                if (!StringUtils.isValidNickname(newNickname)){
                    Toast.makeText(context, R.string.nicknameInvalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (originalNickname.equals(newNickname)){
                    Toast.makeText(context, "名字修改之后再提交", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isEmpty(newNickname.replace("\n", ""))) {
                    Toast.makeText(context, "不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only a name that passed all three checks reaches the listener, and the
                    // dialog is not closed here.
                    if(listener!=null) listener.onConfirm(newNickname);
                }
                break;
        }
    }

    public interface NicknameDialogListener{
        void onCancel();
        void onConfirm(String nickname);
    }
}
