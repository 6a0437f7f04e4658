/*
 * Shared create-room screen for the live types, with each subclass supplying the layout and its
 * own fields. onCreate reads the type, loads that type's config and passes the reply to
 * onConfigLoaded. The chosen cover is previewed locally and uploaded, and its server URL is stored
 * in coverUrl. createRoom checks the title, the cover and the subclass input, builds a
 * LiveRoomModule, lets fillRoomModule add to it, and sends it. Every reply arrives in
 * onHttpSuccess or onHttpFail and is routed by its RequestState code; a created room is opened
 * right away.
 */
package com.kk.sleep.createlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.chatroom.BaseLiveConfig;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.model.chatroom.Tags;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.view.loading.LoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Create form shared by the live types: loads the type's config, takes a title and a cover, and
 * starts the room. Subclasses add their own fields (tags, subtype) through fillRoomModule.
 */
public abstract class BaseCreateLivingActivity extends BaseFragmentActivity implements View.OnClickListener,
        HttpRequestHelper.ResultCallback<String> {

    /**
     * Request codes route the HTTP replies; PICK_COVER marks the photo picker result in
     * onActivityResult.
     */
    private static final int REQUEST_CONFIG = 1;
    private static final int REQUEST_UPLOAD = 2;
    private static final int REQUEST_CREATE = 3;
    private static final int PICK_COVER = 100;

    protected LoadingLayout loadingLayout;
    /**
     * Neither field is assigned in this class; when either is non-null, createRoom copies values
     * from it into the new room.
     */
    protected BaseLiveConfig.PreMsg preMessage;
    protected LiveRoomModule liveRoom;
    protected View createButton;
    protected TextView createButtonText;
    protected TextView announcementText;
    protected EditText titleEdit;
    /**
     * Stays null until an upload succeeds, and createRoom refuses to proceed without it.
     */
    protected String coverUrl;
    protected ImageView coverImage;
    protected DisplayImageOptions imageOptions = DisplayImageOptionsHolder.getPicturesRgbOptions();
    protected List<Tags> tagList = new ArrayList<>();
    protected TextView tagTextView;
    protected LayoutInflater inflater;
    /**
     * Taken from the "type" intent extra, defaulting to 0. It is sent with the config request,
     * stored in the room and used when opening it.
     */
    protected int liveType;

    private RequestFactory requestFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain every id that initViews looks up.
        setContentView(getLayoutId());
        liveType = getIntent().getIntExtra("type", 0);
        inflater = LayoutInflater.from(this);
        requestFactory = new RequestFactory(this);
        // initViews must run first because loadConfig sets the status of loadingLayout.
        initViews();
        loadConfig();
    }

    protected void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Lets the user retry after a failed config load.
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadConfig();
            }
        });
        createButton = findViewById(R.id.create_room);
        createButtonText = (TextView) findViewById(R.id.create_room_tv);
        announcementText = (TextView) findViewById(R.id.announcement_tv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        coverImage = (ImageView) findViewById(R.id.cover);
        createButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    /**
     * These are package-private abstract methods, so a subclass must live in this package.
     */
    abstract int getLayoutId();

    abstract void fillRoomModule(LiveRoomModule createLiveRoom);

    /**
     * Returning false stops creation silently here, so the subclass must explain the problem to
     * the user itself.
     */
    abstract boolean checkInput();

    abstract void onConfigLoaded(String json);

    private void loadConfig() {
        // On failure onHttpFail switches this to the error status, which offers reload.
        loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);
        ((UserRequests) requestFactory.create(5)).getLiveConfig(liveType, this, new RequestState(REQUEST_CONFIG));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover:
                ActivityNavigator.startPhotoSelect(this, true, true, false, 1, 0,
                        StoragePaths.ROOT_DIR + "live_cover_" + System.currentTimeMillis() + ".jpg", null, "确定", PICK_COVER);
                break;
            case R.id.create_room:
                createRoom();
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void createRoom() {
        // Checks run in order title, cover, subclass input, and the first failure returns before
        // anything is sent.
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入直播标题");
            return;
        }
        if (TextUtils.isEmpty(coverUrl)) {
            showToast("请上传直播封面");
            return;
        }
        if (!checkInput()) {
            return;
        }
        LiveRoomModule module = new LiveRoomModule();
        if (liveRoom != null) {
            // is_agora_live is carried over from liveRoom only when liveRoom is set.
            module.is_agora_live = liveRoom.is_agora_live;
        }
        module.title = title;
        module.img_url = coverUrl;
        module.type = liveType;
        // An empty begin_time is the default, replaced by the pre-announcement time when
        // preMessage exists.
        module.begin_time = "";
        if (preMessage != null) {
            module.forecast = preMessage.type;
            module.begin_time = String.valueOf(preMessage.begin_time);
        }
        // fillRoomModule runs after the base fields are set, so a subclass may overwrite any of
        // them.
        fillRoomModule(module);
        // Disabled to block a second create while one is pending; onHttpSuccess and onHttpFail
        // re-enable it for REQUEST_CREATE.
        createButton.setEnabled(false);
        ((LiveRoomRequests) requestFactory.create(20)).createLiveRoom(module, this, new RequestState(REQUEST_CREATE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a picker closed without a result are ignored.
        if (requestCode != PICK_COVER || data == null) {
            return;
        }
        ArrayList<String> files = data.getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
        // Only the first path is used. It is previewed at once while the upload runs, and coverUrl
        // keeps its earlier value until the upload returns.
        if (files != null && !files.isEmpty()) {
            ImageLoader.getInstance().displayImage("file://" + files.get(0), coverImage, imageOptions);
            ((SleepContactApi) requestFactory.create(4)).uploadThumbImage(files.get(0), this,
                    new RequestState(REQUEST_UPLOAD), true, "yes");
        }
    }

    @Override
    public void onHttpSuccess(String json, RequestState state) {
        switch (state.requestCode) {
            case REQUEST_CONFIG:
                onConfigLoaded(json);
                break;
            case REQUEST_UPLOAD:
                // The uploaded URL replaces any earlier cover, so the last successful upload wins.
                coverUrl = JsonUtils.parseJson(json, CloudUriDataWithThumb.class).getData().getUrl();
                break;
            case REQUEST_CREATE:
                createButton.setEnabled(true);
                LiveRoomModule room = JsonUtils.parseObjectResult(json, LiveRoomModule.class).data;
                // The new room is opened with the room_id from the reply.
                ActivityNavigator.openLiveRoom(this, liveType, room.room_id, true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        switch (state.requestCode) {
            case REQUEST_CONFIG:
                // Only the config failure changes the loading layout; other failures are shown
                // through ErrorHandler.
                loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
                break;
            case REQUEST_CREATE:
                createButton.setEnabled(true);
                ErrorHandler.handleError(errorCode, errorMessage);
                break;
            default:
                ErrorHandler.handleError(errorCode, errorMessage);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request made through this factory, so no reply reaches a destroyed
        // activity.
        requestFactory.cancelAll();
    }
}
