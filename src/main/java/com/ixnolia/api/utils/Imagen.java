package com.ixnolia.api.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Imagen {

    /**
     * Convierte una imagen a texto para guardarla: the PNG bytes of the bitmap in Base64. A null
     * bitmap throws NullPointerException; callers catch it.
     * @param bitmap imagen a convertir
     * @return String en Base64 con la imagen en PNG
     */
    public String bitmapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
