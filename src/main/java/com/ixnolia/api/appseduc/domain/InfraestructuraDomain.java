package com.ixnolia.api.appseduc.domain;

/**
 * One kind of space of a school: tipo is "Aulas", "Talleres", "Laboratorios" or anything else
 * (an annex, described by especificacion), and cantidad is how many there are. String getters
 * turn null into "".
 */
public class InfraestructuraDomain {

    private String tipo;
    private int cantidad;
    private String especificacion;

    public String getTipo() {
        return tipo == null ? "" : tipo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getEspecificacion() {
        return especificacion == null ? "" : especificacion;
    }
}
