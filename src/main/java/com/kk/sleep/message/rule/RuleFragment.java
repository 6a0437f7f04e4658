/*
 * Loads the message rule description from the server and shows it one line per text view. initData
 * sends the request with this fragment as callback, and a successful response goes through
 * renderRules, which reads data.description from the JSON. Every failure path turns ruleText into
 * a tap-to-retry message.
 */
package com.kk.sleep.message.rule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.ImageUtils;

import org.json.JSONObject;

public class RuleFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback{

    public static RuleFragment newInstance() {
        return new RuleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_rule, container, false);
    }

    @Override
    protected void findView(View parentView) {
        super.findView(parentView);
        ruleText = (TextView)parentView.findViewById(R.id.msg_rule_text);
        ruleContainer = (LinearLayout)parentView.findViewById(R.id.msg_rule_ll);

    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("规则说明");
        ruleRequest = (UserRequests)getVolleyFactory().create(5);
        ruleRequest.getMessageDescription(this, new RequestState(769));
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * Becomes true only in renderRules after a non-empty description has been laid out, and
     * nothing resets it.
     */
    private boolean loaded = false;
    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()){
            case R.id.msg_rule_text:
                // ruleText gets setOnClickListenerSingle only in the failure paths, so this retry
                // runs after a failure and only while no description has been shown.
                if (!loaded) {
                    ruleRequest.getMessageDescription(this, new RequestState(769));
                }
                break;
        }
    }

    /**
     * getJSONObject and getString throw when data or description is missing, which lands in the
     * catch and shows the retry text; an empty description reaches the same text through the else
     * branch.
     */
    public void renderRules(String response, RequestState state){
        try{
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            String desc = data.getString("description");

            // 描述内容
            if (!TextUtils.isEmpty(desc)){
                loaded = true;
                // Each line break starts a new row, so text with one break gives two rows.
                // String.split drops trailing empty strings, so trailing breaks add nothing, while
                // an empty line in the middle gives an empty row.
                String[] descArr = desc.split("\n");
                ruleText.setVisibility(View.GONE);
                // Clearing first keeps a repeated successful response from adding the lines twice.
                ruleContainer.removeAllViews();
                for (String aDescArr : descArr) {
                    TextView text = new TextView(mActivity);
                    text.setTextSize(13);
                    text.setTextColor(ImageUtils.getColor(R.color.com_night_white_one));
                    // Both the extra line spacing and the bottom padding are 5dp converted to
                    // pixels for the current screen.
                    text.setLineSpacing(ScreenUtils.dip2px(mActivity, 5), 1);
                    text.setPadding(0, 0, 0, ScreenUtils.dip2px(mActivity, 5));
                    text.setText(aDescArr);
                    ruleContainer.addView(text);
                }
            }else{
                //失败，文案
                setOnClickListenerSingle(ruleText);
                ruleText.setText("文案获取失败，点击重试");
            }
        }catch(Exception e){
            //失败，文案
            setOnClickListenerSingle(ruleText);
            ruleText.setText("文案获取失败，点击重试");
        }

    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        renderRules((String)response, state);
    }

    @Override
    public void onHttpFail(int statusCode, String errorMessage, RequestState state) {
        //失败，文案
        setOnClickListenerSingle(ruleText);
        ruleText.setText("文案获取失败，点击重试");
    }

    private TextView ruleText;
    private LinearLayout ruleContainer;
    private UserRequests ruleRequest;
}
