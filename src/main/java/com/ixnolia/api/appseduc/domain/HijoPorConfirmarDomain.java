package com.ixnolia.api.appseduc.domain;

/**
 * A student offered for linking during registration, read by Gson from one element of the
 * "listaHijos" array: {"id":int, "nombre", "primerApellido", "segundoApellido", "escuela":{...}}.
 * The escuela object is parsed on its own and set with setEscuela.
 */
public class HijoPorConfirmarDomain {

    private int id;
    private String nombre;
    private String primerApellido;
    private String segundoApellido;
    private InformacionEscolarDomain escuela;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public InformacionEscolarDomain getEscuela() {
        return escuela;
    }

    public void setEscuela(InformacionEscolarDomain escuela) {
        this.escuela = escuela;
    }
}
