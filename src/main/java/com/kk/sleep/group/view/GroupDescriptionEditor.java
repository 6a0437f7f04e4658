/*
 * Edits a group's description in an emoji-capable text field capped at 140 display-width units,
 * with a live counter and a status line for the shared state codes. setUploadContent records the
 * starting text, and getUploadContent returns the trimmed current text. isModified compares the
 * two, except in state 100, which always counts as changed. Tapping the surrounding layout focuses
 * the field and toggles the soft keyboard.
 */
package com.kk.sleep.group.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

/**
 * 部落描述编辑
 */
public class GroupDescriptionEditor extends FrameLayout implements GroupEditor {

    private EmojiconEditText descriptionEditor;
    private TextView wordCountView;
    private TextView statusView;
    /**
     * Baseline for isModified. It is null until setUploadContent runs, and isModified needs it in
     * every state except 100.
     */
    private String originalDescription;
    private int state;
    private View editLayout;

    public GroupDescriptionEditor(Context context) {
        this(context, null);
    }

    public GroupDescriptionEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupDescriptionEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setEditable(boolean editable) {
        descriptionEditor.setEnabled(editable);
    }

    @Override
    public void setState(int newState) {
        this.state = newState;
        // Codes other than 100 to 103 are stored without touching the status text.
        switch (state) {
            case 100:
                statusView.setText("");
                break;
            case 101:
                statusView.setText("");
                break;
            case 102:
                // 显示状态 审核中
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_list_header_verifying)));
                break;
            case 103:
                // 显示状态 审核失败
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_modify_verify_failed)));
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setUploadContent(String uploadContent) {
        originalDescription = uploadContent;
        // setText also fires the length watcher, so the counter updates and over-long text is cut
        // before the cursor is moved to the end.
        descriptionEditor.setText(originalDescription);
        descriptionEditor.setSelection(descriptionEditor.getText().length());
    }

    @Override
    public String getUploadContent() {
        return descriptionEditor.getText().toString().trim();
    }

    @Override
    public boolean isModified() {
        // In state 100 the result is true without reading the text. Otherwise the current text is
        // trimmed before comparing, so adding only leading or trailing spaces does not count as a
        // change.
        return state == 100 || !originalDescription.equals(descriptionEditor.getText()
                .toString().trim());
    }

    @Override
    public void requestEditorFocus() {
        if (descriptionEditor != null) {
            // Posting defers the focus request until the view's message queue runs it, after any
            // work already queued, such as pending layout.
            descriptionEditor.post(new Runnable() {
                @Override
                public void run() {
                    descriptionEditor.requestFocus();
                }
            });
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_group_description_editor, this);
        editLayout = findViewById(R.id.edit_layout);
        descriptionEditor = (EmojiconEditText) findViewById(R.id.name);
        wordCountView = (TextView) findViewById(R.id.word_count);
        statusView = (TextView) findViewById(R.id.status);
        descriptionEditor.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry. The truncating setText calls afterTextChanged again, and
            // this flag makes that nested call do nothing.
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
                    // The limit uses StringUtils.getDisplayWidth, not the character count. For
                    // example, text of width 150 is cut with the inclusive range 0 to 139, the
                    // counter shows 140/140, and the cursor goes to the end of the shortened text.
                    if (length > 140) {
                        String afterLimit = StringUtils.substringByWidthInclusive(text, 0, 139);
                        updatingText = true;
                        descriptionEditor.setText(afterLimit);
                        wordCountView.setText("140/140");
                        updatingText = false;
                        descriptionEditor.setSelection(descriptionEditor.getText().length());
                    } else {
                        wordCountView.setText(length + "/140");
                    }
                }
            }
        });
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditor.requestFocus();
                showKeyboard();
            }
        });
        // Starts in state 100, where the status is blank and isModified is always true.
        setState(100);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 切换软键盘显示状态
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
