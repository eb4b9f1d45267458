/*
 * Screen for binding a phone number and logging in with it, with a WeChat login as an alternative.
 * Requesting a code disables the code button and, once the server answers, starts a 60-second
 * countdown on it. The login button is enabled only while both the phone and code fields are
 * non-blank, and a successful phone login closes the screen. The listeners and the timer use the
 * view fields injected by ButterKnife.bind in onCreate, so binding must already have happened when
 * they run.
 */
package com.dalvevan.ddz.ui;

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

public class BindPhonActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.activity_bind_phon;
    }

    /**
     * Together with COUNT_DOWN_INTERVAL this gives 60000 / 1000 = 60 one-second ticks before the
     * code button is released.
     */
    public static final long MILLIS_INFUTURE = 60000;
    public static final long COUNT_DOWN_INTERVAL = 1000;
    /**
     * onTick shows the whole seconds left using integer division, so 59500 ms shows "59s", and
     * keeps the button disabled. onFinish restores the label and re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(MILLIS_INFUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            atyLoginNewGetVerif.setText((millisUntilFinished / 1000) + "s");
            atyLoginNewGetVerif.setEnabled(false);
        }
        @Override
        public void onFinish() {
            atyLoginNewGetVerif.setText("获取验证码");
            atyLoginNewGetVerif.setEnabled(true);
        }
    };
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
     * Written by getVerif; goLogin reads the field again into its own local variable instead.
     */
    String phone;
    String ticket  ;
    String randstr  ;
    @Override
    protected void main() {


        // Both watchers recompute the login button state after every edit, so it always reflects
        // the current contents of both fields.
        atyLoginNewEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeButtonBg();

            }
        });
        atyLoginNewEtVerif.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        // Cancelling stops the ticks, so they no longer update the button after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Dispatches on the view id. The click listeners themselves are attached by
     * BindPhonActivity_ViewBinding.
     */
    @OnClick({R.id.wx_login,R.id.aty_login_back, R.id.aty_login_new_get_verif, R.id.aty_login_new_login})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.wx_login:
                wxLogin();

                break;
            case R.id.aty_login_back:
                finish();
                break;
            case R.id.aty_login_new_get_verif:
                getVerif();
                break;
            case R.id.aty_login_new_login:
                goLogin();
                break;
        }
    }
    /**
     * Shows a toast and stops if WeChat is not installed. Otherwise it sends an authorization
     * request with a fixed scope and state. Nothing here waits for the reply.
     */
    public void wxLogin(){
        if (!App.mWxApi.isWXAppInstalled())
        {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        App.mWxApi.sendReq(req);

    }
    /**
     * The phone is checked before the code, so when both are blank only the phone toast appears.
     * Both values are trimmed, so whitespace-only input counts as empty.
     */
    public void goLogin() {
        KeyboardUtils.hideSoftInput(atyLoginNewEtVerif);
        String phone = atyLoginNewEtPhone.getText().toString().trim();
        String verifCode = atyLoginNewEtVerif.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.toast_phone_null));
            return;
        }
        if (StringUtils.isEmpty(verifCode)) {
            ToastUtils.showShort(getString(R.string.toast_code_check));
        } else {
            sendLogin(phone, verifCode);
        }
    }

    /**
     * Only emptiness is checked here; the number's format is never validated before it is sent.
     */
    public void getVerif() {
        KeyboardUtils.hideSoftInput(atyLoginNewEtPhone);
        phone = atyLoginNewEtPhone.getText().toString().trim();

        String phonecheckStr = atyLoginNewEtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(getString(R.string.toast_phone_null));
            return;
        }

        sendVerificationCode(phonecheckStr,phone);

    }

    /**
     * Only the success path is handled here: receiving the user data ends the activity.
     */
    private void sendLogin(String phone, String sms_code) {
        UserHelper.getInstance().phoneLogin(phone, sms_code, new ProgressObserver<UserBean.DataBean>(this) {
            @Override
            protected void next(UserBean.DataBean result) {
                finish();
            }
        });
    }

    private void sendVerificationCode(String phonecheckStr, String phone) {
        // The button is disabled before the request so repeated taps cannot send it twice. It is
        // enabled again by verifCodeBtRed on error, or by the timer's onFinish after success.
        verifCodeBtGray();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        // The same one-entry map is passed to both calls. The work runs on the IO scheduler, but
        // results are delivered on the main thread because next and onError touch views.
        RetrofitHelper.setParamsCompleteGetAPI(map).getMobileCode(map)
                .map(new RetrofitHelper.HttpResultFuct<>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Object>(BindPhonActivity.this) {


                    @Override
                    protected void next(Object result) {
                        // The countdown starts only after the server has answered successfully.
                        timer.start();
                        // the code may arrive as a floating-point number, show it as an integer
                        try {
                            // For example, "123456.0" parses to 123456.0, is cast to 123456 and
                            // becomes "123456". Non-numeric text throws, and the original result
                            // is shown unchanged.
                            double number = Double.parseDouble(result.toString());
                            result = (int) number;
                            result = result + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        atyLoginNewEtVerif.setText(result.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first; then the button is re-enabled and its
                        // label reset so the user can retry.
                        super.onError(e);
                        verifCodeBtRed();
                    }

                });

    }

    public void verifCodeBtGray() {
        atyLoginNewGetVerif.setEnabled(false);
    }

    public void verifCodeBtRed() {
        atyLoginNewGetVerif.setEnabled(true);
        atyLoginNewGetVerif.setText("获取验证码");
    }

    public void etClear(EditText et) {
        // The field is cleared only when it has non-blank content, and the login button is
        // re-evaluated only in that case.
        if (!TextUtils.isEmpty(et.getText().toString().trim())) {
            et.setText("");
            changeButtonBg();
        }

    }

    public void changeButtonBg() {
        String phone = atyLoginNewEtPhone.getText().toString().trim();
        String verf = atyLoginNewEtVerif.getText().toString().trim();
        // The login button is enabled only when both trimmed fields are non-empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verf)) {
            atyLoginNewLogin.setEnabled(false);
        } else {
            atyLoginNewLogin.setEnabled(true);
        }
    }
}
