import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the menu and the show rest on: font, scrolling, animation and random numbers. */
public class PartsTest {

    private static final int INK = 0x202040;
    private static final int PAPER = 0xFFFFFF;

    private static BitmapFont font;

    @BeforeClass
    public static void startMidlet() {
        Host.start();
        font = MIDLET.screen.font;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static Image paper() {
        Image image = Image.createImage(60, 30);
        Graphics g = image.getGraphics();
        g.setColor(PAPER);
        g.fillRect(0, 0, 60, 30);
        return image;
    }

    @Test
    public void wrappingBreaksAtSpacesAndNewlinesOrMidWordWithAHyphen() {
        Graphics g = paper().getGraphics();
        int line = font.lineHeight + font.lineGap;
        // Each letter takes 7 px and a space 7, so "АБ ВГ" is 35 px and does not fit in 30.
        assertEquals(3 * line, font.drawWrapped(g, "АБ ВГ ДЕ", 0, 0, 30, BitmapFont.TYPE_CENTERED));
        assertEquals(1 * line, font.drawWrapped(g, "АБ ВГ ДЕ", 0, 0, 100, BitmapFont.TYPE_CENTERED));
        assertEquals(2 * line, font.drawWrapped(g, "АБ\nВГ", 0, 0, 100, BitmapFont.TYPE_CENTERED));
        assertEquals(0, font.drawWrapped(g, "", 0, 0, 100, BitmapFont.TYPE_CENTERED));
        assertEquals(2 * line, font.drawWrapped(g, "АБВГДЕ", 0, 0, 30, BitmapFont.TYPE_HYPHENATED));
    }

    @Test
    public void alignmentPlacesTheTextAroundItsPoint() {
        Image image = paper();
        // Right: "А" is 6 px wide and 7 with its spacing, so it starts 7 px left of x.
        font.drawString(image.getGraphics(), "А", 30, 10, 9);
        assertEquals(INK, pixel(image, 23, 10));
        assertEquals(PAPER, pixel(image, 22, 10));
        assertEquals(PAPER, pixel(image, 29, 10));

        image = paper();
        // 48 centres on both axes: x less half of 7, y less half of the 9 px line.
        font.drawString(image.getGraphics(), "А", 30, 10, 48);
        assertEquals(INK, pixel(image, 27, 6));
        assertEquals(PAPER, pixel(image, 26, 6));
        assertEquals(PAPER, pixel(image, 27, 5));

        image = paper();
        // Bottom lifts the 9 px line by its full height, vertical centre by half of it.
        font.drawString(image.getGraphics(), "А", 0, 10, Graphics.BOTTOM | Graphics.LEFT);
        font.drawString(image.getGraphics(), "А", 20, 10, Graphics.VCENTER | Graphics.LEFT);
        assertEquals(INK, pixel(image, 0, 1));
        assertEquals(PAPER, pixel(image, 0, 10));
        assertEquals(INK, pixel(image, 20, 6));
        assertEquals(PAPER, pixel(image, 20, 5));

        image = paper();
        // A leading space is skipped, not advanced over.
        font.drawString(image.getGraphics(), " А", 0, 0, Graphics.TOP | Graphics.LEFT);
        assertEquals(INK, pixel(image, 0, 0));
    }

    @Test
    public void scrollingStopsAtBothEnds() {
        ScrollText text = MIDLET.menu.help;
        ScrollText scroll = new ScrollText(new String[]{text.items[0].text}, 77);
        scroll.draw();
        int limit = scroll.height - scroll.contentHeight - 10;
        for (int i = 0; i < 1000; i++) {
            scroll.scrollDown();
        }
        assertTrue(scroll.offset <= limit && scroll.offset > limit - 5);
        for (int i = 0; i < 1000; i++) {
            scroll.scrollUp();
        }
        assertEquals(0, scroll.offset);

        // Five lines of 11 px below top 77 leave the content 1 px taller than the 131 px view.
        scroll = new ScrollText(new String[]{"А\nА\nА\nА\nА"}, 77);
        scroll.draw();
        scroll.scrollDown();
        scroll.draw();
        assertEquals(-5, scroll.offset);
    }

    @Test
    public void animationLoopsOrStopsFinishedOnItsLastFrame() {
        Image[] frames = {paper(), paper()};
        Animation looping = new Animation(frames, new int[]{0, 1}, 0, 0, 0, true);
        Animation once = new Animation(frames, new int[]{0, 1}, 0, 0, 0, false);
        for (int step = 1; step <= 3; step++) {
            looping.lastFrameTime = 0;
            looping.advance();
            once.lastFrameTime = 0;
            once.advance();
            assertEquals(step % 2, looping.currentFrame);
        }
        assertFalse(looping.finished);
        assertTrue(once.finished);
        assertEquals(1, once.currentFrame);

        once.setSequence(new int[]{0, 1});
        assertFalse(once.finished);
        assertEquals(0, once.currentFrame);
    }

    @Test
    public void randomNumbersStayInRangeAndCoverIt() {
        RandomGen random = new RandomGen();
        int[] ranges = {4, 7};
        for (int r = 0; r < ranges.length; r++) {
            boolean[] seen = new boolean[ranges[r]];
            for (int i = 0; i < 1000; i++) {
                seen[random.nextInt(ranges[r])] = true;
            }
            for (int v = 0; v < seen.length; v++) {
                assertTrue(seen[v]);
            }
        }
        try {
            random.nextInt(0);
            fail();
        } catch (IllegalArgumentException e) {
            // a range must be positive
        }
    }
}
