/*
 * Carries one grade row through the grades list and across Android parcels. The fields are plain
 * and unchecked. writeToParcel and the Parcel constructor move them in one fixed order, so a new
 * field has to be added to both at the same place.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One grade row: subject, grade, observations and whether the grade is a recovery score. A null
 * grade marks an observation row. The no-argument constructor sets the texts to empty strings, so
 * observations can be appended to.
 */
public class Calificaciones implements Parcelable {

    private String materia;
    private String calificacion;
    private String observaciones;
    private boolean recoveryScore;

    public Calificaciones() {
        this.materia = "";
        this.calificacion = "";
        this.observaciones = "";
    }

    /**
     * recoveryScore stays false with this constructor; only setRecoveryScore changes it.
     */
    public Calificaciones(String materia, String calificacion, String observaciones) {
        this.materia = materia;
        this.calificacion = calificacion;
        this.observaciones = observaciones;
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

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public boolean isRecoveryScore() {
        return recoveryScore;
    }

    public void setRecoveryScore(boolean recoveryScore) {
        this.recoveryScore = recoveryScore;
    }

    /**
     * Reads in the order writeToParcel writes: the three strings, then one byte in which any
     * nonzero value means true.
     */
    protected Calificaciones(Parcel in) {
        materia = in.readString();
        calificacion = in.readString();
        observaciones = in.readString();
        recoveryScore = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR; the system uses it to rebuild single rows and arrays
     * of rows from a parcel.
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
        // writeString accepts null and readString gives it back as null, so a null grade still
        // marks an observation row after the trip.
        dest.writeString(materia);
        dest.writeString(calificacion);
        dest.writeString(observaciones);
        // The boolean travels as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (recoveryScore ? 1 : 0));
    }
}
