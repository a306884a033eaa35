/*
 * Exposes methods that JavaScript in a WebView page can call once this object is registered with
 * it. These open the share, login and publish screens, and return the stored login token, the OS
 * release and a fixed platform name. Every screen launch sets FLAG_ACTIVITY_NEW_TASK, which lets
 * startActivity work from the stored context even when that context is not an Activity.
 */
package com.evdelin.apple.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.LoginActivity;
import com.evdelin.apple.activity.SendEditActivity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObject {
	Context context;

	public JsObject(Context contxt) {
		this.context = contxt;
	}

	@JavascriptInterface
	public void goSharePage(String shareData) {
		try {
			MyLogger.d("androidJSBridge", shareData);
			// shareData must be a JSON object holding shareTitle, shareDesc, sharePic and
			// shareUrl. A missing key or malformed text throws, lands in the catch and shows a
			// failure toast instead of opening the share screen.
			JSONObject json = new JSONObject(shareData);
			String shareTitle = json.getString("shareTitle");
			String shareDesc = json.getString("shareDesc");
			String sharePic = json.getString("sharePic");
			String shareUrl = json.getString("shareUrl");

			Intent intentShare = new Intent(context, WXEntryActivity.class);
			intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentShare.putExtra("sharePageTitle", context.getResources().getString(R.string.promotion_share_pageTitle));
			intentShare.putExtra("share_target_url", shareUrl);
			intentShare.putExtra("share_content", shareDesc);
			intentShare.putExtra("share_title", shareTitle);
			intentShare.putExtra("sharePic", sharePic);
			// The flag is sent as the string "1", so the receiving screen must read it as a string
			// extra.
			intentShare.putExtra("isOnlyWx", "1");
			context.startActivity(intentShare);

		} catch (Exception e) {
			Toast.makeText(context, "分享信息获取失败", Toast.LENGTH_SHORT).show();
			MyLogger.e(e);
		}

	}
	
	@JavascriptInterface
	public void goLogin(){
		Intent intentLogin = new Intent(context, LoginActivity.class);
		intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intentLogin);
	}
	
	@JavascriptInterface
	public void publishSpace(){
		Intent intentPublish = new Intent(context, SendEditActivity.class);
		intentPublish.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intentPublish);
	}

	@JavascriptInterface
	public String getToken() {
		// Returns JSON text of the form {"userToken":"..."}, with an empty string when no token
		// has been stored.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userToken", MySharedPreferencesMgr.getString("login_token", ""));
		} catch (JSONException e) {
			Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
			MyLogger.e(e);
		}
		return jsonObject.toString();
	}

	@JavascriptInterface
	public String getDeviceVersion() {
		String deviceVersion = Build.VERSION.RELEASE;
		Log.d("androidJSBridge", deviceVersion);
		return deviceVersion;
	}

	@JavascriptInterface
	public void receiveNewPrivlyURL(String newURL) {
		// Only logs the URL; nothing is stored or loaded.
		Log.d("androidJSBridge", newURL);
	}

	/*
	 * Platform Identification
	 * requestString:fetchPlatformName(null):returnString 用于平台识别.
	 */
	@JavascriptInterface
	public String fetchPlatformName() {
		Log.d("androidJSBridge Request", "Platform Identification");
		return "ANDROID";
	}

	@JavascriptInterface
	public String fetchAuthToken() {

		// Returns the same constant string as fetchPlatformName.
		return "ANDROID";

	}

}
