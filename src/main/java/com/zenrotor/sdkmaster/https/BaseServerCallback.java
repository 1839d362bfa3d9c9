/*
 * Adapts Retrofit's Callback, for responses wrapped in Result<T>, into one onSuccess path and one
 * onError path. onResponse and onFailure sort each outcome, and every error path goes through
 * dispatchError, which can show a toast first. Subclasses must implement onSuccess and may
 * override onError, whose default does nothing.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;
import android.widget.Toast;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.StringUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseServerCallback<T> implements Callback<Result<T>> {
    private static final int INNER_ERROR = -1;
    private static final int TOKEN_ERROR = 1002;
    private static final int SUCCESS_CODE = 200;

    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;

    private boolean showToast;

    /**
     * Defaults to no toast, leaving any display of errors to onError.
     */
    public BaseServerCallback() {
        this.showToast = false;
    }

    public BaseServerCallback(boolean showToast) {
        this.showToast = showToast;
    }

    public abstract void onSuccess(T data, String msg);

    protected void onError(int code, String msg) {
        // default implementation ignored
    }

    /**
     * The toast uses the SDK context from InnerSdkManager, so that context must be set before any
     * error arrives.
     */
    void dispatchError(int code, String msg) {
        if (showToast)
            Toast.makeText(InnerSdkManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        onError(code, msg);
    }


    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        // Both transport failures use code -1. Only the message differs: network trouble for an
        // IOException and server busy for anything else.
        if (t instanceof IOException) {
            dispatchError(INNER_ERROR, StringUtils.getString(InnerSdkManager.getInstance().getContext(), "yl_network_not_good_tips"));
        } else {
            dispatchError(INNER_ERROR, StringUtils.getString(InnerSdkManager.getInstance().getContext(), "yl_server_busy_please_try_again_later"));
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        // For a 2xx status, either code 200 or status 0 counts as success, so code 500 with status
        // 0 still calls onSuccess. A null body calls neither onSuccess nor onError.
        if (response.isSuccessful()) {
            Result<T> tResult = response.body();
            try {
                logServerResult(tResult);
                if (tResult != null) {

                    if (SUCCESS_CODE == tResult.code || tResult.status == 0)
                        onSuccess(tResult.data, tResult.msg);
                    else {
                        dispatchError(tResult.code, tResult.msg);
                    }
                }
            } catch (Exception e) {
                // Any exception in the block above, including one thrown by the subclass's
                // onSuccess, is reported as a parsing error with code -1.
                e.printStackTrace();
                Log.d("onResponse222", "rawResponse：" + response.raw().toString());
                Log.d("onResponse222", tResult.code + "\n msg:"+tResult.msg);
                Log.d("onResponse222", tResult.status + "\n data:"+tResult.data);

                dispatchError(INNER_ERROR, StringUtils.getString(InnerSdkManager.getInstance().getContext(), "yl_format_parsing_error_tips"));
            }

        } else {
            // For a non-2xx status, the HTTP code (for example 404) becomes the error code with a
            // generic message, and the body is not read.
            String defaultErrorMsg = StringUtils.getString(InnerSdkManager.getInstance().getContext(), "yl_server_returned_error");
            Log.d("dispatchError" , "dispatchError:" + response.code());
            dispatchError(response.code(), defaultErrorMsg);
        }

    }

    private void logServerResult(Result<T> tResult) {
        if(tResult != null){
            Log.d("BaseServerCallback","serverResult.code: " + tResult.code);
            Log.d("BaseServerCallback","serverResult.status: " + tResult.status);
            Log.d("BaseServerCallback","serverResult.data: " + tResult.data);
        }
    }


}
