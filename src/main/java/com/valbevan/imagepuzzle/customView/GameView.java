/*
 * A view that holds one puzzle board, built by loadPuzzle, and passes drawing and touch input to
 * it. Before any level is loaded, nothing extra is drawn and touches are refused. The listener is
 * handed to the board when the board is built, so setListener must be called before loadPuzzle for
 * that board to use it.
 */
package com.valbevan.imagepuzzle.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valbevan.imagepuzzle.puzzle.Level;
import com.valbevan.imagepuzzle.puzzle.PuzzleListener;
import com.valbevan.imagepuzzle.puzzle.PuzzleThread;
import com.valbevan.imagepuzzle.sound.SoundManager;

import java.util.ArrayList;

public class GameView extends View {
    /**
     * Null until the first loadPuzzle. Each later load disposes the old board and replaces it.
     */
    private PuzzleThread board;
    private PuzzleListener listener;

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    public GameView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
    }

    public void setListener(PuzzleListener listener) {
        this.listener = listener;
    }

    public void loadPuzzle(Level level, int[] slotsX, int[] slotsY, boolean isEnglish) {
        Log.d("Load activity","load ");
        // Dispose the previous board before it is overwritten, so two boards never stay alive at
        // once.
        if (board != null) {
            board.dispose();
        }
        // Called only for its side effect and the result is discarded. It makes sure the shared
        // sound manager exists and matches this language, rebuilding it if the language changed.
        SoundManager.getInstance(getContext(), isEnglish);
        // Levels in the "shape" category use the board constructor that also takes the localized
        // title. All other categories use the constructor without it.
        if(level.getCategory().equals("shape"))

            board = new PuzzleThread(this, isEnglish, level.getSlots(), level.getName(),level.localizedTitle(isEnglish), slotsX, slotsY, listener);
        else
            board  = new PuzzleThread(this, isEnglish,  level.getSlots(), level.getName(), slotsX, slotsY, listener);
    }

    /**
     * Returns null before any level is loaded, so callers must check for it.
     */
    public ArrayList getSlots() {
        return board == null ? null : board.getPieces();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (board != null)
            board.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for the down event means this view does not claim the gesture, so its
        // later events do not come here.
        if (board == null)
            return false;

        // The action is not masked. Cancel and multi-pointer actions match no case, so they are
        // consumed and ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                board.pressPiece(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                board.dragPiece(ev);
                break;
            case MotionEvent.ACTION_UP:
                board.releasePiece(ev);
                break;
        }

        return true;
    }
}
