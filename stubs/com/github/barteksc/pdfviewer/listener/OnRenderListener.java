package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF viewer library's listener: told the page count and the first page's size
 * once the document is open.
 */
public interface OnRenderListener {

    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
