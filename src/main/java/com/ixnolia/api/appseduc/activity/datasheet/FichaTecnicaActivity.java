/*
 * Shows a student's technical datasheet across five tabs and lets the user switch it between
 * read-only and edit mode, then save it. On creation it reads the student id from the launching
 * intent and builds a FichaTecnicaDomain from six local data sources. It also reads eight JSON
 * asset files as raw strings and hands both to FichaTecnicaFragmentAdapter, whose static fields
 * hold the datasheet and the selection lists shared with the tab fragments. The saveData flag,
 * switched by the edit, save and cancel actions, decides whether the visible fragment's fields are
 * enabled. Saving folds the checked selections into the datasheet, rewrites the local tables and
 * posts the datasheet as JSON to a remote endpoint.
 */
package com.ixnolia.api.appseduc.activity.datasheet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.EscuelaDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.IdiomasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.LenguasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.NecesidadesDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.ParienteDataSource;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.KI_II_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;
import com.ixnolia.api.appseduc.fragment.FichaTecnica1Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica2Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica3Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica4Fragment;
import com.ixnolia.api.appseduc.fragment.FichaTecnica5Fragment;
import com.ixnolia.api.utils.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Save and cancel work on the static FichaTecnicaFragmentAdapter.studentDatasheet, not on a field
 * of this class, so whatever a fragment writes into that object is what gets stored.
 */
public class FichaTecnicaActivity extends BaseActivity {

    /**
     * Built in onCreate only when the database reads and asset loading before it finish without
     * throwing. getFragment(position) on it reaches the fragment under the selected tab, and may
     * return null when that page has not been built yet.
     */
    private FichaTecnicaFragmentAdapter mViewPageAdapter;
    private ViewPager mViewPager;
    private TabLayout mToolBarTabs;
    /**
     * Set in onCreateOptionsMenu. The cancel button and the edit and save actions use it to swap
     * which of action_save and action_edit is visible.
     */
    private Menu mMenu;
    /**
     * Visible only while editing: the edit action shows it, and both save and its own click hide
     * it again.
     */
    private Button btnCancelar;

    /**
     * True while the sheet is in edit mode. It is passed to the fragments' isEnabledFTn methods so
     * the visible tab's fields are enabled only while editing. Save and cancel reset it to false.
     */
    private boolean saveData = false;

    public boolean isSaveData() {
        return saveData;
    }

    /**
     * Changes the flag alone, without touching the menu items or the cancel button, so after a
     * call here the toolbar can show the other mode.
     */
    public void setSaveData(boolean saveData) {
        this.saveData = saveData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_ficha_tecnica);

        Toolbar toolbar = findViewById(R.id.toolbar_fichaTecnica);
        // With the toolbar as action bar and the up arrow enabled, tapping the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.title_toolabar_fichaTecnica);

        mViewPager = findViewById(R.id.viewpager_fichatecnica);
        mToolBarTabs = findViewById(R.id.appbartabs_fichatecnica);
        btnCancelar = findViewById(R.id.btn_cancel);


        // Cancel leaves edit mode and throws away unsaved edits by rebuilding the datasheet from
        // the local database, the same way onCreate does. It then pushes that datasheet to the
        // shared adapter state and the visible fragment. mMenu must already be set, which holds
        // because the button only becomes visible through the edit action of that menu.
        btnCancelar.setOnClickListener(v -> {
            //Toolbar
            setTitle(R.string.title_toolabar_fichaTecnica);
            mMenu.findItem(R.id.action_save).setVisible(false);
            mMenu.findItem(R.id.action_edit).setVisible(true);
            btnCancelar.setVisibility(View.GONE);
            saveData = false;

            //Data base

            int idAlumno;
            Intent receiveData = getIntent();

            // With no idAlumno extra the id falls back to 0, and every query below then runs for
            // student 0.
            if (receiveData != null)
                idAlumno = receiveData.getIntExtra("idAlumno", 0);
            else
                idAlumno = 0;

            AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
            EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
            ParienteDataSource parienteDataSource = new ParienteDataSource(getApplicationContext());
            NecesidadesDataSource necesidadesDataSource = new NecesidadesDataSource(getApplicationContext());
            IdiomasDataSource idiomasDataSource = new IdiomasDataSource(getApplicationContext());
            LenguasDataSource lenguasDataSource = new LenguasDataSource(getApplicationContext());

            FichaTecnicaDomain datasheet = new FichaTecnicaDomain();

            datasheet.setAlumno(alumnoDataSource.getAlumnoFT(idAlumno));
            datasheet.setEscuela(escuelaDataSource.getInfoEscuela(idAlumno));

            // Each role is queried twice, once to test for rows and once to take the first one.
            // When a role has several rows only the first is kept. When it has none, the setter is
            // not called on the fresh datasheet.
            if (!parienteDataSource.getParienteFT("Padre", idAlumno).isEmpty()) {
                datasheet.setPadre(parienteDataSource.getParienteFT(
                        "Padre", idAlumno).get(0));
            }

            if (!parienteDataSource.getParienteFT("Madre", idAlumno).isEmpty()) {
                datasheet.setMadre(parienteDataSource.getParienteFT(
                        "Madre", idAlumno).get(0));
            }

            if (!parienteDataSource.getParienteFT("Tutor", idAlumno).isEmpty()) {
                datasheet.setTutor(parienteDataSource.getParienteFT(
                        "Tutor", idAlumno).get(0));
            }

            // The sources return ArrayLists but the domain holds arrays, so each non-empty list is
            // copied into an array of its own size. An empty result leaves the setter uncalled.
            if (!necesidadesDataSource.getNecesidadesAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = necesidadesDataSource.getNecesidadesAlumnoFT(idAlumno);
                KI_II_Domain[] necesidadesKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setNecesidadesEspeciales(necesidadesKIII);
            }

            if (!idiomasDataSource.getIdiomasAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = idiomasDataSource.getIdiomasAlumnoFT(idAlumno);
                KI_II_Domain[] idiomasKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setIdiomas(idiomasKIII);
            }


            if (!lenguasDataSource.getLenguasAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = lenguasDataSource.getLenguasAlumnoFT(idAlumno);
                KI_II_Domain[] lenguasKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setLenguasNativas(lenguasKIII);
            }

            //Reestableciendo datos para actualizar FIchaTecnica

            FichaTecnicaFragmentAdapter.studentDatasheet = datasheet;
            // The selection lists go back to null, so the next save does not apply ticks made
            // before cancelling. The add methods see a null list and keep the arrays just reloaded
            // from the database.
            FichaTecnicaFragmentAdapter.setMunicipalitiesArray(new ArrayList<>());
            FichaTecnicaFragmentAdapter.setLanguagesArray(null);
            FichaTecnicaFragmentAdapter.setNativeLanguagesArray(null);
            FichaTecnicaFragmentAdapter.setSpecialNeedsArray(null);

            // Only the visible fragment is refreshed. Tabs 0, 1 and 4 receive the reloaded
            // datasheet and are switched to read-only, while tabs 2 and 3 are only switched to
            // read-only.
            int selectedFragment = mToolBarTabs.getSelectedTabPosition();
            Fragment fragment = mViewPageAdapter.getFragment(mToolBarTabs.getSelectedTabPosition());

            if (fragment != null) {
                switch (selectedFragment) {
                    case 4:
                        ((FichaTecnica5Fragment) fragment).isEnabledFT5(saveData);
                        ((FichaTecnica5Fragment) fragment).setFicha(FichaTecnicaFragmentAdapter.studentDatasheet);
                        break;
                    case 3: {
                        ((FichaTecnica4Fragment) fragment).isEnabledFT4(saveData);
                        break;
                    }
                    case 2: {
                        ((FichaTecnica3Fragment) fragment).isEnabledFT3(saveData);
                        break;
                    }
                    case 1: {
                        ((FichaTecnica2Fragment) fragment).isEnabledFT2(saveData);
                        ((FichaTecnica2Fragment) fragment).setDataFT2(FichaTecnicaFragmentAdapter.studentDatasheet);
                        break;
                    }
                    case 0:
                        ((FichaTecnica1Fragment) fragment).isEnabledFT1(saveData);
                        ((FichaTecnica1Fragment) fragment).setDataFT1(FichaTecnicaFragmentAdapter.studentDatasheet);
                }
            }
        });

        // All setup runs in one try block. If any step throws, the stack trace is printed and the
        // rest of the setup, including the adapter, the tab icons and the tab listener, is
        // skipped.
        try {
            int idAlumno;
            Intent receiveData = getIntent();

            if (receiveData != null)
                idAlumno = receiveData.getIntExtra("idAlumno", 0);
            else
                idAlumno = 0;

            AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
            EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
            ParienteDataSource parienteDataSource = new ParienteDataSource(getApplicationContext());
            NecesidadesDataSource necesidadesDataSource = new NecesidadesDataSource(getApplicationContext());
            IdiomasDataSource idiomasDataSource = new IdiomasDataSource(getApplicationContext());
            LenguasDataSource lenguasDataSource = new LenguasDataSource(getApplicationContext());

            FichaTecnicaDomain datasheet = new FichaTecnicaDomain();

            // Same assembly as in the cancel handler: the student and school rows, the first
            // father, mother and tutor rows, and the three lists when they are not empty.
            datasheet.setAlumno(alumnoDataSource.getAlumnoFT(idAlumno));
            datasheet.setEscuela(escuelaDataSource.getInfoEscuela(idAlumno));

            if (!parienteDataSource.getParienteFT("Padre", idAlumno).isEmpty()) {
                datasheet.setPadre(parienteDataSource.getParienteFT(
                        "Padre", idAlumno).get(0));
            }

            if (!parienteDataSource.getParienteFT("Madre", idAlumno).isEmpty()) {
                datasheet.setMadre(parienteDataSource.getParienteFT(
                        "Madre", idAlumno).get(0));
            }

            if (!parienteDataSource.getParienteFT("Tutor", idAlumno).isEmpty()) {
                datasheet.setTutor(parienteDataSource.getParienteFT(
                        "Tutor", idAlumno).get(0));
            }

            if (!necesidadesDataSource.getNecesidadesAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = necesidadesDataSource.getNecesidadesAlumnoFT(idAlumno);
                KI_II_Domain[] necesidadesKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setNecesidadesEspeciales(necesidadesKIII);
            }

            if (!idiomasDataSource.getIdiomasAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = idiomasDataSource.getIdiomasAlumnoFT(idAlumno);
                KI_II_Domain[] idiomasKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setIdiomas(idiomasKIII);
            }

            if (!lenguasDataSource.getLenguasAlumnoFT(idAlumno).isEmpty()) {
                ArrayList<KI_II_Domain> arrayList = lenguasDataSource.getLenguasAlumnoFT(idAlumno);
                KI_II_Domain[] lenguasKIII = arrayList.toArray(new KI_II_Domain[arrayList.size()]);
                datasheet.setLenguasNativas(lenguasKIII);
            }

            // The eight assets are read whole as strings and handed to the adapter as one array,
            // so their position in the array is how the adapter tells them apart. loadRegions
            // returns null for an asset it cannot open, so any entry may be null.
            String[] geoData = {
                    loadRegions("paises.json"),
                    loadRegions("estados.json"),
                    loadRegions("municipios.json"),
                    loadRegions("localidades.json"),
                    loadRegions("colonia.json"),
                    loadRegions("idiomas.json"),
                    loadRegions("lenguas.json"),
                    loadRegions("necesidades.json")
            };

            // The adapter gets the freshly loaded datasheet, the student id and the asset strings
            // before the static lists below are reset.
            this.mViewPageAdapter = new FichaTecnicaFragmentAdapter(getSupportFragmentManager(), datasheet, idAlumno, geoData);
            // The pager starts on tab 0 and the shared lists start empty for this student.
            FichaTecnicaFragmentAdapter.setFragPosition(0);
            // These static lists outlive the activity, so without this reset an address list
            // filled for a previous student would still be in place.
            FichaTecnicaFragmentAdapter.setMunicipalitiesArray(new ArrayList<>());
            FichaTecnicaFragmentAdapter.setMunicipalitiesAddressArray(new ArrayList<>());
            FichaTecnicaFragmentAdapter.setLocalitiesAddressArray(new ArrayList<>());
            // The three selection lists are set to null rather than emptied. The add methods treat
            // null as "not touched" and leave the loaded arrays alone, while an empty list would
            // clear them on save.
            FichaTecnicaFragmentAdapter.setLanguagesArray(null);
            FichaTecnicaFragmentAdapter.setNativeLanguagesArray(null);
            FichaTecnicaFragmentAdapter.setSpecialNeedsArray(null);

            // The adapter must be attached before setupWithViewPager, which creates the tabs from
            // the adapter's pages. The getTabAt(0) to getTabAt(4) calls below assume it reports
            // five pages.
            mViewPager.setAdapter(mViewPageAdapter);

            // Fixed mode gives the five tabs equal shares of the bar instead of letting it scroll.
            mToolBarTabs.setTabMode(TabLayout.MODE_FIXED);
            mToolBarTabs.setupWithViewPager(mViewPager);

            mToolBarTabs.getTabAt(0).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tab_user)).setText(R.string.tabbar_fichatecnica1);
            mToolBarTabs.getTabAt(1).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tab_family_silhouette)).setText(R.string.tabbar_fichatecnica2);
            mToolBarTabs.getTabAt(2).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tab_language)).setText(R.string.tabbar_fichatecnica3);
            mToolBarTabs.getTabAt(3).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tab_heartbeat)).setText(R.string.tabbar_fichatecnica4);
            mToolBarTabs.getTabAt(4).setIcon(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_tab_expediente_digital)).setText(R.string.tabbar_fichatecnica5);

            // Positions 0 to 4 correspond to FichaTecnica1Fragment through FichaTecnica5Fragment.
            // Each cast in the switch depends on the adapter keeping that order.
            mToolBarTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // This listener runs before the pager's own, so the pager is moved first and
                    // a tab not built yet (a jump over several tabs) is built before it is set up.
                    mViewPager.setCurrentItem(tab.getPosition());
                    // Here the selected position equals tab.getPosition(), so the index and the
                    // fragment refer to the same page.
                    int selectedFragment = mToolBarTabs.getSelectedTabPosition();
                    Fragment fragment = mViewPageAdapter.getFragment(mToolBarTabs.getSelectedTabPosition());

                    if (fragment != null) {
                        switch (selectedFragment) {
                            // Only tab 4 receives the datasheet on selection. Every tab is enabled
                            // or disabled according to saveData, and setFragPosition records the
                            // current tab in the adapter's shared state.
                            case 4:
                                ((FichaTecnica5Fragment) fragment).isEnabledFT5(saveData);
                                ((FichaTecnica5Fragment) fragment).setFicha(FichaTecnicaFragmentAdapter.studentDatasheet);
                                FichaTecnicaFragmentAdapter.setFragPosition(4);
                                break;
                            case 3:
                                ((FichaTecnica4Fragment) fragment).isEnabledFT4(saveData);
                                FichaTecnicaFragmentAdapter.setFragPosition(3);
                                break;
                            case 2:
                                ((FichaTecnica3Fragment) fragment).isEnabledFT3(saveData);
                                FichaTecnicaFragmentAdapter.setFragPosition(2);
                                break;
                            case 1:
                                ((FichaTecnica2Fragment) fragment).isEnabledFT2(saveData);
                                FichaTecnicaFragmentAdapter.setFragPosition(1);
                                break;
                            case 0:
                                ((FichaTecnica1Fragment) fragment).isEnabledFT1(saveData);
                                FichaTecnicaFragmentAdapter.setFragPosition(0);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the three selection lists means unsaved ticks in the language and needs tabs
        // are not applied by a later save in a new instance, since the lists are static.
        FichaTecnicaFragmentAdapter.setLanguagesArray(null);
        FichaTecnicaFragmentAdapter.setNativeLanguagesArray(null);
        FichaTecnicaFragmentAdapter.setSpecialNeedsArray(null);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ficha_tecnica, menu);
        // Kept so the cancel button and the edit and save actions can reach the other menu item.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Read before the switch because the edit and save branches both update the fragment under
        // the selected tab.
        int selectedFragment = mToolBarTabs.getSelectedTabPosition();
        Fragment fragment = mViewPageAdapter.getFragment(mToolBarTabs.getSelectedTabPosition());

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Going up clears the shared datasheet and the municipality and locality lists
                // with P, M and T suffixes. It then goes through onBackPressed, which also clears
                // the three selection lists.
                FichaTecnicaFragmentAdapter.studentDatasheet = null;
                FichaTecnicaFragmentAdapter.setMunicipalitiesPArray(null);
                FichaTecnicaFragmentAdapter.setMunicipalitiesMArray(null);
                FichaTecnicaFragmentAdapter.setMunicipalitiesTArray(null);
                FichaTecnicaFragmentAdapter.setLocalitiesMArray(null);
                FichaTecnicaFragmentAdapter.setLocalitiesPArray(null);
                FichaTecnicaFragmentAdapter.setLocalitiesTArray(null);
                onBackPressed();
                return true;
            case R.id.action_edit: {

                // Edit mode is entered only while the adapter's editable flag is true. Otherwise
                // the tap is consumed and nothing changes. datasheetToServer sets the flag back to
                // true for each response code it handles.
                if (FichaTecnicaFragmentAdapter.isEditable()) {
                    item.setVisible(false);
                    setTitle("");
                    mMenu.findItem(R.id.action_save).setVisible(true);
                    btnCancelar.setVisibility(View.VISIBLE);
                    saveData = true;

                    if (fragment != null) {
                        switch (selectedFragment) {
                            // Tab 4 is given the datasheet before being enabled. The other tabs
                            // are enabled with true directly, which matches saveData as just set.
                            case 4:
                                ((FichaTecnica5Fragment) fragment).setFicha(FichaTecnicaFragmentAdapter.studentDatasheet);
                                ((FichaTecnica5Fragment) fragment).isEnabledFT5(saveData);
                                break;
                            case 3: {
                                ((FichaTecnica4Fragment) fragment).isEnabledFT4(true);
                                break;
                            }
                            case 2: {
                                ((FichaTecnica3Fragment) fragment).isEnabledFT3(true);
                                break;
                            }
                            case 1: {
                                ((FichaTecnica2Fragment) fragment).isEnabledFT2(true);
                                break;
                            }
                            case 0:
                                ((FichaTecnica1Fragment) fragment).isEnabledFT1(true);
                        }
                    }
                }
                return true;
            }
            case R.id.action_save: {
                // The toolbar returns to read-only mode first. The add methods then merge the tab
                // selections into the shared datasheet, and that must happen before the local
                // writes.
                item.setVisible(false);
                setTitle(R.string.title_toolabar_fichaTecnica);

                mMenu.findItem(R.id.action_edit).setVisible(true);
                btnCancelar.setVisibility(View.GONE);
                saveData = false;

                // Besides merging ticks, these three calls replace null arrays with empty ones,
                // which the insert loops below depend on to iterate.
                addIdiomastoFicha();
                addLenguastoFicha();
                addNecesidadestoFicha();

                // domain is the shared datasheet object itself, not a copy, so the fragments and
                // this save see the same data.
                FichaTecnicaDomain domain = FichaTecnicaFragmentAdapter.studentDatasheet;

                if (fragment != null) {
                    switch (selectedFragment) {
                        case 4:
                            ((FichaTecnica5Fragment) fragment).setFicha(FichaTecnicaFragmentAdapter.studentDatasheet);
                            ((FichaTecnica5Fragment) fragment).isEnabledFT5(saveData);
                            break;
                        case 3: {
                            ((FichaTecnica4Fragment) fragment).isEnabledFT4(saveData);
                            break;
                        }
                        case 2: {
                            ((FichaTecnica3Fragment) fragment).isEnabledFT3(saveData);
                            break;
                        }
                        case 1: {
                            ((FichaTecnica2Fragment) fragment).isEnabledFT2(saveData);
                            break;
                        }
                        case 0:
                            ((FichaTecnica1Fragment) fragment).isEnabledFT1(saveData);
                    }
                }
                AlumnoDataSource alumnoDataSource = new AlumnoDataSource(getApplicationContext());
                EscuelaDataSource escuelaDataSource = new EscuelaDataSource(getApplicationContext());
                // Student, school and relatives are updated in place, keyed by the student's
                // getIdPSD value.
                alumnoDataSource.updateAlumno(domain.getAlumno());
                escuelaDataSource.updateEscuela(domain.getEscuela(), domain.getAlumno().getIdPSD());
                // Relatives and the three lists are stored too, so reopening or cancelling shows what was saved.
                ParienteDataSource parienteDataSource = new ParienteDataSource(getApplicationContext());
                // A role with no loaded or entered relative is null and is skipped.
                for (EntityPreinRelativeDomain pariente : new EntityPreinRelativeDomain[]{domain.getPadre(), domain.getMadre(), domain.getTutor()}) {
                    if (pariente != null)
                        parienteDataSource.updatePariente(pariente, domain.getAlumno().getIdPSD());
                }
                IdiomasDataSource idiomasDataSource = new IdiomasDataSource(getApplicationContext());
                // Each list is stored by deleting every row for the student and inserting the
                // current array. For example, rows for languages A and B with the array now
                // holding B and C leave exactly B and C stored.
                idiomasDataSource.deleteIdiomasAlumno(domain.getAlumno().getIdPSD());
                for (KI_II_Domain idioma : domain.getIdiomas())
                    idiomasDataSource.insertIdioma(idioma);
                LenguasDataSource lenguasDataSource = new LenguasDataSource(getApplicationContext());
                lenguasDataSource.deleteLenguasAlumno(domain.getAlumno().getIdPSD());
                for (KI_II_Domain lengua : domain.getLenguasNativas())
                    lenguasDataSource.insertLengua(lengua);
                NecesidadesDataSource necesidadesDataSource = new NecesidadesDataSource(getApplicationContext());
                necesidadesDataSource.deleteNecesidadesAlumno(domain.getAlumno().getIdPSD());
                for (KI_II_Domain necesidad : domain.getNecesidadesEspeciales())
                    necesidadesDataSource.insertNecesidad(necesidad);

                // The post runs after the local writes, so the local copy keeps the changes
                // whatever the server answers.
                datasheetToServer(domain);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Serializes the datasheet with Gson, reparses it into a JSONObject and nests it under the key
     * "data", so the body reads {"data": {...fields of the datasheet...}}.
     */
    private void datasheetToServer(FichaTecnicaDomain data) {
        JSONObject dat = new JSONObject();

        try {
            String json = new Gson().toJson(data);
            dat.put("data", new JSONObject(json));
        } catch (Exception e) {

        }

        // Volley sends this as a POST with the JSON body. The response and error callbacks are
        // delivered on the main thread, which lets them show a dialog or toast.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://enrollment.example/datasheet/update",
                dat,
                response -> {
                    // Response codes map to messages: 0 sending error, 1 saved, 2 validation in
                    // process, 3 saved pending validation. Each of these re-enables editing. Any
                    // other code shows nothing and leaves the flag as it was.
                    ResponseMovilDomain datResponse = new Gson().fromJson(response.toString(), ResponseMovilDomain.class);

                    if (datResponse.getCode() == 0) {
                        notify("Error", "Error en el envío", false);
                        FichaTecnicaFragmentAdapter.setEditable(true);
                    } else if (datResponse.getCode() == 1) {
                        notify("Correcto", "Se ha guardado correctamente la información de la ficha técnica", false);
                        FichaTecnicaFragmentAdapter.setEditable(true);
                    } else if (datResponse.getCode() == 2) {
                        notify("Atención", "Validación en proceso", false);
                        FichaTecnicaFragmentAdapter.setEditable(true);
                    } else if (datResponse.getCode() == 3) {
                        notify("Atención", "Guardado pendiente de validación", false);
                        FichaTecnicaFragmentAdapter.setEditable(true);
                    }
                }
                ,
                error -> Toast.makeText(getApplicationContext(), R.string.error_conexion, Toast.LENGTH_LONG).show()
        );
        // Queued on the request queue held by SingletonConnection, created from the application
        // context.
        SingletonConnection.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Rebuilds the datasheet's languages from the checked entries of the adapter's language list.
     * Each checked entry becomes a KI_II_Domain built from -1, -1, the student's idPSD and the
     * entry's id, and unchecked entries are dropped. A null list leaves the array unchanged, while
     * a list with nothing checked yields an empty array.
     */
    public void addIdiomastoFicha() {

        // A null array becomes empty so the matching loop below and the insert loop in the save
        // action can iterate it.
        if (FichaTecnicaFragmentAdapter.studentDatasheet.getIdiomas() == null) {
            FichaTecnicaFragmentAdapter.studentDatasheet.setIdiomas(new KI_II_Domain[0]);
        }

        if (FichaTecnicaFragmentAdapter.getLanguagesArray() != null) {
            ArrayList<KI_II_Domain> languages = new ArrayList<>();

            for (int i = 0; i < FichaTecnicaFragmentAdapter.getLanguagesArray().size(); i++) {
                if (FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).isCheck()) {
                    languages.add(new KI_II_Domain(
                            -1
                            , -1
                            , FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getIdPSD()
                            , FichaTecnicaFragmentAdapter.getLanguagesArray().get(i).getId()));
                }
            }

            // When a new entry has the same getExtraInfoId as an existing one, that entry's local
            // and server ids are copied over, so a stored language keeps its ids. For example,
            // existing {extra 5, local 12, server 40} and checked 5 and 7 give 5 with 12 and 40,
            // and 7 with -1 and -1.
            for (int i = 0; i < languages.size(); i++) {
                for (int j = 0; j < FichaTecnicaFragmentAdapter.studentDatasheet.getIdiomas().length; j++) {
                    if (FichaTecnicaFragmentAdapter.studentDatasheet.getIdiomas()[j].getExtraInfoId() == languages.get(i).getExtraInfoId()) {
                        languages.get(i).setLocalId(FichaTecnicaFragmentAdapter.studentDatasheet.getIdiomas()[j].getLocalId());
                        languages.get(i).setServerId(FichaTecnicaFragmentAdapter.studentDatasheet.getIdiomas()[j].getServerId());
                        break;
                    }
                }
            }

            FichaTecnicaFragmentAdapter.studentDatasheet.setIdiomas(languages.toArray(new KI_II_Domain[languages.size()]));
        }
    }

    /**
     * Same merge as addIdiomastoFicha, applied to the native-language list and the datasheet's
     * lenguasNativas array.
     */
    public void addLenguastoFicha() {

        if (FichaTecnicaFragmentAdapter.studentDatasheet.getLenguasNativas() == null) {
            FichaTecnicaFragmentAdapter.studentDatasheet.setLenguasNativas(new KI_II_Domain[0]);
        }

        if (FichaTecnicaFragmentAdapter.getNativeLanguagesArray() != null) {
            ArrayList<KI_II_Domain> languages = new ArrayList<>();
            for (int i = 0; i < FichaTecnicaFragmentAdapter.getNativeLanguagesArray().size(); i++) {
                if (FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).isCheck()) {
                    languages.add(new KI_II_Domain(
                            -1
                            , -1
                            , FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getIdPSD(),
                            FichaTecnicaFragmentAdapter.getNativeLanguagesArray().get(i).getId()));
                }
            }

            for (int i = 0; i < languages.size(); i++) {
                for (int j = 0; j < FichaTecnicaFragmentAdapter.studentDatasheet.getLenguasNativas().length; j++) {
                    if (FichaTecnicaFragmentAdapter.studentDatasheet.getLenguasNativas()[j].getExtraInfoId() == languages.get(i).getExtraInfoId()) {
                        languages.get(i).setLocalId(FichaTecnicaFragmentAdapter.studentDatasheet.getLenguasNativas()[j].getLocalId());
                        languages.get(i).setServerId(FichaTecnicaFragmentAdapter.studentDatasheet.getLenguasNativas()[j].getServerId());
                        break;
                    }
                }
            }

            FichaTecnicaFragmentAdapter.studentDatasheet.setLenguasNativas(languages.toArray(new KI_II_Domain[languages.size()]));
        }
    }

    /**
     * Same merge as addIdiomastoFicha, applied to the special-needs list and the datasheet's
     * necesidadesEspeciales array.
     */
    public void addNecesidadestoFicha() {
        if (FichaTecnicaFragmentAdapter.studentDatasheet.getNecesidadesEspeciales() == null) {
            FichaTecnicaFragmentAdapter.studentDatasheet.setNecesidadesEspeciales(new KI_II_Domain[0]);
        }

        if (FichaTecnicaFragmentAdapter.getSpecialNeedsArray() != null) {
            ArrayList<KI_II_Domain> needs = new ArrayList<>();

            for (int i = 0; i < FichaTecnicaFragmentAdapter.getSpecialNeedsArray().size(); i++) {
                if (FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).isCheck()) {
                    needs.add(new KI_II_Domain(
                            -1
                            , -1
                            , FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getIdPSD(),
                            FichaTecnicaFragmentAdapter.getSpecialNeedsArray().get(i).getId()));
                }
            }

            for (int i = 0; i < needs.size(); i++) {
                for (int j = 0; j < FichaTecnicaFragmentAdapter.studentDatasheet.getNecesidadesEspeciales().length; j++) {
                    if (FichaTecnicaFragmentAdapter.studentDatasheet.getNecesidadesEspeciales()[j].getExtraInfoId() == needs.get(i).getExtraInfoId()) {
                        needs.get(i).setLocalId(FichaTecnicaFragmentAdapter.studentDatasheet.getNecesidadesEspeciales()[j].getLocalId());
                        needs.get(i).setServerId(FichaTecnicaFragmentAdapter.studentDatasheet.getNecesidadesEspeciales()[j].getServerId());
                        break;
                    }
                }
            }

            FichaTecnicaFragmentAdapter.studentDatasheet.setNecesidadesEspeciales(needs.toArray(new KI_II_Domain[needs.size()]));
        }
    }

    /**
     * Shows a one-button dialog. When finish is true, pressing the button also closes the
     * activity. Every call in this class passes false.
     */
    private void notify(String title, String msg, boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.btn_aceptar, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (finish)
                finish();
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Reads the named asset with available() bytes in a single read call and decodes it as UTF-8.
     * If the asset cannot be opened or read, it returns null instead of throwing.
     */
    public String loadRegions(String entidad) {

        String data=null;
        byte[] buffer;
        try {
            InputStream archivo= getAssets().open(entidad);
            int tamano= archivo.available();
            buffer = new byte[tamano];
            archivo.read(buffer);
            archivo.close();
            data = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
        return data;
    }

}
