/*
 * Deletes each selected entry's path recursively, setting inProgress during the run and finished
 * afterwards; finished stays set until resetFinished is called while no deletion runs.
 */
package app.filecopy;

import java.io.File;
import java.util.ArrayList;

import app.util2.FileUtils;

public class FileDeleter {

    public static boolean inProgress = false;
    public static boolean finished = false;

    /**
     * Does nothing while a deletion is in progress.
     */
    public static void resetFinished() {
        if (!inProgress) {
            finished = false;
        }
    }

    public static void deleteItems(ArrayList<GifFileEntry> srcFiles, StringBuilder destDir) {

        // reset state
        inProgress = true;
        finished = false;

        for (GifFileEntry gfe : srcFiles) {
            FileUtils.deleteRecursively(new File(gfe.getPath()));
        }

        // reset state
        finished = true;
        inProgress = false;
    }

}
