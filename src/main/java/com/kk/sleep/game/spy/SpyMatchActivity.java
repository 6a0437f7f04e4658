/*
 * Host screen for the matching dialog. onCreate sets a blank layout, and each onResume reads the
 * room id extra and shows a new SpyMatchDialog for it. startWithRoom passes a room id, while start
 * passes none, so the dialog then gets 0.
 */
package com.kk.sleep.game.spy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingActivity;
import com.kk.sleep.game.spy.dialog.SpyMatchDialog;

public class SpyMatchActivity extends ShowLoadingActivity {

    public static void startWithRoom(Context context, int roomId){
        Intent intent = new Intent(context, SpyMatchActivity.class);
        intent.putExtra("room_id", roomId);
        context.startActivity(intent);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, SpyMatchActivity.class);
        context.startActivity(intent);
    }
    private final String tag = SpyMatchActivity.class.getSimpleName();
    private int roomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_status_blank_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen shows a new dialog instance each time.
        showMatchDialog();
    }

    private void showMatchDialog(){
        roomId = getIntent().getIntExtra("room_id", 0);
        SpyMatchDialog dialog = SpyMatchDialog.newInstance(roomId);
        dialog.showAllowingStateLoss(getSupportFragmentManager());
    }
}
