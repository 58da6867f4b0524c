/*
 * The constructor copies row stage of stageLayouts into the given actor and spotX. runStage later
 * hands the actor one of the pattern arrays and sets done. For stages 2, 11 and 12 it first calls
 * Game.instance.spawnEffect at that stage's effectPoints entry.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Places the actor for one stage, sets its spot and anchor, and picks its frame sequence.
 */
public final class Level {

    /**
     * flatPattern serves stages 1 and 5. longPattern, pairPattern, singlePattern and zigzagPattern
     * each serve one stage (0, 2, 8 and 10), and shortPattern serves all the rest.
     */
    public int[] shortPattern = new int[]{1, 1, 1, 1, 2, 2, 2, 2, 3};
    public int[] longPattern = new int[]{1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0};
    public int[] flatPattern = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0};
    public int[] singlePattern = new int[]{1};
    public int[] pairPattern = new int[]{1, 1, 2, 2};
    public int[] zigzagPattern = new int[]{1, 1, 1, 1, 1, 2, 2, 2, 2, 2,
        1, 1, 1, 1, 1, 2, 2, 2, 2, 2,
        1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3
    };
    public int stage;
    public Animation actor;
    public boolean done;
    public int spotX;

    public static int[] order = {15, 16, 2, 6, 11,
        17, 9, 7, 5, 4,
        12, 13, 8, 14, 3
    };
    /**
     * One row per stage, 0 to 14: x, y, spot x and anchor. The rows are built per instance, so
     * Game.instance and its groundY must exist before any Level is constructed.
     */
    public int[][] stageLayouts = new int[][]{
        {60, Game.instance.groundY, 55, Graphics.TOP | Graphics.LEFT},
        {0, Game.instance.groundY, 65, Graphics.TOP | Graphics.LEFT},
        {144, Game.instance.groundY + 109, 150, Graphics.BOTTOM | Graphics.HCENTER},
        {17, Game.instance.groundY + 101, 25, Graphics.BOTTOM | Graphics.LEFT},
        {130, Game.instance.groundY + 113, 125, Graphics.BOTTOM | Graphics.HCENTER},

        {125, Game.instance.groundY + 30, 125, Graphics.BOTTOM | Graphics.HCENTER},
        {101, Game.instance.groundY + 98, 100, Graphics.BOTTOM | Graphics.HCENTER},
        {50, MIDLET.gfxHeight, 40, Graphics.BOTTOM | Graphics.HCENTER},
        {21, Game.instance.groundY, 40, Graphics.TOP | Graphics.LEFT},
        {MIDLET.gfxWidth, Game.instance.groundY, 150, Graphics.TOP | Graphics.RIGHT},

        {40, Game.instance.groundY + 70, 40, Graphics.TOP | Graphics.LEFT},
        {MIDLET.gfxWidth, MIDLET.gfxHeight, 155, Graphics.BOTTOM | Graphics.RIGHT},
        {85, Game.instance.groundY + 107, 100, Graphics.BOTTOM | Graphics.HCENTER},
        {13, Game.instance.groundY + 84, 20, Graphics.VCENTER | Graphics.LEFT},
        {125, Game.instance.groundY + 99, 120, Graphics.BOTTOM | Graphics.HCENTER}
    };

    public static int[][] spawnPoints = new int[][]{
        {71, 80}, {135, 123}, {96, 6}, {128, 38}, {138, 16}, {0, 127}
    };

    /**
     * Indexed by stage. Only rows 2, 11 and 12 hold an x, y pair, and runStage reads elements [0]
     * and [1] only for those stages, since reading an empty row throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[][] effectPoints = new int[][]{
        {}, {}, {144, 154}, {}, {}, {}, {}, {}, {}, {}, {}, {130, 188}, {84, 154}, {}, {}
    };

    /**
     * A stage outside 0 to 14 throws ArrayIndexOutOfBoundsException at the first stageLayouts
     * read, after actor, done and stage are already set.
     */
    public Level(Animation actor, int stage) {
        this.actor = actor;
        done = false;
        this.stage = stage;
        this.actor.x = stageLayouts[this.stage][0];
        this.actor.y = stageLayouts[this.stage][1];
        spotX = stageLayouts[this.stage][2];
        this.actor.anchor = stageLayouts[this.stage][3];
    }

    /**
     * done is set here but not checked, so a second call repeats the setSequence and any
     * spawnEffect.
     */
    public final void runStage() {

        switch (stage) {
            case 0:
                actor.setSequence(longPattern);
                break;
            case 1:
                actor.setSequence(flatPattern);
                break;
            case 2:
                Game.instance.spawnEffect(effectPoints[stage][0], effectPoints[stage][1], 50);
                actor.setSequence(pairPattern);
                break;
            case 3:
                actor.setSequence(shortPattern);
                break;
            case 4:
                actor.setSequence(shortPattern);
                break;
            case 5:
                actor.setSequence(flatPattern);
                break;
            case 6:
                actor.setSequence(shortPattern);
                break;
            case 7:
                actor.setSequence(shortPattern);
                break;
            case 8:
                actor.setSequence(singlePattern);
                break;
            case 9:
                actor.setSequence(shortPattern);
                break;
            case 10:
                actor.setSequence(zigzagPattern);
                break;
            case 11:
                Game.instance.spawnEffect(effectPoints[stage][0], effectPoints[stage][1], 50);
                actor.setSequence(shortPattern);
                break;
            case 12:
                Game.instance.spawnEffect(effectPoints[stage][0], effectPoints[stage][1], 50);
                actor.setSequence(shortPattern);
                break;
            case 13:
                actor.setSequence(shortPattern);
                break;
            case 14:
                actor.setSequence(shortPattern);
                break;

        }

        done = true;
    }
}
