/*
 * A frame that inflates a role layout and binds its single TextView through ButterKnife, so
 * setRole can replace the displayed role text.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

public class SpyRoleView extends FrameLayout{

    /**
     * Not private because the binding class in the same package assigns this field directly.
     */
    @BindView(R.id.role) TextView mRole;

    public SpyRoleView(Context context) {
        super(context);
        initView();
    }

    public SpyRoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpyRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_spy_role_view, this);
        // Binding must follow inflation, because the role view is looked up among the children
        // just added.
        ButterKnife.bind(this);
    }

    public void setRole(String role){
        mRole.setText(role);
    }
}
