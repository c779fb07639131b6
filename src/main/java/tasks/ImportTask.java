package tasks;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.filecopy.ContentImporter;

/**
 * Runs ContentImporter.importFiles off the main thread. Either the picked files or the picked
 * folder tree is given (the other one is null); the target path is the execute argument.
 * ImportFragment polls ContentImporter.finished for the end of the run.
 */
public class ImportTask extends AsyncTask<StringBuilder, Void, Integer> {

    private final ArrayList<Uri> files;
    private final Uri folderTree;

    public ImportTask(ArrayList<Uri> files, Uri folderTree) {
        this.files = files;
        this.folderTree = folderTree;
    }

    @Override
    protected Integer doInBackground(StringBuilder... targetPath) {
        // Returns the number of files copied.
        return ContentImporter.importFiles(targetPath[0], files, folderTree);
    }
}
