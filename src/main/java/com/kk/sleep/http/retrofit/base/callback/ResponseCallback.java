/*
 * Base Retrofit callback that splits each completed call into a success path and an error path. A
 * 2xx response hands its body to onSuccess. A non-2xx response has its error body converted to a
 * BaseError, and a thrown failure is mapped to one of two lazily built BaseError instances. Each
 * error is first offered to the subclass's interceptError. Unless that returns true, it goes on to
 * dispatchError, which posts an event for one code and then passes the code and message to
 * ErrorHandler.
 */
package com.kk.sleep.http.retrofit.base.callback;

import android.text.TextUtils;
import android.util.Log;

import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.retrofit.RetrofitClient;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handle business result code
 * <p>
 * Errors are first offered to {@link #interceptError(BaseError)} and are dispatched
 * globally unless intercepted.
 */
public abstract class ResponseCallback<T> implements Callback<T> {
    /**
     * Built once by getNetworkError and then reused, so every code-2 error of this callback
     * instance is the same object.
     */
    private BaseError networkError;
    private BaseError httpError;

    public ResponseCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // response status code 2xx
            T body = response.body();
            onSuccess(body);
        } else {
            BaseError error = parseError(response);
            // intercept error
            if (interceptError(error)) return;

            // then dispatch the error to global.
            dispatchError(error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // Cancelled calls stop here silently, so no error is intercepted or dispatched for them.
        if (call.isCanceled()) return;
        LogUtils.e(Log.getStackTraceString(throwable));
        // map the failure to an error entity
        BaseError error;

        // HttpException and IOException map to code 3; any other throwable maps to code 2.
        if (throwable instanceof HttpException || throwable instanceof IOException) {
            error = getHttpError();
        } else {
            error = getNetworkError();
        }

        // intercept error
        if (interceptError(error)) return;

        // then dispatch the error to global.
        dispatchError(error);
    }

    private void dispatchError(BaseError error) {

        // global error tip
        if (error.code == 10101) {
            EventMessage message = new EventMessage(3);
            message.arg1 = 10101;
            EventBusHelper.post(message);
        }
        // The map stays null when the message is empty, so ErrorHandler receives only the code;
        // for example, code 2 with no message gives handle(2, null).
        HashMap<Integer, String> errorMap = null;
        if (!TextUtils.isEmpty(error.message)) {
            errorMap = new HashMap<>();
            errorMap.put(error.code, error.message);
        }
        ErrorHandler.handle(error.code, errorMap);
    }

    private BaseError parseError(Response<T> response) {
        BaseError error;
        try {
            if (response.errorBody() != null) {
                // Uses the shared Retrofit instance's converter for BaseError. A missing error
                // body, or any exception during conversion, falls back to the cached code-2 error.
                error = (BaseError) RetrofitClient.getRetrofit()
                        .responseBodyConverter(BaseError.class, new Annotation[0]).convert(response.errorBody());
            } else {
                error = getNetworkError();
            }
        } catch (Exception e) {
            error = getNetworkError();
            LogUtils.e(Log.getStackTraceString(e));
        }
        return error;
    }

    private BaseError getNetworkError() {
        if (networkError == null) {
            networkError = new BaseError(ErrorHandler.getMessage(2), 2);
        }
        return networkError;
    }

    private BaseError getHttpError() {
        if (httpError == null) {
            httpError = new BaseError(ErrorHandler.getMessage(3), 3);
        }
        return httpError;
    }

    protected abstract void onSuccess(T response);

    /**
     * @param error not null
     * @return true: means intercept the subsequent error handling
     */
    protected abstract boolean interceptError(BaseError error);
}
