/*
 * Tests the puzzle rules below the activity: how Piece.moveTo bounds and snaps a piece, and how
 * PuzzleThread picks, drags and releases pieces from touch events. Pieces are created and given
 * targets before loading, and the thread loads their images itself, so the second test waits for a
 * width before touching.
 */
package com.valbevan.imagepuzzle.puzzle;

import android.content.Context;
import android.view.MotionEvent;

import com.valbevan.host.Host;
import com.valbevan.imagepuzzle.ScreenSize;
import com.valbevan.imagepuzzle.customView.GameView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    static void assertAt(Piece piece, int x, int y) {
        assertEquals(x, piece.getX());
        assertEquals(y, piece.getY());
    }

    static MotionEvent at(int x, int y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void moveToKeepsEachAxisInsideAndSnapsWithin30Pixels() {
        Piece piece = new Piece(context, true);
        piece.setTarget(760, 160);
        // A 200x200 piece on 1280x720 moves within x (0, 1080) and y (0, 520), edges excluded.
        piece.loadPiece(context, 1280, 720, "letter_a", 1, 1.0);
        piece.moveTo(300, 200);
        assertAt(piece, 300, 200);
        piece.moveTo(1080, 250);
        // 1080 is an excluded edge, so x stays at 300 while y still moves to 250.
        assertAt(piece, 300, 250);
        piece.moveTo(400, 0);
        // y 0 is refused in the same way, while x takes 400.
        assertAt(piece, 400, 250);
        piece.moveTo(790, 130);
        // 790 and 130 are each exactly 30 from the target, which is not close enough, so the piece
        // only moves.
        assertFalse(piece.isPlaced());
        assertAt(piece, 790, 130);
        piece.moveTo(789, 131);
        // Being 29 px off on each axis snaps the piece onto (760, 160).
        assertTrue(piece.isPlaced());
        assertAt(piece, 760, 160);
        piece.moveTo(300, 300);
        // A placed piece no longer moves.
        assertAt(piece, 760, 160);
    }

    @Test
    public void pressPicksTheFirstUnplacedPieceUnderTheTouch() {
        // Sets the static screen size before the thread lays out its pieces.
        ScreenSize.width = 1280;
        ScreenSize.height = 720;
        List<Piece> source = new ArrayList<>();
        int[][] targets = {{760, 160}, {1000, 160}};
        for (int[] target : targets) {
            Piece piece = new Piece(context, true);
            piece.setTarget(target[0], target[1]);
            source.add(piece);
        }
        PuzzleThread thread = new PuzzleThread(new GameView(context), true, new ArrayList(source), "letter_b", null, null, () -> { });
        // The test works on the thread's own list from getPieces, not on the list it passed in.
        List<Piece> pieces = thread.getPieces();
        Host.waitUntil(() -> pieces.get(1).getWidth() > 0);
        Piece first = pieces.get(0);
        Piece second = pieces.get(1);

        first.moveTo(100, 150);
        second.moveTo(120, 170);
        // (150, 200) lies on both overlapping pieces, and first, earlier in the list, is taken;
        // its centre follows the drag, so 400 less half its 200 px width gives 300.
        thread.pressPiece(at(150, 200));
        thread.dragPiece(at(400, 400));
        thread.releasePiece(at(400, 400));
        assertAt(first, 300, 300);
        // second stays where it was.
        assertAt(second, 120, 170);

        first.moveTo(760, 160);
        second.moveTo(700, 100);
        // (800, 200) is on both pieces again, but first is placed, so the press skips it and takes
        // second.
        thread.pressPiece(at(800, 200));
        thread.dragPiece(at(400, 400));
        assertAt(first, 760, 160);
        assertAt(second, 300, 300);
        // Stops the thread so that it does not outlive the test.
        thread.dispose();
    }
}
