/*
 * Checks ThemeUtils under Robolectric against two themed contexts: the app theme, which defines
 * the colour attributes, and the platform's plain theme, which lacks them. Lookups should return
 * the theme value, fall back to a default, or throw, and the blending helpers should match
 * hand-computed colours.
 */
package theme;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studio.talvatec.gifviewer.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {
    private static final int PRIMARY = 0xFF2E7D32, WHITE = 0xFFFFFFFF;  // colorPrimary, colorOnPrimary

    /**
     * Wraps the application so attribute lookups read the given style rather than the
     * application's own theme.
     */
    private static Context ctx(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void lookupsResolveTheAppThemeOrFallBackOrThrow() {
        Context app = ctx(R.style.AppTheme), plain = ctx(android.R.style.Theme);  // no Material attrs
        assertEquals(PRIMARY, ThemeUtils.resolveAttrData(app, R.attr.colorPrimary, 7));
        // The plain theme lacks colorPrimary, so the given default 7 comes back.
        assertEquals(7, ThemeUtils.resolveAttrData(plain, R.attr.colorPrimary, 7));
        assertEquals(WHITE, ThemeUtils.resolveColorByName(app, R.attr.colorOnPrimary, "colorOnPrimary"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ThemeUtils.resolveColorByName(plain, R.attr.colorPrimary, "colorPrimary"));
        // The exception message must name the attribute that was missing.
        assertTrue(e.getMessage(), e.getMessage().contains("colorPrimary"));
        assertEquals(PRIMARY, ThemeUtils.resolveViewColor(new View(app), R.attr.colorPrimary));
        assertEquals(PRIMARY, ThemeUtils.resolveViewAttrData(new View(app), R.attr.colorPrimary, 7));
        assertThrows(IllegalArgumentException.class, () -> ThemeUtils.resolveViewColor(new View(plain), R.attr.colorPrimary));
    }

    @Test
    public void compositeOverPutsTheForegroundOverTheBackground() {
        assertEquals(0xFF123456, ThemeUtils.compositeOver(0xFF123456, 0xFF0000FF));
        // Red at alpha 0x80 keeps a red of 0x80, and the opaque blue keeps the remaining 0x7F
        // weight, so the result is opaque 0x80007F.
        assertEquals(0xFF80007F, ThemeUtils.compositeOver(0x80FF0000, 0xFF0000FF));
    }

    @Test
    public void withAlphaFactorScalesOnlyTheForegroundAlpha() {
        // An opaque foreground at 255 * 0.5, rounded to 128, lets the blue background show through.
        assertEquals(0xFF091AAA, ThemeUtils.withAlphaFactor(0xFF123456, 0xFF0000FF, 0.5f));
        assertEquals(0xFF123456, ThemeUtils.withAlphaFactor(0xFF123456, 0xFF0000FF, 1f));
        // A factor of 0 hides the red, so the background is returned unchanged, along with its own
        // 0x80 alpha.
        assertEquals(0x800000FF, ThemeUtils.withAlphaFactor(0xFFFF0000, 0x800000FF, 0f));
    }

    @Test
    public void blendViewColorsPutsTheFadedForegroundAttrOverTheBackgroundAttr() {
        View view = new View(ctx(R.style.AppTheme));
        // Factor 0 makes the foreground transparent, leaving the background; factor 1 keeps it.
        assertEquals(WHITE, ThemeUtils.blendViewColors(view, R.attr.colorPrimary, R.attr.colorOnPrimary, 0f));
        // Opaque white at full factor hides the primary beneath it.
        assertEquals(WHITE, ThemeUtils.blendViewColors(view, R.attr.colorOnPrimary, R.attr.colorPrimary, 1f));
    }
}
