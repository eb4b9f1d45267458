/*
 * Wires two views of the activity_qianbao layout: ll_tixian opens TixianActivity and iv_back
 * finishes this screen.
 */
package com.dalvevan.ddz.ui;

import android.content.Intent;
import android.view.View;

import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;

public class QianbaoActivity extends BaseActivity {
    @Override
    protected void main() {
        findViewById(R.id.ll_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QianbaoActivity.this, TixianActivity.class));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The layout must contain ll_tixian and iv_back, because main() looks up both and calls
     * setOnClickListener on them directly.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_qianbao;

    }

}
