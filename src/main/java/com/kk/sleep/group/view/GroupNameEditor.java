/*
 * Edits a group's name in an emoji-capable field capped at 8 display-width units, with a counter,
 * a hint line and a status line. State 100 shows a fixed hint, and the other known states show the
 * min/max text built by setNameLimitHint. Because setState and setNameLimitHint both end in
 * refreshHint, they can be called in either order. As in the description editor, isModified is
 * always true in state 100 and otherwise compares the trimmed text with the value given to
 * setUploadContent.
 */
package com.kk.sleep.group.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

/**
 * 部落名称编辑
 */
public class GroupNameEditor extends FrameLayout implements GroupEditor {

    private EmojiconEditText nameEditor;
    private TextView wordCountView;
    private TextView hintView;
    private TextView titleView;
    private TextView statusView;
    /**
     * Baseline for isModified. It is null until setUploadContent runs, and isModified needs it
     * outside state 100.
     */
    private String originalName;
    private int state;
    /**
     * Null until setNameLimitHint is called, so states 101 to 103 show an empty hint before then.
     */
    private Spanned hintText;

    public GroupNameEditor(Context context) {
        this(context, null);
    }

    public GroupNameEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNameEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setEditable(boolean editable) {
        nameEditor.setEnabled(editable);
    }

    @Override
    public void setState(int newState) {
        this.state = newState;
        refreshHint();
    }

    public int getState() {
        return state;
    }

    /**
     * setText triggers the watcher, so an over-long initial name is cut and the counter is updated
     * before the cursor moves to the end.
     */
    public void setUploadContent(String uploadContent) {
        originalName = uploadContent;
        nameEditor.setText(originalName);
        nameEditor.setSelection(nameEditor.getText().length());
    }

    @Override
    public String getUploadContent() {
        return nameEditor.getText().toString().trim();
    }

    @Override
    public boolean isModified() {
        return state == 100 || !originalName.equals(nameEditor.getText().toString().trim());
    }

    @Override
    public void requestEditorFocus() {
        if (nameEditor != null) {
            nameEditor.post(new Runnable() {
                @Override
                public void run() {
                    nameEditor.requestFocus();
                }
            });
        }
    }

    public void setNameLimitHint(int minCount, int maxCount) {
        // The min and max counts fill the resource string's placeholders in that order, for
        // example 2 and 8. Calling refreshHint afterwards makes the new text appear immediately if
        // the current state uses it.
        hintText = Html.fromHtml(String.format(getResources().getString(R.string.group_edit_name_hint_2), minCount,
                maxCount));
        refreshHint();
    }

    private void refreshHint() {
        // Codes outside 100 to 103 leave both the hint and the status untouched.
        switch (state) {
            case 100:
                hintView.setText(Html.fromHtml(getResources().getString(R.string.group_edit_name_hint_1)));
                statusView.setText("");
                break;
            case 101:
                hintView.setText(hintText);
                statusView.setText("");
                break;
            case 102:
                hintView.setText(hintText);
                // 显示状态 审核中
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_list_header_verifying)));
                break;
            case 103:
                hintView.setText(hintText);
                // 显示状态 审核失败
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_modify_verify_failed)));
                break;
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_group_name_editor, this);
        nameEditor = (EmojiconEditText) findViewById(R.id.name);
        wordCountView = (TextView) findViewById(R.id.word_count);
        hintView = (TextView) findViewById(R.id.hint);
        titleView = (TextView) findViewById(R.id.name_title);
        statusView = (TextView) findViewById(R.id.status);
        nameEditor.addTextChangedListener(new TextWatcher() {
            // Stops the nested afterTextChanged call, which the truncating setText triggers, from
            // running the check again.
            boolean updatingText = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingText) {
                    String text = s.toString();
                    int length = StringUtils.getDisplayWidth(text);
                    // The limit is by display width. A name of width 10 is cut with the inclusive
                    // range 0 to 7, the counter reads 8/8 and the cursor moves to the end; a name
                    // of width 5 just shows 5/8.
                    if (length > 8) {
                        String afterLimit = StringUtils.substringByWidthInclusive(text, 0, 7);
                        updatingText = true;
                        nameEditor.setText(afterLimit);
                        wordCountView.setText("8/8");
                        updatingText = false;
                        nameEditor.setSelection(nameEditor.getText().length());
                    } else {
                        wordCountView.setText(length + "/8");
                    }
                }
            }
        });
        // Initial state 100 selects the fixed hint and a blank status.
        setState(100);
    }
}
