/*
 * Builds the settings screen: it shows the app version, any newer version Bugly reports, and the
 * disk cache size, and wires taps for login or logout, cache clearing, a contact dialog and a
 * manual upgrade check. main runs the setup once, finding the three label views into fields that
 * the click handlers and loadUpgradeInfo write to later, so those lookups must come before
 * loadUpgradeInfo runs at the end of main. The login row reads UserHelper's tourist state again at
 * tap time rather than reusing the state seen when the label was set.
 */
package com.dalvevan.ddz.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.utils.DialogUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import sdkdemo.LoginActivity;
import sdkdemo.SplashActivity;

public class SettingActivity extends BaseActivity {


    /**
     * Kept as fields because loadUpgradeInfo and the cache-clear handler write to them after main
     * has found them.
     */
    private TextView tv_version;
    private TextView tv_update;
    private TextView tv_clear_cache;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void main() {




        UserHelper.getInstance().getUserInfo();
        tv_version = findViewById(R.id.tv_version);
        tv_update = findViewById(R.id.tv_update);
        // The cache label set below uses integer division, so 5,000,000 bytes becomes 4882 and
        // then 4, showing 4M, and any size under 1,048,576 bytes shows 0M.
        tv_clear_cache = findViewById(R.id.tv_clear_cache);
        TextView tv_login = findViewById(R.id.tv_login);
        // The cache size is shown in whole megabytes with "M" appended.
        tv_clear_cache.setText(CacheDiskUtils.getInstance().getCacheSize() / 1024 / 1024 + "M");
        // Tourists get the login prompt; for a logged-in user the label gets the other text and is
        // then set to GONE.
        if (UserHelper.getInstance().isTourist()){
            tv_login.setText("快速登录");
        }else {
            tv_login.setText("退出登录");
            tv_login.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tourists go to LoginActivity; other users are logged out through UserHelper and
                // sent to SplashActivity.
                if (UserHelper.getInstance().isTourist()) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                } else {
                    UserHelper.getInstance().logout();
                    startActivity(new Intent(SettingActivity.this, SplashActivity.class));
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheDiskUtils.getInstance().clear();
                // The size is read again after clearing so the label shows the state after the
                // clear.
                tv_clear_cache.setText(CacheDiskUtils.getInstance().getCacheSize() / 1024 / 1024 + "M");
            }
        });
        findViewById(R.id.ll_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSampleDialog(SettingActivity.this, "QQ邮箱:contact@mail.example");
            }
        });
        findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.ll_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        loadUpgradeInfo();
    }


    /**
     * Hands the check to Bugly; tv_update is not refreshed here, only in loadUpgradeInfo when main
     * runs.
     */
    private void checkVersion() {
        Beta.checkUpgrade();
    }


    private void loadUpgradeInfo() {

        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // The local version is shown before the null check so it appears even when Bugly has no
        // upgrade info, in which case tv_update keeps its layout text.
        String localVersion = "v" + AppUtils.getAppVersionName();
        tv_version.setText(localVersion);
        if (upgradeInfo == null) {
            return;
        }

        String newVersion = "v" + upgradeInfo.versionName;

        StringBuilder style = new StringBuilder();

        style.append("最新版本: ");
        style.append(newVersion);


        tv_update.setText(style);

    }

}
