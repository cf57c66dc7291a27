/*
 * Downloads and opens the PDF attachment of the article reached through the category tree, in two
 * setups. With default settings, the first tap on the attachment row downloads the file into the
 * session's attachments folder. The second tap starts the app's PDF viewer, which renders one
 * page. With automatic loading on and the internal viewer off, the sync downloads the file before
 * the article is opened. The tap then starts a chooser around a view intent whose content Uri the
 * provider resolves to the same file name and size.
 */
package com.peldalia.articles;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.articles.ArticlesTabSupport.clickRow;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.tools.pdf.PdfViewerActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;
import com.peldalia.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 48: download the article's PDF attachment into the user's attachments folder and open it. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobTest {

    /**
     * Reads the stored record again on each call, so the waits below see the download flags
     * change.
     */
    private static ArticleAttachment stored() {
        return App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao().getRxAttachment("att1").blockingGet();
    }

    @Test
    public void downloadAndOpenPdfInTheAppsViewer() throws Exception {
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("pdf");
        ArticleDetailsFragment details = ArticlesTabSupport.openStartingTreatment(activity);
        RecyclerView attachments = details.getView().findViewById(R.id.rcAttachments);
        waitFor(() -> texts(attachments).contains("Treatment leaflet"));

        // The first tap downloads the file; the second opens it.
        clickRow(attachments, "Treatment leaflet");
        // Both flags are checked, so the wait ends only once the download has finished and not
        // while it is still running.
        waitFor(() -> stored().isFileDownloaded() && !stored().isFileDownloading());
        TestSupport.awaitWork();
        File pdf = new File(StorageUtils.getAttachmentsDir(activity, App.getInstance().getSession().getIdentifier()),
                stored().getFileName());
        assertTrue(pdf.getPath(), pdf.isFile());
        // ISO-8859-1 maps each byte to one character, so the first four bytes of the binary file
        // compare as text with the PDF header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        clickRow(attachments, "Treatment leaflet");
        // The second tap on the file that is already downloaded starts the viewer instead of
        // downloading again.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        PdfViewerActivity screen = Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup().get();
        PDFView pdfView = screen.findViewById(R.id.pdfView);
        // The viewer loads the document asynchronously, so the page count is polled until it
        // reaches one.
        waitFor(() -> pdfView.getPageCount() == 1);
    }

    /**
     * With automatic loading on (Settings), the sync already brings the file; with the outside
     * viewer chosen, the tap offers the PDF to other apps through the FileProvider's content Uri.
     */
    @Test
    public void autoLoadedPdfGoesToAnOutsideViewerThroughTheFileProvider() throws Exception {
        // Both preferences are set before login, so the first sync and the tap already use them.
        PreferencesManager.setAllowAutomaticAttachmentsLoading(TestSupport.context(), true);
        PreferencesManager.setUseInternalPdfViewer(TestSupport.context(), false);
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("ext");
        // The file must arrive through the sync alone, before the article is even opened.
        waitFor(() -> stored().isFileDownloaded());
        ArticleDetailsFragment details = ArticlesTabSupport.openStartingTreatment(activity);
        RecyclerView attachments = details.getView().findViewById(R.id.rcAttachments);
        waitFor(() -> texts(attachments).contains("Treatment leaflet"));

        clickRow(attachments, "Treatment leaflet");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.peldalia.attachments.provider", uri.getAuthority());
        // The read grant lets whichever app handles the chooser open the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File pdf = new File(StorageUtils.getAttachmentsDir(activity, App.getInstance().getSession().getIdentifier()), "att1.pdf");
        try (Cursor shared = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("att1.pdf", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The provider's size column must match the length of the file on disk.
            assertEquals(pdf.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // File.length returns 0 for a missing file, so this rules out the size check passing with
        // two zeros.
        assertTrue(pdf.length() > 0);
        TestSupport.awaitWork();
    }
}
