/*
 * Supplies a FragmentPagerAdapter with a student's report pages. The constructor parses one JSON
 * string and stores each section (grades, 2018 grades, observations, absences, early alert,
 * reading comprehension and the grade list) as JSON text in public static fields. Because getItem
 * creates every fragment without arguments, these static fields are the only way this adapter
 * passes the data on. getItem picks each page's fragment from the page count, 4 or 3, and from
 * whether the section's text is "[]". Building a new adapter overwrites every field.
 */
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

public class CalificacionFragmentAdapter extends FragmentPagerAdapter
{
    /**
     * Only 4 and 3 map to page layouts; any other count makes getItem return null for every
     * position.
     */
    private int pageCount;
    /**
     * These fields are static, so they hold the values from the most recently built adapter and
     * outlive it. Each one is null when its section is missing or has the wrong type.
     */
    public static String CALIFICACIONES2018=null;
    public static String CALIFICACIONES=null;
    public static String OBSERVACIONES=null;
    public static String GRADOS=null;
    public static String FALTAS=null;
    public static String ALERTA=null;
    public static String COMPRENSION=null;

    /**
     * If dataInfo does not parse, every static field is cleared, so no earlier student's data is
     * shown for this one.
     */
    public CalificacionFragmentAdapter(FragmentManager fm, int pageCount, String dataInfo)
    {
        super(fm);
        this.pageCount = pageCount;

        JSONObject data = null;

        try
        {
           // A null or malformed dataInfo throws here, and the catch replaces it with an empty
           // object.
           data = new JSONObject(dataInfo);
        }
        catch(Exception e)
        {
            // With an empty object, every opt call returns null and every get call throws, so all
            // fields end up null.
            data = new JSONObject();
        }


        if(data!=null)
        {
            try
            {


                // A key that is missing or of another type leaves only its own field null; the
                // other one is still read.
                CALIFICACIONES = data.optJSONArray("calificaciones") != null ? data.getJSONArray("calificaciones").toString() : null;
                Log.e("entro", "entro");
                Log.e("data", data.toString());
                // calif2018 is read as a JSON object, while every other section is read as an
                // array.
                CALIFICACIONES2018 = data.optJSONObject("calif2018") != null ? data.getJSONObject("calif2018").toString() : null;

            }
            catch (Exception e)
            {

                CALIFICACIONES = null;
                CALIFICACIONES2018 = null;
            }


            try
            {
                // Each section has its own try, so a missing or wrongly typed key clears only its
                // own field and the rest are still read.
                OBSERVACIONES = data.getJSONArray("observaciones").toString();
            }
            catch (Exception e)
            {
                OBSERVACIONES = null;
            }


            try
            {
                // The "inasistencias" key supplies the absences shown on the FaltasFragment pages.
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
        // The count comes from the caller and is not checked against the parsed data.
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Four pages are grades, absences, reading comprehension and early alert. Three pages are
        // preschool grades, absences and observations. A section equal to "[]" shows
        // CalificacionesEmptyFragment, except the grades page, which always gets its grades
        // fragment. A null (missing) section gets its page's fragment, which copes with null.
        if(getCount()==4)
        {
            if (position == 0)
            {
                if (!"[]".equalsIgnoreCase(CALIFICACIONES))
                    return new CalificacionFragment();
                else
                    return new CalificacionFragment();
            }
            else if(position == 1)
            {
                // The texts come from JSONArray.toString, which writes an empty array exactly as
                // "[]", so this check catches every empty section. A list such as [{...}] gets the
                // real fragment.
                if (!"[]".equalsIgnoreCase(FALTAS))
                    return new FaltasFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if(position == 2)
            {
                if (!"[]".equalsIgnoreCase(COMPRENSION))
                    return new ComprensionFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if(position == 3)
            {
                if (!"[]".equalsIgnoreCase(ALERTA))
                    return new AlertaFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
        }
        else if(getCount()==3)
        {
            if (position == 0)
            {
                if (!"[]".equalsIgnoreCase(CALIFICACIONES))
                    return new CalificacionPreescolarFragment();
                else
                    return new CalificacionPreescolarFragment();
            }
            else if (position == 1)
            {
                if (!"[]".equalsIgnoreCase(FALTAS))
                    return new FaltasFragment();
                else
                    return new CalificacionesEmptyFragment();
            }
            else if (position == 2)
            {
                if (!"[]".equalsIgnoreCase(OBSERVACIONES))
                    return new ObservacionesFragment();
                else
                    return new CalificacionesEmptyFragment();

            }
        }
        // Reached for a position outside the range of the current layout, or for a page count
        // other than 3 or 4.
        return null;
    }

}
