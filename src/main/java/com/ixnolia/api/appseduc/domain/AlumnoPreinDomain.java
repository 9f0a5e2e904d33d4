/*
 * Holds one student's data as a plain bean: folio, surnames and given names, school name and cCT,
 * level text, grade, a status string, and the registration date split into separate day, month and
 * year strings. It also carries a page count and a valid flag. The no-argument constructor sets
 * every field, so a fresh instance never returns null until a setter is given null.
 */
package com.ixnolia.api.appseduc.domain;

public class AlumnoPreinDomain {
    private String folio;
    private String pApellido;
    private String sApellido;
    private String nombres;
    private int numPaginas;
    /**
     * Integer flag rather than a boolean; only its starting value of 1 is set in this class.
     */
    private int valid;
    private String statusPreins;
    private String nombreEscuela;
    private String cCT;
    private String nivelStr;
    private String grado;
    private String anioRegistro;
    private String diaRegistro;
    private String mesRegistro;

    /**
     * Fills each text field with "" and sets numPaginas and valid to 1, so a new instance counts
     * one page and is marked valid before any setter runs.
     */
    public AlumnoPreinDomain() {
        super();
        folio = "";
        pApellido = "";
        sApellido = "";
        nombres = "";
        // A starting value of 1 rather than the int default of 0.
        numPaginas = 1;
        valid = 1;
        statusPreins = "";
        nombreEscuela = "";
        cCT = "";
        nivelStr = "";
        grado = "";
        anioRegistro = "";
        diaRegistro = "";
        mesRegistro = "";
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getpApellido() {
        return pApellido;
    }

    public void setpApellido(String pApellido) {
        this.pApellido = pApellido;
    }

    public String getsApellido() {
        return sApellido;
    }

    public void setsApellido(String sApellido) {
        this.sApellido = sApellido;
    }

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public int getNumPaginas() {
        return numPaginas;
    }

    public void setNumPaginas(int numPaginas) {
        this.numPaginas = numPaginas;
    }

    public int getValid() { return valid; }

    public void setValid(int valid) { this.valid = valid; }

    public void setStatusPreins(String status) { this.statusPreins = status; }

    public String getStatusPreins() { return this.statusPreins; }

    public String getcCT() {
        return cCT;
    }

    public void setcCT(String cCT) {
        this.cCT = cCT;
    }

    public String getNivelStr() {
        return nivelStr;
    }

    public void setNivelStr(String nivelStr) {
        this.nivelStr = nivelStr;
    }

    public String getGrado() {
        return grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    public String getAnioRegistro() {
        return anioRegistro;
    }

    public void setAnioRegistro(String anioRegistro) {
        this.anioRegistro = anioRegistro;
    }

    public String getDiaRegistro() {
        return diaRegistro;
    }

    public void setDiaRegistro(String diaRegistro) {
        this.diaRegistro = diaRegistro;
    }

    public String getMesRegistro() {
        return mesRegistro;
    }

    public void setNombreEscuela(String nombre) { this.nombreEscuela = nombre;}

    public String getNombreEscuela() { return this.nombreEscuela;}

    public void setMesRegistro(String mesRegistro) { this.mesRegistro = mesRegistro; }
}
