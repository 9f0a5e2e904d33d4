/*
 * Does the same wiring as for the activity, but for the profile tab fragment: the caller passes
 * the fragment's inflated root as source, the four EditText fields are filled from it, and a
 * debounced click on the birth-date field opens the fragment's date picker through mostarDP.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnolia.api.appseduc.R;

public class PerfilTabActivity$PlaceholderFragment_ViewBinding implements Unbinder {
  private PerfilTabActivity.PlaceholderFragment target;

  private View fechaNacimientoClickView;

  /**
   * The lookups are required, so a layout lacking any of the four ids makes construction throw
   * instead of leaving a field null.
   */
  public PerfilTabActivity$PlaceholderFragment_ViewBinding(
      final PerfilTabActivity.PlaceholderFragment target, View source) {
    this.target = target;

    View view;
    target.et_nombre = Utils.findRequiredViewAsType(source, R.id.et_p_nombre, "field 'et_nombre'", EditText.class);
    target.et_primerApellido = Utils.findRequiredViewAsType(source, R.id.et_p_primerapellido, "field 'et_primerApellido'", EditText.class);
    target.et_segundoApellido = Utils.findRequiredViewAsType(source, R.id.et_p_segundoapellido, "field 'et_segundoApellido'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_p_fechanacimiento, "field 'et_fechaNacimiento' and method 'mostarDP'");
    target.et_fechaNacimiento = Utils.castView(view, R.id.et_p_fechanacimiento, "field 'et_fechaNacimiento'", EditText.class);
    fechaNacimientoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mostarDP();
      }
    });
  }

  @Override
  public void unbind() {
    PerfilTabActivity.PlaceholderFragment target = this.target;
    // Calling unbind twice throws; a cleared target marks a finished unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_nombre = null;
    target.et_primerApellido = null;
    target.et_segundoApellido = null;
    target.et_fechaNacimiento = null;

    // Detaching the listener stops clicks from reaching the fragment once its fields are nulled.
    fechaNacimientoClickView.setOnClickListener(null);
    fechaNacimientoClickView = null;
  }
}
