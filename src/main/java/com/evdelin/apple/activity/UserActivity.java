/*
 * Shows a user profile screen and fills it from two chained server replies. onResume reads the
 * "type" extra ("1" is the signed-in user's own profile) and onGetUserInfo sends request 5 (own
 * token only) or 14 (a "userID" extra plus the token). onSuccess turns a 5 or 14 reply into entity
 * and fills the views. If that profile has spaceid_my above zero, it sends request 23, whose reply
 * fills spaceEntity and reveals the space card. Clicks open space details, the edit screen,
 * authentication or a comment dialog, all reading entity or spaceEntity. The edit and
 * authentication results come back through onActivityResult.
 */
package com.evdelin.apple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.apple.utils.MySharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.TenantApp;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.PersonEntity;
import com.evdelin.apple.data.SpaceEntity;
import com.evdelin.apple.dialog.CommentDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserActivity extends TenantBaseAct {
    ImageView grid_head, user_auth_icon, iv_comment_head;
    TextView txt_title, txt_about_content, txt_school, txt_occupation, title_edit, txt_about, txt_phone_num, tv_model_comment_num,
            tv_model_comment_name, tv_model_comment_time, tv_model_comment_content, tv_model_more;
    ImageView img_space;
    TextView txt_space, txt_space_name, txt_space_loc, txt_userinfo_city;
    TextView txt_userinfo_sex, txt_userinfo_birthday;
    /**
     * Holds the latest profile reply from request 5 or 14. The comment, edit and auth click
     * handlers read its id and status, and showSpace reads its name.
     */
    PersonEntity entity;
    /**
     * Set only by the reply to request 23. While it is null, a tap on lay_space does nothing.
     */
    SpaceEntity spaceEntity;
    /**
     * Overwritten from the intent in onResume, so it can become null when the extra is absent. The
     * "1".equals checks send null to the other-user branch.
     */
    String type = "";
    RelativeLayout layout_userinfo_auth;
    ImageView img_userinfo_autharrow;
    TextView txt_userinfo_authstatus;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the edit and authentication
     * returns apart by these two values.
     */
    private static final int REQUST_TO_AUTHENTICATION = 6;
    private static final int REQUEST_EDIT=7;
    LinearLayout model_space_details_comment;
    FrameLayout lay_space;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.userinfo_layout);
        txt_userinfo_sex = (TextView) findViewById(R.id.txt_userinfo_sex);
        txt_userinfo_birthday = (TextView) findViewById(R.id.txt_userinfo_birthday);
        grid_head = (ImageView) findViewById(R.id.grid_head);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_about = (TextView) findViewById(R.id.txt_about);
        txt_about_content = (TextView) findViewById(R.id.txt_about_content);
        txt_school = (TextView) findViewById(R.id.txt_school);
        txt_occupation = (TextView) findViewById(R.id.txt_occupation);
        title_edit = (TextView) findViewById(R.id.title_edit);
        txt_space = (TextView) findViewById(R.id.txt_space);
        img_space = (ImageView) findViewById(R.id.img_space);
        txt_space_name = (TextView) findViewById(R.id.txt_space_name);
        txt_space_loc = (TextView) findViewById(R.id.txt_space_loc);
        txt_userinfo_city = (TextView) findViewById(R.id.txt_userinfo_city);
        img_userinfo_autharrow = (ImageView) findViewById(R.id.img_userinfo_autharrow);
        txt_userinfo_authstatus = (TextView) findViewById(R.id.txt_userinfo_authstatus);
        layout_userinfo_auth = (RelativeLayout) findViewById(R.id.layout_userinfo_auth);
        user_auth_icon = (ImageView) findViewById(R.id.user_auth_icon);
        model_space_details_comment = (LinearLayout) findViewById(R.id.model_space_details_comment);
        tv_model_comment_num = (TextView) findViewById(R.id.tv_model_comment_num);
        tv_model_comment_name = (TextView) findViewById(R.id.tv_model_comment_name);
        tv_model_comment_time = (TextView) findViewById(R.id.tv_model_comment_time);
        tv_model_comment_content = (TextView) findViewById(R.id.tv_model_comment_content);
        tv_model_more = (TextView) findViewById(R.id.tv_model_more);
        iv_comment_head = (ImageView) findViewById(R.id.iv_comment_head);
        lay_space = (FrameLayout) findViewById(R.id.lay_space);

        // square header image as wide as the screen
        ViewGroup.LayoutParams param = grid_head.getLayoutParams();
        param.width = TenantApp.screenWidth;
        // Changes the view's own params object in place, before the first layout pass, so the
        // header is measured as a square from the start.
        param.height = param.width;
    }

    @Override
    protected void initLisitener() {
        // treatClickEvent below switches on these same five ids.
        setOnClickListener(R.id.back_btn);
        setOnClickListener(R.id.title_edit);
        setOnClickListener(R.id.lay_space);
        setOnClickListener(R.id.tv_model_more);
        setOnClickListener(R.id.txt_userinfo_authstatus);
    }

    @Override
    public void treatClickEvent(View v) {

        // The base class handles the click first; the switch then adds this screen's own actions.
        super.treatClickEvent(v);

        switch (v.getId()) {

            case R.id.back_btn:
                AppFinish();

                break;

            case R.id.tv_model_more:
                MyLogger.e("SpaceDetailsActivity  click tv_model_more");
                // Passes the shown profile's id to CommentDialog along with the constant 2.
                CommentDialog dialog = new CommentDialog(mBaseAct, 2, entity.id);
                dialog.goShow();
                break;
            case R.id.lay_space:
                if (spaceEntity != null) {

                    // Own-profile mode forwards type "1" to the space screen; otherwise no type
                    // extra is sent.
                    if ("1".equals(type)) {
                        Intent intent = new Intent(getApplicationContext(), SpaceDetailsActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("spaceId", spaceEntity.id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SpaceDetailsActivity.class);
                        intent.putExtra("spaceId", spaceEntity.id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }

                break;
            case R.id.title_edit:
                Intent intent2 = new Intent(getApplicationContext(), UserEditActivity.class);
                // Hands the current profile to the edit screen under "data". REQUEST_EDIT lets
                // onActivityResult refetch when it returns.
                intent2.putExtra("data", entity);
                startActivityForResult(intent2,REQUEST_EDIT);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.txt_userinfo_authstatus:
                // Only statuses 0 and 3 open authentication. For example, status 2 or 1 makes this
                // tap do nothing.
                if (entity.userIdentificationStatus == 0
                        || entity.userIdentificationStatus == 3) {
                    Intent intentAuth = new Intent(getApplicationContext(), UserAuthenticationActivity.class);
                    startActivityForResult(intentAuth,REQUST_TO_AUTHENTICATION);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onSuccess(String result, Object obj, int method) {
        super.onSuccess(result, obj, method);
        switch (method) {

            // Both the own-profile reply (5) and the other-user reply (14) carry a PersonEntity,
            // so they share one handler.
            case 5:
            case 14: {

                entity = (PersonEntity) obj;
                // The code is compared as a string. A null entity matches none of the three
                // branches and the reply is ignored.
                if (entity != null && entity.code.equals("200")) {
                    txt_title.setText(entity.name + "");
                    txt_about_content.setText(entity.about + "");
                    txt_about.setText(String.format(getString(R.string.userinfo_about), entity.name + ""));
                    UrlImageViewHelper.setUrlDrawable(grid_head, entity.avatar);

                    ImageLoader.getInstance().displayImage(entity.avatar, grid_head,
                            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build());

                    txt_school.setText(entity.school + "");
                    txt_occupation.setText(entity.profession + " " + entity.major);
                    txt_userinfo_city.setText(entity.city);

                    // The profile is the viewer's own when its id equals the stored login_id. The
                    // stored value reads 0 when none is saved and -1 after the 301 branch below
                    // clears it.
                    int entity_id = entity.id;
                    int login_id = MySharedPreferencesMgr.getInt("login_id", 0);
                    boolean isMine = false;
                    if (entity_id == login_id) {
                        isMine = true;
                    }

                    // A sex of 0 or below leaves the label untouched. A value of 1 shows the first
                    // label and any other positive value shows the second.
                    if (entity.sex > 0) {
                        txt_userinfo_sex.setText(entity.sex == 1 ? "男" : "女");
                    }
                    // A birthday of 0 or below leaves the label as laid out. The owner sees the
                    // full date in yyyy/M/d form, and other viewers see only an age computed by
                    // TenantUtil.
                    if (entity.birthday > 0) {
                        if (isMine) {
                            txt_userinfo_birthday.setText(DateUtils.longTdateWithFormat(entity.birthday, "yyyy/M/d"));
                        } else {
                            txt_userinfo_birthday.setText(TenantUtil.getAgeByBirthday(entity.birthday) + "岁");
                        }
                    }

                    // Status 2 shows the badge and arrow to anyone. Statuses 0, 1 and 3 show a
                    // green, gray or orange label only on the viewer's own profile. Other users
                    // with those statuses show nothing.
                    int userIdentificationStatus = entity.userIdentificationStatus;
                    if (isMine && userIdentificationStatus == 0) {
                        txt_userinfo_authstatus.setText(getResources().getString(R.string.userinfo_id_in));
                        txt_userinfo_authstatus.setTextColor(getResources().getColor(R.color.font_green));
                        txt_userinfo_authstatus.setVisibility(View.VISIBLE);
                        layout_userinfo_auth.setVisibility(View.VISIBLE);
                    } else if (isMine && userIdentificationStatus == 1) {
                        // 需要设置认证状态
                        txt_userinfo_authstatus.setText(getResources().getString(R.string.userinfo_id_need_auth));
                        txt_userinfo_authstatus.setTextColor(getResources().getColor(R.color.font_gray_half));
                        txt_userinfo_authstatus.setVisibility(View.VISIBLE);
                        layout_userinfo_auth.setVisibility(View.VISIBLE);
                    } else if (userIdentificationStatus == 2) {
                        user_auth_icon.setVisibility(View.VISIBLE);
                        img_userinfo_autharrow.setVisibility(View.VISIBLE);
                        layout_userinfo_auth.setVisibility(View.VISIBLE);
                    } else if (isMine && userIdentificationStatus == 3) {
                        txt_userinfo_authstatus.setText(getResources().getString(R.string.userinfo_id_not_path));
                        txt_userinfo_authstatus.setTextColor(getResources().getColor(R.color.font_orange));
                        txt_userinfo_authstatus.setVisibility(View.VISIBLE);
                        layout_userinfo_auth.setVisibility(View.VISIBLE);
                    }
                    // The newest comment is shown only when the count is positive and its content
                    // is not flagged by Tools.isNull. Otherwise the whole comment block is hidden.
                    if (entity.reviewAmount > 0 && !Tools.isNull(entity.content)) {
                        model_space_details_comment.setVisibility(View.VISIBLE);
                        tv_model_comment_num.setText(String.format(getResources().getString(R.string.home_des_comment),
                                entity.reviewAmount + ""));
                        tv_model_comment_name.setText(entity.fromUserName);
                        tv_model_comment_time.setText(DateUtils.longToDate2(Long.valueOf(entity.createTime)));
                        // Using the view width as the corner radius is at least half of each side,
                        // which rounds a square avatar into a circle.
                        int imageSize = iv_comment_head.getLayoutParams().width;
                        ImageLoader.getInstance().displayImage(
                                entity.fromUserAvatar, iv_comment_head,
                                new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_userinfo_photo_default)
                                        .showImageForEmptyUri(R.mipmap.icon_userinfo_photo_default)
                                        .showImageOnFail(R.mipmap.icon_userinfo_photo_default).cacheInMemory(true)
                                        .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(imageSize))
                                        .bitmapConfig(Bitmap.Config.RGB_565).build());
                        tv_model_comment_content.setText(entity.content);

                    } else {
                        // 不显示 评价
                        model_space_details_comment.setVisibility(View.GONE);
                    }
                    // The space card needs a second round trip: this request's reply comes back as
                    // method 23 below.
                    if (entity.spaceid_my > 0) {
                        getSharedSpaceInfo(entity.spaceid_my);
                    }

                } else if (entity != null && entity.code.equals("301")) {
                    // A 301 reply clears the stored login fields, sets id and sex to -1, and
                    // closes the screen. The space reply handles 301 the same way.
                    showToast(entity.message);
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
            }
            case 23: {

                Log.i("HU", "REQ_METHOD_GET_UserByUt==" + "content=" + result);
                // Reply to getSharedSpaceInfo; stored so the lay_space click can open this space's
                // details.
                spaceEntity = (SpaceEntity) obj;
                if (spaceEntity != null && spaceEntity.code.equals("200")) {
                    // showSpace reads entity.name. entity is already set here because request 23
                    // is only sent from the 5/14 handler.
                    showSpace();
                    // Only the first picture of the space is displayed; an empty or null list
                    // leaves img_space unchanged.
                    if (spaceEntity.picList != null && spaceEntity.picList.size() > 0) {
                        ImageLoader.getInstance().displayImage(spaceEntity.picList.get(0), img_space,
                                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565).build());
                    }

                    // An empty or null title or address keeps whatever text the layout already
                    // holds.
                    if (spaceEntity.title != null && !spaceEntity.title.equals(""))
                        txt_space_name.setText(spaceEntity.title + "");
                    if (spaceEntity.address != null && !spaceEntity.address.equals(""))
                        txt_space_loc.setText(spaceEntity.address + "");
                } else if (spaceEntity != null && spaceEntity.code.equals("301")) {
                    showToast(spaceEntity.message);
                    MySharedPreferencesMgr.setString("login_token", "");
                    MySharedPreferencesMgr.setString("login_avatar", "");
                    MySharedPreferencesMgr.setString("login_school", "");
                    MySharedPreferencesMgr.setInt("login_sex", -1);
                    MySharedPreferencesMgr.setInt("login_id", -1);
                    MySharedPreferencesMgr.setString("login_name", "");
                    MySharedPreferencesMgr.setLong("login_birthday", 0);
                    MySharedPreferencesMgr.setString("login_token", "");
                    AppFinish();

                } else if (spaceEntity != null) {
                    showToast(spaceEntity.message);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onFailure(Throwable t, String strMsg, int method) {
        // Failures get no handling beyond the base class.
        super.onFailure(t, strMsg, method);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the profile reloads each time the screen returns to the front.
        // onActivityResult runs before this on a return.
        type = getIntent().getStringExtra("type");
        // The emptiness check comes first, so a missing extra hides the edit button.
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            title_edit.setVisibility(View.VISIBLE);
        } else {
            title_edit.setVisibility(View.GONE);
        }
        onGetUserInfo();
    }

    void onGetUserInfo() {
        // Called before any parameter is put, so bizParams goes into a freshly prepared mParams.
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        StringBuffer sb = new StringBuffer();
        if ("1".equals(type)) {
            // JSONObject.quote escapes and wraps the token, so ab"c becomes "ab\"c" and the result
            // is {"userToken":"ab\"c"}.
            sb.append("{\"userToken\":" + JSONObject.quote(token) + "}");
            mParams.put("bizParams", sb.toString());
            sendRequest(5, TenantRes.getInstance().getUrl(5), mParams, getAsyncClient(), false);
        } else {
            // String.valueOf turns a missing "userID" extra into the text "null", so the request
            // then carries "userId":"null".
            sb.append("{\"userId\":" + JSONObject.quote(String.valueOf(getIntent().getStringExtra("userID"))) + ",");
            sb.append("\"userToken\":" + JSONObject.quote(token) + "}");
            mParams.put("bizParams", sb.toString());
            sendRequest(14, TenantRes.getInstance().getUrl(14), mParams, getAsyncClient(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when the edit screen reports RESULT_OK; a cancelled edit leaves the shown
        // data as it was.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == RESULT_OK) {
                onGetUserInfo();
            }
        } else if (requestCode == REQUST_TO_AUTHENTICATION) {
            // A "resultCode" of "200" switches the label to the same text and gray color a
            // status-1 reply would show, without asking the server again.
            if (data != null) {
                String authResultCode = data.getExtras().getString("resultCode");
                if (authResultCode != null) {
                    if (authResultCode.equals("200")) {
                        txt_userinfo_authstatus.setText(getResources().getString(R.string.userinfo_id_need_auth));
                        txt_userinfo_authstatus.setTextColor(getResources().getColor(R.color.font_gray_half));
                    }
                }
            }
        }
    }

    private void getSharedSpaceInfo(int spaceId) {
        initParameter();
        // The token is added only when a non-blank login name is stored; trim makes a name of only
        // spaces count as blank.
        String username = MySharedPreferencesMgr.getString("login_name", "");
        if (!username.trim().equals("")) {
            String token = MySharedPreferencesMgr.getString("login_token", "");
            params.put("userToken", token);

        }
        // The space id is always sent. The reply arrives in onSuccess as method 23.
        params.put("spaceId", spaceId);
        MyLogger.e("SpaceDetailsActivit getSharedSpaceInfo spaceId=" + spaceId);
        ajax(23, TenantRes.getInstance().getUrl(23), params, getAsyncClient(), true);
    }

    private void showSpace() {
        txt_space.setVisibility(View.VISIBLE);
        // The space heading is formatted with the profile owner's name, taken from entity rather
        // than from the space reply.
        txt_space.setText(String.format(getString(R.string.userinfo_space), entity.name + ""));
        lay_space.setVisibility(View.VISIBLE);
    }
}
