package studio.talvatec.gifviewer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import app.filecopy.GifBrowser;
import files.AnimationFragment;
import app.files.FilesFragment;
import app.files.ImportFragment;
import app.files.SettingsViewModel;
import app.files.InfoFragment;
import app.util2.FileUtils;
import app.util2.UiUtils;
import tasks.ScanTask;

import java.io.File;
import java.time.LocalDate;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.intro.IntroActivity;

/* ================================================= Gif Viewer: hoofdactiviteit met navigatiekast ========================================= */

public class GfVwMainActivity
        extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        PreferencesFragment.OnPreferencesChangedListener,
        LoginFragment.LoginListener {

    /* ----------------------------------------------------------------------------------------------------------------------------- advertenties -- */
    private static final Boolean debugAds = false;                    // kortere tussentijd voor advertenties bij foutopsporing

    private static final Boolean adsEnabled = true;                                       // GEEF advertenties de status 'false' om ze uit te zetten
    private static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";     // advertentie-ID als 'adsEnabled' = true
    private SettingsViewModel viewModel;

    /* -------------------------------------------------------------------------------------------------------------------- instellingen ---- */
    private SharedPreferences preferences;
    // Held here, as the preferences keep their change listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /* ------------------------------------------------------------------------------------------------------------- programma-onderdelen -- */
    public Toolbar toolbar;
    private DrawerLayout drawerLayout;                                          // navigatiekast
    private NavigationView navigationView;                                      // navigatiebalk
    private ActionBarDrawerToggle drawerToggle;

    private AppBarLayout appBarLayout;
    private FrameLayout fragmentContainer;                                      // container van het fragment (aanzicht)
    private FrameLayout contentFrame;
    private Menu optionsMenu;                                                   // optiemenu

    /* --------------------------------------------------------------------------------------------------------------------- navigatie ---- */
    private int currentScreen = -1;                                             // weergegeven scherm
    private int containerId = 0;
    private Fragment currentFragment = null;                                    // huidig fragment
    private InfoFragment infoFragment = new InfoFragment();
    private FilesFragment filesFragment = null;
    private PreferencesFragment preferencesFragment = new PreferencesFragment();
    private boolean restoring = false;                                          // scherm na herstel opnieuw tonen
    private int pendingScreen = 1;                                              // toon zo nodig deze schermweergave
    public boolean animateRight;                                                // animeer het binnenkomende fragment van rechts
    public boolean animateLeft;                                                 // animeer het binnenkomende fragment van links
    private ScanTask scanTask;                                                  // zoek naar mappen en bestanden
    private boolean stateSaved = false;                                         // toestand is opgeslagen in onSaveInstanceState

    /*-------------------------------------------------------------------------------------------------------------- programma-instellingen -- */
    private boolean editModeOn = false;                                         // modus om te wijzigen is niet ingeschakeld
    public int thumbnailSize = 0;                                               // grootte van duimnagel
    public boolean loop = false;                                                // herhaal niet
    public int speed = 100;                                                     // snelheid van animatie
    public boolean subfolders = true;                                           // neem ook submappen mee
    public boolean random = false;                                              // toon bestanden in willekeurige volgorde
    public int animationDuration = 5000;                                        // duur van animatie in milliseconden
    public int transitionDuration = 500;                                        // duur overgang in milliseconden
    public int transitionType = 0;                                              // soort overgang, index van openstaande lijst
    public boolean pinRequired = false;                                         // pincode is niet verplicht
    public StringBuilder pinCode = new StringBuilder("");                       // pincode
    public StringBuilder pinCodeSfw = new StringBuilder("");                    // SFW pincode
    public int fontSizeAdjust = 0;                                              // pas tekst niet aan
    public boolean keepScreenOn = false;                                        // laat het scherm NIET aan
    public int fileKind = 0;                                                    // soort bestanden, getal van 0 tot 2
    public boolean thumbnailAnimated = false;                                   // animeer de duimnagel niet

    public StringBuilder selectionPath = new StringBuilder(200);                // geselecteerde mappen
    public StringBuilder selectionPathSfw = new StringBuilder(200);             // geselecteerde mappen in SFW versie
    public StringBuilder searchPath = new StringBuilder(200);                   // verkennen
    public StringBuilder searchPathSfw = new StringBuilder(200);                // verkennen in SFW versie
    public StringBuilder chosenFolder = new StringBuilder(200);                 // gekozen map
    public boolean readPermissionGranted = false;                               // toestemming om te lezen is verleend
    public boolean explanationUnderstood = false;                               // de gebruiker begrijpt de toestemmingsuitleg
    private boolean introShown = false;                                         // de presentatie is getoond
    public int firstDay = 7;                                                    // eerste dag van gebruik (dagnummer)
    public int timesUsed = 10;
    public boolean reviewFailed = false;                                        // beoordelingen gingen verkeerd
    public boolean reviewSucceeded = false;                                     // de beoordelingen gingen goed
    private ReviewManager reviewManager;                                        // beheerder van de beoordeling in de app
    private ReviewInfo reviewInfo;                                              // info voor de beoordeling
    /* ----------------------------------------------------------------------------------------------------------------- schermeigenschappen -- */
    private StringBuilder titleText = new StringBuilder(50);                    // titel van het venster
    private TextView headerText;                                                // toon de naam  (titel)
    private ImageView playPauseView;                                            // toon afspeel- of pictogram voor de pauzemodus
    private StringBuilder toastTitle = new StringBuilder(100);
    private StringBuilder toastMessage = new StringBuilder(200);
    private Point displaySize = new Point();
    public Point screenSize = new Point();                                      // grootte van het scherm

    private InterstitialAd interstitialAd;                                      // advertentie

    /* ----------------------------------------------------------------------------------------------------------- koprij verbergen ---- */
    private Handler handler = new Handler();                     // plan het verbergen en tonen
    private Runnable hideHeaderTask = new Runnable() {           // verberg de koprij als het animatiescherm wordt getoond
        @Override
        public void run() {
            if (currentScreen == 1)
                hideChrome();                        // verberg de aanzichtheader
        }
    };

    /* ------------------------------------------------------------------------------------------------------------- volledig scherm----- */
    private View decorView;                                      // volledig scherm
    private Animation slideUpAnimation;                          // animatie voor het verbergen van de toolbar
    private Animation slideDownAnimation;                        // animatie voor het tonen van de toolbar

    /**
     * Picks the first screen after start or after a mode switch. When the active set (plain or
     * SFW, chosen by GfVwApplication.sfwMode) has a selection path, the animation screen opens.
     * Otherwise the files screen opens, but only if the playlist is empty.
     */
    private void selectStartScreen() {
        // When sfwMode is false the plain selectionPath counts; when it is true, selectionPathSfw
        // counts. The same split by sfwMode appears in every path method of this class.
        if ((!GfVwApplication.sfwMode && selectionPath.length() > 0) ||
                (GfVwApplication.sfwMode && selectionPathSfw.length() > 0)) {
            showScreen(1, 2);
        } else {
            if (GifBrowser.playlist.size() == 0) {
                showScreen(2, 2);
            } else {
                showScreen(1, 2);
            }
        }
    }

    /**
     * toon een scherm en animeer de wisseling zo nodig
     *
     * @param nr        0 = inloggen, 1 = animaties, 2 = bestanden, 3 = voorkeuren, 4 = info, 5 = importeren
     * @param duration1 doorgegeven aan updateOptionsMenu
     */
    private void showScreen(int nr, int duration1) {
        // Auto-advance is switched on only for the animation screen, before its fragment is
        // created.
        if (nr == 1) GifBrowser.enableAutoAdvance();
        // currentScreen must be set before replaceFragment, because replaceFragment shows an ad
        // only when currentScreen is 1. onPrepareOptionsMenu and onBackPressed read the same
        // value.
        currentScreen = nr;
        currentFragment = null;                                    // geen fragment

        // drawerToggle must exist before any call here. It is created near the end of onCreate, so
        // showScreen must not run from onCreate before that point.
        drawerToggle.setDrawerIndicatorEnabled(true);

        switch (nr) {
            case 0:                                                    // inloggen
                hideChrome();
                // The menu indices assume the drawer menu order: 0 for animations or login, 1 for
                // files, 4 for import, 5 for preferences, 6 for info. Reordering the menu resource
                // moves the checked item.
                navigationView.getMenu().getItem(0).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);   // werk het optiemenu bij
                currentFragment = LoginFragment.newInstance();
                headerText.setVisibility(View.VISIBLE);               //geef titel van scherm weer
                headerText.setText(getString(R.string.fragment_login));
                replaceFragment(currentFragment, containerId, "login");
                break;

            case 1:                                                    // toon het animatieaanzicht
                showHeaderAndChrome();
                // After 1000 ms the header is hidden, but only if the animation screen is still
                // the current screen by then.
                handler.postDelayed(hideHeaderTask, 1000);
                navigationView.getMenu().getItem(0).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);   // werk het optiemenu bij
                currentFragment = new AnimationFragment();
                headerText.setVisibility(View.GONE);
                replaceFragment(currentFragment, containerId, "animatie");
                break;

            case 2:                                                    // toon het fragment met bestanden
                showSystemUiAndActionBar();
                navigationView.getMenu().getItem(1).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);
                currentFragment = new FilesFragment();
                headerText.setVisibility(View.VISIBLE);
                // The header shows the part of the search path after the marker, taken from the
                // SFW search path in SFW mode and from the plain one otherwise.
                if (GfVwApplication.sfwMode) {
                    if (searchPathSfw.length() == 0) {
                        headerText.setText(getString(R.string.fragment_bestanden));
                    } else {
                        headerText.setText(getString(R.string.fragment_bestanden) + ": " + UiUtils.extractAfterMarker(searchPathSfw.toString()).toString());
                    }
                } else {
                    if (searchPath.length() == 0) {
                        headerText.setText(getString(R.string.fragment_bestanden));
                    } else {
                        headerText.setText(getString(R.string.fragment_bestanden) + ": " + UiUtils.extractAfterMarker(searchPath.toString()).toString());
                    }
                }
                replaceFragment(currentFragment, containerId, "bestanden");
                break;

            case 3:                                                    // toon het scherm Voorkeuren
                showSystemUiAndActionBar();
                navigationView.getMenu().getItem(5).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);
                // The fragment receives a snapshot of the current settings. Edits come back
                // through onPreferencesChanged.
                currentFragment = PreferencesFragment.newInstance(
                        subfolders, loop, speed, thumbnailSize, random,
                        animationDuration, transitionDuration, transitionType, pinRequired,
                        pinCode, pinCodeSfw, fontSizeAdjust, keepScreenOn, fileKind, thumbnailAnimated);
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(getString(R.string.fragment_voorkeuren));
                replaceFragment(currentFragment, containerId, "voorkeuren");
                break;

            case 4:                                                    // toon het infoaanzicht
                showSystemUiAndActionBar();
                navigationView.getMenu().getItem(6).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);
                currentFragment = new InfoFragment();
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(getString(R.string.fragment_info));
                replaceFragment(currentFragment, containerId, "info");
                break;

            case 5:                                                    // toon het importaanzicht
                showSystemUiAndActionBar();
                navigationView.getMenu().getItem(4).setChecked(true);
                updateOptionsMenu(1, 0, 0, nr, duration1, true);
                currentFragment = new ImportFragment();
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(getString(R.string.fragment_import));
                replaceFragment(currentFragment, containerId, "import");
                break;
        }
    }

    /**
     * toon zo nodig de interstitiële advertentie, met een minimale tussentijd
     */
    private void showInterstitialAdIfDue() {
        // No ad is shown while none is loaded. interstitialAd is nulled after each show or
        // failure, so each loaded ad is shown at most once.
        if (interstitialAd != null) {
            long newTime = System.currentTimeMillis();
            // A lastAdMillis of 0 means no ad has been shown yet. The first ad waits 180000 ms (3
            // min) after startTimeMillis; later ads wait 600000 ms (10 min) after the previous
            // show. For example, a first show at 200 s lets the next one come at 800 s at the
            // earliest.
            if (GfVwApplication.lastAdMillis == 0) {
                if ((!debugAds && (newTime - GfVwApplication.startTimeMillis) > 180000)         // drie minuten normaal
                        || (debugAds && (newTime - GfVwApplication.startTimeMillis) > 20000)) { // twintig seconden bij foutopsporing
                    // The timestamp is stored before show(), so a second screen change during the
                    // ad does not trigger another show.
                    GfVwApplication.lastAdMillis = newTime;
                    interstitialAd.show(GfVwMainActivity.this);
                }
            } else {
                if ((!debugAds && (newTime - GfVwApplication.lastAdMillis) > 600000)            // 10 minuten normaal
                        || (debugAds && (newTime - GfVwApplication.lastAdMillis) > 60000)) {    // 1 minuut bij foutopsporing
                    GfVwApplication.lastAdMillis = newTime;
                    interstitialAd.show(GfVwMainActivity.this);
                }
            }
        }
    }

    /**
     * Stel [Bestandsschermmodus] in terwijl het bestandsschermfragment is geopend
     */
    private void refreshFilesMode() {
        if (filesFragment != null) {
            if (editModeOn) {
                filesFragment.setEditMode(true);   // stel modus bewerken in
            } else {
                filesFragment.setEditMode(false);  // stel modus selectievenster in
            }
            invalidateOptionsMenu();               // ververs het optiemenu
        }
    }

    /**
     * stel het zoekpad in op de opgegeven map
     *
     * @param strPath pad naar een andere map
     */
    private void setSearchPath(String strPath) {
        // Root-like paths are ignored, so the stored search path never becomes a storage root.
        if (!isRootPath(strPath)) {
            if (GfVwApplication.sfwMode) {
                searchPathSfw.setLength(0);
                searchPathSfw.append(strPath);
            } else {
                searchPath.setLength(0);
                searchPath.append(strPath);
            }
            // Saved at once, as the next loadPreferences reads the stored search path back.
            savePreferences();
            if (GfVwApplication.sfwMode) {
                headerText.setText(getString(R.string.fragment_bestanden));
            } else {
                headerText.setText(getString(R.string.fragment_bestanden));
            }
        }
    }

    /**
     * laad de interstitiële advertentie
     */
    private void loadInterstitialAd() {
        if (adsEnabled) {
            // Clearing the old ad first keeps showInterstitialAdIfDue quiet until the new ad has
            // loaded. Within this class a load is started only from onCreate.
            interstitialAd = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, adUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            // All three callbacks drop the ad reference, whether the ad is
                            // dismissed, the show completes or the show fails.
                            interstitialAd = loadedAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                }
                            });
                        }
                    });
        }
    }

    // vervang een fragment
    private void replaceFragment(final Fragment fragment, final int containerId, final String tag) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When both flags are set, the slide from the right wins. Both flags are reset right
        // after, so a direction applies to one transaction only.
        if (GfVwMainActivity.this.animateRight) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        } else if (GfVwMainActivity.this.animateLeft) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        }
        animateRight = false;
        animateLeft = false;
        transaction.replace(containerId, fragment, tag);
        // Each switch is put on the back stack. The back key is handled in onBackPressed, which
        // never calls super, so the stack is not popped by it.
        transaction.addToBackStack(null);
        transaction.commit();
        // The ad check runs only for switches to the animation screen.
        if (currentScreen == 1) showInterstitialAdIfDue();       // toon zo nodig een advertentie
    }

    private void setDefaultSelectionPath() {
        final java.io.File root;                                       // SFW map in de app-opslag
        // The SFW root is a fixed folder inside the app files directory. ensureDefaultFolders
        // creates it.
        root = new File(GfVwApplication.getAppContext().getFilesDir(), "sfw773536");
        selectionPathSfw.setLength(0);
        selectionPathSfw.append(root.getAbsolutePath());
        // The default is persisted at once, so the next loadPreferences keeps it.
        savePreferences();
    }

    private Handler hideHandler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            showSystemUiAndActionBar();
            hideChrome();
        }
    };

    private View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
        }
    };

    // werk optiemenu bij
    private void updateOptionsMenu(final int x, final int y, final int z, final int nr, final int duration, final Boolean listener) {
        // The menu is only rebuilt once onCreateOptionsMenu has stored it. Before that, the call
        // does nothing.
        if (optionsMenu != null) {
            invalidateOptionsMenu();
        }
    }

    // registreer programmavoorkeuren-wijzigingsluisteraar
    private void registerPreferenceListener() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Every change to the default preferences reloads all fields. That includes the commit
        // made by savePreferences, so fields are re-read from storage after a save that changed
        // any value.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                loadPreferences();
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    // koppel de onderdelen van de layout
    private void bindViews() {
        contentFrame = findViewById(R.id.content_frame);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appbarlayout);
        setSupportActionBar(toolbar);

        containerId = R.id.fragment_een_container;                        // koppel aan de container van het fragment
        fragmentContainer = findViewById(R.id.fragment_een_container);
        headerText = findViewById(R.id.fragment_een_header);
        playPauseView = findViewById(R.id.imv_speel_pauze);
        // The result is unused. The action bar is already set by setSupportActionBar above.
        getSupportActionBar();
        applyTextSizes();
    }

    private void applyTextSizes() {
        final int defaultTextSizeInput = getResources().getDimensionPixelSize(R.dimen.textsize_invoer);                    // standaardwaarde uit de resources
        // fontSizeAdjust is a percentage added to the resource size. Only the header text size is
        // applied here.
        final int textSizeInput = UiUtils.addPercent(defaultTextSizeInput, fontSizeAdjust);              // pas het percentage toe voor de juiste tekstgrootte (px)
        final int defaultTextSizeButton = getResources().getDimensionPixelSize(R.dimen.textsize_button);
        final int textSizeButton = UiUtils.addPercent(defaultTextSizeButton, fontSizeAdjust);
        final int defaultTextSizeListRow = getResources().getDimensionPixelSize(R.dimen.textsize_lijstrij);
        final int textSizeListRow = UiUtils.addPercent(defaultTextSizeListRow, fontSizeAdjust);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInput);
    }

    // verberg alle gedeelten van de koprij
    private void hideChrome() {
        getSupportActionBar().hide();                    // verberg de actiebalk
        toolbar.startAnimation(slideUpAnimation);         // animeer de toolbar naar boven
        appBarLayout.setVisibility(View.GONE);
        // hideChrome and showHeaderAndChrome need decorView and the slide animations, which are
        // assigned at the end of onCreate.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE       // verberg de systeem-UI
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private boolean isRootPath(String strPath) {
        final boolean isRootPath;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From API 23 on, a path ending in "/emulated" counts as root; below that, a path
            // ending in "/storage" does. Any path shorter than 3 characters also counts, so "/" is
            // a root.
            isRootPath = strPath.endsWith("/emulated/") || strPath.endsWith("/emulated") || strPath.length() < 3;
        } else {
            isRootPath = strPath.endsWith("/storage/") || strPath.endsWith("/storage") || strPath.length() < 3;
        }
        return isRootPath;
    }

    /**
     * zet zo nodig de standaardpaden en start het zoeken naar bestanden
     */
    private void refreshPaths(boolean addDefault) {

        // In SFW mode the SFW selection path is reset to the default folder on every call. That
        // also saves all preferences.
        if (GfVwApplication.sfwMode) {
            setDefaultSelectionPath();
            if (selectionPathSfw.length() == 0) {
                setDefaultSelectionPath();
            }
        }

        // A scan starts when the browser is empty or addDefault is set, and only if the selection
        // path of the active mode is not empty.
        if ((GifBrowser.isEmpty() || addDefault) &&
                ((!GfVwApplication.sfwMode && selectionPath.length() > 0) ||
                        (GfVwApplication.sfwMode && selectionPathSfw.length() > 0))) {
            startScan();
        }
    }

    //laad programmavoorkeuren en wijs ze toe aan bijbehorende waarden
    private void loadPreferences() {
        // Each value keeps its default when the key is missing, for example thumbnailSize 2,
        // fileKind 2 and transitionType 1.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        thumbnailSize = preferences.getInt("gfvw_duimnagel_grootte", 2);                  // grootte van duimnagel
        loop = preferences.getBoolean("gfvw_loop_", false);                                // herhaal het afspelen
        speed = preferences.getInt("gfvw_snelheid", 100);                                  // snelheid van de animatie
        subfolders = preferences.getBoolean("gfvw_submappen", true);                       // neem ook submappen mee
        random = preferences.getBoolean("gfvw_random", false);                             // toon bestanden in willekeurige volgorde
        animationDuration = preferences.getInt("gfvw_duur_animatie", 5000);                // speeltijd van de animatie
        transitionDuration = preferences.getInt("gfvw_duur_overgang", 500);                // duur van de overgang in milliseconden
        transitionType = preferences.getInt("gfvw_type_overgang", 1);                      // soort overgang, index van lijst
        pinRequired = preferences.getBoolean("gfvw_pincode_verplicht", false);             // pincode verplicht
        pinCode.setLength(0);
        pinCode.append(preferences.getString("gfvw_pincode_cijfers", ""));                             // stel de pincode in
        pinCodeSfw.setLength(0);
        pinCodeSfw.append(preferences.getString("gfvw_pincode_sfw_cijfers", ""));                       // stel de SFW pincode in
        if (pinRequired) {
            // The SFW pin is generated only when a pin is required, the pin has exactly 4
            // characters and no SFW pin is stored. It is not saved here; it is written by the next
            // savePreferences.
            if (pinCode.length() == 4 && pinCodeSfw.length() == 0) {     // genereer de SFW pin als die nog ontbreekt
                pinCodeSfw.append(UiUtils.randomOtherCode(pinCode.toString()));
            }
        }
        fontSizeAdjust = preferences.getInt("gfvw_font_size_aanpassing", 0);
        keepScreenOn = preferences.getBoolean("gfvw_scherm_aanlaten", false);       // laat het scherm aan
        fileKind = preferences.getInt("gfvw_soort_bestanden", 2);                   // soort bestanden
        thumbnailAnimated = preferences.getBoolean("gfvw_duimnagel_animatie", false); // animeer de duimnagel
        selectionPath.setLength(0);
        selectionPath.append(preferences.getString("gfvw_selectiepad", ""));                  // geselecteerde pad
        selectionPathSfw.setLength(0);
        selectionPathSfw.append(preferences.getString("gfvw_selectiepadsfw", ""));           // geselecteerde pad SFW
        searchPath.setLength(0);
        searchPath.append(preferences.getString("gfvw_zoekpad", ""));                                  // map te zoeken
        searchPathSfw.setLength(0);
        searchPathSfw.append(preferences.getString("gfvw_zoekpadsfw", ""));                              // map te zoeken SFW
        readPermissionGranted = preferences.getBoolean("gfvw_toestemming_lezen", false);                   // toestemming om te lezen is verleend
        explanationUnderstood = preferences.getBoolean("gfvw_uitleg_begrepen", false);               // de uitleg van toestemming is begrepen
        introShown = preferences.getBoolean("gfvw_intro_getoond", false);                             // de introductie is bekeken
        // On first run the first day defaults to today. onCreate then saves it, so the review
        // waiting period counts from that day.
        firstDay = preferences.getInt("gfvw_eerste_dag", FileUtils.daysSinceEpoch(LocalDate.now())); // eerste dag van gebruik, standaard vandaag
        timesUsed = preferences.getInt("gfvw_keren_gebruikt", 0);
        reviewFailed = preferences.getBoolean("gfvw_beoordeling_mislukt", false);
        reviewSucceeded = preferences.getBoolean("gfvw_beoordeling_gelukt", false);
    }

    /**
     * start de beoordeling als de aanvraag is gelukt
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // onReviewInfoReady only proceeds when the request succeeded. A failed request leaves
            // reviewSucceeded false, so the review is asked for again on a later trigger.
            reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(GfVwMainActivity.this, reviewInfo);
            flow.addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {    // the review flow finished; this does not indicate whether the user submitted a review
                    // Completion of the flow counts as done whatever the user did, so
                    // maybeRequestReview never asks again after this.
                    reviewSucceeded = true;         // de beoordeling is afgerond
                    savePreferences();              // onthoud dat de beoordeling is afgerond
                }
            });
        }
    }

    /**
     * start het zoeken naar bestanden in het geselecteerde pad
     */
    private void startScan() {
        // The selection path is copied into a new builder, so later edits of the field do not
        // change this scan's start path. chosenFolder is passed as the same object.
        final StringBuilder startPath = new StringBuilder(200);
        if (GfVwApplication.sfwMode) {
            startPath.append(selectionPathSfw.toString());
        } else {
            startPath.append(selectionPath.toString());
        }
        // The scan receives the current settings and mode. Settings changed later only reach
        // GifBrowser through a new scan.
        scanTask = new ScanTask(loop, speed, subfolders, random, animationDuration,
                transitionDuration, transitionType, chosenFolder, fileKind, GfVwApplication.sfwMode);
        scanTask.execute(startPath);
    }

    //geef de voorkeuren door aan het viewmodel
    private void syncViewModel() {
        viewModel.setThumbnailSize(thumbnailSize);
        viewModel.onLoopChanged(loop);
        viewModel.onSpeedChanged(speed);
        viewModel.onSubfoldersChanged(subfolders);
        viewModel.onRandomChanged(random);
        viewModel.onAnimationDurationChanged(animationDuration);
        viewModel.onTransitionDurationChanged(transitionDuration);
        viewModel.onTransitionTypeChanged(transitionType);
        viewModel.onPinRequiredChanged(pinRequired);
        viewModel.setPinCode(pinCode);
        viewModel.setPinCodeSfw(pinCodeSfw);
        viewModel.setTextSizePercent(fontSizeAdjust);
        viewModel.onKeepScreenOnChanged(keepScreenOn);
        viewModel.setFileKind(fileKind);
        viewModel.onThumbnailAnimatedChanged(thumbnailAnimated);
        viewModel.setSelectionPath(selectionPath);
        viewModel.setSelectionPathSfw(selectionPathSfw);
        viewModel.setSearchPath(searchPath);
        viewModel.setSearchPathSfw(searchPathSfw);
        viewModel.setSfwMode(GfVwApplication.sfwMode);
    }

    /**
     * neem het zoekpad over als geselecteerd pad
     */
    private void applyFolderSelection() {
        // The search path of the active mode becomes its selection path, and both are saved.
        if (GfVwApplication.sfwMode) {
            selectionPathSfw.setLength(0);
            selectionPathSfw.append(searchPathSfw.toString());
        } else {
            selectionPath.setLength(0);
            selectionPath.append(searchPath.toString());
        }
        savePreferences();
    }

    /**
     * koppel de navigatiebalk aan onNavigationItem
     */
    private void setupNavigation(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        onNavigationItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * maak de schakelaar van de navigatiekast
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        // Both accessibility descriptions use the app name.
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
    }

    // toon alle gedeelten van de koprij
    private void showHeaderAndChrome() {
        // Clearing all flags brings the system bars back before the action bar is shown.
        decorView.setSystemUiVisibility(0);     // toon systemUI !!!
        appBarLayout.startAnimation(slideDownAnimation);
        final ActionBar mainActionBar = getSupportActionBar();
        mainActionBar.show();
        supportInvalidateOptionsMenu();
        appBarLayout.setVisibility(View.VISIBLE);
    }

    // toon de systeem-UI en de actiebalk
    private void showSystemUiAndActionBar() {
        decorView.setSystemUiVisibility(0);     // toon systemUI !!!
        final ActionBar mainActionBar = getSupportActionBar();
        mainActionBar.show();
        appBarLayout.setVisibility(View.VISIBLE);
    }

    // toon start of stop van de diavoorstelling op basis van de status
    private void updateSlideshowItems(boolean timerEnabled) {
        final Menu menu = navigationView.getMenu();
        // Exactly one of start and stop is visible, matching the timer state.
        if (timerEnabled) {
            menu.findItem(R.id.action_slideshow_start).setVisible(false);
            menu.findItem(R.id.action_slideshow_stop).setVisible(true);
        } else {
            menu.findItem(R.id.action_slideshow_start).setVisible(true);
            menu.findItem(R.id.action_slideshow_stop).setVisible(false);
        }
    }

    public void showAnimationScreen(boolean animateRight, boolean animateLeft) {
        this.animateRight = animateRight;
        this.animateLeft = animateLeft;
        // This goes through onFolderChosen with an empty path and message: the selection stays,
        // a new scan starts and the animation screen is shown.
        onFolderChosen("", "");
    }

    public void showFilesScreen(boolean animateRight, boolean animateLeft) {
        this.animateRight = animateRight;
        this.animateLeft = animateLeft;
        // This opens the animation screen, the same as showPreferencesScreen.
        showScreen(1, 2);
    }

    public void showPreferencesScreen(boolean animateRight, boolean animateLeft) {
        this.animateRight = animateRight;
        this.animateLeft = animateLeft;
        showScreen(1, 2);
    }

    /**
     * toon een melding met titel en tekst
     */
    public void showToast(CharSequence toastTitle, CharSequence toastMessage) {
        // The text is copied into member buffers before it is handed to UiUtils.
        this.toastTitle.setLength(0);
        this.toastTitle.append(toastTitle);
        this.toastMessage.setLength(0);
        this.toastMessage.append(toastMessage);
        UiUtils.showDescriptionToast(this, this.toastTitle, this.toastMessage);
    }

    // zet de diavoorstelling aan of uit
    public boolean toggleSlideshow(boolean showPlay) {
        // Returns false when the slideshow was stopped and true when it was started.
        boolean ret = true;
        if (GifBrowser.timerEnabled) {
            GifBrowser.setTimerEnabled(false);
            ret = false;
        } else {
            GifBrowser.setTimerEnabled(true);
        }
        // werk de menu's bij op basis van de status van GifBrowser
        invalidateOptionsMenu();
        updateSlideshowItems(GifBrowser.timerEnabled);
        // The play or pause icon is shown only when showPlay is false. Both callers in this class
        // pass false.
        if (!showPlay) {
            UiUtils.showPlayPauseIcon(GifBrowser.timerEnabled, playPauseView, this);
        }
        return ret;
    }

    public void setSelectionPath(StringBuilder newPath) {
        if (GfVwApplication.sfwMode) {
            selectionPathSfw.setLength(0);
            selectionPathSfw.append(newPath.toString());
            // The view model gets the same builder object that was passed in, not the copy.
            viewModel.setSelectionPathSfw(newPath);
        } else {
            selectionPath.setLength(0);
            selectionPath.append(newPath.toString());
            viewModel.setSelectionPath(newPath);
        }
        savePreferences();
    }

    public void applyScanSettings() {
        applyTextSizes();
    }

    public void findAnimationFragment() {
        AnimationFragment newFragment = null;
        newFragment = (AnimationFragment) getSupportFragmentManager().findFragmentByTag("animatie");
    }

    public void findFilesFragment() {
        filesFragment = (FilesFragment) getSupportFragmentManager().findFragmentByTag("bestanden");
    }

    public void findLoginFragment() {
        LoginFragment newFragment = null;
        newFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
    }

    public void findPreferencesFragment() {
        preferencesFragment = (PreferencesFragment) getSupportFragmentManager().findFragmentByTag("voorkeuren");
    }

    public void exitApp() {
        // System.exit ends the whole process, not only this activity.
        System.exit(0);
    }

    /**
     * start een in-applicatie-beoordeling
     */
    public void maybeRequestReview() {
        // The review requires at least 7 days since firstDay and at least 10 creations of this
        // activity. For example, firstDay 19000 and today 19006 give 6, so it returns.
        final long daysSinceEpoch = FileUtils.daysSinceEpoch(LocalDate.now());
        if (reviewSucceeded) return;
        if (daysSinceEpoch - firstDay < 7) return;
        // timesUsed rises once per onCreate, so recreation after a rotation also counts.
        if (timesUsed < 10) return;
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener((OnCompleteListener<ReviewInfo>) task -> GfVwMainActivity.this.onReviewInfoReady(task)).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    public void onFolderChosen(String strPath, String message) {
        // An empty path chooses no new folder; it is not a root-like path.
        if (strPath.length() == 0 || !isRootPath(strPath)) {
            chosenFolder.setLength(0);
            // A non-empty message is stored in chosenFolder instead of the path. chosenFolder is
            // cleared in every case that passes the root check.
            if (message.length() > 0) {                          // bericht over de map ontvangen
                chosenFolder.append(message);
            } else {                                         // stel het gekozen pad in
                if (strPath.length() > 0) {
                    if (GfVwApplication.sfwMode) {
                        searchPathSfw.setLength(0);
                        searchPathSfw.append(strPath);
                    } else {
                        searchPath.setLength(0);
                        searchPath.append(strPath);
                    }
                    // applyFolderSelection also saves the preferences, so the later save writes
                    // the same values again.
                    applyFolderSelection();
                }
            }
            savePreferences();               // bewaar de paden
            // Scanning and switching to the animation screen happen even when only a message was
            // given.
            startScan();                     // begin met zoeken
            showScreen(1, 2);                // toon het animatiescherm
        }
    }

    public void savePreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("gfvw_duimnagel_grootte", thumbnailSize);
        editor.putBoolean("gfvw_loop_", loop);
        editor.putInt("gfvw_snelheid", speed);
        editor.putBoolean("gfvw_submappen", subfolders);
        editor.putBoolean("gfvw_random", random);
        editor.putInt("gfvw_duur_animatie", animationDuration);
        editor.putInt("gfvw_duur_overgang", transitionDuration);
        editor.putInt("gfvw_type_overgang", transitionType);
        editor.putBoolean("gfvw_pincode_verplicht", pinRequired);        // pincode verplicht
        editor.putString("gfvw_pincode_cijfers", pinCode.toString());                // pincode
        editor.putString("gfvw_pincode_sfw_cijfers", pinCodeSfw.toString());            // SFW pincode
        editor.putInt("gfvw_font_size_aanpassing", fontSizeAdjust);
        editor.putBoolean("gfvw_scherm_aanlaten", keepScreenOn);
        editor.putInt("gfvw_soort_bestanden", fileKind);                                  // soort bestanden
        editor.putBoolean("gfvw_duimnagel_animatie", thumbnailAnimated);                // animeer de duimnagel
        editor.putString("gfvw_selectiepad", selectionPath.toString());                  // geselecteerde pad
        editor.putString("gfvw_selectiepadsfw", selectionPathSfw.toString());            // geselecteerde pad SFW
        editor.putString("gfvw_zoekpad", searchPath.toString());                     // zoekpad
        editor.putString("gfvw_zoekpadsfw", searchPathSfw.toString());                 // zoekpad SFW
        editor.putBoolean("gfvw_toestemming_lezen", readPermissionGranted);         // toestemming om te lezen
        editor.putBoolean("gfvw_uitleg_begrepen", explanationUnderstood);        // uitleg over de toestemming begrepen
        editor.putBoolean("gfvw_intro_getoond", introShown);                        // introductie getoond
        editor.putInt("gfvw_eerste_dag", firstDay);                              // eerste dag van gebruik
        editor.putInt("gfvw_keren_gebruikt", timesUsed);
        editor.putBoolean("gfvw_beoordeling_mislukt", reviewFailed);
        editor.putBoolean("gfvw_beoordeling_gelukt", reviewSucceeded);
        // commit writes synchronously on the calling thread and fires the registered listener for
        // the keys that changed.
        editor.commit();
    }

    public void restartScan() {
        startScan();
    }

    public void refreshScan() {
        startScan();
    }

    @Override
    public void onSfwChanged(boolean nsfw) {
        if (nsfw) {
            // The real PIN opens the plain (nsfw) folders, the SFW PIN the SFW folders.
            GfVwApplication.sfwMode = false;
        } else {
            GfVwApplication.sfwMode = true;
        }
        viewModel.setSfwMode(GfVwApplication.sfwMode);
        // Setting loggedIn keeps onResume from showing the pin login after the switch.
        GfVwApplication.loggedIn = true;
        // addDefault true forces a new scan even when the browser is not empty.
        refreshPaths(true);                      // ververs de startpaden
        selectStartScreen();                     // toon het startscherm
    }

    public void rescanIfSettingsChanged() {
        // Any difference between GifBrowser and the current settings starts a full new scan.
        if (GifBrowser.loop != this.loop ||
                GifBrowser.speed != this.speed ||
                GifBrowser.recursive != this.subfolders ||
                GifBrowser.shuffle != this.random ||
                GifBrowser.timeout != this.animationDuration ||
                GifBrowser.transitionDuration != this.transitionDuration ||
                GifBrowser.transitionType != transitionType ||
                GifBrowser.filterType != fileKind) {
            startScan();
        }
    }

    @Override
    public void onPreferencesChanged() {
        // Settings are copied from the preferencesFragment field, which is set at construction or
        // by findPreferencesFragment. It is not necessarily the instance created in showScreen.
        if (preferencesFragment != null) {
            thumbnailSize = preferencesFragment.savedThumbnailSize;                 //   Preferences Screen
            loop = preferencesFragment.savedContinue;
            speed = preferencesFragment.savedAnimationSpeed;
            subfolders = preferencesFragment.savedSubfolders;
            random = preferencesFragment.savedSlideshowRandom;
            animationDuration = preferencesFragment.savedAnimationDuration;
            transitionDuration = preferencesFragment.savedTransitionDuration;
            transitionType = preferencesFragment.savedTransitionType;
            pinRequired = preferencesFragment.savedPinRequired;
            pinCode.setLength(0);
            pinCode.append(preferencesFragment.savedPinCode.toString());
            pinCodeSfw.setLength(0);
            pinCodeSfw.append(preferencesFragment.savedPinCodeSfw.toString());
            fontSizeAdjust = preferencesFragment.savedFontAdjustment;
            keepScreenOn = preferencesFragment.savedKeepScreenOn;
            fileKind = preferencesFragment.savedFileKind;
            thumbnailAnimated = preferencesFragment.savedThumbnailAnimated;
            savePreferences();
            // The order is save, then apply the text sizes, then push to the view model.
            applyScanSettings();
            syncViewModel();
        }
    }

    public void ensureDefaultFolders() {
        final File appDir = GfVwApplication.getAppContext().getFilesDir();
        final String appDirPath = appDir.getAbsolutePath();
        final File sFolderSfw = new File(appDir, "sfw773536");
        sFolderSfw.mkdir();
        // A stored SFW selection path outside the app files directory is discarded and replaced by
        // the default.
        if (!selectionPathSfw.toString().startsWith(appDirPath)) selectionPathSfw.setLength(0);
        if ((selectionPathSfw.length() == 0)) {
            setDefaultSelectionPath();
        }
        // An empty search path is filled with the SFW folder and saved.
        if ((searchPathSfw.length() == 0)) {
            searchPathSfw.append(sFolderSfw.getAbsolutePath());
            savePreferences();
        }

        final File folder = new File(appDir, "nsfw638536");
        folder.mkdir();   //ensure non sfw root folder
        // The same rule holds for the plain paths: anything outside the app files directory falls
        // back to the plain root folder.
        if (!selectionPath.toString().startsWith(appDirPath)) selectionPath.setLength(0);
        if ((selectionPath.length() == 0)) {
            selectionPath.append(folder.getAbsolutePath());
            savePreferences();
        }
        if ((searchPath.length() == 0)) {
            searchPath.append(folder.getAbsolutePath());
            savePreferences();
        }
    }

    public void onSearchPathChanged(StringBuilder newPath) {
        setSearchPath(newPath.toString());
    }

    @Override
    public void onBackPressed() {
        // Screens 3, 4 and 5 return to the animation screen. Screen 2 exits when the browser is
        // empty and otherwise returns to the animation screen. Screens 0 and 1, and -1 before any
        // screen is shown, finish the activity.
        if (currentScreen >= 0 && currentScreen != 1 && currentScreen != 0) {  // behalve het animatie- of inlogscherm
            if (currentScreen == 3 || currentScreen == 4 || currentScreen == 5) {
                showScreen(1, 2);
            } else if (currentScreen == 2) {
                if (GifBrowser.isEmpty()) {
                    exitApp();
                } else {
                    showScreen(1, 2);  // ga anders terug naar de animatie
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);    // geef de wijziging door aan de schakelaar
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onResume chooses a start screen only while stateSaved is false. onSaveInstanceState sets
        // it true.
        stateSaved = false;
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // Preferences, default folders and the view model are prepared before super.onCreate, so
        // fragments restored by super.onCreate already find these values.
        loadPreferences();                                 // lees programmavoorkeuren
        registerPreferenceListener();
        ensureDefaultFolders();
        syncViewModel();
        super.onCreate(savedInstanceState);

        UiUtils.getScreenSizePx(this);
        screenSize = UiUtils.getRealScreenSize(this);       //met inbegrip van ruimte voor navigatiebalk
        viewModel.setScreenSize(screenSize);

        setContentView(R.layout.main_gifviewer_een_fragment_frame);         // leg het fragmentframe vast
        bindViews();
        onLayoutReady();

        if (savedInstanceState != null) {
            restoring = true;
            // The screen saved under "Fragment" is shown again in onResume, not here, because the
            // drawer and decor view are not bound yet at this point.
            pendingScreen = savedInstanceState.getInt("Fragment");
            if (pendingScreen == 1) {
                GifBrowser.enableAutoAdvance();
            }
        } else {
            // The ad SDK is initialised only on a fresh start, not on recreation.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        // With false, a scan runs only when the browser has nothing loaded.
        refreshPaths(false);
        loadInterstitialAd();
        reviewManager = ReviewManagerFactory.create(this);
        // The count is saved immediately so it survives the process.
        timesUsed = timesUsed + 1;
        savePreferences();
        // The intro is started only on API 24 and above, and only until introShown is stored as
        // true.
        if (!introShown && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        titleText.setLength(0);
        titleText.append(getSupportActionBar().getTitle());   // haal de titel op uit de actiebalk
        // An empty or null-like title falls back to the app name.
        if (titleText.length() == 0 || FileUtils.isNullString(titleText)) {
            titleText.setLength(0);
            titleText.append(getText(R.string.app_name));   // gebruik de app-naam
        }
        // The drawer views are bound after setContentView. showScreen needs them, and it first
        // runs from onResume, after onCreate.
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nvView);
        setupNavigation(navigationView);
        drawerToggle = createDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);
        updateSlideshowItems(GifBrowser.timerEnabled);
        // volledig scherm
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
        // voeg animaties toe
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        // The keep-screen-on flag is only added here and is not cleared in this class.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            // A running scan is cancelled when the activity is destroyed, so it does not keep
            // working for a destroyed activity.
            scanTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {    // vraag na een seconde zo nodig om een beoordeling
            // Every item not handled by the drawer toggle schedules a review check 1 s later.
            // maybeRequestReview returns early unless its limits are met.
            final Handler reviewHandler = new Handler(Looper.myLooper());
            reviewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maybeRequestReview();
                }
            }, 1000);  //een seconde
            switch (item.getItemId()) {
                case R.id.action_annuleren:
                    showScreen(1, 2);         // terug naar de animatie
                    return true;
                case R.id.action_animatie:
                    showScreen(1, 2);         // ga naar het animatiescherm
                    return true;
                case R.id.action_bestanden:
                    // Opening files always starts in selection mode.
                    editModeOn = false;
                    showScreen(2, 2);         // ga naar de bestanden
                    return true;
                case R.id.action_bestanden_edit_mode:
                    editModeOn = true;
                    // Only the mode and the menu change. The files fragment is not replaced.
                    refreshFilesMode();
                    return true;
                case R.id.action_bestanden_selectie_modus:
                    editModeOn = false;
                    refreshFilesMode();
                    return true;
                case R.id.action_import:
                    showScreen(5, 2);         //  ga naar het scherm importeren
                    return true;
                case R.id.action_info:
                    showScreen(4, 2);         // ga naar info
                    return true;
                case R.id.action_slideshow_start:
                    toggleSlideshow(false);
                    return true;
                // Start and stop both toggle, so each one reverses the current state.
                case R.id.action_slideshow_stop:
                    toggleSlideshow(false);
                    return true;
                case android.R.id.home:
                    if (drawerLayout.isDrawerVisible(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START); else drawerLayout.openDrawer(GravityCompat.START);
                    return true;
                case R.id.action_voorkeuren:                      // ga naar Programmavoorkeuren
                    showScreen(3, 2);
                    return true;
                default:
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // synchroniseer de stand van de schakelaar
        drawerToggle.syncState();
    }

    // stel de zichtbaarheid van de menu-items in voordat het optiemenu wordt weergegeven
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filesItem = menu.findItem(R.id.action_bestanden);
        MenuItem slideshowStartItem = menu.findItem(R.id.action_slideshow_start);
        MenuItem slideshowStopItem = menu.findItem(R.id.action_slideshow_stop);
        MenuItem editModeItem = menu.findItem(R.id.action_bestanden_edit_mode);
        MenuItem selectionModeItem = menu.findItem(R.id.action_bestanden_selectie_modus);
        MenuItem cancelItem = menu.findItem(R.id.action_annuleren);
        MenuItem importItem = menu.findItem(R.id.action_import);
        MenuItem preferencesItem = menu.findItem(R.id.action_voorkeuren);
        MenuItem infoItem = menu.findItem(R.id.action_info);
        // With currentScreen -1 no case matches, and the items keep their inflated visibility.
        switch (currentScreen) {
            case 0:           // inlogscherm
                filesItem.setVisible(false);
                slideshowStartItem.setVisible(false);
                slideshowStopItem.setVisible(false);
                editModeItem.setVisible(false);
                selectionModeItem.setVisible(false);
                cancelItem.setVisible(true);
                importItem.setVisible(false);
                preferencesItem.setVisible(false);
                infoItem.setVisible(false);
                break;
            case 1:           // animatieaanzicht
                filesItem.setVisible(true);
                // The start or stop item mirrors GifBrowser.timerEnabled, the same as
                // updateSlideshowItems does for the drawer.
                if (GifBrowser.timerEnabled) {
                    slideshowStartItem.setVisible(false);
                    slideshowStopItem.setVisible(true);
                } else {
                    slideshowStartItem.setVisible(true);
                    slideshowStopItem.setVisible(false);
                }
                editModeItem.setVisible(false);
                selectionModeItem.setVisible(false);
                cancelItem.setVisible(false);
                importItem.setVisible(true);
                preferencesItem.setVisible(true);
                infoItem.setVisible(true);
                break;
            case 2:           // fragment met bestanden
                slideshowStartItem.setVisible(false);
                slideshowStopItem.setVisible(false);
                filesItem.setVisible(false);
                if (editModeOn) {
                    editModeItem.setVisible(false);
                    selectionModeItem.setVisible(true);
                } else {
                    editModeItem.setVisible(true);
                    selectionModeItem.setVisible(false);
                }
                cancelItem.setVisible(true);
                importItem.setVisible(false);
                preferencesItem.setVisible(false);
                infoItem.setVisible(false);
                break;
            case 3:                                                    // scherm Voorkeuren
                filesItem.setVisible(false);
                slideshowStartItem.setVisible(false);
                slideshowStopItem.setVisible(false);
                editModeItem.setVisible(false);
                selectionModeItem.setVisible(false);
                cancelItem.setVisible(true);
                importItem.setVisible(false);
                preferencesItem.setVisible(false);
                infoItem.setVisible(false);
                break;
            case 4:                                                    // infoaanzicht
                filesItem.setVisible(false);
                slideshowStartItem.setVisible(false);
                slideshowStopItem.setVisible(false);
                editModeItem.setVisible(false);
                selectionModeItem.setVisible(false);
                cancelItem.setVisible(true);
                importItem.setVisible(false);
                preferencesItem.setVisible(false);
                infoItem.setVisible(false);
                break;
            case 5:
                filesItem.setVisible(false);
                slideshowStartItem.setVisible(false);
                slideshowStopItem.setVisible(false);
                editModeItem.setVisible(false);
                selectionModeItem.setVisible(false);
                cancelItem.setVisible(true);
                importItem.setVisible(false);
                preferencesItem.setVisible(false);
                infoItem.setVisible(false);
                break;
        }
        // Preferences are reloaded on every menu preparation.
        loadPreferences();
        return true;
    }

    /**
     * laad de voorkeuren opnieuw en toon het juiste scherm,
     * na het draaien van het scherm het eerder getoonde scherm
     */
    @Override
    public void onResume() {
        // Preferences are reloaded before super.onResume, so values changed elsewhere, such as in
        // the intro, are in place.
        loadPreferences();        //laad voorkeuren opnieuw
        invalidateOptionsMenu();  //werk het optiemenu bij
        super.onResume();
        // After recreation the saved screen is shown again. pendingScreen then falls back to 1 for
        // the next restore. Values outside 0 to 5 show nothing.
        if (restoring) {
            switch (pendingScreen) {
                case 0:
                    showScreen(0, 2);
                    break;
                case 1:
                    showScreen(1, 2);
                    break;
                case 2:
                    showScreen(2, 2);
                    break;
                case 3:
                    showScreen(3, 2);
                    break;
                case 4:
                    showScreen(4, 2);
                    break;
                case 5:
                    showScreen(5, 2);
                    break;
            }
            restoring = false;
            pendingScreen = 1;
        } else {        // Starten: animatie of inloggen
            // Once state has been saved without recreation, resuming keeps the current screen
            // instead of choosing a new one.
            if (!stateSaved) {
                // The login screen appears only when a pin is required and the mode switch has not
                // set loggedIn.
                if (pinRequired && !GfVwApplication.loggedIn) {   //pincode verplicht: toon het inlogscherm
                    showScreen(0, 2);
                } else {
                    selectStartScreen();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        // currentScreen is stored under "Fragment", which onCreate reads back. -1 is stored when
        // no screen was shown yet.
        outState.putInt("Fragment", currentScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadPreferences();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showEmptySelectionError() {
        StringBuilder messageText = new StringBuilder(200);
        // fileKind 0, 1 and 2 select a message. Any other value gives an empty message text.
        switch (this.fileKind) {
            case 0:
                messageText.append(getString(R.string.bestanden_lege_selectie_animaties));
                break;
            case 1:
                messageText.append(getString(R.string.bestanden_lege_selectie_plaatjes));
                break;
            case 2:
                messageText.append(getString(R.string.bestanden_lege_selectie_beide));
                break;
        }
        showToast(getString(R.string.toast_fout), messageText.toString());
        // After the error the files screen opens so a selection can be made.
        showScreen(2, 2);
    }

    public void onHeaderToggle() {
        // The action bar state decides the toggle direction: hide when it is shown, show when it
        // is hidden.
        if (getSupportActionBar().isShowing()) {
            hideChrome();
        } else {
            showHeaderAndChrome();
        }
    }

    public void onSearchPath(String newPath) {
        setSearchPath(newPath);
    }

    // reageer op tikken op een item in de navigatiekast
    public void onNavigationItem(MenuItem menuItem) {
        // vraag na een seconde zo nodig om een beoordeling
        final Handler reviewHandler = new Handler(Looper.myLooper());
        reviewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maybeRequestReview();
            }
        }, 1000);  //een seconde
        switch (menuItem.getItemId()) {
            case R.id.action_animatie:
                showScreen(1, 2);         // ga naar het animatiescherm
                break;
            case R.id.action_bestanden:
                showScreen(2, 2);         // ga naar de bestanden
                break;
            case R.id.action_import:
                showScreen(5, 2);         //  ga naar het scherm importeren
                break;
            case R.id.action_info:
                showScreen(4, 2);         // ga naar info
                break;
            case R.id.action_slideshow_start:
                toggleSlideshow(false);
                break;
            case R.id.action_slideshow_stop:
                toggleSlideshow(false);
                break;
            case R.id.action_voorkeuren:                      // ga naar Programmavoorkeuren
                showScreen(3, 2);
                break;
            // Unknown drawer items fall back to the animation screen.
            default:                                          // toon het animatiescherm
                showScreen(1, 2);
                break;
        }
        // sluit de navigatiekast
        drawerLayout.closeDrawers();
    }

    public void onLayoutReady() { }
}
