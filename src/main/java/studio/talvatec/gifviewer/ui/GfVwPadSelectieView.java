/*
 * Shows a path as a breadcrumb bar: the launcher icon, a leading " >", then one label per folder,
 * each ending in " >". setPath splits the path after a marker string into a fixed prefix and
 * segments. onDraw draws everything, shortens labels until they fit, records the horizontal range
 * of each label and then sets ready. A touch on a label builds the path up to that folder and
 * passes it to the FilesFragment if one was given, otherwise to the PathSelectionDialog. ready is
 * cleared by setPath and when a touch navigates, so touches are ignored until the next draw.
 */
package studio.talvatec.gifviewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dialogs.PathSelectionDialog;

import app.files.FilesFragment;

import java.util.ArrayList;

import studio.talvatec.gifviewer.R;

@SuppressWarnings( {"unused", "RedundantSuppression"} )
public class GfVwPadSelectieView extends View {

    private int colorActive = Color.BLACK;
    private int colorInactive = Color.GRAY;
    private int baseTextSize;
    private int currentTextSize;
    // Percentages of the view used for the drawing area width and the icon-to-text offset.
    private int widthPercent = 99;
    private int topPercent = 99;

    // This view must not handle touches until it has been drawn.
    private boolean ready = false;

    private PathSelectionDialog selectionListener = null;
    private FilesFragment pathListener = null;

    public int viewWidth;
    public int viewHeight;
    private StringBuilder fullText = new StringBuilder(200);
    private StringBuilder prefixText = new StringBuilder(200);
    private ArrayList<Segment> segments = new ArrayList< >();
    private final Paint textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private int textHeight = 0;
    private float firstSegmentX = 0F;
    private float baselineY = 0F;

    public GfVwPadSelectieView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initPaint();
    }

    private void initPaint() {
        textPaint.setAntiAlias( true );
        textPaint.setColor( colorActive );
        textPaint.setTextAlign( Paint.Align.LEFT );
        baseTextSize = getResources().getDimensionPixelSize( R.dimen.textsize_lijstrij );
        currentTextSize = baseTextSize;
        textPaint.setTextSize( baseTextSize );
        Rect bounds = new Rect();
        textPaint.getTextBounds( "O",0,1, bounds );
        textHeight = bounds.height();
        segments.clear();
        fullText.setLength( 0 );
        prefixText.setLength( 0 );
        ready = false;
    }

    // False when there are no segments or every label has been blanked, which stops the shrinking
    // loop in onDraw.
    private boolean hasText() {
        int totalTextLength = 0;
        for( Segment segment : segments ) {
            totalTextLength += segment.displayText.length();
        }

        // At least something is present.
        return totalTextLength != 0;
    }

    // Joins the current labels; for example, segments "a" and "bc" give " a > bc >", and a blanked
    // segment adds only " >".
    private String buildText() {
        StringBuilder fullText = new StringBuilder(100);
        if( segments.size() == 0 )
            return fullText.toString();

        for( Segment segment : segments ) {
            fullText.append( segment.getLabel() );
        }

        return fullText.toString();
    }

    // Builds the prefix plus "/"+fullName for segments 0 through position, using full names rather
    // than shortened labels. For example, prefix P with segments a, b, c at position 1 gives
    // "P/a/b", and -1 gives P alone.
    private String pathUpTo( int position ) {
        StringBuilder path = new StringBuilder(prefixText.toString());

        if( position < 0 )
            return path.toString();

        int i = 0;
        for (;;) {
            if( i > position || i >= segments.size() ) {
                break;
            }

            path.append( "/" );
            path.append( segments.get( i ).fullName );
            ++i;
        }

        return path.toString();
    }

    // Each call shortens only the first segment whose label is not empty, by one step: above 64
    // chars to 32+"...", above 32 to 16+"...", above 16 to 8+"...", above 8 to 4+"...", otherwise
    // to empty. A 40-char label therefore goes to 19, 11, 7 and then 0 chars before the next
    // segment is touched, so the deepest folders keep their names longest.
    private void truncateSegments() {
        int segmentCount = segments.size();
        boolean maxChange = false;

        for (;;) {
            if( maxChange ) {
                break;
            }

            for (int iter = 0, maxIter = segmentCount; iter < maxIter; ++iter ) {
                if( maxChange ) {
                    break;
                }

                if( segments.get( iter ).displayText.length() > 64 ) {
                    segments.get( iter ).displayText = segments.get( iter ).displayText.substring( 0,32 ) + "...";
                    maxChange = true;
                    break;
                }
                if( segments.get( iter ).displayText.length() > 32 ) {
                    segments.get( iter ).displayText = segments.get( iter ).displayText.substring( 0,16 ) + "...";
                    maxChange = true;
                    break;
                }
                if( segments.get( iter ).displayText.length() > 16 ) {
                    segments.get( iter ).displayText = segments.get( iter ).displayText.substring( 0,8 ) + "...";
                    maxChange = true;
                    break;
                }
                if( segments.get( iter ).displayText.length() > 8 ) {
                    segments.get( iter ).displayText = segments.get( iter ).displayText.substring( 0,4 ) + "...";
                    maxChange = true;
                    break;
                }
                if( segments.get( iter ).displayText.length() > 0 ) {
                    segments.get( iter ).displayText = "";
                    maxChange = true;
                    break;
                }

                // Niets meer in te korten.
                if( iter == maxIter - 1 ) {
                    // Reached only when every label is already empty, which ends the outer loop
                    // without a change.
                    maxChange = true;
                }
            }
        }
    }

    // Stores the listeners and, if a marker is found, replaces the prefix and segments and
    // requests a redraw. With neither marker present it returns early, keeping the old text and
    // segments, without a redraw and with ready left false.
    public void setPath( String path, PathSelectionDialog psdListener, FilesFragment parentListener ) {

        ready = false;
        selectionListener = psdListener;
        pathListener = parentListener;
        int pos = path.indexOf( "sfw773536" );

        if( pos < 0 ) {
            pos = path.indexOf( "nsfw638536" );
            if( pos < 0 )
                return;
            // Steps past the marker: 10 and 9 are the lengths of the two marker literals.
            pos += 10;
        } else {
            pos += 9;
        }
        fullText.setLength( 0 );
        fullText.append( path );
        prefixText.setLength( 0 );
        segments.clear();

        // A path that ends at the marker becomes the whole prefix, with no segments.
        if( pos < path.length() ) {
            prefixText.append( path.substring( 0, pos ) );
            String remainingPath = path.substring( pos );
            pos = remainingPath.indexOf( "/" );

            // Takes the text between each pair of slashes after the marker; for example, remaining
            // "/a/b/" gives segments a and b, because a trailing slash ends the loop.
            while( pos > -1 && pos < remainingPath.length() - 1 )  {
                String nextSegment;
                ++pos;  // Move past the '/'.
                int nextSlash = remainingPath.indexOf( "/", pos );
                if( nextSlash > -1 ) {
                    nextSegment = remainingPath.substring( pos, nextSlash );
                } else {
                    nextSegment = remainingPath.substring( pos );
                }
                segments.add( new Segment( nextSegment ) );
                pos = remainingPath.indexOf( "/", pos );
            }
        } else {
            prefixText.append( path );
        }

        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {

        viewWidth = getWidth();
        viewHeight = getHeight();

        // 99% of the view height, used below as the horizontal offset of the text from viewLeft.
        float yPos = (float) viewHeight * (float) topPercent / 100F;
        // Centres the 99% width; for example, a 1000 px view gives viewLeft 5 and viewRight 995.
        float viewLeft = ( viewWidth - ( (float) viewWidth * (float) widthPercent / 100F) ) / 2F;
        float viewRight = viewWidth - viewLeft;

        Bitmap bmOriginal = BitmapFactory.decodeResource( getResources(), R.mipmap.ic_launcher_round );
        int origWidth = bmOriginal.getWidth( );
        int origHeight = bmOriginal.getHeight( );
        // The icon is drawn at the full view height, with its width kept in the bitmap's aspect
        // ratio.
        float destWidth = (float) viewHeight * ( (float) origWidth / origHeight );

        // Draw the original bitmap with scaling
        Rect originRectangle = new Rect(0, 0, origWidth, origHeight);
        RectF dstRectangle = new RectF(viewLeft, 0, viewLeft + destWidth, viewHeight);
        canvas.drawBitmap( bmOriginal, originRectangle, dstRectangle, null );

        // For a square launcher icon, this puts the text just inside the icon's right edge.
        float xPos = viewLeft + yPos;
        float textWidth = textPaint.measureText( " >" );
        // Centres text vertically using the height of "O" that initPaint measured.
        baselineY = ( (float) viewHeight / 2F ) + ( (float) textHeight / 2F );

        // The leading " >" is grey when folders follow it and black when the prefix is the current
        // location.
        if( segments.size() > 0 )
            textPaint.setColor( colorInactive );
        else
            textPaint.setColor( colorActive );

        canvas.drawText( " >", xPos, baselineY, textPaint );

        xPos += textWidth;
        // Touches left of this x select the prefix alone.
        firstSegmentX = xPos;  // For handling the screen-touch-event.

        String selectedPath = buildText();

        if( selectedPath.length() > 0 ) {
            textWidth = textPaint.measureText( selectedPath );

            if( xPos + textWidth > viewRight ) {
                // Shortened labels stay in the segments, so later draws start from them until
                // setPath rebuilds the list.
                while( textWidth + xPos > viewRight && hasText() ) {
                    truncateSegments();
                    selectedPath = buildText();
                    textWidth = textPaint.measureText( selectedPath );
                }
            }

            int maxSeg = segments.size();

            // Only the last segment, the current folder, is drawn in the active colour.
            for( int iter = 0; iter < maxSeg; ++iter ) {
                if( iter < maxSeg - 1 ) {
                    textPaint.setColor( colorInactive );
                } else {
                    textPaint.setColor( colorActive );
                }

                canvas.drawText( segments.get( iter ).getLabel(), xPos, baselineY, textPaint );

                textWidth = textPaint.measureText( segments.get( iter ).getLabel() );
                // Stores each label's horizontal range for hit-testing in onTouchEvent.
                segments.get( iter ).startX = xPos;

                xPos += textWidth;
                segments.get( iter ).endX = xPos;
            }
        }

        ready = true;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {

        super.onTouchEvent( event );

        // Before the first draw the segment ranges are not set, so touches are not handled.
        if( !ready )
            return false;

        // Only touch-down and touch-up are handled.
        int action = event.getAction( );
        switch( action ) {
            case MotionEvent.ACTION_DOWN: {
                String newPath = "";
                float clickX = event.getX( );

                if( clickX < firstSegmentX ) {
                    // A touch on the icon or the leading " >" goes to the prefix alone.
                    newPath = pathUpTo( -1 );
                } else {
                    int maxSeg = segments.size();

                    for( int iter = 0; iter < maxSeg; ++iter ) {
                        if( clickX >= segments.get( iter ).startX && clickX < segments.get( iter ).endX ) {
                            // User has touched a segment.
                            newPath = pathUpTo( iter );
                            break;
                        }
                    }
                }

                // Skips touches past the last label, which leave the path empty, and touches that
                // give the path already shown; with no trailing slash, that includes the last
                // label.
                if( newPath.length() > 0 && !newPath.equals( fullText.toString() ) ) {
                    // Blocks further navigation until the new path has been drawn.
                    ready = false;
                    // The FilesFragment takes precedence; the dialog is used only when no fragment
                    // was given.
                    if( pathListener != null ) {
                        pathListener.navigateToPath( new StringBuilder(newPath) );
                    } else {
                        if( selectionListener != null ) {
                            selectionListener.setSelectedPath( new StringBuilder( newPath ) );
                        }
                    }
                }
                // Consuming the down event keeps the later events of the same gesture coming to
                // this view.
                return true;
            }
            case MotionEvent.ACTION_UP:
                return true;
        }

        return false;
    }

    // fullName stays intact for building paths, while displayText may be shortened for drawing;
    // startX and endX are filled in by onDraw.
    static class Segment {
        public String fullName = "";
        public String displayText = "";
        public float startX = 0;
        public float endX = 0;

        public Segment(String fullName) {
            this.fullName = fullName;
            this.displayText = fullName;
        }

        /**
         * A blanked label still shows " >", so the folder stays visible and can be touched.
         */
        public String getLabel() {
            if( displayText.length() > 0 )
                return " " + displayText + " >";
            else
                return " >";
        }
    }
}
