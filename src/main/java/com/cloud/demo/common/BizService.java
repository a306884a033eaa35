/*
 * Keeps one lazily created, process-wide service that stores the upload app ID, user ID and
 * signature in static fields and owns an UploadManager. The manager is built only in init, so
 * getUploadManager returns null until init has run. init copies the user ID and signature into the
 * statics, authorizes with them, then creates the manager.
 */
package com.cloud.demo.common;

import android.content.Context;

import com.evdelin.apple.utils.Tools;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;

public class BizService {

	public static Const.ServerEnv ENVIRONMENT;
	public static String APPID = "YOUR_APP_ID";
	public static String USERID = "";
	public static String SIGN;

	private static BizService sIntance = null;
	private static final byte[] INSTANCE_LOCK = new byte[0];

	// 云图上传
	private UploadManager mUploadManager;

	public static synchronized BizService getInstance() {
		if (sIntance == null) {
			synchronized (INSTANCE_LOCK) {
				if (sIntance == null) {
					sIntance = new BizService();
				}
			}
		}

		return sIntance;
	}

	private BizService() {

	}
	
	/**
	 * Reports whether SIGN has been set, as judged by Tools.isNull; it stays unset until init
	 * runs.
	 */
	public boolean isHasGetSign(){
		return !Tools.isNull(SIGN);
	}

	/**腾讯云初始化
	 * @param context
	 * @param userId
	 * @param sign
	 */
	public void init(Context context,String userId,String sign) {
		// The statics are written first because the authorize call below reads USERID and SIGN,
		// not the parameters.
		BizService.USERID = userId;
		BizService.SIGN = sign;

		// 云图授权
		UploadManager.authorize(APPID, USERID, SIGN);


		// 初始化云图进行上传
		mUploadManager = new UploadManager(context, null);

	}

	public UploadManager getUploadManager() {
		return mUploadManager;
	}

}
