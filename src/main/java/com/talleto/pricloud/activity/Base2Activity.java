/*
 * Base for screens built in fixed steps: onCreate sets the subclass layout, passes any intent
 * extras to initBundle, then runs initView and initData in that order. Views that take this
 * activity as their click listener reach onXmlClick. The class also offers a progress dialog made
 * on first use, short toasts and starts by target class that all end in one
 * startActivityForResult.
 */
package com.talleto.pricloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the family screens: sets the layout, hands over the extras (when there are any), builds
 * the views and loads the data; clicks of views given this listener go to onXmlClick.
 */
public abstract class Base2Activity extends AppCompatActivity implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Called only when the intent has extras, so initBundle does not get null; whatever it
            // stores is ready before initView and initData read it.
            initBundle(extras);
        }
        // initView comes first so that initData can fill views that are already found.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initBundle(Bundle extras) {
    }

    @Override
    public void onClick(View v) {
        onXmlClick(v);
    }

    protected void onXmlClick(View v) {
    }

    public void showProgressDialog() {
        // One dialog per screen is made on first use and reused; hideProgressDialog only dismisses
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Nothing is shown on a screen that is already closing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> target) {
        // Both short forms pass request code -1, so the start is a plain one with no result.
        startActivity(target, null);
    }

    public void startActivity(Class<?> target, Bundle extras) {
        startActivityForResult(target, extras, -1);
    }

    /** requestCode -1 starts without asking for a result. */
    public void startActivityForResult(Class<?> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
