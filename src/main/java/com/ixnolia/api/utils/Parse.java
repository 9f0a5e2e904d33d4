package com.ixnolia.api.utils;

public class Parse {

    /**
     * Convierte un String a long
     * @param valor String a convertir, e.g. "42" or " 42 "
     * @param def valor que se regresa si valor es null o no es un número entero
     * @return long convertido o def
     */
    public static long toLong(String valor, long def)
    {
        if(valor == null)
            return def;

        try {
            return Long.parseLong(valor.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Regresa verdadero si el String se puede convertir a double, e.g. "8.5"; false para null,
     * vacío o texto como "ND"
     */
    public static boolean tryParseDouble(String valor)
    {
        if(valor == null)
            return false;

        try {
            Double.parseDouble(valor);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Regresa verdadero si el String se puede convertir a int, e.g. "0123"; false para null,
     * vacío o texto no numérico
     */
    public static boolean tryParseInt(String valor)
    {
        if(valor == null)
            return false;

        try {
            Integer.parseInt(valor);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
