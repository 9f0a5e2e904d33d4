package com.ixnolia.api.appseduc.domain;

/**
 * The envelope of every server reply: {"code":int, "codeTxt":String, "data":...}. Gson leaves data
 * untyped, so it holds a LinkedTreeMap for an object, an ArrayList for an array, a String, or a
 * Double for any number.
 */
public class ResponseMovilDomain {

    private int code;
    private String codeTxt;
    private Object data;

    public ResponseMovilDomain() {
    }

    /**
     * Used for a local failure, e.g. ("No se pudo conectar al servidor", 0); data stays null.
     */
    public ResponseMovilDomain(String codeTxt, int code) {
        this.codeTxt = codeTxt;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getCodeTxt() {
        return codeTxt;
    }

    public Object getData() {
        return data;
    }
}
