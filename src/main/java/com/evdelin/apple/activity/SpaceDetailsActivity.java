/*
 * Shows the details of one shared space and lets the viewer collect it, share it, open it in Baidu
 * Map, book it or chat with its owner. The space id arrives in the launching intent's "spaceId"
 * extra. onResume picks owner mode or guest mode and sends request 23, and onSuccess fills every
 * view from the returned SpaceEntity. The photo pager, the amenity grid, the dialogs and later
 * clicks all read that stored entity. Collection, booking and chat are further requests whose
 * flags (100017, 100018, 7, 8) bring their replies back through the onSuccess and onFailure
 * switches, and several click cases return early until the details have loaded.
 */
package com.evdelin.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.BaseViewPager;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.FeedbackEntiry;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.data.SpaceEntity;
import com.evdelin.apple.dialog.AboutDialog;
import com.evdelin.apple.dialog.AfterSendSpaceDialog;
import com.evdelin.apple.dialog.CommentDialog;
import com.evdelin.apple.dialog.ServerSeeDialog;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.vo.ShareInfo;
import com.evdelin.apple.wxapi.WXEntryActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Overrides the setup hooks, click routing and request callbacks declared by TenantBaseAct. As the
 * photo pager's page-change listener, it also keeps the picture counter in step with the visible
 * page.
 */
public class SpaceDetailsActivity extends TenantBaseAct implements ViewPager.OnPageChangeListener {

    /**
     * Shows the visible picture's position and the total, for example "2/5", set on load and after
     * each page change.
     */
    TextView txt_index;
    /**
     * Photo pager holding one prebuilt page per picture URL from the details reply.
     */
    BaseViewPager grid_head;
    /**
     * img_head is the owner avatar; its tag carries the owner id as text for the profile tap.
     */
    ImageView img_head, auth_icon;
    TextView txt_share_bed, txt_share_sex, txt_share_home,
            txt_share_time;
    TextView tv_item_home_det_img;
    TextView txt_price, txt_address, txt_title;
    TextView txt_username, txt_user_sex, txt_user_age, txt_user_prof;
    TextView txt_share_type, txt_service, txt_space_about;
    TextView title_tv, txt_contact;
    Button btn_order;
    ImageView title_edit;
    LinearLayout ll_item_home_det_collect, ll_home_det_item_star;
    ImageView iv_comment_head;
    ImageView iv_home_det_item_star1, iv_home_det_item_star2,
            iv_home_det_item_star3, iv_home_det_item_star4,
            iv_home_det_item_star5;
    GridView server_grid;
    boolean isChangeCollect = false;// 是否点击收藏
    /**
     * Set only by a code-200 reply to request 23 and null until then. Click cases, the pager
     * listener, setGridView and the collection callbacks all read it, and those callbacks also
     * change its collectionStatus.
     */
    SpaceEntity spaceEntity;
    /**
     * Read from the intent on each resume; -1 means the extra was missing, and the screen then
     * shows an error toast and finishes.
     */
    int spaceId;
    LinearLayout model_space_details_comment;
    TextView tv_model_comment_num, tv_model_comment_name,
            tv_model_comment_time, tv_model_comment_content, tv_model_more;

    /**
     * Amenity codes with spaces removed, stored as keys with empty values for ServerSeeDialog. It
     * is rebuilt empty on every resume and refilled only when request 23 succeeds.
     */
    Map<String, String> map;
    ImageView img_spacedetail_share, img_spaceedit_share;

    LinearLayout lay_space_loc;
    FrameLayout lay_map;
    /**
     * The map view and its BaiduMap are fetched once in initView and reused for the marker and
     * camera on every successful load.
     */
    MapView bmapView;
    Marker marker;
    BaiduMap mBaiduMap;

    /**
     * Kept in a field so onResume can tell whether the post-send dialog is still open and, if so,
     * close it and build it again.
     */
    AfterSendSpaceDialog afterSendSpaceDialog;

    ProgressBar progressBar;
    /**
     * Read from the intent only in owner mode; showEidtSuccessDiaLog checks it to decide whether
     * to open the post-send dialog.
     */
    String editSpaceType;// 发送分享成功类型

    /**
     * Finds every view once before any data arrives. The map's zoom buttons are hidden and it is
     * set to the normal map type here, before onSuccess adds a marker and moves the camera.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {


        setContentView(R.layout.space_details_layout);
        bmapView = (MapView) findViewById(R.id.bmapView);
        bmapView.showZoomControls(false);
        mBaiduMap = bmapView.getMap();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        title_tv = (TextView) findViewById(R.id.title_tv);

        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_index = (TextView) findViewById(R.id.txt_index);
        server_grid = (GridView) findViewById(R.id.server_grid);
        txt_share_type = (TextView) findViewById(R.id.txt_share_type);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_user_age = (TextView) findViewById(R.id.txt_user_age);
        txt_user_prof = (TextView) findViewById(R.id.txt_user_prof);
        txt_user_sex = (TextView) findViewById(R.id.txt_user_sex);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_service = (TextView) findViewById(R.id.txt_service);
        title_tv.setTextColor(getResources().getColor(R.color.white));

        grid_head = (BaseViewPager) findViewById(R.id.grid_head);
        grid_head.setNestedpParent((ViewGroup) grid_head.getParent());// 这里使用了嵌套，所以要加这么一句

        img_head = (ImageView) findViewById(R.id.img_head);
        txt_share_bed = (TextView) findViewById(R.id.txt_share_bed);
        txt_share_sex = (TextView) findViewById(R.id.txt_share_sex);
        txt_share_home = (TextView) findViewById(R.id.txt_share_home);
        txt_share_time = (TextView) findViewById(R.id.txt_share_time);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_space_about = (TextView) findViewById(R.id.txt_space_about);
        btn_order = (Button) findViewById(R.id.btn_order);
        title_edit = (ImageView) findViewById(R.id.title_edit);

        ll_item_home_det_collect = (LinearLayout) findViewById(R.id.ll_item_home_det_collect);
        tv_item_home_det_img = (TextView) findViewById(R.id.tv_item_home_det_img);
        iv_home_det_item_star1 = (ImageView) findViewById(R.id.iv_home_det_item_star1);
        iv_home_det_item_star2 = (ImageView) findViewById(R.id.iv_home_det_item_star2);
        iv_home_det_item_star3 = (ImageView) findViewById(R.id.iv_home_det_item_star3);
        iv_home_det_item_star4 = (ImageView) findViewById(R.id.iv_home_det_item_star4);
        iv_home_det_item_star5 = (ImageView) findViewById(R.id.iv_home_det_item_star5);
        ll_home_det_item_star = (LinearLayout) findViewById(R.id.ll_home_det_item_star);

        model_space_details_comment = (LinearLayout) findViewById(R.id.model_space_details_comment);
        tv_model_comment_num = (TextView) findViewById(R.id.tv_model_comment_num);
        tv_model_comment_name = (TextView) findViewById(R.id.tv_model_comment_name);
        tv_model_comment_time = (TextView) findViewById(R.id.tv_model_comment_time);
        tv_model_comment_content = (TextView) findViewById(R.id.tv_model_comment_content);
        tv_model_more = (TextView) findViewById(R.id.tv_model_more);
        iv_comment_head = (ImageView) findViewById(R.id.iv_comment_head);
        auth_icon = (ImageView) findViewById(R.id.auth_icon);
        img_spacedetail_share = (ImageView) findViewById(R.id.img_spacedetail_share);
        img_spaceedit_share = (ImageView) findViewById(R.id.img_spaceedit_share);

        lay_space_loc = (LinearLayout) findViewById(R.id.lay_space_loc);
        ScrollView scroll_id = (ScrollView) findViewById(R.id.scroll_id);
        // Puts the scroll view at its top when the screen is built, so the page opens on the photo
        // header.
        scroll_id.smoothScrollTo(0, 0);

    }

    /**
     * Left empty; loading happens in onResume instead, so it runs again each time the screen
     * returns, for example after the edit screen closes.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initLisitener() {

        setOnClickListener(R.id.back_btn);
        setOnClickListener(R.id.title_edit);
        setOnClickListener(R.id.txt_contact);
        setOnClickListener(R.id.btn_order);
        setOnClickListener(R.id.lay_space_userinfo);
        setOnClickListener(R.id.txt_facilities_more);// 设施查看更多
        setOnClickListener(R.id.txt_space_more);// 更多
        setOnClickListener(R.id.ll_item_home_det_collect);
        setOnClickListener(R.id.tv_model_more);
        setOnClickListener(R.id.img_spacedetail_share);
        setOnClickListener(R.id.img_spaceedit_share);
        setOnClickListener(R.id.txt_space_openmap);
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        String username;
        String id;
        Intent intent;
        switch (v.getId()) {
            case R.id.back_btn:
                AppFinish();
                break;
            // 收藏
            case R.id.ll_item_home_det_collect:

                // An empty default makes a missing preference count as logged out.
                String username2 = MySharedPreferencesMgr.getString(
                        "login_name", "");
                if (!username2.trim().equals("")) {// 不等于空
                    // isChangeCollect blocks further taps while an add or cancel request is
                    // pending. It is reset only in the 100017/100018 success and failure
                    // callbacks. The icon is switched before the server replies and rolled back in
                    // onFailure or on a non-200, non-500 code. Nothing happens before the details
                    // (request 23) have arrived.
                    if (!isChangeCollect && spaceEntity != null) {
                        isChangeCollect = true;
                        // collectionStatus 0 means not collected, so the tap adds; any other value
                        // is treated as collected and the tap cancels.
                        if (spaceEntity.collectionStatus == 0) {// 没有收藏点击收藏
                            // The numeric id is turned into text by concatenation, for example 42
                            // becomes "42", which the request builder then sends as spaceId.
                            addCollection(spaceEntity.id + "");
                            tv_item_home_det_img
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.mipmap.icon_collect_on));

                        } else {// 已经收藏点击取消
                            cancelCollection(spaceEntity.id + "");
                            tv_item_home_det_img
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.mipmap.icon_collect));
                        }
                    }
                } else {
                    // 未登录
                    intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom,
                            R.anim.slide_out_to_bottom);
                    break;
                }
                break;

            case R.id.tv_model_more:// 点击更多评论跳转

                MyLogger.e("SpaceDetailsActivity  click tv_model_more");
                // Opens the review list for this space, passing the entity's spaceId field rather
                // than the id field the collection and share code use.
                CommentDialog commentDialog = new CommentDialog(mBaseAct, 3,
                        spaceEntity.spaceId);
                commentDialog.goShow();

                break;
            case R.id.lay_space_userinfo:// 用户信息
                // The tag is set to the owner id when the details load. Until then it is null and
                // the tap does nothing.
                if (img_head.getTag() != null) {
                    // The viewer's stored id is turned into text so it can be compared with the
                    // string tag. For example, login id 7 with tag "7" sends type "1" (own
                    // profile), while tag "9" sends type "2".
                    id = MySharedPreferencesMgr.getInt("login_id", 0)
                            + "";
                    intent = new Intent(getApplicationContext(),
                            UserActivity.class);
                    if (img_head.getTag().equals(id)) {
                        // 自己
                        intent.putExtra("type", "1");
                    } else {
                        // 其他人
                        intent.putExtra("type", "2");
                    }
                    intent.putExtra("userID", img_head.getTag().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
                break;
            case R.id.txt_contact:
            case R.id.btn_order:
                // The contact button is disabled at once, to stop duplicate booking requests. It
                // is enabled again on the login redirect, or after the response to request 7 or 8
                // is handled or the request fails.
                txt_contact.setEnabled(false);
                username = MySharedPreferencesMgr.getString(
                        "login_name", "");
                if (username.trim().equals("")) {// 等于空，跳转到登陆
                    txt_contact.setEnabled(true);
                    intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                }
                // txt_contact passes 1 and btn_order passes 2; onGetOder sends request 7 for 1 and
                // request 8 for anything else.
                onGetOder(v.getId() == R.id.txt_contact ? 1 : 2);
                break;
            case R.id.txt_space_more:// 关于Space更多对话框
                // The dialog title is the userinfo_about_space format filled with the owner name,
                // followed by the description and traffic info.
                if (spaceEntity != null) {
                    AboutDialog dialog = new AboutDialog(mBaseAct, String.format(
                            getString(R.string.userinfo_about_space),
                            spaceEntity.ownerName), spaceEntity.description,
                            spaceEntity.trafficInfo);
                    dialog.goShow();
                } else {
                    if (spaceEntity != null) {
                        AboutDialog dialog = new AboutDialog(mBaseAct, String
                                .format(getString(R.string.userinfo_about_space),
                                        spaceEntity.ownerName),
                                spaceEntity.description, spaceEntity.trafficInfo);
                        dialog.goShow();
                    }
                }
                break;
            case R.id.txt_facilities_more:// 设施查看更多对话框
                // Logs and then shows the amenity keys gathered in map. Before a successful
                // details reply the map is still empty.
                MyLogger.e("SpaceDetailsActivity treatClickEvent txt_facilities_more map="
                        + map.toString());
                ServerSeeDialog dialog = new ServerSeeDialog(mBaseAct, 0, map, 1);
                dialog.goShow();
                break;
            case R.id.txt_space_openmap:
                // Coordinates and address come from the loaded entity, so the tap is ignored until
                // the details arrive.
                if (spaceEntity == null) break;
                try {
                    // TenantUtil.isAvilible is asked whether the Baidu Map package is installed;
                    // if not, a toast asks the user to install it and nothing is launched.
                    if (TenantUtil.isAvilible(SpaceDetailsActivity.this, "com.baidu.BaiduMap")) {
                        // The location is sent as "lat,lng", for example "31.2,121.5", and the
                        // address is URI-encoded so spaces and non-ASCII text survive inside the
                        // query.
                        String location = spaceEntity.lat + "," + spaceEntity.lng;
                        // Intent.getIntent parses an intent: URI whose scheme and target package
                        // follow "#Intent". A malformed string throws URISyntaxException, which is
                        // only logged, so the user sees nothing.
                        Intent intentMap = Intent.getIntent("intent://map/marker?location=" + location + "&title=我的位置&content="
                                + Uri.encode(spaceEntity.address)
                                + "&src=shafalvxing|shafalvxing#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intentMap);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        showToast("安装百度地图后才可打开.");
                    }
                } catch (URISyntaxException e) {
                    MyLogger.e(e);
                }
                break;
            // 分享房间
            case R.id.img_spaceedit_share:
                if (spaceEntity == null) break;
                // Builds a WXEntryActivity intent whose target link is the share URL with
                // "?spaceId=" and the space id appended, for example "?spaceId=42". The title is a
                // fixed prefix followed by the space title, and the content is the title alone.
                Intent intentShareSpaceCenter = new Intent(getApplicationContext(), WXEntryActivity.class);
                intentShareSpaceCenter.putExtra("sharePageTitle", getResources().getString(R.string.center_share_space));
                intentShareSpaceCenter.putExtra("share_target_url", TenantRes.REQ_METHOD_GET_SHARE_SPACE + "?spaceId=" + spaceEntity.id);
                intentShareSpaceCenter.putExtra("share_content", spaceEntity.title);
                intentShareSpaceCenter.putExtra("share_title", getResources().getString(R.string.center_share_space_title) + spaceEntity.title);
                startActivity(intentShareSpaceCenter);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.title_edit:

                // Passes the current entity under "data" with request code 1; a RESULT_OK return
                // then makes onActivityResult call onSpaceData.
                intent = new Intent(getApplicationContext(),
                        SendEditActivity.class);
                intent.putExtra("data", spaceEntity);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.img_spacedetail_share:
                if (spaceEntity == null) break;
                // Carries the same extras as the owner-side share button; the two cases differ
                // only in which button onResume makes visible in each mode.
                Intent intentShareSpace = new Intent(getApplicationContext(), WXEntryActivity.class);
                intentShareSpace.putExtra("sharePageTitle", getResources().getString(R.string.center_share_space));
                intentShareSpace.putExtra("share_target_url", TenantRes.REQ_METHOD_GET_SHARE_SPACE + "?spaceId=" + spaceEntity.id);
                intentShareSpace.putExtra("share_content", spaceEntity.title);
                intentShareSpace.putExtra("share_title", getResources().getString(R.string.center_share_space_title) + spaceEntity.title);
                startActivity(intentShareSpace);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

        }

    }

    /**
     * Request code 1 is used both by the edit screen and by every SendOrderActivity launch, so an
     * OK result from any of them sends request 6.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                onSpaceData();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because onResume, which follows, reads spaceId, type
        // and editSpaceType from getIntent(). Without this, a reused instance would reload the
        // space from the old intent.
        setIntent(intent);
    }

    /**
     * Chooses owner mode or guest mode on every resume and reloads the details with request 23.
     * Owner mode applies when a non-blank "type" extra is present or isSelf() is true. isSelf()
     * needs a loaded entity, so a first open without "type" always starts in guest mode, and a
     * later resume can switch to owner mode once the viewer is known to own the space.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recreated before the request so amenity keys from an earlier load do not mix with the
        // new reply.
        map = new HashMap<String, String>();
        String type = getIntent().getStringExtra("type");
        if ((type != null && !type.trim().equals("")) || isSelf()) {
            // Read only in this branch; in guest mode the field keeps whatever value it already
            // had.
            editSpaceType = getIntent().getStringExtra("editSpaceType");
            spaceId = getIntent().getIntExtra("spaceId", -1);
            if (spaceId == -1) {
                showToast(getResources().getString(
                        R.string.common_error_server));
                AppFinish();
            } else {
                title_tv.setText(getString(R.string.person_space));
                // 隐藏预定按钮与聊天按钮
                btn_order.setVisibility(View.GONE);
                txt_contact.setVisibility(View.GONE);
                title_edit.setVisibility(View.VISIBLE);
                img_spaceedit_share.setVisibility(View.VISIBLE);
                // 请求网络
                getSharedSpaceInfo(spaceId);
                // Collect and the guest share button are hidden here, but onSuccess shows them
                // again whenever the stored login id differs from ownerId.
                ll_item_home_det_collect.setVisibility(View.GONE);
                img_spacedetail_share.setVisibility(View.GONE);
                // If the post-send dialog is still open from an earlier pass, it is closed and
                // rebuilt with showflag true. That opens it for any non-null editSpaceType,
                // including the "" written when it was first shown.
                if (afterSendSpaceDialog != null && afterSendSpaceDialog.isShowing()) {
                    afterSendSpaceDialog.dismiss();
                    showEidtSuccessDiaLog(true);
                }
            }
        } else {
            // Guest mode shows the location row, the space title header, collect and the guest
            // share button, and sends the same details request.
            lay_space_loc.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.title_space));
            spaceId = getIntent().getIntExtra("spaceId", -1);
            if (spaceId == -1) {
                showToast(getResources().getString(
                        R.string.common_error_server));
                AppFinish();
            } else {
                ll_item_home_det_collect.setVisibility(View.VISIBLE);
                img_spacedetail_share.setVisibility(View.VISIBLE);
                // 请求网络

                getSharedSpaceInfo(spaceId);
            }
        }

    }

    // 设置星的个数
    private void setStar(double reviewScore) {
        // Scores below 0 or above 5 match no branch, so the stars keep their previous images. Each
        // range is open at its low end and closed at its high end, for example 3.2 gives three full
        // stars and a half.
        if (reviewScore == 0) {
            // Exactly 0 gives five empty stars. As worked examples, 4.5 gives four full stars and
            // a half, and 4.6 falls in the last branch and lights all five.
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 0 && reviewScore <= 0.5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_half);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 0.5 && reviewScore <= 1) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 1 && reviewScore <= 1.5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_half);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 1.5 && reviewScore <= 2) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 2 && reviewScore <= 2.5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_half);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 2.5 && reviewScore <= 3) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 3 && reviewScore <= 3.5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start_half);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 3.5 && reviewScore <= 4) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start);
        } else if (reviewScore > 4 && reviewScore <= 4.5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start_half);
        } else if (reviewScore > 4.5 && reviewScore <= 5) {
            iv_home_det_item_star1
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star2
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star3
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star4
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
            iv_home_det_item_star5
                    .setBackgroundResource(R.mipmap.icon_homedes_start_on);
        }
    }

    /**
     * 发起预定（type 为 1 时请求 7，否则请求 8）
     */
    void onGetOder(int type) {
        // Builds bizParams for mParams as hand-written JSON, for example
        // {"userToken":"abc","spaceId":42}. initParameter runs first, as in every request builder
        // here, before the parameters are filled.
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        StringBuffer builder = new StringBuffer();
        builder.append("{\"userToken\":\"" + token + "\",");
        if (spaceEntity != null) {
            builder.append("\"spaceId\":" + spaceEntity.id + "}");
        } else if (spaceEntity != null) {
            builder.append("\"spaceId\":" + spaceEntity.id + "}");
        }
        mParams.put("bizParams", builder.toString());
        Log.i("HU", "===spaceId==" + (spaceEntity != null ? spaceEntity.id : ""));
        // The flag picks the URL from TenantRes and also tags the reply, so onSuccess and
        // onFailure handle it under case 7 or 8.
        if (type == 1) {
            sendRequest(7, TenantRes.getInstance().getUrl(7), mParams,
                    getAsyncClient(), false);
        } else {
            sendRequest(8, TenantRes.getInstance().getUrl(8), mParams,
                    getAsyncClient(), false);
        }
    }

    /**
     * 请求共享空间详情
     */
    private void getSharedSpaceInfo(int spaceId) {
        // Anonymous viewers send only spaceId; a logged-in viewer also sends the stored token. The
        // reply drives the collection icon through its collectionStatus.
        initParameter();
        String username = MySharedPreferencesMgr.getString("login_name", "");
        if (!username.trim().equals("")) {
            String token = MySharedPreferencesMgr.getString("login_token", "");
            params.put("userToken", token);
        }
        params.put("spaceId", spaceId);
        MyLogger.e("SpaceDetailsActivit getSharedSpaceInfo spaceId=" + spaceId);
        // Flag 23 routes the reply to case 23 of onSuccess, where the result is cast to
        // SpaceEntity.
        ajax(23, TenantRes.getInstance().getUrl(23), params, getAsyncClient(), true);
    }

    @Override
    public void onSuccess(String content, Object result, int requestFlag) {
        super.onSuccess(content, result, requestFlag);
        switch (requestFlag) {
            case 23:// 共享空间请求网络，初始化数据
                SpaceEntity entity = (SpaceEntity) result;
                // The stored entity is replaced only on code 200, so a failed reload never
                // overwrites data from an earlier successful load.
                if (entity != null && entity.code.equals("200")) {
                    spaceEntity = entity;
                    // The three string arrays are indexed with 1-based server values minus one,
                    // for example spaceType 2 reads space[1]. For sexLimit, both 0 and 1 read
                    // sexLimit[0].
                    final String[] space = getResources().getStringArray(
                            R.array.spaceType);
                    final String[] couch = getResources().getStringArray(
                            R.array.couchType);
                    final String[] sexLimit = getResources().getStringArray(
                            R.array.sexLimit);
                    if (spaceEntity != null) {
                        // login_id defaults to 0 when unset. Comparing it with ownerId decides
                        // whether collect and share, and further down contact and order, are
                        // shown.
                        int userId = MySharedPreferencesMgr.getInt(
                                "login_id", 0);
                        if (userId != spaceEntity.ownerId) {
                            ll_item_home_det_collect.setVisibility(View.VISIBLE);
                            img_spacedetail_share.setVisibility(View.VISIBLE);
                            // The icon follows the server's collectionStatus: 0 shows the outline
                            // icon and any other value shows the filled one.
                            if (spaceEntity.collectionStatus == 0) {// 未收藏
                                tv_item_home_det_img
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(
                                                        R.mipmap.icon_collect));
                            } else {// 收藏
                                tv_item_home_det_img
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(
                                                        R.mipmap.icon_collect_on));
                            }

                        }
                        // One inflated page per picture URL is handed to MyPagerAdapter, which
                        // adds and removes these exact view objects rather than creating new ones.
                        ArrayList<View> fouceView = new ArrayList<View>();
                        for (int i = 0; i < spaceEntity.pictureList.size(); i++) {
                            View view = getLayoutInflater().inflate(
                                    R.layout.home_det_item_img, null);
                            ImageView img_city_bg = (ImageView) view
                                    .findViewById(R.id.img_city_bg);

                            // Each picture shows sharespace_item_def while loading, for an empty
                            // URI and on failure. It is cached in memory and on disk, and RGB_565
                            // stores two bytes per pixel instead of four.
                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            spaceEntity.pictureList.get(i),
                                            img_city_bg,
                                            new DisplayImageOptions.Builder()
                                                    .showImageOnLoading(
                                                            R.mipmap.sharespace_item_def)
                                                    .showImageForEmptyUri(
                                                            R.mipmap.sharespace_item_def)
                                                    .showImageOnFail(
                                                            R.mipmap.sharespace_item_def)
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(
                                                            Bitmap.Config.RGB_565)
                                                    .build());

                            fouceView.add(view);
                        }

                        MyPagerAdapter adapter = new MyPagerAdapter(fouceView);
                        grid_head.setAdapter(adapter);

                        // amenity is a comma-separated code list, for example "1,3,5" gives three
                        // grid columns. An empty string still splits into one empty element, so
                        // the grid then gets one column.
                        String[] amenity = spaceEntity.amenity.split(",");
                        setGridView(amenity.length);

                        // A price of 0 shows the title_free text; any other value is shown
                        // prefixed with the yuan sign.
                        txt_price.setText(spaceEntity.price == 0 ? getResources()
                                .getString(R.string.title_free) : "¥"
                                + spaceEntity.price + "");
                        // The counter starts at the first picture and onPageSelected updates it.
                        // For example, with 4 pictures, reaching the third page shows "3/4"; with
                        // no pictures it reads "1/0".
                        txt_index.setText("1/" + spaceEntity.pictureList.size());
                        grid_head.setOnPageChangeListener(SpaceDetailsActivity.this);
                        txt_title.setText("" + spaceEntity.title);
                        // An unexpected type or limit value can index past an array end. The catch
                        // leaves txt_service unchanged and lets the rest of the setup continue.
                        try {
                            if (spaceEntity.sexLimit == 0) {// 性别
                                txt_service.setText(space[spaceEntity.spaceType - 1]
                                        + " · "
                                        + couch[spaceEntity.couchType - 1]
                                        + " · " + sexLimit[spaceEntity.sexLimit]);
                            } else {
                                txt_service.setText(space[spaceEntity.spaceType - 1]
                                        + " · "
                                        + couch[spaceEntity.couchType - 1]
                                        + " · "
                                        + sexLimit[spaceEntity.sexLimit - 1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no reviews the star row is hidden entirely; otherwise setStar maps
                        // reviewScore onto the five images.
                        if (spaceEntity.reviewAmount == 0) {
                            ll_home_det_item_star.setVisibility(View.GONE);
                        } else {
                            ll_home_det_item_star.setVisibility(View.VISIBLE);
                            setStar(spaceEntity.reviewScore);
                        }


                        if (userId != spaceEntity.ownerId) {
                            // 显示预定按钮与聊天按钮
                            txt_contact.setVisibility(View.VISIBLE);
                            btn_order.setVisibility(View.VISIBLE);
                        }


                        // The review preview needs both a positive review count and content that
                        // Tools.isNull does not reject. createTime goes through Long.valueOf
                        // before DateUtils.longToDate2 formats it.
                        if (spaceEntity.reviewAmount > 0
                                && !Tools.isNull(spaceEntity.content)) {
                            model_space_details_comment
                                    .setVisibility(View.VISIBLE);
                            tv_model_comment_num
                                    .setText(String
                                            .format(getResources()
                                                    .getString(
                                                            R.string.home_des_comment),
                                                    spaceEntity.reviewAmount
                                                            + ""));
                            tv_model_comment_name
                                    .setText(spaceEntity.fromUserName);
                            tv_model_comment_time
                                    .setText(DateUtils
                                            .longToDate2(Long.valueOf(spaceEntity.createTime)));
                            // The avatar view's layout width is used as the corner radius passed
                            // to RoundedBitmapDisplayer.
                            int width = iv_comment_head.getLayoutParams().width;
                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            spaceEntity.fromUserAvatar,
                                            iv_comment_head,
                                            new DisplayImageOptions.Builder()
                                                    .showImageOnLoading(
                                                            R.mipmap.userinfo_default)
                                                    .showImageForEmptyUri(
                                                            R.mipmap.userinfo_default)
                                                    .showImageOnFail(
                                                            R.mipmap.userinfo_default)
                                                    .displayer(
                                                            new RoundedBitmapDisplayer(
                                                                    width))
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build());
                            tv_model_comment_content
                                    .setText(spaceEntity.content);
                        } else {
                            model_space_details_comment
                                    .setVisibility(View.GONE);
                        }

                        int userIdentificationStatus = spaceEntity.userIdentificationStatus;
                        // 2：实名认证通过
                        if (userIdentificationStatus == 2) {
                            auth_icon.setVisibility(View.VISIBLE);
                            auth_icon
                                    .setImageResource(R.mipmap.icon_spacedetail_authenticatonid);
                        }

                        // This tag is what the lay_space_userinfo tap reads to pick the profile
                        // and compare it with the viewer's id.
                        img_head.setTag(spaceEntity.ownerId + "");
                        int width = img_head.getLayoutParams().width;
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        spaceEntity.ownerPic,
                                        img_head,
                                        new DisplayImageOptions.Builder()
                                                .showImageOnLoading(
                                                        R.mipmap.userinfo_default)
                                                .showImageForEmptyUri(
                                                        R.mipmap.userinfo_default)
                                                .showImageOnFail(
                                                        R.mipmap.userinfo_default)
                                                .displayer(
                                                        new RoundedBitmapDisplayer(
                                                                width))
                                                .cacheInMemory(true)
                                                .cacheOnDisc(true)
                                                .bitmapConfig(Bitmap.Config.RGB_565)
                                                .build());

                        txt_username.setText(spaceEntity.ownerName);
                        txt_user_age.setText(spaceEntity.age + "岁");
                        // Only sex 1 and 2 append a label; any other value leaves the view's
                        // existing text.
                        if (spaceEntity.sex == 1) {
                            txt_user_sex.setText(" · 男");
                        }
                        else if(spaceEntity.sex == 2)
                        {
                            txt_user_sex.setText(" · 女");
                        }
                        if (!TextUtils.isEmpty(spaceEntity.profession)) {
                            txt_user_prof.setText(" · "
                                    + spaceEntity.profession);
                        }

                        // Uses the same 1-based lookups as the service line, but outside a try
                        // block.
                        txt_share_type.setText(space[spaceEntity.spaceType - 1]);
                        txt_share_bed.setText(couch[spaceEntity.couchType - 1]);

                        try {
                            if (spaceEntity.sexLimit == 0) {
                                txt_share_sex.setText(sexLimit[0]);
                            } else {
                                txt_share_sex.setText(sexLimit[spaceEntity.sexLimit - 1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Spaces are stripped, so " 3" and "3" become the same key, and repeated
                        // codes collapse into one map entry.
                        for (int i = 0; i < amenity.length; i++) {
                            map.put(amenity[i].replace(" ", ""), "");
                        }

                        // A guest limit of 0 is shown as 2 people; any other limit is formatted as
                        // it is.
                        if (spaceEntity.limitGuestsNum == 0) {// 入住几人
                            txt_share_home
                                    .setText(String
                                            .format(getString(R.string.space_more_home_msg),
                                                    2));
                        } else {
                            txt_share_home.setText(String.format(
                                    getString(R.string.space_more_home_msg),
                                    spaceEntity.limitGuestsNum));
                        }

                        // 0 nights shows a fixed text. Other values are capped at 7, so 10
                        // displays as 7 and 3 displays as 3.
                        if (spaceEntity.limitNightsNum == 0) {// 入住时间

                            txt_share_time.setText("可议");
                        } else {
                            int inTime = spaceEntity.limitNightsNum > 7 ? 7
                                    : spaceEntity.limitNightsNum;
                            txt_share_time
                                    .setText(""
                                            + String.format(
                                            getString(R.string.space_more_time_msg),
                                            inTime));
                        }
                        txt_address.setText("" + spaceEntity.address);
                        txt_space_about.setText("  "
                                + spaceEntity.description);
                        // 添加地图相关
                        LatLng cenpt = new LatLng(spaceEntity.lat,
                                spaceEntity.lng);
                        final BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.mipmap.location_space_icon);
                        OverlayOptions option = new MarkerOptions()
                                .position(cenpt).icon(bitmap);
                        mBaiduMap.addOverlay(option);
                        // 缩放地图
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(new MapStatus.Builder()
                                        .target(cenpt).zoom(18).build());
                        mBaiduMap.setMapStatus(mMapStatusUpdate);

                        // Called with false, so the post-send dialog opens here only when
                        // editSpaceType is "create". The helper then blanks the intent extra so
                        // later resumes skip it.
                        showEidtSuccessDiaLog(false);
                    }

                } else if (entity != null && entity.code.equals("301")) {
                    // Shows the server message, resets every stored login field (token, avatar,
                    // school, sex, id, name, birthday) and closes the screen. The id and sex reset
                    // to -1.
                    showToast(entity.message);
                    // 更新登录状态
                    MySharedPreferencesMgr.setString("login_token", "");
                    MySharedPreferencesMgr
                            .setString("login_avatar", "");
                    MySharedPreferencesMgr.setString("login_school", "");
                    MySharedPreferencesMgr.setInt("login_sex", -1);
                    MySharedPreferencesMgr.setInt("login_id", -1);
                    MySharedPreferencesMgr.setString("login_name",
                            "");
                    MySharedPreferencesMgr.setLong("login_birthday", 0);
                    MySharedPreferencesMgr
                            .setString("login_token", "");
                    AppFinish();
                } else if (entity != null && !entity.code.equals("200")) {
                    showToast(entity.message);
                    AppFinish();
                }
                break;
            // 发起预定
            case 7:// 房源预约
                // A status above 30 or exactly -1 opens SendOrderActivity with owner, space, price
                // and name extras and type 1. Any other status opens a chat instead. Both order
                // launches use request code 1, so an OK result reloads through onSpaceData.
                final OrderEntity entity1 = (OrderEntity) result;
                if (entity1 != null && entity1.code.equals("200")) {
                    if (entity1.status > 30) {
                        Intent intent = new Intent(getApplicationContext(),
                                SendOrderActivity.class);
                        if (spaceEntity != null) {
                            intent.putExtra("ownerId",
                                    spaceEntity.ownerId + "");
                            intent.putExtra("spaceId", spaceEntity.id + "");
                            intent.putExtra("price", spaceEntity.price + "");
                            intent.putExtra("contactname", spaceEntity.ownerName
                                    + "");
                            intent.putExtra("type", 1);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else if (entity1.status == -1) {
                        Intent intent = new Intent(getApplicationContext(),
                                SendOrderActivity.class);
                        if (spaceEntity != null) {
                            intent.putExtra("ownerId",
                                    spaceEntity.ownerId + "");
                            intent.putExtra("spaceId", spaceEntity.id + "");
                            intent.putExtra("price", spaceEntity.price + "");
                            intent.putExtra("contactname", spaceEntity.ownerName
                                    + "");
                            intent.putExtra("type", 1);

                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        // Chat path: it sets up the chat database and opens the client with the
                        // viewer's login id as text, then fetches conversation entity1.convId for
                        // entity1.USERID. ChatRoomActivity opens, and this screen closes, only
                        // after both callbacks succeed.
                        int userId = MySharedPreferencesMgr.getInt("login_id", 0);//获取用户自身的ID
                        ChatManager chatManager = ChatManager.getInstance();
                        chatManager.setupDatabaseWithSelfId("" + userId);
                        chatManager.openClientWithSelfId("" + userId,new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient avimClient, AVIMException e) {
                                // A client error is only printed, so the user stays on this screen
                                // with no message.
                                if (e != null) {
                                    e.printStackTrace();
                                } else {
                                    // 获取到这个 client 后，打开一个 converation
                                    final ChatManager chatManager = ChatManager.getInstance();
                                    chatManager.fetchConversation(entity1.USERID + "", entity1.convId, new AVIMConversationCreatedCallback() {
                                        @Override
                                        public void done(AVIMConversation conversation, AVIMException e) {
                                            // A fetch error shows the exception message in a long
                                            // toast and is logged.
                                            if (e != null   ) {
                                                Toast.makeText(SpaceDetailsActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                                MyLogger.e("SpaceDetailsAc openClientWithSelfId");
                                                e.printStackTrace();
                                            } else {
                                                // 成功的话，就打开聊天窗口，增加并注册 Conversation 的单例
                                                chatManager.registerConversation(conversation);
                                                Intent intent = new Intent(
                                                        SpaceDetailsActivity.this
                                                                .getApplicationContext(),
                                                        ChatRoomActivity.class);
                                                intent.putExtra("convid", conversation.getConversationId());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("data", entity1);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                                AppFinish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else if (entity1 != null && entity1.code.equals("301")) {
                    showToast(entity1.message);
                    MySharedPreferencesMgr.setString("login_token", "");
                    MySharedPreferencesMgr
                            .setString("login_avatar", "");
                    MySharedPreferencesMgr.setString("login_school", "");
                    MySharedPreferencesMgr.setInt("login_sex", -1);
                    MySharedPreferencesMgr.setInt("login_id", -1);
                    MySharedPreferencesMgr.setString("login_name",
                            "");
                    MySharedPreferencesMgr.setLong("login_birthday", 0);
                    MySharedPreferencesMgr
                            .setString("login_token", "");
                    AppFinish();
                } else if (entity1 != null && !entity1.code.equals("200")) {
                    showToast(entity1.message);
                }
                // Runs for every reply to request 7, including while the chat callbacks may still
                // be pending, so the buttons come back before any chat opens.
                progressBar.setVisibility(View.GONE);
                txt_contact.setEnabled(true);
                btn_order.setEnabled(true);
                break;
            case 8:
                // Mirrors request 7, except that the order screen gets type 2 and a conversation
                // fetch error shows a toast without logging.
                final OrderEntity entity2 = (OrderEntity) result;
                if (entity2 != null && entity2.code.equals("200")) {
                    if (entity2.status > 30) {
                        Intent intent = new Intent(getApplicationContext(),
                                SendOrderActivity.class);
                        if (spaceEntity != null) {
                            intent.putExtra("ownerId",
                                    spaceEntity.ownerId + "");
                            intent.putExtra("spaceId", spaceEntity.id + "");
                            intent.putExtra("price", spaceEntity.price + "");
                            intent.putExtra("contactname", spaceEntity.ownerName
                                    + "");
                            intent.putExtra("type", 2);

                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else if (entity2.status == -1) {
                        Intent intent = new Intent(getApplicationContext(),
                                SendOrderActivity.class);
                        if (spaceEntity != null) {
                            intent.putExtra("ownerId",
                                    spaceEntity.ownerId + "");
                            intent.putExtra("spaceId", spaceEntity.id + "");
                            intent.putExtra("price", spaceEntity.price + "");
                            intent.putExtra("contactname", spaceEntity.ownerName
                                    + "");
                            intent.putExtra("type", 2);

                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {

                        int userId = MySharedPreferencesMgr.getInt("login_id", 0);//获取用户自身的ID
                        ChatManager chatManager = ChatManager.getInstance();
                        chatManager.setupDatabaseWithSelfId("" + userId);
                        chatManager.openClientWithSelfId("" + userId,new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient avimClient, AVIMException e) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else {
                                    // 获取到这个 client 后，打开一个 converation
                                    final ChatManager chatManager = ChatManager.getInstance();
                                    chatManager.fetchConversation("" + entity2.USERID, entity2.convId, new AVIMConversationCreatedCallback() {
                                        @Override
                                        public void done(AVIMConversation conversation, AVIMException e) {
                                            if (e != null) {
                                                Toast.makeText(SpaceDetailsActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                // 成功的话，就打开聊天窗口，增加并注册 Conversation 的单例
                                                chatManager.registerConversation(conversation);
                                                Intent intent = new Intent(SpaceDetailsActivity.this.getApplicationContext(),
                                                        ChatRoomActivity.class);
                                                intent.putExtra("convid", conversation.getConversationId());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("data", entity2);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                                AppFinish();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    }
                } else if (entity2 != null && entity2.code.equals("301")) {
                    showToast(entity2.message);
                    MySharedPreferencesMgr.setString("login_token", "");
                    MySharedPreferencesMgr
                            .setString("login_avatar", "");
                    MySharedPreferencesMgr.setString("login_school", "");
                    MySharedPreferencesMgr.setInt("login_sex", -1);
                    MySharedPreferencesMgr.setInt("login_id", -1);
                    MySharedPreferencesMgr.setString("login_name",
                            "");
                    MySharedPreferencesMgr.setLong("login_birthday", 0);
                    MySharedPreferencesMgr
                            .setString("login_token", "");
                    AppFinish();
                } else if (entity2 != null && !entity2.code.equals("200")) {
                    showToast(entity2.message);
                }
                progressBar.setVisibility(View.GONE);
                txt_contact.setEnabled(true);
                btn_order.setEnabled(true);
                break;

            case 100017://收藏
                // Cleared first, so any reply, success or not, lets the next collect tap through.
                isChangeCollect = false;// 不在点击收藏
                FeedbackEntiry feedbackEntiry = (FeedbackEntiry) result;

                // On 200 the icon set at tap time stays and only the status is recorded. 500
                // counts as already collected and forces the filled icon. Any other code reverts
                // to not collected and shows the server message. A null result changes nothing
                // beyond the flag.
                if (feedbackEntiry != null && feedbackEntiry.code.equals("200")) {
                    showToast("收藏成功");
                    spaceEntity.collectionStatus = 1;
                } else {
                    if (feedbackEntiry != null && feedbackEntiry.code.equals("500")) {// 已经收藏了
                        spaceEntity.collectionStatus = 1;
                        tv_item_home_det_img
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.mipmap.icon_collect_on));
                    } else if (feedbackEntiry != null && !feedbackEntiry.code.equals("200")) {// 未收藏
                        spaceEntity.collectionStatus = 0;
                        tv_item_home_det_img
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.mipmap.icon_collect));
                        showToast(feedbackEntiry.message);
                    }
                }
                break;
            case 100018://取消收藏
                // Mirror of the add case: 200 and 500 both end as not collected, and any other
                // code restores the collected state and shows the server message.
                isChangeCollect = false;// 不在点击收藏
                FeedbackEntiry feedbackEntiryCancel = (FeedbackEntiry) result;
                if (feedbackEntiryCancel != null && feedbackEntiryCancel.code.equals("200")) {
                    showToast("取消收藏成功");
                    spaceEntity.collectionStatus = 0;
                } else {
                    if (feedbackEntiryCancel != null && feedbackEntiryCancel.code.equals("500")) {// 已经取消收藏
                        spaceEntity.collectionStatus = 0;

                        tv_item_home_det_img
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.mipmap.icon_collect));
                    } else if (feedbackEntiryCancel != null && !feedbackEntiryCancel.code.equals("200")) {// 收藏了
                        spaceEntity.collectionStatus = 1;
                        tv_item_home_det_img
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.mipmap.icon_collect_on));
                        showToast(feedbackEntiryCancel.message);
                    }
                }
                break;
        }

    }

    // / 创建ViewPager适配器
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt picture pages from onSuccess; page position equals list index.
         */
        ArrayList<View> mViews;

        public MyPagerAdapter(ArrayList<View> arrayList) {
            this.mViews = arrayList;
        }

        /**
         * Removes the page at the given position from the pager so instantiateItem can add the
         * same view again later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mViews.get(arg1));
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            Log.d("k", "instantiateItem");
            View view = mViews.get(arg1);

            ((ViewPager) arg0).addView(view, 0);
            return mViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            Log.d("k", "isViewFromObject");
            return arg0 == arg1;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        try {// 在对超过列表的引用，这里做抓取
            if (spaceEntity != null) {
                txt_index.setText(arg0 + 1 + "/"
                        + spaceEntity.pictureList.size());
            } else if (spaceEntity != null) {
                txt_index.setText(arg0 + 1 + "/" + spaceEntity.picList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Sends request 6 with only the token in bizParams, for example {"userToken":"abc"}. Neither
     * switch here has a case 6, so only the base class callbacks see its reply.
     */
    void onSpaceData() {
        initParameter();
        String token = MySharedPreferencesMgr.getString(
                "login_token", "");
        StringBuffer builder = new StringBuffer();
        builder.append("{\"userToken\":\"" + token + "\"");
        builder.append("}");
        mParams.put("bizParams", builder.toString());
        sendRequest(6, TenantRes.getInstance().getUrl(6), mParams,
                getAsyncClient(), false);
    }

    /**
     * 添加收藏
     */
    private void addCollection(String spaceId) {
        // spaceId already arrives as text. Flag 100017 routes the reply to the add-collection
        // cases in onSuccess and onFailure.
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        params.put("userToken", token);
        params.put("spaceId", String.valueOf(spaceId));
        MyLogger.e("SpaceDetailsActivity addCollection spaceId=" + spaceId);
        ajax(100017, TenantRes.getInstance().getUrl(100017), params, getAsyncClient(), true);
    }

    /**
     * 取消收藏
     */
    private void cancelCollection(String spaceId) {
        // Flag 100018 routes the reply to the cancel-collection cases in onSuccess and onFailure.
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        params.put("userToken", token);
        params.put("spaceId", String.valueOf(spaceId));
        MyLogger.e("HomeResActivity", " spaceId=" + spaceId);
        ajax(100018, TenantRes.getInstance().getUrl(
                100018), params, getAsyncClient(),
                true);
    }

    // 分享成功弹出窗口
    private void showEidtSuccessDiaLog(boolean showflag) {
        // Opens AfterSendSpaceDialog after a space is created or edited. With showflag false it
        // opens only for "create"; with true it opens for any non-null type. The intent extra is
        // set to "" first, so later resumes read an empty type and calls with false skip the
        // dialog.
        if (editSpaceType != null) {
            if (showflag || editSpaceType.equals("create")) {
                getIntent().putExtra("editSpaceType", "");
                // Reads the bundle directly; without a "shareInfo" extra the value is null and
                // hasActivity stays false.
                ShareInfo shareInfo = (ShareInfo) getIntent().getExtras().get("shareInfo");
                boolean hasActivity = false;
                // hasActivity needs a non-empty share picture or description. The dialog receives
                // 1 or 0 accordingly, together with the "space" kind and the ShareInfo.
                if (shareInfo != null
                        && (!TextUtils.isEmpty(shareInfo.getSharePic()) || !TextUtils.isEmpty(shareInfo.getShareDesc()))) {
                    hasActivity = true;
                }
                afterSendSpaceDialog = new AfterSendSpaceDialog(mBaseAct, "space", hasActivity ? 1 : 0, shareInfo);
                afterSendSpaceDialog.goShow();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, String strMsg, int requestFlag) {
        super.onFailure(t, strMsg, requestFlag);
        switch (requestFlag) {
            case 100017:// 收藏
                isChangeCollect = false;// 不再点击收藏
                spaceEntity.collectionStatus = 0;
                tv_item_home_det_img.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_collect));
                break;
            case 100018: // 取消收藏
                isChangeCollect = false;
                spaceEntity.collectionStatus = 1;
                tv_item_home_det_img.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_collect_on));
                break;
            case 7:
            case 8:
                txt_contact.setEnabled(true);
                break;
            default:
                break;
        }
    }
    /**
     * 适配器
     */
    public class ServerAdapter extends BaseAdapter {
        /**
         * imgList holds the amenity codes as strings, for example "1,4" becomes {"1","4"}. It
         * stays null when splitting a null list throws, which makes getCount 0 and the grid empty.
         */
        String[] imgList;
        Context mcontext;


        @Override
        public int getCount() {
            return imgList == null ? 0 : imgList.length;
        }

        @Override
        public String getItem(int position) {
            return imgList == null ? "" : imgList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Codes "1" to "8" pick an icon, and the label is amenity[code - 1], so "3" takes the
            // third string. A non-numeric or out-of-range code throws inside the try, leaving an
            // unlabeled cell; an unknown code also gets no icon.
            String[] amenity = getResources().getStringArray(R.array.amenity);
            View view = LayoutInflater.from(mcontext).inflate(R.layout.space_server_item, null);
            ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
            TextView txt_head = (TextView) view.findViewById(R.id.txt_head);
            String index = getItem(position);
            switch (index) {
                case "1":
                    img_head.setBackgroundResource(R.mipmap.server_wireless_icon);
                    break;
                case "2":
                    img_head.setBackgroundResource(R.mipmap.server_toilet_icon);
                    break;
                case "3":
                    img_head.setBackgroundResource(R.mipmap.server_air_icon);
                    break;
                case "4":
                    img_head.setBackgroundResource(R.mipmap.server_kitchen_icon);
                    break;
                case "5":
                    img_head.setBackgroundResource(R.mipmap.server_washer_icon);
                    break;
                case "6":
                    img_head.setBackgroundResource(R.mipmap.server_tv_icon);
                    break;
                case "7":
                    img_head.setBackgroundResource(R.mipmap.server_oven_icon);
                    break;
                case "8":
                    img_head.setBackgroundResource(R.mipmap.server_wash_icon);
                    break;
            }

            try {
                txt_head.setText(amenity[Integer.valueOf(index) - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * The split is wrapped in a try so a null amenity string leaves imgList null instead of
         * failing construction.
         */
        public ServerAdapter(String amenity, Context context) {
            try {
                imgList = amenity.split(",");

            } catch (Exception e) {
                e.printStackTrace();
            }
            mcontext = context;
        }

    }

    /**
     * Lays the amenity grid out as one horizontal row of 55dp columns with 1px spacing and a width
     * of size times 56dp in pixels. For example, 4 codes at density 2.0 give a 448px grid with
     * 110px columns. The grid expects a LinearLayout parent, since LinearLayout.LayoutParams are
     * set on it.
     */
    private void setGridView(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (55 + 1) * density);
        int itemWidth = (int) (55 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        server_grid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        server_grid.setColumnWidth(itemWidth); // 设置列表项宽
        server_grid.setHorizontalSpacing(1); // 设置列表项水平间距
        server_grid.setStretchMode(GridView.NO_STRETCH);
        server_grid.setNumColumns(size); // 设置列数量=列表集合数
        // Reads spaceEntity.amenity directly, so it is called only from the details handler after
        // the entity has been stored.
        ServerAdapter desAdapter = new ServerAdapter(
                spaceEntity.amenity, getApplicationContext());
        server_grid.setAdapter(desAdapter);
    }

    /**
     * 判断是否是自己
     *
     * @return true 是自己的空间，false 不是
     */
    private boolean isSelf() {
        // Returns false when the stored id is 0 or below, for example -1 after a 301 reply, or
        // before the details load. Otherwise it compares ownerId with the stored id.
        int userId = MySharedPreferencesMgr.getInt("login_id", 0);
        // 用户未登录
        if (userId <= 0) {
            return false;
        }

        // 空间为空
        if (spaceEntity == null) {
            return false;
        }

        return spaceEntity.ownerId == userId;
    }

}
