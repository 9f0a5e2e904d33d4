/*
 * Describes one school entry: its cct, name, turno and type, three cupo figures held as Strings,
 * integer ids for turno and escuela, and a gradoPI value. Values are stored and returned
 * unchanged, with no parsing and no check that the three cupo figures agree with one another. The
 * full constructor sets all ten fields in declaration order, and the no-argument one leaves the
 * Strings null and the ints 0.
 */
package com.ixnolia.api.appseduc.domain;

public class FiltroEscuelaDomain {

    private String cct;

    /**
     * Read and written through getNombreEscuela and setNombreEscuela, whose spelling differs from
     * this field's name.
     */
    private String nombreEsuela;

    private String turno;

    private String tipoEscuela;

    /**
     * The three cupo values are Strings, so any arithmetic on them needs parsing by the caller,
     * and empty or non-numeric text passes through as is.
     */
    private String cupoActual;

    private String cupoMax;

    private String cupoDisponible;

    /**
     * idTurno and idEscuela carry numeric ids next to the turno text; both stay 0 when the
     * no-argument constructor is used.
     */
    private int idTurno;

    private int idEscuela;

    private int gradoPI;

    /**
     * The parameter order matches the field order, with seven Strings before three ints, so
     * swapping two String arguments still compiles.
     */
    public FiltroEscuelaDomain(String cct, String nombreEsuela, String turno, String tipoEscuela, String cupoActual, String cupoMax, String cupoDisponible, int idTurno, int idEscuela, int gradoPI) {
        this.cct = cct;
        this.nombreEsuela = nombreEsuela;
        this.turno = turno;
        this.tipoEscuela = tipoEscuela;
        this.cupoActual = cupoActual;
        this.cupoMax = cupoMax;
        this.cupoDisponible = cupoDisponible;
        this.idTurno = idTurno;
        this.idEscuela = idEscuela;
        this.gradoPI = gradoPI;
    }

    public FiltroEscuelaDomain() {
    }

    public String getCct() {
        return cct;
    }

    public void setCct(String cct) {
        this.cct = cct;
    }

    public String getNombreEscuela() {
        return nombreEsuela;
    }

    public void setNombreEscuela(String nombreEsuela) {
        this.nombreEsuela = nombreEsuela;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public String getTipoEscuela() {
        return tipoEscuela;
    }

    public void setTipoEscuela(String tipoEscuela) {
        this.tipoEscuela = tipoEscuela;
    }

    public String getCupoActual() {
        return cupoActual;
    }

    public void setCupoActual(String cupoActual) {
        this.cupoActual = cupoActual;
    }

    public String getCupoMax() {
        return cupoMax;
    }

    public void setCupoMax(String cupoMax) {
        this.cupoMax = cupoMax;
    }

    public String getCupoDisponible() {
        return cupoDisponible;
    }

    public void setCupoDisponible(String cupoDisponible) {
        this.cupoDisponible = cupoDisponible;
    }

    public int getIdTurno() {
        return idTurno;
    }

    public void setIdTurno(int idTurno) {
        this.idTurno = idTurno;
    }

    public int getIdEscuela() {
        return idEscuela;
    }

    public void setIdEscuela(int idEscuela) {
        this.idEscuela = idEscuela;
    }

    public int getGradoPI() {
        return gradoPI;
    }

    public void setGradoPI(int gradoPI) {
        this.gradoPI = gradoPI;
    }
}
