package com.ixnolia.api.appseduc.domain.Calificaciones2018;

import java.util.ArrayList;
import java.util.List;

/**
 * Grades in the 2018 format ("calif2018"): the partials with their components and subjects, and
 * the average of each component.
 */
public class Calificaciones2018Domain {

    /**
     * Both lists start empty, so they are null only if the JSON sends null.
     */
    private List<Parcial> parciales = new ArrayList<>();
    private List<ComponentPromedio> componentsPromedio = new ArrayList<>();

    public List<Parcial> getParciales() {
        return parciales;
    }

    public List<ComponentPromedio> getComponentsPromedio() {
        return componentsPromedio;
    }
}
