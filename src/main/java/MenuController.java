/*
 * Runs the main menu on its own thread, which the constructor starts at once. The thread shows the
 * splash logo if MIDLET.showLogo is set, then loads images, sprite animations and MIDI music. It
 * then enters a fixed-step loop that turns key codes from the canvas into pendingAction, applies
 * them to the current page, moves two chasing sprites, draws into the canvas buffer and repaints.
 * The loop ends when result becomes non-zero; the player is then closed and the game is started or
 * the MIDlet exits. setPaused, called from another thread, holds the loop in a yield spin and
 * resets the frame timers on resume.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Menu play
*/
public final class MenuController implements Runnable {
    /**
     * Codes stored into result. The loop runs while result is 0, so both must stay non-zero and
     * differ from each other.
     */
    public int startResult;
    public int exitResult;

    /**
     * Page ids compared with page, which starts at 0, so the menu shows first. Fire moves from
     * menu to help and back, or from menu to logo, then credits, then menu.
     */
    public int menuPage;
    public int helpPage;
    public int logoPage;
    public int creditsPage;

    /**
     * Indexes into runFrames: the left sequence uses frames 0 to 2 and the right one frames 3 to
     * 5, each frame held for two steps.
     */
    public static int[] runFrameIdxLeft = {0, 0, 1, 1, 2, 2};

    public static int[] runFrameIdxRight = {3, 3, 4, 4, 5, 5};

    public static int[] churkeFrameIdx = {0, 1, 0, 1};

    /**
     * Values compared with mainMenu.selected; they must match the order of the items array built
     * in loadResources.
     */
    public int itemStart;
    public int itemSound;
    public int itemHelp;
    public int itemAbout;
    public int itemExit;

    public int creditsSpacing;

    /**
     * Written by setPaused from another thread and polled by the menu thread, which yields until
     * it turns false.
     */
    public boolean paused;

    public GameCanvas canvas;
    /**
     * The canvas's off-screen buffer; all menu drawing goes here and only appears after
     * canvas.repaint().
     */
    public Graphics graphics;

    public int page;

    /**
     * Top y of the area used by the help panel, logo page and credits.
     */
    public int menuTop;
    public int result;
    /**
     * 1 is down, 2 is up and 3 is fire. On the menu page up and down are cleared after one step,
     * so one press moves one item. On the help page they stay set until the key is released, so
     * the panel scrolls on every step.
     */
    public int pendingAction;
    public long lastFrameTime;
    public long lastGcTime;
    public Thread thread;

    public Menu mainMenu;
    public ScrollText helpPanel;

    public Image logoImage;
    public Image backgroundImage;

    public Player music;

    public Image[] runFrames;
    public Image[] churkeFrames;

    public Animation runner;
    public Animation churke;

    /**
     * False while both sprites move right; true while they move back left.
     */
    public boolean churkeReturning;

    /** Constructor
    */
    public MenuController(GameCanvas canvas_) {
        // init variables
        startResult = 1;
        exitResult = 2;

        menuPage = 0;
        helpPage = 1;
        logoPage = 2;
        creditsPage = 3;

        itemStart = 0;
        itemSound = 1;
        itemHelp = 2;
        itemAbout = 3;
        itemExit = 4;

        canvas = canvas_;

        // start the menu
        startThread();
    }

    /** Run new thread
    */
    private void startThread() {
        // Must be set before the thread starts, because run draws to graphics at once.
        graphics = canvas.bufferGraphics;
        thread = new Thread(this);
        thread.start();
    }

    /** System pause
    */
    private static void waitMillis(long millisecond) {
        // Busy-waits with yields instead of sleeping, so the calling thread stays blocked for at
        // least the given time.
        long t = System.currentTimeMillis();

        while(System.currentTimeMillis() - t < millisecond)
            Thread.yield();
    }

    /** Stop or run a thread
    */
    public final void setPaused(boolean paused_) {
        // On resume, lastFrameTime restarts so the next frame waits a full interval, and
        // lastGcTime 0 allows a collection on the first idle pass. gfxTimer restarts too, so the
        // first frame afterwards counts no ticks for the paused span.
        if(!paused_) {
            lastGcTime = 0;
            lastFrameTime = System.currentTimeMillis();
            MIDLET.gfxTimer = lastFrameTime;
        }
        this.paused = paused_;
    }

    /** Load menu resources
    */
    private void loadResources() {
        // set menu
        String[] items = {
            "НАЧАТЬ ШОУ!",
            "ЗВУК: ",
            "ПОМОЩЬ",
            "АВТОРЫ",
            "ВЫХОД"
        };

        String[] helpPanelText = {
            "ПОМОЩЬ:\nЦЕЛЬ НАШЕГО ШОУ - ИСПОРТИТЬ ЖИЗНЬ БЛОНДИНКЕ. ДОЛБЁЖКА В ОПРЕДЕЛЁННЫХ МЕСТАХ ПРИВОДИТ К РАЗРУШЕНИЯМ В НИЖНЕЙ КВАРТИРЕ.\n\n" +
            "ДОЛБИТЕ КНОПКОЙ \"5\" / \"ОК\". НАПРАВЛЯЙТЕ ВАШЕГО РАБА СТРЕЛКАМИ ИЛИ КЛАВИШАМИ \"4\" / \"6\"",
        };

        // credits letter spacing
        creditsSpacing = 0;

        // set menuTop
        menuTop = 141;

        // create a menu
        mainMenu = new Menu(items, 80, 250);

        // create a help panel
        helpPanel = new ScrollText(helpPanelText, menuTop);

        // load images
        try {
            // A failed load only prints. If the splash ran, backgroundImage still holds the
            // product image.
            backgroundImage =  Image.createImage(MIDLET.gfxPath + "back.png");
        } catch(Exception e) {
            System.out.println("ERROR : MENUPLAY.menuLoading : images");
        }

        try {
            // Replaces the splash image with the one drawn on the logo page.
            logoImage = Image.createImage("/gfx/mobstudio.png");
        } catch(Exception e) {
            System.out.println("ERROR : MENUPLAY.run : logo");
        }

        // load animated images
        try {
            // Any failed image load skips the rest of this block, leaving runner and churke null.
            // The runner starts at x 0 and churke at -50, 50 px behind it, both bottom-anchored at
            // the screen's bottom edge.
            runFrames = new Image[6];
            runFrames[0] =  Image.createImage(MIDLET.gfxPath + "blonde1/run1.png");
            runFrames[1] =  Image.createImage(MIDLET.gfxPath + "blonde1/run2.png");
            runFrames[2] =  Image.createImage(MIDLET.gfxPath + "blonde1/run3.png");
            runFrames[3] =  Image.createImage(MIDLET.gfxPath + "blonde2/run1.png");
            runFrames[4] =  Image.createImage(MIDLET.gfxPath + "blonde2/run2.png");
            runFrames[5] =  Image.createImage(MIDLET.gfxPath + "blonde2/run3.png");

            churkeFrames = new Image[2];
            churkeFrames[0] =  Image.createImage(MIDLET.gfxPath + "churke/otake1.png");
            churkeFrames[1] =  Image.createImage(MIDLET.gfxPath + "churke/otake2.png");

            runner = new Animation(runFrames, runFrameIdxLeft, 0, MIDLET.gfxHeight, Graphics.BOTTOM | Graphics.HCENTER, true);
            churke = new Animation(churkeFrames, churkeFrameIdx, -50, MIDLET.gfxHeight, Graphics.BOTTOM | Graphics.HCENTER, true);
        } catch(Exception e) {
            System.out.println("ERROR : MENUPLAY.menuLoading : AImages");
        }

        // load music
        try {
            // If this fails, music stays null, and each later start or stop throws an exception
            // that is caught and printed.
            music = Manager.createPlayer(MIDLET.inst.getClass().getResourceAsStream("/snd/menu.mid"), "audio/midi");
        } catch(Exception e) {
            System.out.println("ERROR : MENUPLAY.menuLoading : music loading");
        }

        // play music
        waitMillis(1000);
        // Music starts only if sound is on; later toggling is done in the loop.
        if(MIDLET.soundOn) {
            try {
                music.start();
            } catch(Exception e) {
                System.out.println("ERROR : MENUPLAY.menuLoading : music start");
            }
        }

    }

    /** Implement thread
    */
    public final void run() {
        // show logo
        if(MIDLET.showLogo) {
            // Draws a black screen, then the logo, then the product image, with a repaint and
            // delay after each. Clearing showLogo afterwards makes a later menu skip the splash.
            try {
                // delay before the splash-logo
                waitMillis(500);

                // black screen
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, MIDLET.gfxWidth, MIDLET.gfxHeight);

                // show logo
                logoImage = Image.createImage("/gfx/logo.png");
                waitMillis(500);
                graphics.drawImage(logoImage, MIDLET.gfxWidth / 2, MIDLET.gfxHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                canvas.repaint();
                waitMillis(500);

                // show product
                backgroundImage =  Image.createImage(MIDLET.gfxPath + "product.png");
                waitMillis(1000);
                graphics.drawImage(backgroundImage, MIDLET.gfxWidth / 2, MIDLET.gfxHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                canvas.repaint();
                waitMillis(1000);

                // end of showing logo
                MIDLET.showLogo = false;
            } catch(Exception e) {
                System.out.println("ERROR : MENUPLAY.run : logo");
            }
        }

        // load resources
        loadResources();

        // set up loop
        lastFrameTime = System.currentTimeMillis() - MIDLET.gfxFramePeriod;
        // gfxTimer drives the tick count. Each drawn frame runs (now - gfxTimer) / gfxFramePeriod
        // logic steps, so 47 ms at 15 ms gives 3 steps. gfxTimer then resets to now, dropping the
        // 2 ms remainder.
        MIDLET.gfxTimer = System.currentTimeMillis();

        // set up keys
        canvas.releasedKey = 0;
        // Clearing both keys drops presses made during the splash and loading.
        canvas.pressedKey = 0;

        // start the loop
        while(result == 0) {
            if(paused)
                while(paused)
                    Thread.yield();

            // A frame is drawn only once strictly more than gfxFramePeriod milliseconds have passed.
            if(System.currentTimeMillis() - lastFrameTime > MIDLET.gfxFramePeriod) {
                // calculate the number of frames to be processed
                MIDLET.gfxProcCount = (int)((System.currentTimeMillis() - MIDLET.gfxTimer) / MIDLET.gfxFramePeriod);
                // gfxTimer is set before drawing and lastFrameTime after repaint, so whenever this
                // branch runs more than one period has passed since gfxTimer, and at least one
                // step runs.
                for(int i = 0; i < MIDLET.gfxProcCount; ++i) {
                    // adding actions to the queue
                    if(canvas.pressedKey != 0) {
                        // Each step consumes at most one pressed key. Game actions and number keys
                        // map to the same action, and left or right leave pendingAction unchanged.
                        if(Canvas.RIGHT == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM6
                                || Canvas.LEFT == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM4) {
                            // horizontal keys have no menu action
                        } else if(Canvas.DOWN == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM8)
                            pendingAction = 1;
                        else if(Canvas.UP == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM2)
                            pendingAction = 2;
                        else if(Canvas.FIRE == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM5)
                            pendingAction = 3;

                        // key pressed
                        canvas.pressedKey = 0;
                    }

                    // processing actions
                    switch(pendingAction) {
                        case(1):
                            if(page == menuPage) {
                                mainMenu.selectNext();
                                pendingAction = 0;
                            } else if(page == helpPage) {
                                helpPanel.scrollDown();
                            }
                            break;
                        case(2):
                            if(page == menuPage) {
                                mainMenu.selectPrevious();
                                pendingAction = 0;
                            } else if(page == helpPage) {
                                helpPanel.scrollUp();
                            }
                            break;
                        case(3):
                            if(page == menuPage) {
                                // Start and Exit set result, which ends the loop once the current
                                // frame is drawn. Help and About only switch the page.
                                if(mainMenu.selected == itemStart) {
                                    result = startResult;
                                } else if(mainMenu.selected == itemSound) {
                                    // Only the flag and the player change here; the item text is
                                    // rebuilt from soundOn on each draw.
                                    MIDLET.soundOn = !MIDLET.soundOn;
                                    try {
                                        if(MIDLET.soundOn)
                                            music.start();
                                        else
                                            music.stop();
                                    } catch(Exception e) {
                                        System.out.println("ERROR : MENUPLAY.run : music plaing");
                                    }
                                } else if(mainMenu.selected == itemHelp) {
                                    page = helpPage;
                                } else if(mainMenu.selected == itemAbout) {
                                    page = logoPage;
                                } else if(mainMenu.selected == itemExit) {
                                    result = exitResult;
                                }
                            } else if(page == helpPage) {
                                page = menuPage;
                            } else if(page == logoPage) {
                                page = creditsPage;
                            } else if(page == creditsPage) {
                                page = menuPage;
                            }
                            // Cleared for every page, so one fire press acts once even if the key
                            // is held.
                            pendingAction = 0;
                            break;
                    }

                    // releasing actions
                    if(canvas.releasedKey != 0) {
                        // Releasing up or down clears pendingAction, which is what stops help-page
                        // scrolling.
                        if(Canvas.RIGHT == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM6
                                || Canvas.LEFT == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM4) {
                            // horizontal keys have no menu action
                        } else if(Canvas.DOWN == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM8)
                            pendingAction = 0;
                        else if(Canvas.UP == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM2)
                            pendingAction = 0;
                        else if(Canvas.FIRE == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM5) {
                            // fire release needs no action
                        }
                        canvas.releasedKey = 0;
                    }

                    // moving the menu sprites
                    if(page == menuPage) {
                        // update animations
                        runner.advance();
                        churke.advance();

                        // churke
                        if(!churkeReturning) {
                            // Both sprites move 1 px per step. On a 240-px screen churke passes
                            // 340 at x 341 while the runner is at 391. Churke then jumps to 441,
                            // the runner's sequence switches, and both walk left. When churke
                            // reaches -101 the runner is at -151, and churke is placed at -201,
                            // behind it again.
                            if(churke.x > MIDLET.gfxWidth + 100) {
                                churke.x = runner.x + 50;

                                runner.setSequence(runFrameIdxRight);

                                churkeReturning = true;
                            }

                            runner.x += 1;
                            churke.x += 1;
                        } else {
                            if(churke.x < -100) {
                                runner.setSequence(runFrameIdxLeft);

                                churke.x = runner.x - 50;

                                churkeReturning = false;
                            }

                            runner.x -= 1;
                            churke.x -= 1;
                        }
                    }
                }

                // set up timer
                MIDLET.gfxTimer = System.currentTimeMillis();

                // load the graphic buffer
                canvas.clearBuffer();

                // background
                graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                // foreground
                if(page == menuPage) {
                    // Sprites are drawn before the menu so the menu text stays on top of them.
                    runner.draw(graphics);
                    churke.draw(graphics);

                    if(MIDLET.soundOn)
                        mainMenu.items[itemSound].text = "ЗВУК: ВКЛ.";
                    else
                        mainMenu.items[itemSound].text = "ЗВУК: ВЫКЛ.";

                    // draw menu
                    mainMenu.draw();
                } else if(page == helpPage) {
                    // draw help panel
                    helpPanel.draw();
                } else if(page == logoPage) {
                    // show logo
                    graphics.drawImage(logoImage, MIDLET.gfxWidth / 2, menuTop + (MIDLET.gfxHeight - menuTop) / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else if(page == creditsPage) {
                    // show credits
                    int h = (MIDLET.gfxHeight - menuTop - 5) / 6;
                    // h splits the area below menuTop into six rows. With gfxHeight 320 and
                    // menuTop 141, h is 29 and the rows sit at 151, 180, 209, 238, 267 and 296.
                    // The last line uses y + h without assigning it.
                    int y = menuTop + 10;

                    canvas.font.drawString(graphics, "ГЕЙМДИЗАЙН:", MIDLET.gfxWidth / 2, y, 48);
                    canvas.font.drawString(graphics, "ПЕТРОВ ИВАН", MIDLET.gfxWidth / 2, y += h, 48);

                    canvas.font.drawString(graphics, "ГРАФИКА:", MIDLET.gfxWidth / 2, y += h, 48);
                    canvas.font.drawString(graphics, "ПЕТРОВ ИВАН", MIDLET.gfxWidth / 2, y += h, 48);

                    canvas.font.drawString(graphics, "РАЗРАБОТЧИК:", MIDLET.gfxWidth / 2, y += h, 48);
                    canvas.font.drawSpacedString(graphics, "СИДОРОВ ОЛЕГ", MIDLET.gfxWidth / 2, y + h, 48, creditsSpacing);
                }

                // load the graphic buffer to screen
                canvas.repaint();

                // set up timer
                lastFrameTime = System.currentTimeMillis();
            } else {
                // handling garbage collector
                if(System.currentTimeMillis() - lastGcTime > 5000) {
                    // Collection runs only in the idle branch, at most once every 5 seconds.
                    lastGcTime = System.currentTimeMillis();
                    System.gc();
                }
                Thread.yield();
            }
        }

        // stop and close player
        try {
            // Runs for either result. If the player was never created, the exception is caught and
            // printed.
            music.stop();
            music.close();
        } catch(Exception e) {
            System.out.println("ERROR : MENUPLAY.run : music close");
        }

        // processing the exit results
        if(result == startResult) {
            // drawing controls hint
            graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // The hint stays in the buffer while startGame runs, since nothing else repaints here.
            canvas.font.drawWrapped(graphics, "ВПРАВО: 4\nДЕЙСТВИЕ: 5\nВЛЕВО: 6", 10, 195, MIDLET.gfxWidth - 10, 0);

            canvas.repaint();

            // start game
            MIDLET.menu = null;
            // The menu reference is cleared before the game starts.
            MIDLET.inst.startGame();
        } else if(result == exitResult) {
            // release references
            MIDLET.menu = null;
            // Static references are dropped before the collection and the short wait, then
            // settings are saved and the MIDlet ends.
            MIDLET.game = null;
            MIDLET.screen = null;

            // garbage collector
            System.gc();
            waitMillis(300);

            // saving options
            MIDLET.inst.saveSettings();

            // exit from midlet
            MIDLET.inst.notifyDestroyed();
        }
    }
}
