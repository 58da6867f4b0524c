/*
 * Checks the show end to end in one MIDlet started once for the class. Each test gets a running
 * Game, reusing MIDLET.game when a show is up or starting one from the menu, and leaves the host
 * resumed. Most tests press keys through Host and wait on game state. The rest pause the host
 * first, so they can set fields and call step or hammer themselves while the show thread stands
 * still.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GameTest {

    private Game game;

    @BeforeClass
    public static void startMidlet() {
        Host.start();
    }

    @Before
    public void showRuns() {
        // Tests that end the show, such as the soft-key and last-stage ones, leave MIDLET.game
        // null, so the next test starts a fresh show from the menu.
        game = MIDLET.game != null ? MIDLET.game : Host.startShow();
    }

    @After
    public void hostResumed() throws Exception {
        // A test that paused the host and failed before its resume would leave later tests frozen,
        // so the resume is made here when the pause is still on.
        if (MIDLET.midletPause) {
            Host.hostResume();
        }
    }

    /** Holds left or right until the worker stands within a pixel of x. */
    private void walkTo(int x) {
        // The worker moves one pixel a step, so the wait can end within a pixel of x. The release
        // is read a step or so later, and callers allow a pixel of drift.
        int key = x > game.worker.x ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4;
        MIDLET.screen.keyPressed(key);
        Host.await(() -> Math.abs(game.worker.x - x) <= 1);
        Host.release(key);
    }

    /** Pauses the show the host's way, so a test can run its steps itself. */
    private void hostPaused() {
        // The 50 ms give the show thread time to see the pause before the test reads or changes
        // its state.
        Host.hostPause();
        Host.pause(50);
    }

    @Test
    public void startDrawsTheHintThenShowsTheFlatsTheWorkerAndTheBlondeOfStageZero() {
        Host.tap(MIDLET.RightSoftKey);
        Host.awaitMenu();
        // ebPos is read before the start because each start moves it on by one, cycling 1, 2, 3:
        // for example 3 becomes 3 % 3 + 1 = 1.
        int ebPos = MIDLET.ebPos;
        MIDLET.screen.keyPressed(Canvas.KEY_NUM5);
        Host.await(() -> MIDLET.game != null);
        // The hint's first line is drawn from y 105 on, in the font's colour.
        int[] row = new int[MIDLET.gfxWidth];
        // The row is read right after MIDLET.game appears, while the new show's loadResources
        // waits two seconds before its first draw, so the hint is still in the buffer.
        MIDLET.screen.buffer.getRGB(row, 0, MIDLET.gfxWidth, 0, 108, MIDLET.gfxWidth, 1);
        boolean glyph = false;
        for (int i = 0; i < row.length; i++) {
            // The mask drops the alpha byte that getRGB returns, so only the colour is compared.
            glyph |= (row[i] & 0xFFFFFF) == 0x202040;
        }
        assertTrue(glyph);

        game = Host.awaitShow();
        assertEquals(ebPos % 3 + 1, MIDLET.ebPos);
        assertNotNull(game.backgroundImage);
        // The worker starts at the quarter of the screen width chosen by ebPos, standing on
        // groundY by its bottom-centre anchor.
        assertEquals(MIDLET.ebPos * MIDLET.gfxWidth / 4, game.worker.x);
        assertEquals(game.groundY, game.worker.y);
        assertEquals(0, game.level.stage);
        // The blonde is built at 0, 0, so x 60 and groundY come from stage zero's Level.
        assertEquals(60, game.blonde.x);
        assertEquals(game.groundY, game.blonde.y);
    }

    @Test
    public void workerWalksWhileLeftOrRightIsHeldAndStaysOnScreen() {
        int x = game.worker.x;
        // A tenth of a second holding right moves the worker; after the release walkDirection is
        // back to 0, so it stays put.
        Host.press(Canvas.KEY_NUM6);
        Host.pause(100);
        Host.release(Canvas.KEY_NUM6);
        assertTrue(game.worker.x > x);
        x = game.worker.x;
        Host.pause(100);
        assertEquals(x, game.worker.x);

        Host.press(Host.action(Canvas.LEFT));
        // Holding left runs the worker into the clamp in step, which keeps x at no less than half
        // the frame width; the extra 100 ms show it stops there.
        Host.await(() -> game.worker.x == game.worker.frames[0].getWidth() / 2);
        Host.pause(100);
        Host.release(Host.action(Canvas.LEFT));
        assertEquals(game.worker.frames[0].getWidth() / 2, game.worker.x);
        Host.tap(Host.action(Canvas.RIGHT));
    }

    @Test
    public void blowOffTheSpotThrowsSparksOnlyAndOnTheSpotPlaysTheStage() {
        Level level = game.level;
        // Twenty pixels off the spot is far outside SPOT_RANGE 4, so the blow only adds sparks.
        walkTo(level.spotX + 20);
        Host.tap(Canvas.KEY_NUM5);
        assertFalse(game.sparks.isEmpty());
        assertFalse(level.done);

        // On the spot the fire action plays the stage at once; the next stage begins only after
        // the blonde's animation finishes.
        walkTo(level.spotX);
        Host.tap(Host.action(Canvas.FIRE));
        assertTrue(level.done);
        Host.await(() -> game.level.stage == level.stage + 1);
    }

    @Test
    public void afterTheLastStageTheMenuReturnsAndTheNextStartMakesANewShow() throws Exception {
        // The host pause keeps the show thread off game.level while it is swapped for stage 14,
        // the last stage.
        hostPaused();
        game.level = new Level(game.blonde, 14);
        Host.hostResume();
        // Playing stage 14 sets over once the blonde finishes, so run drops MIDLET.game and opens
        // the menu.
        walkTo(game.level.spotX);
        Host.tap(Canvas.KEY_NUM5);
        Host.await(() -> MIDLET.game == null && MIDLET.menu != null);

        int ebPos = MIDLET.ebPos;
        Game next = Host.startShow();
        assertNotSame(game, next);
        assertEquals(ebPos % 3 + 1, MIDLET.ebPos);
        assertEquals(0, next.level.stage);
    }

    @Test
    public void leftSoftKeyOpensTheMenuOverThePausedShowAndStartResumesIt() throws Exception {
        walkTo(100);
        // The left soft key pauses the show in step before the menu opens, so the right key held
        // after it cannot move the worker.
        MIDLET.screen.keyPressed(MIDLET.LeftSoftKey);
        Host.await(() -> game.paused && MIDLET.menu != null);
        Host.release(MIDLET.LeftSoftKey);
        Host.press(Canvas.KEY_NUM6);
        Host.pause(100);
        assertEquals(100, game.worker.x, 1);
        // A host resume leaves the show paused under its menu.
        Host.hostPause();
        Host.hostResume();
        assertTrue(game.paused);

        // Picking start from that menu resumes the same Game instead of making a new one, with the
        // worker still near x 100 and the menu closed.
        assertSame(game, Host.startShow());
        assertEquals(100, game.worker.x, 1);
        assertNull(MIDLET.menu);
    }

    @Test
    public void rightSoftKeyEndsTheShowAndOpensTheMenu() {
        Host.tap(MIDLET.RightSoftKey);
        Host.await(() -> MIDLET.game == null && MIDLET.menu != null);
        Host.awaitMenu();
        assertEquals(MIDLET.menu.PAGE_MAIN, MIDLET.menu.page);
    }

    @Test
    public void hostPauseStopsTheShowAndResumeGoesOn() throws Exception {
        // While the host pause holds, a held left key does not move the worker; after the resume
        // the next step reads it and walks the worker left.
        hostPaused();
        int x = game.worker.x;
        Host.press(Canvas.KEY_NUM4);
        Host.pause(100);
        assertEquals(x, game.worker.x);
        Host.hostResume();
        Host.pause(100);
        Host.release(Canvas.KEY_NUM4);
        assertTrue(game.worker.x < x);
    }

    @Test
    public void blowLandsWithinFourPixelsOfTheSpotAndOnlyOncePerStage() throws Exception {
        hostPaused();
        Level level = game.level;
        // At 5 px either side of the spot the blow misses, as SPOT_RANGE is 4; at 4 px left it
        // lands.
        game.worker.x = level.spotX + 5;
        game.hammer();
        game.worker.x = level.spotX - 5;
        game.hammer();
        assertFalse(level.done);

        // The vibration shows only in what is printed, so System.out is swapped for a buffer
        // around the landing blow and put back before the asserts.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        game.worker.x = level.spotX - 4;
        game.hammer();
        System.setOut(out);
        assertTrue(level.done);
        assertEquals(game.SHAKE, MIDLET.screen.shakeX);
        assertTrue(printed.toString().startsWith("VIBRA : 100 " + game.VIBRA_TIME));
        // shakeX is cleared so the next blow shows no new shake: level.done keeps the stage from
        // playing twice.
        MIDLET.screen.shakeX = 0;
        game.worker.x = level.spotX;
        game.hammer();
        assertEquals(0, MIDLET.screen.shakeX);
    }

    @Test
    public void nextStageWaitsForTheBlondeToFinish() throws Exception {
        hostPaused();
        Level level = game.level;
        // step moves on only when the level is done and the blonde's animation has finished;
        // finished is set by hand so that each half is tried on its own.
        game.step();
        assertSame(level, game.level);

        level.runStage();
        game.blonde.finished = false;
        game.step();
        assertSame(level, game.level);

        game.blonde.finished = true;
        game.step();
        assertEquals(level.stage + 1, game.level.stage);
    }

    @Test
    public void spentSparksBubblesAndItemsAreDropped() throws Exception {
        hostPaused();
        // The lists are emptied so that their contents after one step come only from these
        // entries.
        game.sparks.removeAllElements();
        game.bubbles.removeAllElements();
        game.items.removeAllElements();

        // One step should drop the spark with life 1 and keep the one with life 2.
        Spark spark = new Spark(10, 10);
        spark.life = 1;
        Spark live = new Spark(10, 10);
        live.life = 2;
        game.sparks.addElement(spark);
        game.sparks.addElement(live);

        game.spawnEffect(10, 10, 2);
        Bubble first = (Bubble) game.bubbles.elementAt(0);
        Bubble waiting = (Bubble) game.bubbles.elementAt(1);
        // spawnEffect gives each bubble its index, so the second waits with delay 1; with life 1
        // each, only the first is dropped.
        assertEquals(1, waiting.delay);
        first.life = 1;
        waiting.life = 1;

        FallingItem item = new FallingItem(0, 10, MIDLET.gfxWidth, 0);
        // step drops an item once its x is past depth, so the item set to depth goes after its
        // move and the fresh one stays. contains is used rather than size because any step may let
        // in a new item, one time in ITEM_CHANCE.
        item.x = item.depth;
        FallingItem coming = new FallingItem(0, 10, MIDLET.gfxWidth, 0);
        game.items.addElement(item);
        game.items.addElement(coming);

        game.step();
        assertEquals(1, game.sparks.size());
        assertSame(live, game.sparks.elementAt(0));
        assertEquals(1, game.bubbles.size());
        assertSame(waiting, game.bubbles.elementAt(0));
        assertTrue(game.items.contains(coming));
        assertFalse(game.items.contains(item));
    }
}
