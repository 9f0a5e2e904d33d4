/*
 * Stands in for Android's PdfRenderer in Robolectric tests. The constructor reads the whole file
 * descriptor and counts page objects with a regex, getPageCount reports that count, and openPage
 * builds a Page whose shadow draws nothing. The count is the only state, and it is set once, at
 * construction.
 */
package com.ixnolia.api.appseduc.activity.certificates;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part: the JVM has no native PDF renderer, so PdfRenderer counts the page objects of the
 * file it is given and its pages draw nothing.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer, handed to each Page constructor so every page belongs to it.
     */
    @RealObject
    private PdfRenderer realRenderer;
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[4096];
        // Copies until read returns 0 or -1 at the end of the file.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        // ISO-8859-1 maps each byte to exactly one char, so binary parts of the file still decode.
        // The \b stops "/Type /Pages" from matching, because a word character follows Page; a file
        // with one /Pages tree and two /Page objects counts 2.
        Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        while (page.find()) pageCount++;
        // A file with no page object is refused the way an unreadable document is.
        if (pageCount == 0) throw new IOException("not a PDF document");
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Page's constructor is not public, so it is called by reflection; ShadowPage's
        // constructor turns that call into a no-op.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    /**
     * Nothing was opened, so there is nothing to release.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
