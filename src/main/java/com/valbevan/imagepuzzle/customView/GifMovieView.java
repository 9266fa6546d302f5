package com.valbevan.imagepuzzle.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF through Movie. It is scaled down to fit the measure specs, centred, and looped while
 * not paused.
 */
public class GifMovieView extends View {
    private int movieResourceId;
    private Movie movie;
    private long movieStartTime;
    private int movieTime = 0;
    private float scale;
    private float offsetX;
    private float offsetY;
    private int scaledHeight;
    private int scaledWidth;
    private volatile boolean paused = false;
    private boolean visible = true;

    /** see others constructors */
    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }
    /** see others constructors */
    public GifMovieView(Context context) {
        this(context, null);
    }
    /** see others constructors */
    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    private void readAttributes(Context context,
                                AttributeSet attrs, int defStyle) {
        // From Honeycomb on, draw into a software layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Attribute initialization
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);

        // -1 means no resource was given. Then no movie is decoded, and the view measures to its
        // suggested minimum size.
        movieResourceId = a.getResourceId(R.styleable.GifMoviewView_gif, -1);
        paused = a.getBoolean(R.styleable.GifMoviewView_paused, false);

        a.recycle();
        // Movie init
        if (movieResourceId != -1) {
            setMovieResource(movieResourceId);
        }
    }

    /**
     * Sets a new resource for the GIF.
     */
    public void setMovieResource(int movieResourceId) {
        this.movieResourceId = movieResourceId;
        try (InputStream stream = getResources().openRawResource(this.movieResourceId)) {
            movie = Movie.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    /**
     * Sets a Movie instance for the GIF.
     */
    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }
    public Movie getMovie() {
        return movie;
    }
    /**
     * Sets the movie time to the specified time. Next time the View is rendered, the
     * frame of the GIF will be the one located at the given time.
     * @param time the time position where the GIF's frame must be drawn.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }
    /**
     * Sets the paused status of the GIF. This is useful to stop and resume the movie
     *
     * @param paused true to pause the movie at the current frame, false otherwise.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Back-dates the start so playback resumes on the paused frame. For example, paused at
            // 700 ms resumes 700 ms into the loop.
            movieStartTime = android.os.SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {

            int movieWidth = movie.width();
            int movieHeight = movie.height();

            // Each ratio stays 1 when its side fits or is unconstrained.
            float scaleX = 1f;

            // Calculate horizontal scaling
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED){
                int measureMaximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > measureMaximumWidth) {
                    // Above 1 when the movie is wider than allowed. For example, 800 px into 400
                    // gives 2.
                    scaleX = (float) movieWidth / (float) measureMaximumWidth;
                }
            }
            // Calculate vertical scaling
            float scaleY = 1f;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int measureMaximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > measureMaximumHeight) {
                    scaleY = (float) movieHeight / (float) measureMaximumHeight;
                }
            }

            // Calculate overall scale
            scale = 1f/ Math.max(scaleX, scaleY);

            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);

            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie inside whatever size the parent finally assigned.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;

        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) { return; } // nothing to draw
        if (!paused) {
            updateMovieTime();
            drawMovie(canvas);
            // Frames keep being scheduled only while the view is visible, so a hidden view stops
            // animating.
            invalidateIfVisible();
        } else {
            drawMovie(canvas);
        }
    }
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateMovieTime() {
        long now = android.os.SystemClock.uptimeMillis();
        // 0 marks "not started yet", so the first drawn frame starts the clock.
        if (movieStartTime == 0) { // first time
            movieStartTime = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            dur = 1000; // fallback when the movie reports no duration
        }
        // Wraps the elapsed time into one loop. For example, 2500 ms elapsed on a 1000 ms GIF
        // gives frame time 500.
        movieTime = (int) ((now - movieStartTime) % dur);
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The offsets are divided by scale because the canvas is already scaled. For example,
        // offset 50 at scale 0.5 becomes 100 in movie units.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // An off screen counts as hidden, which stops redraw scheduling until the screen turns on
        // again.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }
}
