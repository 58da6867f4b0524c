/*
 * Checks the menu screen under the headless host, with one MIDlet started for the class. Each test
 * must begin and end on the main page, which the setup asserts. Keys go in through Host taps and
 * holds, and the tests read the page, the selected item, the animation positions, the sound player
 * and the help offset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    private MenuScreen screen;

    @BeforeClass
    public static void startMidlet() {
        Host.start();
    }

    @Before
    public void onMainPage() {
        screen = MIDLET.menu;
        assertEquals(screen.PAGE_MAIN, screen.page);
    }

    private void select(int item) {
        while (screen.menu.selected != item) {
            Host.tap(Host.action(Canvas.DOWN));
        }
    }

    @Test
    public void startShowsSplashOnceThenWalksThePairAndTurnsAtBothEdges() {
        // By the time the menu runs, the splash flag is already off.
        assertFalse(MIDLET.showLogo);
        int x = screen.runAnimation.x;
        Host.pause(200);
        assertTrue(screen.runAnimation.x > x);

        // At one edge the churke turns: the runner takes RUN_SEQUENCE_BACK and the churke sits 50
        // px to its right, give or take 2. At the other edge both turn back and the churke trails
        // the runner.
        Host.await(() -> screen.churkeTurned);
        assertSame(MenuScreen.RUN_SEQUENCE_BACK, screen.runAnimation.sequence);
        assertEquals(screen.runAnimation.x + 50, screen.churkeAnimation.x, 2);
        Host.await(() -> !screen.churkeTurned);
        assertSame(MenuScreen.RUN_SEQUENCE, screen.runAnimation.sequence);
        assertTrue(screen.churkeAnimation.x < screen.runAnimation.x);
    }

    @Test
    public void upAndDownMoveTheSelectionAndWrapRound() {
        // There are five items, 0 to 4. Down and 8 go forward, up and 2 go back, and both ends
        // wrap, so up from 0 gives 4 and 8 from 4 gives 0.
        select(0);
        Host.tap(Host.action(Canvas.DOWN));
        assertEquals(1, screen.menu.selected);
        Host.tap(Canvas.KEY_NUM8);
        assertEquals(2, screen.menu.selected);
        Host.tap(Canvas.KEY_NUM2);
        Host.tap(Host.action(Canvas.UP));
        assertEquals(0, screen.menu.selected);
        Host.tap(Host.action(Canvas.UP));
        assertEquals(4, screen.menu.selected);
        Host.tap(Canvas.KEY_NUM8);
        assertEquals(0, screen.menu.selected);
    }

    @Test
    public void soundItemTogglesTheLabelAndThePlayer() {
        select(screen.ITEM_SOUND);
        boolean on = MIDLET.soundOn;
        // Fire and 5 both toggle the sound item.
        Host.tap(Canvas.KEY_NUM5);
        assertEquals(!on, MIDLET.soundOn);
        Host.tap(Host.action(Canvas.FIRE));
        assertEquals(on, MIDLET.soundOn);

        // With soundOn forced true, one toggle sets item 1 to the off label and stops the player;
        // the next turns both back on.
        MIDLET.soundOn = true;
        Host.tap(Canvas.KEY_NUM5);
        assertEquals("ЗВУК: ВЫКЛ.", screen.menu.items[1].text);
        assertNotEquals(Player.STARTED, screen.music.getState());
        Host.tap(Canvas.KEY_NUM5);
        assertEquals("ЗВУК: ВКЛ.", screen.menu.items[1].text);
        assertEquals(Player.STARTED, screen.music.getState());
    }

    @Test
    public void helpScrollsWhileDownOrUpIsHeldAndFireReturns() {
        select(screen.ITEM_HELP);
        Host.tap(Canvas.KEY_NUM5);
        assertEquals(screen.PAGE_HELP, screen.page);

        // Holding 8 scrolls the help text so its offset goes negative, and it stops as soon as the
        // key is released; holding up brings it back to 0.
        Host.press(Canvas.KEY_NUM8);
        Host.pause(100);
        Host.release(Canvas.KEY_NUM8);
        int offset = screen.help.offset;
        assertTrue(offset < -10);
        Host.pause(100);
        assertEquals(offset, screen.help.offset);

        Host.press(Host.action(Canvas.UP));
        Host.await(() -> screen.help.offset == 0);
        Host.release(Host.action(Canvas.UP));

        // Leaving help returns to the main page with the help item still selected.
        Host.tap(Canvas.KEY_NUM5);
        assertEquals(screen.PAGE_MAIN, screen.page);
        assertEquals(screen.ITEM_HELP, screen.menu.selected);
    }

    @Test
    public void aboutShowsLogoThenCreditsThenTheMenu() {
        // About goes through the logo page and then the credits, each left by fire or 5.
        select(screen.ITEM_ABOUT);
        Host.tap(Canvas.KEY_NUM5);
        assertEquals(screen.PAGE_LOGO, screen.page);
        Host.tap(Host.action(Canvas.FIRE));
        assertEquals(screen.PAGE_CREDITS, screen.page);
        Host.tap(Canvas.KEY_NUM5);
        assertEquals(screen.PAGE_MAIN, screen.page);
    }

    @Test
    public void hostPauseStopsTheMenuAndResumeGoesOn() throws Exception {
        // During the host pause the runner does not move; after the resume paused is clear and the
        // runner moves again.
        Host.hostPause();
        Host.pause(50);
        int x = screen.runAnimation.x;
        Host.pause(200);
        assertEquals(x, screen.runAnimation.x);

        Host.hostResume();
        Host.pause(200);
        assertNotEquals(x, screen.runAnimation.x);
        assertFalse(screen.paused);
    }
}
