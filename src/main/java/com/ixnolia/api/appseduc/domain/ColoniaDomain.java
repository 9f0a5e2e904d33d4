/*
 * Holds one settlement record: a text id, a numeric locality id, and the settlement's type and
 * name.
 */
package com.ixnolia.api.appseduc.domain;

public class ColoniaDomain {

    private String id;
    /**
     * Numeric, unlike the text id above.
     */
    private int locality_id;
    private String asentamientoType;
    private String asentamientoName;

    public ColoniaDomain(String id, int locality_id, String asentamientoType, String asentamientoName) {
        this.id = id;
        this.locality_id = locality_id;
        this.asentamientoType = asentamientoType;
        this.asentamientoName = asentamientoName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLocality_id() {
        return locality_id;
    }

    public void setLocality_id(int locality_id) {
        this.locality_id = locality_id;
    }

    public String getAsentamientoName() {
        return asentamientoName;
    }

    public void setAsentamientoName(String asentamientoName) {
        this.asentamientoName = asentamientoName;
    }

    public String getAsentamientoType() {
        return asentamientoType;
    }

    public void setAsentamientoType(String asentamientoType) {
        this.asentamientoType = asentamientoType;
    }

    /**
     * Converting an instance to text yields only asentamientoName, so any display that relies on
     * toString shows the settlement name, or null if it was never set.
     */
    @Override
    public String toString() {
        return this.asentamientoName;
    }
}
