package com.kk.sleep.liveplayer.openlive.propeller.headset;

/**
 * 耳机变化回调
 */
public interface HeadsetListener {

    /**
     * @param isPlugged 是否插入耳机状态
     * @param state 附加参数, 如耳机类型 (2 为蓝牙耳机) 及设备
     */
    void onHeadsetEvent(boolean isPlugged, Object... state);
}
