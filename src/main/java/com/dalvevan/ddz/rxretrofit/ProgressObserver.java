/*
 * Base RxJava observer for network calls. It shows a loading indicator when subscribed and hides
 * it on the first value, on error or on completion. Subclasses implement next, which is skipped
 * when the context is an Activity that is already finishing. Errors become short toasts chosen by
 * exception type.
 */
package com.dalvevan.ddz.rxretrofit;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevan.ddz.App;
import com.dalvevan.ddz.view.DisplayUtil;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 网络请求Observer
 *
 */

public abstract class ProgressObserver<T> implements Observer<T> {
    private Context context;
    public Disposable disposable;
    private static final String TAG = ProgressObserver.class.getSimpleName();

    public ProgressObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        showDialog();
    }

    public void showDialog() {
        DisplayUtil.displayLoading(context);
    }

    public void hideDialog() {
        DisplayUtil.hideLoading(context);
    }

    protected abstract void next(T response);

    @Override
    public void onNext(T response) {
        hideDialog();
        // hideDialog runs before this check, so the indicator is cleared even when the result is
        // dropped for a closing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        next(response);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            ToastUtils.showShort("链接超时!");
        } else if (e instanceof ConnectException) {
            ToastUtils.showShort("网络异常,请检查您的网络状态");
        } else if (e instanceof JsonSyntaxException) {
            ToastUtils.showShort("数据异常!");
        } else if (e instanceof RxApiException) {

            // A server status of 503 signs the user out through App before the server's message is
            // toasted.
            if (((RxApiException) e).getRequestCode() == 503){
                App.getInstance().logout();
            }
            ToastUtils.showShort(e.getMessage());
        }else {
            LogUtils.d("数据异常 ::"+e.getMessage());
        }
        hideDialog();
        // disposable is set in onSubscribe, which RxJava calls before onError or onComplete, so it
        // is assigned by the time either runs.
        disposable.dispose();
    }

    @Override
    public void onComplete() {
        hideDialog();
        disposable.dispose();
    }

}
