package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PDF viewer library, whose native renderer can't run here: a plain view that
 * draws nothing. load() opens the file with Apache PDFBox and the password, so that the page
 * count, the first page's size and the errors come from the real file.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Builder fromFile(File file) {
        return new Builder(file);
    }

    /** The stand-in draws nothing, so there is nothing to fit. */
    public void fitToWidth() {
    }

    public class Builder {

        private final File file;
        private String password;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;

        private Builder(File file) {
            this.file = file;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Builder onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Builder onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        // The display settings below have nothing to act on in a view that draws nothing.

        public Builder enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Builder swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Builder enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Builder scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Builder onDraw(OnDrawListener onDrawListener) {
            return this;
        }

        public Builder onDrawAll(OnDrawListener onDrawListener) {
            return this;
        }

        public Builder onPageError(OnPageErrorListener onPageErrorListener) {
            return this;
        }

        public Builder onTap(OnTapListener onTapListener) {
            return this;
        }

        public Builder enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Builder invalidPageColor(int invalidPageColor) {
            return this;
        }

        /** Opens the file; one that can't be opened is logged, as no error listener is set. */
        public void load() {
            // The listeners run synchronously inside load(), on the caller's thread, before it
            // returns; the library opens the document on a background task and calls them later.
            try (PDDocument document = Loader.loadPDF(file, password)) {
                int pageCount = document.getNumberOfPages();
                PDRectangle firstPage = document.getPage(0).getMediaBox();
                if (onRenderListener != null) {
                    onRenderListener.onInitiallyRendered(pageCount, firstPage.getWidth(), firstPage.getHeight());
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChanged(defaultPage, pageCount);
                }
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
            }
        }
    }
}
