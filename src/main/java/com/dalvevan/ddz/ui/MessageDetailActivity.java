/*
 * Displays one message received in the "item" extra: the title in both the header and the message
 * heading, the content rendered as HTML, and the add time. The back button finishes the activity.
 */
package com.dalvevan.ddz.ui;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.MessageBean;

public class MessageDetailActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.content)
    TextView tvContent;
    @BindView(R.id.tv_ms_title)
    TextView tvMsTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;


    @Override
    protected void main() {
        try {
            // If the extra is missing, item is null and the outer catch logs the exception, so the
            // views stay unset.
            MessageBean.Data item = (MessageBean.Data) getIntent().getSerializableExtra("item");
            tvTitle.setText(item.getTitle());
            tvContent.setText(Html.fromHtml(item.getContent()));
            tvMsTitle.setText(item.getTitle());
            // addtime gets its own try, so an unparsable value leaves only the time empty while
            // the title and content stay set. The value is in seconds and is scaled by 1000 to
            // milliseconds.
            try {
                String times = TimeUtils.millis2String(Long.parseLong(item.getAddtime()) * 1000);
                tvTime.setText(times);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_title_left})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message_detail;
    }


}
