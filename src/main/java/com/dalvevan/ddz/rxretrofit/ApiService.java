/*
 * Declares the backend's HTTP endpoints as Retrofit methods that each return an RxJava Observable.
 * Nearly every call is a form-encoded POST to a path under media.php on RetrofitHelper's base URL,
 * with its fields taken from a map. The two WeChat calls instead GET an absolute URL given at call
 * time, with query parameters. Backend replies are wrapped in BaseModel;
 * RetrofitHelper.HttpResultFuct checks their status and extracts their data, and throws
 * RxApiException for any status other than 200. Callers get an instance from RetrofitHelper.getAPI
 * or from setParamsCompleteGetAPI, which first adds the shared fields and the signature key to the
 * same map.
 */
package com.dalvevan.ddz.rxretrofit;

import com.dalvevan.ddz.bean.DrinkBean;
import com.dalvevan.ddz.bean.DrinkListBean;
import com.dalvevan.ddz.bean.EnvelopeBean;
import com.dalvevan.ddz.bean.IsSignBean;
import com.dalvevan.ddz.bean.MessageBean;
import com.dalvevan.ddz.bean.SignListBean;
import com.dalvevan.ddz.bean.TaskBean;
import com.dalvevan.ddz.bean.TiXianLieBiaoBean;
import com.dalvevan.ddz.bean.TuDiListBean;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.bean.WXAccessTokenBean;
import com.dalvevan.ddz.bean.WxUserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口集合
 */
public interface ApiService {

    /*
     游客登录
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/tourist_login")
    Observable<BaseModel<UserBean.DataBean>> touristLogin(@FieldMap Map<String, String> map);

    /*
      用户信息
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/getUserInfo")
    Observable<BaseModel<UserBean.DataBean>> getUserInfo(@FieldMap Map<String, String> map);

    //微信获取AccessToken
    @GET
    Observable<WXAccessTokenBean> getWxAccessToken(@Url String url, @QueryMap Map<String, String> map);

    //微信获取用户信息
    @GET
    Observable<WxUserInfo> getWxUserInfo(@Url String url, @QueryMap Map<String, String> map);

    /*
      验证码
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/telsvcode")
    Observable<BaseModel<Object>> getMobileCode(@FieldMap Map<String, String> params);

    /*
      上级提交
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/bindingSuperior")
    Observable<BaseModel<Object>> bindingSuperior(@FieldMap Map<String, String> params);

    /**
     * 手机号登录注册
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/phone_login")
    Observable<BaseModel<UserBean.DataBean>> phoneLogin(@FieldMap Map<String, String> params);

    /**
     * 微信登录注册
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/wechat_login")
    Observable<BaseModel<UserBean.DataBean>> wechat_login(@FieldMap Map<String, String> params);

    /**
     * Sends the map's fields as a form body to MemberNew/Aopinfo. The reply is typed
     * BaseModel<Object>, so its data is not mapped to any bean, and unwrapping it with
     * HttpResultFuct yields an untyped value. Callers therefore mostly rely on the status and
     * message. A status other than 200 reaches ProgressObserver.onError as RxApiException, which
     * toasts the message.
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/Aopinfo")
    Observable<BaseModel<Object>> Aopinfo(@FieldMap Map<String, String> params);


    /*
        提现申请
     */
    @FormUrlEncoded
    @POST("media.php?s=CashNew/apply")
    Observable<BaseModel<Object>> apply(@FieldMap Map<String, String> params);

    /*
      提现记录
     */
    @FormUrlEncoded
    @POST("media.php?s=CashNew/getList")
    Observable<BaseModel<List<TiXianLieBiaoBean.Data>>> getCashNewList(@FieldMap Map<String, String> params);

    /*
        消息列表
     */
    @FormUrlEncoded
    @POST("media.php?s=MsgNew/messageList")
    Observable<BaseModel<List<MessageBean.Data>>> messageList(@FieldMap Map<String, String> params);

    /**
     * Posts the map's fields to MemberNew/bindingAop and gets back an untyped BaseModel, like
     * Aopinfo. setParamsCompleteGetAPI writes the plat, version, time, device and channel fields,
     * the key and any user_id into the map it is given before returning an ApiService. Passing
     * that same map here is what sends them with the request.
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/bindingAop")
    Observable<BaseModel<Object>> bindingAop(@FieldMap Map<String, String> params);

    /*
        任务列表
     */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/get_task_list")
    Observable<BaseModel<List<TaskBean.DataBean>>> getTaskList(@FieldMap Map<String,String> params);

    /*
      兑换提现
     */
    @FormUrlEncoded
    @POST("media.php?s=CashNew/exchange")
    Observable<BaseModel<Object>> exchange(@FieldMap Map<String, String> params);

    /*
      签到
     */
    @FormUrlEncoded
    @POST("media.php?s=SignNew/SignIn")
    Observable<BaseModel<List<TaskBean.DataBean.RewardBean>>> SignIn(@FieldMap Map<String, String> params);

    /*
      查看签到
     */
    @FormUrlEncoded
    @POST("media.php?s=SignNew/UserSign")
    Observable<BaseModel<IsSignBean.DataBean>> isUserSign(@FieldMap Map<String, String> params);

    /*
      任务回调，返回奖励
     */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/Callback")
    Observable<BaseModel<List<TaskBean.DataBean.RewardBean>>> taskCallback(@FieldMap Map<String, String> params);


    /*
      任务上报，返回奖励
     */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/Reporting")
    Observable<BaseModel<List<TaskBean.DataBean.RewardBean>>> Reporting(@FieldMap Map<String, String> params);

    /*
      双倍领取
     */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/doubleReward")
    Observable<BaseModel<Object>> doubleReward(@FieldMap Map<String, String> params);

    /*
    喝饮料
   */
    @FormUrlEncoded
    @POST("media.php?s=DrinkNew/drink")
    Observable<BaseModel<DrinkBean.DataBean>> drink(@FieldMap Map<String, String> params);

    /*
    获取饮料列表
   */
    @FormUrlEncoded
    @POST("media.php?s=DrinkNew/drinkList")
    Observable<BaseModel<List<DrinkListBean.DataBean>>> drinkList(@FieldMap Map<String, String> params);

    /*
    领取饮料奖励
   */
    @FormUrlEncoded
    @POST("media.php?s=DrinkNew/receive")
    Observable<BaseModel<List<TaskBean.DataBean.RewardBean>>> drinkNewReceive(@FieldMap Map<String, String> params);


    /*
    获取徒弟列表
   */
    @FormUrlEncoded
    @POST("media.php?s=MemberNew/NexusList")
    Observable<BaseModel<List<TuDiListBean.Data>>> NexusList(@FieldMap Map<String, String> params);

    /*
    领取红包
   */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/receive")
    Observable<BaseModel<EnvelopeBean.DataBean>> new_receive(@FieldMap Map<String, String> params);


    /*
       获取红包
    */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/getEnvelopes")
    Observable<BaseModel<EnvelopeBean.DataBean>> getEnvelopes(@FieldMap Map<String, String> params);


    /*
       领取奖励
    */
    @FormUrlEncoded
    @POST("media.php?s=TaskNew/new_reward_receive")
    Observable<BaseModel<List<TaskBean.DataBean.RewardBean>>> new_reward_receive(@FieldMap Map<String, String> params);

    /*
      签到记录
     */
    @FormUrlEncoded
    @POST("media.php?s=SignNew/SignList")
    Observable<BaseModel<List<SignListBean.DataBean>>> SignList(@FieldMap Map<String, String> params);
}
