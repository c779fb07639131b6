/*
 * Finds which package owns the app's resources and reads a string resource by name from a given
 * package, giving null instead of an exception when the string is missing.
 */
package app.config;

import app.ids.ResourceIds;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {
  public static String getResourcePackageName(final Context context) {
    String resourcePackageName = null;
    try {
      // Asks which package defines ResourceIds.packageReference; if that id does not resolve, the
      // context's own package name is used.
      resourcePackageName = context.getResources().getResourcePackageName(ResourceIds.packageReference);
    } catch (Resources.NotFoundException notFoundException) {
      resourcePackageName = context.getPackageName();
    }
    return resourcePackageName;
  }

  public static final String getStringResource(String name, Resources resources, String packageName)
  {
    int resId = resources.getIdentifier(name, "string", packageName);

    // getIdentifier gives 0 when the package has no string of that name.
    if (resId == 0) {
      return null;
    } else {
      try {
        return resources.getString(resId);
      } catch (Resources.NotFoundException e) {
        return null;
      }
    }
  }
}
