import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of text items centred on the screen, spaced evenly from top to bottom and drawn
 * into the canvas back buffer. The selected item is drawn with wider letter spacing.
 */
public final class Menu {

    public MenuItem[] items;
    public int selected;
    public int top;
    public int bottom;

    public Menu(String[] lines, int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
        items = new MenuItem[lines.length];
        for (int i = 0; i < lines.length; i++) {
            items[i] = new MenuItem(lines[i]);
        }
    }

    public final void selectNext() {
        selected++;
        if (selected >= items.length) {
            selected = 0;
        }
    }

    public final void selectPrevious() {
        selected--;
        if (selected < 0) {
            selected = items.length - 1;
        }
    }

    public final void draw() {
        Graphics graphics = MIDLET.screen.bufferGraphics;
        int step = (bottom - top) / (items.length - 1);
        for (int i = 0; i < items.length; i++) {
            // 48 centres the text on x and y, as the credits page draws it. The selected item
            // gets 2 px more between its letters.
            if (i == selected) {
                MIDLET.screen.font.drawSpacedString(graphics, items[i].text, MIDLET.gfxWidth / 2, top + i * step, 48, 2);
            } else {
                MIDLET.screen.font.drawString(graphics, items[i].text, MIDLET.gfxWidth / 2, top + i * step, 48);
            }
        }
    }
}
