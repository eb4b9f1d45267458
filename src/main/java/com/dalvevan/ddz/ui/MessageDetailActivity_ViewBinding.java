/*
 * Links MessageDetailActivity's four TextView fields and its back button to the layout, and
 * releases them again on unbind. Each view is looked up with a findRequired call that carries a
 * description of the field or method it serves. The back button gets a debouncing listener that
 * calls onViewClicked.
 */
package com.dalvevan.ddz.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  private View ivTitleLeft;

  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    // With no root given, the activity's decor view is searched for all five ids.
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'tvContent'", TextView.class);
    target.tvMsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ms_title, "field 'tvMsTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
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
    MessageDetailActivity target = this.target;
    // unbind works only once: target is set to null before the fields are cleared, so a repeat
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvMsTitle = null;
    target.tvTime = null;

    // The listener is removed because it holds a reference to the activity through target.
    ivTitleLeft.setOnClickListener(null);
    ivTitleLeft = null;
  }
}
