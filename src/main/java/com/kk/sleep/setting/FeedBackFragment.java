/*
 * Collects a feedback message and an optional contact from the user and submits both through the
 * feedback agent's default conversation. findView, initData and setListener prepare the screen:
 * they look up the widgets, create the agent, load the message template, and attach the submit
 * click and a 150-character limiter. A click validates the input, sets the contact on the agent,
 * appends a formatted user reply and syncs it. The sync listener then thanks the user and empties
 * both fields.
 */
package com.kk.sleep.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.ClearEditText;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackFragment extends CommonTitleBarFragment {
    private SettingActivity settingActivity;

    private Button submitButton;

    private ClearEditText feedbackContent;
    private ClearEditText feedbackContact;
    private TextView feedbackContentTv;
    private FeedbackAgent feedbackAgent;
    private Conversation conversation;

    private String feedbackTemplate;

    public static FeedBackFragment newInstance() {
        return new FeedBackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    protected void findView(View rootView) {
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
        feedbackContent = (ClearEditText) rootView.findViewById(R.id.feedback_content);
        feedbackContact = (ClearEditText) rootView.findViewById(R.id.feedback_contact);
        feedbackContentTv = (TextView) rootView.findViewById(R.id.feedback_content_tv);

    }

    @Override
    protected void initData() {
        setTitleContent("意见反馈");
        // The host must be a SettingActivity; any other host makes this cast throw
        // ClassCastException.
        settingActivity = (SettingActivity) getActivity();

        // When a reply is built in onClick, the template receives the trimmed content, the contact
        // and the account id, in that order.
        feedbackTemplate = SleepApplication.getInstance().getString(R.string.feedback_str);

        feedbackAgent = new FeedbackAgent(settingActivity);
    }


    @Override
    protected void setListener() {
        setOnClickListener(submitButton);
        TextLimiter.setTextLimit(feedbackContent, feedbackContentTv, 150);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                // The content is trimmed, so whitespace-only input counts as empty and is rejected
                // below. The contact is kept exactly as typed.
                String content = feedbackContent.getText().toString().trim();
                String contact = "";
                if (!TextUtils.isEmpty(feedbackContact.getText().toString())) {
                    contact = feedbackContact.getText().toString();
                }
                if (StringUtils.isEmpty(content)) {
                    showToast("反馈意见不能为空");
                    return;
                }
                UserInfo userRegInfo = new UserInfo();
                Map<String, String> map = userRegInfo.getContact();
                // A fresh UserInfo may hold no contact map, so one is created before the contact
                // is stored under the "plain" key, even when the contact is empty.
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put("plain", contact);
                userRegInfo.setContact(map);
                feedbackAgent.setUserInfo(userRegInfo);
                conversation = feedbackAgent.getDefaultConversation();
                conversation.addUserReply(String.format(feedbackTemplate, content,
                        contact, SleepApplication.getInstance().getAccountId()));
                // The outcome is reported to syncListener, and the fields are cleared only from
                // its send callback.
                conversation.sync(syncListener);
                break;
        }
    }

    private SyncListener syncListener = new SyncListener() {

        @Override
        public void onSendUserReply(List<Reply> conversations) {
            FeedBackFragment.this.showToast("感谢您的反馈！");
            clearFeedback();
        }

        // Replies arriving from the other side trigger nothing on this screen.
        @Override
        public void onReceiveDevReply(List<Reply> conversations) {
        }

    };

    private void clearFeedback() {
        feedbackContent.setText("");
        feedbackContact.setText("");
    }
}
