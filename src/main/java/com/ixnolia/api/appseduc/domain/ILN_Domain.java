package com.ixnolia.api.appseduc.domain;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of the language, native language or special need lists (idiomas.json, lenguas.json,
 * necesidades.json): {"id":int, "name":String}. check is whether the student has it; it starts
 * false and the pick lists toggle it. Each option is a parent row without children.
 */
public class ILN_Domain implements ParentListItem {

    private int id;
    private String name;
    private boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public List<?> getChildItemList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
