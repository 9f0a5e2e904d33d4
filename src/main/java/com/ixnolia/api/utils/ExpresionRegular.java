package com.ixnolia.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class ExpresionRegular {

    /**
     * CURP: 4 letters, 6 digits for the birth date (yymmdd), H or M, 5 letters (state and three
     * consonants), 1 letter or digit and 1 check digit; 18 characters in all, e.g.
     * "GOMA150312HCCMRNA1". Letters match in either case, as typed.
     */
    private static final Pattern CURP = Pattern.compile(
            "^[A-Z]{4}\\d{6}[HM][A-Z]{5}[A-Z0-9]\\d$", Pattern.CASE_INSENSITIVE);

    private static final Pattern FECHA = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

    /**
     * Regresa verdadero si el texto tiene la forma de una CURP
     * @param curp String a validar
     * @return Booleano si es una CURP válida; false para null
     */
    public static boolean isValidCurp(String curp)
    {
        if(curp == null)
            return false;

        return CURP.matcher(curp).matches();
    }

    /**
     * Regresa verdadero si el texto es una fecha real en formato yyyy-MM-dd, e.g. "2015-02-28";
     * "2015-02-30" is rejected.
     * @param fecha String a validar
     * @return Booleano si es una fecha válida; false para null
     */
    public static boolean isValidFecha(String fecha)
    {
        if(fecha == null || !FECHA.matcher(fecha).matches())
            return false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setLenient(false);
        try {
            sdf.parse(fecha);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
