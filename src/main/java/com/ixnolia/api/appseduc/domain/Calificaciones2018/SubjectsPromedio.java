/*
 * Carries one subject's average as three plain strings: the score, the level score and the subject
 * name. Nothing is parsed or checked, so each getter returns exactly what its setter last stored,
 * or null if it was never set.
 */
package com.ixnolia.api.appseduc.domain.Calificaciones2018;

public class SubjectsPromedio {
    private String average_score;
    private String average_level_score;
    private String name;

    public String getAverage_level_score() {
        return average_level_score;
    }

    public void setAverage_level_score(String average_level_score) {
        this.average_level_score = average_level_score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }
}
