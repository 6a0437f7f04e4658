/*
 * Registration reward dialog that loads its text each time it is shown. show opens the dialog and
 * requests the lucky bag; on success the bag's title and description replace the text views'
 * content. dismiss closes the dialog, whether from the confirm button or elsewhere, then asks
 * RetrofitServiceProvider to cancel requests made through taskApi.
 */
package com.kk.sleep.task;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.TaskAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.task.model.TaskModel;

/**
 * 注册福袋弹窗：首次登录后显示注册奖励
 */
public class RegBagDialog extends Dialog {

    private TextView titleText;
    private TextView contentText;
    private TaskAPI taskApi;

    public RegBagDialog(Context context) {
        super(context, R.style.menudialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reg_bag);
        // The views are looked up once, right after setContentView, so the fields are set before
        // any response can arrive.
        titleText = (TextView) findViewById(R.id.reg_bag_title_tv);
        contentText = (TextView) findViewById(R.id.reg_bag_content_tv);
        Button confirmButton = (Button) findViewById(R.id.reg_bag_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One API instance per dialog; dismiss passes this same instance to cancelRequests.
        taskApi = RetrofitServiceProvider.getService(TaskAPI.class);
    }

    @Override
    public void show() {
        super.show();
        // A new request goes out on every show, so showing the dialog again reloads its text.
        taskApi.getLuckyBag().enqueue(new ResponseCallback<ObjectResult<TaskModel>>() {
            @Override
            protected void onSuccess(ObjectResult<TaskModel> result) {
                // A null result or null data leaves whatever text the layout already shows.
                if (result != null && result.data != null) {
                    titleText.setText(result.data.title);
                    contentText.setText(result.data.desc);
                }
            }

            @Override
            protected boolean interceptError(BaseError error) {
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is closed, on every dismiss path including the confirm button.
        RetrofitServiceProvider.cancelRequests(taskApi);
    }
}
