package com.ixnolia.api.appseduc.domain;

/**
 * A country or a state (paises.json, estados.json): {"id":int, "nombre":String}. getName returns
 * nombre. Spinners show it through toString, which gives the name.
 */
public class Pa_Es_Loc_Domain {

    private int id;
    private String nombre;

    public Pa_Es_Loc_Domain(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return nombre;
    }

    @Override
    public String toString() {
        return this.nombre;
    }
}
