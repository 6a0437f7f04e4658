/*
 * Edits the current user's nickname with a live width counter capped at 16 and submits it through
 * EditorNameBiz. initData fetches the cached user and builds the presenter, and onStart fills the
 * field with the stored nickname. A text watcher trims input that is too wide and updates the
 * counter. onTabRightClick validates and sends the change, onNameSaved writes the new name into
 * the cached user and pops back, and requestNetError handles failures, including a name that is
 * already taken.
 */
package com.kk.sleep.mine.editor.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.mine.editor.biz.EditorNameBiz;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改名字
 *
 */
public class EditorNameFragment extends ShowLoadingTitleBarFragment {

    private EditorNameBiz presenter;
    private EditorActivity editorActivity;
    private TextView countView;
    private ClearEditText nameEdit;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_name, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment resets the field to the stored
        // nickname and discards any unsaved edits.
        nameEdit.setText(user.getNickname());
    }

    @Override
    protected void findView(View rootView) {
        countView = (TextView) rootView.findViewById(R.id.editor_name_count);
        nameEdit = (ClearEditText) rootView.findViewById(R.id.editor_name_et);
    }

    @Override
    protected void initData() {
        setTitleContent("个人信息");
        setTabRightBtnDrawable(R.drawable.yes_btn_selector);

        editorActivity = (EditorActivity) getActivity();

        presenter = new EditorNameBiz(editorActivity, this);

        user = SleepApplication.getInstance().getCurrentUser();
    }

    @Override
    protected void setListener() {
        //监听输入
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Set while the watcher rewrites the text itself, so the afterTextChanged call fired
            // by that setText is ignored instead of re-entering the trim logic.
            private boolean neetChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!neetChange) {
                    String keyword = s.toString();
                    // Length is measured with StringUtils.getDisplayWidth rather than by character
                    // count, and the limit is 16 width units.
                    int nowSize = StringUtils.getDisplayWidth(keyword);
                    if (nowSize > 16) {//名字长度最大值
                        // Over the limit, the text is cut by width from index 0 up to 15 and
                        // written back; the counter is not updated on this path because the nested
                        // callback is skipped.
                        keyword = StringUtils.substringByWidthInclusive(keyword, 0, 15);
                        neetChange = true;
                        nameEdit.setText(keyword);
                        neetChange = false;
                        // After the text is replaced, the cursor is placed at the end so typing
                        // continues there.
                        nameEdit.setSelection(nameEdit.getText().length());
                    } else {
                        countView.setText(nowSize + "/16");
                    }
                }
            }
        });
    }

    @Override
    protected void onTabRightClick(View view) {
        String nickname = nameEdit.getText().toString();
        // Checks run in order: format validity first, then whether the name differs from the
        // stored one; only a valid, changed name is sent.
        if (!StringUtils.isValidNickname(nickname)) {
            showToast(R.string.nicknameInvalid);
        } else if (user.getNickname().equals(nickname)) {
            //未修改
            showToast("名字修改之后再提交");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("nickname", nameEdit.getText().toString());
            showLoading("正在保存", false);
            presenter.updateName(params);
        }
    }

    public void onNameSaved(User user) {
        //修改成功 修改本地
        this.user.setNickname(nameEdit.getText().toString());
        hideLoading();
        FragmentUtils.popBack(getFragmentManager());
    }

    @Override
    public boolean requestNetError(int errorCode) {
        // Loading is hidden for every error first.
        hideLoading();
        // Error code 10023 shows the nicknameExist message and every other code goes to the base
        // handler; true is returned in both cases, whatever the base handler returns.
        switch (errorCode) {
            case 10023:
                showToast(R.string.nicknameExist);
                break;
            default:
                super.requestNetError(errorCode);
                break;
        }
        return true;
    }
}
