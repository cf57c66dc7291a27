/*
 * Downloads one attachment's file over HTTP into a given directory and names it after the
 * attachment's server id with a .pdf suffix. download works out the target path, sends a GET to
 * the attachment URL through a freshly built OkHttp client and streams the body to disk. It
 * returns the file, or null when an I/O error occurs.
 */
package com.peldalia.datalayer.services.sync.workers.articles;

import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AttachmentFileDownloader {
    //---------------------------------------------- Constants ----------------------------------------------------------------------------
    private static final String TAG = AttachmentFileDownloader.class.getName();
    /**
     * Connect, read and write timeouts, in seconds, applied to every request.
     */
    private static final int CONNECTION_TIME_OUT = 5;
    private static final int READ_TIME_OUT = 5;
    private static final int WRITE_TIME_OUT = 5;
    /**
     * Number of bytes copied per read, both when saving and when hashing.
     */
    private static final int BUFFER_SIZE = 1024;
    //---------------------------------------------- Members ------------------------------------------------------------------------------
    private ArticleAttachment mAttachment;
    private File mDir;

    //---------------------------------------------- Constructors -------------------------------------------------------------------------
    public AttachmentFileDownloader(File dir, ArticleAttachment attachment) {
        mDir = dir;
        mAttachment = attachment;
    }

    //---------------------------------------------- Public Methods -----------------------------------------------------------------------
    public File download() {
        InputStream is = null;
        OutputStream os = null;

        try {
            // The path depends only on the server id, so downloading the same attachment again
            // overwrites the same file.
            File file = createFile(mAttachment);
            Logger.d(TAG, "Downloading file:" + mAttachment.getUrl());
            // A null attachment or a missing URL throws a RuntimeException from getRequest, which
            // the IOException handler below does not catch.
            Response response = getClient().newCall(getRequest()).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing, and the status code ends up in the logged
                // message.
                response.body().close();
                throw new IOException("Unexpected response code " + response.code());
            }
            is = response.body().byteStream();

            os = new FileOutputStream(file);
            int read;
            byte[] buffer = new byte[BUFFER_SIZE];
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            Logger.d(TAG, "File downloaded:" + file.getPath());
            return file;
        } catch (IOException e) {
            // Failures are logged and give a null result; a file that was already partly written
            // stays on disk.
            Logger.e(TAG, "File " + mAttachment.getUrl() + " downloading fail. Error:" + e.getMessage());
        } finally {
            // Both streams are closed on every path, and errors while closing are ignored.
            if (is != null) try {
                is.close();
            } catch (IOException e) { }
            if (os != null) try {
                os.close();
            } catch (IOException e) { }
        }
        return null;
    }

    //---------------------------------------------- Private Methods ----------------------------------------------------------------------
    private Request getRequest() {
        if (mAttachment == null || mAttachment.getUrl() == null)
            throw new RuntimeException("Undefined attachment url.");
        return new Request.Builder()
                .url(mAttachment.getUrl())
                .build();
    }

    private OkHttpClient getClient() {
        // A new client is built on every call, so no settings or connections are shared between
        // downloads.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
        return builder.build();
    }

    private boolean checkFile(File file, String sha) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            InputStream is = new FileInputStream(file);
            int read;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((read = is.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            digest = md.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.e(TAG, e);
        }
        return Arrays.equals(digest, sha.getBytes());
    }

    //---------------------------------------------- Public Methods -----------------------------------------------------------------------
    public File createFile(ArticleAttachment attachment) {
        // Creates the directory if needed and returns the path without creating the file; for
        // server id abc the path is abc.pdf in that directory.
        mDir.mkdirs();
        String id = attachment.getServerId();
        return new File(mDir, id + ".pdf");
    }
}
