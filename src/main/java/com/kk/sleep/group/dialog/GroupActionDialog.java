/*
 * Wraps a list dialog that offers two ways to pay for a faction rename. refresh rebuilds both rows
 * from the stored prices and the current user's balances, and the row order fixes the action
 * number sent to the listener.
 */
package com.kk.sleep.group.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.model.User;
import com.kk.sleep.view.MenuDialog;

/**
 * Asks how a faction rename is paid: action 1 with time capsules, 2 with red beans. Each option
 * shows its price and the user's balance.
 */
public class GroupActionDialog {

    public interface OnActionListener {
        void onActionSelected(int action);
    }

    private final ArrayAdapter<String> adapter;
    private final MenuDialog dialog;
    private OnActionListener listener;
    private int capsulePrice;
    private int beanPrice;

    public GroupActionDialog(Activity activity) {
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        // Position 0 maps to action 1 and position 1 to action 2, so the rows added in refresh
        // must stay in that order. A tap with no listener set does nothing.
        dialog = DialogHelper.createListDialog(activity, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onActionSelected(position + 1);
                }
            }
        });
        // Builds the rows at once; both prices read 0 until setChangeOptions stores real ones and
        // refreshes.
        refresh();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setChangeOptions(int capsulePrice, int beanPrice) {
        this.capsulePrice = capsulePrice;
        this.beanPrice = beanPrice;
        refresh();
    }

    /** Shows the current balances again, after a recharge for instance. */
    public void refresh() {
        User user = SleepApplication.getInstance().getCurrentUser();
        // With no signed-in user, both balances show as 0.
        String capsules = user == null ? "0" : user.getTime_capsule_balance();
        String beans = user == null ? "0" : user.getRed_bean_balance();
        // Cleared first, so each refresh leaves exactly two rows.
        adapter.clear();
        adapter.add("花费" + capsulePrice + "个时间胶囊（余额" + capsules + "）");
        adapter.add("花费" + beanPrice + "个红豆（余额" + beans + "）");
        adapter.notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
