/*
 * Demo screen for a network check: it shows a text view and hands data loading and cleanup to a
 * presenter it creates and owns.
 */
package sdkdemo.netstate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvevan.ddz.R;

/**
 * 网络检测demo
 */
public class NetStateActivity extends Activity {

    private NetStatePresenter presenter;
    TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netstate);
        presenter = new NetStatePresenter(this);
        // Runs before initData so contentView is already bound when loading starts.
        initView();
        presenter.initData();
    }

    public void initView() {
        contentView = findViewById(R.id.text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
