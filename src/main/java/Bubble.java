/*
 * Animates one bubble in thousandths of a pixel. Once the delay has run out, each update moves it
 * by dx and dy, lowers life, and steps through four frames about every 100 ms. While the delay is
 * still running, the bubble is neither moved nor drawn.
 */
import javax.microedition.lcdui.Graphics;

public final class Bubble {

    public int x;
    public int y;
    public int dx;
    public int dy;
    public int life;
    public int frame;
    public long lastFrameTime;
    public int delay;

    public Bubble(int parX, int parY, int parDelay) {
        frame = MIDLET.game.random.nextInt(4);
        delay = parDelay;
        x = parX * 1000;
        y = parY * 1000;
        // -19 to 19. After the ×10 below, dx ranges from -190 to 190.
        dx = MIDLET.game.random.nextInt(20) - MIDLET.game.random.nextInt(20);
        // Rises at 0 to 240 thousandths of a pixel per update, so a bubble never moves down.
        dy = -MIDLET.game.random.nextInt(25);
        dx *= 10;
        dy *= 10;
        life = 80 + MIDLET.game.random.nextInt(50);
        lastFrameTime = System.currentTimeMillis() + 100;
        // The start point is pushed 100 steps along the path, up to 19 px sideways.
        x += dx * 100;
        y += dy * 100;
    }

    public final void update() {
        if (delay <= 0) {
            x += dx;
            y += dy;
            life--;

            if (System.currentTimeMillis() - lastFrameTime > 100) {
                lastFrameTime = System.currentTimeMillis();
                frame++;
                if (frame > 3) {
                    frame = 0;
                }
            }
        } else {
            delay--;
        }
    }

    public final void draw(Graphics graphics) {
        if (delay <= 0) {
            graphics.drawImage(Game.instance.bubbleFrames[frame], x / 1000, y / 1000, Graphics.TOP | Graphics.LEFT);
        }
    }
}
