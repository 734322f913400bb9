package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's API object (a sign-in service, not rebuilt). There is no WeChat app
 * on this device, so a request is not delivered: sendReq answers false and no answer comes back.
 */
public class IWXAPI {
    public boolean sendReq(SendAuth.Req req) {
        return false;
    }
}
