package com.ixnolia.api.appseduc.domain;

/**
 * A school level with a certificate available: its id (used in the download URL) and its name.
 */
public class NivelEscolarDomain {

    private int idNivelEscolar;
    private String nivelEscolar;

    public int getIdNivelEscolar() {
        return idNivelEscolar;
    }

    public String getNivelEscolar() {
        return nivelEscolar;
    }
}
