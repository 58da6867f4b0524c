/*
 * Runs the title menu on its own thread. After an optional splash of two pictures, it loads the
 * background, the logo, the walker frames and the menu music, then draws frames into the canvas's
 * shared back buffer until a menu choice sets result. Key codes left by the canvas become a
 * pending action that moves the selection, scrolls help, switches page or toggles sound. A fixed
 * frame period decides how many logic steps run before each redraw. On leaving, the music is
 * closed and the code either calls startGame or saves settings and ends the application.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MenuScreen implements Runnable 
{

    /**
     * Result codes stored in result; zero keeps the loop running, and either nonzero value ends
     * it.
     */
    public int RESULT_START = 1;
    public int RESULT_QUIT = 2;
   
    /**
     * Values for page. Fire on the main page opens help or the logo page; fire on help returns to
     * main, on the logo page goes to credits, and on credits returns to main.
     */
    public int PAGE_MAIN = 0;
    public int PAGE_HELP = 1;
    public int PAGE_LOGO = 2;
    public int PAGE_CREDITS = 3;
   
    /**
     * Each run frame index appears twice, so each image is held for two animation steps; the back
     * sequence uses images 3 to 5, the second set loaded in loadResources.
     */
    public static int[] RUN_SEQUENCE = {0, 0, 1, 1, 2, 2};
    public static int[] RUN_SEQUENCE_BACK = {3, 3, 4, 4, 5, 5};    
    public static int[] CHURKE_SEQUENCE = {0, 1, 0, 1};
   
    /**
     * Indexes into the menu items, in the same order as the items array built in loadResources.
     */
    public int ITEM_START = 0;
    public int ITEM_SOUND = 1;
    public int ITEM_HELP = 2;
    public int ITEM_ABOUT = 3;
    public int ITEM_EXIT = 4;

    public GameCanvas canvas;
    public Graphics graphics;
    
    public Thread thread;
    /**
     * Time the last frame was drawn; the loop draws again only once more than gfxFramePeriod has
     * passed since then.
     */
    public long lastFrameTime;
    /**
     * Time of the last System.gc call from the idle branch; zero forces a collection on the next
     * idle pass.
     */
    public long lastGcTime;
    /**
     * Set from another thread through setPaused; the menu loop spins on it with Thread.yield while
     * it is true.
     */
    public boolean paused;
     
    public ScrollText help;
    public Menu menu;
   
    public Image logoImage;
    public Image backgroundImage;
   
    public int creditsSpacing;   
    public Player music;
   
    public int result;
    public int page;
   
    /**
     * Y where page content begins; help text, the logo page and the credits are laid out below it.
     */
    public int menuTop;

    /**
     * 0 for none, 1 down, 2 up, 3 select; set from key presses and consumed by the switch in each
     * logic step.
     */
    public int pendingAction;

    public Image[] runFrames;
    public Image[] churkeFrames;  
    public Animation runAnimation;
    public Animation churkeAnimation;
    /**
     * False while the pair walks right, true while they walk left.
     */
    public boolean churkeTurned; 
   
    public MenuScreen(GameCanvas canvas) 
    {
	this.canvas = canvas;
        // The thread starts at once, so run, including all resource loading, happens off the
        // caller's thread, and the constructor returns before anything is loaded.
        startThread();
    }

    private void startThread() 
    {
        // graphics must point at the canvas's back buffer before run starts, because run draws
        // through it.
        graphics = canvas.bufferGraphics;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Busy-waits for the given milliseconds, yielding on each pass; unlike Thread.sleep it never
     * throws InterruptedException.
     */
    static void sleepMillis(long millis) 
    {

        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < millis) 
        {
            Thread.yield();
        }
    }

    public final void setPaused(boolean paused) 
    {
        if (!paused) 
        {
            // A zero lastGcTime makes the next idle pass collect garbage at once. The fresh
            // lastFrameTime makes the first frame after resuming wait a full period, and the fresh
            // gfxTimer keeps the paused span out of its logic steps.
            lastGcTime = 0;
            lastFrameTime = System.currentTimeMillis();
            MIDLET.gfxTimer = lastFrameTime;
        }
        this.paused = paused;
    }

    private void loadResources() 
    {
        // The second item is only a prefix; its full text is rewritten every frame from soundOn at
        // index ITEM_SOUND.
        String[] items = {"НАЧАТЬ ШОУ!", "ЗВУК: ", "ПОМОЩЬ", "АВТОРЫ", "ВЫХОД"};
        String[] helpLines = {"ПОМОЩЬ:\nЦЕЛЬ НАШЕГО ШОУ - ИСПОРТИТЬ ЖИЗНЬ БЛОНДИНКЕ. ДОЛБЁЖКА В ОПРЕДЕЛЁННЫХ МЕСТАХ ПРИВОДИТ К РАЗРУШЕНИЯМ В НИЖНЕЙ КВАРТИРЕ.\n\nДОЛБИТЕ КНОПКОЙ \"5\" / \"ОК\". НАПРАВЛЯЙТЕ ВАШЕГО РАБА СТРЕЛКАМИ ИЛИ КЛАВИШАМИ \"4\" / \"6\""};

        creditsSpacing = 0;
        menuTop = 77;
        menu = new Menu(items, 44, 160);
        // menu and help are built before any image load, so they exist even when an image fails.
        help = new ScrollText(helpLines, menuTop);

        // Each resource group has its own try, so a failure only logs a message and leaves that
        // field unset.
        try 
        {
            backgroundImage = Image.createImage(MIDLET.gfxPath + "back.png");// фон
        } 
        catch (Exception e) 
        {
           System.out.println("ERROR : MENUPLAY.menuLoading : images");
        }

        try 
        {
            logoImage = Image.createImage("/gfx/mobstudio.png"); // лого
        } 
        catch (Exception e) 
        {
            System.out.println("ERROR : MENUPLAY.run : logo");
        }


        // All six run frames and both churke frames share one try; if any load fails, neither
        // animation is created.
        try  // animation frames
        {              
            // runs
            runFrames = new Image[6];            
            runFrames[0] = Image.createImage(MIDLET.gfxPath + "blonde1/run1.png");
            runFrames[1] = Image.createImage(MIDLET.gfxPath + "blonde1/run2.png");
            runFrames[2] = Image.createImage(MIDLET.gfxPath + "blonde1/run3.png");            
            runFrames[3] = Image.createImage(MIDLET.gfxPath + "blonde2/run1.png");
            runFrames[4] = Image.createImage(MIDLET.gfxPath + "blonde2/run2.png");
            runFrames[5] = Image.createImage(MIDLET.gfxPath + "blonde2/run3.png");              
            // churke
            churkeFrames = new Image[2];
            churkeFrames[0] = Image.createImage(MIDLET.gfxPath + "churke/otake1.png");
            churkeFrames[1] = Image.createImage(MIDLET.gfxPath + "churke/otake2.png");            
            
            // Both walkers stand on the bottom edge, anchored at their bottom centre, and both
            // loop; the churke starts at x -50, 50 px behind the runner.
            runAnimation = new Animation(runFrames, RUN_SEQUENCE, 0, MIDLET.gfxHeight, Graphics.BOTTOM | Graphics.HCENTER, true); // x = 0 - непрерывное движение           
            churkeAnimation = new Animation(churkeFrames, CHURKE_SEQUENCE, -50, MIDLET.gfxHeight, Graphics.BOTTOM | Graphics.HCENTER, true); 

        } 
        catch (Exception e) 
        {
           System.out.println("ERROR : MENUPLAY.menuLoading : AImages");               
        }
        
        try
        {
            music = Manager.createPlayer(MIDLET.inst.getClass().getResourceAsStream("/snd/menu.mid"), "audio/midi");            
        }
        catch (Exception e) 
        {
            System.out.println("ERROR : MENUPLAY.menuLoading : music loading");               
        }        

        sleepMillis(1000);
        // Music starts only when sound is on; a player left null by a failed load makes start
        // throw, and the catch only logs it.
        if(MIDLET.soundOn)
        {
            try
            {
                music.start();              
            } 
            catch (Exception e) 
            {
                System.out.println("ERROR : MENUPLAY.menuLoading : music start");
            } 
        }
        
    }

    public final void run() 
    {       
        // The splash runs only while showLogo is set and then clears it, so a later run of this
        // method skips it unless the flag is set again.
        if (MIDLET.showLogo) 
        {
            try 
            {
                sleepMillis(500);
                // Each picture is drawn straight into the back buffer and repainted, and the
                // sleepMillis calls hold it on screen: black, then the logo, then the second
                // picture.
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, MIDLET.gfxWidth, MIDLET.gfxHeight);
                logoImage = Image.createImage("/gfx/logo.png");
                sleepMillis(500);
                graphics.drawImage(logoImage, MIDLET.gfxWidth / 2, MIDLET.gfxHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                canvas.repaint();
                sleepMillis(500);               
                // backgroundImage is borrowed for the second splash picture; loadResources
                // replaces it with back.png.
                backgroundImage = Image.createImage(MIDLET.gfxPath + "product.png");
                sleepMillis(1000);
                graphics.drawImage(backgroundImage, MIDLET.gfxWidth / 2, MIDLET.gfxHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                canvas.repaint();
                sleepMillis(1000);

                MIDLET.showLogo = false;
            } 
            catch (Exception e) 
            {
                System.out.println("ERROR : MENUPLAY.run : logo");
            }
        }
       
        loadResources();
       
        // Starting one period back lets the first frame draw almost at once, and gfxTimer is reset
        // so logic steps are counted from now.
        lastFrameTime = (System.currentTimeMillis() - MIDLET.gfxFramePeriod);
        MIDLET.gfxTimer = System.currentTimeMillis();

        // Keys pressed during the splash and loading are dropped.
        canvas.releasedKey = 0;
        canvas.pressedKey = 0;
       
        while (result == 0) 
        {
            if (paused) 
            {
                // Nothing is processed or drawn while paused; setPaused(false) resets the timers,
                // so the paused span is not replayed as logic steps.
                while (paused) 
                {
                    Thread.yield();
                }
            }

            // Отсюда рисуем все красиво
            if ((System.currentTimeMillis() - lastFrameTime) > MIDLET.gfxFramePeriod) 
            {
                // gfxFramePeriod is in milliseconds. For example, 100 ms since gfxTimer with a
                // period of 40 runs 2 logic steps. gfxTimer is reset after the steps, so the 20 ms
                // remainder is dropped.
                MIDLET.gfxProcCount = (int) ((System.currentTimeMillis() - MIDLET.gfxTimer) / MIDLET.gfxFramePeriod);
                
                // Each pass is one logic step: read at most one pressed key, act on the pending
                // action, read one release, then move the walkers one pixel.
                for (int framesCount = 0; framesCount < MIDLET.gfxProcCount; framesCount++) 
                {                  
                    // The canvas keeps only the last key code, set on the event thread; zeroing it
                    // marks it handled, so each press is read once.
                    if (canvas.pressedKey != 0) 
                    {
                        // Left and right are recognised but do nothing in the menu.
                        if (Canvas.RIGHT == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM6 
                        || Canvas.LEFT == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM4) 
                        {                                                        
                        } 
                        else if (Canvas.DOWN == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM8) // вниз
                        {
                            pendingAction = 1;
                        } 
                        else if (Canvas.UP == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM2) // вверх
                        {
                            pendingAction = 2;
                        } 
                        else if (Canvas.FIRE == canvas.getGameAction(canvas.pressedKey) || canvas.pressedKey == Canvas.KEY_NUM5) // выбор
                        {
                            pendingAction = 3;
                        }                                       
                        canvas.pressedKey = 0;
                    }
                   

                    if (pendingAction > 0) 
                    {
                        switch (pendingAction) 
                        {
                            // Select acts on the highlighted item on the main page and otherwise
                            // steps through the help, logo and credits pages; it is cleared at
                            // once, so one press acts once.
                            case 3:
                                if (page == PAGE_MAIN) 
                                {

                                    if (menu.selected == ITEM_START) result = RESULT_START;
                                    else if (menu.selected == ITEM_SOUND) 
                                    {     
                                        // The player is started or stopped to match the new
                                        // setting; a null player or a player error is caught and
                                        // only logged.
                                        MIDLET.soundOn = !MIDLET.soundOn;

                                        try
                                        {
                                            if(MIDLET.soundOn) music.start();
                                            else music.stop();
                                        } 
                                        catch (Exception e) 
                                        {
                                            System.out.println("ERROR : MENUPLAY.run : music plaing");
                                        } 
                                    }
                                    else if (menu.selected == ITEM_HELP) 
                                    {
                                        page = PAGE_HELP;
                                    } 
                                    else if (menu.selected == ITEM_ABOUT) 
                                    {
                                        page = PAGE_LOGO;
                                    }
                                    else if (menu.selected == ITEM_EXIT) 
                                    {
                                        result = RESULT_QUIT;
                                    }
                                } 
                                else if (page == PAGE_HELP) 
                                {
                                    page = PAGE_MAIN;
                                } 
                                else if (page == PAGE_LOGO) 
                                {
                                    page = PAGE_CREDITS;
                                } 
                                else if (page == PAGE_CREDITS) 
                                {
                                    page = PAGE_MAIN;
                                }
                                pendingAction = 0;
                                break;

                            // On the main page down and up move the selection once per press, but
                            // on help pendingAction stays set, so the text scrolls one step every
                            // logic step until the key is released.
                            case 1:
                                if (page == PAGE_MAIN) 
                                {
                                    menu.selectNext();
                                    pendingAction = 0;
                                }
                                else if (page == PAGE_HELP) 
                                {                                   
                                    help.scrollDown();
                                }
                                break;

                            case 2:
                                if (page == PAGE_MAIN) 
                                {
                                    menu.selectPrevious();
                                    pendingAction = 0;
                                } 
                                else if (page == PAGE_HELP) 
                                {                                    
                                    help.scrollUp();
                                }
                                break;
                        }

                    }

                    // Releasing down or up ends a held scroll; the release of any other key only
                    // clears releasedKey.
                    if (canvas.releasedKey != 0) 
                    {
                        if (Canvas.RIGHT == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM6 
                        || Canvas.LEFT == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM4) 
                        {

                        } 
                        else if (Canvas.DOWN == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM8) 
                        {
                            pendingAction = 0;
                        } 
                        else if (Canvas.UP == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM2) 
                        {
                            pendingAction = 0;
                        } 
                        else if (Canvas.FIRE == canvas.getGameAction(canvas.releasedKey) || canvas.releasedKey == Canvas.KEY_NUM5) 
                        {

                        }                                 
                        canvas.releasedKey = 0;
                    }

                    // The walkers move only on the main page; on the other pages they keep their
                    // positions and frames.
                    if (page == PAGE_MAIN) 
                    {
                        runAnimation.advance();
                        churkeAnimation.advance();

                        // The churke follows 50 px behind the runner. Walking right, the turn
                        // comes once the churke is more than 100 px past the right edge: the
                        // runner is then 50 px further out, the churke jumps to 50 px beyond it,
                        // and the runner switches to its backward frames.
                        if(!churkeTurned)
                        {
                            if(churkeAnimation.x > MIDLET.gfxWidth + 100)
                            {
                                churkeAnimation.x = runAnimation.x + 50;
                                runAnimation.setSequence(RUN_SEQUENCE_BACK);
                                churkeTurned = true;
                            }
                            runAnimation.x++;
                            churkeAnimation.x++;
                            
                        }
                        else
                        {
                            // Walking left, once the churke is more than 100 px past the left
                            // edge, it is put 50 px left of the runner, behind it again for the
                            // walk right, and the runner returns to its forward frames.
                            if(churkeAnimation.x < - 100)
                            {
                                runAnimation.setSequence(RUN_SEQUENCE);
                                churkeAnimation.x = runAnimation.x - 50;
                                churkeTurned = false;
                            }
                            runAnimation.x--;
                            churkeAnimation.x--;
                        }                        
                    }                   
                }

                MIDLET.gfxTimer = System.currentTimeMillis();

                // Each frame redraws the whole buffer: the sky colour, then the background, then
                // the current page's content.
                canvas.clearBuffer();   
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                if (page == PAGE_MAIN) 
                {
                    runAnimation.draw(graphics);
                    churkeAnimation.draw(graphics);
                    if (MIDLET.soundOn) 
                    {
                        // The label is rebuilt every frame from soundOn, so it stays correct after
                        // each toggle.
                        menu.items[ITEM_SOUND].text = "ЗВУК: ВКЛ.";
                    } 
                    else 
                    {
                        menu.items[ITEM_SOUND].text = "ЗВУК: ВЫКЛ.";
                    }
                    menu.draw();
                } 
                else if (page == PAGE_HELP) 
                {
                    help.draw();
                } 
                else if (page == PAGE_LOGO) 
                {
                    // The logo is centred in the area below menuTop; on a 220 px high screen its
                    // centre is at y 77 + (220 - 77) / 2 = 148.
                    graphics.drawImage(logoImage, MIDLET.gfxWidth / 2, menuTop + (MIDLET.gfxHeight - menuTop) / 2, Graphics.HCENTER | Graphics.VCENTER);
                } 
                else if (page == PAGE_CREDITS) 
                {

                    // Six credit lines share the space below menuTop; on a 220 px high screen
                    // spacing is (220 - 77 - 5) / 6 = 23, so the lines sit at y 87, 110, 133, 156,
                    // 179 and 202.
                    int spacing = (MIDLET.gfxHeight - menuTop - 5) / 6;                        
                    int currentY = menuTop + 10;

                    canvas.font.drawString(graphics, "ГЕЙМДИЗАЙН:", MIDLET.gfxWidth / 2, currentY, 48);
                    currentY += spacing;
                    canvas.font.drawString(graphics, "ПЕТРОВ ИВАН", MIDLET.gfxWidth / 2, currentY, 48);
                    currentY += spacing;
                    canvas.font.drawString(graphics, "ГРАФИКА:", MIDLET.gfxWidth / 2, currentY, 48);
                    currentY += spacing;
                    canvas.font.drawString(graphics, "ПЕТРОВ ИВАН", MIDLET.gfxWidth / 2, currentY, 48);
                    currentY += spacing;
                    canvas.font.drawString(graphics, "РАЗРАБОТЧИК:", MIDLET.gfxWidth / 2, currentY, 48);
                    currentY += spacing;
                    canvas.font.drawSpacedString(graphics, "СИДОРОВ ОЛЕГ", MIDLET.gfxWidth / 2, currentY, 48, creditsSpacing);
                    
                }

                // repaint only queues a paint; the canvas copies the finished buffer to the screen
                // when it paints.
                canvas.repaint();

                lastFrameTime = System.currentTimeMillis();
            } 
            else 
            {
                // Освобождаем похавшую оперативу каждые 5 секунд
                if (System.currentTimeMillis() - lastGcTime > 5000) 
                {
                    // Collection happens only in idle passes between frames, and at most once per
                    // 5 seconds after the first.
                    lastGcTime = System.currentTimeMillis();
                    System.gc();
                }
                // Yielding while waiting gives other threads, such as the one delivering keys, a
                // chance to run before the next frame is due.
                Thread.yield();
            }
        }
       
        // Both exits stop and close the player; a null player or a failure is only logged.
        try
        {
            music.stop();
            music.close();
        } 
        catch (Exception e) 
        {
            System.out.println("ERROR : MENUPLAY.run : music close");
        } 
  
        
        if (result == RESULT_START) 
        {           
            // Before the game starts, the background and a short key guide are drawn into the
            // buffer and shown.
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);    

            int leftMargin = 10;
            int y = 105;

            canvas.font.drawWrapped(
                graphics, 
                "ВПРАВО: 4\nДЕЙСТВИЕ: 5\nВЛЕВО: 6",
                leftMargin, y, (MIDLET.gfxWidth - leftMargin), 0);                 
        
            canvas.repaint();
                      
            // The menu reference is dropped before startGame is called.
            MIDLET.menu = null;
            
            MIDLET.inst.startGame();            
        } 
        else if (result == RESULT_QUIT) 
        {
            // Quitting drops the menu, game and screen references, collects garbage, waits 300 ms,
            // saves settings and then tells the platform the MIDlet is finished.
            MIDLET.menu = null;
            MIDLET.game = null;
            MIDLET.screen = null;
            System.gc();
            sleepMillis(300);
            MIDLET.inst.saveSettings();
            MIDLET.inst.notifyDestroyed();
        }
    }

}
