package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF viewer library's listener for a page that fails to render; PDFView's
 * stand-in renders no page, so never calls it.
 */
public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
