/*
 * Connects TixianActivity's annotated fields to views under a given root and sends clicks on four
 * views to onViewClicked, undoing both in unbind. The four click views are kept in fields only so
 * unbind can detach their listeners, and target is held until unbind clears it.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class TixianActivity_ViewBinding implements Unbinder {
  private TixianActivity target;

  private View modifyAlipayView;

  private View ivTitleLeftView;

  private View tixianView;

  private View tixianListView;

  public TixianActivity_ViewBinding(TixianActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public TixianActivity_ViewBinding(final TixianActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing or the view has
    // another type, so a layout change fails here at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_title_right = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tv_title_right'", TextView.class);
    target.tv_wdjb = Utils.findRequiredViewAsType(source, R.id.tv_wdjb, "field 'tv_wdjb'", TextView.class);
    target.alipayAccount = Utils.findRequiredViewAsType(source, R.id.alipayAccount, "field 'alipayAccount'", TextView.class);
    // modifyAlipay is both a field and a click target, so it is found once, cast for the field and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.modifyAlipay, "field 'modifyAlipay' and method 'onViewClicked'");
    target.modifyAlipay = Utils.castView(view, R.id.modifyAlipay, "field 'modifyAlipay'", TextView.class);
    modifyAlipayView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are only click targets and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixian, "method 'onViewClicked'");
    tixianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixianliebiao, "method 'onViewClicked'");
    tixianListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target was set to null by the first.
    TixianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the views and the activity
    // once unbinding is done.
    target.tvTitle = null;
    target.tv_title_right = null;
    target.tv_wdjb = null;
    target.alipayAccount = null;
    target.modifyAlipay = null;

    modifyAlipayView.setOnClickListener(null);
    modifyAlipayView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    tixianView.setOnClickListener(null);
    tixianView = null;
    tixianListView.setOnClickListener(null);
    tixianListView = null;
  }
}
