/*
 * Models a building as an expandable group: its title heads the row and its Estado items become
 * the child rows.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Edificio extends ExpandableGroup<Estado> {
    public Edificio(String title, List<Estado> items) {
        super(title, items);
    }
}
