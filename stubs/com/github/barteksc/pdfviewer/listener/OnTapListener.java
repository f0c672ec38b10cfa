package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/**
 * Stand-in for the PDF viewer library's tap listener; PDFView's stand-in never calls it.
 */
public interface OnTapListener {

    boolean onTap(MotionEvent e);
}
