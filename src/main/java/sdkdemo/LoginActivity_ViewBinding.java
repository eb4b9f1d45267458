/*
 * Connects LoginActivity's annotated fields and its click handler to the views of its layout. The
 * constructor looks up each required view by id, casts it to the field's type, and installs
 * debouncing click listeners on four views that all forward to onViewClicked, keeping a reference
 * to each of the four. unbind reverses this by nulling the activity's fields and removing the
 * listeners, and it may run only once.
 */
package sdkdemo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvevan.ddz.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230889;

  private View view2131230890;

  private View view2131230884;

  private View view2131232162;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.atyLoginNewEtPhoneTip = Utils.findRequiredViewAsType(source, R.id.aty_login_new_et_phone_tip, "field 'atyLoginNewEtPhoneTip'", TextView.class);
    target.atyLoginNewEtPhone = Utils.findRequiredViewAsType(source, R.id.aty_login_new_et_phone, "field 'atyLoginNewEtPhone'", EditText.class);
    target.atyLoginNewEtVerifTip = Utils.findRequiredViewAsType(source, R.id.aty_login_new_et_verif_tip, "field 'atyLoginNewEtVerifTip'", TextView.class);
    target.atyLoginNewEtVerif = Utils.findRequiredViewAsType(source, R.id.aty_login_new_et_verif, "field 'atyLoginNewEtVerif'", EditText.class);
    // The get-code and login views are both fields and click targets, so each one is found once,
    // cast, and also kept in a holder field for unbind.
    view = Utils.findRequiredView(source, R.id.aty_login_new_get_verif, "field 'atyLoginNewGetVerif' and method 'onViewClicked'");
    target.atyLoginNewGetVerif = Utils.castView(view, R.id.aty_login_new_get_verif, "field 'atyLoginNewGetVerif'", TextView.class);
    view2131230889 = view;
    // DebouncingOnClickListener passes a click to doClick and ignores further clicks until the
    // main thread moves on, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aty_login_new_login, "field 'atyLoginNewLogin' and method 'onViewClicked'");
    target.atyLoginNewLogin = Utils.castView(view, R.id.aty_login_new_login, "field 'atyLoginNewLogin'", Button.class);
    view2131230890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back and WeChat views have no field in the activity and only take a listener, so the
    // holder field is the only reference kept to them here.
    view = Utils.findRequiredView(source, R.id.aty_login_back, "method 'onViewClicked'");
    view2131230884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_login, "method 'onViewClicked'");
    view2131232162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is set to null before the fields are cleared, so a second call finds null and throws
    // instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.atyLoginNewEtPhoneTip = null;
    target.atyLoginNewEtPhone = null;
    target.atyLoginNewEtVerifTip = null;
    target.atyLoginNewEtVerif = null;
    target.atyLoginNewGetVerif = null;
    target.atyLoginNewLogin = null;

    // Removing each listener drops the anonymous object that captures target, so the views no
    // longer keep the activity reachable.
    view2131230889.setOnClickListener(null);
    view2131230889 = null;
    view2131230890.setOnClickListener(null);
    view2131230890 = null;
    view2131230884.setOnClickListener(null);
    view2131230884 = null;
    view2131232162.setOnClickListener(null);
    view2131232162 = null;
  }
}
