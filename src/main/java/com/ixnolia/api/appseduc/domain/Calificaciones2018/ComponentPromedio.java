/*
 * Holds one component's averages as strings: an overall score, a level score and a name, plus a
 * list of per-subject averages. The subject list starts empty, so getSubjects returns a usable
 * list before setSubjects is ever called; setSubjects replaces that list outright, null included.
 */
package com.ixnolia.api.appseduc.domain.Calificaciones2018;

import java.util.ArrayList;
import java.util.List;

public class ComponentPromedio {

    private String component_average_score;
    private String name;
    private String component_average_level_score;
    /**
     * Starts as an empty list so callers can add subjects through getSubjects without creating one
     * first.
     */
    private List<SubjectsPromedio> subjects = new ArrayList<>();

    public String getComponent_average_score() {
        return component_average_score;
    }

    public void setComponent_average_score(String component_average_score) {
        this.component_average_score = component_average_score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponent_average_level_score() {
        return component_average_level_score;
    }

    public void setComponent_average_level_score(String component_average_level_score) {
        this.component_average_level_score = component_average_level_score;
    }

    public List<SubjectsPromedio> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectsPromedio> subjects) {
        this.subjects = subjects;
    }
}
