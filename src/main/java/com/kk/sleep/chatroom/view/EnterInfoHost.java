/*
 * Defines the avatar URL, level and nickname that each queued enter entry supplies.
 */
package com.kk.sleep.chatroom.view;

public interface EnterInfoHost {
    interface EnterInfo {
        String getEnterAvatarUrl();

        int getEnterLevel();

        String getEnterNickname();
    }
}
