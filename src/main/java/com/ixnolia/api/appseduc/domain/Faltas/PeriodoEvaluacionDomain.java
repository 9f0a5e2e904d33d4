/*
 * Groups FaltasDomain entries under a named evaluation period. The one-argument constructor starts
 * with an empty list, while the two-argument one keeps whatever list it is given, which may be
 * null.
 */
package com.ixnolia.api.appseduc.domain.Faltas;

import com.ixnolia.api.appseduc.domain.FaltasDomain;

import java.util.ArrayList;

public class PeriodoEvaluacionDomain {

    private String nombre;
    private ArrayList<FaltasDomain> materias;

    public PeriodoEvaluacionDomain(String nombre) {
        this.nombre = nombre;
        this.materias = new ArrayList<>();
    }

    public PeriodoEvaluacionDomain(String nombre, ArrayList<FaltasDomain> materias) {
        this.nombre = nombre;
        this.materias = materias;
    }

    /**
     * If the list is null, from the constructor or setMaterias, a new empty list is created first,
     * so adding an entry never fails on a missing list.
     */
    public void agregarMateria(FaltasDomain materia) {
        if (this.materias != null) {
            this.materias.add(materia);
        } else {
            this.materias = new ArrayList<>();
            this.materias.add(materia);
        }
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<FaltasDomain> getMaterias() {
        return materias;
    }

    public void setMaterias(ArrayList<FaltasDomain> materias) {
        this.materias = materias;
    }
}
