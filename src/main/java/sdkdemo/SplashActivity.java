/*
 * Shows a terms dialog until the user has agreed once, then refreshes the user through UserHelper
 * and opens MainActivity when that answer arrives; declining finishes the screen.
 */
package sdkdemo;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.utils.DialogUtil;

/**
 * Start screen: the terms on first launch, then the stored user is refreshed from the server (a
 * tourist sign-in when none is stored) before the main screen opens.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Preference key stored through SPUtils on agreement, so the dialog appears only until the
     * first agreement.
     */
    private static final String TERMS_AGREED = "terms_agreed";

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void main() {
        if (SPUtils.getInstance().getBoolean(TERMS_AGREED)) {
            start();
            return;
        }
        DialogUtil.showTiaoKuanDialog(this, "用户协议和隐私政策",
                "欢迎使用抖抖赚！请阅读并同意<b>《用户协议》</b>和<b>《隐私政策》</b>后开始使用。",
                v -> {
                    SPUtils.getInstance().put(TERMS_AGREED, true);
                    start();
                },
                v -> finish());
    }

    private void start() {
        UserHelper.getInstance().updataUserInfoFromServer(new ProgressObserver<UserBean.DataBean>(this) {
            @Override
            protected void next(UserBean.DataBean response) {
                // Only next opens the main screen, so the start screen stays until a user is
                // delivered.
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack.
        finish();
    }
}
