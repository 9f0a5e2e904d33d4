/*
 * Holds one comprehension row as two strings, the field being evaluated and its grade, which the
 * adapter reads to fill a child row.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.comprension;

import android.os.Parcel;
import android.os.Parcelable;

public class Comprension implements Parcelable {

    private String campoEvaluar;
    private String calificacion;

    /**
     * Both strings start empty rather than null, so binding a default object sets blank text.
     */
    public Comprension() {
        this.campoEvaluar = "";
        this.calificacion = "";
    }

    public Comprension(String campoEvaluar, String calificacion) {
        this.campoEvaluar = campoEvaluar;
        this.calificacion = calificacion;
    }

    /**
     * Returns campoEvaluar, which the view holder and adapter show as the row's field text.
     */
    public String getMateria() {
        return campoEvaluar;
    }

    public void setMateria(String campoEvaluar) {
        this.campoEvaluar = campoEvaluar;
    }

    public String getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    protected Comprension(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android looks up this static CREATOR when it rebuilds Comprension objects or arrays from a
     * Parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<Comprension> CREATOR = new Creator<Comprension>() {
        @Override
        public Comprension createFromParcel(Parcel in) {
            return new Comprension(in);
        }

        @Override
        public Comprension[] newArray(int size) {
            return new Comprension[size];
        }
    };
}
