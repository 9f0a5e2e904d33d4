/*
 * A titled expandable group of Calificaciones rows; the title and items go straight to the
 * library's ExpandableGroup base.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Parcial extends ExpandableGroup<Calificaciones> {

    public Parcial(String title, List<Calificaciones> items) {
        super(title, items);
    }
}
