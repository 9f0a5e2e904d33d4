package com.ixnolia.api.appseduc.domain;

/**
 * One row of the home list: the student's names from the alumno table and, once
 * EscuelaDataSource.getInfoMinimaEscuela has run, the school's name, CCT, grade, group, shift and
 * level. Fields not filled stay null.
 */
public class AlumnoListaDomain {

    private int idAlumno;
    private String nombre;
    private String primerApellido;
    private String segundoApellido;
    private String curp;
    private int idEscuela;
    private String escuela;
    private String cct;
    private String grado;
    private String grupo;
    private String turno;
    private String nivel;

    public AlumnoListaDomain() {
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

    public void setCurp(String curp) {
        this.curp = curp;
    }

    public void setIdEscuela(int idEscuela) {
        this.idEscuela = idEscuela;
    }

    /**
     * The school's name.
     */
    public String getEscuela() {
        return escuela;
    }

    public void setEscuela(String escuela) {
        this.escuela = escuela;
    }

    public void setCct(String cct) {
        this.cct = cct;
    }

    public String getGrado() {
        return grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }
}
