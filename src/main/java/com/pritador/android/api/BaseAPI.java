/*
 * Gives the API classes a connectivity check to run before each request. With isToast true, a
 * failed check also shows a long toast saying the network is unavailable.
 */
package com.pritador.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class BaseAPI {

    /**
     * 判断网络是否联通
     * @param isToast 是否弹出提示
     * @return boolean
     */
    public boolean isNetworkConnected(Context context,boolean isToast) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected just like an unavailable one.
        if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
        	if(isToast){
	            Toast.makeText(context, "当前网络不可用，请开启网络", Toast.LENGTH_LONG).show();
        	}
            return false;
        } else
            return true;
    }

}
