/*
 * Groups Comprension rows under one title so the expandable list can show and hide them together.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.comprension;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Evaluacion extends ExpandableGroup<Comprension> {

    public Evaluacion(String titulo, List<Comprension> items) {
        super(titulo, items);
    }
}
