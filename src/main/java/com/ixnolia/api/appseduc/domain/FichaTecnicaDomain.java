/*
 * Aggregates one ficha: the alumno record, three EntityPreinRelativeDomain entries for padre,
 * madre and tutor, school information, and arrays of KI_II_Domain and KI_S_Domain entries. It only
 * holds references: arrays and nested objects are stored and returned as passed, so edits made
 * through a getter's result show up in this object. The full constructor fills every field except
 * colonia, which has to be set separately with setColonia.
 */
package com.ixnolia.api.appseduc.domain;

public class FichaTecnicaDomain {

    private EntityAlumnoDomain alumno;
    /**
     * One class serves all three roles, so a role without data can hold an instance whose exist()
     * is false, or stay null if it was never set.
     */
    private EntityPreinRelativeDomain padre;
    private EntityPreinRelativeDomain madre;
    private EntityPreinRelativeDomain tutor;
    private InformacionEscolarDomain escuela;
    private KI_II_Domain[] lenguasNativas;
    private KI_II_Domain[] idiomas;
    private KI_II_Domain[] necesidadesEspeciales;
    /**
     * The only array typed KI_S_Domain (an int key plus one String). The full constructor leaves
     * it out, so it stays null unless setColonia is called.
     */
    private KI_S_Domain[] colonia;

    /**
     * Leaves every field null.
     */
    public FichaTecnicaDomain() {
    }

    /**
     * Assigns the arrays directly without copying, so later changes to a passed array are visible
     * here; colonia stays null.
     */
    public FichaTecnicaDomain(EntityAlumnoDomain alumno, EntityPreinRelativeDomain padre, EntityPreinRelativeDomain madre, EntityPreinRelativeDomain tutor, InformacionEscolarDomain escuela, KI_II_Domain[] lenguasNativas, KI_II_Domain[] idiomas, KI_II_Domain[] necesidadesEspeciales) {
        this.alumno = alumno;
        this.padre = padre;
        this.madre = madre;
        this.tutor = tutor;
        this.escuela = escuela;
        this.lenguasNativas = lenguasNativas;
        this.idiomas = idiomas;
        this.necesidadesEspeciales = necesidadesEspeciales;
    }

    public EntityAlumnoDomain getAlumno() {
        return alumno;
    }

    public void setAlumno(EntityAlumnoDomain alumno) {
        this.alumno = alumno;
    }

    public EntityPreinRelativeDomain getPadre() {
        return padre;
    }

    public void setPadre(EntityPreinRelativeDomain padre) {
        this.padre = padre;
    }

    public EntityPreinRelativeDomain getMadre() {
        return madre;
    }

    public void setMadre(EntityPreinRelativeDomain madre) {
        this.madre = madre;
    }

    public EntityPreinRelativeDomain getTutor() {
        return tutor;
    }

    public void setTutor(EntityPreinRelativeDomain tutor) {
        this.tutor = tutor;
    }

    public InformacionEscolarDomain getEscuela() {
        return escuela;
    }

    public void setEscuela(InformacionEscolarDomain escuela) {
        this.escuela = escuela;
    }

    public KI_II_Domain[] getLenguasNativas() {
        return lenguasNativas;
    }

    public void setLenguasNativas(KI_II_Domain[] lenguasNativas) {
        this.lenguasNativas = lenguasNativas;
    }

    public KI_II_Domain[] getIdiomas() {
        return idiomas;
    }

    public void setIdiomas(KI_II_Domain[] idiomas) {
        this.idiomas = idiomas;
    }

    public KI_II_Domain[] getNecesidadesEspeciales() {
        return necesidadesEspeciales;
    }

    public void setNecesidadesEspeciales(KI_II_Domain[] necesidadesEspeciales) {
        this.necesidadesEspeciales = necesidadesEspeciales;
    }

    public KI_S_Domain[] getColonia() {
        return colonia;
    }

    public void setColonia(KI_S_Domain[] colonia) {
        this.colonia = colonia;
    }
}
