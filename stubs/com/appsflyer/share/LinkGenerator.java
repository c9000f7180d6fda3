// Stand-in for the AppsFlyer SDK's invite link generator: the link is built here from the
// OneLink id and the parameters, where the SDK would ask AppsFlyer's server for it.
package com.appsflyer.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {

	private String channel;
	private String referrerCustomerId;
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void addParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setReferrerCustomerId(String customerId) {
		referrerCustomerId = customerId;
	}

	/** Posts the link to onResponse, or onResponseError when no network is connected. */
	public void generateLink(Context context, final CreateOneLinkHttpTask.ResponseListener listener) {
		Uri.Builder link = Uri.parse("https://app.onelink.me/" + AppsFlyerLib.getInstance().getOneLinkId()).buildUpon()
				.appendQueryParameter("pid", "af_app_invites")
				.appendQueryParameter("c", channel)
				.appendQueryParameter("af_referrer_customer_id", referrerCustomerId);
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			link.appendQueryParameter(parameter.getKey(), parameter.getValue());
		}
		// Only the network check can fail here; the SDK's server request can fail even with a
		// network.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean connected = network != null && network.isConnected();
		final String url = link.build().toString();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (connected) {
				listener.onResponse(url);
			} else {
				listener.onResponseError("no network");
			}
		});
	}
}
