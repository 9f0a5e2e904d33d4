/*
 * Carries one student's full record between layers: CURP and names, birth data, home address,
 * language, special-needs and support flags, blood data, health notes, preferences, custody and
 * insurance. There is no constructor logic, so text fields start as null, numeric ids as 0 and
 * flags as false. The text getters turn null into "", and the place-id getters turn any negative
 * value into -1. Three separate ids are kept: id, idLocal and idServer.
 */
package com.ixnolia.api.appseduc.domain;

import android.util.Log;

public class EntityAlumnoDomain {

    private int id;
    /**
     * Read and written only through getIdPSD and setIdPSD.
     */
    private int idLocal;
    /**
     * Read and written only through getIdPanel and setIdPanel.
     */
    private int idServer;
    private boolean curpValidada;
    private boolean infoValidada;
    private String curp;
    private String nombres;
    private String primerApellido;
    private String segundoApellido;
    private String genero;
    private String fechaNac;
    private String lateralidad;
    private int paisNac;
    private int estadoNac;
    private int municipioNac;
    private String calleDir;
    private String numExtDir;
    private String numIntDir;
    private String coloniaDir;
    /**
     * Text id of the chosen colonia, kept next to its name in coloniaDir.
     */
    private String idColoniaDir;
    private String cpDir;
    private String telDir;
    private int estadoDir;
    private int municipioDir;
    private int localidadDir;
    private boolean hablaEspaniol;
    private boolean necesidadesEsp;
    /**
     * Separate flag from necesidadesEsp, so both can be true or both false at once; nothing here
     * ties them together.
     */
    private boolean sinNecesidadesEsp;
    private String necesidadesEspDesc;
    private boolean cam;
    private boolean usaer;
    private boolean capep;
    private boolean asisteCam;
    private String tipoSangre;
    private String rhSangre;
    private String alergias;
    private String padecimientos;
    private String deportePreferido;
    private String actividadCultural;
    private String custodia;
    private String seguro;

    /**
     * Sets no fields, so every value starts at its Java default until a setter runs.
     */
    public EntityAlumnoDomain () {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns idLocal; the getter name and the field name differ.
     */
    public int getIdPSD() {
        return idLocal;
    }

    public void setIdPSD(int id) {
        this.idLocal = id;
    }

    /**
     * Returns idServer; the getter name and the field name differ.
     */
    public int getIdPanel() {
        return idServer;
    }

    public void setIdPanel(int id) {
        this.idServer = id;
    }

    public boolean isCurpValidada() {
        return curpValidada;
    }

    public boolean isInfoValidada() {
        return infoValidada;
    }

    /**
     * Null becomes "", so callers can call string methods on the result without a null check; the
     * stored field keeps the null.
     */
    public String getCurp() {
        return curp == null ? "" : curp;
    }

    public void setCurp(String curp) {
        this.curp = curp;
    }

    public String getNombres() {
        return nombres == null ? "" : nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getGenero() {
        return genero == null ? "" : genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getFechaNac() {
        return fechaNac == null ? "" : fechaNac;
    }

    public void setFechaNac(String fechaNac) {
        this.fechaNac = fechaNac;
    }

    public String getLateralidad() {
        return lateralidad == null ? "" : lateralidad;
    }

    public void setLateralidad(String lateralidad) {
        this.lateralidad = lateralidad;
    }

    /**
     * Any negative value is returned as -1: after setPaisNac(-7) this returns -1, but a value
     * never set returns 0, so 0 and -1 are both possible "no value" results.
     */
    public int getPaisNac() {
        return paisNac < 0 ? -1 : paisNac;
    }

    public void setPaisNac(int paisNac) {
        this.paisNac = paisNac;
    }

    public int getEstadoNac() {
        return estadoNac < 0 ? -1 : estadoNac;
    }

    public void setEstadoNac(int estadoNac) {
        this.estadoNac = estadoNac;
    }

    public int getMunicipioNac() {
        return municipioNac < 0 ? -1 : municipioNac;
    }

    public void setMunicipioNac(int municipioNac) {
        this.municipioNac = municipioNac;
    }

    public String getCalleDir() {
        return calleDir == null ? "" : calleDir;
    }

    public void setCalleDir(String calleDir) {
        this.calleDir = calleDir;
    }

    public String getNumExtDir() {
        return numExtDir == null ? "" : numExtDir;
    }

    public void setNumExtDir(String numExtDir) {
        this.numExtDir = numExtDir;
    }

    public String getNumIntDir() {
        return numIntDir == null ? "" : numIntDir;
    }

    public void setNumIntDir(String numIntDir) {
        this.numIntDir = numIntDir;
    }

    public String getColoniaDir() {
        return coloniaDir == null ? "" : coloniaDir;
    }

    public void setColoniaDir(String coloniaDir) {
        this.coloniaDir = coloniaDir;
    }

    public String getIdColoniaDir() {
        return idColoniaDir == null ? "" : idColoniaDir;
    }

    public void setIdColoniaDir(String idColoniaDir) {
        this.idColoniaDir = idColoniaDir;
    }

    public String getCpDir() {
        return cpDir == null ? "" : cpDir;
    }

    public void setCpDir(String cpDir) {
        this.cpDir = cpDir;
    }

    public String getTelDir() {
        return telDir == null ? "" : telDir;
    }

    public void setTelDir(String telDir) {
        this.telDir = telDir;
    }

    public int getEstadoDir() {
        return estadoDir < 0 ? -1: estadoDir;
    }

    public void setEstadoDir(int estadoDir) {
        this.estadoDir = estadoDir;
    }

    public int getMunicipioDir() {
        return municipioDir < 0 ? -1 : municipioDir;
    }

    public void setMunicipioDir(int municipioDir) {
        this.municipioDir = municipioDir;
    }

    /**
     * Logs the stored value at error level on each call, then gives the same negative-to-minus-one
     * mapping as the other place getters; for example, a stored -3 is logged as " -3" and returned
     * as -1.
     */
    public int getLocalidadDir() {
        Log.e("getLocalidad", " " +localidadDir);
        return localidadDir < 0 ? -1 : localidadDir;
    }

    public void setLocalidadDir(int localidadDir) {
        this.localidadDir = localidadDir;
    }

    public boolean isHablaEspaniol() {
        return hablaEspaniol;
    }

    public void setHablaEspaniol(boolean hablaEspaniol) {
        this.hablaEspaniol = hablaEspaniol;
    }

    public boolean isNecesidadesEsp() {
        return necesidadesEsp;
    }

    public void setNecesidadesEsp(boolean necesidadesEsp) {
        this.necesidadesEsp = necesidadesEsp;
    }

    /**
     * Same null-to-empty rule as the other text getters, applied to the free-text needs
     * description.
     */
    public String getNecesidadesEspDesc() {
        return necesidadesEspDesc == null ? "" : necesidadesEspDesc;
    }

    public void setNecesidadesEspDesc(String necesidadesEspDesc) {
        this.necesidadesEspDesc = necesidadesEspDesc;
    }

    public boolean isCam() {
        return cam;
    }

    public void setCam(boolean cam) {
        this.cam = cam;
    }

    public boolean isUsaer() {
        return usaer;
    }

    public void setUsaer(boolean usaer) {
        this.usaer = usaer;
    }

    public boolean isCapep() {
        return capep;
    }

    public void setCapep(boolean capep) {
        this.capep = capep;
    }

    public String getTipoSangre() {
        return tipoSangre == null ? "" : tipoSangre;
    }

    public void setTipoSangre(String tipoSangre) {
        this.tipoSangre = tipoSangre;
    }

    public String getRhSangre() {
        return rhSangre == null ? "" : rhSangre;
    }

    public void setRhSangre(String rhSangre) {
        this.rhSangre = rhSangre;
    }

    public String getAlergias() {
        return alergias == null ? "" : alergias;
    }

    public void setAlergias(String alergias) {
        this.alergias = alergias;
    }

    public String getPadecimientos() {
        return padecimientos == null ? "" : padecimientos;
    }

    public void setPadecimientos(String padecimientos) {
        this.padecimientos = padecimientos;
    }

    public String getDeportePreferido() {
        return deportePreferido == null ? "" : deportePreferido;
    }

    public void setDeportePreferido(String deportePreferido) {
        this.deportePreferido = deportePreferido;
    }

    public String getActividadCultural() {
        return actividadCultural == null ? "" : actividadCultural;
    }

    public void setActividadCultural(String actividadCultural) {
        this.actividadCultural = actividadCultural;
    }

    public String getPrimerApellido() {
        return primerApellido == null ? "" : primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido == null ? "" : segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public boolean isSinNecesidadesEsp() {
        return sinNecesidadesEsp;
    }

    public void setSinNecesidadesEsp(boolean sinNecesidadesEsp) {
        this.sinNecesidadesEsp = sinNecesidadesEsp;
    }

    public String getCustodia() {
        return custodia == null ? "" : custodia;
    }

    public void setCustodia(String custodia) {
        this.custodia = custodia;
    }

    /**
     * The validation flags have setters only here at the end; their getters sit near the top of
     * the class.
     */
    public void setCurpValidada(boolean curpValidada) {
        this.curpValidada = curpValidada;
    }

    public void setInfoValidada(boolean infoValidada) {
        this.infoValidada = infoValidada;
    }

    public String getSeguro() {
        return seguro == null ? "" : seguro;
    }

    public void setSeguro(String seguro) {
        this.seguro = seguro;
    }

    /**
     * Separate from cam; each flag is set on its own.
     */
    public boolean isAsisteCam() {
        return asisteCam;
    }

    public void setAsisteCam(boolean asisteCam) {
        this.asisteCam = asisteCam;
    }
}
