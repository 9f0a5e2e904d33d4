/*
 * A titled expandable group of Alertas rows; the title and items go straight to the library's
 * ExpandableGroup base.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.alertas;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Exploracion extends ExpandableGroup<Alertas> {

    public Exploracion(String title, List<Alertas> items) {
        super(title, items);
    }
}
