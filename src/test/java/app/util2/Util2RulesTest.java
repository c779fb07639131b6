/*
 * Checks the rule-based helpers of FileUtils and UiUtils on plain values: rounding, image
 * extensions by mode, path and text helpers, day counts from a fixed first day, random ranges,
 * chunked file copy, recursive delete, path markers, PIN codes and percentage sums. The random
 * helpers are checked by drawing often enough that every allowed value shows up. The
 * TemporaryFolder rule gives each test a fresh directory and deletes it afterwards, which the copy
 * and delete tests rely on.
 */
package app.util2;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Util2RulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void roundToRoundsHalfAwayFromZero() {
        assertEquals(10, FileUtils.roundTo(14, 10));
        // 15 is halfway and goes up to 20, and -15 goes down to -20, away from zero.
        assertEquals(20, FileUtils.roundTo(15, 10));
        assertEquals(-10, FileUtils.roundTo(-14, 10));
        assertEquals(-20, FileUtils.roundTo(-15, 10));
        // A divisor of 0 is rejected with this exact message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> FileUtils.roundTo(5, 0));
        assertEquals("Parameter 'roundTo' must be larger than 0", e.getMessage());
    }

    private static StringBuilder sb(String s) {
        return new StringBuilder(s);
    }

    private static boolean img(String name, int mode, boolean unprefixedOnly) {
        return FileUtils.hasImageExtension(sb(name), mode, unprefixedOnly);
    }

    @Test
    public void hasImageExtensionByKindAndMode() {
        // 0: animated, 1: static, 2: both; the p-prefixed kinds only when not unprefixedOnly.
        assertTrue(img("A.GIF", 0, true));
        assertFalse(img("a.png", 0, true));
        // pgif is the p-prefixed animated kind, which is refused when unprefixedOnly is true.
        assertFalse(img("a.pgif", 0, true));
        assertTrue(img("a.pwebp", 0, false));
        assertTrue(img("a.jpg", 1, true));
        assertFalse(img("a.ppng", 1, true));
        assertTrue(img("a.ppng", 1, false));
        assertTrue(img("a.webp", 2, true));
        assertFalse(img("a.pjpg", 2, true));
        assertTrue(img("a.pjpg", 2, false));
        // Only the final extension counts, and here it is .txt.
        assertFalse(img("a.gif.txt", 2, false));
        // Mode 3 is outside 0–2 and matches nothing.
        assertFalse(img("a.gif", 3, false));
    }

    @Test
    public void lastPathSegmentFollowsTheLastSlash() {
        assertEquals("b.gif", FileUtils.lastPathSegment("/a/b.gif"));
        assertEquals("b.gif", FileUtils.lastPathSegment("b.gif"));
        // A trailing slash leaves an empty last segment.
        assertEquals("", FileUtils.lastPathSegment("/a/"));
    }

    @Test
    public void contentEqualsAndIsNullStringCompareText() {
        assertTrue(FileUtils.contentEquals(sb("abc"), sb("abc")));
        assertFalse(FileUtils.contentEquals(sb("abc"), sb("abd")));
        // Texts of different length are unequal even when one is a prefix of the other.
        assertFalse(FileUtils.contentEquals(sb("abc"), sb("ab")));
        assertTrue(FileUtils.isNullString(sb("null")));
        // The match is exact and case-sensitive, so "nulL" and "nulls" both fail.
        assertFalse(FileUtils.isNullString(sb("nulL")));
        assertFalse(FileUtils.isNullString(sb("nulls")));
    }

    @Test
    public void daysSinceEpochCountsFrom20210718() {
        assertEquals(0, FileUtils.daysSinceEpoch(LocalDate.of(2021, 7, 18)));
        assertEquals(-1, FileUtils.daysSinceEpoch(LocalDate.of(2021, 7, 17)));
        // 2021-07-18 to 2022-07-18 contains no 29 February, so it is 365 days.
        assertEquals(365, FileUtils.daysSinceEpoch(LocalDate.of(2022, 7, 18)));
        // A null date counts as day 0.
        assertEquals(0, FileUtils.daysSinceEpoch(null));
    }

    @Test
    public void randomIntIncludesBothBounds() {
        Set<Integer> seen = new HashSet<>();
        // 300 draws over three values make it almost certain that each appears, and seeing both 4
        // and 6 shows that both bounds are inclusive.
        for (int i = 0; i < 300; i++) seen.add(FileUtils.randomInt(4, 6));
        assertEquals(Set.of(4, 5, 6), seen);
        assertThrows(IllegalArgumentException.class, () -> FileUtils.randomInt(5, 4));
    }

    @Test
    public void copyFileCopiesEveryChunk() throws Exception {
        byte[] data = new byte[40_000];  // two full 16 KB chunks and a part
        // Varied byte values make a zero-filled or cut-short copy fail the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        File src = tmp.newFile();
        Files.write(src.toPath(), data);
        File dst = new File(tmp.getRoot(), "dst");
        assertTrue(FileUtils.copyFile(src, dst));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        // A missing source throws FileNotFoundException instead of returning false.
        assertThrows(FileNotFoundException.class, () -> FileUtils.copyFile(new File(tmp.getRoot(), "no"), dst));
    }

    @Test
    public void deleteRecursivelyRemovesATree() throws Exception {
        File dir = tmp.newFolder("d", "sub");
        assertTrue(new File(dir, "f.gif").createNewFile());
        File top = dir.getParentFile();
        assertTrue(FileUtils.deleteRecursively(top));
        assertFalse(top.exists());
        // Nothing is left to delete, so the second call returns false.
        assertFalse(FileUtils.deleteRecursively(top));
    }

    @Test
    public void markers() {
        assertEquals("Cats/x", UiUtils.extractAfterMarker("/f/sfw773536/Cats/x").toString());
        assertEquals("Dogs", UiUtils.extractAfterMarker("/f/nsfw638536/Dogs").toString());
        // A marker segment with nothing after it gives an empty result, and so does a path without
        // a marker segment.
        assertEquals("", UiUtils.extractAfterMarker("/f/sfw773536/").toString());
        assertEquals("", UiUtils.extractAfterMarker("/f/other/Cats").toString());
        assertTrue(UiUtils.endsWithMarker("/f/sfw773536"));
        // One trailing slash after the marker still counts as ending with it.
        assertTrue(UiUtils.endsWithMarker("/f/nsfw638536/"));
        assertFalse(UiUtils.endsWithMarker("/f/sfw773536/Cats"));
    }

    @Test
    public void pinCodes() {
        assertTrue(UiUtils.isCommonPin("1234"));
        assertTrue(UiUtils.isCommonPin("0852"));
        assertFalse(UiUtils.isCommonPin("1357"));
        // Any of the 25 distinct codes but the one given.
        Set<String> seen = new HashSet<>();
        // Across 3000 draws the given code never appears, and each of the other 24 does.
        for (int i = 0; i < 3000; i++) seen.add(UiUtils.randomOtherCode("8557"));
        assertFalse(seen.contains("8557"));
        assertEquals(24, seen.size());
    }

    @Test
    public void addPercentRoundsHalfUp() {
        assertEquals(230, UiUtils.addPercent(200, 15));
        // 10 plus 5% is 10.5, which rounds half up to 11.
        assertEquals(11, UiUtils.addPercent(10, 5));
        assertEquals(90, UiUtils.addPercent(100, -10));
    }

    @Test
    public void isOutOfRangeTruncatesTheLimit() {
        // With true, the limit is 250 − 10% = 225, so 226 is out of range and 225 is not.
        assertTrue(UiUtils.isOutOfRange(true, 10, 250, 226));
        assertFalse(UiUtils.isOutOfRange(true, 10, 250, 225));
        assertTrue(UiUtils.isOutOfRange(true, 10, 255, 230));  // 229, not 229.5 rounded
        // With false, the limit is 10% of 250 = 25, and only values below it are out of range.
        assertTrue(UiUtils.isOutOfRange(false, 10, 250, 24));
        assertFalse(UiUtils.isOutOfRange(false, 10, 250, 25));
    }
}
