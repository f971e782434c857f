/*
 * Displays one news item handed over in intent extras, loading its body and picture on two
 * background threads, and shares a link to it through the messaging SDK. onCreate reads the
 * extras, shows a progress dialog, starts updateNews and updateTp, then wires the two share
 * buttons. Each thread posts its result to its own Handler with arg1 FINISH, so the views change
 * only on the main thread; newsHandler also cancels the dialog. The body request stores its raw
 * JSON under the news id through Sptools and reads it back when the request or parsing fails.
 */
package com.raltatec.wxnt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.raltatec.wxnt.util.Sptools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NewsDetailsActivity extends Activity {

    private Button regBtn;
    private Button regBtn_friend;
    private IWXAPI api;
    private String mNid;
    private String NewsUrl;
    private String TpUrl;
    /**
     * The only arg1 value either handler acts on; anything else is ignored.
     */
    private final int FINISH = 0;
    private TextView mNewsDetails;
    private ImageView mTuPian;
    public String id;
    public String time;
    public String digest;
    ProgressDialog progressDialog;
    private String title;
    /**
     * Set by updateTp once the download attempt ends, even when it produced no bitmap, so share
     * also checks the drawable itself.
     */
    private boolean isTuPian = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetails);
        progress("数据加载中", "请稍等......");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        title = bundle.getString("title");
        id = bundle.getString("id");
        TpUrl = bundle.getString("pic");
        time = bundle.getString("time");
        digest = bundle.getString("digest");

        TextView newsTitle = (TextView) findViewById(R.id.news_body_title);
        newsTitle.setText(title);
        // Share link built from the news id taken from the extras.
        NewsUrl = "http://news-share.example/Home/Caiji/share?id="+id;

        TextView newsPtimeAndSource = (TextView) findViewById(R.id.news_body_ptime_source);
        newsPtimeAndSource.setText(time+"    今日南通");

        mNid = id;
        mNewsDetails = (TextView) findViewById(R.id.news_body_details);
        mTuPian = (ImageView) findViewById(R.id.tupian);

        new updateNews().start();
        new updateTp().start();

        initView();

    }

    /**
     * flag 0 shares to a single chat and any other value to the timeline; the two buttons pass 0
     * and 1.
     */
    private void share(int flag) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = NewsUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = digest;

        if(isTuPian){
            // setImageBitmap installs a BitmapDrawable, so the cast holds for a loaded picture;
            // otherwise the launcher icon is the thumbnail.
            if(mTuPian.getDrawable() != null && (((BitmapDrawable)mTuPian.getDrawable()).getBitmap()) !=null){
                mTuPian.setDrawingCacheEnabled(true);
                Bitmap tupian = mTuPian.getDrawingCache();
                // Scaled to an 80 by 80 thumbnail before being attached to the message.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(tupian, 80, 80);
                msg.setThumbImage(thumb);
            }else{
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                msg.setThumbImage(thumb);
            }
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each share request a distinct transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

    }

    private void initView() {
        regBtn = (Button) findViewById(R.id.reg_btn);
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
            }
        });

        regBtn_friend = (Button) findViewById(R.id.reg_btn_friend);
        regBtn_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(0);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler newsHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case FINISH: {
                    progressDialog.cancel();
                    // The body is HTML and is rendered through Html.fromHtml; the dialog closes
                    // only when the body arrives, not the picture.
                    mNewsDetails.setText(Html.fromHtml(msg.obj.toString()));
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Fetches the body synchronously and reads data.news.content from the JSON; on any exception
     * it reads the cached JSON for mNid instead, and returns an empty string when both fail.
     */
    private String getNewsBody() {
        String retStr = "";

        SyncHttp syncHttp = new SyncHttp();

        String url = "http://news-api.example/Home/Caiji/show_content";
        String params = "id=" + mNid;
        try {
            String retString = syncHttp.httpGet(url, params);
            retStr = new JSONObject(retString).getJSONObject("data")
                    .getJSONObject("news").getString("content");
            // The raw response is cached only after the content was found, so the cache always
            // holds parseable JSON.
            Sptools.setString(NewsDetailsActivity.this, mNid, retString);
        } catch (Exception e) {
            // 网络失败时读取缓存
            String jsonCache = Sptools.getString(this, mNid, "");

            try {
                retStr = new JSONObject(jsonCache).getJSONObject("data")
                        .getJSONObject("news").getString("content");
            } catch (Exception b) {
                b.printStackTrace();
            }

        }

        return retStr;
    }

    private class updateNews extends Thread{

        @Override
        public void run(){

            // Runs on this worker thread, so the blocking network calls never touch the main
            // thread.
            String newsBody =null;
            // 一直重试，直到取得正文
            while (""==(newsBody=getNewsBody()));

            // newsHandler was created on the main thread with the activity, so the message is
            // handled there.
            Message msg = newsHandler.obtainMessage();

            msg.arg1 = FINISH;
            msg.obj = newsBody;
            newsHandler.sendMessage(msg);

        }
    }


    /**
     * Opens the picture URL with a 6 second connect timeout and caches disabled, then decodes the
     * stream; returns null on any exception or when decoding fails.
     */
    public static Bitmap getTuPian(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    @SuppressLint("HandlerLeak")
    private Handler tpHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case FINISH: {
                    // A null bitmap leaves the image view empty, which share treats as no picture.
                    mTuPian.setImageBitmap((Bitmap)msg.obj);
                    break;
                }

                default:
                    break;
            }
        }
    };

    private class updateTp extends Thread{

        @Override
        public void run(){
            Bitmap TpBody = getTuPian(TpUrl);
            isTuPian = true;
            Message msg = tpHandler.obtainMessage();

            msg.arg1 = FINISH;
            msg.obj = TpBody;
            tpHandler.sendMessage(msg);

        }

    }

    /**
     * Shows a cancellable-by-code progress dialog and keeps it in progressDialog for newsHandler
     * to close.
     */
    public void progress(String title, String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setProgressStyle(4);
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        progressDialog.setMax(100);
        progressDialog.show();
    }

}
