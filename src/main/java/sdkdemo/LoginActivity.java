/*
 * Handles phone-number login with an SMS verification code, and offers a WeChat authorization
 * shortcut. Text watchers on both inputs keep the login button enabled only while both fields hold
 * non-blank text. Tapping the code button disables it and posts the phone number through
 * RetrofitHelper. On success a 60-second CountDownTimer shows the remaining seconds and re-enables
 * the button when it ends, while an error restores the button at once. Tapping login checks both
 * fields and calls UserHelper.phoneLogin, which opens MainActivity on success, and the shared
 * timer is cancelled in onDestroy.
 */
package sdkdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevan.ddz.App;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * The lock lasts 60 * 1000 = 60,000 ms, so the code button stays disabled for one minute, and
     * an interval of 1000 gives one tick per second.
     */
    public static final long MILLIS_INFUTURE = 60 * 1000;
    public static final long COUNT_DOWN_INTERVAL = 1000;

    @BindView(R.id.aty_login_new_et_phone_tip)
    TextView atyLoginNewEtPhoneTip;
    @BindView(R.id.aty_login_new_et_phone)
    EditText atyLoginNewEtPhone;
    @BindView(R.id.aty_login_new_et_verif_tip)
    TextView atyLoginNewEtVerifTip;
    @BindView(R.id.aty_login_new_et_verif)
    EditText atyLoginNewEtVerif;
    @BindView(R.id.aty_login_new_get_verif)
    TextView atyLoginNewGetVerif;
    @BindView(R.id.aty_login_new_login)
    Button atyLoginNewLogin;

    /**
     * getVerif stores the trimmed number here when a code is requested, while goLogin reads the
     * input again into its own local.
     */
    String phone;
    String randstr;
    String ticket;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
        // Both watchers re-check after every edit, so the login button's enabled state follows the
        // current contents of both fields.
        atyLoginNewEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeButtonBg();
            }
        });

        atyLoginNewEtVerif.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeButtonBg();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from setting text on this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }



    @OnClick({R.id.aty_login_back, R.id.aty_login_new_get_verif, R.id.aty_login_new_login,R.id.wx_login})
    public void onViewClicked(View view) {
        // Each case matches one of the four ids bound in @OnClick, and any other id does nothing.
        switch (view.getId()) {
            case R.id.aty_login_back:
                finish();
                break;
            case R.id.aty_login_new_get_verif:
                getVerif();
                break;
            case R.id.aty_login_new_login:
                goLogin();
                break;
            case R.id.wx_login:
                wxLogin();
                break;

        }
    }

    public void wxLogin() {
        // With no client installed the request could not be handled, so a toast is shown and
        // nothing is sent.
        if (!App.mWxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the profile scope, and the state string comes back with the
        // authorization result so the reply can be matched to this request; this method does not
        // wait for or handle that reply.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        App.mWxApi.sendReq(req);
    }

    //点击登录
    public void goLogin() {
        // The keyboard is hidden before validation, and trimming makes an input of only spaces
        // count as empty, so "  " fails the phone check.
        KeyboardUtils.hideSoftInput(atyLoginNewEtVerif);
        String phone = atyLoginNewEtPhone.getText().toString().trim();
        String verifCode = atyLoginNewEtVerif.getText().toString().trim();

        // The phone is checked before the code, so when both are empty only the phone toast
        // appears.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.toast_phone_null));
            return;
        }
        if (StringUtils.isEmpty(verifCode)) {
            ToastUtils.showShort(getString(R.string.toast_code_check));
            return;
        }
        sendLogin(phone,verifCode);
    }

    //点击获取验证码
    public void getVerif() {
        KeyboardUtils.hideSoftInput(atyLoginNewEtPhone);
        // This writes to the field, not to a local, so the requested number stays on the activity
        // after this call.
        phone = atyLoginNewEtPhone.getText().toString().trim();

        String phoneText = this.atyLoginNewEtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.toast_phone_null));
            return;
        }
        sendVerificationCode(phoneText,phone);
    }

    private void sendLogin(String phone,String verifCode) {
        // next runs only when the login call succeeds, and it opens MainActivity without finishing
        // this activity, so the login screen stays on the back stack.
        UserHelper.getInstance().phoneLogin(phone,verifCode,
                new ProgressObserver<UserBean.DataBean>(this) {
                    @Override
                    protected void next(UserBean.DataBean bean) {
                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                    }
                });
    }

    private void sendVerificationCode(String phoneText,String phone) {
        // The button is disabled before the request so more taps cannot send a second one while it
        // is in flight; onError re-enables it, and on success the timer keeps it disabled.
        verifCodeBtGray();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Each response passes through RetrofitHelper.HttpResultFuct, the network work runs on the
        // io scheduler, and the callbacks run on the main thread so they can change views.
        RetrofitHelper.setParamsCompleteGetAPI(map).getMobileCode(map)
                .map(new RetrofitHelper.HttpResultFuct<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Object>(this) {
                    @Override
                    protected void next(Object o) {
                        // The timer starts only after the server accepts the request, which ties
                        // the one-minute lock to a sent code. A non-numeric payload makes the
                        // parse throw, which only prints a stack trace and does not stop the
                        // countdown.
                        timer.start();
                        try {
                            Double.parseDouble(o.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, and then the button returns to its enabled
                        // idle label so the user can retry.
                        super.onError(e);
                        verifCodeBtRed();
                    }
                });
    }

    //点击之后把btn变成灰色
    public void verifCodeBtGray() {
        atyLoginNewGetVerif.setEnabled(false);
    }

    //恢复获取验证码按钮
    public void verifCodeBtRed() {
        atyLoginNewGetVerif.setEnabled(true);
        atyLoginNewGetVerif.setText("获取验证码");
    }

    //清空输入框
    public void etClear(EditText et) {
        // The field is cleared and the login button re-checked only when the trimmed text is
        // non-empty, so a blank field is left as it is.
        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
            et.setText("");
            changeButtonBg();
        }
    }

    //登入button 变色
    public void changeButtonBg() {
        String phone = atyLoginNewEtPhone.getText().toString().trim();
        String verifCode = atyLoginNewEtVerif.getText().toString().trim();
        // TextUtils.isEmpty treats both null and "" as empty, so both trimmed values must have at
        // least one character for the button to enable.
        if (TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(verifCode)) {
            atyLoginNewLogin.setEnabled(false);
        } else {
            atyLoginNewLogin.setEnabled(true);
        }
    }

    //设置倒计时 1000 代表一秒 结合类CountDownTimer 60s 更新自己界面代表已经发送验证码
    private CountDownTimer timer = new CountDownTimer(MILLIS_INFUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is the remaining time, and integer division truncates, e.g.
            // 59,400 shows "59s". Each tick also keeps the button disabled.
            atyLoginNewGetVerif.setText(millisUntilFinished / 1000 + "s");
            atyLoginNewGetVerif.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // onFinish restores the same label and enabled state as verifCodeBtRed.
            atyLoginNewGetVerif.setText("获取验证码");
            atyLoginNewGetVerif.setEnabled(true);
        }
    };
}
