/*
 * Shows a paged list of records fetched with getCashNewList in an Xrecyclview. initView sets the
 * title, builds an adapter that turns each TiXianLieBiaoBean.Data into one row, gives the list a
 * function that builds the request for a given page and page size, and starts the first load with
 * autoRefrensh. Tapping a row opens MessageDetailActivity with the tapped item as the "item"
 * extra.
 */
package com.dalvevan.ddz.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.MessageBean;
import com.dalvevan.ddz.bean.TiXianLieBiaoBean;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;

import java.util.HashMap;
import java.util.Map;

import sdkdemo.view.Xrecyclview;

public class TixianJiLuActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Declared with a raw type; the instance built in initView holds TiXianLieBiaoBean.Data rows.
     */
    private BaseQuickAdapter recordAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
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
        tvTitle.setText("提现记录");
        Xrecyclview fg_recyclerview = findViewById(R.id.fg_recyclerview);
        recordAdapter = new BaseQuickAdapter<TiXianLieBiaoBean.Data, BaseViewHolder>(R.layout.vlayout_balance_statement_b){


            @Override
            protected void convert(BaseViewHolder helper, TiXianLieBiaoBean.Data item) {
                ImageView iv1 = helper.getView(R.id.vlayout_bsb_iv1);
                TextView tv1 = helper.getView(R.id.vlayout_bsb_tv1);
                TextView tv3 = helper.getView(R.id.vlayout_bsb_tv3);
                TextView vlayout_bsb_tv_time = helper.getView(R.id.vlayout_bsb_tv_time);
                TextView vlayout_bs_tv4 = helper.getView(R.id.vlayout_bs_tv4);
                TextView vlayout_bsb_tv_channel= helper.getView(R.id.vlayout_bsb_tv_channel);
                TextView vlayout_bsb_tv2= helper.getView(R.id.vlayout_bsb_tv2);
                //1、5待处理 4处理中 2已付款 3驳回
                int status = Integer.parseInt(item.getStatus());
                // parseInt throws on a non-numeric status. Statuses 1 and 5 share this branch,
                // only 3 shows vlayout_bs_tv4 and swaps the two text colours, and any other number
                // sets no status text, time or colours.
                if (status == 1||status == 5) {
                    tv1.setText("待处理");
                    vlayout_bsb_tv_time.setText(item.getAddtime());
                    vlayout_bs_tv4.setVisibility(View.GONE);
                    tv1.setTextColor(Color.parseColor("#666666"));
                    tv3.setTextColor(Color.parseColor("#DB3646"));

                } else if (status==4) {
                    tv1.setText("处理中");
                    vlayout_bsb_tv_time.setText(item.getAddtime());
                    vlayout_bs_tv4.setVisibility(View.GONE);
                    tv1.setTextColor(Color.parseColor("#666666"));
                    tv3.setTextColor(Color.parseColor("#DB3646"));
                }
                else if (status==2) {
                    tv1.setText("已付款");
                    // Only status 2 shows the finish time; the other branches show the add time.
                    vlayout_bsb_tv_time.setText(item.getFinishtime());
                    vlayout_bs_tv4.setVisibility(View.GONE);
                    tv1.setTextColor(Color.parseColor("#666666"));
                    tv3.setTextColor(Color.parseColor("#DB3646"));
                }else if (status==3) {
                    tv1.setText("已驳回");
                    vlayout_bsb_tv_time.setText(item.getAddtime());
                    vlayout_bs_tv4.setVisibility(View.VISIBLE);
                    tv1.setTextColor(Color.parseColor("#DB3646"));
                    tv3.setTextColor(Color.parseColor("#666666"));
                }


                String type = item.getType();
                // Types 1 and 2 set the channel label and hide vlayout_bsb_tv2; any other type
                // leaves both views untouched.
                if ("1".equals(type)) {
                    vlayout_bsb_tv_channel.setText("微信");
                    vlayout_bsb_tv2.setVisibility(View.GONE);
                } else if ("2".equals(type)) {
                    vlayout_bsb_tv_channel.setText("支付宝");
                    vlayout_bsb_tv2.setVisibility(View.GONE);
                }

                // The amount is the currency sign followed by getMoney's text, so money 12.5 shows
                // ¥12.5.
                tv3.setText("¥"+item.getMoney());
            }
        };
        recordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MessageBean.Data item = (MessageBean.Data) recordAdapter.getItem(position);
                startActivity(new Intent(TixianJiLuActivity.this, MessageDetailActivity.class).putExtra("item", item));
            }
        });
        // Shown whenever the adapter has no rows, including before the first page arrives.
        recordAdapter.setEmptyView(View.inflate(this, R.layout.vlayout_message_list_no_data, null));
        fg_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        fg_recyclerview.setAdapter(recordAdapter);
        // Xrecyclview calls this for each load with a page number and page size; both go out as
        // strings with the user id, and the mapped Observable is returned unsubscribed.
        fg_recyclerview.setLoadPramas((page, pageNum) -> {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", UserHelper.getInstance().getUserId());
            params.put("page_num", "" + pageNum);
            params.put("page", "" + page);
            return RetrofitHelper.setParamsCompleteGetAPI(params).getCashNewList(params).map(new RetrofitHelper.HttpResultFuct()); // 这里一定要自己包装一下
        });
        // The first load starts only after the adapter and the loader function are set, since the
        // request is built by that function.
        fg_recyclerview.autoRefrensh();
    }


}
