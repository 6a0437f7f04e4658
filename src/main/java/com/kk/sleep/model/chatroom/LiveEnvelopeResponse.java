/*
 * Response wrapper: a code plus a list of SquareConfig envelope entries.
 */
package com.kk.sleep.model.chatroom;

import com.kk.sleep.model.SquareConfig;

import java.util.List;

public class LiveEnvelopeResponse {

    public int code;
    public List<SquareConfig.EnvelopeListBean> data;

}
