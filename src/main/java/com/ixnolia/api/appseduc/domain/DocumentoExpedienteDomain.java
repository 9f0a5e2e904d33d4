/*
 * Describes one file in a document set: its path, name, extension, owner CURP, two ordering
 * numbers, its content as text, a label, a validation code and a stored flag. The three
 * constructors fill different subsets of fields, and anything they skip keeps the Java default: 0
 * for ints, null for strings, false for the boolean.
 */
package com.ixnolia.api.appseduc.domain;

public class DocumentoExpedienteDomain {

    private int numeroDeListado; //Orden de listado del documento
    private String rutaArchivo;
    private String nombre;
    private String extension;
    private String curpPropietario;
    /**
     * Separate from numeroDeListado; each is set by a different constructor.
     */
    private int orden;
    /**
     * Holds whatever text a caller sets; no encoding or decoding happens in this class.
     */
    private String contenidoBase64;
    private String etiqueta;
    /**
     * Integer code rather than a boolean; it stays 0 unless a constructor or setter sets it.
     */
    private int validado;
    private boolean almacenado;

    /**
     * Leaves every field at its Java default.
     */
    public DocumentoExpedienteDomain() {
        super();
    }

    /**
     * Fills only the order, validation and stored fields; path, name, extension and owner stay
     * null.
     */
    public DocumentoExpedienteDomain(int orden, int validado, boolean almacenado) {
        super();
        this.orden = orden;
        this.validado = validado;
        this.almacenado = almacenado;
    }

    /**
     * Fills only the listing number, path, extension and owner; nombre, content and label stay
     * null and validado stays 0.
     */
    public DocumentoExpedienteDomain(int numeroDeListado, String rutaArchivo,
                                     String extension, String curpPropietario) {
        super();
        this.numeroDeListado = numeroDeListado;
        this.rutaArchivo = rutaArchivo;
        this.extension = extension;
        this.curpPropietario = curpPropietario;
    }

    public int getNumeroDeListado() {
        return numeroDeListado;
    }

    public void setNumeroDeListado(int numeroDeListado) {
        this.numeroDeListado = numeroDeListado;
    }

    public String getRutaArchivo() {
        return rutaArchivo;
    }

    public void setRutaArchivo(String rutaArchivo) {
        this.rutaArchivo = rutaArchivo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCurpPropietario() {
        return curpPropietario;
    }

    public void setCurpPropietario(String curpPropietario) {
        this.curpPropietario = curpPropietario;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getContenidoBase64() {
        return contenidoBase64;
    }

    public void setContenidoBase64(String contenidoBase64) {
        this.contenidoBase64 = contenidoBase64;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
    }

    public int getValidado() {
        return validado;
    }

    public void setValidado(int validado) {
        this.validado = validado;
    }

    public boolean isAlmacenado() {
        return almacenado;
    }

    public void setAlmacenado(boolean almacenado) {
        this.almacenado = almacenado;
    }
}
