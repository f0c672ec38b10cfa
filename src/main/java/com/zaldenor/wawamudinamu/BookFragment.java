/*
 * Shows one PDF book: the fragment reads the book's URL, name and id from its arguments, downloads
 * the file through FileLoader while a progress bar spins, then hands the file to PDFView with a
 * password taken from string resources. Success and failure of the download arrive on
 * FileRequestListener callbacks, which return early once the fragment is no longer added. After
 * loading, the viewer's page-change callback keeps pageNumber and the activity title in step with
 * the visible page.
 */
package com.zaldenor.wawamudinamu;

import android.Manifest;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;

public class BookFragment extends Fragment {

    /**
     * Configured only inside onLoad, after the file is on disk, not when the layout is inflated.
     */
    PDFView pdfView;
    /**
     * Holds the zero-based page the viewer last reported; it is 1 until the first page change
     * arrives.
     */
    int pageNumber;
    ProgressBar progressBar;
    /**
     * Copied from the arguments under the keys subCatURL, subCatName and subCatId, the same keys
     * CategoryAdapter puts in the bundle.
     */
    String bookName,bookPath,graNo;
    /**
     * Request code sent with the storage permission request so the answer can be matched to it.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runtime permission dialogs exist only from API 23; on older versions the permission is
        // granted at install. The download below starts without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_PERMISSION);
        }
        View view = inflater.inflate(R.layout.book_fragment, container, false);
        setHasOptionsMenu(true);
        //Receiving sent bundles
        bookPath=this.getArguments().getString("subCatURL");
        // getArguments() must return a bundle here; a fragment created without one throws a
        // NullPointerException on these reads.
        bookName=this.getArguments().getString("subCatName");
        graNo =this.getArguments().getString("subCatId");

        pdfView = view.findViewById(R.id.pdfViewer);
        progressBar=view.findViewById(R.id.progress_bar);
        pageNumber = 1;
        // The bar stays visible until onLoad or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The request runs in the background with the activity as context; the outcome comes back
        // through the listener below.
        FileLoader.with(getActivity())
                .load(bookPath)
                .fromDirectory("PDFFiles", 4)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest requestnew, FileResponse<File> response) {
                        // The user may have left the book before the download ended.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        File pdfFile = response.getBody();
                        // The viewer opens at index 0, scrolls vertically, renders annotations and
                        // paints pages it cannot render white.
                        pdfView.fromFile(pdfFile)
                                .password(getResources().getString(R.string.pw))
                                .defaultPage(0)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .scrollHandle(new DefaultScrollHandle(getActivity()))
                                .onDraw(new OnDrawListener() {
                                    @Override
                                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                                    }
                                 })
                                .onDrawAll(new OnDrawListener() {
                                    @Override
                                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                                    }
                                })
                                .onPageError(new OnPageErrorListener() {
                                    @Override
                                    public void onPageError(int page, Throwable t) {
                                        // A failed page only raises a toast with its number; no
                                        // field of this fragment changes.
                                        Toast.makeText(getActivity(), "Error while open page " + page, Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        pageNumber = page;
                                        // page is zero-based, so it is shown plus one. Example:
                                        // page 0 of 12 with bookName "Maths" gives "Maths -  1 /
                                        // 12", with two spaces because " - " is added to the name
                                        // before formatting.
                                        getActivity().setTitle(String.format("%s %s / %s", bookName + " - ", page + 1, pageCount));
                                    }
                                })
                                .onTap(new OnTapListener() {
                                    @Override
                                    public boolean onTap(MotionEvent e) {
                                        // Every single tap is reported as handled.
                                        return true;
                                    }
                                })
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                                        // Runs once the first pages are laid out, so the fit uses
                                        // real page sizes.
                                        pdfView.fitToWidth();
                                    }
                                })
                                .enableAnnotationRendering(true)
                                .invalidPageColor(Color.WHITE)
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        if (!isAdded()) return;
                        // The "" prefix turns a null message into the text "null" rather than
                        // failing.
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                });
        return view;
    }

}
