/*
 * Drives a group detail screen: a pull-to-zoom list whose header background stretches while pulled
 * and springs back on release, plus the dialogs used to transfer to a member. Subclasses must call
 * initListView to build the list and header before initData runs, because initData reads the
 * header image's starting height and creates the request services. onPull reshapes the header and
 * calls the abstract onHeaderPulled when a release comes far enough down. transferToMember,
 * onAlertConfirm and onConfirmed are empty hooks run from dialog confirm buttons. The transfer
 * dialog shares selectedMoney and requiredAmount with the balance check, which may open a
 * shortfall dialog instead of transferring.
 */
package com.kk.sleep.group.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter2;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.model.GroupConfig;
import com.kk.sleep.model.MoneyType;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.PullZoomXListView;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.prop.util.SpanHelper;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public abstract class BaseGroupDetailFragment extends ShowLoadingTitleBarFragment implements ItemClickListener, PullZoomXListView.OnPullListener {
    protected PullZoomXListView listView;
    protected GroupDetailAdapter adapter;
    protected RequestFactory serviceFactory;
    protected RoomRequests groupService;
    protected SleepContactApi userService;
    protected View headerView;
    protected ImageView backgroundImage;
    protected ImageView gradeImage;
    protected RelativeLayout backgroundLayout;
    /**
     * Layout-param height of the header image, captured in initData; the stretch cap (twice this),
     * the spring-back target and the onHeaderPulled threshold are all derived from it.
     */
    protected int defaultHeaderHeight;
    protected int requiredAmount = 0; //要求最低转让的榻币数
    /**
     * Currency picked in the transfer dialog, 0 for the capsule balance and 3 for the bean
     * balance; seeded from preferences in initData and saved back after a confirmed transfer.
     */
    protected MoneyType selectedMoney = new MoneyType();
    /**
     * Recreated on every showTransferDialog call; the button listeners close the dialog through
     * this field.
     */
    protected MenuDialog transferDialog;
    protected boolean stretched = false; //是否伸展过，用于控制弹性

    /**
     * Finds the list in the given root, inflates layoutId as the list header and looks up the
     * background image, its container and the grade image inside that header; findHeaderView
     * throws NullPointerException if called before headerView is assigned.
     */
    protected void initListView(View view, int layoutId) {
        listView = (PullZoomXListView) view.findViewById(R.id.group_detail_gallery);
        adapter = new GroupDetailAdapter(mActivity, new ArrayList<String>(), R.layout.item_dynamic_pic_gv);
        headerView = LayoutInflater.from(mActivity).inflate(layoutId, null);
        backgroundImage = (ImageView) findHeaderView(R.id.image_group_background);
        backgroundLayout = (RelativeLayout) findHeaderView(R.id.rl_group_background);
        gradeImage = (ImageView) findHeaderView(R.id.group_grade);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Pull-down is enabled so onPull receives the gestures, while load-more at the bottom
        // stays off.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setOnXlistPullListener(this);
        adapter.setItemClickListener(this);
    }

    /**
     * Builds the request factory against this fragment and takes two typed services from it; only
     * initData calls this.
     */
    private void initServices() {
        serviceFactory = new RequestFactory(this);
        groupService = (RoomRequests) serviceFactory.create(19);
        userService = (SleepContactApi) serviceFactory.create(4);
    }

    @Override
    protected void initData() {
        super.initData();
        initServices();
        // Restores the last currency used for a transfer, falling back to 0 when nothing was
        // stored.
        selectedMoney.setMoneyType(PreferenceUtils.getInt(mActivity, "", 0));
        // Depends on initListView having run, since backgroundImage is assigned there; this is the
        // layout-param height, not a measured one.
        defaultHeaderHeight = backgroundImage.getLayoutParams().height;
    }

    protected View findHeaderView(int id) {
        return headerView.findViewById(id);
    }

    /**
     * Called from onPull when the header is released after being stretched past four thirds of its
     * default height.
     */
    public abstract void onHeaderPulled();

    /**
     * The adapter's item clicks and the list's pull events both route back to this fragment; item
     * clicks do nothing here.
     */
    @Override
    public void onItemClick(View v, Object data) {
    }

    @Override
    public boolean onPull(final boolean top, final boolean bottom, int xListState, float distance) {
        boolean processed = true;
        switch (xListState) {
            case 2:
                // stretch the header while pulling down at the top
                final int height = backgroundImage.getLayoutParams().height;
                // Stretches only on a downward pull at the top while the current height is under
                // twice the default and the image has a measured height. Each step multiplies by
                // (height + distance) / height, which just adds distance: 300 pulled by 30 becomes
                // 330. The cap is tested before growing, so one step can pass it, e.g. 590 + 30
                // gives 620.
                if (top && height < 2 * defaultHeaderHeight && distance > 0 && backgroundImage.getHeight() > 0) {
                    //弹性系数: 1.0 + distance/height
                    float elasticity = (height + distance) / height;
                    backgroundImage.getLayoutParams().height = (int) (height * elasticity);
                    backgroundImage.requestLayout();
                    // The container gets the same value so the image and its background layout
                    // keep one height.
                    backgroundLayout.getLayoutParams().height = (int) (height * elasticity);
                    backgroundLayout.requestLayout();
                    // Records that a spring-back is owed on release.
                    stretched = true;
                } else {
                    processed = false;
                }
                break;
            case 1:
                // animate the header back to its default height after release
                if (stretched) {
                    final int headerHeight = backgroundImage.getLayoutParams().height;
                    int from = headerHeight;
                    int to = defaultHeaderHeight;
                    // Animates from the released height back to the default over 300 ms, writing
                    // each interpolated value to both views.
                    ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            backgroundImage.getLayoutParams().height = value;
                            backgroundLayout.getLayoutParams().height = value;
                            backgroundLayout.requestLayout();
                            backgroundImage.requestLayout();
                        }
                    });
                    animator.start();
                    // Uses integer math on the release height: a default of 300 gives a threshold
                    // of 400, so releasing at 450 calls onHeaderPulled while 380 only springs
                    // back. The animation is already started, so the subclass callback runs while
                    // the header shrinks.
                    if (headerHeight > defaultHeaderHeight * 4 / 3) {
                        onHeaderPulled();
                    }
                    // Cleared so a later release without a new stretch does not animate again.
                    stretched = false;
                    break;
                }
            default:
                processed = false;
                break;
        }
        return processed;
    }


    /**
     * Reports exactly one row and returns a fresh empty View for it, so the list shows one blank
     * row below the header; bindItem and getStringItem supply no data.
     */
    public class GroupDetailAdapter extends BaseListAdapter2<String> {
        public GroupDetailAdapter(Context context, ArrayList<String> list, int layoutResId) {
            super(context, list, layoutResId);
        }

        @Override
        public void bindItem(ViewHolder viewHolder, String item, int position) {

        }

        @Override
        public Object getItem(int position) {
            return getStringItem(position);
        }

        public String getStringItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return new View(BaseGroupDetailFragment.this.getContext());
        }

    }

    /**
     * Hook run from the transfer dialog's confirm after the balance check passes; transferType is
     * 2 when currency 3 is selected and 1 otherwise.
     */
    protected void transferToMember(MemberListEntity member, int transferType) {

    }

    /**
     * Returns true and shows the matching shortfall dialog when the selected balance is below
     * money. Balances come as strings parsed with Float.valueOf, which throws
     * NumberFormatException on non-numeric text. Example: a capsule balance of "5.5" against 10
     * returns true and opens the capsule dialog. Currency types other than 0 and 3 are not checked
     * and return false.
     */
    private boolean isBalanceInsufficient(int moneyType, int money) {
        boolean bool = true;
        float capsuleBalance = Float.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
        float beanBalance = Float.valueOf(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
        if (moneyType == 0) {
            if (Float.compare(capsuleBalance, money) < 0) {
                showCapsuleNotEnoughDialog();
                return bool;
            }
        } else if (moneyType == 3) {
            if (Float.compare(beanBalance, money) < 0) {
                showBeanNotEnoughDialog();
                return bool;
            }
        }
        return false;
    }

    /**
     * Hook run after the alert dialog has been closed by its confirm button.
     */
    protected void onAlertConfirm() {

    }

    /**
     * Replaced on each showAlertDialog call, so the listeners cancel the most recently shown
     * alert.
     */
    MenuDialog alertDialog;

    public void showAlertDialog(String object) {
        DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                onAlertConfirm();
            }

            @Override
            public void onCancelClick(View view) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        };
        // The passed text becomes the dialog message.
        alertDialog = DialogHelper.createAlertDialog(mActivity, getString(R.string.base_alert_title), "" + object + "", null, null, listener);
        DialogHelper.setButtonTexts(alertDialog, "", getString(R.string.group_member_action_cancel));
        alertDialog.show();
    }

    /**
     * Hook run after the confirm dialog has been closed by its confirm button.
     */
    protected void onConfirmed() {

    }

    MenuDialog confirmDialog;

    /**
     * Same flow as showAlertDialog, but with an empty message and ending in onConfirmed.
     */
    public void showConfirmDialog() {
        DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                }
                onConfirmed();
            }

            @Override
            public void onCancelClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                }
            }
        };
        confirmDialog = DialogHelper.createAlertDialog(mActivity, getString(R.string.base_alert_title), "", null, null, listener);
        DialogHelper.setButtonTexts(confirmDialog, "", getString(R.string.group_member_action_cancel));
        confirmDialog.show();
    }

    /**
     * 弹出转让榻榻
     *
     * @param member
     */
    public void showTransferDialog(final MemberListEntity member) {
        DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                // An insufficient balance leaves the transfer dialog open and shows a shortfall
                // dialog on top; only a passing check closes it, picks the transfer type and
                // stores the chosen currency.
                if (!isBalanceInsufficient(selectedMoney.getMoneyType(), requiredAmount)) {
                    if (transferDialog != null) {
                        transferDialog.cancel();
                    }
                    if (selectedMoney.getMoneyType() == 3) {
                        transferToMember(member, 2);
                    } else {
                        transferToMember(member, 1);
                    }
                    // Saved after the transfer call so the next dialog and the next initData start
                    // on this currency.
                    PreferenceUtils.putInt(mActivity, "", selectedMoney.getMoneyType());
                }
            }

            @Override
            public void onCancelClick(View view) {
                if (transferDialog != null) {
                    transferDialog.cancel();
                }
            }
        };
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.item_user_prop_pay, null);
        transferDialog = DialogHelper.createDialogWithViews(mActivity, layout, getString(R.string.transfer_group), "", null, null, listener);
        DialogHelper.setButtonTexts(transferDialog, getString(R.string.sure), getString(R.string.refuse_cruel));

        // Hides two divider lines of the shared pay layout.
        layout.findViewById(R.id.view_line1).setVisibility(View.GONE);
        layout.findViewById(R.id.view_line2).setVisibility(View.GONE);

        ((TextView) layout.findViewById(R.id.alert_title)).setText(SpanHelper.highlightSuffix("", member.getNickname()));

        // These two labels carry the selection state; the row click listeners below toggle them
        // together with selectedMoney.
        final TextView capsuleText = (TextView) transferDialog.getView().findViewById(R.id.time_capsule_price);
        final TextView beanText = (TextView) transferDialog.getView().findViewById(R.id.bean_price);

        // A stored currency of 0 or 3 is shown as selected; any other value highlights the capsule
        // row while selectedMoney keeps its value until a row is tapped.
        if (selectedMoney.getMoneyType() == 3
                || selectedMoney.getMoneyType() == 0) {
            capsuleText.setSelected(selectedMoney.getMoneyType() == 0 ? true : false);
            beanText.setSelected(selectedMoney.getMoneyType() == 3 ? true : false);
        } else {
            capsuleText.setSelected(true);
            beanText.setSelected(false);
        }
        GroupConfig config = SleepApplication.getInstance().getAppConfig().getGroupConfig();
        // Each label joins the configured transfer text with the user's current balance.
        capsuleText.setText(config.getTransfer_capsule() + "" + SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance() + "");
        beanText.setText(config.getTransfer_bean() + "" + SleepApplication.getInstance().getCurrentUser().getRed_bean_balance() + "");

        LinearLayout capsuleLayout = (LinearLayout) transferDialog.getView().findViewById(R.id.time_capsule_price_layout);
        LinearLayout beanLayout = (LinearLayout) transferDialog.getView().findViewById(R.id.bean_price_layout);

        // Tapping a row is the only way to change selectedMoney while the dialog is open, and it
        // keeps both labels' selected state in step.
        capsuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capsuleText.setSelected(true);
                beanText.setSelected(false);
                selectedMoney.setMoneyType(0);
            }
        });
        beanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capsuleText.setSelected(false);
                beanText.setSelected(true);
                selectedMoney.setMoneyType(3);
            }
        });

        transferDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                transferDialog.dismiss();
            }
        });
        // Tapping outside closes the dialog without running a transfer.
        transferDialog.setCanceledOnTouchOutside(true);
        transferDialog.show();
    }

    protected MenuDialog capsuleDialog;
    protected MenuDialog beanDialog;

    private void showCapsuleNotEnoughDialog() {
        // Built once and reused on later shortfalls; confirm closes it and opens the purse screen.
        if (capsuleDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View view) {
                    if (capsuleDialog != null) {
                        capsuleDialog.cancel();
                    }
                    ActivityNavigator.openMyPurse(mActivity, false);
                }

                @Override
                public void onCancelClick(View view) {
                    if (capsuleDialog != null) {
                        capsuleDialog.cancel();
                    }
                }
            };
            capsuleDialog = DialogHelper.createAlertDialog(mActivity, getString(R.string.base_alert_title), getString(R.string.time_capsule_not_enough_tips), null, null, listener);
            DialogHelper.setButtonTexts(capsuleDialog, getString(R.string.recharge_immediately), getString(R.string.refuse_cruel));
        }
        capsuleDialog.show();
    }

    private void showBeanNotEnoughDialog() {
        // Same lazy, reused pattern as the capsule dialog, but confirm opens the bean exchange
        // screen.
        if (beanDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View view) {
                    if (beanDialog != null) {
                        beanDialog.cancel();
                    }
                    ActivityNavigator.openSleepBeanExchange(mActivity, false);
                }

                @Override
                public void onCancelClick(View view) {
                    if (beanDialog != null) {
                        beanDialog.cancel();
                    }
                }
            };
            beanDialog = DialogHelper.createAlertDialog(mActivity, getString(R.string.base_alert_title), getString(R.string.sleep_bean_not_enough_tips), null, null, listener);
            DialogHelper.setButtonTexts(beanDialog, getString(R.string.exchange_immediately), getString(R.string.refuse_cruel));
        }
        beanDialog.show();
    }

}
