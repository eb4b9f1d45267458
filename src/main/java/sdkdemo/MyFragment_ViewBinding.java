/*
 * Connects MyFragment's layout to the fragment. The constructor looks up each required id under
 * source, stores ten views in the fragment's fields and gives fifteen a debounced listener,
 * keeping each clickable view in a field of this class. unbind undoes both and may run only once
 * per instance.
 */
package sdkdemo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MyFragment's fields and sends a click on each of its 15 ids to onViewClicked.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a second unbind is detected.
   */
  private MyFragment target;
  /**
   * Fields of this kind each keep one clickable view, so unbind can take its listener off and drop
   * the reference.
   */
  private View view2131231424;
  private View view2131231435;
  private View view2131231449;
  private View view2131231434;
  private View view2131231441;
  private View view2131231531;
  private View view2131231024;
  private View view2131231025;
  private View view2131231461;
  private View view2131230896;
  private View view2131232124;
  private View view2131232090;
  private View view2131232092;
  private View view2131231443;
  private View view2131231423;

  /**
   * Every id is looked up under source, and the fragment's fields are assigned directly, so they
   * must be visible from this package.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onViewClicked'");
    // castView checks the view's type against CircleImageView and fails with a message built from
    // the description if it differs.
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
    view2131230896 = view;
    // The debouncing listener ignores further clicks on bound views until the main thread has run
    // a posted reset, so a quick double tap yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All listeners call the same method with the clicked view, so onViewClicked tells the ids
        // apart by that view.
        target.onViewClicked(p0);
      }
    });
    // name is both a field and a click source, bound the same way as avatar.
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onViewClicked'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    view2131231531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only: it gets no listener and so needs no view field for unbind.
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", TextView.class);
    // The field is tvExchangeAmount while the id is exchangeAmount; the description carries the
    // field name for error messages.
    view = Utils.findRequiredView(source, R.id.exchangeAmount, "field 'tvExchangeAmount' and method 'onViewClicked'");
    target.tvExchangeAmount = Utils.castView(view, R.id.exchangeAmount, "field 'tvExchangeAmount'", TextView.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange, "field 'exchange' and method 'onViewClicked'");
    target.exchange = Utils.castView(view, R.id.exchange, "field 'exchange'", TextView.class);
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Three text views bound as fields with no listeners.
    target.tv_bind_phone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tv_bind_phone'", TextView.class);
    target.tv_bind_code = Utils.findRequiredViewAsType(source, R.id.tv_bind_code, "field 'tv_bind_code'", TextView.class);
    target.tv_yue = Utils.findRequiredViewAsType(source, R.id.tv_yue, "field 'tv_yue'", TextView.class);
    // login_remind is a field and also sends its taps to onViewClicked.
    view = Utils.findRequiredView(source, R.id.login_remind, "field 'login_remind' and method 'onViewClicked'");
    target.login_remind = Utils.castView(view, R.id.login_remind, "field 'login_remind'", TextView.class);
    view2131231461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last field binding; every id after this one is a click source only.
    target.tv_tudishoyi = Utils.findRequiredViewAsType(source, R.id.tv_tudishoyi, "field 'tv_tudishoyi'", TextView.class);
    // No fragment field is set from here on, only the view field kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_bind_phone, "method 'onViewClicked'");
    view2131231424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qianbao, "method 'onViewClicked'");
    view2131231435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tixian, "method 'onViewClicked'");
    view2131231449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg, "method 'onViewClicked'");
    view2131231434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'onViewClicked'");
    view2131231441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tudiliebiao, "method 'onViewClicked'");
    view2131232124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixian, "method 'onViewClicked'");
    view2131232090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixianliebiao, "method 'onViewClicked'");
    view2131232092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shoutu, "method 'onViewClicked'");
    view2131231443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fifteenth listener; a new clickable id needs a view field, a block here and a matching
    // pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.ll_bind_code, "method 'onViewClicked'");
    view2131231423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before the field is cleared, so the fragment's fields can still
    // be reached below.
    MyFragment target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so any later call fails at the check above.
    this.target = null;

    // Only the ten field bindings are nulled; click-only ids have no fragment field.
    target.avatar = null;
    target.name = null;
    target.userId = null;
    target.tvExchangeAmount = null;
    target.exchange = null;
    target.tv_bind_phone = null;
    target.tv_bind_code = null;
    target.tv_yue = null;
    target.login_remind = null;
    target.tv_tudishoyi = null;

    // Each listener is removed before its reference is dropped, otherwise a click after unbind
    // would still reach the fragment whose fields are now null.
    view2131231424.setOnClickListener(null);
    view2131231424 = null;
    view2131231435.setOnClickListener(null);
    view2131231435 = null;
    view2131231449.setOnClickListener(null);
    view2131231449 = null;
    view2131231434.setOnClickListener(null);
    view2131231434 = null;
    view2131231441.setOnClickListener(null);
    view2131231441 = null;
    view2131231531.setOnClickListener(null);
    view2131231531 = null;
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131231461.setOnClickListener(null);
    view2131231461 = null;
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
    view2131232124.setOnClickListener(null);
    view2131232124 = null;
    view2131232090.setOnClickListener(null);
    view2131232090 = null;
    view2131232092.setOnClickListener(null);
    view2131232092 = null;
    view2131231443.setOnClickListener(null);
    view2131231443 = null;
    // The order differs from the constructor's, but every view field set there is cleared here.
    view2131231423.setOnClickListener(null);
    view2131231423 = null;
  }
}
