/*
 * Keeps a static reference to the running Application so code without a Context can reach one,
 * along with process-wide static values: a start time, a last-ad time and login and mode flags.
 */
package studio.talvatec.gifviewer.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class GfVwApplication extends Application {

  @SuppressLint( "StaticFieldLeak" )
  private static Context appContext;

  public static long startTimeMillis = System.currentTimeMillis();
  public static long lastAdMillis = 0;

  public static boolean loggedIn = false;

  public static boolean sfwMode = false;

  public static Context getAppContext() {
    return appContext;
  }

  @Override
  public void onCreate() {

    // Laadt de AsyncTask-klasse op de hoofdthread.
    try {
      // Loads the AsyncTask class here, on the main thread, before anything else runs; any failure
      // is ignored.
      Class.forName("android.os.AsyncTask");
    } catch (Throwable ignore) {
      // ignored
    }

    super.onCreate();
    // getAppContext returns null until this line has run.
    GfVwApplication.appContext = this;
  }
}
