/*
 * Carries a faltas count for a parcial, with optional materia and club strings. Two four-argument
 * constructors take the same values in different orders, (parcial, faltas, materia, club) and
 * (parcial, materia, club, faltas), so the overload chosen depends on where the int appears. The
 * two-argument form leaves materia and club null.
 */
package com.ixnolia.api.appseduc.domain;

public class FaltasDomain {

    private int faltas;

    private String parcial;

    private String materia;

    private String club;

    // Ignores its arguments.
    public FaltasDomain(String parcial, FaltasDomain faltasDomain) {
    }

    public FaltasDomain(String parcial, int faltas, String materia, String club) {
        this.parcial = parcial;
        this.faltas = faltas;
        this.materia = materia;
        this.club = club;
    }

    /**
     * Sets only parcial and faltas, leaving materia and club null for callers that have just a
     * total per parcial.
     */
    public FaltasDomain(String parcial, int faltas) {
        this.parcial = parcial;
        this.faltas = faltas;
    }

    /**
     * All fields stay at their defaults: faltas is 0 and the strings are null.
     */
    public FaltasDomain() {
    }

    public FaltasDomain(String parcial, String materia, String club, int faltas) {
        this.parcial = parcial;
        this.materia = materia;
        this.club = club;
        this.faltas = faltas;
    }

    public int getFaltas() {
        return faltas;
    }

    public void setFaltas(int faltas) {
        this.faltas = faltas;
    }

    public String getMateria() {
        return materia;
    }

    public void setMateria(String materia) {
        this.materia = materia;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getParcial() {
        return parcial;
    }

    public void setParcial(String parcial) {
        this.parcial = parcial;
    }
}
