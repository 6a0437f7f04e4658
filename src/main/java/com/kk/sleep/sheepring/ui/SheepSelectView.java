/*
 * A vertical LinearLayout that inflates sheep_ring_select_layout into itself and exposes its
 * sheep_select_tv text view. Both constructors end in initView, which sets the background color
 * and orientation on the inflated hierarchy's root. The setSelectText overloads take a string
 * resource id or plain text and do nothing if the text view was not found.
 */
package com.kk.sleep.sheepring.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;

public class SheepSelectView extends LinearLayout implements View.OnClickListener {
    private TextView selectTv;
    private Context context;
    public SheepSelectView(Context context) {
        this(context, null);
    }

    public SheepSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.sheep_ring_select_layout, this, true);
        this.context = context;
        initView(mView);

    }

    private void initView(View view) {
        // While the view is being built it has no parent, so the root view is this layout itself.
        LinearLayout mRootView = (LinearLayout) view.getRootView();
        mRootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.com_night_balck_two));
        mRootView.setOrientation(LinearLayout.VERTICAL);
        selectTv = (TextView)view.findViewById(R.id.sheep_select_tv);
    }

    /**
     * The int is a string resource id, resolved through the stored context.
     */
    public void setSelectText(int selectText) {
        if(selectTv != null) {
            selectTv.setText(context.getResources().getString(selectText));
        }
    }

    public void setSelectText(String selectText) {
        if(selectTv != null) {
            selectTv.setText(selectText);
        }
    }

    public TextView getSelectTv() {
        return selectTv;
    }

    @Override
    public void onClick(View v) {

    }

}
