// Stand-in for the AppsFlyer SDK's OneLink task: only its response listener.
package com.appsflyer;

public class CreateOneLinkHttpTask {

	public interface ResponseListener {
		void onResponse(String link);

		void onResponseError(String error);
	}
}
