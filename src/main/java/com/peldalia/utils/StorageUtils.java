/*
 * Locates per-user attachment folders under internal or external app storage and reports whether
 * external storage and the write permission are available. It also moves or deletes those folders.
 * The public getAttachmentsDir follows the stored storage preference. The other methods pick a
 * root explicitly through the private overload, which yields null when that root is missing.
 * replaceAttachmentFiles copies each file and then deletes it, and finally removes the emptied
 * source folder.
 */
package com.peldalia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.peldalia.datalayer.preferences.PreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Per-user attachment folders: "attachments/<login>" under getFilesDir() (internal) or under
 * getExternalFilesDir(null) (external). Both roots are covered by the FileProvider paths
 * (res/xml/file_paths.xml).
 */
public class StorageUtils {

    /**
     * Every user's folder sits under this one name, so both roots share the layout
     * root/attachments/<login>.
     */
    private static final String ATTACHMENTS_DIR = "attachments";
    /**
     * Copy buffer of 8 KiB; copyFile reads and writes at most this many bytes per step.
     */
    private static final int BUFFER_SIZE = 8192;

    public static boolean checkWritingPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when external storage is mounted writable and the app's external files dir exists.
     */
    public static boolean isAvailableExternalStorage(Context context) {
        // The state check alone is not enough: the private getAttachmentsDir cannot build an
        // external path when getExternalFilesDir(null) is null.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null;
    }

    /**
     * The directory is not created here; the downloader creates it when it writes a file.
     */
    public static File getAttachmentsDir(Context context, String userLogin) {
        // The preference is read on every call, so the returned folder changes root once the user
        // switches storage.
        return getAttachmentsDir(context, userLogin, PreferencesManager.useInternalStorage(context));
    }

    public static void deleteAllExternalFiles(Context context, String userLogin) {
        // Only this call can get null, when the external root is missing, and then there is
        // nothing to delete.
        File dir = getAttachmentsDir(context, userLogin, false);
        if (dir != null) {
            deleteRecursively(dir);
        }
    }

    public static void deleteAllInternalFiles(Context context, String userLogin) {
        deleteRecursively(getAttachmentsDir(context, userLogin, true));
    }

    /**
     * Moves the user's attachment files to internal storage (toInternalStorage) or to external
     * storage. A file already present in the target is overwritten.
     */
    public static void replaceAttachmentFiles(Context context, String userLogin, boolean toInternalStorage)
            throws IOException {
        // The source is the opposite root of the target; with toInternalStorage=true files go from
        // getExternalFilesDir(null)/attachments/<login> to getFilesDir()/attachments/<login>.
        File sourceDir = getAttachmentsDir(context, userLogin, !toInternalStorage);
        File targetDir = getAttachmentsDir(context, userLogin, toInternalStorage);
        // A missing target root is an error, while a missing source folder below just means there
        // is nothing to move.
        if (targetDir == null) {
            throw new IOException("External storage is not available");
        }
        if (sourceDir == null || !sourceDir.isDirectory()) {
            return;
        }
        // mkdirs creates both the attachments and the login folder when absent; its false result
        // only matters if the directory still does not exist.
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("Can't create " + targetDir.getPath());
        }
        File[] files = sourceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // FileOutputStream truncates an existing file of the same name, which is how
                    // the copy overwrites the target.
                    copyFile(file, new File(targetDir, file.getName()));
                    // Each file is deleted right after its copy, so if a later file fails, the
                    // files already handled exist only in the target.
                    if (!file.delete()) {
                        throw new IOException("Can't delete " + file.getPath());
                    }
                }
            }
        }
        // Removes the login folder from the source root; the shared attachments parent stays.
        deleteRecursively(sourceDir);
    }

    /**
     * Returns null for external storage when it is not available.
     */
    private static File getAttachmentsDir(Context context, String userLogin, boolean internal) {
        File root = internal ? context.getFilesDir() : context.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        // String.valueOf turns a null login into the folder name "null" instead of throwing.
        return new File(new File(root, ATTACHMENTS_DIR), String.valueOf(userLogin));
    }

    private static void copyFile(File source, File target) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 at end of stream; only the bytes actually read are written, so a
            // short last chunk is copied exactly.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } finally {
            // The null checks cover a failure while opening the source or the target stream.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, so files skip the loop and are deleted directly;
        // directories are emptied first because File.delete removes only empty ones.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
