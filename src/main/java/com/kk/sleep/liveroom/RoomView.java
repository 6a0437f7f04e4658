/*
 * Contract between the room connection code and the screen: display methods for title, gifts,
 * seats, chat, prompts and counts, plus enter and exit hooks and state queries.
 */
package com.kk.sleep.liveroom;

import android.content.Context;

import com.kk.sleep.model.chatroom.ChatItem;

public interface RoomView {

    void showTitle(String title);

    void showGiftEffect(String name, String url, int width, int height);

    void setLoading(boolean isLoading);

    void showUserMessage(int type, String message);

    void showSeatState(int state, int seatId, int prepare);

    void appendChatItem(ChatItem item);

    void showPrompt(String toast);

    void setPlaying(boolean is_playing);

    void showNotice(String msg);

    void showViewerCount(int count);

    void showError(String error);

    void onEnterRoom();

    void onExitRoom();

    void refreshSeats();

    void showGameLayer();

    void hideGameLayer();

    void refreshChat();

    boolean isActive();

    boolean isForeground();

    /**
     * ConnectionManager reads this once in its constructor and uses it to bind and unbind
     * playback.
     */
    Context getContext();
}
