/*
 * Keeps the app's login session, profile fields and a few flags in one private SharedPreferences
 * file named "ekang_data", through paired setters and getters. Every instance opens the same file
 * and reuses one Editor. Every setter puts its value and calls commit() at once, so the write has
 * finished before the call returns. Getters read straight from the preferences and fall back to
 * "", false or 0 when a key was never written. exit() resets the session and profile keys in a
 * single commit, while setData/getData and setBoolean/getBoolean reach arbitrary keys in the same
 * file.
 */
package com.edu.k12.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences软件内部数据保存
 */
public class SPUtils {

    /**
     * Key names of the stored entries; renaming one leaves values saved under the old name
     * unreachable through these getters.
     */
    private static final String IS_LOGIN = "is_login";
    private static final String JPUSH_REGISTER = "jpush_register";
    private static final String TOKEN = "token";
    private static final String UID = "uid";
    private static final String USER_NAME = "username";
    private static final String TELEPHONE = "phonenumber";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Editor taken once in the constructor and reused by every setter; edits made through it are
     * persisted only when commit() runs.
     */
    private SharedPreferences.Editor mEditor;
    private static final String DIAGNOSIS = "is_diagnosis";
    private static final String HANG_NUMBER = "hang_number";
    private static final String PHY_EXAM = "phy_exam";
    private static final String IS_RECEIVE = "is_Receive";
    private static final String USER_SIG = "Usersig";
    private static final String SEX = "sex";
    private static final String PRAISE_COUNT = "PraiseCount";
    private static final String SIGNATURE = "UserSignature";
    private static final String ADDRESS = "UserAddr";
    private static final String HEAD_IMAGE_PATH = "HeadImagePath";
    private static final String IS_EXISTS = "is_exists";
    private static final String ENV = "Env";
	
    
    private String IS_FIRST = "is_first";
    
    private String STORE_SEARCH_CONTENT = "store_search_content";

    public SPUtils(Context context) {
        // The context is used only to open the preferences file; MODE_PRIVATE limits access to
        // this app.
        mContext = context;
        //获取SharedPreferences对象
        mSharedPreferences = mContext.getSharedPreferences("ekang_data", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public void setToken(String token) {
        mEditor.putString(TOKEN, token);
        // commit() writes synchronously, unlike apply(); every setter below follows the same
        // put-then-commit pattern.
        mEditor.commit();
    }

    public String getToken() {
        // Returns "" when no token was saved or after exit(), so callers test for an empty string
        // rather than null.
        return mSharedPreferences.getString(TOKEN, "");
    }

    public void setUID(String uid) {
        mEditor.putString(UID, uid);
        mEditor.commit();
    }

    public String getUID() {
        return mSharedPreferences.getString(UID, "");
    }

    public void setUserName(String name) {
        mEditor.putString(USER_NAME, name);
        mEditor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, "");
    }

    public void setTelephone(String telephone) {
        mEditor.putString(TELEPHONE, telephone);
        mEditor.commit();
    }

    public String getTelephone() {
        return mSharedPreferences.getString(TELEPHONE, "");
    }

    public void setIsLogin(boolean isLogin) {
        mEditor.putBoolean(IS_LOGIN, isLogin);
        mEditor.commit();
    }

    public boolean getIsLogin() {
        // Defaults to false, so a fresh install reads as logged out.
        return mSharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setJPushRegister(String reg_id) {
        mEditor.putString(JPUSH_REGISTER, reg_id);
        mEditor.commit();
    }

    public String getJPushRegister() {
        return mSharedPreferences.getString(JPUSH_REGISTER, "");
    }

    /**
     * Maps the flag string to a boolean: "1" stores true and "0" stores false. Any other value,
     * null included, leaves the stored flag as it was, though commit() still runs. setHang_Number
     * and setPhy_Exam follow the same rule.
     */
    public void setDiagnosis(String dia) {
        if("1".equals(dia)){
            mEditor.putBoolean(DIAGNOSIS, true);
        }else if("0".equals(dia)){
            mEditor.putBoolean(DIAGNOSIS, false);
        }
        mEditor.commit();
    }

    public boolean getDiagnosis() {
        return mSharedPreferences.getBoolean(DIAGNOSIS, false);
    }

    public void setHang_Number(String hang_number) {
        if("1".equals(hang_number)){
            mEditor.putBoolean(HANG_NUMBER, true);
        }else if("0".equals(hang_number)){
            mEditor.putBoolean(HANG_NUMBER, false);
        }
        mEditor.commit();
    }

    public boolean getHang_Number() {
        return mSharedPreferences.getBoolean(HANG_NUMBER, false);
    }

    public void setPhy_Exam(String phy_exam) {
        if("1".equals(phy_exam)){
            mEditor.putBoolean(PHY_EXAM, true);
        }else if("0".equals(phy_exam)){
            mEditor.putBoolean(PHY_EXAM, false);
        }
        mEditor.commit();
    }

    public boolean getPhy_Exam() {
        return mSharedPreferences.getBoolean(PHY_EXAM, false);
    }

    /**
     * Clears token, uid, name, phone, the login flag, the three service flags, the exists value,
     * the head image path and the signature in one commit. Other keys keep their values, such as
     * the push registration id, user sig, sex, praise count, address, receive flag, environment,
     * first-launch flag and search content.
     */
    public void exit(){
        mEditor.putString(TOKEN, "");
        mEditor.putString(UID, "");
        mEditor.putString(USER_NAME, "");
        mEditor.putString(TELEPHONE, "");
        mEditor.putBoolean(IS_LOGIN, false);
        mEditor.putBoolean(DIAGNOSIS, false);
        mEditor.putBoolean(HANG_NUMBER, false);
        mEditor.putBoolean(PHY_EXAM, false);
        mEditor.putString(IS_EXISTS, "");
        mEditor.putString(HEAD_IMAGE_PATH, "");
        mEditor.putString(SIGNATURE, "");
        mEditor.commit();
    }
    
    
    /**
     * 软件内部数据保存
     */
    public void setData(String key, String value) {
        // Arbitrary keys share the file with the named keys above, so passing "token" here
        // overwrites the value that getToken reads.
        mEditor.putString(key, value);
        mEditor.commit();
    }
    
    /**
     * 软件内部数据获取
     * @param key
     */
    public String getData(String key) {
        // Reading a key that holds a boolean through this getter throws ClassCastException, as
        // SharedPreferences does on a type mismatch; keys written by setBoolean must be read with
        // getBoolean.
        return mSharedPreferences.getString(key, "");
    }
    
    public void setBoolean(String key,boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }
    
    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setReceive(boolean isReceive) {
        mEditor.putBoolean(IS_RECEIVE, isReceive);
        mEditor.commit();
    }

    public boolean getReceive() {
        return mSharedPreferences.getBoolean(IS_RECEIVE, false);
    }

    /**
     * Shared put-and-commit step used by the later string and number setters.
     */
    private void commit(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void setUsersig(String sig) {
        // Logs only that the sig changed, not its value.
        Log.d("TAG", "user_sig updated");
        commit(USER_SIG, sig);
    }

    public String getUsersig() {
        return mSharedPreferences.getString(USER_SIG, "");
    }

    public void setSex(int sexTag) {
        // Numbers are stored as decimal strings, e.g. setSex(2) saves "2", and getSex parses them
        // back with Integer.valueOf.
        commit(SEX, sexTag + "");
    }

    public int getSex() {
        // When nothing was stored the default "0" is read, so 0 comes back. The same holds for
        // getPraiseCount and getEnv.
        return Integer.valueOf(mSharedPreferences.getString(SEX, "0"));
    }

    public void setPraiseCount(int praiseCount) {
        commit(PRAISE_COUNT, praiseCount + "");
    }

    public int getPraiseCount() {
        return Integer.valueOf(mSharedPreferences.getString(PRAISE_COUNT, "0"));
    }

    public void setSignature(String sig) {
        commit(SIGNATURE, sig);
    }

    public String getSignature() {
        return mSharedPreferences.getString(SIGNATURE, "");
    }

    public void setAddress(String addr) {
        commit(ADDRESS, addr);
    }

    public String getAddress() {
        return mSharedPreferences.getString(ADDRESS, "");
    }

    public void setHeadImagePath(String headImagePath) {
        commit(HEAD_IMAGE_PATH, headImagePath);
    }

    public String getHeadImagePath() {
        return mSharedPreferences.getString(HEAD_IMAGE_PATH, "");
    }

    public void setEnv(int env) {
        commit(ENV, env + "");
    }

    public int getEnv() {
        return Integer.valueOf(mSharedPreferences.getString(ENV, "0"));
    }

    public void setExists(String is_exists) {
        commit(IS_EXISTS, is_exists);
    }

    public String getExists() {
        return mSharedPreferences.getString(IS_EXISTS, "");
    }
    
    /**
     * 是否为第一次启动程序
     */
    public void setIsFisrt(boolean isFirst) {
        mEditor.putBoolean(IS_FIRST, isFirst);
        mEditor.commit();
    }
    
    /**
     * 是否为第一次启动程序
     */
    public boolean getIsFirst() {
        // Returns false until setIsFisrt(true) has been called, so an install that never stored
        // the flag reads as not first.
        return mSharedPreferences.getBoolean(IS_FIRST, false);
    }
    
    
    
    /**
     * 查询内容
     */
    public void setSearchContent(String content) {
        // Holds one string only; each call replaces the previously stored search content.
        commit(STORE_SEARCH_CONTENT, content);
    }
    
    public String getSearchContent() {
        return mSharedPreferences.getString(STORE_SEARCH_CONTENT, "");
    }
    
}
