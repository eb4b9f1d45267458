/*
 * Builds one shared Retrofit instance over an OkHttp client. The client's interceptors retry
 * unsuccessful responses, add the source and token headers, and log request and response lines.
 * getAPI creates an ApiService from that instance, and setParamsCompleteGetAPI first fills a
 * caller's parameter map with version, time, device and channel fields and a signature.
 * HttpResultFuct maps a BaseModel reply to its data, or throws RxApiException, which
 * ProgressObserver turns into a toast.
 */
package com.dalvevan.ddz.rxretrofit;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dalvevan.ddz.App;
import com.dalvevan.ddz.helper.UserHelper;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import sdkdemo.util.SignatureUtil;

public class RetrofitHelper {

    public static Retrofit mRetrofit;
    /**
     * The backend's address; the system property ddz.base_url points runs and tests elsewhere.
     */
    public static final String BASE_URL = System.getProperty("ddz.base_url", "http://203.0.113.1:8080/");

    static {
        getRetrofit();
    }

    public static ApiService getAPI() {
        return getRetrofit().create(ApiService.class);
    }

    private static Retrofit getRetrofit() {
        // The static initializer calls this when the class loads, so later calls return the
        // instance it stored.
        if (mRetrofit == null) {

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Retry is added first, so each attempt it makes passes through HeaderInterceptor and
            // the logger again, and the token header is read again for every attempt.
            httpClient.addInterceptor(new Retry(2)).addInterceptor(new HeaderInterceptor()).retryOnConnectionFailure(true)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);

            // 创建SSLSocketFactory
            httpClient.sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier());


            //添加拦截器：显示日志
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            //设置日志打印级别
            //levels：
            //NONE:    No logs.
            //BASIC:   Logs request and response lines.
            //HEADERS: Logs request and response lines and their respective headers.
            //BODY:    Logs request and response lines and their respective headers and bodies (if present).
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            httpClient.addInterceptor(interceptor);
            OkHttpClient client = httpClient.build();

            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    //RxJava2CallAdapterFactory与Rxjava版本有关
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;

    }

    public static class Retry implements Interceptor {
        public int maxRetry;//最大重试次数

        public Retry(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // Only non-2xx responses are retried; an IOException from proceed propagates at once.
            // With the configured maxRetry of 2, a request is sent at most three times, and each
            // failed response is closed before the next attempt.
            int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
            LogUtils.i("Retry", "num:" + retryNum);
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                LogUtils.i("Retry", "num:" + retryNum);
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }

    public static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            builder.header("source", "app");
            // getUsertoken is called on every request, so the header carries whatever token
            // UserHelper holds when the request is sent.
            builder.header("token", UserHelper.getInstance().getUsertoken());
            Request request = builder.build();
            return chain.proceed(request);
        }
    }


    /**
     * 解码Unicode
     */
    public static String unicodeDecode(String string) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(string);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            string = string.replace(matcher.group(1), ch + "");
        }
        return string;
    }


/**
 *  补充参数
 */

    public static ApiService setParamsCompleteGetAPI(Map map) {
        // The fields are written into the caller's map and overwrite any same-named entries. The
        // caller must therefore pass that same map to the returned ApiService method.
        String currentTime = String.valueOf(System.currentTimeMillis());
        map.put("plat","1");
        map.put("version",AppUtils.getAppVersionName());
        map.put("current_time",currentTime);
        map.put("os", "Android");
        map.put("channel_id", App.getInstance().getChannel());
        map.put("device", DeviceUtils.getAndroidID());
        // The key is computed from the fields present at this point, so user_id, which is added
        // afterwards, is not part of the signed set.
        map.put("key", SignatureUtil.genSignature(map));
        String userId = UserHelper.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)){
            map.put("user_id",userId);
        }
        return RetrofitHelper.getAPI();
    }

    /**
     * Returns the first seven characters of a random UUID with its dashes removed; the preset
     * value is returned only if that throws.
     */
    private static String getUUID() {
        String substring = "1234567";
        try {
            substring = UUID.randomUUID().toString().replace("-", "").toLowerCase().substring(0, 7);
            return substring;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return substring;
    }

    public static class HttpResultFuct<T> implements Function<BaseModel<T>, T> {
        @Override
        public T apply(BaseModel<T> tBaseModel) throws Exception {
            // Any status other than 200 throws RxApiException carrying the message and the status.
            // For example, a 503 makes ProgressObserver.onError log the user out.
            if (tBaseModel.getStatus() != 200) {
                throw new RxApiException(tBaseModel.getMsg(),tBaseModel.getStatus());
            }
            return tBaseModel.getData();
        }
    }

}
