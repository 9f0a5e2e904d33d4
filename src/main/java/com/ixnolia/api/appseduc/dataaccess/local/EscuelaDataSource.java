/*
 * Stores and reads the school record linked to each student in the local SQLite table escuela,
 * through MySQLiteHelper. Every public method opens the database, runs one insert, update or
 * query, closes any cursor it used and then closes the helper, so the shared database field is
 * only meaningful inside a single call. Lookups by student read only the first matching row and
 * leave defaults when none matches. The list queries gather student ids by level, by CCT, or by
 * CCT with grade and group. getAllTopicsOfPushNotification scans every row and turns its CCT,
 * grade, group and level into a list of topic names with no repeats.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.AlumnoListaDomain;
import com.ixnolia.api.appseduc.domain.InformacionEscolarDomain;
import com.ixnolia.api.appseduc.domain.MiEscuelaDomain;
import com.ixnolia.api.utils.Texto;

import java.util.ArrayList;

public class EscuelaDataSource {

    /**
     * The column names below must match the schema of the escuela table. This class runs no create
     * statement, so the table has to exist before any insert or query here.
     */
    public static final String TABLE_SCHOOL = "escuela";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_NOMBRE = "nombre";
    public static final String COLUMN_CCT = "cct";
    public static final String COLUMN_GRADO = "grado";
    public static final String COLUMN_GRUPO = "grupo";
    public static final String COLUMN_NIVEL = "nivel";
    public static final String COLUMN_TURNO = "turno";
    public static final String COLUMN_ID_LOCAL = "idLocal";

    private Context ctx;
    private MySQLiteHelper dbHelper;
    /**
     * Assigned by open and left pointing at a closed database after close; each method reopens
     * before touching it.
     */
    private SQLiteDatabase database;

    /**
     * Only builds the helper; no database is opened until a method calls open.
     */
    public EscuelaDataSource(Context ctx) {
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    } // EscuelaDataSource

    /**
     * Picks a writable handle for inserts and updates and a readable one for queries, and stores
     * it in the database field that the caller then uses.
     */
    private void open(boolean writing) {
        if(writing)
            this.database = this.dbHelper.getWritableDatabase();
        else
            this.database = this.dbHelper.getReadableDatabase();
    } // open

    /**
     * Closes the helper rather than the database field, which also closes the database the helper
     * handed out, so every method calls this last, after its cursor is closed.
     */
    private void close() {
        this.dbHelper.close();
    } // close

    /**
     * Writes one school row for the given student and reports success. insert yields -1 on
     * failure, so true means a row id came back.
     */
    public boolean insertEscuela(InformacionEscolarDomain escuela, long idAlumno)  {

        this.open(true);

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID,  escuela.getId());
        // The student id is what every lookup below filters on, so it is taken from the argument
        // and not from the school object.
        cv.put(COLUMN_ID_ALUMNO, idAlumno);

        cv.put(COLUMN_NOMBRE, escuela.getNombre());
        cv.put(COLUMN_CCT, escuela.getCct());
        cv.put(COLUMN_GRADO, escuela.getGrado());
        cv.put(COLUMN_GRUPO, escuela.getGrupo());
        cv.put(COLUMN_NIVEL, escuela.getNivel());
        cv.put(COLUMN_TURNO, escuela.getTurno());

        long resultado = this.database.insert(TABLE_SCHOOL, null, cv);
        this.close();

        return resultado != -1;
    } // insertEscuela

    /**
     * Copies the school fields of the student's row into the given list item in place and returns
     * nothing. When no row matches, the item keeps whatever values it already had.
     */
    public void getInfoMinimaEscuela(AlumnoListaDomain alumno) {

        this.open(false);

        String[] columnas = {
                COLUMN_ID,
                COLUMN_NOMBRE,
                COLUMN_CCT,
                COLUMN_GRADO,
                COLUMN_GRUPO,
                COLUMN_TURNO,
                COLUMN_NIVEL
        };

        // Selection arguments are strings, so the numeric id is turned into text; for example 42
        // becomes "42".
        String[] where = {
                alumno.getIdAlumno() + ""
        };

        Cursor c = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_ID_ALUMNO + " = ?",
                where,
                null,
                null,
                null);

        // Only the first matching row is read, so a student with several school rows gets the
        // fields of whichever row the query returns first.
        if(c.moveToFirst()) {
            //Hay coincidencias
            alumno.setIdEscuela(c.getInt(c.getColumnIndex(COLUMN_ID)));
            alumno.setEscuela( c.getString(c.getColumnIndex(COLUMN_NOMBRE)) );
            alumno.setCct( c.getString(c.getColumnIndex(COLUMN_CCT)) );
            alumno.setGrado( c.getString(c.getColumnIndex(COLUMN_GRADO)) );
            alumno.setGrupo( c.getString(c.getColumnIndex(COLUMN_GRUPO)) );
            alumno.setTurno( c.getString(c.getColumnIndex(COLUMN_TURNO)) );
            alumno.setNivel( c.getString(c.getColumnIndex(COLUMN_NIVEL)) );
        }

        c.close();
        this.close();

    } // getInfoMinimaEscuela

    /**
     * Runs the same lookup as getInfoMinimaEscuela but fills a fresh object, so a student with no
     * row gets a new InformacionEscolarDomain with its default field values rather than null.
     */
    public InformacionEscolarDomain getInfoEscuela(int idAlumno) {

        InformacionEscolarDomain info = new InformacionEscolarDomain();
        this.open(false);

        String[] columnas = {
                COLUMN_ID,
                COLUMN_NOMBRE,
                COLUMN_CCT,
                COLUMN_GRADO,
                COLUMN_GRUPO,
                COLUMN_TURNO,
                COLUMN_NIVEL
        };

        String[] where = {idAlumno + ""};

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_ID_ALUMNO + " = ?",
                where,
                null, null, null);

        if(datos.moveToFirst()) {
            //Hay coincidencias
            info.setId( datos.getInt( datos.getColumnIndex(COLUMN_ID) ));
            info.setNombre( datos.getString(datos.getColumnIndex(COLUMN_NOMBRE)) );
            info.setCct( datos.getString( datos.getColumnIndex(COLUMN_CCT) ) );
            info.setGrado( datos.getString( datos.getColumnIndex(COLUMN_GRADO) ) );
            info.setGrupo( datos.getString( datos.getColumnIndex(COLUMN_GRUPO) ) );
            info.setTurno( datos.getString( datos.getColumnIndex(COLUMN_TURNO) ) );
            info.setNivel( datos.getString( datos.getColumnIndex(COLUMN_NIVEL) ) );
        } // if

        datos.close();
        this.close();

        return info;
    } // getInfoEscuela

    /**
     * Returns the school name from the student's first row, or the empty string when there is
     * none; the student id arrives here as text.
     */
    public String getNombreEscuela(String student) {
        String nombreEscuela = "";
        this.open(false);

        String[] columnas = {
                COLUMN_NOMBRE
        };

        String where[] = {student + ""};

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_ID_ALUMNO + " = ?",
                where,
                null,
                null,
                null);

        if (datos.moveToFirst()) {
            //Hay coincidencias
            nombreEscuela = datos.getString(datos.getColumnIndex(COLUMN_NOMBRE));
        }

        datos.close();
        this.close();

        return nombreEscuela;
    } // getNombreEscuela

    /**
     * Fills only the name and CCT of a new MiEscuelaDomain; with no matching row the new object is
     * returned as built.
     */
    public MiEscuelaDomain getEscuela(int idAlumno) {
        MiEscuelaDomain escuela = new MiEscuelaDomain();
        this.open(false);

        String[] columnas = {
                COLUMN_NOMBRE,
                COLUMN_CCT
        };

        String[] where = {idAlumno + ""};

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_ID_ALUMNO + " = ?",
                where,
                null, // group by
                null, // having
                null); // order by

        if(datos.moveToFirst()) {
            //Hay coincidencias
            escuela.setNombre(datos.getString(datos.getColumnIndex(COLUMN_NOMBRE)));
            escuela.setCct(datos.getString(datos.getColumnIndex(COLUMN_CCT)));
        } // if

        datos.close();
        this.close();

        return escuela;
    } // getEscuela

    /**
     * Overwrites every school field, including id and idAlumno, on all rows of the student. It
     * returns false when no row matched, and in that case nothing is inserted, so a first save
     * needs insertEscuela instead.
     */
    public boolean updateEscuela(InformacionEscolarDomain dataSchool, int idAlumno) {

        this.open(true);
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ID, dataSchool.getId());
        cv.put(COLUMN_ID_ALUMNO, idAlumno);

        cv.put(COLUMN_NOMBRE,  dataSchool.getNombre());
        cv.put(COLUMN_CCT, dataSchool.getCct());
        cv.put(COLUMN_GRADO, dataSchool.getGrado());
        cv.put(COLUMN_GRUPO, dataSchool.getGrupo());
        cv.put(COLUMN_NIVEL, dataSchool.getNivel());
        cv.put(COLUMN_TURNO, dataSchool.getTurno());

        String[] where = {idAlumno+""};
        int resultado = this.database.update(
                TABLE_SCHOOL,
                cv,
                COLUMN_ID_ALUMNO + " = ?",
                where
        );
        this.close();

        return resultado > 0;
    } // updateEscuela

    /**
     * Collects the idAlumno of every row whose nivel equals the given value, in cursor order. A
     * student with several such rows appears several times, and no match yields an empty list, not
     * null.
     */
    public ArrayList<Long> getStudentsBySchoolLevel(String nivelEscolar) {

        this.open(false);

        String[] columnas = {
                COLUMN_ID_ALUMNO
        };

        String[] where = {
                nivelEscolar
        };

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_NIVEL + " = ?",
                where,
                null,
                null,
                null);

        ArrayList<Long> idAlumnos = new ArrayList<>();

        // moveToFirst guards the do-while, so the loop body never runs on an empty cursor.
        if(datos.moveToFirst()) {
            do {
                idAlumnos.add(datos.getLong(datos.getColumnIndex(COLUMN_ID_ALUMNO)));
            } while (datos.moveToNext());
        }

        datos.close();
        this.close();

        return idAlumnos;

    } // getStudentsBySchoolLevel

    /**
     * Works like getStudentsBySchoolLevel but matches on the CCT column.
     */
    public ArrayList<Long> getStudentsBySchoolCCT(String codigoCCT) {

        this.open(false);

        String[] columnas = {
                COLUMN_ID_ALUMNO
        };

        String[] where = {
                codigoCCT
        };

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_CCT + " = ?",
                where,
                null,
                null,
                null);

        ArrayList<Long> idAlumnos = new ArrayList<>();

        if(datos.moveToFirst()) {
            do {
                idAlumnos.add(datos.getLong(datos.getColumnIndex(COLUMN_ID_ALUMNO)));
            } while (datos.moveToNext());
        }

        datos.close();
        this.close();

        return idAlumnos;

    } // getStudentsBySchoolCCT

    /**
     * Returns the given student id once for each row that has both that id and the given level. An
     * empty list means the student is not stored at that level, and a size above one means the
     * rows are duplicated.
     */
    public ArrayList<Long> getStudentsByIdAlumnoNivel(Long studentId, String nivel) {

        this.open(false);

        String[] columnas = {
                COLUMN_ID_ALUMNO
        };

        String[] where = {
                studentId+"", nivel
        };

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_ID_ALUMNO + " = ? AND " + COLUMN_NIVEL + " = ?",
                where,
                null,
                null,
                null);

        ArrayList<Long> idAlumnos = new ArrayList<>();

        if(datos.moveToFirst()) {
            do {
                idAlumnos.add(datos.getLong(datos.getColumnIndex(COLUMN_ID_ALUMNO)));
            } while (datos.moveToNext());
        }

        datos.close();
        this.close();

        return idAlumnos;
    } // getStudentsByIdAlumnoNivel

    /**
     * Matches CCT, grade and group together, and the three values bind to the three placeholders
     * in order. They are compared as stored, not in the short grade form that the topic builder
     * produces.
     */
    public ArrayList<Long> getStudentsBySchoolCCTGradoGrupo(String cct, String grado, String grupo) {

        this.open(false);

        String[] columnas = {
                COLUMN_ID_ALUMNO
        };

        String[] where = {
                cct, grado, grupo
        };

        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                COLUMN_CCT + " = ? AND " + COLUMN_GRADO + " = ? AND " + COLUMN_GRUPO + " = ?",
                where,
                null,
                null,
                null);

        ArrayList<Long> idAlumnos = new ArrayList<>();

        if(datos.moveToFirst()) {
            do {
                idAlumnos.add(datos.getLong(datos.getColumnIndex(COLUMN_ID_ALUMNO)));
            } while (datos.moveToNext());
        }

        datos.close();
        this.close();

        return idAlumnos;

    } // getStudentsBySchoolCCTGradoGrupo

    // Topics: the CCT, CCT_grado_grupo and the school level name without spaces
    public ArrayList<String> getAllTopicsOfPushNotification() {

        // Builds push topic names from every row: the CCT alone, CCT_grade_group with the grade
        // shortened, and the level name with its spaces removed. The list keeps first-seen order
        // and holds each name once.
        ArrayList<String> topics = new ArrayList<>();

        this.open(false);

        String[] columnas = {
                COLUMN_CCT,
                COLUMN_GRADO,
                COLUMN_GRUPO,
                COLUMN_NIVEL
        };

        // There is no selection, so the rows of all stored students are scanned.
        Cursor datos = this.database.query(
                TABLE_SCHOOL,
                columnas,
                null,
                null,
                null,
                null,
                null);

        if(datos.moveToFirst()) {
            do {
                String cct = datos.getString(datos.getColumnIndex(COLUMN_CCT));
                String grado = datos.getString(datos.getColumnIndex(COLUMN_GRADO));
                String grupo = datos.getString(datos.getColumnIndex(COLUMN_GRUPO));
                String nivel = datos.getString(datos.getColumnIndex(COLUMN_NIVEL));

                // Level is stored as a numeric code and replaced here by its name; any other value
                // is used unchanged for the topic.
                switch (nivel) {
                    case "1":
                        nivel = "Preescolar";
                        break;
                    case "2":
                        nivel = "Secundaria";
                        break;
                    case "3":
                        nivel = "Primaria";
                        break;
                    case "4":
                        nivel = "Licenciatura";
                        break;
                    case "5":
                        nivel = "Inicial CENDI";
                        break;
                    case "6":
                        nivel = "Inicial No Escoralizada";
                        break;
                    case "7":
                        nivel = "Inicial Indígena";
                        break;
                }
                // Grade labels are shortened for the group topic; for example "Segundo Grado"
                // becomes "2o". A label that is not listed passes through unchanged and only loses
                // its spaces when the topic is joined below.
                switch (grado) {
                    case "Primer Grado":
                        grado = "1o";
                        break;
                    case "Segundo Grado":
                        grado = "2o";
                        break;
                    case "Tercer Grado":
                        grado = "3o";
                        break;
                    case "Cuarto Grado":
                        grado = "4o";
                        break;
                    case "Quinto Grado":
                        grado = "5o";
                        break;
                    case "Sexto Grado":
                        grado = "6o";
                        break;
                    case "Septimo Semestre":
                        grado = "7o";
                        break;
                    case "Noveno Semestre":
                        grado = "9o";
                        break;
                    case "Décimo Semestre":
                        grado = "10o";
                        break;
                    case "Onceavo Semestre":
                        grado = "11o";
                        break;
                    case "Doceavo Semestre":
                        grado = "12o";
                        break;
                    case "Inicial 1":
                        grado = "1";
                        break;
                    case "Inicial 2":
                        grado = "2";
                        break;
                    case "Inicial 3":
                        grado = "3";
                        break;
                    case "Lactantes 1":
                        grado = "L1";
                        break;
                    case "Lactantes 2":
                        grado = "L2";
                        break;
                    case "Lactantes 3":
                        grado = "L3";
                        break;
                    case "Maternal 1":
                        grado = "M1";
                        break;
                    case "Maternal 2":
                        grado = "M2";
                        break;
                    case "Maternal 3":
                        grado = "M3";
                        break;
                }

                // topics.contains keeps each name once across rows, so two students at the same
                // school add a single CCT topic.
                if(Texto.contieneAlgo(cct) && !topics.contains(cct)) {
                    topics.add(cct);
                }
                if(Texto.contieneAlgo(cct) && Texto.contieneAlgo(grupo) && Texto.contieneAlgo(grado)) {
                    // For example, cct "ABC", grado "Tercer Grado" and grupo "B" give "ABC_3o_B".
                    // Spaces are stripped from the grade only, not from the CCT or the group.
                    String grupoTopic = cct+"_"+grado.replaceAll(" ","")+"_"+grupo;
                    if(Texto.contieneAlgo(grupoTopic) && !topics.contains(grupoTopic)) {
                        topics.add(grupoTopic);
                    }
                }
                // The spaceless form is what gets stored and compared; for example level code "5"
                // gives "InicialCENDI". The presence check, though, runs on the level name before
                // its spaces are stripped.
                String nivelTopic = nivel.replaceAll(" ","");
                if(Texto.contieneAlgo(nivel) && !topics.contains(nivelTopic)) {
                    topics.add(nivelTopic);
                }
            } while (datos.moveToNext());
        }

        datos.close();
        this.close();

        return topics;
    }

} // EscuelaDataSource
