/*
 * Common base for the app's screens. It registers each activity with BaseApplication on creation
 * and unregisters it on back press or destruction. It keeps one loading dialog per screen and
 * counts lifecycle steps in a field shared by all screens.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.http.utils.DD;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;

public abstract class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    /**
     * Shared by all subclasses: onStart and onResume each add 1, and onPause and onStop each
     * subtract 1. A resumed activity therefore counts 2, one started but paused counts 1, and a
     * stopped one counts 0.
     */
    public static int activeCount = 0;
    protected Activity activity;
    protected View rootView;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any dialog already shown is dismissed before the new one is stored, so the field refers only
     * to the latest dialog and hideLoading can close it.
     */
    public void showDefaultLoading() {
        LoadingDialogHelper.dismiss(this.loadingDialog);
        this.loadingDialog = LoadingDialogHelper.show(this);
    }

    public void showLoading(String msg) {
        LoadingDialogHelper.dismiss(this.loadingDialog);
        this.loadingDialog = LoadingDialogHelper.show(this, msg);
    }

    public void hideLoading() {
        LoadingDialogHelper.dismiss(this.loadingDialog);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DD.dd("ActivityName", getClass().getName());
        activity = this;
        BaseApplication.pushActivity(this);
    }


    @Override
    public void onBackPressed() {
        BaseApplication.removeActivity(this);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activeCount++;
    }


    @Override
    protected void onStop() {
        super.onStop();
        activeCount--;
    }


    @Override
    protected void onPause() {
        super.onPause();
        activeCount--;

    }

    @Override
    protected void onResume() {
        super.onResume();
        activeCount++;
    }


    @Override
    public void onDestroy() {
        BaseApplication.removeActivity(this);
        super.onDestroy();
    }


}
