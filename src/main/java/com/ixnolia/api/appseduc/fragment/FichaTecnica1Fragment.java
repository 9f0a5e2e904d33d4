/*
 * Builds and fills the first page of a student datasheet form: name, CURP, birth date, gender,
 * handedness, birthplace, home address and school fields. Every value is read from and written
 * back to the static studentDatasheet held by FichaTecnicaFragmentAdapter, and place lists come
 * from that adapter's regions JSON strings (0 countries, 1 states, 2 municipalities, 3 localities,
 * 4 colonias) or from POST requests to a region service sent through the SingletonConnection
 * Volley queue. The address spinners form a cascade where choosing a state reloads municipalities,
 * a municipality reloads localities and a locality reloads colonias. Listeners keep their last
 * handled position in the spinner's view tag, so the automatic selection callback after
 * setSelection or setAdapter does not wipe the lower levels. onCreateView must run before
 * setDataFT1 and isEnabledFT1, which reuse the views and adapters it creates.
 */
package com.ixnolia.api.appseduc.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.ColoniaArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.CustomArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.LocalidadArrayAdapter;
import com.ixnolia.api.appseduc.adapter.ArrayAdapters.MunLocWebArrayAdapter;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.dataaccess.remote.SingletonConnection;
import com.ixnolia.api.appseduc.domain.ColoniaDomain;
import com.ixnolia.api.appseduc.domain.FichaTecnicaDomain;
import com.ixnolia.api.appseduc.domain.LocalidadDomain;
import com.ixnolia.api.appseduc.domain.MunLocServerDomain;
import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;
import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragmento que contiene los campos pertenecientes a los datos del alumno.
 * Los datos se almacenan en el objeto studentDatasheet definido en el adapter.
 * Consultar: FichaTecnicaFragmentAdapter
 */

public class FichaTecnica1Fragment extends Fragment {

    /**
     * Set in onCreateView to the object the adapter's static studentDatasheet pointed to at that
     * moment; it is only read to fill fields, while every listener writes through the static field
     * directly.
     */
    private FichaTecnicaDomain fichaFromAdapter;
    /**
     * Free-text inputs whose values reach the datasheet only through the TextWatchers added in
     * addListenersFT1. The two school fields are filled only when the datasheet carries a school
     * and are not touched by isEnabledFT1.
     */
    private EditText  editTNames, editTFirstSurname, editTSecondSurname, editTCurp,
            editTStreet, editTOutsideNumber, editTInnerNumber, editTPostalCode,editTPhoneAddress,
            editTSchoolName, editTSchoolCCT;

    /**
     * Gender and handedness buttons are checked from the stored text; radioBCampeche is checked
     * whenever school data is present.
     */
    private RadioButton radioBMan, radioBWoman, radioBRight, radioBSouthpaw, radioBAmbidextrous,
            radioBCampeche;

    /**
     * The checked-change listeners on these groups copy the chosen button's label text into the
     * datasheet, so the stored gender or handedness is exactly the button's label.
     */
    private RadioGroup radioGGenre, radioGLaterality;

    /**
     * Kept as fields because setDataFT1 maps stored ids to positions with them; estatesAAdaper
     * backs both the birth-state and the address-state spinner.
     */
    private CustomArrayAdapter countriesAAdapter, estatesAAdaper;

    /**
     * municipalitiesAAdapter serves the birth-municipality spinner and
     * municipalitiesAdressAAdapter the address one; server replies in getMunicipalityServer and
     * populateMunicipalitiesAddressServer replace them with adapters over the fetched lists.
     */
    private MunLocWebArrayAdapter municipalitiesAAdapter, municipalitiesAdressAAdapter;

    /**
     * Static so the nested static DatePickerFragment can write the picked date onto it; it refers
     * to the button of the view most recently created by onCreateView.
     */
    private static Button buttonBirthdaySelector;

    /**
     * Replaced by populateSuburbsAddress when the server answers, and set directly in onCreateView
     * when the local colonia list is used.
     */
    private ColoniaArrayAdapter suburbsAdapter;

    /**
     * Rebuilt by populateLocalitiesAddressServer from the fetched localities and used by
     * setSelection calls to map the stored locality id to a position.
     */
    private LocalidadArrayAdapter localitiesAAdapter;

    /**
     * Holds the dialog last returned by createAlert; response and error callbacks hide this
     * reference, so it is whichever dialog was built most recently.
     */
    private AlertDialog alertD;

    /**
     * All seven spinners start disabled. The birth-state and three address spinners keep their
     * last handled position as an Integer view tag, which their listeners compare against to skip
     * repeated callbacks.
     */
    private Spinner spinnerCountries, spinnerEstates,
                    spinnerMunicipalities, spinnerEstateAddress,
                    spinnerMunicipalityAddress, spinnerLocalityAddress,
                    spinnerSuburbAddress;


    /**
     * Inflates the page, parses every place list, restores the stored selections and finally wires
     * listeners. Fields are filled before addListenersFT1 runs at the end, so the setText calls
     * here do not echo into the datasheet, and each tag set next to a setSelection absorbs the
     * automatic callback that follows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Final because the radio-group lambdas below capture it to look up the checked button.
        final
        View rootView = inflater.inflate(R.layout.fragment_ficha_tecnica1,container,false);

        /*-****-- Componentes Fragmento 1--******/

        //Datos del alumno EditText
        editTNames           =  (EditText) rootView.findViewById(R.id.et_s1_alumno_nombre);
        editTFirstSurname    =  (EditText) rootView.findViewById(R.id.et_s1_alumno_apellidoP);
        editTSecondSurname   =  (EditText) rootView.findViewById(R.id.et_s1_alumno_apellidoM);
        editTCurp            =  (EditText) rootView.findViewById(R.id.et_s1_alumno_curp);
        buttonBirthdaySelector = (Button)  rootView.findViewById(R.id.btn_s1_alumno_birthday);
        editTStreet          =  (EditText) rootView.findViewById(R.id.et_s1_alumno_calle);
        editTOutsideNumber   = (EditText)  rootView.findViewById(R.id.et_s1_alumno_numext);
        editTInnerNumber     = (EditText)  rootView.findViewById(R.id.et_s1_alumno_numint);
        editTPostalCode      = (EditText)  rootView.findViewById(R.id.et_s1_alumno_cp);
        editTPhoneAddress    = (EditText)  rootView.findViewById(R.id.et_s1_alumno_telefono);
        editTSchoolName     = (EditText)   rootView.findViewById(R.id.et_s1_alumno_nombre_esc);
        editTSchoolCCT     = (EditText)    rootView.findViewById(R.id.et_s1_alumno_cct_esc);
        //Datos del alumno RadioButtons
        radioBMan             = (RadioButton) rootView.findViewById(R.id.radio_sexo_hombre_s1);
        radioBWoman           = (RadioButton)rootView.findViewById(R.id.radio_sexo_mujer_s1);
        radioBRight           = (RadioButton)rootView.findViewById(R.id.radio_lat_diestro_s1);
        radioBSouthpaw        = (RadioButton)rootView.findViewById(R.id.radio_lat_zurdo_s1);
        radioBAmbidextrous    = (RadioButton)rootView.findViewById(R.id.radio_lat_ambidiestro_s1);
        radioBCampeche        = (RadioButton)rootView.findViewById(R.id.radio_ubi_campeche_s1);
        //Datos del alumno RadioGroup
        radioGGenre           = (RadioGroup)rootView.findViewById(R.id.radioGSexo);
        radioGLaterality      = (RadioGroup)rootView.findViewById(R.id.radioGLateralidad);
        //Datos del alumno Spinner
        spinnerCountries = (Spinner) rootView.findViewById(R.id.spnr_paisnac);
        spinnerEstates = (Spinner) rootView.findViewById(R.id.spnr_estadonac);
        spinnerMunicipalities = (Spinner) rootView.findViewById(R.id.spnr_municipionac);
        spinnerEstateAddress = (Spinner) rootView.findViewById(R.id.spnr_estadodir);
        spinnerMunicipalityAddress = (Spinner) rootView.findViewById(R.id.spnr_municipiodir);
        spinnerLocalityAddress = (Spinner) rootView.findViewById(R.id.spnr_localidaddir);
        spinnerSuburbAddress = (Spinner) rootView.findViewById(R.id.spnr_coloniadir);


        /*-********-- Seteamos los botones a disable --********-*/
        buttonBirthdaySelector.setEnabled(false);
        spinnerCountries.setEnabled(false);
        spinnerEstates.setEnabled(false);
        spinnerMunicipalities.setEnabled(false);
        spinnerEstateAddress.setEnabled(false);
        spinnerMunicipalityAddress.setEnabled(false);
        spinnerLocalityAddress.setEnabled(false);
        spinnerSuburbAddress.setEnabled(false);
        /*-********-- Seteamos los botones a disable --********-*/

        /*-****-- Componentes (Fragmento 1)--******/

        fichaFromAdapter =  FichaTecnicaFragmentAdapter.studentDatasheet;


        // Every list below is parsed fresh from these JSON strings, so edits made to one list,
        // such as adding a placeholder, never reach another level or a later parse.
        String regions [] = FichaTecnicaFragmentAdapter.regions;

        // Gson needs a TypeToken to keep the element type of a generic ArrayList; the country
        // token also parses states, since both use Pa_Es_Loc_Domain.
        TypeToken<ArrayList<Pa_Es_Loc_Domain>> typetokencountry =
                new TypeToken<ArrayList<Pa_Es_Loc_Domain>>(){};
        TypeToken<ArrayList<LocalidadDomain>> typetokenlocality =
                new TypeToken<ArrayList<LocalidadDomain>>(){};
        TypeToken<ArrayList<MunLocServerDomain>> typetokenmuni =
                new TypeToken<ArrayList<MunLocServerDomain>>(){};
        TypeToken<ArrayList<ColoniaDomain>> typetokensuburb =
                new TypeToken<ArrayList<ColoniaDomain>>(){};

        // One Gson instance parses every level in onCreateView; Gson instances hold no per-parse
        // state, so reuse is fine.
        Gson gson = new Gson();

        /*Seteando paises*/
        ArrayList<Pa_Es_Loc_Domain> countries =
                gson.fromJson(regions[0],typetokencountry.getType());

        // Countries get no placeholder entry, unlike every other level, so the list starts with a
        // real country.
        countriesAAdapter = new CustomArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                countries
        );
        countriesAAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinnerCountries.setAdapter(countriesAAdapter);

        /*Seteando paises*/

        /*Seteando estados*/

        ArrayList<Pa_Es_Loc_Domain> estates = gson.fromJson(regions[1],typetokencountry.getType());
        // Index 0 is a placeholder with id -1, the same id the datasheet uses when no state is
        // chosen; the branches below treat -1 like state 4 and use local data.
        estates.add(0,new Pa_Es_Loc_Domain(-1,"Selecciona tu estado"));
        estatesAAdaper = new CustomArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                estates
        );
        estatesAAdaper.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // The same adapter and list back both state spinners, so the birth and address states
        // always offer identical entries.
        spinnerEstates.setAdapter(estatesAAdaper);
        // Sharing is only for display; each spinner keeps its own selection and tag.
        spinnerEstateAddress.setAdapter(estatesAAdaper);

        /*Seteando estados*/

        /*Seteando municipios*/
            ArrayList<MunLocServerDomain> municipios = gson.fromJson(regions[2],typetokenmuni.getType());
            // Placeholder with id -1 at index 0; this list is shown in the birth spinner whatever
            // the stored state, and it also seeds the shared arrays below.
            municipios.add(0,new MunLocServerDomain(-1,"Selecciona tu municipio"));

            // The shared arrays outlive this view, so a list already stored there, local or
            // fetched, is kept and only an empty array is refilled. Example: stored birth state 4
            // or -1 stores this local list; stored state 9 starts getMunicipalityServer(9).
            if (FichaTecnicaFragmentAdapter.getMunicipalitiesArray().isEmpty()){
                if (FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                        getEstadoNac() == 4 ||//Si el estado seleccionado es campeche
                FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                        getEstadoNac() == -1){ //O no tiene seleccionado el estado
                    /**Se usan los municipios guardados en memoria*/
                    FichaTecnicaFragmentAdapter.setMunicipalitiesArray(municipios);
                }else {//Si el estado es diferente a campeche lo obtengo del webservice
                    // The request is asynchronous; until it answers the birth spinner shows the
                    // local list built just below, and the reply then replaces that adapter and
                    // restores the stored municipality.
                    getMunicipalityServer(FichaTecnicaFragmentAdapter.studentDatasheet.
                            getAlumno().getEstadoNac());
                }
            }
            // Built from the local list in every case, even when a fetch was started, because the
            // fetch reply swaps the adapter later.
            municipalitiesAAdapter = new MunLocWebArrayAdapter(
                    getActivity(),
                    R.layout.support_simple_spinner_dropdown_item,
                    municipios
            );
            municipalitiesAAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

            spinnerMunicipalities.setAdapter(municipalitiesAAdapter);
        /*Seteando municipios*/

        /*Seteando municipios dirección*/
            if (FichaTecnicaFragmentAdapter.getMunicipalitiesAddressArray().isEmpty()){
                // Same rule for the address state: 4 or -1 reuses the local list, any other state
                // is fetched by populateMunicipalitiesAddressServer, which builds the adapter and
                // restores the stored municipality when code 1 arrives.
                if (FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                        getEstadoDir() == 4 ||
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                                getEstadoDir() == -1){
                    /**Se usan los municipios guardados en memoria*/
                    FichaTecnicaFragmentAdapter.setMunicipalitiesAddressArray(municipios);
                }else {
                    /**Obtengo los municipios a través del webservice*/
                    populateMunicipalitiesAddressServer(FichaTecnicaFragmentAdapter.
                            studentDatasheet.getAlumno().getEstadoDir());

                }
            }
                // Built over whatever the shared address array holds now. When the fetch branch
                // was just taken, that array is still empty here, so the spinner shows nothing
                // until the reply installs a new adapter.
                municipalitiesAdressAAdapter = new MunLocWebArrayAdapter(
                        getActivity(),
                        R.layout.support_simple_spinner_dropdown_item,
                        FichaTecnicaFragmentAdapter.municipalitiesAddressArray
                );
        /*Seteando municipios dirección*/


        municipalitiesAdressAAdapter.setDropDownViewResource(
                R.layout.support_simple_spinner_dropdown_item
        );

        spinnerMunicipalityAddress.setAdapter(municipalitiesAdressAAdapter);


        /*Seteando Localidad*/

        ArrayList<LocalidadDomain> localidades =
                gson.fromJson(regions[3],typetokenlocality.getType());
        // Keeps only localities belonging to the stored address municipality. With municipality 25
        // only entries whose municipality id is 25 remain; with -1 only entries carrying -1 would
        // remain.
        localidades.removeIf(l -> l.getMunicipality_id() != FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getMunicipioDir());
        // The placeholder is added after filtering, so it survives whatever the stored
        // municipality is.
        localidades.add(0,new LocalidadDomain(-1,-1,"Seleciona tu localidad"));


        // && binds tighter than ||, so the test reads (22 to 31 inclusive) or -1. Municipality 25
        // or -1 stores the filtered local list; 40 starts populateLocalitiesAddressServer(40),
        // whose reply builds the adapter and restores the stored locality.
        if (FichaTecnicaFragmentAdapter.getLocalitiesAddressArray().isEmpty()){
            if (FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                    getMunicipioDir() >= 22 &&
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                            getMunicipioDir() <= 31 ||
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                            getMunicipioDir() == -1 ){
                // Runs only while the shared locality array is empty, so a list from an earlier
                // view survives recreation.
                FichaTecnicaFragmentAdapter.setLocalitiesAddressArray(localidades);
            }else {
                /**Se obtienen las localidades del servidor*/
                populateLocalitiesAddressServer(FichaTecnicaFragmentAdapter.studentDatasheet.
                        getAlumno().getMunicipioDir());

            }
        }

         // Uses the shared locality array, which is still empty at this point when the server
         // branch was taken.
         localitiesAAdapter = new LocalidadArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                 FichaTecnicaFragmentAdapter.localitiesAddressArray
        );
        localitiesAAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinnerLocalityAddress.setAdapter(localitiesAAdapter);

        /*Seteando Localidad*/

        /*Seteando Colonia*/

        ArrayList<ColoniaDomain> coloniasAddress  = gson.fromJson(regions[4],typetokensuburb.getType());
        // Placeholder at index 0 of the local colonia list, so a real colonia is never preselected
        // by default.
        coloniasAddress.add(
                0,
                new ColoniaDomain("",-1,"","Selecciona tu colonia")
        );


        // Unlike the levels above, no shared-array check is made. Locality 15065 or -1 shows the
        // local list at once; any other, say 200, calls populateSuburbsAddress(200), which builds
        // the adapter and selects the stored colonia after the reply.
        if (FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getLocalidadDir() != 15065
                && FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                getLocalidadDir() != -1){
            populateSuburbsAddress(FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                    getLocalidadDir());
        }else {
            // The local list becomes the shared colonia array, so the adapter and the shared state
            // hold the same entries.
            FichaTecnicaFragmentAdapter.setSuburbsAddressArray(coloniasAddress);
            // Only the local branch assigns suburbsAdapter synchronously; on the server branch the
            // field is set inside the response handler.
            suburbsAdapter = new ColoniaArrayAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, coloniasAddress);
            suburbsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinnerSuburbAddress.setAdapter(suburbsAdapter);
            // Restores the stored colonia by id; no tag is needed because the colonia listener
            // only stores the selection and reloads nothing below it.
            spinnerSuburbAddress.setSelection(suburbsAdapter.getPosition(FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getIdColoniaDir()));
        }



        /*Seteando Colonia*/

        /**LLENAMOS LOS COMPONENTES*/

        /*-****--*Fragmento 1*--****-*/
        //Si hay datos del alumno
        if(fichaFromAdapter.getAlumno() != null) {

            /*Fragmento 1*/
            editTNames.setText(fichaFromAdapter.getAlumno().getNombres());
            editTFirstSurname.setText(fichaFromAdapter.getAlumno().getPrimerApellido());
            editTSecondSurname.setText(fichaFromAdapter.getAlumno().getSegundoApellido());
            editTCurp.setText(fichaFromAdapter.getAlumno().getCurp());

            //Set a listener to get the value RadioButton Genre that has been selected (Genre)
            radioGGenre.setOnCheckedChangeListener( (group, checkedId) -> {
                // The checked id belongs to a button inside rootView, so the captured view finds
                // it; its label text becomes the stored gender.
                RadioButton rb = (RadioButton) rootView.findViewById(checkedId);
                FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setGenero(
                        rb.getText().toString());
            });

            // Shows the stored date string as is; the picker writes dates back in yyyy-MM-dd form.
            buttonBirthdaySelector.setText(fichaFromAdapter.getAlumno().getFechaNac());

            // The click only opens the dialog; the picked date lands on the static button and in
            // the datasheet from DatePickerFragment.onDateSet, not back in this lambda.
            buttonBirthdaySelector.setOnClickListener(v -> {
                DialogFragment newFragment = new DatePickerFragment();

                // Shown through the parent fragment manager under the tag datePicker.
                newFragment.show(getParentFragmentManager(), "datePicker");
            });

            //Set a listener to get the value RadioButton Laterality that has been selected (Laterality)
            radioGLaterality.setOnCheckedChangeListener( (group, checkedId) -> {
                // Same lookup as for gender; the handedness stored is the checked button's label.
                RadioButton rb = (RadioButton) rootView.findViewById(checkedId);
                FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setLateralidad(
                        rb.getText().toString());
            });


            /*---------set selected radio button---------*/
            //Genre
            if (fichaFromAdapter.getAlumno().getGenero().equalsIgnoreCase("Hombre")) {
                // The group listener is already attached, so this toggle fires it and stores the
                // button's label as the gender. Matching ignores case, so hombre or HOMBRE both
                // check radioBMan; any other text leaves both buttons unchecked.
                radioBMan.toggle();
            } else if (fichaFromAdapter.getAlumno().getGenero().equalsIgnoreCase("Mujer")) {
                radioBWoman.toggle();
            }

            //laterality
            if (fichaFromAdapter.getAlumno().getLateralidad().equalsIgnoreCase("Diestro")) {
                // Same scheme for handedness with three labels; a value matching none of Diestro,
                // Zurdo or Ambidiestro leaves all three unchecked and the stored text unchanged.
                radioBRight.toggle();
            } else if (fichaFromAdapter.getAlumno().getLateralidad().equalsIgnoreCase("Zurdo")) {
                radioBSouthpaw.toggle();
            } else if (fichaFromAdapter.getAlumno().getLateralidad().equalsIgnoreCase("Ambidiestro")) {
                radioBAmbidextrous.toggle();
            }



            //PAÍS DE NACIMIENTO
            spinnerCountries.setSelection(
                    countriesAAdapter.getPosition(
                            fichaFromAdapter.getAlumno().getPaisNac()
                    )
            );

            //Seteando estados de nacimiento con el spinner
            spinnerEstates.setSelection(
                    estatesAAdaper.getPosition(
                            fichaFromAdapter.getAlumno().getEstadoNac()
                    )
            );

            // The tag equals the restored position, so the automatic callback after setSelection
            // is ignored instead of reloading the birth municipalities and overwriting the stored
            // municipality.
            spinnerEstates.setTag(
                    estatesAAdaper.getPosition(
                            fichaFromAdapter.getAlumno().getEstadoNac()
                    )
            );

                // A real change of birth state stores the new id and reloads the birth
                // municipalities, from regions[2] for state 4 and from the server for any other
                // state, including the placeholder -1.
                spinnerEstates.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view,
                                               int position,
                                               long id) {
                        // Equal to the tag means the position was already handled, such as the
                        // restored one; the tag holds an Integer, so the cast unboxes it.
                        if( (int) spinnerEstates.getTag() == position ) //Comprobar que aún no se ha seleccionado el elemento
                            return;

                        // Recorded before any loading so a repeated callback for the same position
                        // returns early.
                        spinnerEstates.setTag( position );
                        // The selected item is the adapter entry at position; its id, -1 for the
                        // placeholder, goes into the datasheet.
                        Pa_Es_Loc_Domain estate =
                                (Pa_Es_Loc_Domain) spinnerEstates.getSelectedItem();
                        //Obtengo el id del estado para guardarlo
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setEstadoNac(
                                estate.getId());


                        //SELECCIONANDO ESTADO DEL SPINNER
                        if (estate.getId() == 4 ) { //Si el estado elegido fue Campeche

                            TypeToken<ArrayList<MunLocServerDomain>> typetokenMunicipios =
                                    new TypeToken<ArrayList<MunLocServerDomain>>() { };

                            //OBTENGO LOS DATOS DE REGIONES
                            String regions[] = FichaTecnicaFragmentAdapter.regions;

                            //OBTENGO LA INFORMACIÓN DE MUNICIPIOS

                            Gson gson = new Gson();
                            // A fresh parse so the placeholder added next does not touch the lists
                            // held by other adapters or the shared arrays.
                            ArrayList<MunLocServerDomain> municipios =
                                    gson.fromJson(regions[2],typetokenMunicipios.getType());

                            municipios.add(
                                    0,
                                    new MunLocServerDomain(-1,"Selecciona tu municipio")
                            );

                            //Obtengo los datos de manera local y los seteo en el spinner municipios

                            MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    municipios
                            );

                            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            // Only the spinner gets this list; the shared municipalities array
                            // keeps its previous contents.
                            spinnerMunicipalities.setAdapter(adapter);


                        } else {


                            // getMunicipalitiesServer installs the fetched list on the spinner and
                            // in the shared array, without a placeholder entry.
                            getMunicipalitiesServer( estate.getId() );

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            /*Seteando municipios de nacimiento con el spinner*/

            spinnerMunicipalities.setSelection(
                    municipalitiesAAdapter.getPosition(
                            fichaFromAdapter.getAlumno().getMunicipioNac()
                    )
            );


            spinnerMunicipalities.setTag(
                    municipalitiesAAdapter.getPosition(
                            fichaFromAdapter.getAlumno().getMunicipioNac()
                    )
            );


            editTStreet.setText(
                    fichaFromAdapter.getAlumno().getCalleDir()
            );
            editTOutsideNumber.setText(
                    fichaFromAdapter.getAlumno().getNumExtDir()
            );
            editTInnerNumber.setText(
                    fichaFromAdapter.getAlumno().getNumIntDir()
            );

            /*Seteando estados de residencia*/
            spinnerEstateAddress.setSelection(
                    estatesAAdaper.getPosition(
                            fichaFromAdapter.getAlumno().getEstadoDir()
                    )
            );

            // Tag matches the restored address state, so the automatic callback does not reload
            // address municipalities over the stored ones.
            spinnerEstateAddress.setTag(
                    estatesAAdaper.getPosition(
                            fichaFromAdapter.getAlumno().getEstadoDir()
                    )
            );


            // Address-state listener: a real change stores the new id, then reloads address
            // municipalities locally for state 4 or through getMunicipalitiesAddressServer, which
            // shows a progress dialog while waiting.
            spinnerEstateAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                    // Skips the callback for the position already handled, including the restored
                    // one.
                    if((int) spinnerEstateAddress.getTag() == position)
                        return;

                    // Recorded first so a repeat of the same position is ignored.
                    spinnerEstateAddress.setTag(position);

                    //Aquí alojaré el estado que haya sido elegido
                    Pa_Es_Loc_Domain pa_es_loc_domain = (Pa_Es_Loc_Domain) spinnerEstateAddress.
                            getSelectedItem();

                    //Obtengo el id del estado y guardo en FichaTecnica
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                            setEstadoDir(pa_es_loc_domain.getId());

                    //Si el estado Campeche fue elegido
                    if (pa_es_loc_domain.getId() == 4 ) {

                        TypeToken<ArrayList<MunLocServerDomain>> typetokenMunicipios =
                                new TypeToken<ArrayList<MunLocServerDomain>>() { };


                        //OBTENGO LOS DATOS DE REGIONES
                        String regions[] = FichaTecnicaFragmentAdapter.regions;

                        //OBTENGO LA INFORMACIÓN DE MUNICIPIOS
                        Gson gson = new Gson();

                        // Fresh parse of regions[2] with its own placeholder, given only to the
                        // spinner.
                        ArrayList<MunLocServerDomain> municipios =
                                gson.fromJson(regions[2],typetokenMunicipios.getType());

                        municipios.add(
                                0,
                                new MunLocServerDomain(-1,"Selecciona tu municipio")
                        );


                        //Obtengo los datos de manera local y los seteo en el spinner municipios

                        MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                                getActivity(),
                                R.layout.support_simple_spinner_dropdown_item,
                                municipios
                        );

                        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        spinnerMunicipalityAddress.setAdapter(adapter);



                    } else {

                        // The reply resets the municipality tag to -1, so the first fetched
                        // municipality is taken by the listener and its localities load in turn.
                        getMunicipalitiesAddressServer(pa_es_loc_domain.getId());



                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            /*Seteando estados de residencia*/


            /*Seteando municipio dirección*/
            spinnerMunicipalityAddress.setSelection(
                    municipalitiesAdressAAdapter.getPosition(
                            fichaFromAdapter.getAlumno().getMunicipioDir()
                    )
            );

            // Tag matches the restored address municipality so its automatic callback leaves the
            // localities as restored.
            spinnerMunicipalityAddress.setTag(
                    municipalitiesAdressAAdapter.getPosition(
                            fichaFromAdapter.getAlumno().getMunicipioDir()
                    )
            );

            // Address-municipality listener: stores the chosen id and reloads the locality
            // spinner, locally for ids 22 to 31 and from the server otherwise.
            spinnerMunicipalityAddress.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id)
                {
                    // Skips a callback for the position already recorded in the tag.
                    if ((int)spinnerMunicipalityAddress.getTag() == position)
                        return;

                    // Recorded before the branch so the next callback for this position returns
                    // early.
                    spinnerMunicipalityAddress.setTag(position);

                    //Aquí se almacenará el municipio elegido
                    MunLocServerDomain ml = (MunLocServerDomain) spinnerMunicipalityAddress.
                            getSelectedItem();

                    //Obtengo el id del municipio y lo guardo en estudentDatasheet
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                            setMunicipioDir(ml.getId());

                    // Inclusive range: 22 and 31 take the local branch, 21 and 32 go to the
                    // server. The placeholder id -1 falls outside and is fetched.
                    if ((ml.getId() >= 22 && ml.getId() <= 31)) {
                        /**OBTENEMOS LOS DATOS DE MANERA LOCAL*/
                        // OBTENEMOS LOS DATOS DE REGIONES
                        String regions[] = FichaTecnicaFragmentAdapter.regions;

                        // OBTENEMOS LA INFORMACIÓN DE LOCALIDADES
                        TypeToken<ArrayList<LocalidadDomain>> typetokenLocalidades =
                                new TypeToken<ArrayList<LocalidadDomain>>() { };


                        //PARSEAMOS LA LISTA AL TIPO DE DATO QUE NOSOTROS DEFINIMOS
                        Gson gson = new Gson();
                        // Localities are read from regions[3]; each LocalidadDomain carries its
                        // municipality id.
                        ArrayList<LocalidadDomain> localidades = gson.fromJson(regions[3],typetokenLocalidades.
                                getType());

                        localidades.add(
                                0,
                                new LocalidadDomain(-1,-1,"Selecciona tu localidad")
                        );


                        //OBTENEMOS LOS DATOS Y LOS SETEAMOS EN EL SPINNER DE LOCALIDADES

                        LocalidadArrayAdapter adapter = new LocalidadArrayAdapter(
                                getActivity(),
                                R.layout.support_simple_spinner_dropdown_item,
                                localidades
                        );

                        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        // Only the spinner receives this list; the shared locality array is left
                        // as it was.
                        spinnerLocalityAddress.setAdapter(adapter);

                    } else {

                        // getLocalitiesAddressServer shows a dialog, fetches by municipality id
                        // and resets the locality tag so its first entry loads colonias.
                        getLocalitiesAddressServer(ml.getId());
                    }


                    }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            /*Seteando municipio dirección*/

            /*Seteando localidad de Residencia*/

                spinnerLocalityAddress.setSelection(
                        localitiesAAdapter.getPosition(
                                fichaFromAdapter.getAlumno().getLocalidadDir()
                        )
                );

                // Tag matches the restored locality so its automatic callback does not reload
                // colonias over the restored colonia.
                spinnerLocalityAddress.setTag(
                        localitiesAAdapter.getPosition(
                                fichaFromAdapter.getAlumno().getLocalidadDir()
                        )
                );


                // Address-locality listener: stores the locality id and reloads colonias, locally
                // for 15065 and from the server otherwise.
                spinnerLocalityAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view,
                                               int position,
                                               long id)
                    {
                        // A callback for the tagged position returns without storing or reloading.
                        if ((int)spinnerLocalityAddress.getTag() == position)
                            return;

                        spinnerLocalityAddress.getTag(position);

                        //Aquí se almacenará la localidad elegida
                        LocalidadDomain lc = (LocalidadDomain) spinnerLocalityAddress.getSelectedItem();

                        //Obtengo el id de la localidad y lo guardo en estudentDatasheet
                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setLocalidadDir(lc.getId());

                        //Localidad cuyas colonias se tienen de manera local
                        if (lc.getId() == 15065) {
                            //OBTENGO LOS DATOS DE REGIONES
                            String regions[] = FichaTecnicaFragmentAdapter.regions;

                            //OBTENGO LA INFORMACIÓN DE COLONIAS
                            TypeToken<ArrayList<ColoniaDomain>> typetokensuburb =
                                    new TypeToken<ArrayList<ColoniaDomain>>() { };
                            // Locality 15065 reads colonias from regions[4] and adds a placeholder
                            // at index 0.
                            Gson gson = new Gson();
                            ArrayList<ColoniaDomain> colonias = gson.fromJson(regions[4],typetokensuburb.
                                    getType());

                            colonias.add(
                                    0,
                                    new ColoniaDomain("",-1,"","Selecciona tu Colonia")
                            );
                            //OBTENGO LOS DATOS Y LOS SETEO EN EL SPINNER DE COLONIAS
                            ColoniaArrayAdapter suburbsAdapter = new ColoniaArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    colonias
                            );
                            suburbsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            // The adapter here is a local variable of the same name, so the
                            // suburbsAdapter field is not changed by this branch.
                            spinnerSuburbAddress.setAdapter(suburbsAdapter);

                        } else {
                            // getSuburbsAddressServer fetches colonias for any other id, adding a
                            // placeholder or a single no-colonias entry.
                            getSuburbsAddressServer(
                                    lc.getId()
                            );
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                /*Seteando localidad de Residencia*/


            //Código postal
            editTPostalCode.setText(
                    fichaFromAdapter.getAlumno().getCpDir()
            );
            //Teléfono
            editTPhoneAddress.setText(
                    fichaFromAdapter.getAlumno().getTelDir()
            );

            // School data is optional; when present the location button is checked and the name
            // and CCT are shown, otherwise those fields keep their layout defaults.
            if(fichaFromAdapter.getEscuela() != null) {
                //Si se obtienen datos de la escuela
                radioBCampeche.toggle();
                //Ficha Técnica
                editTSchoolName.setText(
                        fichaFromAdapter.getEscuela().getNombre()
                );
                editTSchoolCCT.setText(
                        fichaFromAdapter.getEscuela().getCct()
                );
            }
            /**LLENAMOS LOS COMPONENTES*/

            /*-****-- Fragmento 1 Fin--******/
        }

        // Attached last so the setText calls above do not echo into the datasheet; from here on
        // edits are written through while the pager is on position 0.
        addListenersFT1();

        return rootView;
    }

    /**
     * Fetches municipalities for the address state, stores them in the shared array and shows them
     * in the address spinner with the stored municipality selected. The request body is
     * {"data":{"idEstado":estado}}, so estado 5 sends {"data":{"idEstado":5}}.
     */
    private void populateMunicipalitiesAddressServer(int estado) {
        // Any exception while building or queuing the request lands in the catch below, and then
        // nothing is sent.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            // The service expects the state id nested under a data object.
            data.put("idEstado", estado);
            json.put("data", data);

            // POST to the municipalities endpoint; Volley delivers the response and error
            // callbacks on the main thread after this method has returned.
            JsonObjectRequest requestObject = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/region/getMunicipios",
                    json,
                    response -> {

                        ResponseMovilDomain res;
                        Gson gson = new Gson();

                        // Gson reads the status code from the full reply; the list itself is
                        // parsed separately by parseMunicipios.
                        res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                        // Only code 1 updates anything; any other code leaves the address spinner
                        // and shared array as they were, with no message.
                        if (res.getCode() != 0) {
                            if (res.getCode() == 1) { // Todo bien
                                // The fetched list has no placeholder entry, so index 0 is a real
                                // municipality.
                                FichaTecnicaFragmentAdapter.setMunicipalitiesAddressArray(
                                        parseMunicipios( response ) );
                                municipalitiesAdressAAdapter = new MunLocWebArrayAdapter(
                                        getActivity(),
                                        R.layout.support_simple_spinner_dropdown_item,
                                        FichaTecnicaFragmentAdapter.municipalitiesAddressArray
                                );
                                municipalitiesAdressAAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                spinnerMunicipalityAddress.setAdapter(municipalitiesAdressAAdapter);
                                // The tag takes the restored position, so the listener leaves the
                                // localities as they are.
                                int posicion = municipalitiesAdressAAdapter.getPosition(
                                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getMunicipioDir());
                                spinnerMunicipalityAddress.setTag(posicion);
                                spinnerMunicipalityAddress.setSelection(posicion);
                            }
                        }

                    },
                    error ->
                            Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show()
            );

            // Queued on the app-wide request queue.
            SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
        } catch( Exception e ) {
            // Reached when building the body or queuing fails; no request is sent in that case.
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }
    }

    /**FUNCIONES PARA OBTENER LAS LOCALIDADES DEL ASPIRANTE*/

    private void populateLocalitiesAddressServer(int municipio) {
        // Same shape as populateMunicipalitiesAddressServer, keyed by idMunicipio, for the
        // localities and the locality spinner.
        try {
            // Same body shape as the municipality request, keyed by idMunicipio.
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            // Municipality id as chosen or stored; the placeholder id -1 is sent unchanged.
            data.put("idMunicipio", municipio);
            json.put("data", data);

            JsonObjectRequest requestObject = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/region/getLocalidades",
                    json,
                    response -> {

                        ResponseMovilDomain res;
                        Gson gson = new Gson();

                        res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                        if (res.getCode() != 0) {
                            if (res.getCode() == 1) { // Todo bien
                                // The fetched localities replace the shared array with no
                                // placeholder, so index 0 is a real locality.
                                FichaTecnicaFragmentAdapter.setLocalitiesAddressArray(
                                        parseLocalidades(response)
                                );
                                localitiesAAdapter = new LocalidadArrayAdapter(
                                        getActivity(),
                                        R.layout.support_simple_spinner_dropdown_item,
                                        FichaTecnicaFragmentAdapter.localitiesAddressArray
                                );
                                localitiesAAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                spinnerLocalityAddress.setAdapter(localitiesAAdapter);
                                // The tag is set before the selection so the locality listener
                                // treats the restored choice as handled and does not reload
                                // colonias.
                                int posicion = localitiesAAdapter.getPosition(
                                        FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getLocalidadDir());
                                spinnerLocalityAddress.setTag(posicion);
                                spinnerLocalityAddress.setSelection(posicion);
                            }
                        }

                    },
                    error ->
                            Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                                    show()
            );

            // Queued with Volley's default retry policy and without a progress dialog.
            SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
        } catch( Exception e ) {
            // Building or queuing failed; no request goes out.
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }
    }

    /**FUNCIONES PARA OBTENER LAS COLONIAS DEL ASPIRANTE*/

    private void populateSuburbsAddress(int idLocalidad) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            // Locality id nested under data, matching the other region requests.
            data.put("idLocalidad", idLocalidad);
            json.put("data", data);

            JsonObjectRequest requestObject = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/region/getColonias",
                    json,
                    response -> {

                        ResponseMovilDomain res;
                        Gson gson = new Gson();

                        // The status code decides whether the shared array is replaced.
                        res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                        if (res.getCode() != 0) {
                            if (res.getCode() == 1) { // Todo bien
                                // On code 1 the parsed colonias replace the shared array, without
                                // a placeholder entry.
                                FichaTecnicaFragmentAdapter.
                                        setSuburbsAddressArray(
                                                parseColonias(response)
                                        );
                            }
                        }

                        // Runs for any parsed reply, not only code 1, so with another code the
                        // spinner shows whatever the shared colonia array already held.
                        suburbsAdapter = new ColoniaArrayAdapter(
                                getActivity(),
                                R.layout.support_simple_spinner_dropdown_item,
                                FichaTecnicaFragmentAdapter.suburbsAddressArray
                        );

                        suburbsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

                        spinnerSuburbAddress.setAdapter(suburbsAdapter);

                        // Restores the stored colonia by id; the colonia listener has no tag
                        // guard, so its callback stores this selection again.
                        spinnerSuburbAddress.setSelection(suburbsAdapter.getPosition(FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getIdColoniaDir()));


                    },
                    error ->
                            Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                                    show()
            );

            SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
        } catch( Exception e ) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }
    }

    /**FUNCIONES PARA OBTENER LOS MUNICIPIOS DEL ONLINE*/
    private void getMunicipalitiesServer(int estado) {
        // Fetches birth municipalities for a newly chosen state; failures in building or queuing
        // end in the toast below.
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();

            data.put("idEstado", estado);
            json.put("data", data);

            JsonObjectRequest requestObject = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://api.example/region/getMunicipios",
                    json,
                    response -> {

                        ResponseMovilDomain res;
                        Gson gson = new Gson();

                        res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                        // Only code 1 changes the spinner or the shared array.
                        if (res.getCode() != 0) {
                            if (res.getCode() == 1) { // Todo bien

                                // parseMunicipios runs twice, so the spinner and the shared array
                                // get two separate lists with the same contents; neither has a
                                // placeholder.
                                MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                                        getActivity(),
                                        R.layout.support_simple_spinner_dropdown_item,
                                        parseMunicipios(response)
                                );

                                adapter.setDropDownViewResource(
                                        R.layout.support_simple_spinner_dropdown_item
                                );

                                // Replacing the adapter resets the birth-municipality selection;
                                // that spinner's listener stores the id of whatever becomes
                                // selected.
                                spinnerMunicipalities.setAdapter(adapter);

                                // Second parse of the same reply, stored as the shared
                                // municipalities array.
                                FichaTecnicaFragmentAdapter.setMunicipalitiesArray(
                                        parseMunicipios(response)
                                );
                            }
                        }
                    },
                    error ->
                    Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show()
            );

            SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
        } catch( Exception e ) {
            // No request was sent.
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }
    }

    //region Online data

    private void getMunicipalitiesAddressServer(int estado) {

        //Alerta
        this.
                createAlert("...", "Obteniendo municipios").
                show();



        // The body is built outside the try: if a put fails, the toast is shown and the request is
        // still created and queued with whatever the objects hold.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("idEstado", estado);

            json.put("data", data);
        } catch( Exception e ) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }

        // POST to the municipalities endpoint; both callbacks close the progress dialog first.
        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/region/getMunicipios",
                json,
                response -> {

                    // Hidden before the code check so the dialog closes whatever the result.
                    this.alertD.hide();

                    ResponseMovilDomain res;
                    Gson gson = new Gson();

                    res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                    // Any code other than 1 changes nothing after the dialog is hidden.
                    if (res.getCode() != 0) {
                        if (res.getCode() == 1) { // Todo bien

                            MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    parseMunicipios(response)
                            );

                            adapter.setDropDownViewResource(
                                    R.layout.support_simple_spinner_dropdown_item
                            );

                            // The fetched list has no placeholder, so the spinner lands on a real
                            // municipality.
                            spinnerMunicipalityAddress.setAdapter(adapter);
                            // As with localities: the first municipality is selected by itself,
                            // so the tag is reset for the listener to store it and load its
                            // localities.
                            spinnerMunicipalityAddress.setTag(-1);

                            // A second parse of the reply, so the shared array holds its own list
                            // object separate from the one the adapter shows.
                            FichaTecnicaFragmentAdapter.setMunicipalitiesAddressArray(
                                    parseMunicipios(response)
                            );
                        }
                    }
                },
                error -> {

                    // Closes the dialog before showing the connection error.
                    this.alertD.hide();

                    Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show();
                }
        );
        // 12000 ms first timeout, longer than Volley's default, with the default retry count and
        // backoff multiplier.
        requestObject.setRetryPolicy(
                new DefaultRetryPolicy(12000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
    }

    /**
     * Called when the address municipality changes to an id outside 22 to 31; shows a progress
     * dialog, posts idMunicipio and replaces the locality spinner with the reply.
     */
    private void getLocalitiesAddressServer(int municipio) {

        //ALERTA
        this.
                createAlert("...", "Obteniendo localidades").
                show();

        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Like the municipality request, a failed put still lets the request go out.
            data.put("idMunicipio", municipio);

            json.put("data", data);
        } catch( Exception e ) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/region/getLocalidades",
                json,
                response -> {
                    // Hidden first, so a non-1 code leaves no dialog open.
                    this.alertD.hide();

                    ResponseMovilDomain res;
                    Gson gson = new Gson();

                    res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                    if (res.getCode() != 0) {
                        if (res.getCode() == 1) { // Todo bien

                            // No placeholder is added here, so the spinner's first entry is a real
                            // locality.
                            LocalidadArrayAdapter adapter = new LocalidadArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    parseLocalidades(response)
                            );

                            adapter.setDropDownViewResource(
                                    R.layout.support_simple_spinner_dropdown_item
                            );

                            // The new adapter makes the spinner select its first entry.
                            spinnerLocalityAddress.setAdapter(adapter);
                            // The list starts with a real locality, selected by itself: the tag
                            // is reset so the listener stores it and loads its colonias.
                            spinnerLocalityAddress.setTag(-1);

                            // Separate parse for the shared array, independent of the adapter's
                            // list.
                            FichaTecnicaFragmentAdapter.setLocalitiesAddressArray(
                                    parseLocalidades(response)
                            );
                        }
                    }

                },
                error -> {
                    this.alertD.hide();

                    Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show();
                }
        );
        // Same 12000 ms timeout policy as the municipality request.
        requestObject.setRetryPolicy(
                new DefaultRetryPolicy(12000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
    }

    /**
     * Called when the address locality changes to any id but 15065; fetches colonias and always
     * leaves index 0 as a non-colonia entry.
     */
    private void getSuburbsAddressServer(int localidad) {

        //ALERTA
        this.
                createAlert("...", "Obteniendo colonias").
                show();


        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // A failed put shows the toast but the request is still queued.
            data.put("idLocalidad", localidad);

            json.put("data", data);
        } catch( Exception e ) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }

        JsonObjectRequest requestObject = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/region/getColonias",
                json,
                response -> {
                    // Hidden before inspecting the reply so the dialog never stays open on
                    // success.
                    this.alertD.hide();

                    ResponseMovilDomain res;
                    Gson gson = new Gson();

                    res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                    if (res.getCode() != 0) {
                        if (res.getCode() == 1) { // Todo bien
                            // parseColonias never returns null; a malformed reply gives an empty
                            // list.
                            ArrayList<ColoniaDomain> info = parseColonias(response); //obtenemos la lista
                            // An empty reply becomes a single entry saying there are no colonias,
                            // so the spinner is never empty; selecting it stores that entry's
                            // values.
                            if (info.isEmpty()) { // Si no tiene colonias

                                info.add(
                                        new ColoniaDomain("",-1,"","No hay colonias")
                                );

                            } else {
                                // A non-empty reply gets the placeholder in front: three colonias
                                // become four entries, with the real ones at indexes 1 to 3.
                                info.add(
                                        0,
                                        new ColoniaDomain("",-1,"","Selecciona tu colonia")
                                );

                            }

                            ColoniaArrayAdapter adapter = new ColoniaArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    info
                            );

                            adapter.setDropDownViewResource(
                                    R.layout.support_simple_spinner_dropdown_item
                            );

                            // No tag is involved because the colonia listener only stores the
                            // selection.
                            spinnerSuburbAddress.setAdapter(adapter);

                            // The shared array receives the same list object that backs the
                            // adapter, placeholder included.
                            FichaTecnicaFragmentAdapter.setSuburbsAddressArray(
                                    info//Pasamos los resultados obtenidos
                            );

                        }
                    }
                },
                error -> {
                    // Closes the dialog before the connection error toast.
                    this.alertD.hide();
                    Toast.makeText(getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show();
                }
        );
        // Same 12000 ms timeout policy as the other dialog-driven requests.
        requestObject.setRetryPolicy(
                new DefaultRetryPolicy(12000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        SingletonConnection.getInstance(getActivity()).addToRequestQueue(requestObject);
    }
    //endregion

    private ArrayList<MunLocServerDomain> parseMunicipios(JSONObject response) {
        // Returned even on failure, holding whatever was parsed before the exception.
        ArrayList<MunLocServerDomain> municipios = new ArrayList<>();

        try {
            Gson gson = new Gson();

            // getJSONArray throws when data is missing or not an array, and the catch then returns
            // an empty list. The array is copied through its text form before reading.
            JSONArray data = new JSONArray(response.getJSONArray("data").toString());

            for( int i = 0; i < data.length(); i++ ) {
                // Each element is turned back into text and parsed alone by Gson, which maps JSON
                // keys onto MunLocServerDomain fields by name.
                MunLocServerDomain municipio = gson.fromJson(data.get(i).toString(), MunLocServerDomain.class);

                municipios.add( municipio );
            }
        } catch( Exception e ) {
            // The exception is only printed; with three elements where the second fails, the
            // returned list holds just the first.
            e.printStackTrace();
        }

        // Never null, so callers can add a placeholder or build an adapter without a null check.
        return municipios;
    }

    private ArrayList<LocalidadDomain> parseLocalidades(JSONObject response) {
        // Same scheme as parseMunicipios for LocalidadDomain entries.
        ArrayList<LocalidadDomain> localidades = new ArrayList<>();

        try {
            Gson gson = new Gson();

            // A reply without a data array yields an empty locality list.
            JSONArray data = new JSONArray(response.getJSONArray("data").toString());

            for( int i = 0; i < data.length(); i++ ) {
                LocalidadDomain localidad = gson.fromJson(data.get(i).toString(), LocalidadDomain.class);

                localidades.add( localidad );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }

        // Never null; partial when an element fails to parse.
        return localidades;
    }

    private ArrayList<ColoniaDomain> parseColonias(JSONObject response) {
        // Same scheme for ColoniaDomain, except that failures are swallowed without printing.
        ArrayList<ColoniaDomain> colonias = new ArrayList<>();

        try {
            Gson gson = new Gson();

            // A missing or non-array data field ends the loop before it starts, giving an empty
            // list.
            JSONArray data = new JSONArray(response.getJSONArray("data").toString());

            for( int i = 0; i < data.length(); i++ ) {
                ColoniaDomain colonia = gson.fromJson(data.get(i).toString(), ColoniaDomain.class);

                colonias.add( colonia );
            }
        } catch( Exception e ) { /* Error inesperado */ }

        // getSuburbsAddressServer relies on this list being non-null to test isEmpty.
        return colonias;
    }
    //region get municipalities

    private void getMunicipalityServer(int estado) {
        // Fetches birth municipalities for a state other than 4. It prepends an empty placeholder
        // and stores the list as the shared municipalities array before building the adapter from
        // it, then selects the stored municipality.
        this.
                createAlert("Obteniendo colonias", "").
                show();

        // The state id is nested under data, as the service expects.
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("idEstado", estado);
            object.put("data", data);
        } catch( Exception e ) {
            Toast.makeText(getActivity(), R.string.error_inesperado, Toast.LENGTH_LONG).
                    show();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/region/getMunicipios",
                object,
                response -> {
                    // Hidden before the code check so the dialog closes for any reply.
                    this.alertD.hide();

                    ResponseMovilDomain res;
                    Gson gson = new Gson();

                    res = gson.fromJson(response.toString(), ResponseMovilDomain.class);

                    if (res.getCode() != 0) {
                        if (res.getCode() == 1) {

                            // Only code 1 reaches here; any other code leaves the birth spinner
                            // with the local list set in onCreateView.
                            ArrayList<MunLocServerDomain> muni = parseMunicipios(response);

                            // Placeholder with id -1 and empty text at index 0, so an unset
                            // municipality still maps to a position.
                            muni.add(
                                    0,
                                    new MunLocServerDomain(-1,"")
                            );

                            FichaTecnicaFragmentAdapter.setMunicipalitiesArray(muni);

                            municipalitiesAAdapter = new MunLocWebArrayAdapter(
                                    getActivity(),
                                    R.layout.support_simple_spinner_dropdown_item,
                                    FichaTecnicaFragmentAdapter.municipalitiesArray

                            );

                            municipalitiesAAdapter.setDropDownViewResource(
                                    R.layout.support_simple_spinner_dropdown_item
                            );

                            spinnerMunicipalities.setAdapter(
                                    municipalitiesAAdapter
                            );

                            // No tag is set here because the birth-municipality listener has no
                            // tag guard; its callback stores the restored id again.
                            spinnerMunicipalities.setSelection(municipalitiesAAdapter.getPosition(
                                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().getMunicipioNac()));
                        }
                    }

                },
                error -> {
                    // The error path dismisses the dialog, while the success path only hides it.
                    this.alertD.dismiss();

                    Toast.makeText( getActivity(), R.string.error_conexion, Toast.LENGTH_LONG).
                            show();
                }
        );

        // Queued with Volley's default retry policy.
        SingletonConnection.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Date picker dialog whose result is written as text onto the static birthday button and into
     * the shared datasheet.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Every opening starts at today's date, not at the stored birthday.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
            // adjustment is made.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Receives the picked date; month is zero-based, as Calendar.set expects.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            final Calendar c = Calendar.getInstance();
            // Only the date fields change; the time of day stays at the current time and is not
            // formatted.
            c.set(year, month, day);

            // Example: year 2010, month 0, day 5 becomes 2010-01-05.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            buttonBirthdaySelector.setText( sdf.format(c.getTime()) );
            // Written directly, without the pager-position check the text watchers use.
            FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setFechaNac( sdf.format(c.getTime()) );

        }
    }

    /**
     * Wires every field to the shared datasheet. Text watchers and the country and
     * birth-municipality listeners write only while getFragPosition() is 0, the colonia listener
     * also at 1, and the three address-cascade listeners write whenever they pass their tag check.
     */
    public void addListenersFT1() {
        // afterTextChanged also fires for setText, so setDataFT1 rewrites the datasheet with the
        // values it shows while the position is 0.
        editTNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Position 0 is this page; at other positions typing is not stored.
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) { // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setNombres(editable.toString());
                }
            }
        });
        editTFirstSurname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) { // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setPrimerApellido(editable.toString());
                }
            }
        });
        editTSecondSurname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0) { // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setSegundoApellido(editable.toString());
                }
            }
        });
        editTCurp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) { // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setCurp(editable.toString());
                }
            }
        });

        // No tag guard, so the automatic first callback also stores the id of whatever country is
        // selected at that point.
        spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only on position 0; the country spinner has no placeholder, so the stored id is
                // always a real country's.
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) { // Fragmento 1
                    Pa_Es_Loc_Domain country =
                            (Pa_Es_Loc_Domain) spinnerCountries.getSelectedItem();//Aquí alojaré el país que haya sido elegido
                    FichaTecnicaFragmentAdapter.studentDatasheet.
                            getAlumno().setPaisNac(country.getId());//Obtengo el id del país
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // No tag guard either; selecting a placeholder stores -1, and any adapter swap stores the
        // id of the new selection.
        spinnerMunicipalities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stored while the pager is on position 0.
                if (FichaTecnicaFragmentAdapter.getFragPosition() == 0)
                {

                    //Aquí se almacenará el municipio elegido
                    MunLocServerDomain ml = (MunLocServerDomain) spinnerMunicipalities.getSelectedItem();

                    //Obtengo el id del municipio y lo guardo en estudentDatasheet
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().
                            setMunicipioNac(ml.getId());


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Address-state listener: on a real change stores the id and reloads address
        // municipalities, locally for state 4 and with a dialog from the server otherwise.
        spinnerEstateAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The restored position equals the tag, so the automatic first callback returns
                // here.
                if ((int) spinnerEstateAddress.getTag() == position)
                    return;

                // Recorded first so a repeated callback for this position is skipped.
                spinnerEstateAddress.setTag(position);

                //Aquí alojaré el estado que haya sido elegido
                Pa_Es_Loc_Domain pa_es_loc_domain = (Pa_Es_Loc_Domain) spinnerEstateAddress.getSelectedItem();

                //Obtengo el id del estado y guardo en FichaTecnica
                FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setEstadoDir(pa_es_loc_domain.getId());

                //Si el estado Campeche fue elegido
                if (pa_es_loc_domain.getId() == 4 ) {

                    // For state 4 the local list goes only to the spinner; the shared address
                    // array keeps its previous contents.
                    TypeToken<ArrayList<MunLocServerDomain>> typetokenMunicipios = new TypeToken<ArrayList<MunLocServerDomain>>() { };

                    //OBTENGO LOS DATOS DE REGIONES
                    String regions[] = FichaTecnicaFragmentAdapter.regions;

                    //OBTENGO LA INFORMACIÓN DE MUNICIPIOS
                    Gson gson = new Gson();

                    ArrayList<MunLocServerDomain> municipios = gson.fromJson(regions[2],typetokenMunicipios.getType());

                    municipios.add(
                            0,
                            new MunLocServerDomain(-1,"Selecciona tu municipio")
                    );


                    //Obtengo los datos de manera local y los seteo en el spinner municipios

                    MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                            getActivity(),
                            R.layout.support_simple_spinner_dropdown_item,
                            municipios
                    );

                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerMunicipalityAddress.setAdapter(adapter);

                } else {

                    // The reply resets the municipality tag, so its first entry flows on to the
                    // locality level.
                    getMunicipalitiesAddressServer(pa_es_loc_domain.getId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Address-municipality listener: stores the id and reloads localities, locally for 22 to
        // 31 and from the server otherwise.
        spinnerMunicipalityAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the position already handled, such as the restored one.
                if ((int)spinnerMunicipalityAddress.getTag() == position) return;

                spinnerMunicipalityAddress.setTag(position);

                //Aquí se almacenará el municipio elegido
                MunLocServerDomain ml = (MunLocServerDomain) spinnerMunicipalityAddress.getSelectedItem();

                //Obtengo el id del municipio y lo guardo en estudentDatasheet
                FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setMunicipioDir(ml.getId());

                // Inclusive bounds: 22 and 31 are local, 21 and 32 are fetched, and the
                // placeholder -1 is fetched too.
                if ((ml.getId() >= 22 && ml.getId() <= 31)) {
                    //OBTENEMOS LOS DATOS DE MANERA LOCAL
                    // OBTENEMOS LOS DATOS DE REGIONES
                    String regions[] = FichaTecnicaFragmentAdapter.regions;

                    // OBTENEMOS LA INFORMACIÓN DE LOCALIDADES
                    TypeToken<ArrayList<LocalidadDomain>> typetokenLocalidades = new TypeToken<ArrayList<LocalidadDomain>>() {
                    };

                    //PARSEAMOS LA LISTA AL TIPO DE DATO QUE NOSOTROS DEFINIMOS
                    Gson gson = new Gson();
                    ArrayList<LocalidadDomain> localidades = gson.fromJson(regions[3], typetokenLocalidades.getType());
                    // Keeps only localities of the chosen municipality; with municipality 25
                    // entries whose municipality id is 25 remain.
                    localidades.removeIf(l -> l.getMunicipality_id() != ml.getId());

                    // The placeholder goes in after filtering so it always survives.
                    localidades.add(
                            0,
                            new LocalidadDomain(-1, -1, "Selecciona tu localidad")
                    );


                    //OBTENEMOS LOS DATOS Y LOS SETEAMOS EN EL SPINNER DE LOCALIDADES

                    LocalidadArrayAdapter adapter = new LocalidadArrayAdapter(
                            getActivity(),
                            R.layout.support_simple_spinner_dropdown_item,
                            localidades
                    );


                    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    // The new adapter shows the placeholder first; the locality tag is left as it
                    // was, so a callback at a new position stores -1 and fetches colonias.
                    spinnerLocalityAddress.setAdapter(adapter);

                }
                else
                    getLocalitiesAddressServer(ml.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Address-locality listener: stores the id and reloads colonias, locally for 15065 and
        // from the server for any other id.
        spinnerLocalityAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if ((int)spinnerLocalityAddress.getTag() == position)
                    return;

                // Recorded before the branch so a repeat of this position returns early.
                spinnerLocalityAddress.setTag(position);

                //Aquí se almacenará la localidad elegida
                LocalidadDomain lc = (LocalidadDomain)
                        spinnerLocalityAddress.getSelectedItem();

                //Obtengo el id de la localidad y lo guardo en estudentDatasheet
                FichaTecnicaFragmentAdapter.studentDatasheet.
                        getAlumno().setLocalidadDir(lc.getId());

                //Localidad cuyas colonias se tienen de manera local
                if (lc.getId() == 15065) {
                    //OBTENGO LOS DATOS DE REGIONES
                    String regions[] = FichaTecnicaFragmentAdapter.regions;

                    //OBTENGO LA INFORMACIÓN DE COLONIAS
                    TypeToken<ArrayList<ColoniaDomain>> typetokensuburb =
                            new TypeToken<ArrayList<ColoniaDomain>>(){};
                    Gson gson = new Gson();
                    // Fresh parse of regions[4], separate from the list onCreateView stored as the
                    // shared colonia array.
                    ArrayList<ColoniaDomain> colonias = gson.fromJson(regions[4],typetokensuburb.getType());

                    //OBTENGO LOS DATOS Y LOS SETEO EN EL SPINNER DE COLONIAS
                    ColoniaArrayAdapter suburbsAdapter = new ColoniaArrayAdapter(
                            getActivity(),
                            R.layout.support_simple_spinner_dropdown_item,
                            colonias
                    );
                    // The placeholder is inserted into the same list object the adapter just
                    // received, after the adapter was built.
                    colonias.add(
                            0,
                            new ColoniaDomain("",-1,"","Selecciona tu colonia")
                    );
                    suburbsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    spinnerSuburbAddress.setAdapter(suburbsAdapter);

                } else {
                    // getSuburbsAddressServer also replaces the shared colonia array with its
                    // reply.
                    getSuburbsAddressServer(
                            lc.getId()
                    );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Stores both the colonia name and id; selecting the placeholder or the no-colonias entry
        // stores its values too.
        spinnerSuburbAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Accepts pager positions 0 and 1, unlike the other listeners, which accept only
                // 0.
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 1 ||
                        FichaTecnicaFragmentAdapter.getFragPosition() == 0) { // Fragmento 2, FT1

                    // The selected item is the adapter entry at position; its name and id go into
                    // the datasheet.
                    ColoniaDomain col = (ColoniaDomain) spinnerSuburbAddress.getSelectedItem();
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setColoniaDir(
                            col.getAsentamientoName()
                    );
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setIdColoniaDir(
                            col.getId()
                    );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Address text fields follow the same rule as the name fields: every change is written
        // while the position is 0.
        editTStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setCalleDir(
                            editable.toString()
                    );
            }
        });

        editTOutsideNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setNumExtDir(
                            editable.toString()
                    );
            }
        });

        editTInnerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setNumIntDir(
                            editable.toString()
                    );
            }
        });

        editTPostalCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored as typed, with no format or length check.
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setCpDir(
                            editable.toString()
                    );
            }
        });

        // Stored as typed; the last watcher attached here.
        editTPhoneAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if( FichaTecnicaFragmentAdapter.getFragPosition() == 0 ) // Fragmento 1
                    FichaTecnicaFragmentAdapter.studentDatasheet.getAlumno().setTelDir(
                            editable.toString()
                    );
            }
        });
    }

    /**
     * Switches the page between read-only and editable. EditTexts change clickable, focusable,
     * cursor and touch-focus flags, so their text stays fully visible; the birthday button, radio
     * buttons and spinners use setEnabled. School fields and radioBCampeche are left alone.
     */
    public void isEnabledFT1(boolean val) {
        editTNames.setClickable(val);
        editTNames.setFocusable(val);
        editTNames.setCursorVisible(val);
        editTNames.setFocusableInTouchMode(val);

        editTFirstSurname.setClickable(val);
        editTFirstSurname.setFocusable(val);
        editTFirstSurname.setCursorVisible(val);
        editTFirstSurname.setFocusableInTouchMode(val);

        editTSecondSurname.setClickable(val);
        editTSecondSurname.setFocusable(val);
        editTSecondSurname.setCursorVisible(val);
        editTSecondSurname.setFocusableInTouchMode(val);

        editTCurp.setClickable(val);
        editTCurp.setFocusable(val);
        editTCurp.setCursorVisible(val);
        editTCurp.setFocusableInTouchMode(val);

        // The button is static, so this toggles the button of the most recently created view.
        buttonBirthdaySelector.setEnabled(val);

        editTStreet.setClickable(val);
        editTStreet.setFocusable(val);
        editTStreet.setCursorVisible(val);
        editTStreet.setFocusableInTouchMode(val);

        editTOutsideNumber.setClickable(val);
        editTOutsideNumber.setFocusable(val);
        editTOutsideNumber.setCursorVisible(val);
        editTOutsideNumber.setFocusableInTouchMode(val);

        editTInnerNumber.setClickable(val);
        editTInnerNumber.setFocusable(val);
        editTInnerNumber.setCursorVisible(val);
        editTInnerNumber.setFocusableInTouchMode(val);

        editTPostalCode.setClickable(val);
        editTPostalCode.setFocusable(val);
        editTPostalCode.setCursorVisible(val);
        editTPostalCode.setFocusableInTouchMode(val);

        editTPhoneAddress.setClickable(val);
        editTPhoneAddress.setFocusable(val);
        editTPhoneAddress.setCursorVisible(val);
        editTPhoneAddress.setFocusableInTouchMode(val);

        // Disabling the buttons leaves their checked state and the stored text unchanged.
        radioBMan.setEnabled(val);
        radioBWoman.setEnabled(val);

        radioBRight.setEnabled(val);
        radioBAmbidextrous.setEnabled(val);
        radioBSouthpaw.setEnabled(val);

        // Re-enables the spinners that onCreateView disabled at start.
        spinnerCountries.setEnabled(val);
        spinnerEstates.setEnabled(val);
        spinnerMunicipalities.setEnabled(val);
        spinnerEstateAddress.setEnabled(val);
        spinnerMunicipalityAddress.setEnabled(val);
        spinnerLocalityAddress.setEnabled(val);
        spinnerSuburbAddress.setEnabled(val);
    }

    /**
     * Fills every field from ficha. Places within the local lists in regions are shown at once;
     * the others are requested from the server, as onCreateView does, and shown with the reply.
     * It needs the view built by onCreateView, since it reuses countriesAAdapter and
     * estatesAAdaper. It overwrites both shared municipality arrays with the local list.
     */
    public void setDataFT1(FichaTecnicaDomain ficha) {

        //OBTENGO LOS DATOS DE REGIONES
        String regions[] = FichaTecnicaFragmentAdapter.regions;

        //DEFINICIÓN DE CONVERSORES JSON A ADAPTERS
        Gson gson = new Gson();

        // One token per level, reused for each parse below.
        TypeToken<ArrayList<MunLocServerDomain>> typetokenMunicipios =
                new TypeToken<ArrayList<MunLocServerDomain>>() { };
        TypeToken<ArrayList<LocalidadDomain>> typetokenLocalities =
                new TypeToken<ArrayList<LocalidadDomain>>() { };
        TypeToken<ArrayList<ColoniaDomain>> typetokenSuburbs =
                new TypeToken<ArrayList<ColoniaDomain>>() { };

        // These setText calls fire the TextWatchers, which write the same values back to the
        // datasheet while the position is 0.
        editTNames.setText(ficha.getAlumno().getNombres());
        editTFirstSurname.setText(ficha.getAlumno().getPrimerApellido());
        editTSecondSurname.setText(ficha.getAlumno().getSegundoApellido());
        editTCurp.setText(ficha.getAlumno().getCurp());

        buttonBirthdaySelector.setText(ficha.getAlumno().getFechaNac());

        // Countries have no placeholder, so the position is taken straight from the stored id.
        spinnerCountries.setSelection(
                countriesAAdapter.getPosition(
                        ficha.getAlumno().getPaisNac()
                )
        );

        //Seteando estados de nacimiento con el spinner
        spinnerEstates.setSelection(
                estatesAAdaper.getPosition(
                        ficha.getAlumno().getEstadoNac()
                )
        );

        // The tag matches the new position so the birth-state listener ignores the resulting
        // callback.
        spinnerEstates.setTag(
                estatesAAdaper.getPosition(
                        ficha.getAlumno().getEstadoNac()
                )
        );

        // Local birth municipalities with the placeholder in front.
        ArrayList<MunLocServerDomain> municipios = gson.fromJson(regions[2], typetokenMunicipios.getType());
        municipios.add(0, new MunLocServerDomain(-1,"Selecciona tu municipio"));

        MunLocWebArrayAdapter adapter = new MunLocWebArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                municipios
        );

        // Written before the branch, so when the server path runs the shared birth array holds the
        // local list until getMunicipalityServer replaces it.
        FichaTecnicaFragmentAdapter.setMunicipalitiesArray(municipios);

        // State 4 or none shows the local list at once; for example state 9 is fetched and shown
        // when the reply arrives.
        if (ficha.getAlumno().getEstadoNac() == 4 || ficha.getAlumno().getEstadoNac() == -1) {
            spinnerMunicipalities.setAdapter(adapter);

            spinnerMunicipalities.setSelection(
                    adapter.getPosition(
                            ficha.getAlumno().getMunicipioNac()
                    )
            );
        } else {
            // The spinner keeps its current adapter until the reply installs the fetched list and
            // selects the stored municipality.
            getMunicipalityServer(ficha.getAlumno().getEstadoNac());
        }

        // Restores the address state; the tag set next keeps the cascade from reloading.
        spinnerEstateAddress.setSelection(
                estatesAAdaper.getPosition(
                        ficha.getAlumno().getEstadoDir()
                )
        );

        spinnerEstateAddress.setTag(
                estatesAAdaper.getPosition(
                        ficha.getAlumno().getEstadoDir()
                )
        );

        // Parsed again so the address spinner and shared array do not share the birth list object.
        municipios = gson.fromJson(regions[2], typetokenMunicipios.getType());
        municipios.add(0, new MunLocServerDomain(-1,"Selecciona tu municipio"));

        adapter = new MunLocWebArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                municipios
        );

        // Overwrites any previously fetched address municipalities with the local list.
        FichaTecnicaFragmentAdapter.setMunicipalitiesAddressArray(municipios);

        // Same rule as the birth level: 4 or -1 is local, anything else is fetched.
        if (ficha.getAlumno().getEstadoDir() == 4 || ficha.getAlumno().getEstadoDir() == -1) {
            spinnerMunicipalityAddress.setAdapter(adapter);

            spinnerMunicipalityAddress.setSelection(
                    adapter.getPosition(
                            ficha.getAlumno().getMunicipioDir()
                    )
            );
        } else {
            // The reply sets the tag and selection itself, so the locality listener leaves the
            // localities alone.
            populateMunicipalitiesAddressServer(ficha.getAlumno().getEstadoDir());
        }

        /**OBTENEMOS LOS DATOS DE MANERA LOCAL*/

        //PARSEAMOS LA LISTA AL TIPO DE DATO QUE NOSOTROS DEFINIMOS
        ArrayList<LocalidadDomain> localidades = gson.fromJson(regions[3],typetokenLocalities.
                getType());
        // Keeps localities of the stored address municipality; with -1 only entries carrying -1
        // would remain.
        localidades.removeIf(l -> l.getMunicipality_id() != ficha.getAlumno().getMunicipioDir());

        localidades.add(
                0,
                new LocalidadDomain(-1,-1,"Selecciona tu localidad")
        );

        //OBTENEMOS LOS DATOS Y LOS SETEAMOS EN EL SPINNER DE LOCALIDADES

        LocalidadArrayAdapter localAdapter = new LocalidadArrayAdapter(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                localidades
        );

        localAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        // && binds before ||, so this reads (22 to 31) or -1; municipality 25 is local, 40 is
        // fetched.
        if (ficha.getAlumno().getMunicipioDir() >= 22 && ficha.getAlumno().getMunicipioDir() <= 31 ||
                ficha.getAlumno().getMunicipioDir() == -1) {
            spinnerLocalityAddress.setAdapter(localAdapter);

            spinnerLocalityAddress.setSelection(localAdapter.getPosition(ficha.getAlumno().
                    getLocalidadDir()));
        } else {
            // The reply stores the list in the shared array, sets the tag and restores the stored
            // locality.
            populateLocalitiesAddressServer(ficha.getAlumno().getMunicipioDir());
        }

        // Local suburbs with the placeholder in front for locality 15065 or none. Any other
        // locality's suburbs come from the server.
        ArrayList<ColoniaDomain> suburbs = gson.fromJson(regions[4], typetokenSuburbs.getType());
        suburbs.add( 0, new ColoniaDomain("",-1,"","Selecciona tu Colonia") );
        ColoniaArrayAdapter suburbsAdapter = new ColoniaArrayAdapter(
                this.getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                suburbs
        );
        suburbsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        // On this local path the shared colonia array is not updated, unlike the server path,
        // which replaces it on code 1.
        if (ficha.getAlumno().getLocalidadDir() == 15065 || ficha.getAlumno().getLocalidadDir() == -1) {
            spinnerSuburbAddress.setAdapter(suburbsAdapter);

            // Restores the stored colonia by id without a tag.
            spinnerSuburbAddress.setSelection(suburbsAdapter.getPosition(ficha.getAlumno().getIdColoniaDir()));
        } else {
            // The reply builds the adapter from the shared colonia array and selects the stored
            // colonia.
            populateSuburbsAddress(ficha.getAlumno().getLocalidadDir());
        }

        // Address text goes in after the spinners, each triggering its watcher.
        editTStreet.setText(ficha.getAlumno().getCalleDir());
        editTOutsideNumber.setText(ficha.getAlumno().getNumExtDir());
        editTInnerNumber.setText(ficha.getAlumno().getNumIntDir());
        editTPostalCode.setText(ficha.getAlumno().getCpDir());
        editTPhoneAddress.setText(ficha.getAlumno().getTelDir());

        //Genre
        if (ficha.getAlumno().getGenero().equalsIgnoreCase("Hombre")) {
            // toggle only checks a radio button, so a stored value matching neither word leaves
            // any previously checked gender in place.
            radioBMan.toggle();
        } else if (ficha.getAlumno().getGenero().equalsIgnoreCase("Mujer")) {
            radioBWoman.toggle();
        }

        //laterality
        if (ficha.getAlumno().getLateralidad().equalsIgnoreCase("Diestro")) {
            // Same for handedness: no match keeps the earlier check.
            radioBRight.toggle();
        } else if (ficha.getAlumno().getLateralidad().equalsIgnoreCase("Zurdo")) {
            radioBSouthpaw.toggle();
        } else if (ficha.getAlumno().getLateralidad().equalsIgnoreCase("Ambidiestro")) {
            radioBAmbidextrous.toggle();
        }

        // Without school data the school fields keep whatever they showed before.
        if(ficha.getEscuela() != null) {
            //Si se obtienen datos de la escuela
            radioBCampeche.toggle();
            //Ficha Técnica
            editTSchoolName.setText(ficha.getEscuela().getNombre());
            editTSchoolCCT.setText(ficha.getEscuela().getCct());
        }
    }

    /**
     * Builds a dialog without showing it; callers call show(). requireContext throws when the
     * fragment is not attached.
     */
    public AlertDialog createAlert(String title, String message){
        // Construction.
        AlertDialog.Builder builder = new AlertDialog.Builder( requireContext() );

        //INSTANCIANDO LA CAJA DE ALERTA
        builder.setTitle(title);
        builder.setMessage(message);

        // Each call replaces alertD, so response callbacks hide the dialog built most recently.
        this.alertD = builder.create();

        return this.alertD;
    }
}
