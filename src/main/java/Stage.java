/** Stage management class
**/
public final class Stage {
	/** Animated Sprite of people
	**/
	public Animation sprite;

	/** Status of finishing event
	**/
	public boolean done;

	/** Stage id
	**/
	public int stage;

	/** Turn X of the stage layout
	**/
	public int turnX;

	/** Map of walk
	**/
	public int[] walkFrames = {1, 1, 1, 1, 2, 2, 2, 2, 3};

	public int[] jumpFrames = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 0};

	public int[] idleFrames = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0};

	public int[] pauseFrame = {1};

	public int[] hitFrames = {1, 1, 2, 2};

	public int[] specialFrames = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3};

	/** Order of stages
	**/
	public static int[] order = {15, 16, 2, 6, 11, 17, 9, 7, 5, 4, 12, 13, 8, 14, 3};

	/** Start X,Y, turn X, anchor
	**/
	public int[][] layout = {
		{120, 102, 100, 17},
		{  0, 102,  50,  0},
		{237, 300, 230, 40},
		{ 17, 226,  25,  0},
		{160, 303, 155, 33},
		{192, 206, 200,  3},
		{115, 212, 105,  0},
		{ 68, 318,  70, 36},
		{ 22, 102,  25,  0},
		{240, 102, 220, 24},
		{ 41, 262,  50,  0},
		{MIDLET.gfxWidth, MIDLET.gfxHeight, 215, 40},
		{ 91, 298,  90, 33},
		{ 13, 288,  20,  6},
		{172, 289, 160, 33}};

	/** Special puff points
	**/
	public static int[][] points = {
		{ 89, 102},
		{205, 234},
		{ 96,  28},
		{193,  59},
		{203,  38},
		{  2, 239}};

	/** Stage puffs
	**/
	public int[][] spots = {
		{},
		{},
		{205, 255},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{},
		{190, 300},
		{ 90, 270},
		{},
		{}
	};

	/** Constructor
	** @param sprite_ is an object of sprite
	** @param stage_ is a stage id
	**/
	public Stage(Animation sprite_, int stage_) {
		// link
		sprite = sprite_;
		done = false;

		// set stage id
		stage = stage_;

		// set position
		sprite.x = layout[stage][0];
		// The layout row is picked by stage id, so the id must be 0 to 14. The row holds start x,
		// start y, turn x and sprite anchor.
		sprite.y = layout[stage][1];

		// set turn X
		turnX = layout[stage][2];

		sprite.anchor = layout[stage][3];
	}

	/** Play a stage
	**/
	public final void play() {
		switch(stage) {
			case 0:
				sprite.setSequence(jumpFrames);
				break;
			case 1:
				sprite.setSequence(idleFrames);
				break;
			case 2:
				// Only stages 2, 11 and 12 read spots. Their rows have two values and every other
				// row is empty.
				Game.instance.spawnEffect(spots[stage][0], spots[stage][1], 50);
				sprite.setSequence(hitFrames);
				break;
			case 3:
				sprite.setSequence(walkFrames);
				break;
			case 4:
				sprite.setSequence(walkFrames);
				break;
			case 5:
				sprite.setSequence(idleFrames);
				break;
			case 6:
				sprite.setSequence(walkFrames);
				break;
			case 7:
				sprite.setSequence(walkFrames);
				break;
			case 8:
				sprite.setSequence(pauseFrame);
				break;
			case 9:
				sprite.setSequence(walkFrames);
				break;
			case 10:
				sprite.setSequence(specialFrames);
				break;
			case 11:
				Game.instance.spawnEffect(spots[stage][0], spots[stage][1], 50);
				sprite.setSequence(walkFrames);
				break;
			case 12:
				Game.instance.spawnEffect(spots[stage][0], spots[stage][1], 50);
				sprite.setSequence(walkFrames);
				break;
			case 13:
				sprite.setSequence(walkFrames);
				break;
			case 14:
				sprite.setSequence(walkFrames);
				break;
		}
		// done is set on the same call for every id, including ids that match no case and get no
		// frames.
		done = true;
	}
}
