/*
 * Lists the stored notifications and provides static helpers that any Activity can call to open
 * one notification in a dialog or delete one. onCreate queries NotificacionDataSource with 0L and
 * hands the result to NotificacionAdapter. verNotificacion fills a custom dialog and can then mark
 * the entry as viewed. eliminarNotificacion asks for confirmation, deletes the entry by id and, if
 * the calling activity contains the list view, rebuilds the adapter from a fresh query.
 * getDateNotifDialog rewrites the stored date text into a month-specific string resource for the
 * dialog.
 */
package com.ixnolia.api.appseduc.activity.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.NotificacionAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.domain.NotificacionDomain;

import java.util.ArrayList;

/**
 * Holds no instance state; both onCreate and eliminarNotificacion find the list by
 * R.id.recyclerview_notif, so the refresh after a delete only works while the
 * activity_notificacion layout is showing.
 */
public class NotificacionActivity extends AppCompatActivity {

    /**
     * Log tag used only by the two debug lines at the end of onCreate.
     */
    private static final String TAG = "notificacionerror";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_notif);
        setTitle(R.string.title_toolabar_notif);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView rv = (RecyclerView)findViewById(R.id.recyclerview_notif);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip measuring itself again when items change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        NotificacionDataSource notificacionDataSource = new NotificacionDataSource(getApplicationContext());

        // The list is loaded with student id 0L (every student), and eliminarNotificacion rebuilds
        // it the same way.
        ArrayList<NotificacionDomain> notificaciones = notificacionDataSource.getNotificaciones(0L);


        rv.setAdapter(new NotificacionAdapter(notificaciones,this));
        Log.d(TAG,"Entro");
        Log.d(TAG,"Size: "+notificaciones.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; routing it to onBackPressed makes
        // up act exactly like the back key.
        switch (item.getItemId()){
            // To return the previus step from Action Bar in Android
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static so adapters or other screens can open a notification by passing their own Activity.
     * Any exception is caught and shown as the error_menu toast, so a failure before the show call
     * means no dialog appears and the notification is not marked viewed.
     */
    public static void verNotificacion(NotificacionDomain notificacionDomain, Activity activity, boolean setNotifAsViewed) {
        try{
            // create dialog
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_notificacion);

            // Set Title
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_title);
            tvTitle.setText(notificacionDomain.getTitle());

            // Set Sender
            TextView tvSender = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_sender);
            tvSender.setText(notificacionDomain.getSender());

            // Set DateTime
            TextView tvDateTime = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_datetime);
            // The raw stored date text goes through getDateNotifDialog, which returns the text
            // unchanged when it cannot split it.
            tvDateTime.setText(getDateNotifDialog(notificacionDomain.getDateTime(),activity));

            // Set Body
            TextView tvBody = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_body);
            tvBody.setText(notificacionDomain.getBody());

            TextView btnOK = (TextView) dialog.findViewById(R.id.tv_dialog_notificacion_aceptar);
            // If the layout has no OK view, no listener is set and the dialog can only be closed
            // by back or an outside touch, which Dialog allows by default.
            if( btnOK != null){
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();

            // The viewed flag is written as soon as the dialog is shown, not when it is dismissed,
            // so opening a notification counts as reading it; callers pass false to reopen one
            // without a database write.
            if(setNotifAsViewed){
                NotificacionDataSource notificacionDataSource = new NotificacionDataSource(activity);
                notificacionDataSource.setViewed(notificacionDomain.getId());
            }

        }catch (Exception ex){
            Toast.makeText(activity.getApplicationContext(), R.string.error_menu, Toast.LENGTH_LONG).show();
            Log.e("ERROR-TAG", ex.toString());
        }
    }

    /**
     * Nothing is deleted until the positive button is pressed; the negative button only closes the
     * dialog.
     */
    public static void eliminarNotificacion(final NotificacionDomain notificacion, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.dialog_notif_delete_body)
                .setTitle(R.string.dialog_notif_delete_title);

        builder.setPositiveButton(R.string.btn_eliminar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                NotificacionDataSource notificacionDataSource = new NotificacionDataSource(activity);
                notificacionDataSource.deleteNotificacion(notificacion.getId());

                // The view is looked up in whichever activity was passed in; on a screen without
                // this id the lookup returns null, so the row is deleted but no list is refreshed.
                RecyclerView recyclerView = (RecyclerView)activity.findViewById(R.id.recyclerview_notif);

                if(recyclerView != null) {
                    recyclerView.invalidate();

                    // A new adapter built from a fresh query replaces the old one, so the deleted
                    // row disappears without any notify calls on the previous adapter.
                    NotificacionDataSource notificacionDataSourceUpdated = new NotificacionDataSource(activity);
                    ArrayList<NotificacionDomain> notificaciones = notificacionDataSourceUpdated.getNotificaciones(0L);
                    recyclerView.setAdapter(new NotificacionAdapter(notificaciones, activity));
                }


            }
        });
        builder.setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Splits the text on spaces and takes token 1 as the hour, then splits token 0 on "-" into
     * year, month and day. For month "03", the dialog_notif_mesmar template gets %d, %a and %h
     * replaced by the day, year and hour tokens. Any missing token or a null text throws; the
     * catch then returns the text, which is null in the null case. A month outside "01" to "12",
     * such as an unpadded "3", matches no case, so the empty string is returned instead of the
     * text.
     */
    private static String getDateNotifDialog(String text, Activity activity) {
        String newText = "";
        try{
            String[] dateAndHour = text.split(" ");

            String hour = dateAndHour[1];

            String[] dateParts = dateAndHour[0].split("-");
            String year = dateParts[0];
            String month = dateParts[1];
            String day = dateParts[2];

            switch (month){
                case "01":
                    // The placeholders are replaced in the order %d, %a, %h. The same chain
                    // repeats in every case, and only the string resource changes.
                    newText = activity.getResources().getString(R.string.dialog_notif_mesene).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "02":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesfeb).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "03":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesmar).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "04":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesabr).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "05":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesmay).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "06":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesjun).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "07":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesjul).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "08":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesago).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "09":
                    newText = activity.getResources().getString(R.string.dialog_notif_messep).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "10":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesoct).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "11":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesnov).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
                case "12":
                    newText = activity.getResources().getString(R.string.dialog_notif_mesdic).replace("%d",day).replace("%a",year).replace("%h",hour);
                    break;
            }
            return newText;
        }catch (Exception ex){
            // Unparseable date: show it unchanged
            return text;
        }
    }
}
