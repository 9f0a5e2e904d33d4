/*
 * Fills a RecyclerView with notifications from a caller-supplied list, showing per row the sender,
 * title, body preview, a date-or-time label and an unread marker. Tapping a row marks its item
 * viewed in memory and passes it to NotificacionActivity.verNotificacion. Long-pressing a row
 * passes it to NotificacionActivity.eliminarNotificacion. Both calls receive the activity given to
 * the constructor, which also supplies the string resources.
 */
package com.ixnolia.api.appseduc.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.notifications.NotificacionActivity;
import com.ixnolia.api.appseduc.domain.NotificacionDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.ViewHolder> {
    /**
     * The caller's list itself is kept, so each bind and getItemCount see whatever its owner adds,
     * removes or marks viewed.
     */
    private ArrayList<NotificacionDomain> mDataset;
    /**
     * Used for resource strings while binding and as the context handed to the
     * NotificacionActivity helpers on tap and long press.
     */
    private Activity activity;

    /**
     * Finds the row's child views once per inflated row, so rebinding a recycled row only sets
     * text, visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSender, tvTitle, tvBodyPrev, tvDateTime;
        public ImageView ivImagen;
        public LinearLayout lLInfo;

        public ViewHolder(LinearLayout v) {
            super(v);
            tvSender = v.findViewById(R.id.tv_elementlistnotif_sender);
            tvTitle = v.findViewById(R.id.tv_elementlistnotif_title);
            tvBodyPrev = v.findViewById(R.id.tv_elementlistnotif_bodyprev);
            tvDateTime = v.findViewById(R.id.tv_elementlistnotif_datetime);
            ivImagen = v.findViewById(R.id.iv_elementlistnotif_image);
            lLInfo = v.findViewById(R.id.lLayout_elementlistnotif);

        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificacionAdapter(ArrayList<NotificacionDomain> mDataset, Activity activity) {
        this.mDataset = mDataset;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_notificacion, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final NotificacionDomain notif = mDataset.get(position); //final, necesario para usarse debajo
            // The localized sender label and the sender value are joined by one space.
            String fullsender = this.activity.getResources().getString(R.string.dialog_notif_sender) + " " + notif.getSender();
            holder.tvSender.setText(fullsender);
            holder.tvTitle.setText(notif.getTitle());
            holder.tvBodyPrev.setText(notif.getBody());

            Calendar hoy = Calendar.getInstance();
            SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try{
                // Today is rebuilt as day/month/year without zero padding, adding one to
                // Calendar.MONTH because it counts from zero, and parsed with the same pattern so
                // both sides are midnight and the hour plays no part; a notification from
                // yesterday shows its date, while one from today, or a later day, takes the else
                // branch and shows its time.
                if (dFormat.parse(notif.getDate()).before(dFormat.parse(hoy.get(Calendar.DAY_OF_MONTH) + "/" + (hoy.get(Calendar.MONTH) + 1) + "/" + hoy.get(Calendar.YEAR)))) {
                    holder.tvDateTime.setText(notif.getDate());
                }
                else{ // muestro la hora (es hoy)
                    holder.tvDateTime.setText(notif.getTime());
                }
            }
            catch(Exception e){
                // A null date or one not in dd/MM/yyyy form makes parse throw; clearing the label
                // stops a recycled row from keeping the previous item's text.
                holder.tvDateTime.setText("");
            }


            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift when it is hidden.
            if (notif.isViewed()) {
                holder.ivImagen.setVisibility(View.INVISIBLE);
            } else {
                holder.ivImagen.setVisibility(View.VISIBLE);
            }

            holder.lLInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is true only on the first tap of an unread item; later taps pass
                    // false.
                    boolean setNotifAsViewed = false;
                    if(! notif.isViewed()){ //no fue visto
                        setNotifAsViewed = true;
                        // Updating the list entry keeps the marker hidden when this row is rebound
                        // later.
                        notif.setViewed(true);
                    }
                    holder.ivImagen.setVisibility(View.INVISIBLE);
                    NotificacionActivity.verNotificacion(notif, activity, setNotifAsViewed);
                }
            });

            holder.lLInfo.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    NotificacionActivity.eliminarNotificacion(notif, activity);
                    // Returning true consumes the long press, so the tap listener does not fire
                    // for it as well.
                    return true;
                }
            });
        } catch (Exception error) {
            // Any exception is logged under ERROR-TAG, and the remaining steps for this row are
            // skipped.
            Log.e("ERROR-TAG", error.toString());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
