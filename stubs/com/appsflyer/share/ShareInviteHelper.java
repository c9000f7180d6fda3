// Stand-in for the AppsFlyer SDK's invite helper.
package com.appsflyer.share;

import android.content.Context;

public class ShareInviteHelper {

	public static LinkGenerator generateInviteUrl(Context context) {
		return new LinkGenerator();
	}
}
