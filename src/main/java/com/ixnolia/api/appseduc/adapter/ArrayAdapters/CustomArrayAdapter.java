/*
 * Lets an Android adapter view show a list of Pa_Es_Loc_Domain items and maps a numeric id to its
 * position by scanning the list and comparing getId() with ==, returning -1 when nothing matches.
 */
package com.ixnolia.api.appseduc.adapter.ArrayAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<Pa_Es_Loc_Domain> {

    List<Pa_Es_Loc_Domain> objects;

    public CustomArrayAdapter(Context context, int resource, List<Pa_Es_Loc_Domain> objects) {
        super(context, resource, objects);
        this.objects = objects;

    }

    public int getPosition(int id){
        for (int i = 0; i < objects.size(); i++) {
            if(objects.get(i).getId() == id)
                return objects.indexOf(objects.get(i));
        }
        return -1;
    }
}
