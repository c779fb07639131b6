package studio.talvatec.gifviewer.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import slides.IntroPagerAdapter;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

public class IntroActivity extends AppCompatActivity {

   private ViewPager viewPager;
   private int currentPage = 0;
   private IntroPagerAdapter pagerAdapter;
   private Button nextButton;
   private boolean reachedEnd = false;

   private void makeStatusBarTransparent() {
      if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
         Window window = this.getWindow();
         window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
         window.setStatusBarColor( Color.TRANSPARENT );
      }
   }

   /**
    * The flag is written before the main screen starts; apply() saves it asynchronously, so the
    * write is not guaranteed on disk when finish() runs.
    */
   private void openMainActivity() {

      // Onthoud dat de intro getoond is.
      SharedPreferences prefsIntro = PreferenceManager.getDefaultSharedPreferences( this );
      SharedPreferences.Editor prefsEditor = prefsIntro.edit();
      prefsEditor.putBoolean( "gfvw_intro_getoond", true );
      prefsEditor.apply();
      startActivity( new Intent( this, GfVwMainActivity.class ) );
      finish();
   }

   @Override
   protected void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );

      // Laat de layout achter de statusbalk doorlopen.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
         View decorView = getWindow().getDecorView();
         decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
      }

      setContentView( R.layout.intro_activity_main );
      viewPager = findViewById( R.id.pagerIntroSlider );
      TabLayout tabs = findViewById( R.id.tabs );
      nextButton = findViewById( R.id.button );
      pagerAdapter = new IntroPagerAdapter( getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT );

      viewPager.setAdapter( pagerAdapter );
      tabs.setupWithViewPager( viewPager );

      makeStatusBarTransparent();

      nextButton.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            // getCurrentItem() never reaches getCount(), so this branch always advances; on the
            // last page the reachedEnd check below opens the main screen.
            if( viewPager.getCurrentItem() < pagerAdapter.getCount() ) {
               viewPager.setCurrentItem( viewPager.getCurrentItem() + 1 );
            } else {
               openMainActivity();
            }

            // reachedEnd is set only once the pager has settled on the last page.
            if( reachedEnd ) {
               openMainActivity();
            }
         }
      } );

      viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageSelected( int position ) {
            if( position == pagerAdapter.getCount() - 1 ) {
               nextButton.setText( R.string.intro_knop_aan_de_slag );
            } else {
               nextButton.setText( R.string.intro_knop_volgende );
            }

            currentPage = position;

            scrolledBack = false;
         }

         // Houdt bij of er op de eerste pagina terug gescrold wordt.
         float lastOffset = 0;
         boolean scrolledBack = false;
         // Set when a drag starts on the last page, until its first scroll shows the direction.
         boolean draggingFromEnd = false;

         @Override
         public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
            // A drag from the last page that stays on it goes on past the end and leaves the intro;
            // a drag back scrolls into the previous page.
            if( draggingFromEnd ) {
               draggingFromEnd = false;
               if( position == pagerAdapter.getCount() - 1 ) {
                  openMainActivity();
               }
            }
            if( position == 0 )  // Oftewel, op de eerste pagina.
            {
               // A non-increasing offset on page 0 counts as a backward drag, including equal
               // offsets such as 0 followed by 0.
               if( !( lastOffset < positionOffset ) ) {
                  scrolledBack = true;
               }
               lastOffset = positionOffset;
            }
         }

         @Override
         public void onPageScrollStateChanged( int state ) {
            // A drag starts before its first scroll; a drag from the last page is judged by that
            // scroll unless a backward scroll was seen since the last page selection.
            if( state == ViewPager.SCROLL_STATE_DRAGGING ) {  // Slepen gestart.
               if( currentPage == pagerAdapter.getCount() - 1 && !scrolledBack ) {
                  draggingFromEnd = true;
               }
            }

            // reachedEnd tracks whether the settled page is the last one.
            if( state == ViewPager.SCROLL_STATE_IDLE ) {  // Stilstaan op pagina.
               if( currentPage == pagerAdapter.getCount() - 1 ) {
                  reachedEnd = true;
               } else {
                  reachedEnd = false;
               }
            }
         }
      } );
   }
}
