/*
 * Bundles five arrays of ParcialesDomain, one each for calificaciones, inasistencias, comprension
 * lectora, alerta temprana and observaciones, so every category shares the same per-parcial
 * element type. The arrays are held by reference and start as null, because the only constructor
 * sets nothing. Each one must be filled through its setter before it is read.
 */
package com.ixnolia.api.appseduc.domain;

public class InfoAcademicaDomain {

    private ParcialesDomain[] calificaciones;
    private ParcialesDomain[] inasistencias;
    private ParcialesDomain[] comprensionLectora;
    private ParcialesDomain[] alertaTemprana;
    private ParcialesDomain[] observaciones;

    /**
     * Leaves all five arrays null.
     */
    public InfoAcademicaDomain() {
    }


    public ParcialesDomain[] getCalificaciones() {
        return calificaciones;
    }

    public void setCalificaciones(ParcialesDomain[] calificaciones) {
        this.calificaciones = calificaciones;
    }

    public ParcialesDomain[] getInasistencias() {
        return inasistencias;
    }

    public void setInasistencias(ParcialesDomain[] inasistencias) {
        this.inasistencias = inasistencias;
    }

    public ParcialesDomain[] getComprensionLectora() {
        return comprensionLectora;
    }

    public void setComprensionLectora(ParcialesDomain[] comprensionLectora) {
        this.comprensionLectora = comprensionLectora;
    }

    public ParcialesDomain[] getAlertaTemprana() {
        return alertaTemprana;
    }

    public void setAlertaTemprana(ParcialesDomain[] alertaTemprana) {
        this.alertaTemprana = alertaTemprana;
    }

    public ParcialesDomain[] getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(ParcialesDomain[] observaciones) {
        this.observaciones = observaciones;
    }
}
