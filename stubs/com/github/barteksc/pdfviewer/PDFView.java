/*
 * Stand-in for AndroidPdfViewer's PDFView: its pdfium renderer is native Android code and can't
 * run here. A plain view that opens the file, checks that it is a PDF ("%PDF-" header) and counts
 * its pages (the "/Type /Page" objects); it draws the page number, not the page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();
    private static final String HEADER = "%PDF-";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mCurrentPage;
    private boolean mSwipeEnabled = true;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * A file that can't be read or is not a PDF is logged and leaves the view empty, as the real
     * view does when no error listener is set.
     */
    private void load(File file, int defaultPage, boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
        mPageCount = 0;
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!content.startsWith(HEADER)) {
                throw new IOException("File is not a PDF: " + file.getPath());
            }
            Matcher matcher = PAGE.matcher(content);
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            mPageCount = count;
            mCurrentPage = Math.max(0, Math.min(defaultPage, count - 1));
        } catch (IOException e) {
            Log.e(TAG, "load pdf error", e);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount > 0) {
            canvas.drawText((mCurrentPage + 1) + " / " + mPageCount, getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }

    public class Configurator {

        private final File mFile;
        private boolean mEnableSwipe = true;
        private int mDefaultPage = 0;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            mEnableSwipe = enableSwipe;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public void load() {
            PDFView.this.load(mFile, mDefaultPage, mEnableSwipe);
        }
    }
}
