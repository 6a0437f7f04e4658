/*
 * Fills the create-room form for a standard live room from a JSON config, then copies the chosen
 * tag and the group-mic flag into the room request. onConfigLoaded parses the config and either
 * opens an existing room whose status is 1 or builds the form. Building the form means a
 * single-select tag list, the existing room's title, cover, tag and mic setting, and the group-mic
 * rows shown or hidden. checkInput requires a selected tag, and fillRoomModule maps the selected
 * position back to a tag id. tagList is set in onConfigLoaded and read by fillRoomModule, so the
 * config must load before the room module is filled.
 */
package com.kk.sleep.createlive.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.createlive.view.flowlayout.FlowLayout;
import com.kk.sleep.createlive.view.flowlayout.TagAdapter;
import com.kk.sleep.createlive.view.flowlayout.TagFlowLayout;
import com.kk.sleep.model.chatroom.CommonLiveConfig;
import com.kk.sleep.model.chatroom.CommonLiveConfigModule;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.model.chatroom.Tags;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CreateLivingActivity extends BaseCreateLivingActivity {

    protected TagFlowLayout        tagLayout;    // 房间标签
    protected TagAdapter           tagAdapter;
    protected CheckBox             conferenceCheckBox;

    @Override
    protected void initViews() {
        super.initViews();
        tagLayout = (TagFlowLayout) findViewById(R.id.tfl_createdjliving_roomtable);
        // With a limit of one, getSelectedList holds at most one position, and fillRoomModule
        // relies on that.
        tagLayout.setMaxSelectCount(1); // 设置选择tag个数
        conferenceCheckBox = (CheckBox) findViewById(R.id.conference_cb);
        // The box starts unchecked and is ticked only when the existing room reports is_agora_live
        // == 1.
        conferenceCheckBox.setChecked(false);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_createdjliving;
    }

    @Override
    void fillRoomModule(LiveRoomModule createLiveRoom) {
        // If nothing is selected, the loops below do not run and position 0 is used.
        int id = 0;
        // Both loops leave id as the last position in the selected set; with a single allowed
        // selection, a set {2} yields id 2.
        for (int i = 0; i < tagLayout.getSelectedList().size(); i++) {
            for (Integer tagId : tagLayout.getSelectedList()) {
                id = tagId;
            }
        }
        // id is a list position, not a tag id, so it is mapped through tagList: position 2 becomes
        // tagList.get(2).id.
        createLiveRoom.tag_id = tagList.get(id).id;
        if (conferenceCheckBox.isChecked()) {
            // The flag is set to 1 only when the box is checked; otherwise the field keeps
            // whatever value the passed module already holds.
            createLiveRoom.is_agora_live = 1;
        }

        if (conferenceCheckBox.isChecked()) {//开启多人连麦

            // Analytics: 版本280，点击开播，用户选择开多人连麦
            Analytics.onEvent(this, "V280_newliveroom_launchgroupchat_click");
        }
    }

    @Override
    boolean checkInput() {
        // An empty selection is rejected with a toast, so a room cannot be submitted without a
        // tag.
        if (tagLayout.getSelectedList().size() == 0) {
            showToast("请选择房间标签");
            return false;
        }
        return true;
    }

    @Override
    void onConfigLoaded(String json) {
        loadingLayout.setStatus(0);
        CommonLiveConfigModule mCommonLiveConfigModule = JsonUtils.fromJson(json, CommonLiveConfigModule.class);
        CommonLiveConfig mCommonLiveConfig = mCommonLiveConfigModule.data;
        preMessage = mCommonLiveConfig.pre_msg;
        liveRoom = mCommonLiveConfig.room;
        // An existing room with status 0 relabels the create button and tags it with 1. Status 1
        // opens that room and returns before any of the form is built.
        if (liveRoom != null && liveRoom.status == 0) {
            createButtonText.setText("马上直播");
            createButton.setTag(1);
        } else if (liveRoom != null && liveRoom.status == 1) {
            ActivityNavigator.openLiveRoom(this, liveRoom.type, liveRoom.room_id, true,true);
            return ;
        }

        // enable_agora 0 hides both group-mic rows; any other value shows them.
        if (mCommonLiveConfig.common.enable_agora == 0) {
            findViewById(R.id.conference_ll).setVisibility(View.GONE);
            findViewById(R.id.conference_hint).setVisibility(View.GONE);
        } else {
            findViewById(R.id.conference_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.conference_hint).setVisibility(View.VISIBLE);
        }

        announcementText.setText(mCommonLiveConfig.announcement);
        tagList = mCommonLiveConfig.common.tags;
        // Each label is inflated from tagList by position, using the inherited inflater and
        // tagTextView fields; the t argument is not read.
        tagAdapter = new TagAdapter<Tags>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position, Tags t) {
                tagTextView = (TextView) inflater.inflate(R.layout.djliving_lable, tagLayout, false);
                tagTextView.setText(tagList.get(position).name);
                return tagTextView;
            };
        };
        tagLayout.setAdapter(tagAdapter);

        if (liveRoom != null) {
            if (liveRoom.title != null) {
                titleEdit.setText(liveRoom.title);
            }
            if (liveRoom.img_url != null) {
                coverUrl = liveRoom.img_url;
                ImageLoader.getInstance().displayImage(liveRoom.img_url, coverImage, imageOptions);
            }
            // This selects the position whose tag id matches the room: with tag_id 7 at position
            // 3, the selection becomes {3}.
            if (liveRoom.tag_id > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i).id == liveRoom.tag_id) {
                        tagAdapter.setSelectedList(new int[] { i });
                        break;
                    }
                }
            }
            // If no tag matched, the first tag is selected. This only runs when a room exists, so
            // a brand-new room starts with no tag and checkInput blocks submission until one is
            // picked.
            if (tagLayout.getSelectedList().size() == 0) {
                tagAdapter.setSelectedList(new int[] { 0 });
            }

            if (liveRoom.is_agora_live == 1) {
                conferenceCheckBox.setChecked(true);
            }
        }
    }
}
