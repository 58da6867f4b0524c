/**
 * One Menu entry. The menu screen rewrites text while the menu is open.
 */
public final class MenuItem {

    public String text;

    public MenuItem(String text) {
        this.text = text;
    }
}
