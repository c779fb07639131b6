/*
 * Looks up the string resource named google_app_id in the given root package or, when that is null
 * or empty, in the package ResourceHelper resolves, and returns null if no such string exists.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class GoogleAppIdReader {

  public static String getGoogleAppId(Context context, String googleAppIdVerified, String rootPackageName) {
    Preconditions.checkNotNull(context);
    Resources resources = context.getResources();

    return ResourceHelper.getStringResource("google_app_id",
            resources,
            TextUtils.isEmpty(rootPackageName)
                    ? ResourceHelper.getResourcePackageName(context)
                    : rootPackageName);
  }
}
