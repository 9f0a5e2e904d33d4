/*
 * Carries one infrastructure row through the list and across parcels as three strings, moved in
 * one order: type, quantity, condition.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One infrastructure row: its type text, its quantity text and its condition ("Bueno", "Malo",
 * "Regular" pick the icon). The no-argument constructor sets all three to empty strings.
 */
public class Estado implements Parcelable {

    private String tipo;
    /**
     * The quantity is text, so a number has to be turned into a string before it is set.
     */
    private String cantidad;
    private String estado;

    public Estado() {
        this.tipo = "";
        this.cantidad = "";
        this.estado = "";
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * Reads in the order writeToParcel writes; because all three are strings, swapping two lines
     * here would exchange the values with no error.
     */
    protected Estado(Parcel in) {
        tipo = in.readString();
        cantidad = in.readString();
        estado = in.readString();
    }

    public static final Creator<Estado> CREATOR = new Creator<Estado>() {
        @Override
        public Estado createFromParcel(Parcel in) {
            return new Estado(in);
        }

        @Override
        public Estado[] newArray(int size) {
            return new Estado[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipo);
        dest.writeString(cantidad);
        dest.writeString(estado);
    }
}
