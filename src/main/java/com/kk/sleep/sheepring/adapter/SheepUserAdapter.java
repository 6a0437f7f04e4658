/*
 * Lists users as rows showing a styled nickname, a call-price button, an avatar, age with a gender
 * icon, zodiac, and a description. The adapter itself is the click listener for every call button.
 * bindView stores the row's User as the button's tag, and onClick reads it back to start a call.
 * Whether the button shows depends on the app config and the user's type, and the current user's
 * avatar gets a visible border.
 */
package com.kk.sleep.sheepring.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.AccountUtils;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.AvatarView;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;

import java.util.List;

public class SheepUserAdapter extends CommonListAdapter<User> implements View.OnClickListener {

    public SheepUserAdapter(Context context, List mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, User user, int position) {
        // The name style is chosen from the account id, then the nickname text is set on the same
        // view.
        AccountUtils.applyNameStyle((TextView) holder.findView(R.id.sheep_name_tv), user.getAccount_id());
        ((TextView) holder.findView(R.id.sheep_name_tv)).setText(user.getNickname());
        TextView callTv = (TextView) holder.findView(R.id.sheep_call_tv);
        // The tag is rewritten on every bind, so a reused button always carries the user of its
        // current row.
        callTv.setTag(user);
        // A cost of zero or less shows "免费". Otherwise the formatted cost is followed by "/分钟".
        if (user.getCost() <= 0) {
            callTv.setText("免费");
        } else {
            callTv.setText(NumberFormatter.formatFloat(user.getCost()) + "/分钟");
        }
        callTv.setOnClickListener(this);
        // The button is hidden only when calls are off in the app config and the user's type is 0.
        // Other types keep it visible even then.
        if (!SleepApplication.getInstance().getAppConfig().isCallOpen()
                && user.getType() == 0) {
            callTv.setVisibility(View.GONE);
        } else {
            callTv.setVisibility(View.VISIBLE);
        }
        ((AvatarView) holder.findView(R.id.sheep_hearder_iv)).loadAvatarByGender(user.getLogo_thumb_image_addr(), user.getGender(),user.getType());
        // The guest check comes first, so getCurrentUser is only reached for a signed-in user. A
        // matching account gets a 2-unit border, and every other row gets a zero-width white
        // border.
        if (!SleepApplication.getInstance().isGuest() && user.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
            ((AvatarView) holder.findView(R.id.sheep_hearder_iv)).setBorderWidth((float) 2);
            ((AvatarView) holder.findView(R.id.sheep_hearder_iv)).setBorderColor(context.getResources().getColor(R.color.riv_border_color));
        } else {
            ((AvatarView) holder.findView(R.id.sheep_hearder_iv)).setBorderWidth((float) 0);
            ((AvatarView) holder.findView(R.id.sheep_hearder_iv)).setBorderColor(context.getResources().getColor(R.color.white));
        }
        ((TextView) holder.findView(R.id.sheep_age_tv)).setText(user.getAge() + "岁");
        // Any gender other than "m" gets the female icon.
        if (user.getGender().equals("m")) {
            ((TextView) holder.findView(R.id.sheep_age_tv)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.male), null, null, null);
        } else {
            ((TextView) holder.findView(R.id.sheep_age_tv)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.female), null, null, null);
        }
        ((TextView) holder.findView(R.id.sheep_constellatory_tv)).setText(user.getZodiac());
        ZodiacDrawableUtil.setZodiacDrawable(context, (TextView) holder.findView(R.id.sheep_constellatory_tv), user.getZodiac());
        // An empty description falls back to a fixed placeholder sentence.
        if (StringUtils.isEmpty(user.getDescription())) {
            ((TextView) holder.findView(R.id.sheep_des_tv)).setText("这家伙很懒，什么也没留下");
        } else {
            ((TextView) holder.findView(R.id.sheep_des_tv)).setText(user.getDescription());
        }
    }

    /**
     * The click handler requires the adapter's context to be an Activity, because it is cast
     * before the call is placed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sheep_call_tv:
                User user = (User) v.getTag();
                // Tapping the button on one's own row does nothing. The call and its analytics
                // event only fire for other accounts.
                if (user.getAccount_id() != SleepApplication.getInstance().getAccountId()) {
                    ActivityNavigator.callUserWithChecks((Activity) context, user, false);
                    Analytics.onEvent(context, R.string.V321_home_phoneclick);
                }
                break;

            default:
                break;
        }
    }
}
