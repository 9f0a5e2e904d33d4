package com.ixnolia.api.appseduc.domain;

/**
 * One school grade the student has grades for, from "listGrados". idLevel and id are sent back
 * as "nivel" and "grado" to ask for that grade's history; levelText and grade are only shown.
 */
public class GradosDomain {

    private int id;
    private int idLevel;
    private String levelText;
    private String grade;

    public int getId() {
        return id;
    }

    public int getIdLevel() {
        return idLevel;
    }

    public String getLevelText() {
        return levelText;
    }

    public String getGrade() {
        return grade;
    }
}
