/*
 * Lets an Android adapter view show a list of ColoniaDomain items and turns a string id into the
 * position of the item carrying it, by comparing ids with equals; -1 means no item has that id.
 */
package com.ixnolia.api.appseduc.adapter.ArrayAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixnolia.api.appseduc.domain.ColoniaDomain;

import java.util.List;

public class ColoniaArrayAdapter extends ArrayAdapter<ColoniaDomain> {

    List<ColoniaDomain> objects;

    public ColoniaArrayAdapter(Context context, int resource, List<ColoniaDomain> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    public int getPosition(String id){
        for (int i = 0; i < objects.size(); i++) {
            if(objects.get(i).getId().equals(id))
                return objects.indexOf(objects.get(i));
        }
        return -1;
    }
}
