package app.config;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private static final String PKG = "studio.talvatec.gifviewer";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void resourcePackageIsTheAppsOrElseTheContextsPackage() {
        assertEquals(PKG, ResourceHelper.getResourcePackageName(app));
        // The framework's resources don't hold the app's id.
        Context other = new ContextWrapper(app) {
            @Override public Resources getResources() { return Resources.getSystem(); }
            @Override public String getPackageName() { return "other.pkg"; }
        };
        assertEquals("other.pkg", ResourceHelper.getResourcePackageName(other));
    }

    @Test
    public void getStringResourceLooksUpByNameAndIsNullWhenAbsent() {
        Resources res = app.getResources();
        assertEquals("GIF Viewer", ResourceHelper.getStringResource("app_name", res, PKG));
        assertNull(ResourceHelper.getStringResource("no_such_string", res, PKG));
    }

    @Test
    public void googleAppIdIsLookedUpInTheGivenOrTheAppsPackage() {
        assertNull(GoogleAppIdReader.getGoogleAppId(app, null, null));  // the app ships none
        // Resources that answer google_app_id with app_name of the package asked for.
        Resources base = app.getResources();
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String pkg) {
                return name.equals("google_app_id") ? base.getIdentifier("app_name", type, pkg) : 0;
            }
        };
        Context ctx = new ContextWrapper(app) {
            @Override public Resources getResources() { return res; }
        };
        assertEquals("GIF Viewer", GoogleAppIdReader.getGoogleAppId(ctx, null, null));
        assertEquals("GIF Viewer", GoogleAppIdReader.getGoogleAppId(ctx, null, ""));
        assertNull(GoogleAppIdReader.getGoogleAppId(ctx, null, "no.such.pkg"));
        assertThrows(NullPointerException.class, () -> GoogleAppIdReader.getGoogleAppId(null, null, null));
    }
}
