/*
 * Holds one alert entry as two strings, the evaluated field name and its raw grade, and formats
 * the grade through Texto.unDecimal each time it is read. The Android Parcelable members are
 * declared on it as well.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.alertas;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnolia.api.utils.Texto;

public class Alertas implements Parcelable {

    private String campoEvaluar;
    private String calificacion;

    /**
     * Starts both fields as empty strings, not null, so the getters always have a string to work
     * with.
     */
    public Alertas() {
        this.campoEvaluar = "";
        this.calificacion = "";
    }

    public Alertas(String campoEvaluar, String calificacion) {
        this.campoEvaluar = campoEvaluar;
        this.calificacion = calificacion;
    }

    /**
     * The materia accessors read and write the campoEvaluar field; the class has no separate
     * materia field.
     */
    public String getMateria() {
        return campoEvaluar;
    }

    public void setMateria(String materia) {
        this.campoEvaluar = materia;
    }

    /**
     * Returns the stored grade passed through Texto.unDecimal, so callers get the formatted value,
     * not the raw string that was set.
     */
    public String getCalificacion() {
        return Texto.unDecimal(calificacion);
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }


    protected Alertas(Parcel in) {
    }

    public static final Creator<Alertas> CREATOR = new Creator<Alertas>() {
        @Override
        public Alertas createFromParcel(Parcel in) {
            return new Alertas(in);
        }

        @Override
        public Alertas[] newArray(int size) {
            return new Alertas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
