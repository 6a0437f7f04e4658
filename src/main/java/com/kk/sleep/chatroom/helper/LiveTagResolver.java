/*
 * Maps a love-step number to a tag icon: steps 0, 2, 4 and 5 each have their own drawable, and any
 * other value, such as 1 or 3, falls back to the broadcasting tag.
 */
package com.kk.sleep.chatroom.helper;

import com.kk.sleep.R;

public class LiveTagResolver {

    public static int getLoveStepIcon(int step) {
        switch (step) {
            case 2:
                return R.drawable.live_tag_love_step_chat;
            case 4:
                return R.drawable.live_tag_love_step_confession;
            case 5:
                return R.drawable.live_tag_love_step_conclusion;
            case 0:
                return R.drawable.live_tag_love_step_sign;
            default:
                return R.drawable.live_tag_broadcasting;
        }
    }

}
