/*
 * Edits the current user's description text. The field is limited to 60 through TextLimiter with a
 * live counter and is filled from the cached user on start; the right tab button sends the trimmed
 * text through EditorSignBiz as a "description" update while a loading dialog shows. onSignSaved
 * is the completion call: it copies the field text into the cached user, hides loading and closes
 * the screen.
 */
package com.kk.sleep.mine.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.mine.editor.biz.EditorSignBiz;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EditorSignFragment extends ShowLoadingTitleBarFragment {

    private EditText signEditText;
    private TextView countText;

    private EditorSignBiz saveRequest;
    private User user;
    private EditorActivity editorActivity;
    /**
     * Reset in findView so each new view is filled again from the user.
     */
    private boolean signFilled;

    
    public static EditorSignFragment newInstance() {
        EditorSignFragment newFragment = new EditorSignFragment();
        
        return newFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_editor_sign, container, false);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The field is filled from the cached user once per created view, so typed text is kept.
        if (!signFilled) {
            signEditText.setText(user.getDescription());
            signFilled = true;
        }
    }

    @Override
    protected void findView(View view) {
        this.countText = (TextView) view.findViewById(R.id.editor_sign_count);
        this.signEditText = (EditText) view.findViewById(R.id.editor_sign_et);
        this.signFilled = false;
    }

    @Override
    protected void initData() {
        this.setTitleContent("个性标签");
        this.setTabRightBtnDrawable(R.drawable.yes_btn_selector);
        // The host must be an EditorActivity; EditorSignBiz receives it along with this fragment.
        this.editorActivity = ((EditorActivity) getActivity());
        this.saveRequest = new EditorSignBiz(editorActivity, this);
        this.user = SleepApplication.getInstance().getCurrentUser();
    }

    @Override
    protected void setListener() {
        TextLimiter.setTextLimit(signEditText, countText, 60);
    }

    @Override
    protected void onTabRightClick(View v) {
        String sign = signEditText.getText().toString();
        String signShort = sign.trim();
        // The 60 limit is checked with StringUtils.getDisplayWidth on the text as typed; the
        // trimmed form is what gets sent.
        if (StringUtils.getDisplayWidth(sign) > 60) {
            showToast("个性签名最长60字!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("description", signShort);
            try {
                saveRequest.updateSign(map);
                showLoading("正在保存", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSignSaved(User user) {
        this.user.setDescription(this.signEditText.getText().toString());
        this.hideLoading();
        FragmentUtils.popBack(getFragmentManager());
    }
}
