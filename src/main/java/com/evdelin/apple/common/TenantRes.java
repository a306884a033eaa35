/*
 * Maps integer request ids to backend endpoint addresses and to empty response objects for those
 * requests. A caller gets the single shared instance from getInstance and passes an id to getUrl
 * to learn where to send the request. It passes the same id to getPaser to obtain a fresh object
 * of the response type the reply should be read into. Both switches key on the integer constants
 * declared below, so an id must be listed in each method to work end to end; an id missing from a
 * switch yields null from that method.
 */
package com.evdelin.apple.common;

import com.apple.common.BaseEntity;
import com.apple.common.BaseHttpRes;
import com.evdelin.apple.data.AddUserAccountNumberEntiry;
import com.evdelin.apple.data.ApplyWithdrawEntiry;
import com.evdelin.apple.data.CashChargeEntiry;
import com.evdelin.apple.data.CashIsPaidEntiry;
import com.evdelin.apple.data.CheckAppVersionEntiry;
import com.evdelin.apple.data.CityEntiry;
import com.evdelin.apple.data.CityEntity;
import com.evdelin.apple.data.CitySearchEntiry;
import com.evdelin.apple.data.ClientRefundInfoEntiry;
import com.evdelin.apple.data.CommentEntiry;
import com.evdelin.apple.data.CommentShareEntity;
import com.evdelin.apple.data.CompleteSpaceEntiry;
import com.evdelin.apple.data.CouponDetailEntity;
import com.evdelin.apple.data.CouponEntity;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.FeedbackEntiry;
import com.evdelin.apple.data.GetUserWithdrawLogEntity;
import com.evdelin.apple.data.HomeDetEntity;
import com.evdelin.apple.data.HomeEntity;
import com.evdelin.apple.data.LoginEntity;
import com.evdelin.apple.data.MainEntiry;
import com.evdelin.apple.data.MsgEntity;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.data.OrderListEntity;
import com.evdelin.apple.data.PerfectUserInfoEntity;
import com.evdelin.apple.data.PersonEntity;
import com.evdelin.apple.data.ProfessionEntity;
import com.evdelin.apple.data.ProvinceEntiry;
import com.evdelin.apple.data.SignEntiry;
import com.evdelin.apple.data.SpaceEntity;
import com.evdelin.apple.data.TestParamEntiry;
import com.evdelin.apple.data.UnSelectableEntity;
import com.evdelin.apple.data.UserAccountEntiry;
import com.evdelin.apple.data.UserAuthenticationStatusEntity;
import com.evdelin.apple.data.UserAuthenticatonEntity;
import com.evdelin.apple.data.UserInfoEntity;

/**
 * Holds no per-request state of its own: the addresses and ids are static fields, and the instance
 * exists only to offer the two lookup methods through getInstance.
 */
public class TenantRes extends BaseHttpRes {
	/**
	 * Set lazily by getInstance under the class lock and never reset, so after the first call
	 * every caller receives the same object.
	 */
	private static TenantRes instance =null;
    
    /**
     * Not final, but each endpoint field below copies its value when the class is initialized;
     * assigning a new base later changes only code that reads BASE_URL directly, not the endpoint
     * strings already built from it.
     */
    public static String BASE_URL = "http://www.roomshare.example";
    
    /**
     * Each endpoint string is the base plus a path, joined once at class initialization. The
     * fields without final can still be reassigned at runtime, and getUrl reads them on every
     * call, so such an assignment takes effect on the next lookup.
     */
    public static String REQ_URL_GET_SMSCODE = BASE_URL + "/endUser/getSmsCode.do";
    public static String REQ_URL_GET_VERIFYSMS = BASE_URL + "/endUser/verifySmsCode.do";
    public static String REQ_URL_GET_PUBLISHCITY = BASE_URL + "/city/getPublishedCity.do";
    public static String REQ_URL_GET_SPACEByCITY = BASE_URL + "/space/getSharedSpaceByCity.do";
    /**
     * getPaser reads the reply from this address into the same person type it uses for the lookup
     * by id.
     */
    public static String REQ_URL_GET_UserByUt = BASE_URL + "/endUser/queryEndUserByUt.do";//填充用户信息
    public static String REQ_URL_GET_UserSpaceInfo = BASE_URL + "/space/getUserSharedSpace.do";
    /**
     * Two request ids, 7 and 8, both resolve to this one address in getUrl, so a caller can tell
     * two fetches of the latest order apart by id while both go to the same endpoint.
     */
    public static String REQ_URL_GET_LatestSpace = BASE_URL + "/order/getLatestSpaceOrder.do";
    public static String REQ_URL_GET_CITYLIST = BASE_URL + "/city/getCitySearchList.do";
    public static String REQ_URL_GET_UnreadMsgNum = BASE_URL + "/msg/getUnreadMsgNum.do";
    public static String REQ_URL_GET_OrderMsgList = BASE_URL + "/msg/getOrderMsgList.do";
    public static String REQ_URL_GET_UserByID = BASE_URL + "/endUser/queryEndUserById.do";
    public static String REQ_URL_GET_GETUSERACCOUNT = BASE_URL + "/account/getUserAccount.do";//获取用户账户信息
    public static String REQ_URL_GET_GETUSERWITHDRAWLOG = BASE_URL + "/account/queryUserAccountLog.do";//获取用户提现日志
    /**
     * The reply is read into the same order type that getPaser gives the create, status update,
     * info update and latest-order requests.
     */
    public static String REQ_URL_GET_GETORDERBYID = BASE_URL + "/order/getOrderById.do";//根据订单id获取订单信息
    /**
     * getPaser reads the collected list into the same type it uses for spaces listed by city.
     */
    public static String REQ_URL_GET_GETUSERCOLLECTEDSPACELIST = BASE_URL + "/space/getUserCollectedSpaceList.do";//获取用户收藏的房源列表
    public static String REQ_URL_GET_CHECKAPPVERSION = BASE_URL + "/appVersion/checkAppVersion.do";//检查是否升级
    public static String REQ_URL_GET_QUERYMYREVIEW = BASE_URL + "/review/queryMyReview.do";//查询我的或待评价的评价
    public static String REQ_URL_GET_QUERYUSERREVIEW = BASE_URL + "/review/queryUserReview.do";//查询房东或租客的评价
    public static String REQ_URL_GET_QUERYSPACEREVIEW = BASE_URL + "/review/querySpaceReview.do";//查询房源评价列表
    /**
     * Its reply shares the space type with the user's spaces, publishing and updating.
     */
    public static String REQ_URL_GET_GETSHAREDSPACEINFO = BASE_URL + "/space/getSharedSpaceInfo.do";//根据id获取房源信息
    /**
     * getUrl has no case returning this or the next field, so code that needs these two addresses
     * reads the fields directly.
     */
    public static final String  REQ_METHOD_GET_SHARE_APP = BASE_URL + "/h5/index.html";//分享app的地址
    public static final String  REQ_METHOD_GET_SHARE_SPACE = BASE_URL + "/h5/share.html";//分享房源地址
    public static String REQ_URL_GET_GETAPPSIGN = BASE_URL + "/picture/getAppSign.do";//获取图片存储sign
    public static String REQ_URL_GET_GETINDEXINFO = BASE_URL + "/index/getIndexInfo.do";//获取首页信息
    public static String REQ_URL_GET_SEARCHCITY = BASE_URL + "/city/searchCity.do";//搜索城市
    public static final String	REQ_URL_GET_AUTHENTICATIONSTATUS = BASE_URL + "/endUser/getUserIdentificationStatus.do";//获取实名认证状态
    /**
     * Its id, 1001, gets the same coupon type from getPaser that the coupon exchange request uses.
     */
    public static final String	REQ_URLGET_COUPONLIST = BASE_URL + "/coupon/queryUserCoupon.do";//获取优惠券列表
    public static final String	REQ_URL_GET_PROVINCELIST = BASE_URL + "/city/getProvinceList.do";//获取省份列表
    public static final String	REQ_URL_GET_CITYLIST_SELECT = BASE_URL + "/city/getCityListByProvince.do";//获取省份城市列表
    public static String REQ_URL_GET_PROFESSION = BASE_URL + "/others/getProfession.do";//获取职业列表
    public static String REQ_URL_USER_COUPON_NUM = BASE_URL + "/coupon/getUserCouponNum.do";//获取房东优惠券个数接口   
    public static final String	REQ_URL_GET_ORDER_COUPON = BASE_URL + "/coupon/getCouponDetailByOrderId.do";// 根据订单id获取优惠券信息
    public static final String REQ_URL_GET_CLOSED_DATE= BASE_URL + "/calendar/queryClosedDate.do";//房源日历
    public static String REQ_URL_GET_ENDUSER = BASE_URL + "/endUser/create.do";//用户信息
    public static String REQ_URL_GET_SENDSPACE = BASE_URL + "/space/publishSharedSpace.do";//发布房源
    /**
     * Unlike the other space requests, completing a space has its own response type in getPaser.
     */
    public static String REQ_URL_GET_COMPLETESPACE = BASE_URL + "/space/completeSharedSpace.do";//完善房源
    public static String REQ_URL_GET_UPDATESPACE = BASE_URL + "/space/updateSharedSpace.do";//更新房源
    public static String REQ_URL_GET_CREATEORD  = BASE_URL + "/order/createOrder.do";//创建订单
    public static String REQ_URL_GET_UPDATEORD  = BASE_URL + "/order/updateOrderStatus.do";//更新订单
    public static String REQ_URL_GET_UPDATEUSER = BASE_URL + "/endUser/updateEndUserInfo.do";//更新用户
    public static String REQ_URL_GET_UPDATEORDINFO = BASE_URL + "/order/updateOrderInfo.do";//更新订单
    public static String REQ_URL_POST_CREATEFEEDBACK  = BASE_URL + "/feedback/createFeedback.do";//创建反馈信息
    /**
     * getPaser gives this request the charge response type; the is-paid check below has a separate
     * type of its own.
     */
    public static String REQ_URL_POST_CASH_CHARGE  = BASE_URL + "/cash/charge.do";//创建ping++payment对象
    public static String REQ_URL_POST_CASH_ISPAID  = BASE_URL + "/cash/isPaid.do";//确定订单是否支付成功
    public static String REQ_URL_POST_ORDER_TESTPARAM  = BASE_URL + "/order/testParam.do";//获取订单参数
    public static String REQ_URL_POST_ADDUSERACCOUNTNUMBER  = BASE_URL + "/account/addUserAccountNumber.do";//添加或更新用户提现账号    
    public static String REQ_URL_POST_APPLYWITHDRAW = BASE_URL + "/account/applyWithdraw.do";//提出提现申请
    public static String REQ_URL_POST_ADDCOLLECTION = BASE_URL + "/space/addCollection.do";//将房源加入收藏或收藏的用户数加1
    public static String REQ_URL_POST_CANCELCOLLECTION = BASE_URL + "/space/cancelCollection.do";//从收藏里面删除
    public static String REQ_URL_POST_GETCLIENTREFUNDINFO = BASE_URL + "/cash/getClientRefundInfo.do";//获取ping++ Refund 信息
    public static String REQ_URL_POST_LOGINOUT = BASE_URL + "/endUser/loginOut.do";//注销或用来判断用户是否登陆
    public static String REQ_URL_POST_PUBLISHREVIEW = BASE_URL + "/review/publishReview.do";// 发表评价
    /**
     * Two request ids, 100022 and 100023, name this verification request so the caller can tell
     * the two entry points apart; getPaser has a case only for 100022, so 100023 gets null from
     * it.
     */
    public static String REQ_URL_POST_USERAUTHENTICATION	 = BASE_URL + "/endUser/addUserIdentification.do";//实名认证
    public static String	REQ_URL_POST_EXCHANGE_COUPON = BASE_URL+"/coupon/exchangeCoupon.do";//兑换优惠券
    /**
     * Its id, 200001, receives the plain default response type from getPaser.
     */
    public static String REQ_URL_POST_UPDATE_COUPON_STATUS = BASE_URL + "/coupon/updateCouponStatusByOrder.do";//确认入住，更改优惠券状态为已使用
    public static String REQ_URL_POST_UPDATE_CALENDAR = BASE_URL + "/calendar/updateClosedDate.do";//更新房源日历
    public static final String REQ_URL_POST_PERFECT_USERINFO = BASE_URL + "/endUser/completeEndUserInfo.do";//完善用户信息

    /**
     * Its id, 300000, is matched in both getUrl and getPaser, the latter returning the default
     * response type.
     */
    public static String REQ_URL_POST_UPDATE_ORDER_REPLYFLAG = BASE_URL + "/order/updateOrderReplyStatus.do";// 更新是否已经给房东留言

    /**
     * getUrl and getPaser switch on these values, and Java rejects duplicate case labels, so every
     * id must differ from every other. The values fall into ranges: 1 to 32, 1000 and 1001, 10001
     * to 10007, 100010 to 100024, 200000 to 200002 and 300000.
     */
    public static final  int REQ_METHOD_GET_SMSCODE = 1;
    public static final  int REQ_METHOD_GET_VERIFYSMS = 2;
    public static final  int REQ_METHOD_GET_PUBLISHCITY = 3;
    public static final  int REQ_METHOD_GET_SPACEByCITY = 4;
    public static final  int REQ_METHOD_GET_UserByUt = 5;//填充用户信息
    public static final  int REQ_METHOD_GET_UserSpaceInfo = 6;
    public static final  int REQ_METHOD_GET_LatestSpace = 7;
    /**
     * Separate id for the same latest-order request as the one above; both share one branch in
     * getUrl and one in getPaser.
     */
    public static final  int REQ_METHOD_GET_LatestSpace2 = 8;
    public static final  int REQ_METHOD_GET_CITYLIST = 9;
    public static final  int REQ_METHOD_GET_UnreadMsgNum = 10;
    public static final  int REQ_METHOD_GET_OrderMsgList = 11;
    public static final  int REQ_METHOD_GET_UserByID = 14;
    public static final  int REQ_METHOD_GETUSERACCOUNT = 15;//获取用户账户信息
    public static final  int REQ_METHOD_GETUSERWITHDRAWLOG = 16;//获取用户提现日志
    public static final  int REQ_METHOD_GETORDERBYID  = 17;//根据订单id获取订单信息
    public static final  int REQ_METHOD_GETUSERCOLLECTEDSPACELIST = 18;//获取用户收藏的房源列表
    public static final  int REQ_METHOD_CHECKAPPVERSION = 19;//检查是否升级
    public static final  int REQ_METHOD_QUERYMYREVIEW = 20;//查询我的或待评价的评价
    public static final  int REQ_METHOD_QUERYUSERREVIEW = 21;//查询房东或租客的评价
    public static final  int REQ_METHOD_QUERYSPACEREVIEW = 22;//查询房源评价列表
    public static final  int REQ_METHOD_GET_GETSHAREDSPACEINFO = 23;//根据id获取房源信息
    public static final  int REQ_METHOD_GET_GETAPPSIGN = 24;//获取图片存储sign
    public static final  int REQ_METHOD_GET_GETINDEXINFO = 25;//获取首页信息
    public static final  int REQ_METHOD_GET_SEARCHCITY = 26;//搜索城市
    public static final  int	REQ_METHOD_GET_PROVINCELIST = 27;// 获取省份列表
    public static final  int	REQ_METHOD_GET_CITYLIST_SELECT = 28;// 获取省份城市列表
    public static final  int REQ_METHOD_GET_PROFESSION = 29;//获取职业列表
    public static final  int REQ_METHOD_GET_USER_COUPON_NUM = 30;//获取房东优惠券个数接口   
    public static final  int	REQ_METHOD_GET_ORDER_COUPON = 31;// 根据订单id获取优惠券信息
    public static final  int	REQ_METHOD_GET_CLOSED_DATE = 32;// 房源日历
    public static final  int	REQ_METHOD_GET_AUTHENTICATIONSTATUS = 1000;//获取实名认证状态
    public static final  int	REQ_METHOD_GET_COUPONLIST = 1001;//获取优惠券列表
    public static final  int REQ_METHOD_GET_ENDUSER  = 10001;
    public static final  int REQ_METHOD_GET_SENDSPACE  = 10002;
    public static final  int REQ_METHOD_GET_COMPLETESPACE  = 10003;
    public static final int  REQ_METHOD_GET_UPDATESPACE  = 10004; //更新房源
    public static final  int REQ_METHOD_GET_CREATEORD  = 10005;
    public static final  int REQ_METHOD_GET_UPDATEORD  = 10006;
    public static final  int REQ_METHOD_GET_UPDATEUSER  = 10007;
    /**
     * Values need not be consecutive or ordered; a new id only has to differ from all existing
     * ones and be added to both switches.
     */
    public static final  int REQ_METHOD_GET_UPDATEORDINFO  = 100010;
    public static final  int REQ_METHOD_POST_CREATEFEEDBACK  = 100011;
    public static final  int REQ_METHOD_POST_CASH_CHARGE  = 100012;
    public static final  int REQ_METHOD_POST_CASH_ISPAID  = 100013;
    public static final  int REQ_METHOD_POST_ORDER_TESTPARAM  = 100014;
    public static final  int REQ_METHOD_POST_ADDUSERACCOUNTNUMBER  = 100015;//添加或更新用户提现账号 
    public static final  int REQ_METHOD_POST_APPLYWITHDRAW = 100016;//提出提现申请
    public static final int REQ_METHOD_POST_ADDCOLLECTION = 100017;//将房源加入收藏或收藏的用户数加1
    public static final int REQ_METHOD_POST_CANCELCOLLECTION = 100018;//从收藏里面删除
    public static final int REQ_METHOD_POST_GETCLIENTREFUNDINFO = 100019;//获取ping++ Refund 信息
    public static final int REQ_METHOD_POST_LOGINOUT = 100020;//注销或用来判断用户是否登陆
    public static final int REQ_METHOD_POST_PUBLISHREVIEW = 100021;// 发表评价
    public static final int REQ_METHOD_POST_USERAUTHENTICATION_FROM_EDIT = 100022;//实名认证(从编辑入口进入)
    public static final int REQ_METHOD_POST_USERAUTHENTICATION_FROM_USERINFO = 100023;//实名认证(其他url进入)
    public static final  int REQ_METHOD_POST_EXCHANGE_COUPON = 200000;// 兑换优惠券
    public static final  int REQ_METHOD_POST_UPDATE_COUPON_STATUS = 200001;// 确认入住，更改优惠券状态为已使用
    public static final  int REQ_METHOD_POST_UPDATE_CALENDAR = 200002;// 更新房源日历
    public static final int REQ_METHOD_POST_PERFECT_USERINFO = 100024;//完善用户信息
    public static final int REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG = 300000;//更新是否已经给房东留言
    
    /**
     * Synchronized on the class so two threads calling at once cannot each create an instance;
     * every call takes the lock, even after the instance exists.
     */
    public static synchronized TenantRes getInstance(){
        if(instance==null)instance=new TenantRes();
        return instance;
    }

    /**
     * Private, so the only way to obtain an object is getInstance.
     */
    private TenantRes() {
    }

    /**
     * Returns the endpoint address for a request id through a switch over the id constants, with
     * no default branch. Because it reads the static fields on each call, a reassigned non-final
     * endpoint field is seen at once. For example, getUrl(8) takes the branch shared with 7 and
     * returns the latest-order address.
     */
    public String getUrl(int mId) {
        // Stays null when the id matches no case, and that null is what the caller gets back.
        String ret = null;
        switch (mId) {
            case REQ_METHOD_GET_SMSCODE:
                ret = REQ_URL_GET_SMSCODE;
                break;   
            case REQ_METHOD_GET_VERIFYSMS:
                ret = REQ_URL_GET_VERIFYSMS;
                break;
            case REQ_METHOD_GET_PUBLISHCITY:
                ret = REQ_URL_GET_PUBLISHCITY;
                break;
            case REQ_METHOD_GET_SPACEByCITY:
                ret = REQ_URL_GET_SPACEByCITY;
                break;
            case REQ_METHOD_GET_UserByUt:
                ret = REQ_URL_GET_UserByUt;
                break;
            case REQ_METHOD_GET_UserSpaceInfo:
                ret = REQ_URL_GET_UserSpaceInfo;
                break;                
            // Ids 7 and 8 fall into this single branch, so both resolve to the same address.
            case REQ_METHOD_GET_LatestSpace:
            case REQ_METHOD_GET_LatestSpace2:
                ret = REQ_URL_GET_LatestSpace;
                break; 
            // Cases are not in id order; order does not matter in a switch, but each new id has to
            // be added once here and once in getPaser.
            case REQ_METHOD_POST_GETCLIENTREFUNDINFO:
                ret = REQ_URL_POST_GETCLIENTREFUNDINFO;
                break; 
            case REQ_METHOD_POST_APPLYWITHDRAW:
                ret = REQ_URL_POST_APPLYWITHDRAW;
                break;
            case REQ_METHOD_GETUSERWITHDRAWLOG:
                ret = REQ_URL_GET_GETUSERWITHDRAWLOG;
                break;
            case REQ_METHOD_POST_ADDUSERACCOUNTNUMBER:
                ret = REQ_URL_POST_ADDUSERACCOUNTNUMBER;
                break;   
            case REQ_METHOD_GETUSERACCOUNT:
                ret = REQ_URL_GET_GETUSERACCOUNT;
                break;                 
            case REQ_METHOD_GET_CITYLIST:
                ret = REQ_URL_GET_CITYLIST;
                break;  
            case REQ_METHOD_GET_UnreadMsgNum:
                ret = REQ_URL_GET_UnreadMsgNum;
                break;     
            case  REQ_METHOD_GET_OrderMsgList:
                ret = REQ_URL_GET_OrderMsgList;
                break;    
            case REQ_METHOD_GET_UserByID:
                ret = REQ_URL_GET_UserByID;
                break;   
            case REQ_METHOD_POST_PUBLISHREVIEW:
                ret = REQ_URL_POST_PUBLISHREVIEW;
                break; 
            case REQ_METHOD_POST_LOGINOUT:
                ret = REQ_URL_POST_LOGINOUT;
                break; 
            case REQ_METHOD_POST_ADDCOLLECTION:
                ret = REQ_URL_POST_ADDCOLLECTION;
                break; 
            case REQ_METHOD_POST_CANCELCOLLECTION:
                ret = REQ_URL_POST_CANCELCOLLECTION;
                break; 
            case REQ_METHOD_GET_ENDUSER:
                ret = REQ_URL_GET_ENDUSER;
                break;
            case REQ_METHOD_GETORDERBYID:
            	ret = REQ_URL_GET_GETORDERBYID;
            	break;
            case REQ_METHOD_GETUSERCOLLECTEDSPACELIST:
            	ret = REQ_URL_GET_GETUSERCOLLECTEDSPACELIST;
            	break;
            case REQ_METHOD_QUERYSPACEREVIEW:
            	ret = REQ_URL_GET_QUERYSPACEREVIEW;
            	break;
            case REQ_METHOD_QUERYUSERREVIEW:
            	ret = REQ_URL_GET_QUERYUSERREVIEW;
            	break;
            case REQ_METHOD_QUERYMYREVIEW:
            	ret = REQ_URL_GET_QUERYMYREVIEW;
            	break;
            case REQ_METHOD_CHECKAPPVERSION:
            	ret = REQ_URL_GET_CHECKAPPVERSION;
            	break;
            case REQ_METHOD_GET_GETSHAREDSPACEINFO:
            	ret = REQ_URL_GET_GETSHAREDSPACEINFO;
            	break;
            case REQ_METHOD_GET_GETAPPSIGN:
            	ret = REQ_URL_GET_GETAPPSIGN;
            	break;
            case REQ_METHOD_GET_GETINDEXINFO:
            	ret = REQ_URL_GET_GETINDEXINFO;
            	break;
            case REQ_METHOD_GET_SEARCHCITY:
            	ret = REQ_URL_GET_SEARCHCITY;
            	break;
            case REQ_METHOD_GET_PROFESSION:
            	ret = REQ_URL_GET_PROFESSION;
            	break;
            case REQ_METHOD_GET_USER_COUPON_NUM:
            	ret = REQ_URL_USER_COUPON_NUM;
            	break;
            case REQ_METHOD_GET_ORDER_COUPON:
            	ret = REQ_URL_GET_ORDER_COUPON;
            	break;
            case REQ_METHOD_GET_CLOSED_DATE:
            	ret = REQ_URL_GET_CLOSED_DATE;
            	break;
            case REQ_METHOD_GET_SENDSPACE:
                ret = REQ_URL_GET_SENDSPACE;
                break;  
            case REQ_METHOD_GET_COMPLETESPACE:
                ret = REQ_URL_GET_COMPLETESPACE;
                break;     
            case REQ_METHOD_GET_UPDATESPACE:
                ret = REQ_URL_GET_UPDATESPACE;
                break;    
            case REQ_METHOD_GET_CREATEORD:
                ret = REQ_URL_GET_CREATEORD;
                break;  
            case REQ_METHOD_GET_UPDATEORD:
                ret = REQ_URL_GET_UPDATEORD;
                break;  
            case REQ_METHOD_GET_UPDATEUSER:
                ret = REQ_URL_GET_UPDATEUSER;
                break;  
            case REQ_METHOD_GET_UPDATEORDINFO:
                ret = REQ_URL_GET_UPDATEORDINFO;
                break;  
            case REQ_METHOD_POST_CREATEFEEDBACK:
                ret = REQ_URL_POST_CREATEFEEDBACK;
                break;
            case REQ_METHOD_POST_CASH_CHARGE:
                ret = REQ_URL_POST_CASH_CHARGE;
                break;
            case REQ_METHOD_POST_CASH_ISPAID:
                ret = REQ_URL_POST_CASH_ISPAID;
                break;  
            case REQ_METHOD_POST_ORDER_TESTPARAM:
                ret = REQ_URL_POST_ORDER_TESTPARAM;
                break;  
			// With no default branch, any id not listed above leaves the result null.
			case REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG:
                ret = REQ_URL_POST_UPDATE_ORDER_REPLYFLAG;
                break;  
        }

        return ret;
    }

    /**
     * Prepends extand to the address for mId by plain string concatenation, so a prefix of "a"
     * with id 1 yields "a" followed by the SMS code address. If the id has no case, the lookup
     * gives null and Java concatenation turns it into the text "null" after the prefix; a null
     * extand likewise becomes "null" at the front.
     */
    public String getUrl(int mId, String extand) {
        return extand + getUrl(mId);
    }

    /**
     * Returns a new, empty response object of the type that the reply for mId is read into. Each
     * call builds a fresh object, so two requests in flight never share one. Several ids map to
     * the same type, and an id with no case returns null, so callers need to check before reading
     * a reply into it.
     */
    public BaseEntity getPaser(int mId) {
    	BaseEntity ret = null;
        switch (mId) {
            // These two ids, and later the coupon count, coupon status, calendar update and
            // reply-flag ids, all receive the same default type.
            case REQ_METHOD_GET_SMSCODE:
            case REQ_METHOD_GET_UPDATEUSER:
                ret = new DefaultEntity();
                break;
            case REQ_METHOD_GET_VERIFYSMS:
                ret = new LoginEntity();
                break;
            case REQ_METHOD_GET_PUBLISHCITY:
                ret = new HomeEntity();
                break;
            case REQ_METHOD_GET_SPACEByCITY:
                ret = new HomeDetEntity();
                break;
            // Looking a user up by the token-style key and by id both yield the person type.
            case REQ_METHOD_GET_UserByUt:
            case REQ_METHOD_GET_UserByID:
                ret = new PersonEntity();
                break;
            // The user's spaces, publishing, updating and fetching one space by id share the space
            // type; completing a space has its own type further down.
            case REQ_METHOD_GET_UserSpaceInfo:
            case REQ_METHOD_GET_SENDSPACE:  
            case REQ_METHOD_GET_UPDATESPACE:
            case REQ_METHOD_GET_GETSHAREDSPACEINFO:
                ret = new SpaceEntity();
                break;               
            // Both latest-order ids, order creation and order info update share the order type;
            // the separate cases for order by id and status update below build the same type.
            case REQ_METHOD_GET_LatestSpace:
            case REQ_METHOD_GET_LatestSpace2:  
            case REQ_METHOD_GET_CREATEORD: 
            case REQ_METHOD_GET_UPDATEORDINFO:
                ret = new OrderEntity();
                break;      
            case REQ_METHOD_GET_CITYLIST:  
                ret = new CityEntity();
                break;      
            case REQ_METHOD_GET_UnreadMsgNum:  
                ret = new MsgEntity();
                break;   
            case REQ_METHOD_GET_OrderMsgList:
                ret = new OrderListEntity();
                break; 
            case REQ_METHOD_GETORDERBYID:
            	ret = new OrderEntity();
            	break;
            case REQ_METHOD_GET_UPDATEORD:
            	ret = new OrderEntity();
            	break;
            case REQ_METHOD_GET_ENDUSER:
            	ret = new UserInfoEntity();
            	break;
            case REQ_METHOD_GETUSERACCOUNT:
            	ret= new UserAccountEntiry();
            	break;
            case REQ_METHOD_GETUSERWITHDRAWLOG:
            	ret= new GetUserWithdrawLogEntity();
            	break;
            // Collected spaces are read into the same type as spaces listed by city.
            case REQ_METHOD_GETUSERCOLLECTEDSPACELIST:
            	ret=new HomeDetEntity();
            	break;
            case REQ_METHOD_POST_ORDER_TESTPARAM:
            	ret=new TestParamEntiry();
            	break;
            // The three review queries share one type, while publishing a review uses a different
            // one below.
            case REQ_METHOD_QUERYSPACEREVIEW:
            case REQ_METHOD_QUERYUSERREVIEW:
            case REQ_METHOD_QUERYMYREVIEW:
            	ret=new CommentEntiry();
            	break;
            case REQ_METHOD_POST_PUBLISHREVIEW:
            	ret=new CommentShareEntity();
            	break;
            case REQ_METHOD_CHECKAPPVERSION:
            	ret=new CheckAppVersionEntiry();
            	break;
            case REQ_METHOD_POST_GETCLIENTREFUNDINFO:
            	ret=new ClientRefundInfoEntiry();
            	break;
            // Logout, adding and cancelling a collection and creating feedback all share the
            // feedback type.
            case REQ_METHOD_POST_LOGINOUT:
            case REQ_METHOD_POST_ADDCOLLECTION:
            case REQ_METHOD_POST_CANCELCOLLECTION:
            case REQ_METHOD_POST_CREATEFEEDBACK://创建反馈信息
                ret=new FeedbackEntiry();
                break;
            case REQ_METHOD_POST_APPLYWITHDRAW:
            	ret=new ApplyWithdrawEntiry();
            	break;
            case REQ_METHOD_POST_ADDUSERACCOUNTNUMBER:
            	ret=new AddUserAccountNumberEntiry();
            	break;
            case REQ_METHOD_POST_CASH_CHARGE:
            	ret=new CashChargeEntiry();
            	break;
            case REQ_METHOD_POST_CASH_ISPAID:
            	ret=new CashIsPaidEntiry();
            	break;
            // Only the edit-entry verification id has a case; the other verification id returns
            // null from this method.
            case REQ_METHOD_POST_USERAUTHENTICATION_FROM_EDIT:
            	ret=new UserAuthenticatonEntity();
            	break;
            case REQ_METHOD_GET_GETAPPSIGN:
            	ret=new SignEntiry();
            	break;
            case REQ_METHOD_GET_GETINDEXINFO:
            	ret=new MainEntiry();
            	break;
            case REQ_METHOD_GET_SEARCHCITY:
            	ret=new CitySearchEntiry();
            	break;
            case REQ_METHOD_GET_PROVINCELIST:
            	ret=new ProvinceEntiry();
            	break;
            case REQ_METHOD_GET_CITYLIST_SELECT:
            	ret=new CityEntiry();
            	break;
            case REQ_METHOD_GET_AUTHENTICATIONSTATUS:
            	ret = new UserAuthenticationStatusEntity();
            	break;
            // Listing coupons and exchanging a coupon both return the coupon type.
            case REQ_METHOD_GET_COUPONLIST:
            	 ret = new CouponEntity();
            	break;
            case REQ_METHOD_GET_PROFESSION:
    			ret = new ProfessionEntity();
                break;
            case REQ_METHOD_GET_USER_COUPON_NUM:
                ret = new DefaultEntity();
                break;
            case REQ_METHOD_GET_ORDER_COUPON:
               	ret = new CouponDetailEntity();
            	break;
            case REQ_METHOD_GET_COMPLETESPACE:
            	ret = new CompleteSpaceEntiry();
                break;
            case REQ_METHOD_POST_EXCHANGE_COUPON:
            	ret = new CouponEntity();
                break;
            case REQ_METHOD_POST_UPDATE_COUPON_STATUS:
            	ret = new DefaultEntity();
                break;
            case REQ_METHOD_GET_CLOSED_DATE:
            	ret = new UnSelectableEntity();
                break;
            case REQ_METHOD_POST_UPDATE_CALENDAR:
            	ret = new DefaultEntity();
                break;
            case REQ_METHOD_POST_PERFECT_USERINFO:
            	ret = new PerfectUserInfoEntity();
                break;
            // Last case; with no default, any id not listed above reaches the return with null.
            case REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG:
            	ret = new DefaultEntity();
                break;
    }
        return ret;
    }
}
