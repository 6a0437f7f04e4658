/*
 * Supplies the URL that SoundPlayer downloads, and receives its play-state changes.
 */
package com.kk.component.audiorecord;

public interface AudioSource {
	public String getAudioUrl();

	// 0：空闲，1：加载中，2：播放中
	public void setPlayState(int playState);
}
