import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the show on its own thread. The worker walks the floor of the upper flat and hammers it;
 * a blow on the current stage's spot plays that stage in the lower flat, where the blonde lives.
 * After the last stage, or on the right soft key, the show ends and the menu opens.
 */
public final class Game implements Runnable 
{

    /**
     * The running show. Bubble and Level reach it here, GameCanvas takes its random for the shake.
     */
    public static Game instance;

    public static int[] BLONDE_SEQUENCE = {0};
    public int LAST_STAGE = 14;
    /**
     * A blow lands on the spot when the worker stands at most this many pixels from it.
     */
    public int SPOT_RANGE = 4;
    public int SPARK_COUNT = 12;
    public int SHAKE = 6;
    public int VIBRA_TIME = 300;
    /**
     * Each logic step one in ITEM_CHANCE lets a new item in.
     */
    public int ITEM_CHANCE = 200;

    public GameCanvas canvas;
    public Graphics graphics;

    public Thread thread;
    public long lastFrameTime;
    public long lastGcTime;
    public boolean paused;
    public boolean over;

    public RandomGen random;
    public int groundY;

    public Image backgroundImage;
    public Image[] blondeFrames;
    public Image[] bubbleFrames;
    public Image[] workerFrames;
    public Image itemImageA;
    public Image itemImageB;

    public Animation worker;
    public Animation blonde;
    public Level level;

    /**
     * -1 while left is held, 1 while right is held, 0 otherwise.
     */
    public int walkDirection;

    public Vector sparks = new Vector();
    public Vector bubbles = new Vector();
    public Vector items = new Vector();

    public Game(GameCanvas canvas) 
    {
        this.canvas = canvas;
        graphics = canvas.bufferGraphics;
        random = new RandomGen();
        groundY = MIDLET.gfxHeight - 113;
        instance = this;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * A resume is ignored while a menu is open over the show; its НАЧАТЬ ШОУ! resumes it.
     */
    public final void setPaused(boolean paused) 
    {
        if (!paused) 
        {
            lastGcTime = 0;
            lastFrameTime = System.currentTimeMillis();
            MIDLET.gfxTimer = lastFrameTime;
        }
        this.paused = paused || MIDLET.menu != null;
    }

    private static Image[] loadFrames(String name, int count) throws Exception 
    {
        Image[] frames = new Image[count];
        for (int i = 0; i < count; i++) 
        {
            frames[i] = Image.createImage(MIDLET.gfxPath + name + (i + 1) + ".png");
        }
        return frames;
    }

    private void loadResources() 
    {
        try 
        {
            backgroundImage = Image.createImage(MIDLET.gfxPath + "game/back.png");
        } 
        catch (Exception e) 
        {
            System.out.println("ERROR : GAME.loading : images");
        }

        try 
        {
            blondeFrames = loadFrames("game/blonde", 4);
            bubbleFrames = loadFrames("game/bubble", 4);
            workerFrames = loadFrames("churke/otake", 2);
            itemImageA = Image.createImage(MIDLET.gfxPath + "game/item1.png");
            itemImageB = Image.createImage(MIDLET.gfxPath + "game/item2.png");
        } 
        catch (Exception e) 
        {
            System.out.println("ERROR : GAME.loading : AImages");
        }

        worker = new Animation(workerFrames, MenuScreen.CHURKE_SEQUENCE, MIDLET.ebPos * MIDLET.gfxWidth / 4, groundY, Graphics.BOTTOM | Graphics.HCENTER, true);
        blonde = new Animation(blondeFrames, BLONDE_SEQUENCE, 0, 0, Graphics.TOP | Graphics.LEFT, false);
        level = new Level(blonde, 0);

        // Leaves the menu's controls hint on screen a while.
        MenuScreen.sleepMillis(2000);
    }

    /**
     * Throws a burst of sparks at the worker's feet. On the spot of a stage not yet played it also
     * plays the stage, shakes the screen and vibrates.
     */
    public final void hammer() 
    {
        for (int i = 0; i < SPARK_COUNT; i++) 
        {
            sparks.addElement(new Spark(worker.x, groundY));
        }
        if (!level.done && Math.abs(worker.x - level.spotX) <= SPOT_RANGE) 
        {
            level.runStage();
            canvas.shakeX = SHAKE;
            Vibrator.start(VIBRA_TIME);
        }
    }

    public final void spawnEffect(int x, int y, int count) 
    {
        for (int i = 0; i < count; i++) 
        {
            bubbles.addElement(new Bubble(x, y, i));
        }
    }

    private boolean isLeft(int keyCode) 
    {
        return Canvas.LEFT == canvas.getGameAction(keyCode) || keyCode == Canvas.KEY_NUM4;
    }

    private boolean isRight(int keyCode) 
    {
        return Canvas.RIGHT == canvas.getGameAction(keyCode) || keyCode == Canvas.KEY_NUM6;
    }

    /**
     * One fixed logic step: keys, the worker, the stage, then sparks, bubbles and items.
     */
    public final void step() 
    {
        if (canvas.pressedKey != 0) 
        {
            // Soft keys are checked first: they are no game keys.
            if (canvas.pressedKey == MIDLET.LeftSoftKey) 
            {
                setPaused(true);
                MIDLET.inst.startMenu();
            } 
            else if (canvas.pressedKey == MIDLET.RightSoftKey) 
            {
                over = true;
            } 
            else if (isLeft(canvas.pressedKey)) 
            {
                walkDirection = -1;
            } 
            else if (isRight(canvas.pressedKey)) 
            {
                walkDirection = 1;
            } 
            else if (Canvas.FIRE == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM5) 
            {
                hammer();
            }
            canvas.pressedKey = 0;
        }

        if (canvas.releasedKey != 0) 
        {
            if (isLeft(canvas.releasedKey) || isRight(canvas.releasedKey)) 
            {
                walkDirection = 0;
            }
            canvas.releasedKey = 0;
        }

        // The worker stays whole on screen.
        int halfWidth = worker.frames[0].getWidth() / 2;
        worker.x = Math.max(halfWidth, Math.min(MIDLET.gfxWidth - halfWidth, worker.x + walkDirection));
        worker.advance();
        blonde.advance();

        if (level.done && blonde.finished) 
        {
            if (level.stage == LAST_STAGE) 
            {
                over = true;
            } 
            else 
            {
                level = new Level(blonde, level.stage + 1);
            }
        }

        for (int i = sparks.size() - 1; i >= 0; i--) 
        {
            Spark spark = (Spark) sparks.elementAt(i);
            spark.update();
            if (spark.life <= 0) 
            {
                sparks.removeElementAt(i);
            }
        }
        for (int i = bubbles.size() - 1; i >= 0; i--) 
        {
            Bubble bubble = (Bubble) bubbles.elementAt(i);
            bubble.update();
            if (bubble.life <= 0) 
            {
                bubbles.removeElementAt(i);
            }
        }

        if (random.nextInt(ITEM_CHANCE) == 0) 
        {
            items.addElement(new FallingItem(0, random.nextInt(groundY), MIDLET.gfxWidth, 0));
        }
        for (int i = items.size() - 1; i >= 0; i--) 
        {
            FallingItem item = (FallingItem) items.elementAt(i);
            item.move();
            if (item.x > item.depth) 
            {
                items.removeElementAt(i);
            }
        }
    }

    private void draw() 
    {
        canvas.clearBuffer();
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < items.size(); i++) 
        {
            ((FallingItem) items.elementAt(i)).draw(graphics);
        }
        blonde.draw(graphics);
        worker.draw(graphics);
        for (int i = 0; i < sparks.size(); i++) 
        {
            ((Spark) sparks.elementAt(i)).draw(graphics);
        }
        for (int i = 0; i < bubbles.size(); i++) 
        {
            ((Bubble) bubbles.elementAt(i)).draw(graphics);
        }
    }

    public final void run() 
    {
        loadResources();

        lastFrameTime = (System.currentTimeMillis() - MIDLET.gfxFramePeriod);
        MIDLET.gfxTimer = System.currentTimeMillis();

        canvas.releasedKey = 0;
        canvas.pressedKey = 0;

        while (!over) 
        {
            if (paused) 
            {
                while (paused) 
                {
                    Thread.yield();
                }
            }

            if ((System.currentTimeMillis() - lastFrameTime) > MIDLET.gfxFramePeriod) 
            {
                MIDLET.gfxProcCount = (int) ((System.currentTimeMillis() - MIDLET.gfxTimer) / MIDLET.gfxFramePeriod);

                for (int framesCount = 0; framesCount < MIDLET.gfxProcCount && !over && !paused; framesCount++) 
                {
                    step();
                }

                MIDLET.gfxTimer = System.currentTimeMillis();

                // A step that opened the menu leaves the screen to it.
                if (!paused) 
                {
                    draw();
                    canvas.repaint();
                }

                lastFrameTime = System.currentTimeMillis();
            } 
            else 
            {
                if (System.currentTimeMillis() - lastGcTime > 5000) 
                {
                    lastGcTime = System.currentTimeMillis();
                    System.gc();
                }
                Thread.yield();
            }
        }

        // Dropping MIDLET.game lets the next start make a new show.
        MIDLET.game = null;
        MIDLET.inst.startMenu();
    }
}
