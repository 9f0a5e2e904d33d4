/*
 * Attaches click handlers from the activity's layout to WelcomeRegistryActivity and removes them
 * later. The constructor finds both views under a root view and stores them, and unbind() uses
 * those stored references to clear the listeners, so it must run after construction and only once.
 */
package com.ixnolia.api.appseduc.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnolia.api.appseduc.R;

/**
 * Wires the two buttons to the activity: b_i_registrar calls submit() and b_i_login calls
 * login(), the ids of its @OnClick annotations. The views are kept so unbind() can detach them.
 */
public class WelcomeRegistryActivity_ViewBinding implements Unbinder {
    private WelcomeRegistryActivity target;
    private View viewBIRegistrar;
    private View viewBILogin;

    /**
     * Uses the window's decor view as the root, so both buttons must already be in the content
     * view set by the activity.
     */
    public WelcomeRegistryActivity_ViewBinding(WelcomeRegistryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeRegistryActivity_ViewBinding(final WelcomeRegistryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted method name in its message if the id is absent,
        // so the layout must contain both buttons.
        view = Utils.findRequiredView(source, R.id.b_i_registrar, "method 'submit'");
        viewBIRegistrar = view;
        // The debouncing listener lets quick repeated taps call submit() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        view = Utils.findRequiredView(source, R.id.b_i_login, "method 'login'");
        viewBILogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws instead of touching views that were
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewBIRegistrar.setOnClickListener(null);
        viewBIRegistrar = null;
        viewBILogin.setOnClickListener(null);
        viewBILogin = null;
    }
}
