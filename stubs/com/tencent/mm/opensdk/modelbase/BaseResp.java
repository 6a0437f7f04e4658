// Stand-in for WeChat's open SDK: WeChat's answer to a request (errCode 0 ok, -1 failed, -2 cancelled).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
