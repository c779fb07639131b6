package app.filecopy;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util2.FileUtils;
import studio.talvatec.gifviewer.ui.GfVwApplication;

/**
 * Imports images and zip archives from content Uris into a local folder. All state lives in static
 * fields, so only one import should run at a time; the counters describe the most recent run.
 */
public class ContentImporter {

    public static boolean running = false;
    public static boolean finished = false;
    public static int skipped = 0;
    public static int alreadyExisting = 0;
    public static int noSpace = 0;
    public static int copied = 0;
    public static int dirsCreated = 0;

    /**
     * Bytes assumed still free: set from the real free space at the start of a run and lowered by
     * every byte written, so a run stops before filling the disk even if the filesystem reports
     * free space late.
     */
    private static double freeSpaceBudget = 0;

    // Resolve a document id relative to a folder id; for files the last path segment is cut off first
    private static String relativePath(String folder, String file, boolean forDir) {
        final int fileLength = file.length();

        // An empty document id yields an empty path, which callers treat as "write directly into
        // the target folder".
        if (fileLength == 0) {
            return "";
        }
        int iLastSlash = -1;
        if (!forDir) {
            iLastSlash = file.lastIndexOf("/");  // last character index within file
        }

        // A slash at index 0 is not cut, so an id like "/a.gif" keeps its full text.
        if (iLastSlash > 0) {
            file = file.substring(0, iLastSlash);  // cut off filename
        }

        String result = "";

        // Returns the part of file after the folder's length, e.g. folder "primary:Pics" and file
        // "primary:Pics/sub" give "/sub". Equal lengths (the root itself) or a shorter file give
        // "". The prefix is not checked to match.
        if (file.length() != folder.length() && file.length() > 0 && folder.length() > 0) {
            if (folder.length() <= file.length()) {
                result = file.substring(folder.length());
            }
        }

        return result;
    }

    // Whether file resolves to a location below the folder dirPath
    private static boolean isInsideDir(File file, String dirPath) {
        try {
            // Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling
            // such as "/out2" from matching "/out", and makes the folder itself count as outside.
            return file.getCanonicalPath().startsWith(new File(dirPath).getCanonicalPath() + File.separator);
        }
        catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the caller skips it.
            return false;
        }
    }

    private static boolean isDirectoryMime(String mimeType) {
        return "vnd.android.document/directory".equals(mimeType);
    }

    // Display name of a content Uri, or empty if the provider returns none
    private static String getDisplayName(Uri uri) {
        String displayName = "";
        ContentResolver cr = GfVwApplication.getAppContext().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Throws if the provider has no display-name column, because getColumnIndex then
            // returns -1.
            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
        closeQuietly(cursor);

        return displayName;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch (RuntimeException rethrown) {
            // Runtime exceptions still reach the caller; only checked close failures are dropped.
            throw rethrown;
        }
        catch (Exception ignore) {}
    }

    private static boolean isSupportedName(String name) {
        // An empty name has no extension and is never supported.
        if (name.length() == 0) { return false; }
        String lcaseName = name.toLowerCase();
        boolean isSupported = false;
        for (String supportedExtension : ImageExtensions.extensions) {
            if (lcaseName.endsWith(supportedExtension)) { isSupported = true; break; }
        }

        return isSupported;
    }

    private static boolean isSupportedUri(Uri uri) {
        // The path is checked first, so the provider is only queried when the path has no image
        // extension.
        if (isSupportedName(uri.getPath())) {
            return true;
        }
        // Only consider display name file extension if there's no information in path
        String displayName = getDisplayName(uri);
        if (isSupportedName(displayName)) {
            return true;
        }
        return false;
    }

    private static boolean isZipName(String name) {
        // Matches any name ending in "zip", with or without a dot.
        return name.toLowerCase().endsWith("zip");
    }

    private static boolean isZipUri(Uri uri) {
        if (isZipName(uri.getPath())) {
            return true;
        }
        return isZipName(getDisplayName(uri));
    }

    private static void makeDir(String dirPath, String dirName) {
        File outputDir = new File(dirPath, dirName);
        if (!outputDir.isDirectory()) {
            if (outputDir.mkdirs()) {
                // Counts only directories this call actually created, not ones that already
                // existed.
                dirsCreated++;
            }
        }
    }

    public static void resetFinished() {
        // Cleared only while no import runs, so a running import's finished flag is left alone.
        if (!running) {
            finished = false;
        }
    }

    private static void resetCounters() {
        File root = new File(GfVwApplication.getAppContext().getFilesDir().getAbsoluteFile().toString());
        // The budget starts at the real free space of the app's files directory at the start of
        // this run.
        freeSpaceBudget = root.getFreeSpace();
        skipped = 0;
        alreadyExisting = 0;
        noSpace = 0;
        copied = 0;
        dirsCreated = 0;
    }

    private static void throttle() {
        // Sleep longer the less free space remains (free space counted in units of 100 MiB)

        File root = new File(GfVwApplication.getAppContext().getFilesDir().getAbsoluteFile().toString());
        // A 100 MiB unit is 104857600 bytes. 2 GiB free gives about 20.5 units.
        double freeGB = root.getFreeSpace() / (1024 * 1024 * 100.0);

        final double lowLimitGB = 30.0;
        if (freeGB > lowLimitGB) {
            return;
        }
        // The cast applies before the multiply. With 20.5 units, (long)(31 - 20.5) = 10, so the
        // sleep is 50 ms; at 0 free it is 155 ms.
        final long delayMillis = (long) (lowLimitGB + 1 - freeGB) * 5L;
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException interruptedException) {
            // The interrupt is swallowed and the copy goes on.
            interruptedException.printStackTrace();
        }
    }

    // Import only while more than 125 MB remain free
    private static boolean hasEnoughSpace() {
        // 1.25E8 bytes is 125,000,000 bytes, not MiB.
        final double spaceThreshold = 1.25E8;
        File root = new File(GfVwApplication.getAppContext().getFilesDir().getAbsoluteFile().toString());
        double freeSpace = root.getFreeSpace();

        // Both the actual free space and the remaining budget must exceed the threshold
        return freeSpace > spaceThreshold && freeSpaceBudget > spaceThreshold;
    }

    private static void extractZip(Uri in, String outPath) {
        // Called from importFiles() and importUri()

        makeDir(outPath, "");

        int bytesIn;
        byte[] buffer = new byte[16384];
        BufferedInputStream bis;
        ZipInputStream zipIn = null;
        ZipEntry entry;
        // The entry being written, if any
        File file = null;
        BufferedOutputStream bos = null;

        try {
            ContentResolver cr = GfVwApplication.getAppContext().getContentResolver();
            InputStream inputStream = cr.openInputStream(in);
            bis = new BufferedInputStream(inputStream);
            zipIn = new ZipInputStream(bis);

            while ((entry = zipIn.getNextEntry()) != null) {  // for each entry...

                // Extract folder
                if (entry.isDirectory()) {
                    // Like file entries, folders that would land outside the output folder are
                    // skipped.
                    if (isInsideDir(new File(outPath, entry.getName()), outPath)) {
                        makeDir(outPath, entry.getName());
                    }
                    else {
                        skipped++;
                    }
                }

                // Extract file
                else {
                    if (isSupportedName(entry.getName())) {   // extract supported entries only
                        file = new File(outPath, entry.getName());
                        // Skip entries that would land outside the output folder
                        if (!file.getCanonicalPath().startsWith(new File(outPath).getCanonicalPath() + File.separator)) {
                            skipped++;
                            continue;
                        }
                        if (file.exists()) {  // file already imported
                            alreadyExisting++;
                            continue;
                        }

                        // check free space
                        if (hasEnoughSpace()) {
                            // A zip need not list the folders of its files.
                            makeDir(file.getParent(), "");
                            // If another writer created the file in between, the entry is skipped
                            // without being counted.
                            if (!file.createNewFile()) {
                                continue;
                            }
                        }
                        else {  // low space
                            noSpace++;
                            continue;
                        }

                        // file successfully created. unzip entry
                        FileOutputStream fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos);

                        // Unzip file
                        while ((bytesIn = zipIn.read(buffer)) != -1) {  // read unzipped bytes
                            bos.write(buffer, 0, bytesIn);              // write unzipped bytes
                            freeSpaceBudget -= bytesIn;
                        }

                        // finished unzipping file
                        zipIn.closeEntry();
                        bos.flush();
                        bos.close();
                        bos = null;

                        // Pauses after each file when space is low, slowing the import as the disk
                        // fills.
                        throttle();
                        copied++;
                    }
                    else {  // not a supported entry
                        skipped++;
                    }
                }
            }

            zipIn.close();

        }
        catch (Exception e) {
            // Any failure ends the whole archive and counts as one skip, whatever was already
            // extracted. A partly written entry is removed, so a later import extracts it again.
            skipped++;
            if (bos != null) {
                closeQuietly(bos);
                file.delete();
            }
        }
        finally {
            closeQuietly(zipIn);
        }
    }

    private static void copyUriToFile(String outputDir, String outputFileName, Uri input) {
        // Copy a single file
        // Params: file path, file name, input file

        File output = new File(outputDir, outputFileName);
        // A file name containing "../" could escape outputDir; such names are counted as skipped.
        if (!isInsideDir(output, outputDir)) {
            skipped++;
        }
        else if (output.exists()) {
            alreadyExisting++;
        }

        else {
            // check free space
            if (hasEnoughSpace()) {
                byte[] buffer = new byte[16384];
                FileOutputStream fos;
                BufferedInputStream bis;
                BufferedOutputStream bos = null;
                InputStream inputStream = null;
                int bytesIn;
                try {
                    ContentResolver cr = GfVwApplication.getAppContext().getContentResolver();
                    inputStream = cr.openInputStream(input);
                    // createNewFile fails if the file appeared after the exists() check; counted
                    // as skipped.
                    if (output.createNewFile()) {
                        fos = new FileOutputStream(output);
                        bis = new BufferedInputStream(inputStream);
                        bos = new BufferedOutputStream(fos);

                        while ((bytesIn = bis.read(buffer)) != -1) {  // read chunk of input
                            bos.write(buffer, 0, bytesIn);  // write chunk of output
                            freeSpaceBudget -= bytesIn;
                        }

                        bis.close();
                        bos.flush();
                        bos.close();

                        throttle();
                        copied++;
                    }
                    else {
                        skipped++;
                    }
                } catch (IOException e) {
                    // An I/O error is counted in no counter, so the totals may not add up to the
                    // number of inputs. A partly written file is removed, so a later import copies
                    // it again.
                    e.printStackTrace();
                    closeQuietly(bos);
                    output.delete();
                }
                finally {
                    closeQuietly(inputStream);
                }
            }
            else {
                noSpace++;
            }
        }
    }

    private static void importUri(String outputDir, Uri ginput) {
        String outputFileName;
        if (isSupportedUri(ginput)) {
            // Try to get the filename from the input path
            outputFileName = FileUtils.lastPathSegment(ginput.getPath());
            // The path name may have no extension, e.g. a document id; the provider's display name
            // is used then.
            if (!isSupportedName(outputFileName)) {
                // input path did not have supported extension, get file name from ContentProvider
                outputFileName = getDisplayName(ginput);
            }
            copyUriToFile(outputDir, outputFileName, ginput);
        }
        else if (isZipUri(ginput)) {
            // Extract zip file
            extractZip(ginput, outputDir.toString());
        }
        else {
            skipped++;
        }
    }

    /**
     * Copies either the listed Uris or the whole tree under srcFolder into srcRelPath, and returns
     * how many files were written. An empty srcRelPath does nothing but still sets finished.
     */
    public static int importFiles(StringBuilder srcRelPath, ArrayList<Uri> srcFiles, Uri srcFolder) {
        // running/finished report the import state
        running = true;
        finished = false;

        // Reset counts
        resetCounters();

        if (srcRelPath.length() > 0) {
            // If import files
            if (srcFiles != null) {
                // copy each Uri
                for (Uri u : srcFiles) {
                    importUri(srcRelPath.toString(), u);
                }
            }

            // If importing from folder
            else if (srcFolder != null) {
                ContentResolver cr = GfVwApplication.getAppContext().getContentResolver();
                // Folders are walked breadth-first through a queue of child-listing Uris, with no
                // recursion.
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(srcFolder, DocumentsContract.getTreeDocumentId(srcFolder));
                String rootFolderId = "";
                if (childrenUri != null) {
                    // Output paths are built from document ids relative to this root id.
                    rootFolderId = DocumentsContract.getTreeDocumentId(childrenUri);
                }
                List<Uri> folders = new LinkedList<>();
                folders.add(childrenUri);
                while (!folders.isEmpty()) {
                    childrenUri = folders.remove(0);
                    Cursor c = cr.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
                    try {
                        while (c.moveToNext()) {
                            final String docId = c.getString(0);
                            final String name = c.getString(1);
                            final String mime = c.getString(2);
                            final Uri documentUri = DocumentsContract.buildChildDocumentsUriUsingTree(srcFolder, docId);

                            // Queue subfolders
                            if (isDirectoryMime(mime)) {  // is subfolder
                                folders.add(documentUri);

                                // create subfolder
                                String output = relativePath(rootFolderId, docId, true);
                                if (output.length() > 0) {
                                    // srcRelPath is used as a plain string prefix; relativePath
                                    // returns a leading "/" so the path joins correctly.
                                    File outputDir = new File(srcRelPath + output);
                                    if (!isInsideDir(outputDir, srcRelPath.toString())) {
                                        skipped++;
                                    }
                                    else if (outputDir.mkdirs()) {
                                        dirsCreated++;
                                    }
                                }
                                continue;
                            }

                            // extract relative path of supported file
                            String output = relativePath(rootFolderId, docId, false);
                            if (output.length() > 0 && !isInsideDir(new File(srcRelPath + output), srcRelPath.toString())) {
                                skipped++;
                                continue;
                            }

                            // Is zip file, extract contents
                            if (isZipName(name)) {
                                // A zip goes into the folder of its own document, so its contents
                                // stay next to where it sat in the tree.
                                extractZip(documentUri, srcRelPath + output);
                            }

                            // copy single file
                            else if (isSupportedName(name)) {
                                // copy file
                                copyUriToFile(srcRelPath + output, name, documentUri);
                            }
                            else {
                                // skip
                                skipped++;
                            }
                        }
                    } finally {
                        // Closes the cursor even when a row throws; a null cursor would already
                        // have failed in moveToNext.
                        closeQuietly(c);
                    }
                }
            }
        }

        // reset state
        running = false;
        finished = true;
        return copied;
    }
}
