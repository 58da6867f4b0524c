/*
 * Simulates one spark in thousandths of a pixel. Each update adds 20 to dy before moving and
 * lowers life, and draw plots a single orange pixel.
 */
import javax.microedition.lcdui.Graphics;

public final class Spark {

    public int x;
    public int y;
    public int dx;
    public int dy;
    public int life;

    public Spark(int parX, int parY) {
        x = parX * 1000;
        y = parY * 1000;

        dx = MIDLET.game.random.nextInt(15) * 100 - MIDLET.game.random.nextInt(15) * 100;
        // dx spans -1400 to 1400, and dy spans -400 to 1400.
        dy = MIDLET.game.random.nextInt(15) * 100 - MIDLET.game.random.nextInt(5) * 100;
        life = MIDLET.game.random.nextInt(20) + 10;
    }

    public final void update() {
        dy += 20;
        x += dx;
        y += dy;
        life--;
    }

    public final void draw(Graphics graphics) {
        graphics.setColor(255, 128, 0);
        graphics.fillRect(x / 1000, y / 1000, 1, 1);
    }
}
