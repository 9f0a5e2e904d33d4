package com.ixnolia.api.appseduc.statics;

/**
 * Clase auxiliar que define las constantes necesarias para realizar el trabajo
 * Aquí se definen los valores auxiliares que se requieren.
 * 
 */
public class Estaticos {
    /**
     * Level codes skip 4. They are matched by value, so keep the numbers as they are.
     */
    public final static int NIVEL_PREESCOLAR = 1;
    public final static int NIVEL_PRIMARIA = 2;
    public final static int NIVEL_SECUNDARIA = 3;
    public final static int NIVEL_INICIAL1 = 5;
    public final static int NIVEL_INICIAL2 = 6;
    public final static int NIVEL_INICIAL3 = 7;

    /**
     * These are file names, not data; renaming one means renaming its file.
     */
    public final static String jsonC = "colonia.json";
    public final static String jsonL = "localidades.json";
    public final static String jsonE = "estados.json";
    public final static String jsonM = "municipios.json";
    public final static String jsonP = "paises.json";
    public final static String jsonIdioma = "idiomas.json";
    public final static String jsonLengua = "lenguas.json";
    public final static String jsonNecesidad = "necesidades.json";
}
