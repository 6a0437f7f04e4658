/*
 * Callback contract for engine events: generic event codes with payloads, join success and network
 * quality.
 */
package com.kk.sleep.liveplayer.openlive.engine;

public interface EngineEventListener {

    void onEvent(int eventType, Object... data);

    void onJoinSuccess(String channel, int uid, int elapsed);

    void onNetworkQuality(int uid, int txQuality);

}
