/*
 * Holds one pre-enrolment as a mutable bean filled through its setters, from data entered on the
 * device or from the server's list. The getters return fields as stored, so an unset string is
 * null, not "" as in the school classes, and the numbers start at 0.
 */
package com.ixnolia.api.appseduc.domain;

/**
 * One pre-enrolment: the student, the school picked and the receipt (folio, QR link and the QR
 * image as Base64 text). fecha is "yyyy-MM-dd HH:mm:ss". statusPrein and the three registration
 * date parts come only from the server's list of pre-enrolments.
 */
public class PreinscripcionDomain {

    /**
     * id has a setter but no getter in this class.
     */
    private int id;
    private int idAlumno;
    private String nombre;
    private String primerApellido;
    private String segundoApellido;
    private String escuela;
    private String cct;
    private String nivel;
    private String turno;
    private String grado;
    private String folio;
    /**
     * Being "yyyy-MM-dd HH:mm:ss", fecha compared as text sorts by time, and its first ten
     * characters give the day.
     */
    private String fecha;
    private String linkQR;
    /**
     * Base64 text, not bytes, so it has to be decoded before it can be drawn as an image.
     */
    private String imagenQR;
    private String statusPrein;
    /**
     * Day, month and year of registration are kept as three separate strings, not parsed to
     * numbers; each stays null on a pre-enrolment that did not come from the server's list.
     */
    private String diaRegistro;
    private String mesRegistro;
    private String anioRegistro;

    public PreinscripcionDomain() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdAlumno() {
        return idAlumno;
    }

    public void setIdAlumno(int idAlumno) {
        this.idAlumno = idAlumno;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getEscuela() {
        return escuela;
    }

    public void setEscuela(String escuela) {
        this.escuela = escuela;
    }

    public String getCct() {
        return cct;
    }

    public void setCct(String cct) {
        this.cct = cct;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public String getGrado() {
        return grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getLinkQR() {
        return linkQR;
    }

    public void setLinkQR(String linkQR) {
        this.linkQR = linkQR;
    }

    public String getImagenQR() {
        return imagenQR;
    }

    public void setImagenQR(String imagenQR) {
        this.imagenQR = imagenQR;
    }

    public String getStatusPrein() {
        return statusPrein;
    }

    public void setStatusPrein(String statusPrein) {
        this.statusPrein = statusPrein;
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

    public void setMesRegistro(String mesRegistro) {
        this.mesRegistro = mesRegistro;
    }

    public String getAnioRegistro() {
        return anioRegistro;
    }

    public void setAnioRegistro(String anioRegistro) {
        this.anioRegistro = anioRegistro;
    }
}
