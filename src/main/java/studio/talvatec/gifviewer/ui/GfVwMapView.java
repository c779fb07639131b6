/*
 * Draws one line of white bold text centred near the bottom of the view, shrunk if needed to fit
 * the width, with an icon above it scaled to the height left over. setContent supplies the text
 * and two flags and then requests a redraw; onDraw lays out and paints everything on every pass. A
 * percentage font adjustment is read from the default shared preferences once, in the constructor,
 * through the context GfVwApplication stores.
 */
package studio.talvatec.gifviewer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;

import studio.talvatec.gifviewer.R;

@SuppressWarnings( {"unused", "RedundantSuppression"} )
public class GfVwMapView extends View {

    private SharedPreferences prefs;
    private int viewWidth;
    private int viewHeight;
    private int baseTextSize;   // Instelling.
    private int scaledTextSize; // Berekening.
    private int fontSizeAdjust;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StringBuilder text = new StringBuilder(100);
    private Bitmap iconBitmap;
    private Bitmap scaledIcon;
    private Context context;
    private boolean showExpanded = false;
    private boolean hideIcon = false;
    private int textWidth = 0;
    private int textHeight = 0;
    private float iconY = 100F;

    public GfVwMapView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        loadPreferences();
    }

    // Scales to the given height and keeps the aspect ratio, so both factors come out equal; for
    // example, a 48x96 bitmap scaled to height 24 gives width 12, with factors 0.25.
    private Bitmap scaleBitmap( Bitmap originalBitmap, float newHeight ) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // Calculate the aspect ratio
        float aspectRatio = (float) width / height;

        // Calculate the new width based on the new height
        float newWidthFloat = newHeight * aspectRatio;

        // Scale the bitmap
        Matrix matrix = new Matrix();
        float scaleX = newWidthFloat / width;  // Calculate the scale factor for X
        float scaleY = newHeight / height;     // Calculate the scale factor for Y
        matrix.postScale(scaleX, scaleY);

        // Return the scaled bitmap
        return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, false);
    }

    private void loadPreferences() {
        // Depends on GfVwApplication.onCreate having stored its context. The adjustment is read
        // only here, so a changed setting takes effect only in a newly created view.
        context = GfVwApplication.getAppContext();
        prefs = PreferenceManager.getDefaultSharedPreferences( context );
        fontSizeAdjust = prefs.getInt("gfvw_font_size_aanpassing", 0);
    }

    public void setContent(StringBuilder message, boolean moreAvailable, boolean noIcon) {
        // The message is copied, so later changes to the caller's builder do not reach the
        // drawing.
        this.text.setLength(0);
        this.text.append(message.toString());
        showExpanded = moreAvailable;
        hideIcon = noIcon;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        // An empty text draws nothing at all, icon included.
        if( text.length( ) == 0 ) {
            return;
        }

        viewWidth = getWidth();
        viewHeight = getHeight();

        Rect bounds = new Rect();
        float yPos = (float) viewHeight;

        textPaint.setAntiAlias( true );
        textPaint.setColor( Color.WHITE );
        textPaint.setTextAlign( Paint.Align.LEFT );
        textPaint.setTypeface( Typeface.DEFAULT_BOLD );
        baseTextSize = getResources( ).getDimensionPixelSize( R.dimen.textsize_invoer );
        // The adjustment is a percentage on top of 100, rounded: a base of 40 px with adjustment
        // 25 gives 40*125/100+0.5, which is 50 px; with -50 it gives 20 px.
        scaledTextSize = (int) ( baseTextSize * ( fontSizeAdjust + 100F ) / 100F + .5f );
        textPaint.setTextSize( scaledTextSize );
        textPaint.getTextBounds( text.toString(), 0, text.toString().length(), bounds );
        textWidth = bounds.width();
        textHeight = bounds.height();

        // Text wider than the view less a 10 px margin is shrunk in proportion. For example, size
        // 50 with a text width of 600 in a 410 px view gives round(50*400/600), which is 33.
        if( textWidth > viewWidth - 10 ) {
            baseTextSize = Math.round( scaledTextSize * ( (float) ( viewWidth - 10 ) / (float) textWidth ) );
            textPaint.setTextSize( baseTextSize );
            textPaint.getTextBounds( text.toString(), 0, text.toString().length(), bounds );
            textWidth = bounds.width();
            textHeight = bounds.height();
        }
        float textX = ( viewWidth - textWidth ) / 2F;
        // The text is centred horizontally, and its baseline sits 20 px above the bottom edge.
        canvas.drawText( text.toString(), 0 + textX, yPos - 20, textPaint );

        // The icon takes the height above the text, less 2% of the view height and 20 px. A tall
        // text can leave less than a pixel, and then no icon is scaled or drawn.
        yPos = viewHeight - textHeight - viewHeight * .02F - 20;
        iconY = yPos;
        if( iconY < 1 ) {
            return;
        }

        if( showExpanded ) {
            // Both bitmaps are decoded and scaled on every draw with room for the icon, even when
            // hideIcon is set.
            iconBitmap = BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_expand_less_groen );
            scaledIcon = scaleBitmap( iconBitmap, iconY );
        } else {
            iconBitmap = BitmapFactory.decodeResource( context.getResources(), R.mipmap.ic_action_bestanden );
            scaledIcon = scaleBitmap( iconBitmap, iconY );
        }
        yPos = 0F;
        // The icon is centred horizontally and drawn from the top edge, so it fills the band above
        // the text.
        float iconX = ( viewWidth - scaledIcon.getWidth() ) / 2F;
        if( !hideIcon ) {
            canvas.drawBitmap( scaledIcon, 0 + iconX, yPos, null );
        }
    }
}
