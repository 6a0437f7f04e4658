/*
 * Shows the open-envelope screen for one envelope and later swaps in its detail screen, choosing
 * the square, group or live-room variant from the intent's source code (102 group, 100 square,
 * anything else live room). initData reads the envelope id, room id, group id and source into
 * fields and shows the opening fragment with zoom animations. onLuckListRequested later reads
 * those same fields to build the matching detail fragment, so initData must run first. An empty
 * envelope id shows a not-exist toast and finishes the activity.
 */
package com.kk.sleep.envelope;

import android.text.TextUtils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.chatroom.activity.LiveShowEnvelopeDetailFragment;
import com.kk.sleep.chatroom.activity.LiveShowEnvelopeFragment;
import com.kk.sleep.group.ui.GroupShowEnvelopeDetailFragment;
import com.kk.sleep.group.ui.GroupShowEnvelopeFragment;
import com.kk.sleep.square.envelope.SquareShowEnvelopeDetailFragment;
import com.kk.sleep.square.envelope.SquareShowEnvelopeFragment;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 拆红包/拆到了的容器
 */
public class ShowEnvelopActivity extends BaseWorkerShowFragmentActivity implements BaseShowEnvelopeFragment.OnOthersLuckListener {

    /**
     * Opening fragment, kept so onLuckListRequested can remove it; it stays null when no envelope
     * id was given.
     */
    private BaseShowEnvelopeFragment fragment;

    private String envelopeId;

    private int roomId;

    private int groupId;

    private int source;

    @Override
    protected void initData() {
        super.initData();
        // With no intent only the toast is shown; the activity is not finished and the fields keep
        // their defaults.
        if (getIntent() == null) {
            showEnvelopNotExistToast();
        } else {
            envelopeId = getIntent().getStringExtra("extras_envelope_id");
            // Room and group ids default to 0 here, not the -1 used by the send screen.
            roomId = getIntent().getIntExtra("extras_room_id", 0);
            groupId = getIntent().getIntExtra("extras_group_id", 0);
            source = getIntent().getIntExtra("extras_source", 100);
            if (!TextUtils.isEmpty(envelopeId)) {
                // 100: 广场, 102: 群组, 其他: 直播间
                switch (source) {
                    case 102:
                        fragment = GroupShowEnvelopeFragment.newInstance(envelopeId, groupId);
                        break;
                    case 100:
                        fragment = SquareShowEnvelopeFragment.openEnvelope(envelopeId);
                        break;
                    default:
                        fragment = LiveShowEnvelopeFragment.newInstance(envelopeId, roomId);
                        break;
                }
                FragmentUtils.replaceFragmentNoStackAnimated(getSupportFragmentManager(), getFramentLayout(), fragment, R.anim.packet_zoomin, R.anim.packet_zoomout);
            } else {
                showEnvelopNotExistToast();
                finish();
            }
        }
    }

    private void showEnvelopNotExistToast() {
        showToast("该红包不存在");
    }

    @Override
    public void onLuckListRequested(String luckListData) {
        // The opening fragment is removed with commitAllowingStateLoss, so the removal still
        // commits after the activity state has been saved; luckListData itself is not used.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        BaseShowEnvelopeDetailFragment detailFragment;
        switch (source) {
            case 102:
                detailFragment = GroupShowEnvelopeDetailFragment.newInstance(envelopeId, groupId);
                break;
            case 100:
                detailFragment = SquareShowEnvelopeDetailFragment.newInstance(envelopeId);
                break;
            default:
                detailFragment = LiveShowEnvelopeDetailFragment.newInstance(envelopeId, roomId);
                break;
        }
        FragmentUtils.replaceFragmentNoStackAnimated(getSupportFragmentManager(), getFramentLayout(), detailFragment
                , R.anim.packet_zoomin, R.anim.packet_zoomout);
    }
}
