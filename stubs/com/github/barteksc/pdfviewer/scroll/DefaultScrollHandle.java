package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Stand-in for the PDF viewer library's scroll handle; PDFView's stand-in does not scroll.
 */
public class DefaultScrollHandle {

    /**
     * An empty body that builds nothing: the library's handle is a layout view shown beside the
     * pages, and this class is not a view at all.
     */
    public DefaultScrollHandle(Context context) {
    }
}
