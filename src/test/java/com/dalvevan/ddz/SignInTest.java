/*
 * Robolectric tests that drive the app's sign-in screens against the `backend` inherited from
 * AppTestBase and check both the screens and the user that UserHelper stores. Each test first
 * signs in a tourist, phone or WeChat user. It then launches activities by hand from the intents
 * the app started, and asserts on toasts, view text and the stored user. The private helpers at
 * the bottom play WeChat's reply, sign in through wxLogin, open the My tab and take started
 * intents off the queue that nextStarted reads. started consumes that queue up to its match, so
 * any intent before the match is dropped and a later call cannot find it.
 */
package com.dalvevan.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.bean.WxUserInfo;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.ui.BindPhonActivity;
import com.dalvevan.ddz.ui.SettingActivity;
import com.dalvevan.ddz.wxapi.WXEntryActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import sdkdemo.LoginActivity;
import sdkdemo.MainActivity;
import sdkdemo.SplashActivity;

public class SignInTest extends AppTestBase {

    @Test
    public void phoneLoginFromMyTabCountsDownAndSignsTheTouristIn() {
        // The tourist's id must survive this flow. The asserts at the end expect phone login to
        // upgrade the same account, not make a new one.
        String phone = "13900000101";
        UserBean.DataBean tourist = signInTourist();
        // A tourist's My tab shows 新人 plus the id, so id 42 reads 新人42, and myTab waits for that
        // text.
        View my = myTab(launch(MainActivity.class), "新人" + tourist.getId());
        click(my.findViewById(R.id.login_remind));
        // The reminder click only queues an intent to LoginActivity, because Robolectric records
        // started activities without running them. The test launches the activity itself from that
        // intent.
        LoginActivity login = launch(LoginActivity.class, started(LoginActivity.class)).get();

        type(login, R.id.aty_login_new_et_phone, phone);
        TextView getCode = login.findViewById(R.id.aty_login_new_get_verif);
        click(getCode);
        // The button is already disabled right after the click.
        assertFalse(getCode.isEnabled());
        // The countdown reads two digits plus s, starting in the fifties. Ten more seconds of
        // main-looper time must bring it into the forties, for example 59s to 49s.
        waitUntil(() -> getCode.getText().toString().matches("5\\ds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(getCode.getText().toString().matches("4\\ds"));
        assertFalse(getCode.isEnabled());
        // Another 50 seconds, 60 in all since the request, ends the countdown, and the label and
        // the enabled state come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // codeFor gives the code the fake server texted to this number, so the test never reads it
        // from the screen.
        type(login, R.id.aty_login_new_et_verif, backend.codeFor(phone));
        click(login.findViewById(R.id.aty_login_new_login));
        // waitStarted also drops any intents queued before MainActivity's.
        Intent main = waitStarted(MainActivity.class);
        UserBean.DataBean user = UserHelper.getInstance().getUserInfo();
        // The account is the tourist's, now with a phone and the login flag set, so it was
        // upgraded in place.
        assertEquals(tourist.getId(), user.getId());
        assertEquals(phone, user.getPhone());
        assertTrue(user.isLogin());
        my = myTab(launch(MainActivity.class, main), user.getNickname());
        assertEquals(user.getId(), text(my, R.id.userId));
        // A signed-in user no longer sees the login reminder.
        assertEquals(View.GONE, my.findViewById(R.id.login_remind).getVisibility());
    }

    @Test
    public void emptyFieldsAndAWrongCodeSendNothingAndKeepTheTourist() {
        UserBean.DataBean tourist = signInTourist();
        LoginActivity login = launch(LoginActivity.class).get();
        // The hit counts are taken after the screen opens, so the asserts below show that the
        // local checks sent no request at all.
        int codes = backend.hits("MemberNew/telsvcode"), logins = backend.hits("MemberNew/phone_login");
        // Without a phone number, both buttons stop at the toast, and get-code stays enabled
        // because no countdown began.
        click(login.findViewById(R.id.aty_login_new_get_verif));
        assertEquals(app.getString(R.string.toast_phone_null), lastToast());
        assertTrue(login.findViewById(R.id.aty_login_new_get_verif).isEnabled());
        click(login.findViewById(R.id.aty_login_new_login));
        assertEquals(app.getString(R.string.toast_phone_null), lastToast());
        // With a phone but no code, login stops at toast_code_check.
        type(login, R.id.aty_login_new_et_phone, "13900000102");
        click(login.findViewById(R.id.aty_login_new_login));
        assertEquals(app.getString(R.string.toast_code_check), lastToast());
        // None of the three clicks above reached either endpoint.
        assertEquals(codes, backend.hits("MemberNew/telsvcode"));
        assertEquals(logins, backend.hits("MemberNew/phone_login"));

        // A number the server cannot text: its message shows and the get-code button works again.
        type(login, R.id.aty_login_new_et_phone, "12345");
        click(login.findViewById(R.id.aty_login_new_get_verif));
        // This request does reach the server. The wait needs both the server's error text and the
        // button enabled again, since a refused number must not leave the countdown running.
        waitUntil(() -> login.findViewById(R.id.aty_login_new_get_verif).isEnabled() && "手机号格式错误".equals(lastToast()));
        type(login, R.id.aty_login_new_et_phone, "13900000102");

        // A code the server never sent: its message shows, the tourist stays signed in as before.
        type(login, R.id.aty_login_new_et_verif, "000000");
        click(login.findViewById(R.id.aty_login_new_login));
        waitUntil(() -> "验证码错误".equals(lastToast()));
        // A failed login starts no activity and leaves the tourist's id and tourist state as they
        // were.
        assertNull(nextStarted());
        assertEquals(tourist.getId(), UserHelper.getInstance().getUserId());
        assertTrue(UserHelper.getInstance().isTourist());
    }

    @Test
    public void bindPhoneWithTheTextedCodeShowsModifyOnTheMyTabAndMovesTheSameUser() {
        // signInWeChat makes a tourist first and then logs in with this fixed openid, so the
        // user's openid is known for the asserts below.
        UserBean.DataBean wx = signInWeChat("o-bind-test");
        ActivityController<MainActivity> main = launch(MainActivity.class);
        View my = myTab(main, wx.getNickname());
        // A user without a phone shows 未绑定 on the My tab.
        assertEquals("未绑定", text(my, R.id.tv_bind_phone));
        // The first round binds a phone and the second replaces it with another. Both rounds must
        // keep the same id and openid.
        for (String phone : new String[]{"13900000103", "13900000113"}) {
            click(my.findViewById(R.id.ll_bind_phone));
            // The row click only queues BindPhonActivity, so it is launched from that intent.
            ActivityController<BindPhonActivity> bind = launch(BindPhonActivity.class, started(BindPhonActivity.class));

            TextView getCode = bind.get().findViewById(R.id.aty_login_new_get_verif);
            // A malformed number first: the server refuses it, and the button comes back enabled
            // so the same screen can retry.
            type(bind.get(), R.id.aty_login_new_et_phone, "12345");
            click(getCode);
            waitUntil(() -> getCode.isEnabled() && "手机号格式错误".equals(lastToast()));

            type(bind.get(), R.id.aty_login_new_et_phone, phone);
            click(getCode);
            waitUntil(() -> getCode.getText().toString().matches("5\\ds"));
            assertFalse(getCode.isEnabled());
            // The code goes to the phone by text message only, never in the answer.
            assertEquals("", text(bind.get().getWindow().getDecorView(), R.id.aty_login_new_et_verif));
            type(bind.get(), R.id.aty_login_new_et_verif, backend.codeFor(phone));

            click(bind.get().findViewById(R.id.aty_login_new_login));
            waitUntil(() -> bind.get().isFinishing());
            // The My tab is expected to show the new phone only after MainActivity resumes. The
            // wait then needs both the 修改 label and the new phone in UserHelper.
            main.pause().resume();
            waitUntil(() -> "修改".equals(text(my, R.id.tv_bind_phone)) && phone.equals(UserHelper.getInstance().getUserInfo().getPhone()));
            UserBean.DataBean user = UserHelper.getInstance().getUserInfo();
            // Binding keeps the account: the id and openid still match the WeChat sign-in.
            assertEquals(wx.getId(), user.getId());
            assertEquals(wx.getOpenid(), user.getOpenid());
        }
    }

    @Test
    public void weChatLoginReturnsThroughWXEntryActivityAndOpensMain() {
        UserBean.DataBean tourist = signInTourist();
        LoginActivity login = launch(LoginActivity.class).get();
        click(login.findViewById(R.id.wx_login));
        // While no WeChat package is installed, the button only toasts.
        assertEquals("您还未安装微信客户端", lastToast());

        // Adding a package named com.tencent.mm to Robolectric's package manager is enough for the
        // app to send the auth request.
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChatApp);
        click(login.findViewById(R.id.wx_login));
        // The request goes out as an intent to the WeChat package. A SendAuth.Req rebuilt from its
        // extras shows the scope the app asked for.
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // The user cancels in WeChat: the entry screen just closes.
        Intent back = weChatAnswers(req, SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(back, 0));
        // On cancel the entry activity finishes at once and starts nothing.
        assertTrue(launch(WXEntryActivity.class, back).get().isFinishing());
        assertNull(nextStarted());

        // The success code is built from the tourist's id, for example code-42. The account signed
        // in afterwards must be that same tourist's.
        WXEntryActivity entry = launch(WXEntryActivity.class, weChatAnswers(req, 0, "code-" + tourist.getId())).get();
        waitUntil(entry::isFinishing);
        assertNotNull(started(MainActivity.class));
        UserBean.DataBean user = UserHelper.getInstance().getUserInfo();
        assertEquals(tourist.getId(), user.getId());
        // The WeChat profile fills the openid and nickname, and the user stops being a tourist.
        assertTrue(user.getOpenid().startsWith("o"));
        assertTrue(user.getNickname().startsWith("微信用户"));
        assertFalse(UserHelper.getInstance().isTourist());
    }

    @Test
    public void logoutFromSettingsStartsOverAsANewTourist() {
        // With the flag preset, SplashActivity goes on without the terms dialog that StartTest
        // clicks through.
        SPUtils.getInstance().put("terms_agreed", true); // accepted on the first start
        UserBean.DataBean user = signInPhone("13900000104");
        SettingActivity settings = launch(SettingActivity.class).get();
        click(settings.findViewById(R.id.ll_login));
        // The logout row clears the stored user immediately and queues SplashActivity.
        assertNull(UserHelper.getInstance().getUserInfo());

        // The splash screen signs in a fresh tourist, whose id must differ from the phone user's.
        ActivityController<SplashActivity> splash = launch(SplashActivity.class, started(SplashActivity.class));
        waitUntil(() -> splash.get().isFinishing());
        assertNotNull(started(MainActivity.class));
        assertTrue(UserHelper.getInstance().isTourist());
        assertFalse(user.getId().equals(UserHelper.getInstance().getUserId()));
    }

    @Test
    public void anExpiredTokenClearsTheUserAndStartsOver() {
        UserBean.DataBean user = signInPhone("13900000105");
        // The user goes through a Gson JsonObject so that only the token changes and every other
        // field stays as the server gave it.
        JsonObject stored = new Gson().toJsonTree(user).getAsJsonObject();
        stored.addProperty("token", "a-token-the-server-no-longer-knows");
        UserHelper.getInstance().setUserInfo(new Gson().fromJson(stored, UserBean.DataBean.class));

        // The stale token is used once main and the My tab open. null skips the name wait, because
        // no name will come.
        myTab(launch(MainActivity.class), null);
        // The server's rejection must send the app back to SplashActivity, and a token other than
        // the stale one must be stored afterwards.
        waitStarted(SplashActivity.class);
        assertEquals("登录已过期", lastToast());
        assertFalse(stored.get("token").getAsString().equals(UserHelper.getInstance().getUsertoken()));
    }

    // ---- helpers ----

    /** Acts as the WeChat app: answers the auth request the way WeChat returns to an app. */
    private Intent weChatAnswers(SendAuth.Req req, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // state and transaction are copied from the request so that the reply pairs with it.
        resp.state = req.state;
        resp.transaction = req.transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content, bundle and token key reproduce what WeChat puts into a reply, which the SDK
        // reads when WXEntryActivity handles it.
        args.content = "weixin://sendresp?appid=" + App.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so MMessageActV2.send builds the intent as if
        // WeChat sent it.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // Idling lets queued main-thread work run before the started intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /**
     * Signs in a tourist, then calls wxLogin with a profile parsed from JSON whose nickname is
     * 微信用户 plus the openid, for example 微信用户o-bind-test. It waits until the observer has received
     * a user and returns the first one.
     */
    private UserBean.DataBean signInWeChat(String openid) {
        signInTourist();
        List<UserBean.DataBean> got = new ArrayList<>();
        WxUserInfo info = new Gson().fromJson("{\"openid\":\"" + openid + "\",\"nickname\":\"微信用户" + openid + "\",\"headimgurl\":\"\"}", WxUserInfo.class);
        UserHelper.getInstance().wxLogin(info, new ProgressObserver<UserBean.DataBean>(null) {
            @Override
            protected void next(UserBean.DataBean response) {
                got.add(response);
            }
        });
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Opens the My tab and waits until it shows this name (null: does not wait). */
    private View myTab(ActivityController<MainActivity> main, String name) {
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must have been added under the tag MyFragment, or the getView call fails on
        // null.
        View my = main.get().getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        if (name != null) {
            waitUntil(() -> name.equals(text(my, R.id.name)));
        }
        return my;
    }

    /**
     * Sets the text directly without key events, so only listeners that react to text changes
     * notice it.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The first activity of this class the app has started since the last look, or null. */
    private Intent started(Class<?> cls) {
        // Every intent read, the match included, leaves the queue, and non-matching ones are lost.
        // With Splash then Main queued, started(Main) drops Splash.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            // Intents without a component are skipped.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Polls started until it returns an intent. The one-element array lets the lambda store the
     * match, since a lambda cannot assign a local variable.
     */
    private Intent waitStarted(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = started(cls)) != null);
        return found[0];
    }
}
