/*
 * Draws a list of text and image items in a clipped area from top to the screen bottom, shifted by
 * offset, with a scroll bar at the right edge. Lines starting with 'i' become image items; all
 * other lines become text. draw recomputes contentHeight while it stacks the items. scrollDown's
 * limit depends on that value, which is 0 until the first draw.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

    public int textType;
    public int imageType;
    public ScrollItem[] items;
    public Graphics graphics;
    public int offset;
    public int contentHeight;
    public int top;
    public int width;
    public int height;

    public ScrollText(String[] lines, int top) {
        textType = 0;
        imageType = 1;
        graphics = MIDLET.screen.bufferGraphics;
        width = MIDLET.gfxWidth;
        height = MIDLET.gfxHeight - top;
        this.top = top;

        items = new ScrollItem[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // An empty line throws StringIndexOutOfBoundsException here.
            if (lines[i].charAt(0) == 'i') {
                items[i] = new ScrollItem(this, imageType, lines[i]);
            } else {
                items[i] = new ScrollItem(this, textType, lines[i]);
            }
        }
    }

    public final void draw() {

        graphics.setClip(0, top, width, height);

        contentHeight = top;
        for (int i = 0; i < items.length; i++) {
            contentHeight += items[i].draw(contentHeight + offset);
        }

        //---draw scrollBar
        graphics.setColor(0x99, 0x99, 0x99);
        graphics.fillRect(width - 7, top, 2, height - 5);
        // Thumb step from 0 to 10. For example, contentHeight 400 and height 180 give a divisor of
        // 22, so offset -110 gives step 5. A difference under 10 uses a divisor of 1.
        int scrollY = -offset / Math.max(1, (contentHeight - height) / 10);
        if (scrollY > 10 || offset == -contentHeight) {
            scrollY = 10;
        }

        // The thumb is 20 high, so it travels height - 25 pixels; with height 180, step 5 puts it
        // at top + 77.
        int scrollHeight = (height - 5) - 20;
        scrollY = top + scrollY * scrollHeight / 10;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(width - 7, scrollY, 2, 20);


        graphics.setClip(0, 0, MIDLET.gfxWidth, MIDLET.gfxHeight);

    }

    public final void scrollDown() {
        // offset stays at or below 0 and moves in steps of 5. Scrolling down stops once offset is
        // within height - 10 of -contentHeight.
        if (offset > -contentHeight + height - 10) {
            offset -= 5;
        }
    }

    public final void scrollUp() {
        if (offset < 0) {
            offset += 5;
        } else {
            offset = 0;
        }
    }
}
