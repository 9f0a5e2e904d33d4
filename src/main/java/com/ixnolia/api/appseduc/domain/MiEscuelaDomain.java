package com.ixnolia.api.appseduc.domain;

/**
 * The school's details for "Mi escuela": contact data, location and infrastructure. Gson fills it
 * from the school JSON; EscuelaDataSource.getEscuela fills only the name and CCT. String getters
 * turn null into "", and getInfraestructura turns null into an empty array.
 */
public class MiEscuelaDomain {

    private String nombre;
    private String cct;
    private String direccion;
    private String director;
    private String web;
    private String twitter;
    private String facebook;
    private String youtube;
    private String instagram;
    private String telefono;
    private String obras;
    private double latitude;
    private double longitude;
    private InfraestructuraDomain[] infraestructura;

    public MiEscuelaDomain() {
    }

    public String getNombre() {
        return nombre == null ? "" : nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCct() {
        return cct == null ? "" : cct;
    }

    public void setCct(String cct) {
        this.cct = cct;
    }

    public String getDireccion() {
        return direccion == null ? "" : direccion;
    }

    public String getDirector() {
        return director == null ? "" : director;
    }

    /**
     * The address without the scheme, e.g. "www.escuela.example"; callers add "http://".
     */
    public String getWeb() {
        return web == null ? "" : web;
    }

    public String getTwitter() {
        return twitter == null ? "" : twitter;
    }

    public String getFacebook() {
        return facebook == null ? "" : facebook;
    }

    public String getYoutube() {
        return youtube == null ? "" : youtube;
    }

    public String getInstagram() {
        return instagram == null ? "" : instagram;
    }

    public String getTelefono() {
        return telefono == null ? "" : telefono;
    }

    /**
     * Text about works in progress at the school.
     */
    public String getObras() {
        return obras == null ? "" : obras;
    }

    /**
     * 0 together with a 0 longitude means the location is unknown.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public InfraestructuraDomain[] getInfraestructura() {
        return infraestructura == null ? new InfraestructuraDomain[0] : infraestructura;
    }
}
