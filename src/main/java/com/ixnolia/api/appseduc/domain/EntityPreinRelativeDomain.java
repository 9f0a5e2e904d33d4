/*
 * Holds one relative's data (address, identity, schooling, work and contact fields) as a mutable
 * bean. Setters store values unchanged, and getters normalise them when read. Every String getter
 * except getId turns null or empty into "", and the three location ID getters turn zero or
 * negative into -1, so a freshly built instance reads as blanks and -1 rather than null and 0.
 * exist() reports presence only from whether an id has been set. Each boolean can be read through
 * both a get-style and an is-style accessor that return the same field.
 */
package com.ixnolia.api.appseduc.domain;

public class EntityPreinRelativeDomain {
    /**
     * Left null by the constructor and not normalised by getId, so it can be read back as null;
     * exist() relies on that.
     */
    private String id;
    /**
     * The location IDs are stored raw; an int that is never set stays 0, which the getters below
     * report as -1.
     */
    private int localidadID;
    private int municipioID;
    private int estadoID;
    private String colonia;
    private String calle;
    private String numeroInt;
    private String numeroExt;
    private String cp;
    private String fechaNac;
    private String curp;
    private String primerApellido;
    private String segundoApellido;
    private String edoCivil;
    private String areaEstudio;
    private boolean estudiosTerminados;
    /**
     * Stored raw; its getter keeps 0 but maps negatives to -1, a different cut-off from the ID
     * getters.
     */
    private int ultimoGradoTerminado;
    private boolean noAplica;
    private String nivelEstudio;
    private boolean mismaDireccion;
    private boolean trabaja;
    private String celular;
    private String telefono;
    private String nombre;
    private String ocupacion;
    private String relacion;
    private String idColonia;
    private String genero;
    private String nombreTrabajo;
    private String telefonoTrabajo;
    private String correo;

    /**
     * Setting id to null matches Java's default for a String field, so a new instance answers
     * exist() with false until setId receives a non-null value.
     */
    public EntityPreinRelativeDomain() {
        this.id = null;
    }

    /**
     * True once setId has stored any non-null value, even an empty string; storing null again
     * makes it false.
     */
    public boolean exist(){
        return this.id != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Whitespace is not trimmed: " " is non-empty and is returned as stored, while null and ""
     * both come back as "". Every String getter below follows this same rule.
     */
    public String getNumeroExt() {
        return numeroExt == null || numeroExt.isEmpty() ? "" : numeroExt;
    }

    public void setNumeroExt(String numeroExt) {
        this.numeroExt = numeroExt;
    }

    public String getNumeroInt() {
        return numeroInt == null || numeroInt.isEmpty() ? "" : numeroInt;
    }

    public void setNumeroInt(String numeroInt) {
        this.numeroInt = numeroInt;
    }

    /**
     * Maps any value of 0 or less to -1: an unset field (0) and a stored -5 both read as -1, while
     * 12 reads as 12. Callers therefore cannot tell an unset ID from a negative one.
     */
    public int getLocalidadID() {
        return localidadID > 0 ? localidadID : -1;
    }

    public void setLocalidadID(int localidadID) {
        this.localidadID = localidadID;
    }

    /**
     * Same rule as getLocalidadID: a stored 0 reads as -1.
     */
    public int getMunicipioID() {
        return municipioID > 0 ? municipioID : -1;
    }

    public void setMunicipioID(int municipioID) {
        this.municipioID = municipioID;
    }

    public String getColonia() {
        return colonia == null || colonia.isEmpty() ? "" : colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getCalle() {
        return calle == null || calle.isEmpty() ? "" : calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getCp() {
        return cp == null || cp.isEmpty() ? "" : cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    /**
     * Same rule as the other ID getters: 0 or less reads as -1.
     */
    public int getEstadoID() {
        return estadoID > 0 ? estadoID : -1;
    }

    public void setEstadoID(int estadoID) {
        this.estadoID = estadoID;
    }

    public String getFechaNac() {
        return fechaNac == null || fechaNac.isEmpty() ? "" : fechaNac;
    }

    public void setFechaNac(String fechaNac) {
        this.fechaNac = fechaNac;
    }

    public String getCurp() {
        return curp == null || curp.isEmpty() ? "" : curp;
    }

    public void setCurp(String curp) {
        this.curp = curp;
    }

    public String getAreaEstudio() {
        return areaEstudio == null || areaEstudio.isEmpty() ? "" : areaEstudio;
    }

    public void setAreaEstudio(String areaEstudio) {
        this.areaEstudio = areaEstudio;
    }

    /**
     * Returns the same field as isEstudiosTerminados further down.
     */
    public boolean getEstudiosTerminados() { return estudiosTerminados; }

    public void setEstudiosTerminados(boolean estudiosTerminados) {
        this.estudiosTerminados = estudiosTerminados;
    }

    /**
     * Uses >= 0, so a stored 0 is returned as 0 and only negatives such as -2 become -1. The ID
     * getters differ, because there 0 also maps to -1.
     */
    public int getUltimoGradoTerminado() {
        return ultimoGradoTerminado >= 0 ? ultimoGradoTerminado : -1;
    }

    public void setUltimoGradoTerminado(int ultimoGradoTerminado) {
        this.ultimoGradoTerminado = ultimoGradoTerminado;
    }

    public String getNivelEstudio() {
        return nivelEstudio == null || nivelEstudio.isEmpty() ? "" : nivelEstudio;
    }

    public void setNivelEstudio(String nivelEstudio) {
        this.nivelEstudio = nivelEstudio;
    }

    public String getPrimerApellido() {
        return primerApellido == null || primerApellido.isEmpty() ? "" : primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getCelular() {
        return celular == null || celular.isEmpty() ? "" : celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getNombre() {
        return nombre == null || nombre.isEmpty() ? "" : nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean getNoAplica() {
        return noAplica;
    }

    public void setNoAplica(boolean noAplica) {
        this.noAplica = noAplica;
    }

    public String getOcupacion() {
        return ocupacion == null || ocupacion.isEmpty() ? "" : ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public String getRelacion() {
        return relacion == null || relacion.isEmpty() ? "" : relacion;
    }

    public void setRelacion(String relacion) {
        this.relacion = relacion;
    }

    public boolean getMismaDireccion() {
        return mismaDireccion;
    }

    public void setMismaDireccion(boolean mismaDireccion) {
        this.mismaDireccion = mismaDireccion;
    }

    public String getSegundoApellido() {
        return segundoApellido == null || segundoApellido.isEmpty() ? "" : segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getTelefono() {
        return telefono == null || telefono.isEmpty() ? "" : telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public boolean getTrabaja() {
        return trabaja;
    }

    public void setTrabaja(boolean trabaja) {
        this.trabaja = trabaja;
    }

    public String getNombreTrabajo() {
        return nombreTrabajo == null || nombreTrabajo.isEmpty() ? "" : nombreTrabajo;
    }

    public void setNombreTrabajo(String nombreTrabajo) {
        this.nombreTrabajo = nombreTrabajo;
    }

    public String getTelefonoTrabajo() {
        return telefonoTrabajo == null || telefonoTrabajo.isEmpty() ? "" : telefonoTrabajo;
    }

    public void setTelefonoTrabajo(String telefonoTrabajo) {
        this.telefonoTrabajo = telefonoTrabajo;
    }

    public String getCorreo() {
        return correo == null || correo.isEmpty() ? "" : correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    /**
     * idColonia is a String, so its missing value is "" rather than the -1 used for the int IDs.
     */
    public String getIdColonia() {
        return idColonia == null || idColonia.isEmpty() ? "" : idColonia;
    }

    public void setIdColonia(String idColonia) {
        this.idColonia = idColonia;
    }

    public String getGenero() {
        return genero == null || genero.isEmpty() ? "" : genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getEdoCivil() {
        return edoCivil == null || edoCivil.isEmpty() ? "" : edoCivil;
    }

    public void setEdoCivil(String edoCivil) {
        this.edoCivil = edoCivil;
    }

    /**
     * These is-style accessors read the same fields as getEstudiosTerminados, getNoAplica,
     * getMismaDireccion and getTrabaja, and return identical values.
     */
    public boolean isEstudiosTerminados() {
        return estudiosTerminados;
    }

    public boolean isNoAplica() {
        return noAplica;
    }

    public boolean isMismaDireccion() {
        return mismaDireccion;
    }

    public boolean isTrabaja() {
        return trabaja;
    }
}
