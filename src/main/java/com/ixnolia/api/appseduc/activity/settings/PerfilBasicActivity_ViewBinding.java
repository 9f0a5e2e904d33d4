/*
 * Connects a PerfilBasicActivity to its layout: four required EditText views are looked up by id
 * in a source view tree and stored in the activity's fields, and a debounced click on the
 * birth-date field calls the activity's mostarDP. unbind undoes both and may run only once.
 */
package com.ixnolia.api.appseduc.activity.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnolia.api.appseduc.R;

public class PerfilBasicActivity_ViewBinding implements Unbinder {
  private PerfilBasicActivity target;

  private View fechaNacimientoClickView;

  public PerfilBasicActivity_ViewBinding(PerfilBasicActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PerfilBasicActivity_ViewBinding(final PerfilBasicActivity target, View source) {
    this.target = target;

    View view;
    target.et_nombre = Utils.findRequiredViewAsType(source, R.id.et_p_nombre, "field 'et_nombre'", EditText.class);
    target.et_primerApellido = Utils.findRequiredViewAsType(source, R.id.et_p_primerapellido, "field 'et_primerApellido'", EditText.class);
    target.et_segundoApellido = Utils.findRequiredViewAsType(source, R.id.et_p_segundoapellido, "field 'et_segundoApellido'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_p_fechanacimiento, "field 'et_fechaNacimiento' and method 'mostarDP'");
    target.et_fechaNacimiento = Utils.castView(view, R.id.et_p_fechanacimiento, "field 'et_fechaNacimiento'", EditText.class);
    // Kept so unbind can remove the click listener after the target is released.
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
    PerfilBasicActivity target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_nombre = null;
    target.et_primerApellido = null;
    target.et_segundoApellido = null;
    target.et_fechaNacimiento = null;

    fechaNacimientoClickView.setOnClickListener(null);
    fechaNacimientoClickView = null;
  }
}
