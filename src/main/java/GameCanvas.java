import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas 
{

    public Image buffer;
    public boolean needsClear;   

    public int offsetX;
    public int offsetY;
    public int width;
    public int height;

    public Graphics bufferGraphics;
    public int pressedKey;
    public int releasedKey;
    public BitmapFont font;

    public int shakeX;
    public int shakeY;

    public GameCanvas() 
    {
        super();
        setFullScreenMode(true);

        width = MIDLET.gfxWidth;
        height = MIDLET.gfxHeight;

        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
        needsClear = true;
        
        font = new BitmapFont("/gfx/font.fnt");

        centerCanvas();
    }

    private void centerCanvas() 
    {
        // Centres the fixed-size buffer on the screen. A 240 px wide screen with a 176 px buffer
        // gives an offset of 32. Gaps under 2 px, and screens smaller than the buffer, use 0.
        offsetX = (getWidth() - width) / 2;
        offsetY = (getHeight() - height) / 2;

        if (offsetX < 2) offsetX = 0;
        if (offsetY < 2) offsetY = 0;
    }

    public final void clearBuffer() 
    {    
         bufferGraphics.setColor(0x66CCFF);
         bufferGraphics.fillRect(0, 0, width, height);
    }

    public final void paint(Graphics graphics) 
    {
        // Fills the whole screen black once, so the borders around the buffer start black.
        if (needsClear) 
        {
            graphics.setColor(0x000000);
            graphics.translate(0, 0);
            graphics.fillRect(0, 0, getWidth(), getHeight());

            needsClear = false;
        }

        // Битмап ображитца на свое место
        graphics.translate(offsetX, offsetY);
        // Clipping to the buffer area keeps a shaken image from spilling onto the borders.
        graphics.setClip(0, 0, width, height);

        // тряска экрана
        if (shakeX != 0) 
        {     
            // Shake shrinks by 1 px per paint and takes a random sign; a shake of 3 gives offsets
            // of 2, then 1, then 0. shakeY takes the same size with its own sign and reaches 0
            // together with shakeX. Game.instance must exist while shakeX is nonzero.
            if(shakeX > 0)
                shakeX--;
            else if(shakeX < 0)
                shakeX++;

            shakeY = shakeX;

            if(Game.instance.random.nextInt(2) == 0)
                shakeX *= -1;

            if(Game.instance.random.nextInt(2) == 0)
                shakeY *= -1;        
        }

        graphics.drawImage(buffer, shakeX, shakeY, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyPressed(int keyCode) 
    {
        // Only the latest code is kept, so a second press before the menu loop reads it replaces
        // the first.
        pressedKey = keyCode;     
    }

    public final void keyReleased(int keyCode) 
    {
        releasedKey = keyCode;         
    }

}
