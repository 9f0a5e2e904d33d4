package com.ixnolia.api.appseduc.domain.Calificaciones2018;

import java.util.ArrayList;
import java.util.List;

/**
 * One partial period of the 2018 grades: its name and its components.
 */
public class Parcial {

    private String nombre;
    private List<Component> componentes = new ArrayList<>();

    /**
     * Never null: a missing name reads as "".
     */
    public String getNombre() {
        return nombre == null ? "" : nombre;
    }

    public List<Component> getComponentes() {
        return componentes;
    }
}
