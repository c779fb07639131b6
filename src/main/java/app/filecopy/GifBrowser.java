/*
 * Keeps one shared, static slideshow state for browsing and playing image files. startPlayback
 * copies the settings, walks the start directory into a playlist of absolute paths (optionally
 * shuffled), and picks the starting position. If nothing is found it falls back to three bundled
 * asset names. advance then steps the index, wrapping or stopping at the ends, and builds an
 * ImageRequest for the current item. Separately, loadDirectory lists one folder into entries for a
 * file browser. The initializing and transitioning flags block enableAutoAdvance and
 * disableAutoAdvance while playback is starting or stepping.
 */
package app.filecopy;

import android.net.Uri;

import app.util2.FileUtils;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GifBrowser {
    /**
     * Ordered paths that advance steps through, or asset names in demo mode; scanForGifs rebuilds
     * it on every startPlayback.
     */
    public static ArrayList<String> playlist = new ArrayList<>();
    /**
     * Scratch list that collectFile fills during a scan; scanForGifs drains it into playlist.
     */
    private static ArrayList<String> candidateFiles = new ArrayList<>();
    private static StringBuilder pathBuilder = new StringBuilder(250);
    /**
     * Result of loadDirectory: directories first, then matching files, each group sorted by name
     * ignoring case.
     */
    public static ArrayList<GifFileEntry> entries = new ArrayList<>();
    public static boolean loop = false;
    public static int speed = 100;
    public static boolean recursive = true;
    public static boolean shuffle = false;
    public static int timeout = 5000;
    public static int transitionDuration = 500;
    public static int transitionType = 0;
    public static int filterType = 0;
    public static boolean timerEnabled = false;
    public static boolean initializing = false;
    public static boolean transitioning = false;
    public static boolean autoAdvance = false;
    public static boolean reachedStart = false;
    public static boolean reachedEnd = false;
    /**
     * Set by computeNextIndex when the playlist has no items; isEmpty hides it while initializing.
     */
    private static boolean empty = true;
    public static boolean scanning = false;
    public static boolean scanComplete = false;
    public static int progress = 0;
    public static boolean fromAssets = false;
    public static boolean unprefixedOnly = false;
    /**
     * Sum of the deltas passed to isTimedOut since the last reset, compared against timeout.
     */
    private static int elapsed = 0;
    private static int fileCount = 0;
    /**
     * Next match count at which progress is published; it moves in steps of 100.
     */
    private static int checkpoint = 100;
    private static StringBuilder scanBuffer = new StringBuilder(250);

    /**
     * startPlayback sets this to one before the wanted item, or to -1, so that its single
     * advance(true) lands on the right position.
     */
    private static int currentIndex = 0;
    private static Uri currentUri;
    public static ImageRequest currentGifSource;

    public static boolean isTimedOut(int delta) {
        // The short-circuit means elapsed only grows while the timer is on. With timeout 5000 and
        // deltas of 1000, the fifth call returns true, and so does every later call until elapsed
        // is reset.
        return timerEnabled && (elapsed += delta) >= timeout;
    }

    // At either end without looping the given index is returned unchanged.
    private static int computeNextIndex(ArrayList<String> fileList, int index, boolean forward) {
        int idx = 0;
        // The flags are cleared on every call, so they describe only the latest step.
        empty = false;
        reachedStart = false;
        reachedEnd = false;
        // For an empty list it returns 0, and advance then skips loading.
        if (fileList.size() == 0) {
            empty = true;
            return 0;
        }
        // Clamps a too-large index to the last position before stepping. Example with size 3:
        // forward from 2 with loop gives 0, and backward from 0 with loop gives 2.
        if (index > fileList.size() - 1)
            idx = fileList.size() - 1;
        else
            idx = index;
        if (forward) {
            if (idx == fileList.size() - 1) {
                if (loop)
                    index = 0;
                else
                    reachedEnd = true;
            } else
                index = idx + 1;

        } else if (idx == 0) {
            if (loop)
                index = fileList.size() - 1;
            else
                reachedStart = true;
        } else
            index = idx - 1;
        return index;
    }

    private static void collectFile(File file) {
        pathBuilder.setLength(0);
        pathBuilder.append(file.getAbsolutePath());
        // The filter is applied to the absolute path here, while loadDirectory applies it to the
        // bare name.
        if (FileUtils.hasImageExtension(pathBuilder, filterType, unprefixedOnly)) {
            candidateFiles.add(pathBuilder.toString());
            ++fileCount;
            // An equality test is enough because fileCount rises by one per match, so progress
            // reads 100, 200 and so on, and lags fileCount by up to 99.
            if (fileCount == checkpoint) {
                progress = fileCount;
                checkpoint += 100;
            }
        }
    }

    public static boolean isEmpty() {
        // Reports false during startPlayback whatever the flag holds.
        return initializing ? false : empty;
    }

    public static int getProgress() {
        return progress;
    }

    private static void addDemoFiles() {
        playlist.add("gifviewer_demo_1.gif");
        playlist.add("gifviewer_demo_2.gif");
        playlist.add("gifviewer_demo_3.gif");
        // fromAssets switches loadCurrentGif to asset URIs; the timer and loop are on so the three
        // demo items cycle.
        fromAssets = true;
        timerEnabled = true;
        loop = true;
    }

    /**
     * Lists one level only. If listFiles returns null, the for-each throws a NullPointerException,
     * which the catch swallows along with any other exception, keeping whatever entries were built
     * before it.
     */
    public static void loadDirectory(StringBuilder currentDir, int filterType, boolean unprefixedOnly) {
        scanning = true;
        scanComplete = false;
        GifBrowser.filterType = filterType;
        GifBrowser.unprefixedOnly = unprefixedOnly;
        // Directories and files are kept apart so that, after each is sorted, appending files puts
        // every folder ahead of them.
        List<GifFileEntry> directories = new ArrayList<GifFileEntry>();
        List<GifFileEntry> files = new ArrayList<GifFileEntry>();
        File f = new File(currentDir.toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder lowerCaseNameBuffer = new StringBuilder(250);
        try {
            for (File file : f.listFiles()) {
                if (file.isDirectory()) {
                    directories.add(new GifFileEntry(file.getName(), true, file.getAbsolutePath(), sdf.format(file.lastModified()), ""));
                } else {
                    lowerCaseNameBuffer.setLength(0);
                    lowerCaseNameBuffer.append(file.getName());

                    if (FileUtils.hasImageExtension(lowerCaseNameBuffer, filterType, unprefixedOnly))
                        files.add(new GifFileEntry(file.getName(), false, file.getAbsolutePath(), sdf.format(file.lastModified()), formatSize(file.length())));
                }
            }
        } catch (Exception ignore) {
        }

        Collections.sort(directories);
        Collections.sort(files);
        directories.addAll(files);
        // entries is only replaced after the listing is done, so it holds the previous listing
        // during the scan.
        entries.clear();
        entries.addAll(directories);
        scanning = false;
        scanComplete = true;
    }

    /**
     * playlist is cleared first, so a missing or empty directory leaves it empty, and
     * startPlayback then turns that into the demo fallback.
     */
    private static void scanForGifs(StringBuilder startDir) {
        candidateFiles.clear();
        playlist.clear();
        scanBuffer.setLength(0);
        int idx;
        File dir = new File(startDir.toString());
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (idx = 0; idx < files.length; idx++) {
                    // Top-level files are always collected; subfolders are entered only when
                    // recursive is true.
                    scanRecursively(files[idx]);
                }
            }
            if (candidateFiles.size() > 0) {
                if (shuffle) {
                    int i;
                    while (candidateFiles.size() > 0) {
                        // Each draw moves one remaining candidate into the playlist and removes
                        // it, so no path is taken twice.
                        i = FileUtils.randomInt(1, candidateFiles.size()) - 1;
                        playlist.add(candidateFiles.get(i));
                        candidateFiles.remove(i);
                    }
                } else {
                    for (idx = 0; idx < candidateFiles.size(); idx++)
                        playlist.add(candidateFiles.get(idx));
                }

            }
        }
    }

    public static void resetScanComplete() {
        // A scan already running still ends with scanComplete set to true.
        if (!scanning)
            scanComplete = false;
    }

    public static void disableAutoAdvance() {
        // Ignored while starting or stepping; otherwise it also restarts the timer count.
        if (!transitioning && !initializing) {
            autoAdvance = false;
            resetElapsed();
        }
    }

    private static void resetElapsed() {
        // While the timer is off, elapsed keeps its old value.
        if (timerEnabled) {
            elapsed = 0;
        }
    }

    private static String formatSize(long byteCount) {
        String suffix = "Kb";
        // Integer division truncates: 1536 bytes gives "1 Kb" and anything under 1024 gives "0
        // Kb". The grouping separator follows the default locale, so 1048576 bytes can show as
        // "1,024 Kb".
        long out = byteCount / 1024;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        decimalFormat.applyPattern("#,###,###,###");
        String result = decimalFormat.format(out);

        return result + " " + suffix;
    }

    private static void scanRecursively(File currentDir) {
        // Non-directories go to collectFile; unreadable folders, where listFiles returns null, are
        // skipped.
        if (currentDir.isDirectory()) {
            if (recursive) {
                File[] files = currentDir.listFiles();
                int idx;
                if (files != null) {
                    for (idx = 0; idx < files.length; idx++) {
                        scanRecursively(files[idx]);
                    }
                }
            }
        } else {
            collectFile(currentDir);
        }
    }

    private static void loadCurrentGif(ArrayList<String> list, int index) {
        // The index must be valid for the list; asset names and absolute paths need different URI
        // schemes.
        if (fromAssets) {
            currentUri = Uri.parse("asset:///" + list.get(index));
        } else {
            currentUri = Uri.parse("file://" + list.get(index));
        }
        currentGifSource = ImageRequest.fromUri(currentUri);
    }

    public static void enableAutoAdvance() {
        if (!initializing && !transitioning && !empty)
            autoAdvance = true;
    }

    public static void startPlayback(StringBuilder dir, boolean loop, int speed, boolean recursive, boolean shuffle, int timeout, int transitionDuration, int transitionType, StringBuilder lastGif, int filterType, boolean unprefixedOnly) {
        // initializing stays true until the end, so isEmpty reports false and the auto-advance
        // toggles are ignored throughout.
        initializing = true;
        autoAdvance = false;
        fromAssets = false;
        fileCount = 0;
        checkpoint = 100;
        progress = 0;

        GifBrowser.loop = loop;
        GifBrowser.speed = speed;
        GifBrowser.recursive = recursive;
        GifBrowser.shuffle = shuffle;
        GifBrowser.timeout = timeout;
        GifBrowser.transitionDuration = transitionDuration;
        GifBrowser.transitionType = transitionType;
        GifBrowser.filterType = filterType;
        GifBrowser.unprefixedOnly = unprefixedOnly;

        scanForGifs(dir);

        // The timer starts off after the scan; addDemoFiles may switch it back on.
        timerEnabled = false;
        currentIndex = -1;

        // The match is against full playlist paths. A hit at position 4 sets currentIndex to 3, so
        // advance(true) lands on 4. With no hit it stays -1, and the step gives 0.
        if (lastGif.length() > 0) {
            int idx = 0;
            for (String s : playlist) {
                ++idx;
                if (s.equals(lastGif.toString())) {
                    currentIndex = idx - 2;
                    break;
                }
            }
        }

        if (playlist.size() == 0) {
            addDemoFiles();
        }

        // The demo fallback comes after the lastGif search, so a saved path never matches a demo
        // item.
        advance(true);
        initializing = false;
    }

    public static void setTimerEnabled(boolean value) {
        timerEnabled = value;
        // resetElapsed runs after the assignment, so only enabling clears elapsed.
        resetElapsed();
    }

    public static void advance(boolean forward) {
        // transitioning blocks the auto-advance toggles during the step; autoAdvance ends up true
        // even at an end or with an empty playlist.
        transitioning = true;
        autoAdvance = false;
        currentIndex = computeNextIndex(playlist, currentIndex, forward);
        if (!empty)
            loadCurrentGif(playlist, currentIndex);
        autoAdvance = true;
        transitioning = false;
    }

}
