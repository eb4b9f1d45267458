/*
 * Shows the user's money from UserHelper, tracks whether an Alipay account is bound, and sends the
 * tixian and binding requests through RetrofitHelper. main fills the money label and calls
 * checkAlipay, whose success sets alipayBinded and the two account labels; tixian reads that flag
 * and opens the bind dialog instead of sending while it is false. A successful bind calls
 * checkAlipay again, so the flag and labels update after binding. Each request runs on the io
 * scheduler and delivers its result on the main thread through a ProgressObserver tied to this
 * activity.
 */
package com.dalvevan.ddz.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.utils.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class TixianActivity extends BaseActivity {


    /**
     * Set by TixianActivity_ViewBinding from the layout and set back to null when it unbinds.
     */
    @BindView(R.id.tv_wdjb)
    TextView tv_wdjb;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_right)
    TextView tv_title_right;


    @Override
    protected int getContentView() {
        return R.layout.activity_tixian;
    }

    @Override
    protected void main() {
        // Appending an empty string turns the money value into text; getUserInfo must return a
        // non-null user here.
        tv_wdjb.setText(UserHelper.getInstance().getUserInfo().getMoney() + "");

        checkAlipay();
    }

    /**
     * False until checkAlipay's request succeeds; that success path is the only place it is set,
     * and nothing in this class sets it back to false.
     */
    private boolean alipayBinded;

    @BindView(R.id.alipayAccount)
    TextView alipayAccount;

    @BindView(R.id.modifyAlipay)
    TextView modifyAlipay;

    /**
     * One handler serves four views, chosen by id; these ids match the listeners set in
     * TixianActivity_ViewBinding.
     */
    @OnClick({R.id.iv_title_left, R.id.tv_tixian, R.id.tv_tixianliebiao, R.id.modifyAlipay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_tixian:
                tixian();
                break;
            case R.id.tv_tixianliebiao:
                startActivity(new Intent(TixianActivity.this, TixianJiLuActivity.class));
                break;
            case R.id.modifyAlipay:
                showBindPP();
                break;
        }
    }

    private void tixian() {
        if (!alipayBinded) {
            showBindPP();
            return;
        }


        // The request always sends type 2 and money 100 as fixed strings; no amount is read from
        // the screen.
        Map<String, String> parms = new HashMap<>();
        parms.put("type", "2");
        parms.put("money", "100");
        // Work runs on the io scheduler and next runs on the main thread, so the success dialog
        // can be shown from it.
        RetrofitHelper.setParamsCompleteGetAPI(parms).apply(parms).
                map(new RetrofitHelper.HttpResultFuct()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressObserver<Object>(this) {
                    @Override
                    protected void next(Object entity) {
                        DialogUtil.showSampleDialog(TixianActivity.this, "提现成功");
                    }
                });
    }


    private void showBindPP() {
        // The toast appears only while unbound, but the bind dialog opens either way, so a bound
        // user can change the account.
        if (!alipayBinded) {
            ToastUtils.showShort("支付宝未绑定！");
        }
        DialogUtil.bindPlayDialog(this, new DialogUtil.OnDialogClickListener() {
            @Override
            public void onOkClicke(String... param) {
                // param[0] is sent as the Alipay account and param[1] as the real name; if the
                // dialog passes fewer than two values the index error is caught and printed and no
                // request is sent.
                try {
                    bindPlay(param[0], param[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindPlay(String payNo, String realName) {
        Map<String, String> parms = new HashMap<>();
        parms.put("user_id", UserHelper.getInstance().getUserId());
        parms.put("alipay_id", payNo);
        parms.put("name", realName);
        RetrofitHelper.setParamsCompleteGetAPI(parms).
                bindingAop(parms).
                map(new RetrofitHelper.HttpResultFuct()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressObserver<Object>(this) {
                    @Override
                    protected void next(Object entity) {
                        DialogUtil.showSampleDialog(TixianActivity.this, "绑定成功");
                        // Running checkAlipay again refreshes alipayBinded and both labels after
                        // the bind.
                        checkAlipay();
                    }
                });
    }

    private void checkAlipay() {
        {
            HashMap<String, String> params = new HashMap<>();
            RetrofitHelper.setParamsCompleteGetAPI(params).
                    Aopinfo(params).
                    map(new RetrofitHelper.HttpResultFuct()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new ProgressObserver<Object>(this) {
                        @Override
                        protected void next(Object entity) {
                            // Any emitted result marks the account as bound, so the labels take
                            // the bound texts.
                            alipayBinded = true;
                            if (alipayBinded) {
                                alipayAccount.setText("已绑定支付宝");
                                modifyAlipay.setText("修改");
                            } else {
                                alipayAccount.setText("未绑定支付宝");
                                modifyAlipay.setText("绑定");
                            }
                        }
                    });
        }


    }
}
