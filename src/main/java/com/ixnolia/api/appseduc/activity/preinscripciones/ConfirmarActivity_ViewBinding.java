/*
 * Connects a ConfirmarActivity's confirm button to its preinscribirFINAL field and sends that
 * button's clicks to realizarPreinscripcion. It keeps the view so that unbind can remove the
 * listener later. Unbind clears the field and the listener, and a second call throws.
 */
package com.ixnolia.api.appseduc.activity.preinscripciones;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnolia.api.appseduc.R;

public class ConfirmarActivity_ViewBinding implements Unbinder {
  private ConfirmarActivity target;

  private View viewBtnConfirmarPreinscripcionFinal;

  /**
   * Searches under the window's decor view, so the activity must have set its content view before
   * this binding is built.
   */
  public ConfirmarActivity_ViewBinding(ConfirmarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmarActivity_ViewBinding(final ConfirmarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirmar_preinscripcion_final, "field 'preinscribirFINAL' and method 'realizarPreinscripcion'");
    target.preinscribirFINAL = Utils.castView(view, R.id.btn_confirmar_preinscripcion_final, "field 'preinscribirFINAL'", Button.class);
    viewBtnConfirmarPreinscripcionFinal = view;
    // A debouncing listener drops a repeated click that arrives while an earlier click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.realizarPreinscripcion(Utils.castParam(clicked, "doClick", 0, "realizarPreinscripcion", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmarActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preinscribirFINAL = null;

    viewBtnConfirmarPreinscripcionFinal.setOnClickListener(null);
    viewBtnConfirmarPreinscripcionFinal = null;
  }
}
