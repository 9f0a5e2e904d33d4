/*
 * Shows the school held in the static MiEscuelaFragmentAdapter.miEscuela: a title of nombreEscuela
 * plus the cct, then director, address, web, social accounts and phone. Each field shows the
 * no_disponible string when empty. With data present, the map row opens MapActivity unless both
 * coordinates are zero. A non-empty phone number is tappable and places a call, or first requests
 * the CALL_PHONE permission, and a non-empty web address becomes a link.
 * onRequestPermissionsResult places the call once the permission is held. With no school data, the
 * views keep their layout defaults and nothing is tappable.
 */
package com.ixnolia.api.appseduc.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.datasheet.MapActivity;
import com.ixnolia.api.appseduc.adapter.MiEscuelaFragmentAdapter;
import com.ixnolia.api.appseduc.domain.MiEscuelaDomain;

public class DetallesFragment extends Fragment {

    private TextView tvNombre, tvDirector, tvDireccion, tvWeb, tvTwitter, tvFacebook, tvYoutube, tvInstagram, tvTelefono;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the phone permission
     * request.
     */
    private final int REQUEST_PHONE_CALL = 1;
    /**
     * Number stored when the phone listener is attached. It is read again after a permission grant
     * because the intent built on the first tap is not kept.
     */
    private String telEscuela;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public DetallesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_detalles, container, false);

        tvNombre = (TextView) view.findViewById(R.id.tv_detalles_nombre);
        tvDirector = (TextView) view.findViewById(R.id.tv_detalles_director);
        tvDireccion = (TextView) view.findViewById(R.id.tv_detalles_direccion);
        tvWeb = (TextView) view.findViewById(R.id.tv_detalles_web);
        tvTwitter = (TextView) view.findViewById(R.id.tv_detalles_twitter);
        tvFacebook = (TextView) view.findViewById(R.id.tv_detalles_facebook);
        tvYoutube = (TextView) view.findViewById(R.id.tv_detalles_youtube);
        tvInstagram = (TextView) view.findViewById(R.id.tv_detalles_instagram);
        tvTelefono = (TextView) view.findViewById(R.id.tv_detalles_tel);

        final MiEscuelaDomain miEscuela = MiEscuelaFragmentAdapter.miEscuela;
        if(miEscuela != null) {
            // The title is built from MiEscuelaFragmentAdapter.nombreEscuela followed by the cct in
            // parentheses.
            tvNombre.setText(MiEscuelaFragmentAdapter.nombreEscuela + " (" +miEscuela.getCct() + ")");
            // Each getter is expected to return a string, never null, because isEmpty is called on
            // it directly.
            tvDireccion.setText(miEscuela.getDireccion().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getDireccion());
            tvDirector.setText(miEscuela.getDirector().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getDirector());
            tvWeb.setText(miEscuela.getWeb().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getWeb());
            tvTwitter.setText(miEscuela.getTwitter().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getTwitter());
            tvFacebook.setText(miEscuela.getFacebook().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getFacebook());
            tvYoutube.setText(miEscuela.getYoutube().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getYoutube());
            tvInstagram.setText(miEscuela.getInstagram().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getInstagram());
            tvTelefono.setText(miEscuela.getTelefono().isEmpty() ? getResources().getString(R.string.no_disponible):miEscuela.getTelefono());


            // The null check lets layouts without the map row skip the listener.
            LinearLayout lLayoutMapa = (LinearLayout) view.findViewById(R.id.lLayout_detalles_mapa);
            if(lLayoutMapa != null){
                lLayoutMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exact zero for both coordinates counts as missing, so a latitude
                        // of 0.0 with a nonzero longitude still opens the map.
                        if(miEscuela.getLatitude() ==0.0 && miEscuela.getLongitude() ==0){
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.mapa_no_disponible),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), MapActivity.class);
                            // The map screen receives the domain's own getNombre, not the
                            // nombreEscuela string used in the title.
                            intent.putExtra("nombreEscuela", miEscuela.getNombre());
                            intent.putExtra("cct", miEscuela.getCct());
                            intent.putExtra("latitud", miEscuela.getLatitude());
                            intent.putExtra("longitud", miEscuela.getLongitude());
                            startActivity(intent);
                        }

                    }
                });
            }
        }

        if(miEscuela != null && !miEscuela.getTelefono().isEmpty()) {
            telEscuela = miEscuela.getTelefono();
            // Blue text marks the number as tappable. The listener exists only when a number was
            // given.
            tvTelefono.setTextColor(Color.BLUE);
            tvTelefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + telEscuela));
                    // ACTION_CALL needs CALL_PHONE. Without it, this tap only asks for the
                    // permission and leaves the call to onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }

        if(miEscuela != null && !miEscuela.getWeb().isEmpty()) {
            tvWeb.setLinkTextColor(Color.BLUE);
            tvWeb.setClickable(true);
            tvWeb.setMovementMethod(LinkMovementMethod.getInstance());
            String link = "<a href='http://"+miEscuela.getWeb()+"'>"+ miEscuela.getWeb() +"</a>";
            tvWeb.setText(Html.fromHtml(link));
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the current permission state rather than grantResults, so the call goes ahead
        // whenever CALL_PHONE is held at this point.
        if(requestCode == REQUEST_PHONE_CALL) {
            if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + telEscuela));
                startActivity(intent);
            }
        }
    }
}
