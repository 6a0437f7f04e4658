/*
 * Base for the dragon-game purchase dialogs. Subclasses collect a price, and for some types a ball
 * selection, then call buyWeapons or buyWeapon. Either method stores the price in a RequestState
 * with code 100, sends the order through the ProfileRequests service and shows a loading dialog.
 * The result comes back through the HttpRequestHelper.ResultCallback methods. On success the
 * returned balance is stored app-wide, an EventMessage carrying the price and dragon type is
 * posted, a toast confirms and the dialog closes. On failure the error code picks between
 * re-login, an insufficient-funds alert, or a generic error plus event. Callers configure prices
 * and count through withBeanValues and withBuyCount before the user buys.
 */
package com.kk.sleep.game.dragon.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.dragon.model.BuyResponse;
import com.kk.sleep.http.api.ProfileRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.view.MenuDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 购买弹出框
 *
 */
public abstract class AbstractDragonBuyDialog extends BaseDragonDialog implements View.OnClickListener, HttpRequestHelper.ResultCallback {

    /**
     * Request factory that reports results to this dialog; dragonService is the ProfileRequests
     * service created from it and carries every purchase call.
     */
    protected RequestFactory httpHelper;
    protected ProfileRequests dragonService;

    /**
     * Dragon type passed to the constructor; it is sent with every purchase and echoed as arg2 of
     * the success event.
     */
    protected int dragonType;
    protected List<Integer> beanValues;
    /**
     * Sent as the first argument of every purchase; it stays 0 unless withBuyCount is called
     * before the user buys.
     */
    protected int buyCount;

    /**
     * Format string loaded once in the constructor; getBalanceText fills it with the formatted
     * balance.
     */
    private String balanceFormat;
    private MenuDialog loadingDialog;

    /**
     * Created lazily the first time a purchase fails for lack of funds, then reused for later
     * failures.
     */
    private MenuDialog insufficientMoneyDialog;


    @Override
    public void onHttpSuccess(Object result, RequestState rs) {
        // The cast assumes the request layer delivers the raw response body as a String, which
        // handleBuyResponse parses.
        handleBuyResponse((String) result, rs);
    }


    public AbstractDragonBuyDialog(Context context, int type) {
        super(context);
        this.dragonType = type;
        httpHelper = new RequestFactory(this);
        dragonService = (ProfileRequests) httpHelper.create(16);

        balanceFormat = getContext().getResources().getString(R.string.game_dragon_bean_balance_format);
    }

    /**
     * Only request code 100 is handled, and it is the code both buy methods use; any other code is
     * ignored. The price is read back from rs.page, where buyWeapons or buyWeapon stored it,
     * because the response itself is parsed only for the new balance.
     */
    public void handleBuyResponse(String result, RequestState rs) {
        switch (rs.requestCode) {
            case 100:
                Analytics.onEvent(activity, "V280_dragon_buyarms_success_click");

                hideLoading();
                // The balance is saved before the event is posted, so anything reacting to the
                // event already sees the new app-wide balance.
                saveRedBean(result);

                int bean = rs.page;
                EventMessage message = new EventMessage(72);
                message.arg1 = bean;
                message.arg2 = dragonType;
                EventBusHelper.post(message);

                showBuySuccess(bean);
                dismiss();
                break;
        }
    }

    @Override
    public void onHttpFail(int responseCode, String errorMessage, RequestState rs) {
        // Every failure dismisses the loading dialog before handleBuyError decides what to show.
        Analytics.onEvent(activity, "V280_dragon_buyarms_fail_click");
        hideLoading();

        handleBuyError(responseCode, errorMessage);
    }

    /**
     * Sends a purchase that includes the selected balls. A one-element array holding -1 is the
     * no-selection marker: it only shows a warning toast and sends nothing. Any other selection is
     * serialised with Arrays.toString, so {4, 9} is sent as "[4, 9]". The price travels in rs.page
     * so that handleBuyResponse can use it.
     */
    protected void buyWeapons(int bean, int[] seq) {
        if (seq.length == 1 && seq[0] == -1) {// no ball selected
            Toast.makeText(getContext(), R.string.game_dragon_make_weapon_warning, Toast.LENGTH_SHORT).show();
        } else {
            Analytics.onEvent(activity, "V280_dragon_buyarms_click");
            RequestState rs = new RequestState(100);
            rs.page = bean;
            dragonService.buyDragon(buyCount, dragonType, Arrays.toString(seq), bean, this, rs);

            showLoading();
        }
    }

    /**
     * Purchase without a ball selection: the selection argument is the fixed string "0", and there
     * is no empty-selection check.
     */
    protected void buyWeapon(int bean) {
        Analytics.onEvent(activity, "V280_dragon_buyarms_click");
        RequestState rs = new RequestState(100);
        rs.page = bean;
        dragonService.buyDragon(buyCount, dragonType, "0", bean, this, rs);

        showLoading();
    }

    /**
     * Falls back to "0" when no user is signed in. Otherwise trimZeros formats the stored balance
     * before it is placed into balanceFormat.
     */
    protected String getBalanceText() {
        String balance;
        if (SleepApplication.getInstance().getCurrentUser() == null) {
            balance = "0";
        } else {
            balance = NumberFormatter.trimZeros(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
        }
        return String.format(balanceFormat, balance);
    }

    /**
     * Pushes the prices into the subclass's views; withBeanValues calls it.
     */
    public abstract void setBeanValues(List<Integer> beanValues);

    /**
     * Chainable setter that keeps the list in beanValues and hands it to setBeanValues. The
     * three-weapon implementations read indices 0 to 2, so the list needs at least three entries
     * for them.
     */
    public AbstractDragonBuyDialog withBeanValues(List<Integer> beanValues) {
        this.beanValues = beanValues;
        setBeanValues(beanValues);
        return this;
    }

    public AbstractDragonBuyDialog withBuyCount(int buyCount) {
        this.buyCount = buyCount;
        return this;
    }

    /**
     * Takes the red bean value from the parsed BuyResponse and, if it is non-empty, makes it the
     * app-wide balance. A parse failure or missing data is caught and only printed, so the
     * purchase still counts as successful.
     */
    private void saveRedBean(String result) {
        try {
            BuyResponse entity = JsonUtils.parseJson(result, BuyResponse.class);
            String moneyText = entity.getData().getRed_bean();
            if (!TextUtils.isEmpty(moneyText)) {
                SleepApplication.getInstance().updateRedBeanBalance(moneyText);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 10101 sends the user to log in again, and 10064 shows the reusable insufficient-funds
     * alert; both close this dialog. Any other code leaves the dialog open, posts event 73 and
     * hands the code and message to ErrorHandler.
     */
    private void handleBuyError(int errorCode, String msg) {
        switch (errorCode) {
            case 10101:
                Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                ActivityNavigator.logout(activity, false);

                dismiss();
                break;

            case 10064:
                Analytics.onEvent(activity, "V280_dragon_buyarms_nomoney");
                if (insufficientMoneyDialog == null) {
                    insufficientMoneyDialog = DialogHelper.createEmptyAlert(activity);
                }
                insufficientMoneyDialog.show();
                dismiss();
                break;
            default:
                EventBusHelper.post(new EventMessage(73));
                ErrorHandler.showError(errorCode, msg);
                break;

        }
    }

    private void showBuySuccess(int count) {
        // The count formatted here is the price carried in rs.page, not the number of items
        // bought.
        String msg = String.format(getContext().getString(R.string.game_dragon_buy_success_format), count);

        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.game_dragon_making_weapon));
        }
        loadingDialog.show();
    }

    /**
     * Creates the dialog if needed so that dismiss always has an instance to act on, even without
     * a null check in the callbacks.
     */
    private void hideLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.game_dragon_making_weapon));
        }
        loadingDialog.dismiss();
    }

}
