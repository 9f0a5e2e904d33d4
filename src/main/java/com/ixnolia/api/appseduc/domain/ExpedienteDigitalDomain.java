/*
 * Groups the documents of a digital file: four single DocumentoExpedienteDomain slots and two
 * lists, one for medical documents and one for legal documents. It is a plain mutable holder, and
 * each getter returns exactly what was set. Unset slots therefore come back as null, and the lists
 * are handed out by reference, so callers can change them in place.
 */
package com.ixnolia.api.appseduc.domain;

import java.util.List;

public class ExpedienteDigitalDomain {

    /**
     * Each single-document slot stays null until it is set; no getter substitutes a default.
     */
    private DocumentoExpedienteDomain actaNacimiento;

    private DocumentoExpedienteDomain curp;

    private DocumentoExpedienteDomain comprobanteDomicilio;

    private DocumentoExpedienteDomain credencialPadreTutor;

    /**
     * Null until setDocumentosMedicos is called, because the constructor creates no empty list;
     * the same holds for documentosLegales, so callers must check for null before iterating.
     */
    private List<DocumentoExpedienteDomain> documentosMedicos;

    private List<DocumentoExpedienteDomain> documentosLegales;

    public ExpedienteDigitalDomain() {
    }

    public DocumentoExpedienteDomain getActaNacimiento() {
        return actaNacimiento;
    }

    public void setActaNacimiento(DocumentoExpedienteDomain actaNacimiento) {
        this.actaNacimiento = actaNacimiento;
    }

    public DocumentoExpedienteDomain getCurp() {
        return curp;
    }

    public void setCurp(DocumentoExpedienteDomain curp) {
        this.curp = curp;
    }

    public DocumentoExpedienteDomain getComprobanteDomicilio() {
        return comprobanteDomicilio;
    }

    public void setComprobanteDomicilio(DocumentoExpedienteDomain comprobanteDomicilio) {
        this.comprobanteDomicilio = comprobanteDomicilio;
    }

    public DocumentoExpedienteDomain getCredencialPadreTutor() {
        return credencialPadreTutor;
    }

    public void setCredencialPadreTutor(DocumentoExpedienteDomain credencialPadreTutor) {
        this.credencialPadreTutor = credencialPadreTutor;
    }

    public List<DocumentoExpedienteDomain> getDocumentosMedicos() {
        return documentosMedicos;
    }

    public void setDocumentosMedicos(List<DocumentoExpedienteDomain> documentosMedicos) {
        this.documentosMedicos = documentosMedicos;
    }

    public List<DocumentoExpedienteDomain> getDocumentosLegales() {
        return documentosLegales;
    }

    public void setDocumentosLegales(List<DocumentoExpedienteDomain> documentosLegales) {
        this.documentosLegales = documentosLegales;
    }
}
