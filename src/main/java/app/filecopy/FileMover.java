package app.filecopy;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.util2.FileUtils;
import app.util2.UiUtils;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

/**
 * Copies or moves app entries into destDir. Status lives in static flags polled by callers.
 */
public class FileMover {

    public static boolean inProgress = false;
    public static boolean finished = false;
    // Set when the last run ended in an error, whose toast showResult has shown
    public static boolean failed = false;

    // Copy directory recursively, deleting the sources when cutting
    private static void moveRecursively(File srcDirectory, File dstDirectory, boolean cutFlag) throws IOException {

        if (srcDirectory.isDirectory()) {
            // Listed before the destination is made, which may lie inside the source
            String files[] = srcDirectory.list();

            // Create destination directory if it doesn't exist
            if (!dstDirectory.exists()) {
                // mkdir creates one level only; the parent is dstDirectory's parent, which was
                // created by the level above.
                dstDirectory.mkdir();
            }

            // Iterate over source directory files
            for (int i = 0; i < files.length; i++) {
                // recursively move destination directory files
                FileMover.moveRecursively(new File(srcDirectory, files[i]), new File(dstDirectory, files[i]), cutFlag);
            }

            if (cutFlag) {
                // delete source directory once it is empty
                File srcFiles[] = srcDirectory.listFiles();
                Objects.requireNonNull(srcFiles);
                if (srcFiles.length == 0) {
                    // The source folder is deleted only when every child was moved; a failed copy
                    // keeps its source and therefore its parent.
                    srcDirectory.delete();
                }
            }
        }
        else {
            // copy single file, delete source when cutting
            boolean moved = FileUtils.copyFile(srcDirectory, dstDirectory);
            // A file is deleted only after a successful copy, so a failure never loses data.
            deleteIfMoved(srcDirectory, moved, cutFlag);
        }
    }

    private static void deleteIfMoved(File file, boolean moved, boolean cutFlag) {
        if (cutFlag && moved) {
            file.delete();
        }
    }

    private static void showResult(GfVwMainActivity activity, StringBuilder toastTitle, StringBuilder toastMessage) {
        // This runs on the paste task's worker thread: the toast is shown on the UI thread.
        activity.runOnUiThread(() -> UiUtils.showDescriptionToast(activity, toastTitle, toastMessage));  // context, title, msg
    }

    public static void resetFinished() {
        if (!inProgress) {
            finished = false;
        }
    }

    public static void moveItems(ArrayList<GifFileEntry> srcFiles, StringBuilder destDir, boolean cutFlag, GfVwMainActivity activity) {

        // reset state
        inProgress = true;
        finished = false;
        failed = false;

        try {
            File srcFile;

            // Imported files
            for (GifFileEntry gfe : srcFiles) {
                srcFile = new File(gfe.getPath());
                String fileName = gfe.getName();
                File dstFile = new File(destDir.toString(), fileName);
                boolean moved;

                // If the name is taken, use a changed name
                if (dstFile.exists()) {  // change name
                    // Only the first clash is renamed; the stamped name is not checked again.
                    fileName = FileUtils.appendTimestamp(fileName);
                    dstFile = new File(destDir.toString(), fileName);
                }

                // Copy/move directory
                if (gfe.getDirectory()) {
                    moveRecursively(srcFile, dstFile, cutFlag);
                }

                // Move single file
                else {
                    moved = FileUtils.copyFile(srcFile, dstFile);
                    deleteIfMoved(srcFile, moved, cutFlag);
                }
            }
        }
        catch (IOException fileException) {
            // copy/move failed. check error, show message
            failed = true;
            StringBuilder toastTitle = new StringBuilder(GfVwApplication.getAppContext().getResources().getString(studio.talvatec.gifviewer.R.string.bestanden_toast_fout));
            StringBuilder toastMessage = new StringBuilder(100);

            // No space to write file error
            if (fileException.getCause() instanceof ErrnoException) {
                if (((ErrnoException) (fileException.getCause())).errno == OsConstants.ENOSPC) {
                    toastMessage.append(GfVwApplication.getAppContext().getResources().getString(studio.talvatec.gifviewer.R.string.bestanden_toast_plakken_fout_geen_ruimte));
                    showResult(activity, toastTitle, toastMessage);
                }

                // some other error
                else {
                    toastMessage.append(GfVwApplication.getAppContext().getResources().getString(studio.talvatec.gifviewer.R.string.bestanden_toast_plakken_fout_anders));
                    showResult(activity, toastTitle, toastMessage);
                }
            }

            // not an error code, display default message
            else {
                toastMessage.append(GfVwApplication.getAppContext().getResources().getString(studio.talvatec.gifviewer.R.string.bestanden_toast_plakken_fout_anders));
                showResult(activity, toastTitle, toastMessage);
            }
        }

        // reset state
        finished = true;
        inProgress = false;
    }

}
