/*
 * Shows a waiting dialog that secures microphone permission and then joins a spy game room. That
 * room is a friend's room when a positive room id was passed and a matched room otherwise. Each
 * resume asks for RECORD_AUDIO; once it is granted, or once the user cancels the explanation
 * dialog, setupWindow reveals the animation and text and schedules the join one second later.
 * Success opens the game screen with the response data and finishes the host activity, and an
 * error also finishes it.
 */
package com.kk.sleep.game.spy.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.SpyGameActivity;
import com.kk.sleep.game.spy.model.SpyJoinRequest;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.view.RecordPermissionDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class SpyMatchDialog extends BaseDialog {

    @BindView(R.id.spy_match_iv)
    ImageView spyMatchIv;
    @BindView(R.id.spy_match_loading_tv)
    TextView spyMatchLoadingTv;

    private SpyGameAPI gameApi;
    private RecordPermissionDialog tipDialog;
    private int roomId;
    /**
     * Set by the first setupWindow call, so repeated grants, resumes or returns from settings
     * schedule the join only once.
     */
    private boolean joinScheduled;
    /**
     * Kept so onDestroyView can remove the pending join from the text view's queue.
     */
    private Runnable joinTask;

    public static SpyMatchDialog newInstance(int roomId) {
        Bundle bundle = new Bundle();
        SpyMatchDialog dialog = new SpyMatchDialog();
        dialog.setMargin(60);
        bundle.putInt("room_id", roomId);
        // Passed false so the waiting dialog is not set to close on outside taps while matching.
        dialog.setOutCancel(false);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_match_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomId = getArguments().getInt("room_id");
        // The image must hold an AnimationDrawable or this cast throws; the frames start now
        // although the view stays hidden until setupWindow.
        AnimationDrawable frameAnim = (AnimationDrawable) spyMatchIv.getDrawable();
        frameAnim.start();
        gameApi = RetrofitServiceProvider.getService(SpyGameAPI.class);
        // The 500 here matches the request code used in requestPermissions and checked in
        // onActivityResult.
        tipDialog = new RecordPermissionDialog(getActivity(), 500);
        tipDialog.setListener(new RecordPermissionDialog.PermissionDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // Declining the explanation still proceeds to the join without the permission;
                // confirming does nothing here.
                setupWindow();
            }
        });

        // Both views stay hidden while permission is resolved; the text set below only becomes
        // visible in setupWindow.
        spyMatchIv.setVisibility(View.GONE);
        spyMatchLoadingTv.setVisibility(View.GONE);
        // A positive id means a friend's room; 0 or a negative id means random matching, e.g.
        // newInstance(0) shows the matching text.
        if (roomId > 0) {
            spyMatchLoadingTv.setText("正在进入好友房间");
        } else {
            spyMatchLoadingTv.setText("正在为你匹配房间\n 请耐心等候...");
        }
    }

    private void setupWindow() {
        if (joinScheduled) {
            return;
        }
        joinScheduled = true;
        spyMatchIv.setVisibility(View.VISIBLE);
        spyMatchLoadingTv.setVisibility(View.VISIBLE);
        joinTask = new Runnable() {
            @Override
            public void run() {
                joinRoom();
            }
        };
        // Posted on the text view's queue, which is why onDestroyView removes it from that same
        // view.
        spyMatchLoadingTv.postDelayed(joinTask, 1000);
    }

    private void joinRoom() {
        // The request always sends game id 0 together with the stored room id.
        int gameId = 0;
        SpyJoinRequest request = new SpyJoinRequest(gameId, roomId);
        gameApi.join(request).enqueue(new ResponseCallback<ObjectResult<SpyJoinResponse>>() {
            @Override
            protected void onSuccess(ObjectResult<SpyJoinResponse> model) {
                SpyGameActivity.start(getActivity(), model.data);
                getActivity().finish();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                // Finishes the host activity on any error before returning false.
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after the system permission screen; joinScheduled
        // prevents a second join.
        requestPermissions();
    }

    @Override
    public void onDestroyView() {
        // Both are checked because joinTask exists only after setupWindow and the bound view may
        // already be cleared.
        if (joinTask != null && spyMatchLoadingTv != null) {
            spyMatchLoadingTv.removeCallbacks(joinTask);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the provider to cancel requests made through gameApi once the fragment is gone.
        RetrofitServiceProvider.cancelRequests(gameApi);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from the permission settings opened by the tip dialog
            case 500:
                // Proceeds only if the permission was really granted in settings; otherwise
                // nothing changes here.
                if (AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    tipDialog.dismiss();
                    setupWindow();
                }
        }
    }

    private void requestPermissions() {
        AndPermission.with(this)
                .requestCode(500)
                .permission(new String[]{Manifest.permission.RECORD_AUDIO})
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // Rechecks the granted list; if that check fails, the explanation dialog
                        // is shown instead of joining.
                        if (AndPermission.hasPermission(getContext(), grantedPermissions)) {
                            setupWindow();
                        } else {
                            tipDialog.show();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        tipDialog.show();
                    }
                })
                .start();
    }
}
