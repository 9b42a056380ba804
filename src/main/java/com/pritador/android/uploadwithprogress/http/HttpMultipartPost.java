package com.pritador.android.uploadwithprogress.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.pritador.android.activity.R;
import com.pritador.android.entity.NtspHeader;
import com.pritador.android.http.MasterLightAsyncHttpClient;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Uploads an order's photos (pic1, pic2, ...; the "camera_default" entry is skipped) with the
 * order's fields as one multipart post to the server's upload action, showing its progress.
 */
public class HttpMultipartPost {

	private Context context;
	private ArrayList<String> paths;
	private RequestParams params = new RequestParams();
	private boolean showProgress;
	/** Whether the server stored the photos (result 1). */
	public boolean uploaded;

	public HttpMultipartPost(Context context, ArrayList<String> paths, String memberid, String tradeid,
			String fankuiid, String created, String vtype, String showProgress) {
		this.context = context;
		this.paths = paths;
		this.showProgress = "true".equals(showProgress);
		params.put("ntspheader", JSON.toJSONString(new NtspHeader()));
		params.put("memberid", memberid);
		params.put("tradeid", tradeid);
		params.put("fankuiid", fankuiid);
		params.put("created", created);
		params.put("vtype", vtype);
	}

	/** Posts the photos; finished runs on the caller's thread once the post has ended. */
	public void execute(final Runnable finished) {
		int n = 0;
		for (String path : paths) {
			if (!"camera_default".equals(path)) {
				try {
					params.put("pic" + (++n), new File(path));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(context.getString(R.string.writeoff_uploading));
		if (showProgress) {
			dialog.show();
		}
		MasterLightAsyncHttpClient.post(context, "action=upload", params, new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				dialog.setProgress((int) (totalSize > 0 ? bytesWritten * 100 / totalSize : 0));
			}

			@Override
			public void onSuccess(JSONObject response) {
				uploaded = response.getIntValue("result") == 1;
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				finished.run();
			}
		});
	}
}
