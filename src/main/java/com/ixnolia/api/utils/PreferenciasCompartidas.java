package com.ixnolia.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenciasCompartidas
{
    SharedPreferences preferencia;

    public PreferenciasCompartidas(Context context)
    {
        preferencia = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //Metodos para validar la existencia de una preferencia dependiendo el tipo de dato

    public boolean existePreferencia(String campo)
    {
        if(preferencia.contains(campo))
            return true;

        return false;
    }

    //Metodos para agregar las preferencias dependiendo del tipo de dato

    public void setPreferencia(String campo,String valor)
    {
        SharedPreferences.Editor editor = preferencia.edit();
        editor.putString(campo, valor);
        editor.commit();
    }

    public void setPreferencia(String campo,boolean valor)
    {
        SharedPreferences.Editor editor = preferencia.edit();
        editor.putBoolean(campo, valor);
        editor.commit();
    }

    //Metodos para obtener las preferencias dependiendo del tipo de dato

    public String getPreferencia(String campoString)
    {
        if (preferencia.contains(campoString))
            return preferencia.getString(campoString,"");
        else
            return "";
    }

    public boolean getPreferenciaBoolean(String campoString)
    {
        if (preferencia.contains(campoString))
            return preferencia.getBoolean(campoString,false);
        else
            return false;
    }

    //Metodos para eliminar las preferencias dependiendo el tipo de dato

    public void deleteAll()
    {
        SharedPreferences.Editor editor = preferencia.edit();
        editor.clear();
        editor.apply();
    }

    public void deletePreferencia(String campoString)
    {
        if(preferencia.contains(campoString))
        {
            SharedPreferences.Editor editor = preferencia.edit();
            editor.remove(campoString);
            editor.apply();
        }
    }
}
