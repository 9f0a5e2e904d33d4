package com.ixnolia.api.appseduc.domain;

/**
 * A locality (localidades.json and region/getLocalidades): {"id":int, "municipality_id":int,
 * "nombre":String}. Spinners show it through toString, which gives the name.
 */
public class LocalidadDomain {

    private int id;
    private int municipality_id;
    private String nombre;

    /**
     * The order is id, municipality_id, nombre, e.g. (-1, -1, "Selecciona tu localidad") for the
     * placeholder entry.
     */
    public LocalidadDomain(int id, int municipality_id, String nombre) {
        this.id = id;
        this.municipality_id = municipality_id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public int getMunicipality_id() {
        return municipality_id;
    }

    @Override
    public String toString() {
        return this.nombre;
    }
}
