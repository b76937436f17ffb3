package com.edu.k12.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

/**
 * Base for activities. It holds the activity itself as mActivity, one reusable progress dialog,
 * and the init → initView hooks that subclasses fill in. onCreate does not call init(): each
 * subclass calls it itself after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity mActivity;
    /**
     * LOG_TAG is protected and not final, so a subclass may set its own tag; every log line in
     * these screens uses it.
     */
    protected String LOG_TAG = "TAG";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the subclass's init() runs, which reads it right after super.onCreate.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    public void init() {

    }

    public void initView() {

    }

    /**
     * Public, so inner classes (web view clients, JS couriers, presenter callbacks) can call it.
     */
    public void setProgressDialogShow(boolean isShow) {
        if (isShow) {
            // One dialog is reused per activity.
            if (mProgressDialog == null) {
                // The dialog is built on mActivity, so the first show must not come before
                // onCreate has set it.
                mProgressDialog = new ProgressDialog(mActivity);
            }
            // These settings are applied again on every show. Cancelable means the back key can
            // close the dialog before the page finishes.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("载入中，请稍候...");
            mProgressDialog.setIndeterminate(true);
            // Exceptions from show or dismiss, for example when the window is gone, are swallowed.
            try {
                mProgressDialog.show();
            } catch (Exception e) {

            }
        } else {
            // Hiding before any show does nothing, because the dialog is only created on the first
            // show.
            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Unchecked cast: a wrong type fails with ClassCastException at the caller's assignment. The
     * content view must be set first.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    /**
     * Whether target lies on page's host (ignoring case), so a web screen loads it itself.
     */
    protected boolean isAppPage(String page, String target) {
        // Only the host is compared, so a different scheme or port still counts as the same site.
        // A page with no host (getHost null) never matches, and every target then opens
        // externally.
        String host = Uri.parse(page).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * Hands target to whichever app opens it; when none can, it is only logged.
     */
    protected void openExternally(String target) {
        try {
            // Only ActivityNotFoundException is caught; any other failure from startActivity goes
            // to the caller.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "no activity for:" + target);
        }
    }
}
