package com.ixnolia.api.appseduc.domain.Calificaciones2018;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of a partial (e.g. a formation field) with the grades of its subjects.
 */
public class Component {

    private String name;
    private List<Subjects> subjects = new ArrayList<>();

    /**
     * Never null: a missing name reads as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public List<Subjects> getSubjects() {
        return subjects;
    }
}
