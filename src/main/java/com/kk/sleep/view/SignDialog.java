/*
 * Shows a daily sign-in dialog: a grid of reward icons built from a SignInfo, a rule link and a
 * sign button. The static create method builds it with a fixed theme, and onCreate binds the views
 * and an adapter over the reward list. Tapping an icon toggles that reward's show flag so that at
 * most one description is visible at a time. The sign button hands off to an external listener,
 * which reports back later through applySignResult or resetSignButton. Those two methods use the
 * button and adapter, so they must run after onCreate.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.model.SignData;
import com.kk.sleep.model.SignModel;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SignDialog extends Dialog implements View.OnClickListener {

    private GrapeGridview gridView;
    /**
     * Adapts signInfo's reward list itself. Clicks and applySignResult change those same list
     * objects, then call notifyDataSetChanged to redraw them.
     */
    private CommonListAdapter rewardAdapter;

    private TextView itemDescView;
    /**
     * -1 means no description is shown. Otherwise it is the reward_list index whose
     * description is currently shown.
     */
    private int selectedPosition = -1;
    private Context context;

    private TextView ruleTextView;
    private Button signButton;

    private SignModel.SignInfo signInfo;

    /**
     * Private so that instances come from create, which supplies the theme.
     */
    private SignDialog(Context context, int theme, SignModel.SignInfo sign) {
        super(context, theme);
        this.context = context;
        this.signInfo = sign;
    }

    private OnSignButtonClickListener listener;

    public void setListener(OnSignButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is looked up by reflection, so a platform without the field only logs a stack
        // trace. Because setCanceledOnTouchOutside sits inside the try, cancelling by an outside
        // touch is enabled only when that lookup succeeds.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY")
                    .getInt(null));
            setCanceledOnTouchOutside(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.sign_layout);

        gridView = (GrapeGridview) findViewById(R.id.sign_gridview);
        ruleTextView = (TextView) findViewById(R.id.sign_rule_tv);
        itemDescView = (TextView) findViewById(R.id.sign_item_des_tv);

        signButton = (Button) findViewById(R.id.sign_btn);

        ruleTextView.setOnClickListener(this);
        signButton.setOnClickListener(this);

        updateButtonState(signInfo.getSign_status());

        rewardAdapter = new CommonListAdapter<SignModel.SignInfo.RewardListBean>(
                context, signInfo.getReward_list(), R.layout.sign_item) {

            @Override
            public void bindView(ViewHolder holder, SignModel.SignInfo.RewardListBean data, int position) {
                ImageView signIcon = (ImageView) holder.findView(R.id.sign_item_iv);
                // The dialog itself handles icon taps, and the tag carries the adapter position so
                // onClick can find the reward. Cells can be rebound, so the listener and tag are
                // set on every bind.
                signIcon.setOnClickListener(SignDialog.this);
                signIcon.setTag(position);
                ImageLoader.getInstance().displayImage(data.getIcon_url(), signIcon,
                        DisplayImageOptionsHolder.getSignIconOptions());


                TextView rankDescView = (TextView) holder.findView(R.id.sign_item_des_tv);
                // Only the reward whose show flag onClick set displays its description. GONE
                // rather than INVISIBLE means the hidden text takes no space.
                if (data.isShow()) {
                    rankDescView.setText(data.getReward_desc());
                    rankDescView.setVisibility(View.VISIBLE);
                } else {
                    rankDescView.setVisibility(View.GONE);
                }


            }
        };
        gridView.setAdapter(rewardAdapter);
    }

    /**
     * A status of 1 disables the button with the already-signed background. Any other value,
     * including the 0 passed by resetSignButton, enables it with the normal background.
     */
    private void updateButtonState(int signStatus) {
        if (signStatus == 1) {
            signButton.setEnabled(false);
            signButton.setBackgroundResource(R.drawable.btn_sign_get_inside);
        } else {
            signButton.setEnabled(true);
            signButton.setBackgroundResource(R.drawable.btn_sign_inside);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_item_iv:
                int position = (int) v.getTag();
                // Show the tapped one and hide the previous one. Tapping the shown icon again
                // toggles it off, and the next tap shows it again.
                signInfo.getReward_list().get(position).setShow(selectedPosition != position);
                // Example: with selectedPosition 2, tapping 5 shows item 5, hides item 2 here and
                // sets selectedPosition to 5. Tapping 5 again sets its flag false and puts
                // selectedPosition back to -1.
                if (selectedPosition >= 0 && selectedPosition != position) {
                    signInfo.getReward_list().get(selectedPosition).setShow(false);
                }

                selectedPosition = selectedPosition == position ? -1 : position;
                rewardAdapter.notifyDataSetChanged();

                break;
            case R.id.sign_rule_tv:
                // The rule text is shown anchored to the tapped rule view.
                DialogHelper.showPromptText(context, v, signInfo.getSign_law());
                Analytics.onEvent(context, "V220_signpage_clicksignexplain");
                break;
            case R.id.sign_btn:
                if (listener != null) {
                    // Disabled before the callback so that repeated taps cannot call the listener
                    // twice. The caller re-enables it with resetSignButton, or applySignResult
                    // keeps it off.
                    signButton.setEnabled(false);
                    listener.onSignButtonClick();
                }

                // Logged even when no listener is set.
                Analytics.onEvent(context, "V220_signpage_clicksignbutton");
                break;
            default:
                break;
        }

    }


    public static SignDialog create(Context context, SignModel.SignInfo sign) {
        SignDialog dialog = new SignDialog(context, R.style.menudialogStyle, sign);
        return dialog;
    }

    /**
     * continue_num is treated as 1-based: a result of 3 updates reward_list index 2 with the
     * returned count, icon and description. It must lie between 1 and the list size. The button is
     * locked as signed before the list is updated.
     */
    public void applySignResult(SignData signResult) {
        updateButtonState(1);
        SignData.SignDataBean resultData = signResult.getData();
        SignModel.SignInfo.RewardListBean data = signInfo.getReward_list().get(resultData.getContinue_num() - 1);
        data.setContinue_num(resultData.getContinue_num());
        data.setIcon_url(resultData.getIcon_url());
        data.setReward_desc(resultData.getReward_desc());
        rewardAdapter.notifyDataSetChanged();
    }

    public void resetSignButton() {
        updateButtonState(0);
    }

    public interface OnSignButtonClickListener {
        void onSignButtonClick();
    }

}
