/*
 * Gives the app's fragments a shared base. It keeps the host activity in mActivity and mContext
 * between onAttach and onDetach. From onCreateView it runs isConnected and then init, whose
 * default calls initView, and it owns one progress dialog built on first show. Subclasses override
 * these hooks and return their own view.
 */
package com.edu.k12.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {


    protected View mView;
    protected Activity mActivity;
    protected Context mContext;
    protected BaseFragment mFragment;
    protected String LOG_TAG = "TAG";
    private ProgressDialog mProgressDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so code that runs afterwards sees null for both.
        this.mActivity = null;
        this.mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isConnected();
        init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void isConnected() {

    }

    public void init() {
        initView();
    }

    public void initView() {

    }

    /**
     * The dialog is built once against mActivity and then reused; exceptions from show or dismiss
     * are swallowed, and hiding before any show does nothing.
     */
    protected void setProgressDialogShow(boolean isShow) {
        if (isShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity);
            }
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("载入中，请稍候...");
            mProgressDialog.setIndeterminate(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {

            }
        } else {
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Looks the id up in this class's mView; the cast is unchecked, so T is whatever the caller
     * expects, and a wrong type fails with ClassCastException where the result is used.
     */
    public <T extends View> T $(int id) {
        return (T) mView.findViewById(id);
    }

    public void setRoleName(String name ,String unused){}
}
