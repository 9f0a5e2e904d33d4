package com.ixnolia.api.appseduc.domain;

/**
 * A student's school, as the server sends it in "escuela" and as the school table stores it: id,
 * name, CCT, grade (e.g. "Primer Grado"), group, level and shift. String getters turn null into
 * "", so an empty instance (no row found) can still be read.
 */
public class InformacionEscolarDomain {

    private int id;
    private String nombre;
    private String cct;
    private String grado;
    private String grupo;
    private String nivel;
    private String turno;

    public InformacionEscolarDomain() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre == null ? "" : nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCct() {
        return cct == null ? "" : cct;
    }

    public void setCct(String cct) {
        this.cct = cct;
    }

    public String getGrado() {
        return grado == null ? "" : grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }

    public String getGrupo() {
        return grupo == null ? "" : grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getNivel() {
        return nivel == null ? "" : nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getTurno() {
        return turno == null ? "" : turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }
}
