/*
 * Names one collapsible section by its title and holds its Calificaciones as the child rows the
 * expandable list shows under it.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Parcial extends ExpandableGroup<Calificaciones> {

    public Parcial(String titulo, List<Calificaciones> items) {
        super(titulo, items);
    }
}
