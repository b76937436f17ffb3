/*
 * Builds request URLs and signatures for the app's HTTP API, and holds the API and H5 path
 * constants. For a signed GET, a fixed header is joined with the caller's key and value lists; the
 * header holds app version, platform, OS version, device id, a timestamp and an optional uid.
 * jointString sorts the "key=value" pairs, joins them with "&" and stores the result in the shared
 * static FIELDS, which getUrl reads straight after. The sorted string is hashed with SHA1 and then
 * with MD5 together with a fixed secret in md52GetSign, where signType picks one of two layouts.
 * isTest switches the API host for getUrl and getPostUrl.
 */
package com.edu.k12.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.MD5;

/**
 * toUpperCase() in md52GetSign is called without a Locale, and this annotation keeps lint from
 * flagging it.
 */
@SuppressLint("DefaultLocale")
public class Contants {

    /**
     * 是否使用测试地址
     */
    public static boolean isTest = false;
    /**
     * 请求参数中是否附加uid
     */
    public static boolean isNeedUID = true;
    /**
     * 获取带签名的GET请求url
     *
     * @param context
     * @return
     */

    public static String getUrl(String path, Context context,
                                List<String> list_key, List<String> list_value, int signType) {
        // 参数值先URL编码再拼进url(FIELDS)，已编码的%XX保持不变；签名按服务器解码后读到的原文计算
        List<String> values = new ArrayList<String>();
        // The null check sits in the loop condition, so a null list_value gives no values;
        // appending "" turns a null element into the text "null".
        for (int i = 0; list_value != null && i < list_value.size(); i++) {
            // The regex rewrites every "%25" followed by two hex digits to "%" plus those digits,
            // e.g. "%2520" becomes "%20", while "%25zz" is left alone.
            values.add(UrlEncodeUtils.enCodeUrl(list_value.get(i) + "").replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
        }
        // Its return value is ignored; the call is needed only to set FIELDS to the sorted header
        // plus the encoded params before the next line reads it.
        jointString(context, list_key, values);
        String sha1;
        try {
            // The hash covers the decoded text, e.g. a pair sent as "q=a%20b" is hashed as "q=a
            // b"; URLDecoder also turns "+" into a space.
            sha1 = SHA1.encrypt(URLDecoder.decode(FIELDS, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // before is empty here, so signType 2 hashes the secret plus sha1 and signType 1 hashes
        // sha1 plus the secret; any other signType leaves sign empty.
        String sign = md52GetSign("", sha1, signType);
        // The result is scheme, host, path, FIELDS and "&sign=..." with no "?" added, so path must
        // end in "?", as most API constants here do; e.g. LIVE_DETAIL gives host +
        // "mobile/live/detail?app_ver=...&sign=...".
        if (isTest) {
            return HTTP + TEST_LIVE + path + FIELDS + "&sign=" + sign;
        } else {
            return HTTP + LIVE + path + FIELDS + "&sign=" + sign;
        }
    }


    /**
     * 获取POST请求url
     *
     * @param path
     * @return
     */

    public static String getPostUrl(String path) {
        // Returns only scheme, host and path, with no FIELDS and no sign; isTest picks the host
        // the same way as in getUrl.
        if (isTest) {
            return HTTP + TEST_LIVE + path;
        } else {
            return HTTP + LIVE + path;
        }
    }


    /**
     * Always uses H5_UXUETV, whatever isTest is.
     */
    public static String getWebUrl(String path) {

        return HTTP + H5_UXUETV + path;
    }




    /**
     * 获取请求参数的签名
     *
     * @param context
     * @return
     */

    public static String getSign(Context context, List<String> list_key,
                                 List<String> list_value, int signType) {
        // Hashes the sorted header alone. The call also overwrites FIELDS with that header and
        // takes a new tv timestamp, so after this method FIELDS holds exactly the header that sha1
        // covers.
        String sha1 = sha1(context, null, null);
        // Values are not encoded here, so a raw value containing "&" splits into extra entries;
        // with no params the split leaves one empty entry and s below becomes "".
        String datas[] = getParamString(list_key, list_value).replaceFirst("^&", "").split("&");
        Arrays.sort(datas);
        StringBuffer string1 = new StringBuffer();
        for (int i = 0; i < datas.length; i++) {
            string1.append(datas[i] + "&");
        }
        // Drops the trailing "&" added by the loop.
        String s = string1.toString().substring(0,
                string1.toString().length() - 1);
        // The joined string and both hashes are logged at both debug and error level.
        Log.d("TAG", "string:=-=:" + s);
        Log.e("TAG", "string:=-=:" + s);
        String sha2 = SHA1.encrypt(s);
        Log.d("TAG", "sha1:" + sha1 + "  sha2:" + sha2);
        Log.e("TAG", "sha1:" + sha1 + "  sha2:" + sha2);
        // Choice 1 signs only the params hash; choice 2 chains the header hash, the secret and the
        // params hash.
        return md52GetSign(sha1, sha2, signType);
    }

    /**
     * 获取排序拼接后的请求参数
     *
     * @param context
     * @return
     */
    public static String getFixed(Context context, List<String> list_key,
                                 List<String> list_value) {
        // Uses the values as given, without URL encoding, and overwrites FIELDS with the same
        // string it returns.
        return jointString(context, list_key, list_value);
    }

    /**
     * The loop walks list_key's size, so list_value must be at least as long, and any extra values
     * are ignored. For example, keys [page, size] and values [1, 20] give "&page=1&size=20", whose
     * leading "&" lets it follow the header directly. A null or empty list on either side gives
     * "".
     */
    private static String getParamString(List<String> list_key,
                                      List<String> list_value) {
        if (list_key == null || list_key.size() <= 0 || list_value == null
                || list_value.size() <= 0)
            return "";
        StringBuffer string = new StringBuffer();
        for (int i = 0; i < list_key.size(); i++) {
            string.append("&" + list_key.get(i) + "=" + list_value.get(i));
        }

        return string.toString();
    }

    /**
     * 每次请求的固定头部
     *
     * @return
     */
    public static String getFixedData_get(Context context) {
        // The order of the fields below does not matter, because jointString sorts them;
        // access_token, sid and rv are always sent with empty values.
        String platform = "2";
        SPUtils sp = new SPUtils(context);
        String uid = sp.getUID();
        StringBuffer data = new StringBuffer();
        data.append("app_ver").append("=").append(versionName(context))
                .append("&");
        data.append("platform").append("=").append(platform).append("&");
        data.append("os_ver").append("=").append(os_version()).append("&");
        data.append("device_id").append("=").append(device_id(context))
                .append("&");
        data.append("access_token").append("=").append("").append("&");
        data.append("sid").append("=").append("")
                .append("&");
        // tv changes every millisecond, so two calls a moment apart produce different headers and
        // different signatures.
        data.append("tv").append("=").append(tv()).append("&");
        data.append("rv").append("=").append("");
        // StringBuffer.append writes "null" for a null uid, so the pair then becomes "uid=null".
        if (isNeedUID) {
            data.append("&uid=").append(uid);
        }
        return data.toString();
    }

    /**
     * 获得客户端 版本名称
     *
     * @param context
     * @return
     */
    public static String versionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            // Flag 0 asks only for basic package info, which includes versionName and versionCode.
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int versionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionCode;
    }

    /**
     * 安卓版本号
     *
     * @return
     */
    private static String os_version() {
        // The user-visible Android release string, e.g. "9".
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备号
     */
    private static String device_id(Context context) {
        // getDeviceId needs the READ_PHONE_STATE permission.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 当前时间戳
     *
     * @return
     */
    private static String tv() {
        // Epoch milliseconds as a decimal string.
        return System.currentTimeMillis() + "";
    }


    /**
     * 拼接出最终要加密的string
     *
     * @return
     */
    private static String jointString(Context context, List<String> list_key,
                                      List<String> list_value) {
        // The header never starts with "&" and params always do, so the joined text has an "&"
        // between every pair; e.g. "...rv=&uid=7" + "&page=1" splits into "rv=", "uid=7" and
        // "page=1".
        String temp = getFixedData_get(context) + getParamString(list_key, list_value);
        // An empty value such as "rv=" stays as its own entry, because the "=" keeps it non-empty.
        String pairs[] = temp.split("&");
        // Sorting compares whole "key=value" strings by character code. So "access_token=" comes
        // before "app_ver=...", and "uid2=..." sorts before "uid=..." because "2" is lower than
        // "=".
        Arrays.sort(pairs);
        StringBuffer string = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            string.append(pairs[i]).append("&");
        }
        // Every call overwrites FIELDS; getUrl reads it right after its own call.
        FIELDS = string.toString().substring(0, string.toString().length() - 1);
        return string.toString().substring(0, string.toString().length() - 1);
    }

    /**
     * sha1加密
     *
     * @return
     */
    private static String sha1(Context context, List<String> list_key,
                               List<String> list_value) {
        // SHA1 of the sorted string; like every jointString call, this also resets FIELDS.
        String temp = jointString(context, list_key, list_value);
        return SHA1.encrypt(temp);
    }

    /**
     * md5加密
     *
     * @param before
     * @param after
     * @param choice 1 , 2
     * @return
     */
    private static String md52GetSign(String before, String after, int choice) {
        // Only choices 1 and 2 produce a sign; any other value returns the empty last.
        String last = "";
        String pass = "SIGN_SECRET_PLACEHOLDER";
        if (1 == choice) {
            last = MD5.md5(after + pass).toUpperCase();
        } else if (2 == choice) {
            last = MD5.md5(before + pass + after).toUpperCase();
        }
        return last;
    }

    /**
     * Holds the sorted query from the latest jointString call; being public, it lets a caller read
     * the header that getSign or getFixed just built.
     */
    public static String FIELDS = "";

    // ================================================
    // ================== url地址 ==================
    // ================================================
    private static final String HTTPS = "https://";
    /**
     * All three URL builders use plain HTTP.
     */
    public static final String HTTP = "http://";


    /**
     * The non-test API host; it ends in "/", so paths are appended without a separator.
     */
    private static final String LIVE = "live-service.example/";
    /**
     * Used instead of LIVE when isTest is true.
     */
    private static final String TEST_LIVE = "test.api-service.example/";
    private static final String WWW_LIVE = "www.api-service.example/";


    /**
     * API paths; most end in "?" so that getUrl can append FIELDS directly.
     */
    public static final String STORE_CANCEL = "mobile/agency/service/collection?";
    public static final String ORDER_SERVICE = "mobile/service/addMessage?";
    //点击搜索
    public static final String SEARCH = "mobile/user/search/?";
    public static final String TARENTO_LIST = "mobile/user/master?";
    public static final String ADD_AGENCY = "mobile/agency/add?";
    public static final String CHECK_IS_VERTICAL = "mobile/agency/checkIsVerify?";
    //上传音视频地址
    public static final String UPLOAD_VIDEO_URL = "mobile/live/updateVid?";
    //上传组参数
    public static final String UPLOAD_GROUP_ID = "mobile/live/updateLiveGroup?";
    //退出直播间
    public static final String EXIT_ROOM = "mobile/live/exit_room/?";
    //进入直播间
    public static final String ENTER_ROOM = "mobile/live/enter_room/?";
    //获得充值码
    public static final String GET_CHARGE = "mobile/order/pay?";
    public static final String MOSONRY_ORDER_NO = "mobile/order/submit?";
    //获取在线人数
    public static final String ONLINE_COUNT = "mobile/live/onlineUserCount?";
    //直播中列表
    public static final String CATEGORY_LIST = "mobile/live?";
    public static final String NEW = "mobile/newest?";

    public static final String FOLLOWING = "/mobile/user/myUserFollow?";


    //提交订单_用户确认
    public static final String SUBMIT_ORDER = "mobile/agency/service/submitOrder?";

    public static final String LIVE_DETAIL = "mobile/live/detail?";
    public static final String I_FROM_AGENCY = "mobile/agency/delTeacher?";
    public static final String I_MANAGER_AGENCY = "mobile/agency/del?";
    public static final String FOCUS_LIVE_LIST = "mobile/live/followLive?";
    //添加关注
    public static final String FOCUS = "mobile/user/userFollow?";
    //充值记录url
    public static final String ACCOUNT_RECORD = "liveEducation/bill/bill.html";
    //排行榜url
    public static final String RANKING_LIST = "liveEducation/live/Contributionlist.html";
    //直播历史url
    public static final String LIVE_HISTORY = "liveEducation/live/liverecord.html";
    /**
     * Same page as LIVE_HISTORY.
     */
    public static final String PLAY_RECORD = "liveEducation/live/liverecord.html";
    //等级说明
    public static final String ME_LEVEL = "liveEducation/PersonalCenter/myrank.html";
    //我的资产
    public static final String MY_INCOME = "liveEducation/bill/myincome.html";
    //账户管理
    public static final String CASH_MANAGER = "liveEducation/myAssets/assetManagement.html";
    //添加银行卡
    public static final String ADD_BANK_CARD = "liveEducation/myAssets/addbank.html";
    //提现记录
    public static final String CASH_RECORD = "liveEducation/myAssets/withdrawalrecord.html";
    //银行卡列表
    public static final String BANK_CARD_LIST = "liveEducation/myAssets/bankList.html";

    //直播介绍
    public static final String LIVE_INTRODUTION = "liveEducation/live/profiles.html";
    //企业认证
    public static final String LIVE_AUTHENTICATION = "liveEducation/authentication/enterprisecertification.html";


    /**
     * H5 pages are .html files under liveEducation/; getWebUrl places such paths after the H5
     * host.
     */
    public static final String COMMUNITY_GROUP = "liveEducation/community/community.html";

    public static final String RELEASE_COMMUNITY = "liveEducation/community/publish.html";
    public static final String COMMUNITY = "liveEducation/community/communityAlll.html";


    public static final String COMMUNITY_GROUP_DETAIL = "liveEducation/community/individual.html";

    public static final String COMMUNITY_COMMENT = "liveEducation/community/dynamicDetails.html";
    public static final String MODIFY_USER_INFO_WEB = "liveEducation/PersonalCenter/dataManagement.html";

    public static final String MODIFY_USER_INFO = "mobile/user/updateProfile?";

    public static final String GET_USER_INFO = "mobile/user/getProfile?";

    public static final String PHONE_USERINFO = "mobile/user/mobileToAvatar?";

    public static final String MY_FANS = "mobile/user/myUserFans?";

    public static final String MY_DIAMONDS = "mobile/Diamonds/?";


    public static final String ABOUT_WE = "liveEducation/aboutus/aboutus.html";
    public static final String MZSM = "liveEducation/aboutus/statement.html";


    //一对一课程详情
    public static final String SERVICE_DETAIL = "liveEducation/curriculum/one_on_one.html";

    public static final String AGENCY_DETAIL = "mobile/agency/lives/?";

    public static final String AV_GIFT_LIST = "mobile/giftList/?";


    public static final String ONE_2_ONE = "mobile/agency/service/mylive?";

    //用户评级
    public static final String USER_DEGREE = "mobile/user/degree?";


    //机构详情
    public static final String AGENCY_DETAIL1 = "mobile/agency/info?";

    //机构教学实力展示

    public static final String AGENCY_INTRO = "liveEducation/renownedorganization/briefIntroduction.html?";

    //机构服务详情
    public static final String AGENCY_SERVICE_DETAIL = "liveEducation/renownedorganization/Agencyservice.html?";
    //添加老师
    public static final String ADD_TEACHER = "mobile/agency/addTeacher?";
    //检查老师状态,是否可以直播

    public static final String CHECK_TEACHER = "mobile/service/passOrRefuse?";
    public static final String CAN_LIVE = "mobile/live/canLive?";


    public static final String DELETE_COURSE = "mobile/service/del?";

    public static final String MY_RELEASE_COURSE_LIST = "mobile/agency/service/mySendService?";

    public static final String MY_AGENCY_LIST = "mobile/agency/service/myService?";

    public static final String IS_SERVICE = "mobile/service/checkStatus?";

    //机构课程列表
    public static final String AGENCY_COURSE_LIST = "mobile/service/list?";

    public static final String ORDER_LIST = "mobile/service/order/list?";
    public static final String ORDER_DETAIL = "mobile/order/cat?";
    public static final String ORDER_CHECK = "mobile/service/order/cat?";
    //我的收藏列表
    public static final String MY_STORE_LIST = "mobile/agency/service/mycollection?";
    //送礼物
    public static final String SEND_GIFT = "mobile/gift/send?";

    //更新心跳
    public static final String UPDATE_HEART = "mobile/live/update_heart?";

    public static final String RELEASE_COURSE = "mobile/service/publish?";
    //推荐直播
    public static final String MAIN_RECOMMAND = "mobile/live/rec?";
    //获取在线人数
    public static final String GET_ONLINE_NUM = "mobile/live/onlineUser?";

    //科目分类
    public static final String GRADE_CATEGORY = "mobile/category/?";
    //科目课程详情
    public static final String GRADE_COURSE = "mobile/category/course/?";

    public static final String SUBJECT_AGENCY = "mobile/agency/service/getSubjectionAgency?";

    public static final String AGENCY_LIVE_DELETE = "mobile/agency/live/del?";
    public static final String AGENCY_LIST = "mobile/agency/list/?";
    public static final String AGENCY_TEACHER_LIST = "mobile/service/getTeacher?";

    public static final String AGENCY_LIST_SEARCH = "mobile/agency/search?";

    public static final String LOGIN = "mobile/user/login/?";
    //发送验证码
    public static final String LOGIN_CODE = "mobile/sendcode/?";
    //版本更新
    public static final String VERSION_UPDATE = "mobile/upVersion/?";
    /**
     * Same path as COURSE_DETAIL.
     */
    public static final String CLASS_DETAIL = "mobile/agency/service/detail?";
    //主页的服务直播列表
    public static final String MAIN = "mobile/?";

    //课程详情
    public static final String COURSE_DETAIL = "mobile/agency/service/detail?";

    public static final String OPEN_LIVE = "mobile/live/openLive?";

    //退出直播
    public static final String EXIT_LIVE = "mobile/live/quit/?";

    //获得礼物列表
    public static final String GIFT_LIST = "mobile/gift/list?";
    /**
     * ROLES and ROLES_SYMBOL pair by index, e.g. index 2 matches "达人" with "v" and index 0 matches
     * "全部" with an empty symbol. Both arrays are non-final, so an edit to one must keep the other
     * aligned.
     */
    public static String ROLES[] = {"全部", "看学生", "达人", "机构", "老师"};
    public static String ROLES_SYMBOL[] = {"", "u", "v", "j", "t"};


    public static final String ALLWED_CONtENT_TYPES[] = {
            "text/html", "image/*", "application/octet-stream"};


    /**
     * Same host text as LIVE, but not final. getWebUrl reads H5_UXUETV at each call, so
     * reassigning it changes later web URLs.
     */
    public static String UXUETV = "live-service.example/";
    public static String H5_UXUETV = "h5.live-service.example/";


}
