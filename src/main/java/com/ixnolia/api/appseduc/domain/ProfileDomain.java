package com.ixnolia.api.appseduc.domain;

/**
 * The user's profile as user/chargeProfile returns it in "data": names, both surnames and the
 * birthday as "yyyy-MM-dd".
 */
public class ProfileDomain {

    private String names;
    private String primerApellido;
    private String segundoApellido;
    private String fechaNacimiento;

    public String getNames() {
        return names;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }
}
