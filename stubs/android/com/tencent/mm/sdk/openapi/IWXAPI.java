// Stand-in for the WeChat SDK (served by no registry); WeChat itself is not rebuilt.
package com.tencent.mm.sdk.openapi;

/**
 * Declares only registerApp and sendReq; the WeChat SDK interface has more methods.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
