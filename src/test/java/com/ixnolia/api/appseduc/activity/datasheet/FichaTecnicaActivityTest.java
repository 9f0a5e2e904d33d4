package com.ixnolia.api.appseduc.activity.datasheet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.IdiomasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.LenguasDataSource;
import com.ixnolia.api.appseduc.dataaccess.local.ParienteDataSource;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;
import com.ixnolia.api.appseduc.domain.KI_II_Domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's datasheet from the home's student menu. Saves and uploads go to the students of
 * ficha.prueba@correo.example (108 Ana, first row; 109 Bruno; 110 Elena), which no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class FichaTecnicaActivityTest {
    /**
     * Account and PIN whose students only these tests change.
     */
    private static final String FICHA = "ficha.prueba@correo.example", PIN = "3690";
    /**
     * Reply to a save accepted as it stands; savedMessage waits for it and the test compares with
     * it.
     */
    private static final String SAVED = "Se ha guardado correctamente la información de la ficha técnica";

    /** Logs in and opens the datasheet of the home's row from its student menu. */
    private static FichaTecnicaActivity open(String email, String pin, int row) throws Exception {
        // The home is built from the intent logIn returns, as after a real log-in.
        HomeMyStudentsActivity home = Robolectric.buildActivity(HomeMyStudentsActivity.class, StandIn.logIn(email, pin)).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview_alumnosmain);
        // Rows are counted from 0; this waits until the wanted row is laid out.
        StandIn.idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.lLayout_alumnomain_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_alumnomain_datosalumno).performClick();
        // Robolectric only records started intents, so the datasheet is built by hand from the
        // recorded one.
        return reopen(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Also used to build a second sheet from a first one's intent, which reads back what was
     * saved.
     */
    private static FichaTecnicaActivity reopen(Intent intent) {
        FichaTecnicaActivity sheet = Robolectric.buildActivity(FichaTecnicaActivity.class, intent).setup().get();
        idle();
        return sheet;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(Activity sheet, int position) {
        ((TabLayout) sheet.findViewById(R.id.appbartabs_fichatecnica)).getTabAt(position).select();
        idle();
    }

    private static void menu(Activity sheet, int id) {
        // A fake item goes straight to the handler, and the idle runs what the handler posts.
        sheet.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity sheet, int id) {
        // Searches the whole window, so a view on whichever tab is shown is found.
        return text(sheet.getWindow().getDecorView(), id);
    }

    private static void pick(Activity sheet, int spinner, int position) {
        ((Spinner) sheet.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Waits for the reply dialog of the save and returns its message. */
    private static String savedMessage(String expected) throws InterruptedException {
        // Waits for the exact message rather than any dialog, because an earlier save's dialog can
        // still be the latest. If the message never comes, the last one is returned after 15 s and
        // the assertion fails on it.
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean shows(Button slot, int drawable) {
        // Compares constant states, because each getDrawable call gives a new object even for the
        // same resource.
        return slot.getBackground().getConstantState()
                .equals(ContextCompat.getDrawable(slot.getContext(), drawable).getConstantState());
    }

    @Test
    public void theFiveTabsShowTheStoredDatasheetAndTheDigitalFileStatus() throws Exception {
        FichaTecnicaActivity sheet = open("maria.lopez@correo.example", "1234", 0);
        TabLayout tabs = sheet.findViewById(R.id.appbartabs_fichatecnica);
        assertEquals(5, tabs.getTabCount());
        // Index 4 is the fifth tab, the digital file.
        assertEquals("Expediente", tabs.getTabAt(4).getText().toString());
        assertEquals("Diego", text(sheet, R.id.et_s1_alumno_nombre));
        // The birth date is shown as year-month-day.
        assertEquals("2016-09-08", text(sheet, R.id.btn_s1_alumno_birthday));
        assertEquals("Centro", ((Spinner) sheet.findViewById(R.id.spnr_coloniadir)).getSelectedItem().toString());
        assertEquals("Escuela Primaria Benito Juárez", text(sheet, R.id.et_s1_alumno_nombre_esc));

        // Straight to the digital file: its status by CURP, read only.
        tab(sheet, 4);
        Button acta = sheet.findViewById(R.id.btn_acta_nacimiento_estudiante);
        // Each document's status comes from the server by CURP, so this waits until the birth
        // certificate slot shows valid.
        StandIn.idleUntil(() -> shows(acta, R.drawable.ic_expediente_digital_valid));
        assertTrue(shows(sheet.findViewById(R.id.btn_comprobante_domicilio), R.drawable.ic_expediente_digital_reject));
        assertTrue(shows(sheet.findViewById(R.id.btn_documento_medico_1), R.drawable.ic_expediente_digital_add));
        // Outside edit mode the upload button stays disabled.
        assertFalse(sheet.findViewById(R.id.btn_subir_documentos).isEnabled());

        tab(sheet, 3);
        assertEquals("Béisbol", text(sheet, R.id.et_s4_activ_dep));
        tab(sheet, 2);
        assertEquals("Inglés", text(sheet, R.id.tv_s3_idioma));
        assertEquals("Maya", text(sheet, R.id.tv_s3_lengua));
        tab(sheet, 1);
        assertEquals("Juan", text(sheet.findViewById(R.id.include_ft2_padre), R.id.et_s2_nombre));
        // The languages tab, built again, shows its labels once.
        tab(sheet, 0);
        tab(sheet, 2);
        assertEquals("Inglés", text(sheet, R.id.tv_s3_idioma));
    }

    @Test
    public void editsAreSavedToTheServerAndCancelRestoresTheStoredValues() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 0);
        // Turns on edit mode; saving needs it.
        menu(sheet, R.id.action_edit);
        ((EditText) sheet.findViewById(R.id.et_s1_alumno_calle)).setText("Calle 20");
        menu(sheet, R.id.action_save);
        assertEquals(SAVED, savedMessage(SAVED));
        // After an accepted save of the street, the stored record stays validated.
        assertTrue(new AlumnoDataSource(sheet).getAlumnoFT(108).isInfoValidada());   // the school's validation stays

        menu(sheet, R.id.action_edit);
        ((EditText) sheet.findViewById(R.id.et_s1_alumno_calle)).setText("Calle 99");
        // The cancel is pressed from another tab after visiting tab 1, so restoring has to reach
        // tab 0's fields while they are off screen.
        tab(sheet, 1);
        tab(sheet, 2);
        sheet.findViewById(R.id.btn_cancel).performClick();
        tab(sheet, 1);
        tab(sheet, 0);
        assertEquals("Calle 20", text(sheet, R.id.et_s1_alumno_calle));

        // A fresh log-in replaces the local data with the server's, which proves the save reached
        // the server.
        StandIn.logIn(FICHA, PIN);
        assertEquals("Calle 20", new AlumnoDataSource(RuntimeEnvironment.getApplication()).getAlumnoFT(108).getCalleDir());
    }

    @Test
    public void aBlankNameIsRefusedAndIdentityChangesWaitForValidation() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 1);
        menu(sheet, R.id.action_edit);
        EditText nombre = sheet.findViewById(R.id.et_s1_alumno_nombre);
        nombre.setText("");
        // A blank name is refused, and the reply carries the send error.
        menu(sheet, R.id.action_save);
        assertEquals("Error en el envío", savedMessage("Error en el envío"));

        // A new birth date, chosen in the picker, waits for the school's validation.
        menu(sheet, R.id.action_edit);
        nombre.setText("Bruno");
        sheet.findViewById(R.id.btn_s1_alumno_birthday).performClick();
        idle();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 6 is July and the button then shows 2014-07-23.
        fecha.updateDate(2014, 6, 23);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2014-07-23", text(sheet, R.id.btn_s1_alumno_birthday));
        menu(sheet, R.id.action_save);
        // A changed birth date is saved but waits for the school to validate it.
        assertEquals("Guardado pendiente de validación", savedMessage("Guardado pendiente de validación"));

        menu(sheet, R.id.action_edit);
        nombre.setText("Bruno A.");
        menu(sheet, R.id.action_save);
        // Any save while that validation is pending, even of the name alone, gets the in-process
        // reply.
        assertEquals("Validación en proceso", savedMessage("Validación en proceso"));
    }

    @Test
    public void theAddressChainComesFromTheServerOrFromTheAssetsForCampeche() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 1);
        menu(sheet, R.id.action_edit);
        Spinner municipios = sheet.findViewById(R.id.spnr_municipiodir);
        Spinner localidades = sheet.findViewById(R.id.spnr_localidaddir);
        Spinner colonias = sheet.findViewById(R.id.spnr_coloniadir);
        // Positions index the states in the spinner's list; the two states are picked in turn.
        pick(sheet, R.id.spnr_estadodir, 4);                       // Quintana Roo first, then Yucatán
        // The Quintana Roo localities must arrive first, so the switch to Yucatán starts from a
        // settled chain.
        StandIn.idleUntil(() -> items(localidades).equals("[Chetumal, Calderitas]"));
        pick(sheet, R.id.spnr_estadodir, 6);                       // Yucatán: all from region/get*
        // Four entries are the prompt plus three colonias, the last reply of the chain.
        StandIn.idleUntil(() -> colonias.getCount() == 4);
        assertEquals("[Mérida, Progreso, Valladolid]", items(municipios));
        assertEquals("[Mérida, Caucel]", items(localidades));
        assertEquals("[Selecciona tu colonia, Centro, García Ginerés, Itzimná]", items(colonias));

        pick(sheet, R.id.spnr_estadodir, 1);                       // Campeche: from the assets
        // Campeche's lists come from the assets, so they are read right after the idle with no
        // wait on the server.
        assertEquals(12, municipios.getCount());
        pick(sheet, R.id.spnr_municipiodir, 2);
        assertEquals("[Selecciona tu localidad, San Francisco de Campeche, Lerma, Chiná]", items(localidades));
        pick(sheet, R.id.spnr_localidaddir, 1);
        // Nine entries after a locality is picked; position 7 is then chosen and saved.
        assertEquals(9, colonias.getCount());
        pick(sheet, R.id.spnr_coloniadir, 7);
        menu(sheet, R.id.action_save);
        assertEquals(SAVED, savedMessage(SAVED));

        StandIn.logIn(FICHA, PIN);
        EntityAlumnoDomain stored = new AlumnoDataSource(RuntimeEnvironment.getApplication()).getAlumnoFT(109);
        // Stored as ids plus the colonia's name; the five fields are joined with spaces to compare
        // in one assertion.
        assertEquals("4 23 15065 150650007 Santa Lucía", stored.getEstadoDir() + " " + stored.getMunicipioDir() + " "
                + stored.getLocalidadDir() + " " + stored.getIdColoniaDir() + " " + stored.getColoniaDir());
    }

    @Test
    public void placesOutsideTheAssetsAreShownKeptOnSaveAndRestoredByCancel() throws Exception {
        // 110 Elena: born in Progreso (Yucatán), living in Chetumal (Quintana Roo), all from region/get*.
        FichaTecnicaActivity sheet = open(FICHA, PIN, 2);
        // Birth municipality, address municipality, locality and colonia as places() reads them
        // for this student.
        String stored = "Progreso, Othón P. Blanco, Chetumal, Proterritorio";
        // These places come from region lookups on the server, so the wait ends once all four are
        // shown.
        StandIn.idleUntil(() -> stored.equals(places(sheet)));
        assertEquals(stored, places(sheet));
        menu(sheet, R.id.action_edit);
        ((EditText) sheet.findViewById(R.id.et_s1_alumno_telefono)).setText("9838329999");
        menu(sheet, R.id.action_save);
        assertEquals(SAVED, savedMessage(SAVED));

        // Benito Juárez: its first locality, Cancún, is shown and brings its colonias.
        menu(sheet, R.id.action_edit);
        Spinner colonias = sheet.findViewById(R.id.spnr_coloniadir);
        pick(sheet, R.id.spnr_municipiodir, 1);
        StandIn.idleUntil(() -> items(colonias).equals("[Selecciona tu colonia, Supermanzana 22]"));
        // Picking a municipality selects its first locality and loads its colonias, which leaves
        // the colonia at its prompt.
        assertEquals("Progreso, Benito Juárez, Cancún, Selecciona tu colonia", places(sheet));
        sheet.findViewById(R.id.btn_cancel).performClick();
        // Cancel puts back all four stored places, waiting for them to be fetched again.
        StandIn.idleUntil(() -> stored.equals(places(sheet)));
        assertEquals(stored, places(sheet));

        StandIn.logIn(FICHA, PIN);
        EntityAlumnoDomain alumno = new AlumnoDataSource(RuntimeEnvironment.getApplication()).getAlumnoFT(110);
        // The birth municipality id survives a save that changed only the phone.
        assertEquals("502 9838329999", alumno.getMunicipioNac() + " " + alumno.getTelDir());
    }

    /** The birth municipality, address municipality, locality and colonia shown. */
    private static String places(Activity sheet) {
        ArrayList<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.spnr_municipionac, R.id.spnr_municipiodir, R.id.spnr_localidaddir, R.id.spnr_coloniadir})
            out.add(String.valueOf(((Spinner) sheet.findViewById(id)).getSelectedItem()));
        return String.join(", ", out);
    }

    private static String items(Spinner spinner) {
        ArrayList<String> out = new ArrayList<>();
        // Every entry is listed, prompts included.
        for (int i = 0; i < spinner.getCount(); i++) out.add(spinner.getItemAtPosition(i).toString());
        return out.toString();
    }

    @Test
    public void theRelativesAreEditedAndSavedWithTheDatasheet() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 0);
        menu(sheet, R.id.action_edit);
        tab(sheet, 1);
        View padre = sheet.findViewById(R.id.include_ft2_padre);
        ((EditText) padre.findViewById(R.id.et_s2_celular)).setText("9817770000");
        ((EditText) sheet.findViewById(R.id.include_ft2_tutor).findViewById(R.id.et_s2_nombre)).setText("Rosa");
        menu(sheet, R.id.action_save);
        assertEquals(SAVED, savedMessage(SAVED));

        // A new screen from the same intent reads the saved relatives back.
        FichaTecnicaActivity again = reopen(sheet.getIntent());
        tab(again, 1);
        assertEquals("9817770000", text(again.findViewById(R.id.include_ft2_padre), R.id.et_s2_celular));
        assertEquals("Rosa", text(again.findViewById(R.id.include_ft2_tutor), R.id.et_s2_nombre));

        StandIn.logIn(FICHA, PIN);
        ParienteDataSource parientes = new ParienteDataSource(RuntimeEnvironment.getApplication());
        // Relatives are looked up by relation and student id; the first match is checked.
        assertEquals("9817770000", parientes.getParienteFT("Padre", 108).get(0).getCelular());
        assertEquals("Rosa", parientes.getParienteFT("Tutor", 108).get(0).getNombre());
    }

    @Test
    public void thePickListsReturnTheirChoicesAndTheyAreSavedWithTheDatasheet() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 0);
        menu(sheet, R.id.action_edit);
        tab(sheet, 1);
        tab(sheet, 2);

        // Languages: the stored English is already checked; French is added.
        sheet.findViewById(R.id.tv_s3_idioma).performClick();
        // The click starts the language list; Robolectric only records the intent, so the list is
        // built from it.
        Intent idiomas = shadowOf(sheet).getNextStartedActivity();
        PaisesListActivity paises = Robolectric.buildActivity(PaisesListActivity.class, idiomas).setup().get();
        RecyclerView filas = paises.findViewById(R.id.recyclerview_lista_seleccion);
        // Row 0 comes checked, the language already stored.
        assertTrue(((CheckBox) filas.getChildAt(0).findViewById(R.id.checkbox_element)).isChecked());
        filas.getChildAt(1).findViewById(R.id.checkbox_element).performClick();
        paises.findViewById(R.id.btn_lista_seleccion_aceptar).performClick();
        // The list's result is handed back to the sheet by hand, because Robolectric does not
        // return it by itself.
        shadowOf(sheet).receiveResult(idiomas, shadowOf(paises).getResultCode(), shadowOf(paises).getResultIntent());
        assertEquals("Inglés, Francés", text(sheet, R.id.tv_s3_idioma));

        // Native languages: none stored; Maya is chosen.
        sheet.findViewById(R.id.tv_s3_lengua).performClick();
        Intent lenguas = shadowOf(sheet).getNextStartedActivity();
        LenguasListActivity lista = Robolectric.buildActivity(LenguasListActivity.class, lenguas).setup().get();
        // This list fills through posted work, so the idle runs before row 0 is clicked.
        idle();
        ((RecyclerView) lista.findViewById(R.id.recyclerview_lista_seleccion)).getChildAt(0)
                .findViewById(R.id.checkbox_element).performClick();
        lista.findViewById(R.id.btn_lista_seleccion_aceptar).performClick();
        shadowOf(sheet).receiveResult(lenguas, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        assertEquals("Maya", text(sheet, R.id.tv_s3_lengua));
        tab(sheet, 0);                                             // the choices outlive the tab's view
        tab(sheet, 2);
        assertEquals("Inglés, Francés", text(sheet, R.id.tv_s3_idioma));

        menu(sheet, R.id.action_save);
        assertEquals(SAVED, savedMessage(SAVED));
        StandIn.logIn(FICHA, PIN);
        // The stored ids of the chosen languages, listed in order.
        assertEquals("[1, 2]", ids(new IdiomasDataSource(RuntimeEnvironment.getApplication()).getIdiomasAlumnoFT(108)));
        assertEquals("[1]", ids(new LenguasDataSource(RuntimeEnvironment.getApplication()).getLenguasAlumnoFT(108)));
    }

    private static String ids(ArrayList<KI_II_Domain> list) {
        ArrayList<Integer> out = new ArrayList<>();
        for (KI_II_Domain k : list) out.add(k.getExtraInfoId());
        return out.toString();
    }

    @Test
    public void aChosenPdfIsUploadedToTheDigitalFileAndWaitsForReview() throws Exception {
        FichaTecnicaActivity sheet = open(FICHA, PIN, 0);
        menu(sheet, R.id.action_edit);
        tab(sheet, 3);
        // Tabs 3 and 4 each show a dialog while they load; the test waits for each to close.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tab(sheet, 4);
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Button medico = sheet.findViewById(R.id.btn_documento_medico_1);
        assertTrue(medico.isEnabled());
        // Item 0 is the camera; with no camera app to answer, the idle only runs what the choice
        // posts.
        medico.performClick();                                     // the camera, with no camera app
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();

        medico.performClick();
        ListView origenes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        origenes.performItemClick(null, 1, 1);                     // Documento PDF
        Intent picker = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // The file picker is wrapped in a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File pdf = File.createTempFile("receta", ".pdf");
        // A small file that starts with a PDF header; once chosen, the slot shows its file ready
        // to upload.
        Files.write(pdf.toPath(), "%PDF-1.4 receta".getBytes());
        shadowOf(sheet).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertTrue(shows(medico, R.drawable.ic_ficha_tecnica_up_document));
        // A file gone before its copy and an empty one are skipped, and their dialogs close.
        File ida = File.createTempFile("ida", ".pdf");
        // Deleted before it is chosen, so copying it fails.
        ida.delete();
        choosePdf(sheet, sheet.findViewById(R.id.btn_documento_medico_2), ida);
        // A zero-byte file.
        choosePdf(sheet, sheet.findViewById(R.id.btn_documento_medico_3), File.createTempFile("vacia", ".pdf"));

        sheet.findViewById(R.id.btn_subir_documentos).performClick();
        // The latest dialog, left by the skipped files or by the upload, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandIn.idleUntil(() -> shows(medico, R.drawable.ic_expediente_digital_file_wait));
        // While under review, the slot cannot be picked again.
        assertFalse(medico.isEnabled());

        // The status by CURP, asked again, shows the stored document under review.
        sheet.findViewById(R.id.btn_cancel).performClick();
        // Clearing the background lets the wait see when the status reply paints it again.
        medico.setBackground(null);
        StandIn.idleUntil(() -> medico.getBackground() != null);
        assertTrue(shows(medico, R.drawable.ic_expediente_digital_file_wait));
    }

    /** Chooses the file as the slot's PDF. */
    private static void choosePdf(Activity sheet, Button slot, File pdf) {
        // The same path the first document took: item 1 of the slot's dialog is the PDF picker,
        // whose result is handed back by hand.
        slot.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(sheet).getNextStartedActivityForResult().intent;
        shadowOf(sheet).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
    }
}
