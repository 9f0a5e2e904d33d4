/*
 * Wires LoginActivity's annotated views and click handlers when ButterKnife.bind runs. The
 * constructor looks up each required view under the window's decor view, assigns it to the
 * activity's field, and attaches debounced click listeners that call submit and recuperarLogin.
 * unbind clears those fields and listeners; a second call throws.
 */
package com.ixnolia.api.appseduc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnolia.api.appseduc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewBRegistrar;

  private View viewBRecuperarpin;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the decor view, so setContentView must already have run on the target.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.b_Registrar, "field 'b_Registrar' and method 'submit'");
    target.b_Registrar = Utils.castView(view, R.id.b_Registrar, "field 'b_Registrar'", Button.class);
    viewBRegistrar = view;
    // DebouncingOnClickListener drops clicks arriving before the previous one has been released,
    // so a double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_recuperarpin, "field 'bRecuperarLogin' and method 'recuperarLogin'");
    target.bRecuperarLogin = Utils.castView(view, R.id.b_recuperarpin, "field 'bRecuperarLogin'", Button.class);
    viewBRecuperarpin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recuperarLogin();
      }
    });
    target.viewHuella = Utils.findRequiredViewAsType(source, R.id.cl_view, "field 'viewHuella'", LinearLayout.class);
    target.label_huella = Utils.findRequiredViewAsType(source, R.id.label_huella, "field 'label_huella'", TextView.class);
    target.iv_al_finger = Utils.findRequiredViewAsType(source, R.id.iv_al_finger, "field 'iv_al_finger'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target doubles as the bound flag: it becomes null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.b_Registrar = null;
    target.bRecuperarLogin = null;
    target.viewHuella = null;
    target.label_huella = null;
    target.iv_al_finger = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    viewBRegistrar.setOnClickListener(null);
    viewBRegistrar = null;
    viewBRecuperarpin.setOnClickListener(null);
    viewBRecuperarpin = null;
  }
}
