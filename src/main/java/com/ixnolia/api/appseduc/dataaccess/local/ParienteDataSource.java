/*
 * Stores and loads a student's relatives in the local SQLite table parientes, one row per saved
 * relative. Each public method opens its own connection through MySQLiteHelper, keeps it in the
 * shared database field and closes the helper before returning, so no connection is held between
 * calls. insertPariente and updatePariente run the create-if-not-exists statement first, which is
 * how the table comes into being; getParienteFT does not, so it expects an earlier write. Rows are
 * found again by the text idPariente, which getParienteFT rebuilds from a role and a student
 * number. Booleans are written as 1 or 0 and read back as true only for 1.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.EntityPreinRelativeDomain;

import java.util.ArrayList;

public class ParienteDataSource {
    /**
     * These names feed both the create statement and every query. Because the table is made with
     * "if not exists", a column added to or renamed in the create string never reaches a table
     * that already exists on the device.
     */
    public static final String TABLE_RELATIVES = "parientes";
    public static final String COLUMN_ID = "id";
    /**
     * Declared text not null but not unique, so several rows can carry the same idPariente.
     * Calling insertPariente twice for one relative gives two rows, and getParienteFT then returns
     * both.
     */
    public static final String COLUMN_ID_PARIENTE = "idPariente";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_CALLE = "calle";
    public static final String COLUMN_ID_COLONIA = "idColonia";
    public static final String COLUMN_CP = "cp";
    public static final String COLUMN_NOMBRE = "nombre";
    public static final String COLUMN_PRIMER_APELLIDO = "primerApellido";
    public static final String COLUMN_SEGUNDO_APELLIDO = "segundoApellido";
    public static final String COLUMN_COLONIA = "colonia";
    public static final String COLUMN_NUM_EXT = "numeroExt";
    public static final String COLUMN_NUM_INT = "numeroInt";
    public static final String COLUMN_ID_ESTADO = "estadoID";
    public static final String COLUMN_ID_LOCALIDAD = "localidadID";
    public static final String COLUMN_ID_MUNICIPIO = "municipioID";
    public static final String COLUMN_AREA_ESTUDIOS = "areaEstudio";
    public static final String COLUMN_ESTUDIOS_TERM = "estudiosTerminados";
    public static final String COLUMN_ULTIMO_GRADO_TERM = "ultimoGradoTerminado";
    public static final String COLUMN_NIVEL_ESTUDIOS = "nivelEstudio";
    public static final String COLUMN_GENERO = "genero";
    public static final String COLUMN_CURP = "curp";
    public static final String COLUMN_CELULAR = "celular";
    public static final String COLUMN_CORREO = "correo";
    public static final String COLUMN_EDO_CIVIL = "edoCivil";
    public static final String COLUMN_FECHA_NAC = "fechaNac";
    public static final String COLUMN_OCUPACION = "ocupacion";
    public static final String COLUMN_RELACION = "relacion";
    public static final String COLUMN_MISMA_DIR = "mismaDireccion";
    public static final String COLUMN_TRABAJA = "trabaja";
    public static final String COLUMN_NOMBRE_TRABAJO = "nombreTrabajo";
    public static final String COLUMN_TELEFONO = "telefono";
    public static final String COLUMN_TELEFONO_TRABAJO = "telefonoTrabajo";
    public static final String COLUMN_NO_APLICA = "noAplica";

    /**
     * Reassigned by every open() call and used only until that method's close(); it is not reset
     * afterwards, so it must not be used outside an open/close pair.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Context ctx;

    // DATA BASE
    private static final String DATABASE_CREATE_TABLE_RELATIVES = " create table if not exists " +
            TABLE_RELATIVES + " (" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_ID_PARIENTE +" text not null, " +
            COLUMN_ID_ALUMNO + " integer not null, " +
            COLUMN_NUM_EXT + " text, " +
            COLUMN_NUM_INT + " text, " +
            COLUMN_ID_LOCALIDAD + " integer, " +
            COLUMN_ID_MUNICIPIO + " integer, " +
            COLUMN_COLONIA + " text, " +
            COLUMN_ID_COLONIA + " text, " +
            COLUMN_CALLE + " text, " +
            COLUMN_CP + " text, " +
            COLUMN_ID_ESTADO + " integer, " +
            COLUMN_FECHA_NAC + " text, " +
            COLUMN_CURP + " text, " +
            COLUMN_AREA_ESTUDIOS + " text, " +
            COLUMN_ESTUDIOS_TERM + " integer, " +
            COLUMN_ULTIMO_GRADO_TERM + " integer, " +
            COLUMN_NIVEL_ESTUDIOS + " text, " +
            COLUMN_PRIMER_APELLIDO + " text, " +
            COLUMN_NOMBRE + " text, " +
            COLUMN_CELULAR +" text, " +
            COLUMN_NO_APLICA + " integer, " +
            COLUMN_OCUPACION + " text, " +
            COLUMN_RELACION + " text, " +
            COLUMN_MISMA_DIR + " integer, " +
            COLUMN_SEGUNDO_APELLIDO + " text, " +
            COLUMN_TELEFONO + " text, " +
            COLUMN_TRABAJA + " integer, " +
            COLUMN_NOMBRE_TRABAJO + " text, " +
            COLUMN_TELEFONO_TRABAJO + " text, " +
            COLUMN_CORREO + " text, " +
            COLUMN_GENERO + " text, " +
            COLUMN_EDO_CIVIL + " text" +
            ")";

    // CONSTRUCTOR
    public ParienteDataSource(Context ctx) {
        // Each data source has its own helper, and open() and close() act only on it.
        dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }

    // OPEN
    private void open(boolean write) {
        // true asks the helper for a writable database, which insert, update and delete need;
        // false is used by the read-only lookup.
        if (write) {
            database = dbHelper.getWritableDatabase();
        } else {
            database = dbHelper.getReadableDatabase();
        }
    }

    // CLOSE
    private void close() {
        // Closing the helper closes the database open() stored. Every public method calls this
        // before it returns, and updatePariente relies on it before handing over to
        // insertPariente, which opens again.
        dbHelper.close();
    }

    /**
     * Insertar Pariente
     */
    public boolean insertPariente(EntityPreinRelativeDomain pariente, long idAlumno) {
        open(true);
        // Runs on every insert, so the first save on a fresh database creates the table; when the
        // table already exists the statement does nothing.
        database.execSQL(DATABASE_CREATE_TABLE_RELATIVES);

        ContentValues values = new ContentValues();
        // The key is stored exactly as getId() returns it. getParienteFT looks rows up by rol
        // followed by idAlumno, so a row is only found again if getId() produced that same text.
        values.put(ParienteDataSource.COLUMN_ID_PARIENTE, pariente.getId());
        values.put(ParienteDataSource.COLUMN_ID_ALUMNO, idAlumno);
        values.put(ParienteDataSource.COLUMN_NUM_EXT, pariente.getNumeroExt());
        values.put(ParienteDataSource.COLUMN_AREA_ESTUDIOS, pariente.getAreaEstudio());
        values.put(ParienteDataSource.COLUMN_CALLE, pariente.getCalle());
        values.put(ParienteDataSource.COLUMN_CELULAR, pariente.getCelular());
        values.put(ParienteDataSource.COLUMN_COLONIA, pariente.getColonia());
        values.put(ParienteDataSource.COLUMN_CORREO, pariente.getCorreo());
        values.put(ParienteDataSource.COLUMN_CP, pariente.getCp());
        values.put(ParienteDataSource.COLUMN_CURP, pariente.getCurp());
        values.put(ParienteDataSource.COLUMN_EDO_CIVIL, pariente.getEdoCivil());
        // Booleans are stored as 1 or 0 in integer columns and turned back into booleans by
        // comparing with 1 in getParienteFT.
        values.put(ParienteDataSource.COLUMN_ESTUDIOS_TERM, pariente.getEstudiosTerminados()?1:0);
        values.put(ParienteDataSource.COLUMN_FECHA_NAC, pariente.getFechaNac());
        values.put(ParienteDataSource.COLUMN_GENERO, pariente.getGenero());
        values.put(ParienteDataSource.COLUMN_ID_COLONIA, pariente.getIdColonia());
        values.put(ParienteDataSource.COLUMN_ID_ESTADO, pariente.getEstadoID());
        values.put(ParienteDataSource.COLUMN_ID_LOCALIDAD, pariente.getLocalidadID());
        values.put(ParienteDataSource.COLUMN_ID_MUNICIPIO, pariente.getMunicipioID());
        values.put(ParienteDataSource.COLUMN_MISMA_DIR, pariente.getMismaDireccion()?1:0);
        values.put(ParienteDataSource.COLUMN_NIVEL_ESTUDIOS, pariente.getNivelEstudio());
        values.put(ParienteDataSource.COLUMN_NO_APLICA, pariente.getNoAplica()?1:0);
        values.put(ParienteDataSource.COLUMN_NOMBRE, pariente.getNombre());
        values.put(ParienteDataSource.COLUMN_NOMBRE_TRABAJO, pariente.getNombreTrabajo());
        values.put(ParienteDataSource.COLUMN_NUM_INT, pariente.getNumeroInt());
        values.put(ParienteDataSource.COLUMN_OCUPACION, pariente.getOcupacion());
        values.put(ParienteDataSource.COLUMN_PRIMER_APELLIDO, pariente.getPrimerApellido());
        values.put(ParienteDataSource.COLUMN_RELACION, pariente.getRelacion());
        values.put(ParienteDataSource.COLUMN_SEGUNDO_APELLIDO, pariente.getSegundoApellido());
        values.put(ParienteDataSource.COLUMN_TELEFONO, pariente.getTelefono());
        values.put(ParienteDataSource.COLUMN_TELEFONO_TRABAJO, pariente.getTelefonoTrabajo());
        values.put(ParienteDataSource.COLUMN_TRABAJA, pariente.getTrabaja()?1:0);
        values.put(ParienteDataSource.COLUMN_ULTIMO_GRADO_TERM, pariente.getUltimoGradoTerminado());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when getId() is null and breaks the not-null rule on idPariente.
        long resultado = database.insert(ParienteDataSource.TABLE_RELATIVES, null, values);
        close();

        // Any row id counts as success; only -1 gives false.
        return (resultado != -1);
    }

    /**
     * Replaces the stored rows of the relative pariente.getId() with pariente, as the datasheet's
     * save leaves it.
     */
    public boolean updatePariente(EntityPreinRelativeDomain pariente, long idAlumno) {
        open(true);
        database.execSQL(DATABASE_CREATE_TABLE_RELATIVES);
        // Deletes every row whose idPariente matches, whatever its idAlumno, so duplicates left by
        // repeated inserts are cleared too.
        database.delete(ParienteDataSource.TABLE_RELATIVES, COLUMN_ID_PARIENTE + " = ?", new String[]{pariente.getId()});
        // The delete is final once the connection closes. If the insert that follows fails, the
        // relative is left with no row and the method returns false.
        close();
        // insertPariente opens its own connection, runs the create statement again and reports the
        // result of the new insert.
        return insertPariente(pariente, idAlumno);
    }

    /**
     * Obtiene informacion del Pariente con base en su ID
     */
    public ArrayList<EntityPreinRelativeDomain> getParienteFT(String rol, int idAlumno) {
        // No create statement runs here, so the table must already exist from an earlier
        // insertPariente or updatePariente call.
        open(false);

        String[] columns = {COLUMN_ID_PARIENTE, COLUMN_ID_ALUMNO, COLUMN_NUM_EXT, COLUMN_AREA_ESTUDIOS,
        COLUMN_CALLE, COLUMN_CELULAR, COLUMN_COLONIA, COLUMN_CORREO, COLUMN_CP, COLUMN_CURP, COLUMN_EDO_CIVIL,
        COLUMN_ESTUDIOS_TERM, COLUMN_FECHA_NAC, COLUMN_GENERO, COLUMN_ID_COLONIA, COLUMN_ID_ESTADO, COLUMN_ID_LOCALIDAD, COLUMN_ID_MUNICIPIO,
        COLUMN_MISMA_DIR, COLUMN_NIVEL_ESTUDIOS, COLUMN_NO_APLICA, COLUMN_NOMBRE, COLUMN_NOMBRE_TRABAJO, COLUMN_NUM_INT,
        COLUMN_OCUPACION, COLUMN_PRIMER_APELLIDO, COLUMN_RELACION, COLUMN_SEGUNDO_APELLIDO, COLUMN_TELEFONO, COLUMN_TELEFONO_TRABAJO,
        COLUMN_TRABAJA, COLUMN_ULTIMO_GRADO_TERM};

        // The key is plain string concatenation. For example, rol "Padre" with idAlumno 12 gives
        // "Padre12", and a null rol gives "null12". It must match the exact text that insertPariente
        // stored from getId().
        String[] args = {rol+idAlumno};

        // Exact text match on idPariente with no ordering, so matching rows come back in whatever
        // order SQLite scans them.
        Cursor c = database.query(TABLE_RELATIVES, columns, COLUMN_ID_PARIENTE + " = ?", args, null, null, null);

        // Stays empty when no row matches; the method returns an empty list, never null.
        ArrayList<EntityPreinRelativeDomain> parientes = new ArrayList<>();

        // moveToFirst is false for an empty result, so the do-while body runs only when there is
        // at least one row.
        if (c.moveToFirst()) {
            do {
                EntityPreinRelativeDomain p = new EntityPreinRelativeDomain();
                p.setAreaEstudio(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_AREA_ESTUDIOS)));
                p.setCalle(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_CALLE)));
                p.setCelular(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_CELULAR)));
                p.setColonia(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_COLONIA)));
                p.setCorreo(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_CORREO)));
                p.setCp(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_CP)));
                p.setCurp(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_CURP)));
                p.setEdoCivil(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_EDO_CIVIL)));
                p.setEstadoID(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_ID_ESTADO)));
                // Only a stored 1 gives true; 0 or any other value gives false.
                p.setEstudiosTerminados(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_ESTUDIOS_TERM)) == 1);
                p.setFechaNac(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_FECHA_NAC)));
                p.setGenero(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_GENERO)));
                p.setId(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_ID_PARIENTE)));
                p.setIdColonia(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_ID_COLONIA)));
                p.setLocalidadID(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_ID_LOCALIDAD)));
                p.setMismaDireccion(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_MISMA_DIR)) == 1);
                p.setMunicipioID(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_ID_MUNICIPIO)));
                p.setNivelEstudio(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_NIVEL_ESTUDIOS)));
                p.setNoAplica(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_NO_APLICA)) == 1);
                p.setNombre(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_NOMBRE)));
                p.setNombreTrabajo(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_NOMBRE_TRABAJO)));
                p.setNumeroExt(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_NUM_EXT)));
                p.setNumeroInt(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_NUM_INT)));
                p.setOcupacion(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_OCUPACION)));
                p.setPrimerApellido(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_PRIMER_APELLIDO)));
                p.setRelacion(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_RELACION)));
                p.setSegundoApellido(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_SEGUNDO_APELLIDO)));
                p.setTelefono(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_TELEFONO)));
                p.setTelefonoTrabajo(c.getString(c.getColumnIndex(ParienteDataSource.COLUMN_TELEFONO_TRABAJO)));
                p.setTrabaja(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_TRABAJA)) == 1);
                p.setUltimoGradoTerminado(c.getInt(c.getColumnIndex(ParienteDataSource.COLUMN_ULTIMO_GRADO_TERM)));

                // A new object is created per row, so each list entry is independent.
                parientes.add(p);
            } while (c.moveToNext());
        }
        // The cursor is closed before the helper, while its connection is still open.
        c.close();
        close();

        return parientes;
    }
}
