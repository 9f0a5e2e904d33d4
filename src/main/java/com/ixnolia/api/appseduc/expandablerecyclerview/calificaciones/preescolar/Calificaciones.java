/*
 * Carries one preschool grade row through the list and across parcels; the two strings are written
 * and read in the same order, subject and then grade, so a new field must go into both methods at
 * the same place.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One preschool grade row: the subject and its qualitative grade. The no-argument constructor
 * sets both to empty strings.
 */
public class Calificaciones implements Parcelable {

    private String materia;
    private String calificacion;

    public Calificaciones() {
        this.materia = "";
        this.calificacion = "";
    }

    public String getMateria() {
        return materia;
    }

    public void setMateria(String materia) {
        this.materia = materia;
    }

    public String getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    protected Calificaciones(Parcel in) {
        materia = in.readString();
        calificacion = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single rows and arrays of rows from a
     * parcel.
     */
    public static final Creator<Calificaciones> CREATOR = new Creator<Calificaciones>() {
        @Override
        public Calificaciones createFromParcel(Parcel in) {
            return new Calificaciones(in);
        }

        @Override
        public Calificaciones[] newArray(int size) {
            return new Calificaciones[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string passes through the parcel and comes back as null.
        dest.writeString(materia);
        dest.writeString(calificacion);
    }
}
