/*
 * Binds the six view fields of HongbaoFragment to views found by id in the given root, and clears
 * them again on unbind. Each lookup is required, so a missing id or a wrong view class fails at
 * construction.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class HongbaoFragment_ViewBinding implements Unbinder {
  private HongbaoFragment target;

  public HongbaoFragment_ViewBinding(HongbaoFragment target, View source) {
    this.target = target;

    target.dailyList = Utils.findRequiredViewAsType(source, R.id.dailyList, "field 'dailyList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.goldValue = Utils.findRequiredViewAsType(source, R.id.goldValue, "field 'goldValue'", TextView.class);
    target.cash = Utils.findRequiredViewAsType(source, R.id.cash, "field 'cash'", TextView.class);
    target.goldExchange = Utils.findRequiredViewAsType(source, R.id.goldExchange, "field 'goldExchange'", TextView.class);
    target.rv_sign_list = Utils.findRequiredViewAsType(source, R.id.rv_sign_list, "field 'rv_sign_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HongbaoFragment target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so this binder no longer holds the fragment, and each view field
    // is then nulled so the fragment no longer holds its views.
    this.target = null;

    target.dailyList = null;
    target.refreshLayout = null;
    target.goldValue = null;
    target.cash = null;
    target.goldExchange = null;
    target.rv_sign_list = null;
  }
}
