/*
 * Shows the user's messages in a paged list and opens a tapped one in MessageDetailActivity.
 * initView builds the row adapter and attaches it. It then gives the Xrecyclview a loader that
 * builds each page's request from the user id, page and page size. autoRefrensh is called only
 * once both are in place.
 */
package com.dalvevan.ddz.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.MessageBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sdkdemo.view.Xrecyclview;

public class MessageActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    private ArrayList<MessageBean.Data> msgList;
    /**
     * Declared as a raw BaseQuickAdapter, so the click handler has to cast getItem's result to
     * MessageBean.Data.
     */
    private BaseQuickAdapter messageAdapter;

    public MessageActivity() {
        msgList = new ArrayList<>();
    }

    @Override
    protected void main() {
        initView();
    }

    @OnClick(R.id.iv_title_left)
    public void onViewClicked() {
        finish();
    }

    private void initView() {
        tvTitle.setText("消息");

        Xrecyclview fgRecyclerview = findViewById(R.id.fg_recyclerview);
        messageAdapter = new BaseQuickAdapter<MessageBean.Data, BaseViewHolder>(R.layout.vlayout_message_list) {
            @Override
            protected void convert(BaseViewHolder holder, MessageBean.Data item) {
                TextView stitle = holder.getView(R.id.adapter_msg_list_title);
                TextView stime = holder.getView(R.id.adapter_msg_list_time);
                TextView scontent = holder.getView(R.id.adapter_msg_list_content);
                View point = holder.getView(R.id.adapter_msg_list_point);
                // Unread messages (is_read 0) show the dot and any other value hides it. The else
                // branch is needed because recycled rows may still show a dot.
                if (item.getIs_read()==0) {
                    point.setVisibility(View.VISIBLE);
                } else {
                    point.setVisibility(View.GONE);
                }
                // Title and content are parsed as HTML, so markup in them is rendered rather than
                // shown as text.
                stitle.setText(Html.fromHtml(item.getTitle()));
                try {
                    // addtime is a string in seconds and is scaled to milliseconds, e.g. "120" →
                    // 120000. If it cannot be parsed, the row shows no time.
                    String times = TimeUtils.millis2String(Long.parseLong(item.getAddtime())*1000);
                    stime.setText(times);
                } catch (Exception e) {
                    stime.setText("");
                    e.printStackTrace();
                }

                scontent.setText(Html.fromHtml(item.getContent()));

            }
        };
        messageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MessageBean.Data item = (MessageBean.Data) messageAdapter.getItem(position);
                // The whole item is passed in the "item" extra. MessageDetailActivity reads it
                // back with getSerializableExtra under the same key, so the two keys must stay the
                // same.
                startActivity(new Intent(MessageActivity.this, MessageDetailActivity.class).putExtra("item", item));
            }
        });
        // The adapter shows this view when it holds no messages.
        messageAdapter.setEmptyView(View.inflate(this, R.layout.vlayout_message_list_no_data, null));
        fgRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        fgRecyclerview.setAdapter(messageAdapter);
        fgRecyclerview.setLoadPramas(new Xrecyclview.LoadDataApiService() {
            @Override
            public Observable getObsservable(int page, int pageNum) {
                Map map = new HashMap();
                map.put("user_id", UserHelper.getInstance().getUserId());
                map.put("page_num", pageNum + "");
                map.put("page", page + "");
                return RetrofitHelper.setParamsCompleteGetAPI(map)
                        .messageList(map)
                        .map(new RetrofitHelper.HttpResultFuct());
            }
        });
        // Called last, after both the adapter and the page loader have been set on the view.
        fgRecyclerview.autoRefrensh();


    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }


}
