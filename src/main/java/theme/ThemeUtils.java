/*
 * Static helpers that resolve theme attributes to colors through MaterialAttributes and blend
 * colors with ColorUtils. resolveAttrData and resolveViewAttrData return a fallback when the
 * attribute is absent, while the other resolvers throw. withAlphaFactor scales the foreground's
 * alpha and composites it over the background, and blendViewColors resolves both colors from a
 * view's theme first.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public class ThemeUtils
{
    public static int resolveAttrData(Context context, int attributeResId, int fallbackColor)
    {
        TypedValue typedValue = MaterialAttributes.resolve(context, attributeResId);
        // typedValue.data is the raw attribute data, which for a color attribute is the packed
        // ARGB int.
        return typedValue != null ? typedValue.data : fallbackColor;
    }


    public static int resolveColorByName(Context context, int attributeResId, String attributeName)
    {
        // attributeName only serves to name the attribute in the exception thrown when it cannot
        // be resolved.
        return MaterialAttributes.resolveOrThrow(context, attributeResId, attributeName);
    }


    public static int resolveViewColor(View view, int attributeResId)
    {
        return MaterialAttributes.resolveOrThrow(view, attributeResId);
    }


    public static int resolveViewAttrData(View view, int attributeResId, int fallbackColor)
    {
        // Resolves against the view's own context, so a themed view gets its themed value.
        return resolveAttrData(view.getContext(), attributeResId, fallbackColor);
    }


    /**
     * ColorUtils takes the foreground first, so the result is the foreground over the background.
     */
    public static int compositeOver(int foreground, int background)
    {
        return ColorUtils.compositeColors(foreground, background);
    }


    /**
     * With an opaque background the result is opaque: opaque red at factor 0.5 becomes alpha 128
     * and over white gives a light red.
     */
    public static int withAlphaFactor(int foreground, int background, float alphaFactor)
    {
        // Only the foreground alpha is scaled; for example alpha 255 with factor 0.5 gives 128.
        int alpha = Math.round(Color.alpha(foreground) * alphaFactor);
        // The foreground carrying that reduced alpha is then composited over the background.
        return compositeOver(ColorUtils.setAlphaComponent(foreground, alpha), background);
    }


    public static int blendViewColors(View view, int foregroundAttr, int backgroundAttr, float alphaFactor)
    {
        // Both lookups throw if either attribute is missing from the view's theme.
        int foreground = MaterialAttributes.resolveOrThrow(view, foregroundAttr);
        int background = MaterialAttributes.resolveOrThrow(view, backgroundAttr);
        return withAlphaFactor(foreground, background, alphaFactor);
    }
}
