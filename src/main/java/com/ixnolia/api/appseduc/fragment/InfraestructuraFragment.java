/*
 * Shows a school's works description and an expandable list of its facilities, taken from the
 * static MiEscuelaFragmentAdapter.miEscuela. onCreateView hands the school to
 * extraerInfraestructura, which sorts each infrastructure entry into one of four groups by its
 * type string and wraps each non-empty group in an Edificio. The resulting list feeds an
 * EdificioAdapter in a vertical RecyclerView.
 */
package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.MiEscuelaFragmentAdapter;
import com.ixnolia.api.appseduc.domain.InfraestructuraDomain;
import com.ixnolia.api.appseduc.domain.MiEscuelaDomain;
import com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura.Edificio;
import com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura.EdificioAdapter;
import com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura.Estado;

import java.util.ArrayList;

public class InfraestructuraFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= inflater.inflate(R.layout.fragment_infraestructura, container, false);
        // Read once, when the view is created; later changes to the static field are not reflected
        // until the view is rebuilt.
        final MiEscuelaDomain miEscuela = MiEscuelaFragmentAdapter.miEscuela;

        // With no school loaded, the inflated layout is returned with its default contents and no
        // adapter.
        if (miEscuela != null) {
            TextView tvObras = view.findViewById(R.id.tv_elementlistedificio_obras);
            tvObras.setText(miEscuela.getObras());

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_infraestructura);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

            // Turns off change animations on the default animator, so an updated row is redrawn in
            // place instead of being cross-faded.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof DefaultItemAnimator) {
                ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            ArrayList<Edificio> infraestructura = extraerInfraestructura(miEscuela);
            EdificioAdapter adaptador = new EdificioAdapter(infraestructura);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adaptador);
        }

        return view;
    }

    /**
     * Builds one Edificio per non-empty group. The groups come out in the order Aulas, Talleres,
     * Laboratorios, Anexos, which differs from the order of the checks in the loop.
     */
    private ArrayList<Edificio> extraerInfraestructura(MiEscuelaDomain miEscuela) {
        ArrayList<Edificio> edificioArrayList = new ArrayList<>();
        ArrayList<Estado> estadoArrayListAulas = new ArrayList<>();
        ArrayList<Estado> estadoArrayListTalleres = new ArrayList<>();
        ArrayList<Estado> estadoArrayListLaboratorios = new ArrayList<>();
        ArrayList<Estado> estadoArrayListAnexos = new ArrayList<>();

        InfraestructuraDomain[] arregloInfraestructura = miEscuela.getInfraestructura();

        // Every entry becomes exactly one Estado in exactly one group, so duplicate types are kept
        // as separate rows.
        for(int i=0; i<arregloInfraestructura.length; i++){
            Estado estado = new Estado();

            // The type match is exact and case-sensitive; any type other than these three strings,
            // including "aulas" in lower case, falls through to Anexos.
            if (arregloInfraestructura[i].getTipo().equals("Laboratorios")) {
                estado.setTipo("");
                // The quantity label is the localized prefix, a space and the count. For example,
                // a count of 3 gives the prefix followed by " 3".
                estado.setCantidad(getString(R.string.tv_miescuela_cantidad) + " " + arregloInfraestructura[i].getCantidad());
                estado.setEstado("a");
                estadoArrayListLaboratorios.add(estado);
            } else if (arregloInfraestructura[i].getTipo().equals("Talleres")) {
                estado.setTipo("");
                estado.setCantidad(getString(R.string.tv_miescuela_cantidad) + " " + arregloInfraestructura[i].getCantidad());
                estado.setEstado("a");
                estadoArrayListTalleres.add(estado);
            } else if (arregloInfraestructura[i].getTipo().equals("Aulas")) {
                estado.setTipo("");
                estado.setCantidad(getString(R.string.tv_miescuela_cantidad) + " " + arregloInfraestructura[i].getCantidad());
                estado.setEstado("a");
                estadoArrayListAulas.add(estado);
            } else {
                // An annex row is titled by its specification; an empty specification shows the
                // tv_miescuela_anexo_no string instead.
                if (arregloInfraestructura[i].getEspecificacion().isEmpty()){
                    estado.setTipo(getString(R.string.tv_miescuela_anexo_no));
                } else {
                    estado.setTipo(arregloInfraestructura[i].getEspecificacion());
                }
                estado.setCantidad(getString(R.string.tv_miescuela_cantidad) + " " + arregloInfraestructura[i].getCantidad());
                estado.setEstado("a");
                estadoArrayListAnexos.add(estado);
            }
        }

        // An empty group gets no header, so a school with only annexes shows a single Anexos
        // entry.
        if (!estadoArrayListAulas.isEmpty()) {
            Edificio edificioAulas = new Edificio("Aulas", estadoArrayListAulas);
            edificioArrayList.add(edificioAulas);
        }

        if (!estadoArrayListTalleres.isEmpty()) {
            Edificio edificioTalleres = new Edificio("Talleres", estadoArrayListTalleres);
            edificioArrayList.add(edificioTalleres);
        }

        if (!estadoArrayListLaboratorios.isEmpty()) {
            Edificio edificioLaboratorios = new Edificio("Laboratorios", estadoArrayListLaboratorios);
            edificioArrayList.add(edificioLaboratorios);
        }

        if (!estadoArrayListAnexos.isEmpty()) {
            Edificio edificioAnexos = new Edificio("Anexos", estadoArrayListAnexos);
            edificioArrayList.add(edificioAnexos);
        }

        return edificioArrayList;
    }
}
