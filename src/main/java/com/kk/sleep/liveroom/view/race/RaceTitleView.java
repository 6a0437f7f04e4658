/*
 * Title bar for the race panel with four image buttons, each routed through this view's single
 * click handler. Help, history and step-down open dialogs through the fragment manager of the
 * activity reached via the bottom layout. Hide asks that layout to hide itself. The room ID and
 * the bottom layout come from setters and must be set before the buttons are used.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.dialog.race.CancelRaceMasterConfirmDialog;
import com.kk.sleep.liveroom.dialog.race.RaceHelpDialog;
import com.kk.sleep.liveroom.dialog.race.RaceHistoryDialog;

public class RaceTitleView extends LinearLayout implements View.OnClickListener {

    @BindView (R.id.race_title_cancel_host)
    ImageView mRaceTitleCancelHost;     //下台
    @BindView(R.id.race_title_history)
    ImageView mRaceTitleHistory;        //历史记录
    @BindView(R.id.race_title_help)
    ImageView mRaceTitleHelp;           //帮助
    @BindView(R.id.race_title_hide)
    ImageView mRaceTitleHide;           //隐藏

    private RaceBottomLayout bottomLayout;

    private int roomId;

    public RaceTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RaceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RaceTitleView(Context context) {
        super(context);
        initView();
    }

    @SuppressWarnings ("ButterKnifeInjectNotCalled")
    private void initView() {
        inflate(getContext(), R.layout.layout_race_title_view, this);
        // Binding must come before the listener calls below, since the button fields stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);

        mRaceTitleHistory.setOnClickListener(this);
        mRaceTitleHelp.setOnClickListener(this);
        mRaceTitleHide.setOnClickListener(this);
        mRaceTitleCancelHost.setOnClickListener(this);
    }

    /**
     * 设置下台按钮是否显示
     */
    public void setCancelHostVisible(boolean isVisible) {
        // GONE removes the button's space, so the remaining buttons close the gap.
        mRaceTitleCancelHost.setVisibility(isVisible ? VISIBLE : GONE);
    }


    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setBottomLayout(RaceBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.race_title_help:  //主持人帮助
                // Help, history and step-down all dereference bottomLayout, so setBottomLayout
                // must be called before these buttons are clicked. The history and step-down
                // dialogs take the room ID last passed to setRoomId, which is 0 if it was never
                // set.
                RaceHelpDialog.setupWindow().showAllowingStateLoss(((FragmentActivity) bottomLayout.getActivity()).getSupportFragmentManager());
                break;
            case R.id.race_title_history: //历史记录
                RaceHistoryDialog.newInstance(roomId).showAllowingStateLoss(((FragmentActivity) bottomLayout.getActivity()).getSupportFragmentManager());
                break;
            case R.id.race_title_cancel_host:   //下台
                // The step-down dialog opens only when this view's own context is a
                // FragmentActivity; otherwise the click does nothing.
                if (getContext() instanceof FragmentActivity) {
                    CancelRaceMasterConfirmDialog.newInstance(roomId).showAllowingStateLoss(((FragmentActivity) bottomLayout.getActivity()).getSupportFragmentManager());
                }
                break;
            case R.id.race_title_hide:
                if (bottomLayout != null) {
                    bottomLayout.hideLayout();
                }
        }
    }
}
