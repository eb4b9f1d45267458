/*
 * Shows a paged list from NexusList in an Xrecyclview, one row per TuDiListBean.Data with its
 * nickname, money and gold. initView sets the title, builds the adapter, gives the list a function
 * that builds the request for each page and page size, and starts the first load with
 * autoRefrensh.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.MessageBean;
import com.dalvevan.ddz.bean.TuDiListBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sdkdemo.view.Xrecyclview;

public class TudiListActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    private BaseQuickAdapter tudiAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_tudi_list;
    }

    private ArrayList<MessageBean.Data> msgList = new ArrayList<>();

    @Override
    protected void main() {
        initView();
    }

    @OnClick(R.id.iv_title_left)
    public void onViewClicked() {
        finish();
    }

    private void initView() {
        tvTitle.setText("徒弟列表");
        Xrecyclview fg_recyclerview = findViewById(R.id.fg_recyclerview);
        tudiAdapter = new BaseQuickAdapter<TuDiListBean.Data, BaseViewHolder>(R.layout.tudi_list_item) {


            @Override
            protected void convert(BaseViewHolder helper, TuDiListBean.Data item) {
                // Each value is prefixed with an empty string, so a null becomes the text "null"
                // instead of failing; any exception while filling a row is printed and the row
                // keeps what it showed before.
                try {
                    helper.setText(R.id.tv_name, "" + item.getNickname());
                    helper.setText(R.id.tv_money, "" + item.getMoney());
                    helper.setText(R.id.tv_glob, "" + item.getGold());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ;
        tudiAdapter.setEmptyView(View.inflate(this, R.layout.vlayout_message_list_no_data, null));
        fg_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        fg_recyclerview.setAdapter(tudiAdapter);
        // Called by Xrecyclview for each load with the page number and page size; the user id goes
        // with them and the mapped Observable is returned.
        fg_recyclerview.setLoadPramas((page, pageNum) -> {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", UserHelper.getInstance().getUserId());
            params.put("page_num", "" + pageNum);
            params.put("page", "" + page);
            return RetrofitHelper.setParamsCompleteGetAPI(params).NexusList(params).map(new RetrofitHelper.HttpResultFuct()); // 这里一定要自己包装一下
        });
        // The first load starts only after the adapter and the loader are in place.
        fg_recyclerview.autoRefrensh();
    }


}
