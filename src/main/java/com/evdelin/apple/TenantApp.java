/*
 * Sets up process-wide services at launch. After the base setup it records the screen width and
 * configures the image loader, the map SDK and LeanCloud chat, then reconnects chat if a login id
 * is already saved. It supplies TenantRes as the request table, which the base onCreate stores for
 * the HTTP handler. Chat user info comes from the saved login name and avatar, and loginLeanCloud
 * opens the chat client under the saved numeric user id; LoginActivity calls it again after saving
 * a new login.
 */
package com.evdelin.apple;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.apple.activity.BaseApplication;
import com.apple.common.BaseHttpRes;
import com.apple.utils.MySharedPreferencesMgr;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatManagerAdapter;
import com.avoscloud.leanchatlib.model.UserInfo;
import com.baidu.mapapi.SDKInitializer;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.utils.MyLogger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

/**
 * 应用：请求对照表 TenantRes、屏幕宽度、图片加载、地图、LeanCloud 即时通讯
 */
public class TenantApp extends BaseApplication {

	/** 屏幕宽度(px) */
	public static int screenWidth;

	/** 推送安装标识，注册时作为 deviceToken 上传 */
	public static String installationId;

	@Override
	public void onCreate() {
		// Must run first: it sets mDeviceId, the preferences and the request table that the code
		// below and every request rely on.
		super.onCreate();

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Pixel width of the default display in its orientation at launch; nothing here updates it
		// later.
		screenWidth = dm.widthPixels;

		initImageLoader(getApplicationContext());

		SDKInitializer.initialize(getApplicationContext());

		// LeanCloud 即时通讯与聊天库
		AVOSCloud.initialize(this, "", "");
		// The installation id is the device id fixed by the base class.
		installationId = mDeviceId;
		ChatManager chatManager = ChatManager.getInstance();
		chatManager.init(this);
		chatManager.setChatManagerAdapter(new ChatManagerAdapter() {
			@Override
			public UserInfo getUserInfoById(String userid) {
				// Every user id gets the same name and avatar: those of the logged-in user, read
				// from preferences.
				UserInfo userInfo = new UserInfo();
				userInfo.setUsername(MySharedPreferencesMgr.getString("login_name", ""));
				userInfo.setAvatarUrl(MySharedPreferencesMgr.getString("login_avatar", ""));
				return userInfo;
			}

			@Override
			public void cacheUserInfoByIdsInBackground(List<String> userIds) throws Exception {
			}

			@Override
			public void shouldShowNotification(Context context, String s, AVIMConversation avimConversation,
					AVIMTypedMessage avimTypedMessage) {
			}
		});

		// 已登录的用户直接连上聊天
		if (MySharedPreferencesMgr.getInt("login_id", -1) > 0) {
			// A saved id above 0 means a stored login; the default -1, or 0, skips reconnecting.
			loginLeanCloud();
		}
	}

	@Override
	protected BaseHttpRes initBaseHttpRes() {
		// Called from the base onCreate, before the rest of this class's onCreate runs.
		return TenantRes.getInstance();
	}

	private void initImageLoader(Context context) {
		// Decode threads run below normal priority, the most recently queued images load first,
		// disk cache files are named by an MD5 hash, and only one size of each image stays in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 以保存的用户 id 打开 LeanCloud 聊天客户端 */
	public void loginLeanCloud() {
		// Turns the saved int into the chat id, for example 42 becomes "42".
		String selfId = "" + MySharedPreferencesMgr.getInt("login_id", -1);
		ChatManager chatManager = ChatManager.getInstance();
		// The local chat database is set up for this id before the client opens.
		chatManager.setupDatabaseWithSelfId(selfId);
		chatManager.openClientWithSelfId(selfId, new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e != null) {
					// Connection errors are only logged; no retry follows.
					MyLogger.e(e);
				}
			}
		});
	}
}
