/*
 * Holds one entry of a ScrollText: either text, drawn wrapped with the screen font, or an image.
 * draw returns the height it used so the owner can stack entries.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollItem {

    private final ScrollText owner;
    public String text;
    public Image image;
    public int kind;
    public int itemHeight;

    public ScrollItem(ScrollText owner, int scrollItemStyle, String str) {
        this.owner = owner;
        kind = scrollItemStyle;
        if (kind == owner.textType) {
            text = str;
        } else {
            try {
                // Image entries drop their first three characters and load the rest as a resource
                // path. If loading fails, image stays null, and draw's catch then keeps the last
                // itemHeight, which is 0 at first.
                text = str.substring(3, str.length());
                image = Image.createImage(text);
            } catch (Exception e) {
                System.out.println("ERROR : vpScrollText.scrollItem : loading img");
            }
        }
    }

    public final int draw(int y) {
        if (kind == owner.textType) {

            itemHeight = MIDLET.screen.font.drawWrapped(owner.graphics, text, 5, y, owner.width - 15, BitmapFont.TYPE_CENTERED);
        } else {
            try {
                owner.graphics.drawImage(image, owner.width / 2, y, Graphics.TOP | Graphics.HCENTER);
                itemHeight = image.getHeight() + 20;
            } catch (Exception e) {
                System.out.println("ERROR : vpScrollText.scrollItem : drawing img");
            }
        }
        return itemHeight;
    }
}
