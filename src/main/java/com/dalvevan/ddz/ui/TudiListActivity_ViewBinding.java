/*
 * Binds TudiListActivity's title field and sends taps on iv_title_left to onViewClicked; unbind
 * undoes both and throws if the bindings were already cleared.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class TudiListActivity_ViewBinding implements Unbinder {
  private TudiListActivity target;

  private View ivTitleLeftView;

  public TudiListActivity_ViewBinding(TudiListActivity target) {
    // Looks up views under the window's decor view, so the whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public TudiListActivity_ViewBinding(final TudiListActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TudiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // Removing the listener stops the back view from holding the activity after unbind.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
