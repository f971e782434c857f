/*
 * Fetches the server's version record in the background and, when its versionCode is higher than
 * the installed package's, shows a dialog whose confirm button opens the record's url. The record
 * must be JSON holding versionCode and url; a failed request, an unparsable body or a missing key
 * ends silently without a dialog. The one context both builds the dialog and starts the view
 * intent, so it has to be one that can show dialogs.
 */
package com.raltatec.wxnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/** 检查新版本 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** 向服务器查询最新版本, 比当前版本新时提示更新 */
	public void checkUpdate() {
		new AsyncHttpClient().get("http://news-api.example/Home/Caiji/version", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject version = new JSONObject(new String(responseBody));
					// Compared with the installed versionCode: a record of 3 against an installed
					// 2 shows the dialog, while 2 against 2 shows nothing.
					int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					if (version.getInt("versionCode") > current) {
						showNoticeDialog(version.getString("url"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Only a confirm button is set; declining means dismissing the dialog, for instance with the
	 * back key.
	 */
	private void showNoticeDialog(final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现新版本, 是否更新?")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the url to whichever installed app handles it; the
						// download itself happens there.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.show();
	}
}
