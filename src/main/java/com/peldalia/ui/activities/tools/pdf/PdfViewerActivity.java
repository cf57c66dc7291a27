/*
 * Shows a PDF from the current session's attachments folder, given a file name through the intent.
 * onCreate joins that name to the folder and loads the file into the PDF view, starting on the
 * first page with swiping enabled. A missing or empty name, or a file that is not on disk, throws
 * and stops the screen from opening.
 */
package com.peldalia.ui.activities.tools.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.utils.StorageUtils;

import java.io.File;

public class PdfViewerActivity extends BaseActivity {
    /**
     * Zero-based, so the viewer opens on the first page.
     */
    private static final int DEFAULT_PAGE = 0;
    private static final String FILE_PATH_ARG = "file_path_arg";

    /**
     * When filePath is null no extra is added, and onCreate then throws.
     */
    public static Intent getIntent(@NonNull Context context, @Nullable String filePath) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        if (filePath != null) {
            intent.putExtra(FILE_PATH_ARG, filePath);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        initToolbar();
        setTitle(R.string.app_name);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        // The extra is used as a name inside the attachments folder, not as a full path.
        String fileName = getIntent().getStringExtra(FILE_PATH_ARG);
        if (fileName == null || fileName.isEmpty()) {
            throw new RuntimeException("Undefined file");
        }

        File file = new File(getDir(), fileName);
        if (file.exists()) {
            PDFView pdfView = findViewById(R.id.pdfView);
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .defaultPage(DEFAULT_PAGE)
                    .load();
        } else {
            throw new RuntimeException("File " + file.getPath() + " does not exist");
        }
    }

    private File getDir() {
        // The folder depends on the session identifier, so a file stored under a different session
        // is not found here.
        return StorageUtils.getAttachmentsDir(this, App.getInstance().getSession().getIdentifier());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow simply closes the viewer.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
