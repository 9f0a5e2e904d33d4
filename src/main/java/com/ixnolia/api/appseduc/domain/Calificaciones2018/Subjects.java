package com.ixnolia.api.appseduc.domain.Calificaciones2018;

/**
 * One subject's grade in a partial, kept as text exactly as given: the score, the level score
 * (e.g. "B"), the subject name and the teacher's observations.
 */
public class Subjects {
    private String score;
    private String level_score;
    private String name;
    private String observations;

    public String getScore() {
        return score;
    }

    /**
     * Never null: a missing level reads as "".
     */
    public String getLevel_score() {
        return level_score == null ? "" : level_score;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getObservations() {
        return observations;
    }
}
