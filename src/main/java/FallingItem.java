/*
 * Moves one of two game images to the right in thousandths of a pixel. move adds speed to x, and
 * draw rounds the position down to whole pixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FallingItem {

    public Image image;
    public int x;
    public int y;
    public int speed;
    public int depth;

    public FallingItem(int parX, int parY, int parDepth, int modeCharge) {

        if (MIDLET.game.random.nextInt(2) == 0) {
            image = MIDLET.game.itemImageA;
        } else {
            image = MIDLET.game.itemImageB;
        }
        // Starts one image width left of parX, so the image's right edge sits at parX.
        x = parX * 1000 - image.getWidth() * 1000;
        // y ends between parY - h/2 and parY + h/2 - 1 px.
        y = parY * 1000 - image.getHeight() * 500 + MIDLET.game.random.nextInt(image.getHeight()) * 1000;

        depth = parDepth * 1000;
        speed = 80 + MIDLET.game.random.nextInt(200);
    }

    public final void move() {
        x += speed;
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(image, x / 1000, y / 1000, Graphics.TOP | Graphics.LEFT);
    }
}
