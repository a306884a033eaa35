/*
 * Collects a new user's avatar, name, sex and birthday and submits them as the profile request. A
 * picked or camera photo goes through the system crop screen, is compressed into a cache file and
 * uploaded with the Tencent upload SDK; the returned URL becomes the avatar value that the submit
 * check requires. The upload signature is requested (request 24) when the views are built and
 * handed to BizService before any upload. A profile reply of code 200 stores the user in shared
 * preferences, starts LeanCloud chat and moves on to PerfectUserInfoActivity, while code 301 wipes
 * the stored login and closes.
 */
package com.evdelin.apple.activity;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatManagerAdapter;
import com.avoscloud.leanchatlib.model.UserInfo;
import com.cloud.demo.common.BizService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.TenantApp;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.data.UserInfoEntity;
import com.evdelin.apple.dialog.DateDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.FileUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.Tools;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class UserInfoActivity extends TenantBaseAct implements DateDialog.onListListener {

    //修改个人资料
    TextView btn_boy, btn_girl;
    Button btn_confirm;
    EditText edit_username;
    TextView edit_birthday;
    ImageView img_head;
    /**
     * Holds the URL returned by a successful upload, not a local path; it stays empty until an
     * upload succeeds, so isCanContinue blocks submission until then.
     */
    String avartor_path = "";
    int sex = -1;
    /**
     * Set only by onListData, so the birthday counts as chosen only after the date dialog has
     * reported a value.
     */
    boolean isSetBirthday = false;
    private Dialog setPhotoDg;
    private static final int PHOTO_REQUEST_CUT = 5;// 结果
    public static final int REQUEST_TAKE_PHOTO = 1;//拍照
    public static final int REQUEST_SELECT_PHOTO = 2;//选择照片
    public static final int SHOWLOADING = 1;
    public static final int ENDLOADING = 2;
    public static final int JUDGEPHOTO = 3;
    public static final int FILEMAXSIZE = 200;
    /**
     * After saveFeedbackImg this holds at most the newest compressed file; upload success checks
     * it to ignore results for replaced pictures.
     */
    private ArrayList<String> imgPath = new ArrayList<>();
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * Set by onUploadFailed and read by the JUDGEPHOTO check in handler.
     */
    boolean upPhotoFaild = false;  //图片上传是否失败


    /**
     * Built with no Looper argument, so it runs on the thread that constructs the activity.
     * SHOWLOADING shows the dialog and checks again after 2 s; JUDGEPHOTO either ends the loading
     * or starts another round. With one path, no URLs and no failure, it keeps re-showing every 2
     * s until the counts match.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWLOADING:
                    showLoadingDg();
                    Message message = Message.obtain();
                    message.what = JUDGEPHOTO;
                    sendMessageDelayed(message, 2000);
                    break;
                case ENDLOADING:
                    // Pending SHOWLOADING and JUDGEPHOTO messages are dropped first, so a queued
                    // check can't reopen the dialog after it has been closed.
                    removeMessages(SHOWLOADING);
                    removeMessages(JUDGEPHOTO);
                    endLoadingDg();
                    break;
                case JUDGEPHOTO:
                    // The loop ends once any upload has failed and at least one URL exists, or
                    // once every path has a URL.
                    if ((upPhotoFaild && imgUrl.size() > 0) || imgUrl.size() == imgPath.size()) {
                        Message nmsg = Message.obtain();
                        nmsg.what = ENDLOADING;
                        sendMessage(nmsg);
                    } else {
                        Message nmsg = Message.obtain();
                        nmsg.what = SHOWLOADING;
                        sendMessage(nmsg);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
        switch (reqType) {
            case 10001:  //修改个人资料
                UserInfoEntity entity = (UserInfoEntity) object;
                // A reply that parses to no entity is dropped; one with no code only shows its message.
                if (entity != null && "200".equals(entity.code)) {
                    // The stored name and avatar must be written before the chat adapter below is
                    // set, because its getUserInfoById reads them from preferences on each call.
                    MySharedPreferencesMgr.setString("login_token", entity.ut);
                    MySharedPreferencesMgr.setString("login_avatar", entity.avatar);
                    MySharedPreferencesMgr.setInt("login_sex", entity.sex);
                    MySharedPreferencesMgr.setInt("login_id", entity.id);
                    MySharedPreferencesMgr.setString("login_name", entity.name);
                    MySharedPreferencesMgr.setLong("login_birthday", entity.birthday);
                    //启动LeanCloud
                    final ChatManager chatManager = ChatManager.getInstance();
                    ((TenantApp) app).loginLeanCloud();
                    chatManager.init(this);
                    chatManager.setChatManagerAdapter(new ChatManagerAdapter() {
                        @Override
                        public UserInfo getUserInfoById(String userid) {//这里采集数据，提供给leancloud 使用
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUsername(MySharedPreferencesMgr.getString("login_name", ""));
                            userInfo.setAvatarUrl(MySharedPreferencesMgr.getString("login_avatar", ""));
                            return userInfo;
                        }


                        @Override
                        public void cacheUserInfoByIdsInBackground(List<String> userIds) throws Exception {

                        }

                        @Override
                        public void shouldShowNotification(Context context, String s, AVIMConversation avimConversation, AVIMTypedMessage avimTypedMessage) {

                        }
                    });
                    // RESULT_OK reaches the caller before this screen closes and the next profile
                    // step opens with a left-slide animation.
                    setResult(RESULT_OK);
                    this.finish();
                    Intent intent_login = new Intent(getApplicationContext(), PerfectUserInfoActivity.class);
                    startActivity(intent_login);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                } else if (entity != null && "301".equals(entity.code)) {  //code为301时清空用户数据并退出
                    showToast(entity.message);
                    // Every stored login field is reset to an empty or -1/0 value, so later
                    // screens see no logged-in user.
                    MySharedPreferencesMgr.setString("login_token", "");
                    MySharedPreferencesMgr.setString("login_avatar", "");
                    MySharedPreferencesMgr.setString("login_school", "");
                    MySharedPreferencesMgr.setInt("login_sex", -1);
                    MySharedPreferencesMgr.setInt("login_id", -1);
                    MySharedPreferencesMgr.setString("login_name", "");
                    MySharedPreferencesMgr.setLong("login_birthday", 0);
                    MySharedPreferencesMgr.setString("login_token", "");
                    AppFinish();
                } else if (entity != null) {
                    showToast(entity.message);
                }
                break;
            case 24:
                //保存上传签名
                SignEntiry signEntiry = (SignEntiry) object;
                if (signEntiry != null && signEntiry.code.equals("200")) {
                    // The signature is kept in the static BizService.SIGN and also passed to
                    // BizService.init, which is what isHasGetSign checks on later visits.
                    BizService.SIGN = signEntiry.sign;
                    BizService.getInstance().init(mBaseAct, "0", signEntiry.sign);
                } else {
                    // Any reply other than 200, including a missing one, shows an error and closes
                    // the screen, since photos can't be uploaded without a signature.
                    showToast(getResources().getString(R.string.upload_sign_error));
                    AppFinish();
                }
                break;
        }


    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        setContentView(R.layout.userinfo_activity);
        btn_boy = (TextView) findViewById(R.id.btn_boy);
        edit_username = (EditText) findViewById(R.id.edit_username);
        btn_girl = (TextView) findViewById(R.id.btn_girl);
        edit_birthday = (TextView) findViewById(R.id.edit_birthday);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        img_head = (ImageView) findViewById(R.id.img_head);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        img_female = (ImageView) findViewById(R.id.img_female);
        img_male = (ImageView) findViewById(R.id.img_male);
        // The signature is requested as soon as the views exist, so it is normally ready before a
        // photo is picked.
        getAppSign();


    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.back_btn);
        setOnClickListener(R.id.btn_confirm);
        setOnClickListener(R.id.lay_boy);
        setOnClickListener(R.id.lay_girl);
        setOnClickListener(R.id.edit_birthday);
        setOnClickListener(R.id.lay_head);
        setOnClickListener(R.id.txt_info_head_submit);
    }

    @Override
    public void treatClickEvent(View mView) {
        super.treatClickEvent(mView);
        switch (mView.getId()) {
            case R.id.back_btn:
                AppFinish();
                break;
            case R.id.btn_confirm:
            // Both the confirm button and the header submit text run the same validation and
            // request.
            case R.id.txt_info_head_submit:
                if (isCanContinue())
                    onGetUserInfo();
                break;
            case R.id.lay_boy:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(btn_girl.getWindowToken(), 0);
                btn_boy.setTextColor(getResources().getColor(R.color.dominant_hue));
                img_male.setImageResource(R.mipmap.icon_male);
                btn_girl.setTextColor(getResources().getColor(R.color.title_text));
                img_female.setImageResource(R.mipmap.icon_female_gray);
                // sex holds the value sent to the server: 1 for boy, 2 for girl, -1 while none is
                // chosen.
                sex = 1;
                break;
            case R.id.lay_girl:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btn_girl.getWindowToken(), 0);
                btn_girl.setTextColor(getResources().getColor(R.color.pink));
                img_female.setImageResource(R.mipmap.icon_female);
                btn_boy.setTextColor(getResources().getColor(R.color.title_text));
                img_male.setImageResource(R.mipmap.icon_male_gray);
                sex = 2;
                break;
            case R.id.edit_birthday:
                InputMethodManager ss = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ss.hideSoftInputFromWindow(edit_birthday.getWindowToken(), 0);
                // With no date chosen yet, the tag is seeded with the current time so the dialog
                // opens there; after a pick, the tag holds the chosen millis.
                if (edit_birthday.getTag() == null)
                    edit_birthday.setTag(System.currentTimeMillis());
                // This activity is the dialog's listener, so the picked time comes back through
                // onListData.
                DateDialog custom = new DateDialog(mBaseAct, 0, "3", edit_birthday.getTag());
                custom.setMenuListener(this);
                custom.goShow();
                break;
            case R.id.lay_head:
                InputMethodManager imm11 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm11.hideSoftInputFromWindow(img_head.getWindowToken(), 0);
                showPhotoDg();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order (avatar URL, name, sex, birthday) and only the first missing
     * item is reported by toast.
     */
    private boolean isCanContinue() {
        boolean isCan = false;
        if (Tools.isNull(avartor_path)) {
            showToast(getResources().getString(R.string.register_toast_photo));
        } else if (Tools.isNull(edit_username)) {
            showToast(getResources().getString(R.string.register_toast_name));
        } else if (sex == -1) {
            showToast(getResources().getString(R.string.register_toast_sex));
        } else if (!isSetBirthday) {
            showToast(getResources().getString(R.string.register_toast_birthday));
        } else {
            isCan = true;
        }
        return isCan;
    }

    /**
     * The body is assembled as a JSON string by hand; only the name goes through JSONObject.quote,
     * while the other values are placed between quotes as they are. The birthday is the
     * millisecond tag written by onListData, sent as a quoted string.
     */
    void onGetUserInfo() {
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        StringBuffer buffer = new StringBuffer();
        int id = MySharedPreferencesMgr.getInt("login_id", 0);
        buffer.append("{\"name\":" + JSONObject.quote(edit_username.getText().toString()) + ",");
        buffer.append("\"sex\":" + sex + ",");
        buffer.append("\"birthday\":\"" + edit_birthday.getTag() + "\",");
        buffer.append("\"avatar\":\"" + avartor_path + "\",");   //头像
        buffer.append("\"deviceToken\":\"" + TenantApp.installationId + "\",");   //推送id
        buffer.append("\"authCode\":\"" + token + "\"}");
        // Sent as a single bizParams field alongside whatever initParameter puts into mParams.
        mParams.put("bizParams", buffer.toString());
        sendRequest(10001, TenantRes.getInstance().getUrl(10001), mParams, getAsyncClient(), false);
    }

    @Override
    public void onListData(String key, long time) {
        // The display string is built by hand from Calendar fields, not with this format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January arrives as 0 and is shown as 1.
        int mouth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // The tag carries the exact millis that onGetUserInfo sends; the text is only for
            // display.
            edit_birthday.setTag(time);
            edit_birthday.setText(year + "/" + mouth + "/" + day);
            isSetBirthday = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the system crop screen for a square 1:1 crop scaled to 300 by 300 JPEG. With
     * return-data set, the cropped bitmap comes back inside the result Intent under "data", which
     * the PHOTO_REQUEST_CUT branch reads.
     */
    private void ConverSion(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//宽度为1
        intent.putExtra("aspectY", 1);//高度为1
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 300); //输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from the camera, gallery or crop screen are ignored and
        // leave the current avatar as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                if (data != null) {
                    Uri uriNew = data.getData();// 得到图片的uri
                    ConverSion(uriNew);
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera returns no data here; the photo is read from the file passed as
                // EXTRA_OUTPUT in showPhotoDg, so both paths must match.
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/yjz_temp_img.jpg");
                ConverSion(Uri.fromFile(picture));
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                try {
                    // If the crop returns no bitmap, saveFeedbackImg does nothing, and
                    // imgPath.get(0) either re-uploads the previous file or throws on an empty
                    // list; exceptions here are only printed.
                    Bitmap bmap = data.getParcelableExtra("data");
                    saveFeedbackImg(bmap, FILEMAXSIZE);
                    onUploadClicked(mBaseAct, imgPath.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    private void showPhotoDg() {
        setPhotoDg = new Dialog(mBaseAct, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dg_photo, null);
        Button btn_dg_photo_tack = (Button) view.findViewById(R.id.btn_dg_photo_tack);
        Button btn_dg_photo_select = (Button) view.findViewById(R.id.btn_dg_photo_select);
        Button btn_dg_photo_cancel = (Button) view.findViewById(R.id.btn_dg_photo_cancel);

        btn_dg_photo_tack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                if (Tools.judgeSDCard()) {
                    // The dialog is closed only when external storage is present; otherwise it
                    // stays open and a toast is shown.
                    setPhotoDg.cancel();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "yjz_temp_img.jpg")));
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                } else
                    showToast("请插入SD卡，否则部分功能不可用");
            }
        });
        btn_dg_photo_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择相册
                if (Tools.judgeSDCard()) {
                    setPhotoDg.cancel();
                    // ACTION_PICK on the media store returns the chosen image's content Uri in the
                    // result data, which REQUEST_SELECT_PHOTO passes to the crop step.
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    intent2.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent2, REQUEST_SELECT_PHOTO);
                } else
                    showToast("请插入SD卡，否则部分功能不可用");
            }
        });
        btn_dg_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog消失
                setPhotoDg.cancel();
            }
        });

        setPhotoDg.setContentView(view);
        Window window = setPhotoDg.getWindow();
        // A transparent window with bottom gravity makes the dialog appear as a sheet along the
        // bottom edge.
        window.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        setPhotoDg.show();

    }

    /**
     * Writes the bitmap to a new cache file through FileUtils.compressBmpToFile with SizeFile as
     * its size limit, then makes that file the only entry in imgPath. A null bitmap leaves imgPath
     * unchanged.
     */
    private void saveFeedbackImg(Bitmap bmp, int SizeFile) {
        if (bmp != null) {
            String fileName = getFilePath();
            File myCaptureFile = new File(fileName);
            FileUtils.compressBmpToFile(bmp, myCaptureFile,SizeFile);
            imgPath.clear();
            imgPath.add(fileName);
            // The bitmap is recycled only after the file is written; it must not be drawn
            // afterwards.
            bmp.recycle();
        }
    }

    /**
     * Returns null when the file is missing or can't be read. The stream is closed here.
     */
    public static Bitmap getLoacalBitmap(String url) {

        try (FileInputStream fis = new FileInputStream(url)) {
            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
            // callers get null in that case too.
            return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The path is the external cache "files" folder plus a name from DateUtils.toString5 of the
     * current time and ".jpg". The folder and an empty file are created up front, and a failure to
     * create the file is only printed.
     */
    private String getFilePath() {
        StringBuffer sb = new StringBuffer();
        String path = FileUtils.getExternalCacheDir(app, "files").getPath() + "/";
        sb.append(path);
        sb.append(DateUtils.toString5(new java.util.Date())).append(".jpg");
        Tools.makeDir(FileUtils.getExternalCacheDir(app, "files").getPath());
        File file = new File(sb.toString());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    private void getAppSign() {
        // A signature already held by BizService skips the request, so reopening this screen
        // doesn't fetch it again.
        if (BizService.getInstance().isHasGetSign())
            return;
        initParameter();
        // A user with no stored id is sent as "-1".
        int uid = MySharedPreferencesMgr.getInt("login_id", -1);
        this.params.put("userId", uid + "");
        MyLogger.e("HomeActivity getAppSign params=" + this.params);
        this.ajax(24, TenantRes.getInstance().getUrl(
                24), this.params, getAsyncClient(), true);
    }

    /**
     * Last upload started here; onUploadClicked uses it to decide between resuming and starting a
     * new task.
     */
    protected UploadTask mUploadTask;
    ProgressBar progressBar;
    /**
     * Bound to the main looper so upload callbacks can be posted from the SDK's threads and still
     * touch views.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    ImageView img_female, img_male;

    private void onUploadClicked(Context context, String mFilePath) {
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(context, "请先选择文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only an unfinished task for the same file is resumed; a new picture gets its own upload.
        if (mUploadTask != null
                && mUploadTask.getTaskState() != ITask.TaskState.SUCCEED
                && mUploadTask.getTaskState() != ITask.TaskState.CANCEL
                && mFilePath.equals(mUploadTask.getFilePath())) {
            BizService.getInstance().getUploadManager()
                    .resume(mUploadTask.getTaskId());
        } else {
            mUploadTask = createUploadTask(mFilePath);
            BizService.getInstance().getUploadManager().upload(mUploadTask);
            // The loading dialog is shown only for a new upload; a resumed task relies on any
            // dialog already open, and the success or failure callback closes it.
            showLoadingDg();
        }
    }


    /**
     * Builds a photo task whose listener forwards every callback to the main thread through
     * mMainHandler. Success sets the avatar URL and shows the remote image; failure records the
     * flag and closes the loading dialog; progress and state changes do nothing.
     */
    protected UploadTask createUploadTask(String filePath) {
        IUploadTaskListener taskListener = new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("xxx", "upload succeed: " + result.url);
                        MyLogger.e("onUploadSucceed" + Html.fromHtml("<u>" + result.url + "</u>"));
                        // The upload of a picture that has since been replaced changes nothing.
                        if (!imgPath.contains(filePath)) return;
                        // Only now does the form have an avatar, so only now can isCanContinue
                        // pass its first check.
                        avartor_path = result.url;
                        // The view's layout width is used as the corner radius, which rounds the
                        // square image into a circle.
                        int width = img_head.getLayoutParams().width;
                        ImageLoader.getInstance().displayImage(avartor_path, img_head, new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_userinfo_def) //设置图片在下载期间显示的图片
                                .showImageForEmptyUri(R.mipmap.bg_userinfo_def)//设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.mipmap.bg_userinfo_def)  //设置图片加载/解码过程中错误时候显示的图片
                                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                                .displayer(new RoundedBitmapDisplayer(width)) //设置成圆角图片
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build());

                        endLoadingDg();
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadProgress(final long totalSize, final long sentSize) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onUploadFailed(final int errorCode, final String errorMsg) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // avartor_path is left as it was, so a first failed upload still blocks
                        // submission until another picture uploads.
                        upPhotoFaild = true;
                        endLoadingDg();
                        MyLogger.e("onUploadFailed" + errorCode + " msg:" + errorMsg);
                    }
                });
            }

        };

        return new PhotoUploadTask(filePath, taskListener);
    }

}
