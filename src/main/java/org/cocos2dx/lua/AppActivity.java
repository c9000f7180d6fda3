/*
 * Connects a Cocos2d-x Lua game to Android and to the attribution, login, messaging and
 * crash-reporting SDKs. onCreate sets the static instance, the main-thread Handler, the AppsFlyer
 * listener and the Facebook callbacks. Lua then calls the static methods, which read shared static
 * fields or post work to the Handler. Results go back to Lua in one of two ways: retained callback
 * ids that are called and then released on the GL thread, or named global Lua functions. Pending
 * callbacks for clipboard reads, authorization removal, Facebook login and FCM tokens each sit in
 * a single field that is reset to -1 once answered, so a second request made before the first is
 * answered overwrites the first id.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.app.utils.ADIDUtil;
import org.cocos2dx.app.utils.DeviceUuid;
import org.cocos2dx.app.utils.Utils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static entry points reach the activity through instance, so they depend on onCreate having
 * run past its task-root check.
 */
public class AppActivity extends Cocos2dxActivity {

	static final String TAG = "AppActivity";
	private String urlString;

	/**
	 * Created by initHandler during onCreate on the main thread, so its messages run on that
	 * thread's looper; the sendMessage helpers need it to be non-null.
	 */
	private Handler m_hHandler = null;

	//MCC = mobile country code ,MNC mobile network code, LAC location area code,CID cell identity
	private static int m_mcc;
	/**
	 * These stay at the Java default of 0 until getCellInfo parses a GSM cell; the getters below
	 * return whatever was last stored.
	 */
	private static int m_mnc;
	private static int m_lac;
	private static int m_cid;

	/**
	 * Assigned in onCreate before the SDKs start, because their callbacks and the Lua-facing
	 * static methods dereference it.
	 */
	static AppActivity instance;
	static DeviceUuid uuidFactory;

	/**
	 * The name of the global Lua function that shows a toast; CallLuaToast and the share failure
	 * paths pass messages to it.
	 */
	static final String g_LuaToastFun = "g_NativeToast";
	/**
	 * The global Lua function that receives the AppsFlyer conversion JSON built in
	 * onConversionDataSuccess.
	 */
	static final String g_luaDataCallback = "JdataCallback";
	/**
	 * -1 means no pending Lua callback; toLuaFunC and CallLuaFunc skip the call when they see -1.
	 */
	private int  m_nPickImgCallFunC = -1;
	/**
	 * Set by getGloryCopyBoardData and answered and cleared by Handler message 19.
	 */
	private int  m_nGetCopyDataFunC = -1;

	/**
	 * Set by deleteGloryThirdPartyAuthorization and answered and cleared by Handler message 18.
	 */
	private int m_nDelAuthorizationFunC = -1;

	/**
	 * Filled when an FCM token is obtained in AsyncGetFCMToken; getGloryDeviceToken returns ""
	 * until then.
	 */
	private String m_szDeviceToken = "";

	//Facebook
	private static int _s_fb_callback = -1;
	/**
	 * The read permissions passed to logInWithReadPermissions; set in onCreate.
	 */
	private List<String> permissions;
	/**
	 * Receives activity results in onActivityResult so that the LoginManager callback registered
	 * in onCreate can fire.
	 */
	public static CallbackManager callbackManager;

	//FCM
	private static int _s_fcm_callback = -1;

	//接收后台传过来的参数
	private String m_LaunchData = "";

	//自己定义的AF appid
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * Filled by the background executor started in onCreate. If conversion data arrives before
	 * that task finishes, the JSON sent to Lua carries "".
	 */
	static String m_gaid = "";

	/**
	 * Registers the conversion listener, then initializes and starts the SDK. It reads this
	 * device's AppsFlyer UID only after start, and finally logs an open_app event with no
	 * parameters.
	 */
	public void initAf() {

		// Translates the SDK's callbacks into the static af_ fields and into the JdataCallback
		// global Lua function. The three callbacks other than onConversionDataSuccess only log.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				System.out.println("onConversionDataSuccess");
				JSONObject objectList = new JSONObject();
				String afStatus = "";
				try {
					// If af_status is missing, requireNonNull throws, afStatus stays "" and
					// af_delaylink keeps its earlier value, "-1" at first. Otherwise "Non-organic"
					// gives "1" and any other status, such as "Organic", gives "0".
					String afString = Objects.requireNonNull(conversionData.get("af_status")).toString();
					if (afString.equals("Non-organic")) {
						af_delaylink = "1";
					} else { //Organic
						af_delaylink = "0";
					}
					afStatus = afString;

				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					try {
						// This runs in finally, so Lua gets a JSON object with af_status, gaid and
						// afid even when af_status was missing. In that case af_status is "".
						objectList.accumulate("af_status", afStatus);
						objectList.accumulate("gaid", m_gaid);
						objectList.accumulate("afid", afReferrerFlyerId);
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Nested in finally, so the Lua global is called even if building the JSON
						// failed, possibly with a partial object.
						toLuaGlobalFunC(g_luaDataCallback, objectList.toString());
					}
				}

				try {
					// A missing deep_link_sub1 throws here and leaves af_delaylinkSub at its
					// earlier value, "0" at first.
					af_delaylinkSub = Objects.requireNonNull(conversionData.get("deep_link_sub1")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// A missing key leaves afReferrerCustomerId as it was, "" at first.
					afReferrerCustomerId = Objects.requireNonNull(conversionData.get("af_referrer_customer_id")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				for (String attrName : conversionData.keySet())
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
			}
			@Override
			public void onConversionDataFail(String errorMessage) {
				System.out.println("onConversionDataFail");
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				System.out.println("onAppOpenAttribution");
				for (String attrName : attributionData.keySet()) {
					Log.d("LOG_TAG", "11attribute: " + attrName + " = " + attributionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				System.out.println("onAttributionFailure");
				Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
			}
		};
		AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
		AppsFlyerLib.getInstance().start(this);
		AppsFlyerLib.getInstance().setDebugLog(true);
		// Read right after start; getAFCustomerId, getAppsflyerId and the conversion JSON all use
		// this cached value.
		afReferrerFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this);

		//打开app
		AppsFlyerLib.getInstance().setDebugLog(true);
		sendAFEvent("open_app","");
	}

	//af_delaylink === "1  非自然量      0  自然量"
	//af_delaylinkSub 非自然量下的参数
	static String af_delaylink = "-1";
	static String af_delaylinkSub = "0";

	//邀请人的customer id
	static String afReferrerCustomerId = "";
	//本机的appsflyer id
	static String afReferrerFlyerId = "";

	/**
	 * Empty until Lua calls setAFShareLinkId; getAFShareLink then falls back to a fixed template
	 * id.
	 */
	static String m_shareLinkId = "";

	//设置分享连接的id
	public static void setAFShareLinkId(String shareLinkId) {
		m_shareLinkId = shareLinkId;
	}

	//获取AF分享链接，根据推广的用户ID
	public static void getAFShareLink(String customerId,int luaFuncC){
		// Retained so the id stays valid until toLuaFunC calls and releases it on either response
		// path.
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncC);
		System.out.println("实现获取AF分享链接事件getAFShareLink:"+customerId);
		AppsFlyerLib.getInstance().setAppInviteOneLink(m_shareLinkId.isEmpty() ? "LIEj" : m_shareLinkId);
		LinkGenerator linkGenerator =  ShareInviteHelper.generateInviteUrl(AppActivity.instance);
		linkGenerator.setChannel("invite");
		// Uses the same deep_link_sub1 key that onConversionDataSuccess reads into
		// af_delaylinkSub.
		linkGenerator.addParameter("deep_link_sub1", "1");
		linkGenerator.setReferrerCustomerId(customerId);
		CreateOneLinkHttpTask.ResponseListener linkListener = new CreateOneLinkHttpTask.ResponseListener(){
			@Override
			public void onResponse(String s) {
				Log.d("Invite Link", s);
				System.out.println("绑定上级id之后的AF分享链接"+s);
				AppActivity.instance.toLuaFunC(luaFuncC, s);
			}
			@Override
			public void onResponseError(String s) {
				// Errors answer with "", so the retained callback is always called and released.
				AppActivity.instance.toLuaFunC(luaFuncC, "");
			}
		};
		linkGenerator.generateLink(AppActivity.instance, linkListener);
	}

	//获取lua函数回传数据
	public void toLuaFunC( final int funC,final String msg) {
		// With funC -1 or no instance, nothing is posted and the id is neither called nor
		// released.
		if (-1 != funC && instance != null) {
			// Lua calls are made on the GL thread, so SDK and UI-thread callbacks hop there before
			// touching the bridge.
			instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funC, msg);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(funC);
				}
			});
		}
	}

	//回溯事件统计到lua
	private void toLuaGlobalFunC( final String funName, final String msg){

		// Unlike toLuaFunC, this makes no id check, and it catches exceptions thrown by the Lua
		// call so that they do not escape the GL thread task.
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 向服务器发送af事件
	public static void sendAFEvent(String event_name, String event_value) {
		System.out.println(" sendAFEvent eventName: " + event_name + " " + event_value);
		try {
			Map<String, Object> eventData = new HashMap<>();
			// An empty value logs the event with an empty map. Otherwise the text must be a JSON
			// object; for example {"amount":100} becomes {amount=100}. Bad JSON is printed and the
			// event is not logged.
			if (event_value.length() > 0) {
				JSONObject json = new JSONObject(event_value);
				eventData = jsonToMap(json);
			}
			AppsFlyerLib.getInstance().logEvent(instance.getApplicationContext(), event_name, eventData);
		} catch (JSONException e) {
			System.out.println(e);
		}
	}

	//获取受邀用户安装后检索到的归因数据
	public static void getAFCustomerId(int luaFuncId) {
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
		System.out.println("受邀用户安装后检索归因数据:"+afReferrerCustomerId);
		// Answers with the value cached at call time, which is "" if no conversion data with
		// af_referrer_customer_id has arrived.
		instance.toLuaFunC(luaFuncId,afReferrerCustomerId);
	}

	//获取AF的appsflyer_id
	public static void getAppsflyerId(int luaFuncId) {
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
		System.out.println("获取AF的appsflyer_id数据:" + afReferrerFlyerId);
		instance.toLuaFunC(luaFuncId,afReferrerFlyerId);
	}

	//获取AF的appsflyer_id
	public static String getAppsflyerIdSync() {
		System.out.println("getAppsflyerIdSync获取AF的appsflyer_id数据:" + afReferrerFlyerId);
		return afReferrerFlyerId;
	}

	//获取AF的af_delaylink
	public static void getAFDelayLink(int luaFuncId) throws JSONException {
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
		System.out.println("获取AF的af_delaylink数据:" + af_delaylink);
		System.out.println("获取AF的af_delaylinkSub数据:" + af_delaylinkSub);
		JSONObject data = new JSONObject();
		// Before any conversion data this yields {"af_delaylink":"-1","af_delaylinkSub":"0"}.
		data.accumulate("af_delaylink", af_delaylink);
		data.accumulate("af_delaylinkSub", af_delaylinkSub);
		instance.toLuaFunC(luaFuncId,data.toString());
	}

	//获取AF的af_delaylink
	public static String getAFDelayLinkSync() throws JSONException {
		System.out.println("1获取AF的af_delaylink数据:" + af_delaylink);
		System.out.println("1获取AF的af_delaylinkSub数据:" + af_delaylinkSub);
		JSONObject data = new JSONObject();
		data.accumulate("af_delaylink", af_delaylink);
		data.accumulate("af_delaylinkSub", af_delaylinkSub);
		return data.toString();
	}

	//获取app唯一标识符
	public static void getAppOnlyKey(int luaFuncId) {
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
		System.out.println("获取app唯一标识符");
		// Answers with the AF_DEV_KEY constant.
		instance.toLuaFunC(luaFuncId,AF_DEV_KEY);
	}

	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> retMap = new HashMap<>();

		// Compares against the JSONObject.NULL sentinel; any real object is converted recursively
		// by toMap.
		if (json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		return retMap;
	}

	/**
	 * Walks the keys and turns nested JSONArray and JSONObject values into List and Map. Other
	 * values are kept as they are; for example {"a":[1,{"b":2}]} becomes {a=[1,{b=2}]}.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);
			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * The array counterpart of toMap; it keeps element order and recurses into nested arrays and
	 * objects.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException
	{
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
		{
			Object value = array.get(i);
			if (value instanceof JSONArray)
			{
				value = toList((JSONArray) value);
			}
			else if (value instanceof JSONObject)
			{
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	/*-------------------Facebook Function-----------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the Facebook callback manager so that a login started by
		// getFacebookAccessToken reaches the callbacks registered in onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

		/**
		 * OnCreate方法中Task任务时非 Root
		 * stop()方法问题
		 *
		 * */
		if (!isTaskRoot()) {
			// When this activity is not the task root, it returns before instance, the Handler and
			// the SDKs are set up.
			return;
		}

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		//强制横屏

		hideNavigationBar();

		// Reapplies the hidden-bar flags each time the system UI visibility changes, so bars
		// revealed by a gesture get hidden again.
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int i) {
				hideNavigationBar();
			}
		});//navigation bar's visibility change

		uuidFactory = new DeviceUuid(this);
		// Must be set before getCellInfo and initAf, which use instance for system services, the
		// GL thread and event logging.
		instance = this;

		initHandler();

		getCellInfo();

		// Captures any deep-link json parameter from the launching intent; onResume reads it
		// again.
		getURLData();

		//facebook
		permissions = Arrays.asList("public_profile");
		callbackManager = CallbackManager.Factory.create();
		// Each callback routes through instance to a handler that answers the pending Facebook Lua
		// callback.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				instance.onLoginSuccessHandler(accessToken);
			}
			@Override
			public void onCancel() {
				instance.onLoginCancelHandler();
			}
			@Override
			public void onError(FacebookException exception) {
				instance.onLoginErrorHandler(exception);
			}
		});

		initAf();

		// Fetches the advertising id off the main thread and stores it in m_gaid through the
		// assignment inside the log call.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("xxx", "adid:" + (m_gaid = ADIDUtil.getADID(AppActivity.instance)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean isNetworkConnected() {
		return Utils.isNetworkConnected(this);
	}

	private void hideNavigationBar(){//隐藏底部虚拟按键
		// Before KitKat these flags include LOW_PROFILE. From KitKat on they are replaced by a set
		// that adds IMMERSIVE_STICKY and drops LOW_PROFILE.
		int uiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			uiFlags |=  View.SYSTEM_UI_FLAG_FULLSCREEN;
			uiFlags |=  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
			uiFlags |=  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		this.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	 private void getURLData() {
		 Intent intent = getIntent();
		 // Only ACTION_VIEW intents with data are read; other launches leave m_LaunchData
		 // unchanged.
		 if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			 Uri uri = intent.getData();
			 if (uri != null) {
				 // A link without a "json" parameter gives "".
				 m_LaunchData = Objects.toString(uri.getQueryParameter("json"), "");
			 }
		 }
	 }

	 @Override
	 protected void onResume() {
		 super.onResume();

		 Adjust.onResume();

		 // Reads the intent stored by onNewIntent, or the launching one, then clears it with
		 // setIntent(null) so the same link is not read again on the next resume.
		 getURLData();

		 setIntent(null);
	 }

	/*重写onPause()方法*/
	@Override
	protected void onPause() {
	 super.onPause();

	 Adjust.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Saves the new intent so that the following onResume can pass it to getURLData.
		super.onNewIntent(intent);
		// 必须要保存下来！Update the saved intent
		setIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Like toLuaFunC: it calls the retained id on the GL thread, releases it, and does nothing for
	 * -1.
	 */
	public void CallLuaFunc( final int funC, final String msg) {
		if (-1 != funC && instance != null) {
			instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funC, msg);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(funC);
				}
			});
		}
	}

	/**
	 * Unlike toLuaGlobalFunC, this has no try/catch around the Lua call.
	 */
	public void CallLuaGlobalFunc( final String funName, final String msg){

		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName, msg);
			}
		});

	}

	private void CallLuaToast(final String message) {
		CallLuaGlobalFunc(g_LuaToastFun,message);
	}

	/**
	 * These helpers require m_hHandler, which initHandler creates in onCreate.
	 */
	public void sendMessage(int msg) {
		Message message = Message.obtain();
		message.what = msg;
		m_hHandler.sendMessage(message);
	}
	public void sendMessageWithObj(int msg,Object object) {
			Message message = Message.obtain();
			message.what = msg;
			message.obj = object;
		    m_hHandler.sendMessage(message);
	}
	public void sendMessageWith(Message msg) {
		m_hHandler.sendMessage(msg);
	}
	private void initHandler() {
		// Message codes: 16 opens a URL, 17 copies text, 18 removes an authorization, 19 reads the
		// clipboard; any other code is ignored.
		m_hHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 16:{
					String URL=(String) msg.obj;
					// An empty URL is ignored, so no activity is started.
					if (!"".equals(URL)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(URL));
					instance.startActivity(intent);
					}
				}
					break;
				case 17:{
					String ContentStr=(String) msg.obj;
				{
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData copy = ClipData.newPlainText("Label",ContentStr);
					clipboard.setPrimaryClip(copy);
					}
				}
					break;

				case 18:
				{
					// Type 0 is Facebook, as in isGloryAuthorized.
					if (0 == msg.arg1) {
						LoginManager.getInstance().logOut();
					}
					// Reports "success" once the type is no longer authorized. For example, arg1 0
					// after logOut gives "success", and any type other than 0 always reports
					// "success".
					CallLuaFunc(m_nDelAuthorizationFunC, isGloryAuthorized(msg.arg1) ? "failure" : "success");
					m_nDelAuthorizationFunC = -1;
				}
				break;
				case 19:
				{
					String ReadData = "";
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if( clipboard.hasPrimaryClip()) {
						ClipData clipData = clipboard.getPrimaryClip();
						if (clipData != null)
						{
							// Only the first clip item is read; an item with no text leaves
							// ReadData as "".
							ClipData.Item part_data = clipData.getItemAt(0);
							if (part_data.getText() != null)
							{
								ReadData = part_data.getText().toString();
							}
						}
					}

					// The stored callback is answered and then cleared so the next request can set
					// a new one.
					CallLuaFunc(instance.m_nGetCopyDataFunC, ReadData);
					m_nGetCopyDataFunC = -1;
				}
				break;
				default:
					break;
				}

			}
		};
	}


	/**
	 * Reads the first line of /proc/<pid>/cmdline and trims it, which also strips trailing NUL
	 * characters. Any error is printed and null is returned, and the reader is closed on every
	 * path.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}
	//判断app 是否安装
	public static boolean isAppInstalled(String packageName) {
		Log.i(TAG, "packageName = " + packageName);
		// NameNotFoundException from getApplicationInfo leaves installed false.
		Boolean installed = false;
		try {
			PackageManager pm = instance.getPackageManager();
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		Log.i(TAG, "packageName = " + packageName + " installed = " + installed.toString());
		return installed;
	}

	//判断upi app
	public static boolean isAppUPISupport(String packageName) {
		Log.i(TAG, "packageName=" + packageName);
		Boolean upi = false;
		Intent uriIntent = new Intent(Intent.ACTION_VIEW);
		uriIntent.setData(Uri.parse("upi://pay"));
		PackageManager pm = instance.getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(uriIntent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo.activityInfo.packageName.equals(packageName)) {
				upi = true;
				break;
			}
		}
		Log.i(TAG, "packageName = " + packageName + " UPISupport = " + upi.toString());
		return upi;
	}

	//获取手机网络信息
	public void getCellInfo() {
		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		//检查手机权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// After requesting the permission (request code 0), the method returns without
			// reading, so the cell fields keep their previous values.
			if (isAppInstalled(getPackageName())) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
			}
			return;
		}
		CellLocation cellLocation = tm.getCellLocation();
		// Non-GSM cell locations become null and end the method with the fields unchanged.
		GsmCellLocation gsmCellLocation = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
		//先判断GsmCellLocation是否为null
		if (gsmCellLocation == null) {
			return;
		}
		//获取网络基站信息
		String operator = tm.getNetworkOperator();
		// The operator string holds the MCC in its first three digits followed by the MNC; for
		// example "40445" gives 404 and 45. A string that is too short or not numeric throws here
		// and leaves all four fields unchanged, because they are assigned only after every value
		// is read.
		try {
			//从NetworkOperator获取MCC和MNC
			int mcc = Integer.parseInt(operator.substring(0, 3));
			int mnc = Integer.parseInt(operator.substring(3));
			int lac = gsmCellLocation.getLac();
			int cid = gsmCellLocation.getCid();
			m_mcc = mcc;
			m_mnc = mnc;
			m_lac = lac;
			m_cid = cid;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getGloryUUID(){
		// The concatenation with "" turns a null uuid into the string "null".
		return "" + DeviceUuid.getUuid();
	}

	public static String getGlorySystemModel(){
		return Build.MODEL;
	}

	public static String getGloryDeviceBrand(){
		return Build.BRAND;
	}

	public static String getGloryHostAddress() {
		return Utils.getHostIpAddress(instance);
	}

	public static String getGloryDeviceToken(){
		return instance.m_szDeviceToken;
	}

	//震动事件  lua接口
	public static void makeGloryPhoneVibrate(final float duration) {
		Cocos2dxHelper.vibrate(duration);
	}

	//获取GloryMCC
	public static int getGloryMCC() {
		return m_mcc;
	}

	//获取GloryMNC
	public static int getGloryMNC() {
		return m_mnc;
	}

	//获取CID
	public static int getGloryCID() {
		return m_cid;
	}

	//获取LAC
	public static int getGloryLAC() {
		return m_lac;
	}

	//getGloryLaunchData --- 启动app后获取服务器数据
	public static String getGloryLaunchData() {
		// The launch data can be read once: the field is cleared so a second call returns "" until
		// a new link arrives.
		String str = instance.m_LaunchData;
		instance.m_LaunchData = "";
		return str;
	}

	//保存当前imgurl到手机相册
	public static boolean saveGloryImgToSystemGallery(final String filePath, final String title) {
		boolean result;
		try {
			// Only FileNotFoundException turns the result to false; the scanner broadcast then
			// asks the system to index the file path.
			MediaStore.Images.Media.insertImage(instance.getContentResolver(), filePath, title, null);
			instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	//jumpToUrl
	public static void openGloryBrowser(final String BrowserUrl){
		// Opening the URL is posted to the main-thread Handler instead of being done on the
		// calling Lua thread.
		Message msg = Message.obtain();
		msg.what = 16;
		msg.obj = BrowserUrl;
		instance.sendMessageWith(msg);
	}

	//copyToClipboard
	public static boolean copyToClipboardGlory(final String strData){
		Message msg = Message.obtain();
		msg.what = 17;
		msg.obj = strData;
		instance.sendMessageWith(msg);
		// Returns true as soon as the message is posted, before the copy runs on the main thread.
		return true;
	}

	//获取剪切板数据
	public static void getGloryCopyBoardData(int funC){
		// The callback is stored before the message is posted so that message 19 finds it.
		instance.m_nGetCopyDataFunC = funC;
		Message msg = Message.obtain();
		msg.what = 19;
		instance.sendMessageWith(msg);
	}

	//删除第三方授权
	public static void deleteGloryThirdPartyAuthorization(int sourcesType, int funC){
		// The callback and the type in arg1 travel to Handler message 18.
		instance.m_nDelAuthorizationFunC = funC;
		Message message = Message.obtain();
		message.what = 18;
		message.arg1 = sourcesType;
		instance.sendMessageWith(message);
	}


	//GloryEvent
	//isGloryAuthorized 判断平台是否已经授权
	public static boolean isGloryAuthorized(final int type) {
		// Only type 0 is recognized; it is true when a current Facebook access token exists and
		// has not expired. Every other type gives false.
		boolean bAuthorized = false;

		//facebook授权
		if (0 == type) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
			if (isLoggedIn)
			{
				bAuthorized = true;
			}
		}

		return bAuthorized;
	}


	//手机横竖屏幕
	public static void changedGloryActivityOrientation(final int nType) {
		//Landscape
		if(1 == nType)
		{
			// Two requests are made in a row; the one that stays in effect is
			// SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else if(2 == nType)
		{
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	//获取当前屏幕方向
	public static int GetGloryOrientation(){
		// Portrait maps to 2 and every other configuration to 1, matching the codes accepted by
		// changedGloryActivityOrientation.
		int nType = instance.getResources().getConfiguration().orientation;
		if(Configuration.ORIENTATION_PORTRAIT == nType)
		{
			return 2;
		}
		return 1;
	}

	//分享whatsapp
	public static void openGloryWhatsAppUrl(final String share_link, final String text) {
		try {
			if (isAppInstalled("com.whatsapp")) {
				// The text is URL-encoded as UTF-8 and appended as &text=, so "hi there" becomes
				// &text=hi+there; share_link is expected to already contain a query string.
				Uri uri = Uri.parse(share_link + "&text=" + URLEncoder.encode(text, "UTF-8"));
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(uri);
				sendIntent.setPackage("com.whatsapp");
                instance.startActivity(sendIntent);
			}
			else
            {
                // Reports the missing app through the Lua toast global rather than a native Toast.
                instance.CallLuaToast("please install the WhatsApp");
            }

		} catch (Exception e) {
            e.printStackTrace();
		}

	}

	//FacebookLogin
	public static void FacebookLoginGlory(int funC)
	{
		// A single slot holds the callback; a second login request before the first answer
		// replaces it.
		_s_fb_callback = funC;
		instance.getFacebookAccessToken();
	}

	//FacebookLogOut
	public static void FacebookLogoutGlory() {
		LoginManager.getInstance().logOut();
	}

	//FacebookGetAccessToken
	private void getFacebookAccessToken(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
		// A valid, unexpired token skips the login UI and goes straight to the profile request.
		if(isLoggedIn)
		{
			instance.onLoginSuccessHandler(accessToken);
		}
		else
		{
			// The login result comes back through onActivityResult, then the callbackManager, then
			// the callbacks registered in onCreate.
			LoginManager.getInstance().logInWithReadPermissions(this, permissions);
		}
	}

	public void onLoginSuccessHandler(AccessToken accessToken){
		// Asks the Graph API for the user's profile; the callback builds the JSON for the pending
		// Lua callback.
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				Log.i(TAG,"request completed 1");
				JSONObject responseDict = new JSONObject();
				Log.i(TAG,"request completed 2");
				// A null object means the request failed, and Lua gets {"status":"failure"}.
				if (object != null) {

					Log.i(TAG,"request completed 3");

					// 解析JSON响应
					String userId = object.optString("id");
					String userName = object.optString("name");
					String userGender = object.optString("gender");
					JSONObject picture = object.optJSONObject("picture");
					JSONObject profilePicture = picture.optJSONObject("data");
					String profilePictureUri = profilePicture.optString("url");

					// 处理用户数据
					Log.i(TAG,"request completed 4");

					try {
						Log.i(TAG,"request completed 5");
						responseDict.put("status", "success");
						responseDict.put("id", userId);
						responseDict.put("name", userName);
						responseDict.put("gender", userGender);
						responseDict.put("profilePictureUri", profilePictureUri);
						Log.i(TAG,"request completed 6");
					} catch (JSONException e) {
						Log.i(TAG, "request completed 7");
						e.printStackTrace();
					}
				} else {

					Log.i(TAG,"request completed 8");
					Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
					try {
						responseDict.put("status", "failure");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Both branches answer the stored callback and then reset the slot to -1.
				CallLuaFunc(_s_fb_callback, responseDict.toString());
				_s_fb_callback = -1;
			}
		});
		Bundle parameters = new Bundle();
		// Limits the response to id, name, gender and a large picture, which are the fields read
		// in onCompleted.
		parameters.putString("fields", "id,name,gender,picture.type(large)");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Answers the pending login callback with {"status":"cancel"} after showing a toast.
	 */
	public void onLoginCancelHandler(){
		Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();

		JSONObject responseDict = new JSONObject();
		try {
			responseDict.put("status", "cancel");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CallLuaFunc(_s_fb_callback, responseDict.toString());
		_s_fb_callback = -1;
	}
	/**
	 * Answers with {"status":"error"}; the toast shows the exception only when one was passed.
	 */
	public void onLoginErrorHandler(FacebookException error){

		if(null != error)
		{
			Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();

		}

		JSONObject responseDict = new JSONObject();
		try {
			responseDict.put("status", "error");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CallLuaFunc(_s_fb_callback, responseDict.toString());
		_s_fb_callback = -1;
	}


	//shareGloryToTarget
	public static void shareGloryToTarget(final int sourcesType, final String urlParam,final String shareContent, final String urlDesc,final int funcID){

		//facebook分享
		if(0 == sourcesType)
		{
			// Type 0 shares the content followed by urlDesc, types 1 and 2 share the content only,
			// and any other type does nothing.
			FacebookShareGlory(shareContent + urlDesc,funcID);
		}
		//Whatsapp分享
		else if(1 == sourcesType)
		{
			ShareWhatsAppGlory(shareContent);
		}
		//SMS分享
		else if(2 == sourcesType)
		{
			ShareSMSGlory(shareContent);
		}

	}

	public static void FacebookShareGlory(final String shareContent,int funcID){
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.TEXT", shareContent);
			intent.setPackage("com.facebook.katana");
			// The send intent is restricted to one package; a failure such as that app being
			// absent is reported through the Lua toast global.
			instance.startActivity(Intent.createChooser(intent,""));
		}
		catch(Exception e){
			instance.CallLuaGlobalFunc(g_LuaToastFun,"An exception occurred when sharing!");
		}
	}




	public static void ShareWhatsAppGlory(final String shareContent){
		try
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.TEXT", shareContent);
			intent.setPackage("com.whatsapp");
			instance.startActivity(Intent.createChooser(intent,""));
		}
		catch(Exception e){
			instance.CallLuaGlobalFunc(g_LuaToastFun,"An exception occurred when sharing!");
		}
	}

	public static void ShareSMSGlory(final String shareContent){
		try {
			Uri smsToUri = Uri.parse("smsto:");
			// smsto: with no recipient opens an SMS compose screen with sms_body prefilled.
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", shareContent);
			instance.startActivity(intent);
		}
		catch(Exception e){
			instance.CallLuaGlobalFunc(g_LuaToastFun,"An exception occurred when sharing!");
		}
	}

	//getGloryADID
	public static String getGloryADID() throws JSONException {
		String strADID = "";
		try {
			// Reads the ADID key from a JSON object held in ADIDUtil; a missing key throws
			// JSONException and the method returns "".
			strADID = ADIDUtil.ADIDJson.get("ADID").toString();
			Log.e("AppActivity", "ADID = " + strADID);
		}
		catch (JSONException ex) {
			strADID = "";
			Log.e("AppActivity", "ADID is null,please check!");
		}
		return strADID;
	}


	//GetFCMToken
	public static void getGloryFCMToken(int funC)
	{
		// The callback is stored before the cached token is checked; a missing FCMToken key leaves
		// strCache as "".
		_s_fcm_callback = funC;
		String strCache = "";

		try
		{
			strCache = MyFirebaseMessagingService.TokenJson.get("FCMToken").toString();
		}
		catch (JSONException ex)
		{

		}
		instance.AsyncGetFCMToken(strCache);
	}
	private void AsyncGetFCMToken(String szCache)
	{
		// With no cached token, the token is fetched asynchronously; otherwise the callback is
		// answered at once with the cached one.
		if(szCache.equals(""))
		{
			FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							Log.e("AppActivity", "Fetching FCM registration token failed", task.getException());
							instance.CallLuaFunc(_s_fcm_callback, "fail");
							_s_fcm_callback = -1;
							return;
						}

						// The fetched token is also kept in m_szDeviceToken for
						// getGloryDeviceToken.
						String szToken = m_szDeviceToken = task.getResult();
						instance.CallLuaFunc(_s_fcm_callback, szToken);
						_s_fcm_callback = -1;
					}
				});
		}
		else
		{
			CallLuaFunc(_s_fcm_callback, m_szDeviceToken = szCache);
			_s_fcm_callback = -1;
		}
	}


	//getGloryAttribution 获取归因数据
	public static String getGloryAttribution(){

		JSONObject ajDic = new JSONObject();

		// If no attribution is available yet, the method returns "{}".
		AdjustAttribution attribution = Adjust.getAttribution();

		if (attribution != null)
		{
			try {

				// Only non-null attribution fields are added, so keys may be absent from the
				// returned JSON.
				if (attribution.trackerToken != null)
				{
					ajDic.put("trackerToken", attribution.trackerToken);
				}
				if (attribution.trackerName != null)
				{
					ajDic.put("trackerName", attribution.trackerName);
				}
				if (attribution.network != null)
				{
					ajDic.put("network", attribution.network);
				}
				if (attribution.campaign != null)
				{
					ajDic.put("campaign", attribution.campaign);
				}
				if (attribution.adgroup != null)
				{
					ajDic.put("adgroup", attribution.adgroup);
				}
				if (attribution.creative != null)
				{
					ajDic.put("creative", attribution.creative);
				}
				if (attribution.clickLabel != null)
				{
					ajDic.put("clickLabel", attribution.clickLabel);
				}
				if (attribution.adid != null)
				{
					ajDic.put("adid", attribution.adid);
				}

			} catch ( JSONException je) {
				je.printStackTrace();
			}
		}
		return ajDic.toString();
	}

	//uploadGloryEvent 上传事件

	/**
	 * 按EventEnum的序号上传Adjust事件，revenue非空时附带INR收入
	 */
	public static void uploadGloryEvent(final int eventType, final String revenue){
		// Finds the Adjust token by the Lua index; for example, eventType 2 gives Register's
		// token, and an index outside 1 to 14 gives null.
		String eventToken = EventEnum.getToken(eventType);
		AdjustEvent event = new AdjustEvent(eventToken);
		// A non-empty revenue is parsed as a double and sent in INR; for example, "99.5" gives
		// 99.5.
		if (!"".equals(revenue)) {
			event.setRevenue(Double.valueOf(revenue), "INR");
		}
		Adjust.trackEvent(event);
	}

	/**
	 * Pairs each index that Lua sends to uploadGloryEvent with an Adjust event token.
	 */
	public enum EventEnum {
		/**
		 * Login 登录事件
		 * Register 注册事件
		 * CashMode 进入现金场
		 * GoldMode  金币场
		 * StartGame  子游戏开局
		 * RechargePage  进入充值界面
		 * 充值
		 * RechargeAmountClick
		 * RechargeAmountSuccess
		 * RechargeFirstTime
		 * RechargeJunior
		 * 提现
		 * WithdrawPage
		 * WithdrawSuccess
		 */

		Login(1, "7z4hxw"),
		Register(2, "cexzym"),
		CashMode(3, "iolmq9"),
		GoldMode(4, "8gw5zx"),
		StartGame(5, "feg38s"),
		RechargePage(6, "q1j1sp"),
		RechargeAmountClick(7, "difz9u"),
		RechargeAmountSuccess(8, "mt3vcl"),
		RechargeFirstTime(9, "jmg5rh"),
		RechargeJunior(10, "qacmxg"),
		RechargeJuniorAmount(11, "251vde"),
		RechargeSeniorAmount(12, "t9kyti"),
		WithdrawPage(13, "dmprmn"),
		WithdrawSuccess(14, "rvbgpx");

		/**
		 * The index matched by getToken(int); each constant has its own value from 1 to 14.
		 */
		private int index;
		private String token;

		EventEnum(int index, String token) {
			this.index = index;
			this.token = token;
		}

		public int getIndex() {
			return index;
		}

		public String getToken() {
			return token;
		}

		/**
		 * Scans the constants in order and returns the first token whose index matches, or null
		 * when none does.
		 */
		public static String getToken(int index) {
			for (EventEnum et : values()) {
				if (et.getIndex() == index) {
					return et.token;
				}
			}
			return null;
		}
	}

	public static void firebaseReportGlory(String portName){
		// Logs the event under the given name with no parameters.
		FirebaseAnalytics.getInstance(instance).logEvent(portName, null);
	}

	//记录错误日志
	public static void reportFirebaseLog(String strLog){
		// Adds a log line to the crash reports; setGloryNDKBreadcrumb makes the same call.
		FirebaseCrashlytics.getInstance().log(strLog);
	}

	//AddBreadcrumb
	public static void setGloryNDKBreadcrumb(String breadcrumb){
		FirebaseCrashlytics.getInstance().log(breadcrumb);
	}

	//AddUserInfo
	public static void setGloryNDKUserIdentifier(String userIdentifier){
		FirebaseCrashlytics.getInstance().setUserId(userIdentifier);
	}

	//AddExtraInfo
	public static void sendGloryNDKException(String Name,String Reason){
		// Records a non-fatal exception whose message joins the two strings as "Name: Reason".
		FirebaseCrashlytics.getInstance().recordException(new Exception(Name + ": " + Reason));
	}

}
