/*
 * Turns loopj response callbacks into one typed result for subclasses. A successful body is parsed
 * with Gson into the class given at construction, or passed on as a raw string when none was
 * given, and then handed to onResponse. HTTP errors and parse failures both end in the no-argument
 * onFailure hook. A caller can show a progress dialog with showLoading before sending the request,
 * and onFinish, which runs after success or failure, dismisses it.
 */
package com.talleto.pricloud.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talleto.pricloud.utils.LogUtil;

import org.apache.http.Header;

public abstract class HttpRequestListener<T> extends AsyncHttpResponseHandler
{

    private ProgressDialog mDialog;
    private Class<T> clazz;

    protected HttpRequestListener()
    {

    }

    public HttpRequestListener(Class<T> clazz)
    {
        this.clazz = clazz;
    }

    public Class<T> getClazz()
    {
        return clazz;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        Log.e("http", "---->" + new String(responseBody));
        T t = null;
        try
        {
            // With no class, as with the protected constructor, the body string itself becomes the
            // result, so that form fits String results.
            if (this.clazz != null)
            {
                t = (T) new Gson().fromJson(new String(responseBody), this.clazz);
            }
            else
            {
                t = (T) new String(responseBody);
            }
        }
        catch (Exception e)
        {
            Log.e("http", "--->Json parse Exception");
            e.printStackTrace();
        }
        // A parse error, or an empty body that Gson reads as null, calls onFailure() instead of
        // onResponse.
        if (t != null)
        {
            onResponse(t);
        }
        else
        {
            onFailure();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        // responseBody can be null when no response arrived; the resulting exception is caught,
        // and the finally block still runs the hook.
        try
        {
            LogUtil.e("error code :" + statusCode);
            LogUtil.e("error :" + new String(responseBody));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            onFailure();
        }
    }

    /**
     * This hook does nothing by default; subclasses override it to react to both HTTP and parse
     * failures.
     */
    public void onFailure()
    {

    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        dismissLoading();
    }

    public void showLoading(Context context, String text)
    {
        showLoadingDialog(context, text, true);
    }

    public void showLoading(Context context, String text, boolean cancelable)
    {
        showLoadingDialog(context, text, cancelable);
    }

    public void showLoading(Context context)
    {
        showLoadingDialog(context, null, true);
    }

    public void showLoadingDialog(Context mContext, String text, boolean cancelable)
    {

        // The context must be an Activity. The loop climbs to the outermost parent so that the
        // dialog attaches to the top-level window of a nested activity.
        Activity activity = (Activity) mContext;

        while (true)
        {
            if (activity.getParent() != null)
            {
                activity = activity.getParent();
            }
            else
            {
                break;
            }
        }

        // One dialog is reused across calls until dismissLoading clears it.
        if (mDialog == null)
        {
            mDialog = new ProgressDialog(activity);
        }
        if (TextUtils.isEmpty(text))
        {
            text = "正在加载数据";
        }

        mDialog.setMessage(text);
        mDialog.setCancelable(cancelable);
        try
        {
            // If the window can't show the dialog, the exception is logged and the request goes on
            // without it.
            mDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismissLoading()
    {
        try
        {
            // A dialog the user cancelled is no longer showing, so it is kept here and reused by
            // the next showLoading.
            if (mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public abstract void onResponse(T result);

}
