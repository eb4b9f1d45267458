/*
 * Connects MessageActivity's tvTitle field and back button to its layout, and undoes that on
 * unbind. The constructor looks up both views under a root view and sets a debouncing click
 * listener that calls onViewClicked. unbind clears the field and the listener.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View ivTitleLeft;

  public MessageActivity_ViewBinding(MessageActivity target) {
    // With no root given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    ivTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    ivTitleLeft.setOnClickListener(null);
    ivTitleLeft = null;
  }
}
