/*
 * Fills one recycled row from a TaskBean.DataBean each time BaseQuickAdapter calls convert for a
 * visible item.
 */
package com.dalvevan.ddz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.bean.TaskBean;

/**
 * One row per task: title, first reward with its gold or cash icon, progress and state.
 */
public class TaskListAdapter extends BaseQuickAdapter<TaskBean.DataBean, BaseViewHolder> {

    public TaskListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskBean.DataBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // Joins the int finish_num with the string num as text, e.g. 2 and "5" give "2/5"; the two
        // are never compared.
        holder.setText(R.id.tv_progress, item.getFinish_num() + "/" + item.getNum());
        if (item.getReward() != null && !item.getReward().isEmpty()) {
            TaskBean.DataBean.RewardBean reward = item.getReward().get(0);
            holder.setText(R.id.tv_reward, "+" + reward.getNumber());
            // Only reward type "2002" picks icon_xj2; any other type, null included, picks
            // icon_jb2.
            holder.setImageResource(R.id.iv_icon, "2002".equals(reward.getReward_type()) ? R.drawable.icon_xj2 : R.drawable.icon_jb2);
        }
        String state;
        // Receipt is checked before finish, so is_receive "1" shows "已领取" whatever is_finish
        // holds. Only the exact string "1" counts, so null or "0" falls through to "去完成".
        if ("1".equals(item.getIs_receive())) {
            state = "已领取";
        } else if ("1".equals(item.getIs_finish())) {
            state = "领取";
        } else {
            state = "去完成";
        }
        holder.setText(R.id.tv_state, state);
    }
}
