/*
 * Builds the create-room form for a love-type live room from a JSON config, with one radio button
 * for each allowed subtype. onConfigLoaded shows an error state when the allowed-type list is null
 * or empty. Otherwise it handles an existing room, picks the starting subtype and fills in the
 * title, cover and announcement. Each button click stores its subtype type in selectedSubtype,
 * which fillRoomModule copies into the request. checkInput accepts any input.
 */
package com.kk.sleep.createlive.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.model.chatroom.LoveLiveConfig;
import com.kk.sleep.model.chatroom.LoveLiveConfigModule;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.IdUtil;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LoveLiveCreateActivity extends BaseCreateLivingActivity {

    private RadioGroup configGroup;
    /**
     * This holds a subtype type value, not a list position. It is set when the config loads and
     * again on each button click.
     */
    private int selectedSubtype;

    @Override
    protected void initViews() {
        super.initViews();
        configGroup = (RadioGroup) findViewById(R.id.love_config_rg);
    }

    @Override
    void onConfigLoaded(String json) {
        loadingLayout.setStatus(0);
        LoveLiveConfigModule mLoveLiveConfigModule = JsonUtils.fromJson(json, LoveLiveConfigModule.class);
        LoveLiveConfig mLovedLiveConfig = mLoveLiveConfigModule.data;
        List<LoveLiveConfig.LoveType> allow_love_type = mLovedLiveConfig.love.allow_love_type;
        // A null or empty list puts the loading layout into status 2 with the server error text,
        // and no form is built.
        if (allow_love_type == null || allow_love_type.isEmpty()) {
            loadingLayout.setErrorText(R.string.server_error).setStatus(2);
        } else {
            preMessage = mLovedLiveConfig.pre_msg;
            liveRoom = mLovedLiveConfig.room;
            // Status 0 relabels the create button and tags it with 1. Status 1 opens the room, and
            // because there is no return here the rest of the form is still built afterwards.
            if (liveRoom != null) {
                if (liveRoom.status == 0) {
                    createButtonText.setText("马上直播");
                    createButton.setTag(1);
                } else if (liveRoom.status == 1) {
                    ActivityNavigator.openLiveRoom(this, liveRoom.type, liveRoom.room_id, true,true);
                }
			}

            // The room's subtype is reused only when its type equals the inherited liveType.
            // Otherwise the first allowed type is used: with allowed types [3, 5] and no room,
            // this gives 3.
            if (liveRoom != null && liveType == liveRoom.type) {
                selectedSubtype = liveRoom.subtype;
            } else {
                selectedSubtype = allow_love_type.get(0).type;
            }
            for (LoveLiveConfig.LoveType subtype : allow_love_type) {
                RadioButton radioButton = createRadioButton();
                radioButton.setText(subtype.name);
                // The tag holds the subtype type as an Integer, and the click listener in
                // createRadioButton casts it back.
                radioButton.setTag(subtype.type);

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) ScreenUtils.dpToPx(this, 10), (int) ScreenUtils.dpToPx(this, 10), 0, 0);
                configGroup.addView(radioButton, params);
                // Only the button whose type equals selectedSubtype is checked. If none matches,
                // no button appears checked, but selectedSubtype keeps its value.
                if (selectedSubtype == subtype.type) {
                    radioButton.setChecked(true);
                }
            }

            announcementText.setText(mLovedLiveConfig.announcement);
            if (liveRoom != null) {
                if (liveRoom.title != null) {
                    titleEdit.setText(liveRoom.title);
                }
                if (liveRoom.img_url != null) {
                    coverUrl = liveRoom.img_url;
                    ImageLoader.getInstance().displayImage(liveRoom.img_url, coverImage, imageOptions);
                }
            }
        }
    }

    private RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(this);
        // Only the left padding is converted from dp; the other three values are raw pixels.
        rb.setPadding((int) ScreenUtils.dpToPx(this, 10), 10, 10, 10);
        rb.setGravity(Gravity.CENTER_VERTICAL);
        // Each button gets its own id, because RadioGroup tracks its checked child by view id.
        rb.setId(IdUtil.generateId());
        rb.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(this, 5));
        rb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lovelive_config_button_selector, 0, 0, 0);
        // A transparent button drawable hides the stock radio circle, and the left compound
        // drawable selector acts as the visible indicator.
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setBackgroundResource(R.drawable.lovelive_config_bg_selector);
        rb.setTextColor(getResources().getColorStateList(R.color.lovelive_config_textcolor_selector));
        rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedSubtype changes only on click, so a button checked in code does not
                // update it.
                selectedSubtype = (Integer) v.getTag();
            }
        });
        return rb;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_lovelive_createdjliving;
    }

    @Override
    void fillRoomModule(LiveRoomModule createLiveRoom) {
        // Only the subtype is written; the other request fields are left as the caller set them.
        createLiveRoom.subtype = selectedSubtype;
    }

    @Override
    boolean checkInput() {
        return true;
    }
}
