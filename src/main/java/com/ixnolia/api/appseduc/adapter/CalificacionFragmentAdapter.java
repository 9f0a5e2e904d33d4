package com.ixnolia.api.appseduc.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixnolia.api.appseduc.fragment.AlertaFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionPreescolarFragment;
import com.ixnolia.api.appseduc.fragment.CalificacionesEmptyFragment;
import com.ixnolia.api.appseduc.fragment.ComprensionFragment;
import com.ixnolia.api.appseduc.fragment.FaltasFragment;
import com.ixnolia.api.appseduc.fragment.ObservacionesFragment;

import org.json.JSONObject;

/**
 * Pager for a student's grade data. Parsed sections live in public static fields shared by every
 * instance, so each new adapter overwrites them.
 */
public class CalificacionFragmentAdapter extends FragmentPagerAdapter
{
    private int pageCount;
    public static String CALIFICACIONES2018=null;
    public static String CALIFICACIONES=null;
    public static String OBSERVACIONES=null;
    public static String GRADOS=null;
    public static String FALTAS=null;
    public static String ALERTA=null;
    public static String COMPRENSION=null;

    /**
     * If dataInfo does not parse, data stays null and every static field keeps the value left by
     * the previous adapter.
     */
    public CalificacionFragmentAdapter(FragmentManager fm, int pageCount, String dataInfo)
    {
        super(fm);
        this.pageCount = pageCount;

        JSONObject data = null;

        try
        {
           data = new JSONObject(dataInfo);
        }
        catch(Exception e)
        {

        }


        if(data!=null)
        {
            try
            {


                // getJSONArray and getJSONObject throw when a key is missing or of another type.
                // If "calif2018" is missing, CALIFICACIONES is assigned first and then reset to
                // null in the catch.
                CALIFICACIONES = data.getJSONArray("calificaciones") != null ? data.getJSONArray("calificaciones").toString() : "";
                Log.e("entro", "entro");
                Log.e("data", data.toString());
                CALIFICACIONES2018 = data.getJSONObject("calif2018") != null ? data.getJSONObject("calif2018").toString() : "";

            }
            catch (Exception e)
            {

                CALIFICACIONES = null;
                CALIFICACIONES2018 = null;
            }


            try
            {
                // Each remaining section is parsed on its own. An absent or non-array key leaves
                // only that field null.
                OBSERVACIONES = data.getJSONArray("observaciones").toString();
            }
            catch (Exception e)
            {
                OBSERVACIONES = null;
            }


            try
            {
                FALTAS = data.getJSONArray("inasistencias").toString();
            }
            catch (Exception e)
            {
                FALTAS = null;
            }


            try
            {
                ALERTA = data.getJSONArray("alertaTemprana").toString();

            }
            catch (Exception e)
            {
                ALERTA = null;
            }


            try
            {
                COMPRENSION = data.getJSONArray("comprensionLectora").toString();

            }
            catch (Exception e)
            {
                COMPRENSION = null;
            }

            try
            {
                GRADOS = data.getJSONArray("listGrados").toString();

            }
            catch (Exception e)
            {
                GRADOS = null;
            }

        }
    }

    @Override
    public int getCount()
    {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Four pages are grades, absences, reading comprehension and early alert. Three pages are
        // preschool grades, absences and observations. A section equal to "[]" shows
        // CalificacionesEmptyFragment, except the grades page, which always gets its grades
        // fragment. The fields read on each page must be non-null here.
        if(getCount()==4)
        {
            if (position == 0)
            {
                if (!CALIFICACIONES.equalsIgnoreCase("[]"))
                    return new CalificacionFragment();
                else
                    return new CalificacionFragment();
            }
            else if(position == 1)
            {
                if (!FALTAS.equalsIgnoreCase("[]"))
                    return new FaltasFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if(position == 2)
            {
                if (!COMPRENSION.equalsIgnoreCase("[]"))
                    return new ComprensionFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if(position == 3)
            {
                if (!ALERTA.equalsIgnoreCase("[]"))
                    return new AlertaFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
        }
        else if(getCount()==3)
        {
            if (position == 0)
            {
                if (!CALIFICACIONES.equalsIgnoreCase("[]"))
                    return new CalificacionPreescolarFragment();
                else
                    return new CalificacionPreescolarFragment();
            }
            else if (position == 1)
            {
                if (!FALTAS.equalsIgnoreCase("[]"))
                    return new FaltasFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if (position == 2)
            {
                if (!OBSERVACIONES.equalsIgnoreCase("[]"))
                    return new ObservacionesFragment();
                else
                    return new CalificacionesEmptyFragment();

            }
        }
        // Reached for page counts other than 3 or 4, or for positions outside those pages.
        return null;
    }

}
