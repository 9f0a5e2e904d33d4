/*
 * Pages five technical-datasheet fragments in a ViewPager and also holds shared state for them in
 * static fields. The constructor that takes a datasheet writes the student record, its id and the
 * regions into those fields, and static accessors hold catalog lists of suburbs, municipalities,
 * localities, languages and special needs. Being static, this state is shared by every instance
 * and outlives the adapter: a later construction or setter call overwrites it for all pages. The
 * adapter also keeps weak references to the fragments it has created, so getFragment can reach the
 * live page at a position.
 */
package com.ixnolia.api.appseduc.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixnolia.api.appseduc.domain.ColoniaDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.ILN_Domain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.fragment.FichaTecnica1Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica2Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica3Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica4Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica5Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FichaTecnicaFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Weak references keyed by position keep this map from holding fragments alive after the
     * FragmentManager lets them go; entries are added in instantiateItem and removed in
     * destroyItem.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
    /**
     * Fixed at five, matching cases 0 to 4 in getItem.
     */
    private int pageCount = 5;
    public static FichaTecnicaDomain studentDatasheet;
    public static String idAlumno;
    public static String[] regions;
    /**
     * The suburb lists start empty rather than null, so readers can iterate them before any setter
     * runs.
     */
    public static ArrayList<ColoniaDomain> suburbsAddressArray = new ArrayList<>();
    public static ArrayList<ColoniaDomain> suburbsPArray = new ArrayList<>();
    public static ArrayList<ColoniaDomain> suburbsMArray = new ArrayList<>();
    public static ArrayList<ColoniaDomain> suburbsTArray = new ArrayList<>();

    public static ArrayList<MunLocServerDomain> municipalitiesAddressArray = new ArrayList<>();
    public static ArrayList<MunLocServerDomain> municipalitiesArray = new ArrayList<>();
    /**
     * Unlike the address list above, these three start null, so their getters return null until
     * the matching setter runs.
     */
    public static ArrayList<MunLocServerDomain> municipalitiesPArray = null;
    public static ArrayList<MunLocServerDomain> municipalitiesMArray = null;
    public static ArrayList<MunLocServerDomain> municipalitiesTArray = null;

    public static ArrayList<LocalidadDomain> localitiesAddressArray = new ArrayList<>();
    /**
     * These locality lists also start null until set.
     */
    public static ArrayList<LocalidadDomain> localitiesPArray = null;
    public static ArrayList<LocalidadDomain> localitiesMArray = null;
    public static ArrayList<LocalidadDomain> localitiesTArray = null;
    /**
     * The language and special-needs lists start null too, so each reader must check for null
     * before use.
     */
    public static ArrayList<ILN_Domain> languagesArray = null;
    public static ArrayList<ILN_Domain> nativeLanguagesArray = null;
    public static ArrayList<ILN_Domain> specialNeedsArray = null;
    public static int fragPosition;
    /**
     * Starts true and, being static, keeps whatever value the last setEditable call gave it,
     * across adapter instances.
     */
    public static boolean editable = true;

    /**
     * Sets none of the static fields, so pages see whatever values an earlier construction or
     * setter left behind.
     */
    public FichaTecnicaFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public FichaTecnicaFragmentAdapter(FragmentManager fm, FichaTecnicaDomain datasheet, int idAlumno, String[] regions) {
        super(fm);
        studentDatasheet = datasheet;
        // The parameter shadows the static field, hence the class-qualified assignment;
        // concatenation turns the id into text, so 42 becomes "42".
        FichaTecnicaFragmentAdapter.idAlumno = idAlumno + "";
        FichaTecnicaFragmentAdapter.regions = regions;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment; FragmentPagerAdapter calls getItem only when the
        // FragmentManager has no fragment for that position yet.
        switch (position) {
            case 0:
                return new FichaTecnica1Fragment();
            case 1:
                return new FichaTecnica2Fragment();
            case 2:
                return new FichaTecnica3Fragment();
            case 3:
                return new FichaTecnica4Fragment();
            case 4:
                return new FichaTecnica5Fragment();
            default:
                // An empty Fragment for any other position; getCount keeps the pager from asking
                // for one.
                return new Fragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either a fragment the FragmentManager already holds or a new one
        // from getItem, so recording it here, not in getItem, also covers fragments restored after
        // recreation.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the superclass detaches the fragment, so getFragment no
        // longer returns a page that is being destroyed.
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null when the position was never instantiated, has been destroyed, or its fragment
     * has been garbage-collected.
     */
    public Fragment getFragment(int position) {
        WeakReference<Fragment> wr = instantiatedFragments.get(position);
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every page that
     * reads it.
     */
    public static ArrayList<ColoniaDomain> getSuburbsAddressArray() {
        return suburbsAddressArray;
    }

    /**
     * Setters replace the stored reference rather than the list's contents, so lists handed out
     * earlier keep their old entries.
     */
    public static void setSuburbsAddressArray(ArrayList<ColoniaDomain> suburbsAddressArray) {
        FichaTecnicaFragmentAdapter.suburbsAddressArray = suburbsAddressArray;
    }

    public static ArrayList<LocalidadDomain> getLocalitiesAddressArray() {
        return localitiesAddressArray;
    }

    public static void setLocalitiesAddressArray(ArrayList<LocalidadDomain> localitiesArray) {
        FichaTecnicaFragmentAdapter.localitiesAddressArray = localitiesArray;
    }

    public static ArrayList<MunLocServerDomain> getMunicipalitiesAddressArray() {
        return municipalitiesAddressArray;
    }

    public static void setMunicipalitiesAddressArray(ArrayList<MunLocServerDomain> municipalitiesAddressArray) {
        FichaTecnicaFragmentAdapter.municipalitiesAddressArray = municipalitiesAddressArray;
    }

    public static ArrayList<MunLocServerDomain> getMunicipalitiesArray() {
        return municipalitiesArray;
    }

    public static void setMunicipalitiesArray(ArrayList<MunLocServerDomain> municipalitiesArray) {
        FichaTecnicaFragmentAdapter.municipalitiesArray = municipalitiesArray;
    }

    public static int getFragPosition() {
        return fragPosition;
    }

    public static void setFragPosition(int fragPosition) {
        FichaTecnicaFragmentAdapter.fragPosition = fragPosition;
    }

    public static ArrayList<ILN_Domain> getLanguagesArray() {
        return languagesArray;
    }

    /**
     * The parameter has a different name from the field, so no class qualifier is needed here.
     */
    public static void setLanguagesArray(ArrayList<ILN_Domain> languages) {
        languagesArray = languages;
    }

    public static ArrayList<ILN_Domain> getNativeLanguagesArray() {
        return nativeLanguagesArray;
    }

    public static void setNativeLanguagesArray(ArrayList<ILN_Domain> nativeLanguages) {
        nativeLanguagesArray = nativeLanguages;
    }

    public static ArrayList<ILN_Domain> getSpecialNeedsArray() {
        return specialNeedsArray;
    }

    public static void setSpecialNeedsArray(ArrayList<ILN_Domain> specialNeeds) {
        specialNeedsArray = specialNeeds;
    }

    /**
     * The P, M and T municipality accessors each work on their own field; setting one leaves the
     * others unchanged.
     */
    public static ArrayList<MunLocServerDomain> getMunicipalitiesPArray() {
        return municipalitiesPArray;
    }

    public static void setMunicipalitiesPArray(ArrayList<MunLocServerDomain> municipalitiesPArray) {
        FichaTecnicaFragmentAdapter.municipalitiesPArray = municipalitiesPArray;
    }

    public static ArrayList<MunLocServerDomain> getMunicipalitiesMArray() {
        return municipalitiesMArray;
    }

    public static void setMunicipalitiesMArray(ArrayList<MunLocServerDomain> municipalitiesMArray) {
        FichaTecnicaFragmentAdapter.municipalitiesMArray = municipalitiesMArray;
    }

    public static ArrayList<MunLocServerDomain> getMunicipalitiesTArray() {
        return municipalitiesTArray;
    }

    public static void setMunicipalitiesTArray(ArrayList<MunLocServerDomain> municipalitiesTArray) {
        FichaTecnicaFragmentAdapter.municipalitiesTArray = municipalitiesTArray;
    }

    /**
     * May return null, since the field starts null and nothing but the setter assigns it.
     */
    public static ArrayList<LocalidadDomain> getLocalitiesPArray() {
        return localitiesPArray;
    }

    public static void setLocalitiesPArray(ArrayList<LocalidadDomain> localitiesPArray) {
        FichaTecnicaFragmentAdapter.localitiesPArray = localitiesPArray;
    }

    public static ArrayList<LocalidadDomain> getLocalitiesMArray() {
        return localitiesMArray;
    }

    public static void setLocalitiesMArray(ArrayList<LocalidadDomain> localitiesMArray) {
        FichaTecnicaFragmentAdapter.localitiesMArray = localitiesMArray;
    }

    public static ArrayList<LocalidadDomain> getLocalitiesTArray() {
        return localitiesTArray;
    }

    public static void setLocalitiesTArray(ArrayList<LocalidadDomain> localitiesTArray) {
        FichaTecnicaFragmentAdapter.localitiesTArray = localitiesTArray;
    }

    /**
     * Reads the shared flag, so every page sees the same editing state.
     */
    public static boolean isEditable() {
        return editable;
    }

    public static void setEditable(boolean editable) {
        FichaTecnicaFragmentAdapter.editable = editable;
    }

    public static ArrayList<ColoniaDomain> getSuburbsPArray() {
        return suburbsPArray;
    }

    public static void setSuburbsPArray(ArrayList<ColoniaDomain> suburbsPArray) {
        FichaTecnicaFragmentAdapter.suburbsPArray = suburbsPArray;
    }

    public static ArrayList<ColoniaDomain> getSuburbsMArray() {
        return suburbsMArray;
    }

    public static void setSuburbsMArray(ArrayList<ColoniaDomain> suburbsMArray) {
        FichaTecnicaFragmentAdapter.suburbsMArray = suburbsMArray;
    }

    public static ArrayList<ColoniaDomain> getSuburbsTArray() {
        return suburbsTArray;
    }

    /**
     * The same reference-replacing rule as the other setters applies to the last suburb list.
     */
    public static void setSuburbsTArray(ArrayList<ColoniaDomain> suburbsTArray) {
        FichaTecnicaFragmentAdapter.suburbsTArray = suburbsTArray;
    }

}
