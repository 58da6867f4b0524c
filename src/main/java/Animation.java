/*
 * Steps a sprite through an index sequence into its frame array by wall-clock time and draws the
 * chosen frame at x, y with the anchor. advance moves at most one sequence entry per call, once
 * more than 50 ms have passed, and then either wraps or stops at the end; the setters restart from
 * the first entry.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation 
{

    public Image[] frames;
    public int x;
    public int y;
    public int anchor;
    public int[] sequence;    
    public boolean loop;

    public int currentFrame;
    public int sequenceIndex;
    public long lastFrameTime;
    public boolean finished;
    public boolean hidden;

    public Animation(Image[] frames, int[] sequence, int x, int y, int anchor, boolean loop) 
    {
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        this.loop = loop;
        
        this.sequence = sequence;
        currentFrame = this.sequence[0];
        sequenceIndex = 0;
        // Starting 50 ms ahead delays the first step: advance fires only once the clock is more
        // than 100 ms past construction.
        lastFrameTime = System.currentTimeMillis() + 50;
        finished = false;
    }

    public final void setSequence(int[] sequence) 
    {
        this.sequence = sequence;
        lastFrameTime = System.currentTimeMillis() + 50;
        currentFrame = this.sequence[0];
        sequenceIndex = 0;
        finished = false;
    }

    public final void setFrames(Image[] frames) 
    {
        this.frames = frames;
        lastFrameTime = System.currentTimeMillis() + 50;
        currentFrame = sequence[0];
        sequenceIndex = 0;
        finished = false;
    }

    public final void advance() 
    {
        if (System.currentTimeMillis() - lastFrameTime > 50 && !finished) 
        {
            sequenceIndex++;

            if (sequenceIndex >= sequence.length || currentFrame >= frames.length) 
            {
                if (loop) 
                {
                    sequenceIndex = 0;
                } 
                else 
                {
                    // Without loop the index stays on the last entry, and finished blocks all
                    // further steps until a setter resets it.
                    sequenceIndex--;
                    finished = true;
                }
            }

            currentFrame = sequence[sequenceIndex];
            lastFrameTime = System.currentTimeMillis();
        }
    }

    public final void draw(Graphics graphics) 
    {
        if (!hidden) 
        {
            graphics.drawImage(frames[currentFrame], x, y, anchor);
        }
    }

}
