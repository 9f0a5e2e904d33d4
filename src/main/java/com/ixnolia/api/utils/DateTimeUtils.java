package com.ixnolia.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Formats a date as "yyyy-MM-dd HH:mm:ss", e.g. "2024-03-05 14:07:09". Year first and fixed
     * width, so texts in this form sort in chronological order.
     * @param date fecha a formatear
     * @return String con la fecha y hora
     */
    public static String getDateTimeStr(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }
}
