/*
 * Builds dialogs and handles the soft keyboard for one Context. A single progress dialog is
 * tracked in a field so that showProgressView(true) and showProgressView(false) pair up. Info,
 * success and error dialogs reuse one shared builder, and the keyboard methods fetch the
 * InputMethodManager lazily on first use.
 */
package com.ixnolia.api.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;

public class AlertDialogHelper
{
    /**
     * Shared by showInfoMessage and its wrappers; each call overwrites title, message and button
     * before creating a new dialog.
     */
    private AlertDialog.Builder builder;
    private Context context;
    private AlertDialog progressDialog;

    private InputMethodManager methodManager;

    public AlertDialogHelper(Context context)
    {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AlertDialog.Builder getBuilder()
    {
        // Returns a fresh builder on each call so progress dialogs do not inherit settings left on
        // the shared one.
        return new AlertDialog.Builder(context);
    }

    public static AlertDialogHelper newInstance(Context context)
    {
        return new AlertDialogHelper(context);
    }

    public void showProgressView(boolean show, String title, String message)
    {
        if (show)
        {
            // While a progress dialog is showing, a second show request does nothing and its title
            // and message are ignored.
            if (progressDialog == null)
            {
                if(message == null)
                {
                    try {
                        // A null message falls back to a string resource, and to an empty string
                        // if that lookup throws.
                        message = context.getResources().getString(R.string.string_general_obtener_desde_servidor);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        message = "";
                    }
                }

                progressDialog = getProgressBar(title, message);
                progressDialog.show();
            }
        }
        else
        {
            if (progressDialog != null)
            {
                // Clearing the field lets the next show call build a new dialog.
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    /**
     * Returns the dialog unshown and untracked, so showProgressView can close only dialogs it made
     * itself.
     */
    public AlertDialog getProgressBar(String title, String message)
    {
        AlertDialog.Builder progressBuilder = getBuilder();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_progressbar, null);
        TextView alertMessage = view.findViewById(R.id.dialog_progressbar_message);

        alertMessage.setText(message);

        progressBuilder
                .setView(view)
                .setTitle(title);

        return progressBuilder.create();
    }


    public void showDefaultSuccessDialog(String message) {
        String title = builder.getContext().getString(R.string.dialog_success_default_message);
        this.showInfoMessage(title, message);
    }

    public void showErrorDialog(String message) {
        String title = builder.getContext().getString(R.string.dialog_error_default_message);
        this.showInfoMessage(title, message);
    }

    public void showInfoMessage(String title, String message)
    {
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Aceptar", (dialog, id) ->
                {
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showKeyboard(View view)
    {
        if (methodManager == null)
        {
            methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // The keyboard is requested only if the view actually takes focus.
        if (view.requestFocus())
        {
            methodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(ViewGroup viewGroup)
    {
        if (methodManager == null)
            methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the group's window token, so any view in the same window works; flag 0 sets no hide
        // conditions.
        methodManager.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
    }
}
