/*
 * Pairs an int key with one String, argumento1, and FichaTecnicaDomain keeps an array of these as
 * its colonia field. Built without arguments, key is 0 and argumento1 is null.
 */
package com.ixnolia.api.appseduc.domain;

public class KI_S_Domain {
    private int key;
    private String argumento1;

    public KI_S_Domain() {
    }

    public KI_S_Domain(int key, String argumento1) {
        this.key = key;
        this.argumento1 = argumento1;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getArgumento1() {
        return argumento1;
    }

    public void setArgumento1(String argumento1) {
        this.argumento1 = argumento1;
    }
}
