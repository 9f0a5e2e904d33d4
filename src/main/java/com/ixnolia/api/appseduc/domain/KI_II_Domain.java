/*
 * Holds four int ids: serverId, localId, studentId and extraInfoId. FichaTecnicaDomain keeps
 * arrays of these for lenguasNativas, idiomas and necesidadesEspeciales. Values are stored as
 * given without checks, and all four are 0 after the no-argument constructor.
 */
package com.ixnolia.api.appseduc.domain;

public class KI_II_Domain {

    private int serverId;
    private int localId;
    private int studentId;
    private int extraInfoId;

    public KI_II_Domain() {
    }

    public KI_II_Domain(int serverId, int localId, int studentId, int extraInfoId) {
        this.serverId = serverId;
        this.localId = localId;
        this.studentId = studentId;
        this.extraInfoId = extraInfoId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getExtraInfoId() {
        return extraInfoId;
    }

    public void setExtraInfoId(int extraInfoId) {
        this.extraInfoId = extraInfoId;
    }
}
