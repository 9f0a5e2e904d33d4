package com.ixnolia.api.appseduc.domain;

/**
 * A school period with a report or an inform available: its id (used in the download URL) and
 * its short name.
 */
public class PeriodoEscolarDomain {

    private int id;
    private String shortName;

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }
}
