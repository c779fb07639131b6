package studio.talvatec.gifviewer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/*
Houdt bij "adjustViewBounds" de beeldverhouding van de drawable aan binnen de opgegeven maten.
 */
@SuppressWarnings( {"unused", "RedundantSuppression"} )
public class GfVwSchaalbareImageView extends AppCompatImageView {

   private int maxWidth;
   private int maxHeight;
   private boolean adjustViewBounds;

   public GfVwSchaalbareImageView( Context context, AttributeSet attrs ) {
      super(context, attrs );
   }

   // Caps the desired size at maxSize unless the parent gives an exact size.
   private int resolveAdjustedSize( int desiredSize, int maxSize, int measureSpec ) {
      int result = desiredSize;
      int specMode = MeasureSpec.getMode( measureSpec );
      int specSize =  MeasureSpec.getSize( measureSpec );
      switch (specMode) {
         case MeasureSpec.UNSPECIFIED:
            /*
             * Parent says we can be as big as we want. Just don't be larger
             * than max size imposed on ourselves.
             */
            result = Math.min( desiredSize, maxSize );
            break;

         case MeasureSpec.AT_MOST:
            // Parent says we can be as big as we want, up to specSize.
            // Don't be larger than specSize, and don't be larger than
            // the max size imposed on ourselves.
            result = Math.min( Math.min( desiredSize, specSize ), maxSize );
            break;

         case MeasureSpec.EXACTLY:
            // No choice. Do what we are told.
            result = specSize;
            break;
      }
      return result;
   }

   @TargetApi( Build.VERSION_CODES.HONEYCOMB )
   private int resolveSize( int size, int measureSpec, int childMeasuredState ) {
      return ImageView.resolveSizeAndState( size, measureSpec, childMeasuredState);
   }

   private int resolveSizeLegacy( int size, int measureSpec, int childMeasuredState ) {
      int result = size;
      int specMode = MeasureSpec.getMode( measureSpec );
      int specSize = MeasureSpec.getSize( measureSpec );
      switch( specMode ) {
         case MeasureSpec.UNSPECIFIED:
            // Pak de gewenste grootte.
            result = size;
            break;

         case MeasureSpec.AT_MOST:
            // Neem de kleinste van de twee.
            if( specSize < size ) {
               // Flags the size as too small when the parent's limit is under the desired size.
               result = MEASURED_STATE_TOO_SMALL | specSize;
            } else {
               result = size;
            }
            break;

         case MeasureSpec.EXACTLY:
            // Pak de gevraagde grootte.
            result = specSize;
            break;
      }
      // Keeps only the child's state bits and merges them into the result.
      return result | childMeasuredState & MEASURED_STATE_MASK;
   }

   @Override
   protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
      Drawable d = getDrawable();
      // A missing drawable counts as size 0. Non-positive intrinsic sizes are treated as 1.
      int w = d == null ? 0 : d.getIntrinsicWidth();
      int h = d == null ? 0 : d.getIntrinsicHeight();
      int widthMode = MeasureSpec.getMode( widthMeasureSpec );
      int heightMode = MeasureSpec.getMode( heightMeasureSpec );
      int widthSize =  MeasureSpec.getSize( widthMeasureSpec );
      int heightSize =  MeasureSpec.getSize( heightMeasureSpec );

      if( w <= 0 ) w = 1;
      if( h <= 0 ) h = 1;

      float desiredRatio;
      float actualRatio = (float) w / (float) h;

      int widthAspect = 0;
      int heightAspect = 0;

      // Sta het schalen toe.
      if( this.adjustViewBounds ) {
         // Compares the ratio of the space offered with the drawable's ratio: a wider space
         // adjusts the width, a taller one the height.
         desiredRatio  = (float) widthSize / (float) heightSize;

         if( desiredRatio > actualRatio ) {
            widthAspect = 1;
         } else if( desiredRatio < actualRatio ) {
            heightAspect = 1;
         } else {
            widthAspect = heightAspect = 0;
         }
      }

      int pleft = getPaddingLeft();
      int pright = getPaddingRight();
      int ptop = getPaddingTop();
      int pbottom = getPaddingBottom();

      int widthBorders = pleft + pright;
      int heightBorders = ptop + pbottom;

      int desiredWidth;
      int desiredHeight;

      if ( widthAspect == 0 && heightAspect == 0 ) {
         // 1) Neither dimension is scaled.
         desiredWidth = Math.max( w + widthBorders, getSuggestedMinimumWidth() );
         desiredHeight = Math.max( h + heightBorders, getSuggestedMinimumHeight() );

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w = resolveSize( desiredWidth, widthMeasureSpec, 0);
            h = resolveSize( desiredHeight, heightMeasureSpec, 0);
         } else {
            w = resolveSizeLegacy( desiredWidth, widthMeasureSpec, 0 );
            h = resolveSizeLegacy( desiredHeight, heightMeasureSpec, 0 );
         }
      } else {
         // 2) One dimension is scaled, within the maximum sizes.
         w = resolveAdjustedSize( w + widthBorders, this.maxWidth, widthMeasureSpec );
         h = resolveAdjustedSize( h + heightBorders, this.maxHeight, heightMeasureSpec );

         if( actualRatio != 0F ) {
            float innerHeight = h - ptop - pbottom;

            // Alleen aanpassen als de verhouding afwijkt.
            if( Math.abs( ( w - pleft - pright ) / innerHeight - actualRatio ) > 1e-07 ) {
               boolean done = false;

               if( widthAspect != 0 ) {
                  // Width follows the height at the drawable's ratio; for example an inner height
                  // of 100 and a ratio of 1.5 give 150 plus padding, but only when it does not
                  // grow past w.
                  int newWidth = (int) ( innerHeight * actualRatio ) + pleft + pright;
                  if( newWidth <= w ) {
                     w = newWidth;
                     done = true;
                  }
               }

               if( !done && heightAspect != 0 ) {
                  // Height is derived from the width, and applied only if it does not exceed the
                  // resolved h.
                  int newHeight = (int) ( ( w - pleft - pright ) / actualRatio ) + ptop + pbottom;
                  if( newHeight <= h ) {
                     h = newHeight;
                  }
               }
            }
         }
      }
      setMeasuredDimension( w, h );
   }

   @Override
   public void setAdjustViewBounds( boolean adjustViewBounds ) {
      super.setAdjustViewBounds( adjustViewBounds );
      // Copies the setting so onMeasure can read it; the max-size setters below do the same.
      this.adjustViewBounds = adjustViewBounds;
   }

   @Override
   public void setMaxHeight( int maxHeight ) {
      super.setMaxHeight( maxHeight );
      this.maxHeight = maxHeight;
   }

   @Override
   public void setMaxWidth( int maxWidth ) {
      super.setMaxWidth( maxWidth );
      this.maxWidth = maxWidth;
   }
}
