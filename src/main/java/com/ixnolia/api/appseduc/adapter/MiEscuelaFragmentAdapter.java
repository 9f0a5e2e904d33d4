/*
 * Pages two school views, details and infrastructure, in a ViewPager. The constructor parses the
 * school's JSON with Gson into the static miEscuela field and stores the school name statically.
 * Both fields are shared by all instances and are replaced each time an adapter is constructed.
 */
package com.ixnolia.api.appseduc.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;
import com.ixnolia.api.appseduc.domain.MiEscuelaDomain;
import com.ixnolia.api.appseduc.fragment.DetallesFragment;
import com.ixnolia.api.appseduc.fragment.InfraestructuraFragment;

public class MiEscuelaFragmentAdapter extends FragmentPagerAdapter {
    private int pageCount = 2;
    public static MiEscuelaDomain miEscuela;
    public static String nombreEscuela;

    public MiEscuelaFragmentAdapter(FragmentManager fm, String schoolJson, String nombreEscuela) {
        super(fm);
        // Malformed JSON makes Gson throw a JsonSyntaxException out of this constructor, before
        // the name below is stored.
        miEscuela = new Gson().fromJson(schoolJson, MiEscuelaDomain.class);
        MiEscuelaFragmentAdapter.nombreEscuela = nombreEscuela;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DetallesFragment();
            case 1:
                return new InfraestructuraFragment();
            default:
                // Null for any other position; a count of 2 keeps the pager within the two cases
                // above.
                return null;
        }
    }
}
