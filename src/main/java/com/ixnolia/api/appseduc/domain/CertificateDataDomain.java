/*
 * Groups three lists into one object: certificados as NivelEscolarDomain items, plus informes and
 * reportes as PeriodoEscolarDomain items. The constructor and setters store the given list
 * references directly, and the getters hand back those same references.
 */
package com.ixnolia.api.appseduc.domain;

import java.util.List;

public class CertificateDataDomain {
    private List<NivelEscolarDomain>  certificados;
    private List<PeriodoEscolarDomain>  informes;
    private List<PeriodoEscolarDomain>  reportes;

    /**
     * Keeps the caller's lists as they are, so later changes to them show through the getters, and
     * null arguments stay null.
     */
    public CertificateDataDomain(List<NivelEscolarDomain> certificados, List<PeriodoEscolarDomain> informes,
                List<PeriodoEscolarDomain> reportes) {
        this.certificados = certificados;
        this.informes = informes;
        this.reportes = reportes;
    }

    public List<NivelEscolarDomain> getCertificados() {
        return certificados;
    }

    public void setCertificados(List<NivelEscolarDomain> certificados) {
        this.certificados = certificados;
    }

    public List<PeriodoEscolarDomain> getInformes() {
        return informes;
    }

    public void setInformes(List<PeriodoEscolarDomain> informes) {
        this.informes = informes;
    }

    public List<PeriodoEscolarDomain> getReportes() {
        return reportes;
    }

    public void setReportes(List<PeriodoEscolarDomain> reportes) {
        this.reportes = reportes;
    }
}
