// Stand-in for the WeChat SDK (served by no registry); WeChat itself is not rebuilt.
// sendReq hands the message to WeChat's package as an activity intent, where a run can see it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored here, and both methods always return true, where the
     * WeChat SDK can report false.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage msg = req.message;
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .putExtra("webpageUrl", msg.mediaObject.webpageUrl)
                        .putExtra("title", msg.title)
                        .putExtra("description", msg.description)
                        .putExtra("thumbData", msg.thumbData);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
