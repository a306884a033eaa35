/*
 * Collects a real name, an ID number and one ID picture and submits them as an identity
 * verification request. On start it fetches an upload sign (request 24) that initialises
 * BizService. A picture taken with the camera or picked from the gallery is compressed into a
 * cache file, shown, and uploaded at once through BizService's upload manager. The fields imgPath,
 * imgUrl and upPhotoFaild link the upload callbacks to the submit check: tapping next while the
 * upload is pending starts a handler polling loop that waits for the URL or a failure, then checks
 * the form again. The reply (request 100022) returns a result, opens the space details screen,
 * clears the login, or just shows the message.
 */
package com.evdelin.apple.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.apple.utils.MySharedPreferencesMgr;
import com.cloud.demo.common.BizService;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.data.UserAuthenticatonEntity;
import com.evdelin.apple.dialog.DateDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.FileUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.vo.ShareInfo;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Gets its layout setup, click routing, request sending and the onSuccess callback from
 * TenantBaseAct; the DateDialog listener method is implemented but left empty.
 */
public class UserAuthenticationActivity extends TenantBaseAct implements DateDialog.onListListener {
    // 照相返回码
    public static final int REQUEST_TAKE_PHOTO = 1;

    // 相册返回码
    public static final int REQUEST_SELECT_PHOTO = 2;

    // 显示加载提示
    public static final int SHOWLOADING = 1;

    // 结束加载提示
    public static final int ENDLOADING = 2;

    // 判断加载状态
    public static final int JUDGEPHOTO = 3;

    // 图片大小限制
    public static final int FILEMAXSIZE = 200;

    /**
     * Submit button: sendAuthenticationInfo disables it and the reply to request 100022 enables it
     * again, so it can't be tapped again while a submit is pending.
     */
    TextView title_next;

    /**
     * Shows the last compressed picture; tapping it opens the photo source dialog.
     */
    ImageView upload_pic;

    EditText edit_username;

    EditText edit_id;

    private Dialog setPhotoDg;

    /**
     * Path of the compressed picture in the app's cache; saveFeedbackImg keeps it at zero or one
     * entry.
     */
    private ArrayList<String> imgPath = new ArrayList<String>();

    /**
     * URLs from successful uploads of a path still in imgPath; when its size equals imgPath's size
     * the upload is treated as done.
     */
    private ArrayList<String> imgUrl = new ArrayList<String>();

    /**
     * 文件上传任务
     */
    protected UploadTask mUploadTask;

    /**
     * Where to go after a successful submit: empty or missing returns a result to the caller,
     * "space" opens the space details screen, any other value just closes.
     */
    String gopage;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_authentication);
        upload_pic = (ImageView) findViewById(R.id.upload_pic);
        title_next = (TextView) findViewById(R.id.title_next);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_id = (EditText) findViewById(R.id.edit_id);

        // Fetched here so the uploader is set up before a picture is chosen.
        getAppSign();
    }

    @Override
    protected void initLisitener() {
        // Clicks on these three views reach treatClickEvent below.
        setOnClickListener(R.id.upload_pic);
        setOnClickListener(R.id.title_next);
        setOnClickListener(R.id.back_btn);
    }


    @Override
    public void treatClickEvent(View view) {
        super.treatClickEvent(view);
        switch (view.getId()) {
            case R.id.back_btn:
                AppFinish();
                break;
            case R.id.title_next:
                isCanContinue();
                break;
            case R.id.upload_pic:
                showPhotoDg();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote to the fixed temporary file that showPhotoDg passed as EXTRA_OUTPUT, so
        // that same path is read back here.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // A cancelled capture leaves the temporary file and imgPath untouched.
            if (resultCode == RESULT_OK) {
                if (saveFeedbackImg(Environment.getExternalStorageDirectory()
                        + "/yjz_temp_img.jpg", FILEMAXSIZE))
                    updateImg(imgPath.size() - 1);
            }
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            // data is null when the gallery is left without picking.
            if (data != null) {
                Uri uri = data.getData();

                // Tools.getPath turns the returned content Uri into a file path that can be
                // decoded.
                if (saveFeedbackImg(Tools.getPath(mBaseAct, uri), FILEMAXSIZE))
                    updateImg(imgPath.size() - 1);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once at creation; onSuccess uses it to choose what happens after a verified submit.
        gopage = getIntent().getStringExtra("gopage");
    }

    @Override
    public void onSuccess(String content, Object entity, int requestType) {
        super.onSuccess(content, entity, requestType);
        switch (requestType) {
            // Reply to the verification submit sent by sendAuthenticationInfo.
            case 100022:
                // Enabled again for every reply, error codes included, so the user can correct the
                // form and retry.
                title_next.setEnabled(true);
                UserAuthenticatonEntity xentity = (UserAuthenticatonEntity) entity;
                if (xentity != null) {
                    if (xentity.code.equals("200")) {
                        // A null or empty gopage means the caller wants a result: result code 1,
                        // with the server code in the resultCode extra.
                        if (TextUtils.isEmpty(gopage)) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("resultCode", xentity.code);
                            // 设置结果，并进行传送
                            setResult(1, mIntent);
                        } else if (("space").equals("" + gopage)) {
                            // Forwards the space id (default -1), the edit type and the share info
                            // from this screen's own intent, with type fixed to "1".
                            Intent intent = new Intent(getApplicationContext(), SpaceDetailsActivity.class);
                            intent.putExtra("spaceId", getIntent().getIntExtra("spaceId", -1));
                            intent.putExtra("type", "1");
                            intent.putExtra("editSpaceType", getIntent().getStringExtra("editSpaceType"));
                            intent.putExtra("shareInfo", (ShareInfo) getIntent().getExtras().get("shareInfo"));
                            startActivity(intent);
                        }
                        // Reached for every 200 reply, so a gopage other than "space" closes the
                        // screen with neither a result nor a new screen.
                        AppFinish();
                    } else if (xentity.code.equals("301")) {
                        // Code 301 shows the server message, clears the stored user info and
                        // closes.
                        showToast(xentity.message);
                        TenantUtil.clearUserInfo();
                        AppFinish();
                    } else {
                        // Any other code keeps the screen open with the entered data so it can be
                        // sent again.
                        showToast(xentity.message);

                    }
                }
                break;

            // 获取签名sign值，用于上传图片用
            case 24:
                // Reply to the sign request sent by getAppSign.
                SignEntiry signEntity = (SignEntiry) entity;
                if (signEntity != null && signEntity.code.equals("200")) {
                    // The sign is kept in the static BizService.SIGN and also passed to
                    // BizService.init; the user id read below is used only for the log line.
                    BizService.SIGN = signEntity.sign;
                    int userId = MySharedPreferencesMgr.getInt("login_id", -1);
                    MyLogger.e("SendShareSpaceActivity onSuccess userId=" + userId);

                    // 初始化上传图片BizSerice
                    BizService.getInstance().init(mBaseAct, "0", signEntity.sign);
                } else {
                    // A missing reply or a code other than 200 shows the sign error and closes the
                    // screen.
                    showToast(getResources().getString(R.string.upload_sign_error));
                    AppFinish();
                }
                break;

        }
    }

    /**
     * Required by DateDialog.onListListener; no date dialog is opened on this screen, so it does
     * nothing.
     */
    @Override
    public void onListData(String strstartTime, long diffTime) {
    }

    /**
     * @des 发送提交信息数据接口
     */
    private void sendAuthenticationInfo() {
        // Stays disabled until the 100022 reply reaches onSuccess.
        title_next.setEnabled(false);
        UserAuthenticatonEntity xaUserAuthenticatonEntity = new UserAuthenticatonEntity();
        UserAuthenticatonEntity.UserAuthenticatonVo xaUserAuthenticatonVo = xaUserAuthenticatonEntity.getUserAuthenticatonVo();
        xaUserAuthenticatonVo.setIdNumber(edit_id.getText().toString().trim());
        xaUserAuthenticatonVo.setRealName(edit_username.getText().toString().trim());
        // isCanContinue only calls this with at least one URL: either no upload failed and the URL
        // count equals the path count, at least one, or an upload failed and the third check
        // already required a URL, so get(0) always finds one.
        xaUserAuthenticatonVo.setIdPicture(imgUrl.get(0));
        // The login token from shared preferences, or an empty string when none is stored.
        xaUserAuthenticatonVo.setUserToken(MySharedPreferencesMgr.getString("login_token", ""));
        xaUserAuthenticatonVo.setType(1);
        // mParams and sendRequest come from the base class; the whole value object goes as one
        // JSON string under bizParams.
        mParams.put("bizParams", JSONObject.toJSONString(xaUserAuthenticatonVo));
        sendRequest(100022,
                TenantRes.REQ_URL_POST_USERAUTHENTICATION, mParams, getAsyncClient(), false);
    }


    /**
     * 验证用户数据是否完整
     */
    private void isCanContinue() {
        // Checks run in order: name, then ID number, then a picked image whose upload has not
        // failed. Only the first missing item is reported.
        if (Tools.isNull(edit_username)) {
            showToast(getResources().getString(R.string.authentication_real_name_msg));
        } else if (Tools.isNull(edit_id)) {
            showToast(getResources().getString(R.string.authentication_id_msg));
        } else if (imgPath.size() == 0 || (upPhotoFaild && imgUrl.size() == 0)) {
            // A failed upload with no URL makes the user pick the picture again; picking clears
            // upPhotoFaild in saveFeedbackImg.
            showToast(getResources().getString(R.string.authentication_upload_msg));
        } else {
            // While no upload has failed and some picked images still have no URL, hand off to the
            // handler's polling loop instead of submitting. Once the upload settles, ENDLOADING
            // runs these checks again.
            if (!upPhotoFaild && imgPath.size() != imgUrl.size()) {
                // Example: a picture is picked and next is tapped before its upload ends; imgPath
                // has 1 entry, imgUrl 0, no failure, so polling starts instead of a submit.
                Message message = Message.obtain();
                message.what = SHOWLOADING;
                handler.sendMessage(message);
            } else {
                sendAuthenticationInfo();
            }
        }
    }


    /**
     * 头像// 选择头像对话框
     */
    private void showPhotoDg() {
        // A new dialog is built on each tap; setPhotoDg holds the latest one so the button
        // listeners below can cancel it.
        setPhotoDg = new Dialog(mBaseAct, R.style.dialog);
        View contentView = getLayoutInflater().inflate(R.layout.dg_photo, null);
        Button btn_dg_photo_tack = (Button) contentView.findViewById(R.id.btn_dg_photo_tack);
        Button btn_dg_photo_select = (Button) contentView.findViewById(R.id.btn_dg_photo_select);
        Button btn_dg_photo_cancel = (Button) contentView.findViewById(R.id.btn_dg_photo_cancel);

        btn_dg_photo_tack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both sources need external storage; without it only a toast is shown and the
                // dialog stays open.
                if (Tools.judgeSDCard()) {
                    setPhotoDg.cancel();
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed file on external storage that each capture
                    // replaces, and onActivityResult reads the same path.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "yjz_temp_img.jpg")));
                    startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
                } else {
                    showToast("请插入SD卡，否则部分功能不可用");
                }

            }
        });

        btn_dg_photo_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Tools.judgeSDCard()) {
                    setPhotoDg.cancel();
                    // Picks from the external images collection; the chosen Uri comes back in data
                    // under REQUEST_SELECT_PHOTO.
                    Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
                    selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(selectIntent, REQUEST_SELECT_PHOTO);
                } else {
                    showToast("请插入SD卡，否则部分功能不可用");
                }

            }
        });

        btn_dg_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPhotoDg.cancel();
            }
        });

        setPhotoDg.setContentView(contentView);
        // A transparent background, bottom gravity and the dialog_anim animation make the dialog
        // sit at the bottom of the screen.
        Window dialogWindow = setPhotoDg.getWindow();
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        setPhotoDg.show();
    }


    /**
     * 压缩图片
     */
    private boolean saveFeedbackImg(String path, int maxSize) {
        // Decodes the source through FileUtils; null here means the file could not be read or
        // decoded.
        Bitmap bm = FileUtils.compressImageFromFile(path);
        // If the image can't be decoded, imgPath is left unchanged and false is returned, so the
        // caller shows and uploads nothing.
        if (bm != null) {
            String filePath = getFilePath();
            File file = new File(filePath);
            // Writes the bitmap into a new cache file, passing maxSize as the limit FileUtils
            // applies.
            FileUtils
                    .compressBmpToFile(bm, file, maxSize);
            // Only one image is kept: the list is cleared before each add, and so are the uploaded
            // URLs and an earlier upload's failure. That is why callers pass imgPath.size() - 1,
            // which is index 0 after a successful compress.
            imgPath.clear();
            imgUrl.clear();
            upPhotoFaild = false;
            imgPath.add(filePath);
            // Recycled once written; the preview is decoded again from the file in updateImg.
            bm.recycle();
        }
        return bm != null;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file can't be opened or read, and decodeStream also yields null
        // for data it can't decode; upload_pic then shows no image. try-with-resources closes the
        // stream in every case.
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 输出文件路径
     */
    private String getFilePath() {
        // The name comes from the current time through DateUtils.toString5, inside the app's
        // external cache files directory.
        String filePath = FileUtils.getExternalCacheDir(app, "files").getPath() + "/" + DateUtils.toString5(new Date()) + ".jpg";
        // The directory is made before the file so createNewFile isn't called with a missing
        // parent.
        Tools.makeDir(FileUtils.getExternalCacheDir(app, "files").getPath());
        File file = new File(filePath);
        // An IOException is only printed and the path is still returned, leaving compressBmpToFile
        // to open it.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * 更新图片
     */

    private void updateImg(int i) {
        // Shows the compressed file, then starts its upload; the URL reaches imgUrl later through
        // the task listener.
        Bitmap bitmap = getLoacalBitmap(imgPath.get(i));
        upload_pic.setImageBitmap(bitmap);
        onUploadClicked(mBaseAct, imgPath.get(i));

    }

    /**
     * 获取用户唯一的身份sign.
     *
     * @Note 用于上传图片的应用鉴権
     */
    private void getAppSign() {

        // When BizService reports that a sign is already held, no request is sent, so the init in
        // onSuccess case 24 is skipped too.
        if (BizService.getInstance().isHasGetSign()) {
            return;
        }
        initParameter();
        int userId = MySharedPreferencesMgr.getInt("login_id", -1);
        params.put("userId", "" + userId);
        MyLogger.e("HomeActivity getAppSign params=" + params);
        // The reply arrives in onSuccess as request type 24; params and ajax come from the base
        // class after initParameter.
        ajax(24, TenantRes.getInstance().getUrl(24), params, getAsyncClient(), true);
    }

    /**
     * 上传接口
     *
     * @param context
     */
    private void onUploadClicked(Context context, String mFilePath) {
        // Empty paths are refused with a toast and no task is touched.
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(context, "请先选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // An earlier task for the same file that has neither succeeded nor been cancelled is
        // resumed by its id instead of being started again. A new task is created when there is
        // none, the last one has finished or was cancelled, or a new file was picked.
        if (mUploadTask != null
                && mUploadTask.getTaskState() != ITask.TaskState.SUCCEED
                && mUploadTask.getTaskState() != ITask.TaskState.CANCEL
                && mFilePath.equals(mUploadTask.getFilePath())) {
            BizService.getInstance().getUploadManager().resume(mUploadTask.getTaskId());
        } else {
            mUploadTask = createUploadTask(mFilePath);
            // mUploadTask is replaced before the upload starts, so a later resume applies only to
            // this file.
            BizService.getInstance().getUploadManager().upload(mUploadTask);
        }
    }

    protected UploadTask createUploadTask(String mFilePath) {
        // Each callback that changes state is posted to the main thread, so imgUrl and
        // upPhotoFaild change on the same thread as the handler and isCanContinue that read them.
        UploadTask uploadTask = new PhotoUploadTask(mFilePath,
                new IUploadTaskListener() {

                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("xxx", "upload succeed: " + result.url);
                                // result.url is wrapped in underline tags only for this log
                                // message.
                                MyLogger.e("onUploadSucceed" + Html.fromHtml("<u>"+result.url+"</u>"));
                                // A URL for a picture that has since been replaced is dropped.
                                if (imgPath.contains(mFilePath)) imgUrl.add(result.url);
                            }
                        });
                    }

                    @Override
                    public void onUploadProgress(final long totalSize, final long sendDataSize) {
                        // Progress is posted but ignored; nothing shows upload progress.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    // State changes are ignored; onUploadClicked reads the task state directly
                    // when it decides whether to resume.
                    @Override
                    public void onUploadStateChange(final ITask.TaskState state) {
                    }

                    @Override
                    public void onUploadFailed(final int errorCode, final String errorMsg) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Makes the next JUDGEPHOTO stop waiting; isCanContinue then
                                // submits if a URL exists or asks for a new picture if none does.
                                upPhotoFaild = true;
                                MyLogger.e("onUploadFailed" + errorCode + " msg:" + errorMsg);
                            }
                        });
                    }
                });
        return uploadTask;
    }

    /**
     * Used only to move upload callbacks onto the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the current picture's upload fails and cleared when saveFeedbackImg stores a new
     * picture.
     */
    boolean upPhotoFaild = false;
    /**
     * This handler drives the wait-for-upload loop: SHOWLOADING, then JUDGEPHOTO after a delay,
     * then ENDLOADING, which checks the form again and submits it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was built without a Looper while the activity was being created, so its
            // messages run on the main thread.
            switch (msg.what) {
                case SHOWLOADING:
                    // Runs on every round of the loop, every two seconds, until the upload
                    // settles.
                    showLoadingDg();
                    Message message1 = Message.obtain();
                    message1.what = JUDGEPHOTO;
                    // Two seconds, in milliseconds, between checks.
                    handler.sendMessageDelayed(message1, 2000);
                    break;
                case ENDLOADING:
                    // Drop any queued SHOWLOADING or JUDGEPHOTO so the polling loop stops before
                    // the checks run again and send the request, or ask again for the picture
                    // whose upload failed. Otherwise a late check could submit a second time.
                    handler.removeMessages(SHOWLOADING);
                    handler.removeMessages(JUDGEPHOTO);
                    endLoadingDg();
                    isCanContinue();
                    break;
                case JUDGEPHOTO:
                    // Go ahead once the URL count matches the path count, or once an upload has
                    // failed. Otherwise go back to SHOWLOADING, which shows the loading dialog
                    // again and checks again two seconds later.
                    if (upPhotoFaild || imgUrl.size() == imgPath.size()) {
                        Message OkMsg = Message.obtain();
                        OkMsg.what = ENDLOADING;
                        // Example: the URL arrives between rounds, both sizes become 1, and
                        // ENDLOADING calls isCanContinue, which now submits; after a failure with
                        // no URL it shows the upload message instead.
                        handler.sendMessage(OkMsg);
                    } else {
                        Message judgeMsg = Message.obtain();
                        judgeMsg.what = SHOWLOADING;
                        handler.sendMessage(judgeMsg);
                    }
                    break;
            }
            // Falls through to Handler's default handling after the cases above.
            super.handleMessage(msg);
        }
    };


}
