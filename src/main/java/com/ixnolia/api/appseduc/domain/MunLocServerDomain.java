package com.ixnolia.api.appseduc.domain;

/**
 * A municipality (municipios.json and region/getMunicipios): {"id":int, "nombre":String}.
 * Spinners show it through toString, which gives the name.
 */
public class MunLocServerDomain {

    private int id;
    private String nombre;

    public MunLocServerDomain(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return this.nombre;
    }
}
