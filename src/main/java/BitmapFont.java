/*
 * Draws text from a bitmap font. The constructor reads a resource holding the character set, one
 * width per character and an encoded image strip, then cuts the strip into one image per
 * character. Measuring and drawing look each character up in chars; a character with no glyph only
 * advances by spaceWidth. drawString and drawSpacedString turn an anchor into a top-left start for
 * drawGlyphs. drawWrapped splits a string into lines and draws each one through drawString.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private Image[] glyphs;
    public String[] chars;
    public int[] charWidths;
    /**
     * Height of the whole strip, shared by every glyph. It stays 0 if loading fails before the
     * image is decoded.
     */
    public int lineHeight = 0;
    public int letterSpacing = 1;
    /**
     * Line n of drawWrapped is drawn at y + n * (lineHeight + lineGap).
     */
    public int lineGap = 2;
    public int spaceWidth = 7;

    public static final int TYPE_CENTERED = 0;
    public static final int TYPE_HYPHENATED = 1;

    /**
     * Resource layout as DataInputStream reads it: an int count n, n chars, n int widths, an int
     * byte length, then that many image bytes. Errors are printed and not passed on, so a font can
     * come out with arrays null or only partly filled.
     */
    public BitmapFont(String path) {
        DataInputStream dis = null;
        try {

            dis = new DataInputStream(MIDLET.inst.getClass().getResourceAsStream(path));

            int nbChars = dis.readInt();
            chars = new String[nbChars];

            for (int i = 0; i < nbChars; i++) {
                chars[i] = "" + dis.readChar();
            }

            charWidths = new int[nbChars];
            for (int i = 0; i < nbChars; i++) {
                charWidths[i] = dis.readInt();
            }


            int imgSize = dis.readInt();
            int srcX = 0;

            byte[] rawData = new byte[imgSize];
            dis.readFully(rawData, 0, imgSize);

            Image mainImg = Image.createImage(rawData, 0, rawData.length);
            glyphs = new Image[chars.length];
            lineHeight = mainImg.getHeight();

            for (int i = 0; i < chars.length; i++) {
                // srcX is the running sum of widths. Widths 5 and 7 put glyph 1 at x 5 and glyph
                // 2 at x 12. The widths must not add up to more than the strip width, or
                // createImage throws.
                glyphs[i] = Image.createImage(mainImg, srcX, 0, charWidths[i], lineHeight, 0);
                srcX += charWidths[i];
            }
        } catch (Exception e) {
            System.out.println("ERROR : loading font : vpFont : " + path);
        } finally {
            try {
                // A close that fails is ignored, including one on a stream that never opened.
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Linear search. If a character appears twice, the first match wins; -1 means the character
     * has no glyph.
     */
    private int getCharIndex(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (c == chars[i].charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The spacing follows every glyph, the last one included: widths 5 and 7 with spacing 1 give 6
     * + 8 = 14. An empty string gives 0.
     */
    private int getStringWidth(String str, int parLetterSpacing, int parSpaceWidth) {
        int totalWidth = 0;

        for (int i = 0; i < str.length(); i++) {
            int glyphIdx;
            if ((glyphIdx = getCharIndex(str.charAt(i))) != -1) {
                totalWidth += charWidths[glyphIdx] + parLetterSpacing;
            } else {
                totalWidth += parSpaceWidth;
            }
        }
        return totalWidth;
    }

    /**
     * Same sum, using the font's own letterSpacing and spaceWidth.
     */
    private int getStringWidth(String str) {
        int totalWidth = 0;
        for (int i = 0; i < str.length(); i++) {
            int glyphIdx;
            if ((glyphIdx = getCharIndex(str.charAt(i))) != -1) {
                totalWidth += charWidths[glyphIdx] + letterSpacing;
            } else {
                totalWidth += spaceWidth;
            }
        }
        return totalWidth;
    }

    /**
     * Advances x by the same amounts getStringWidth adds, so the measured width matches the drawn
     * one apart from a leading space.
     */
    private void drawGlyphs(Graphics graphics, String str, int x, int y, int parLetterSpacing, int parSpaceWidth) {
        for (int i = 0; i < str.length(); i++) {

            // A space in first place draws nothing and does not move x. This drops the space a
            // wrapped line can begin with, though measuring still counts it.
            if (i == 0 && str.charAt(i) == ' ') {
                continue;
            }

            int glyphIdx;
            if ((glyphIdx = getCharIndex(str.charAt(i))) != -1) {
                graphics.drawImage(glyphs[glyphIdx], x, y, Graphics.TOP | Graphics.LEFT);
                x += charWidths[glyphIdx] + parLetterSpacing;
            } else {
                x += parSpaceWidth;
            }
        }
    }

    /**
     * Only anchors that shift x measure the string. For example, anchor 17 with a 40-pixel string
     * at x 88 starts drawing at 68.
     */
    public final void drawString(Graphics graphics, String str, int x, int y, int alignment) {
        int startY = 0;
        int startX = 0;

        // 18, 36 and 40 lift the text by its full height, 6, 10 and 48 by half of it;
        // 9, 10 and 40 right-align it, 17, 18 and 48 centre it horizontally
        switch (alignment) {
            case 6:
                startY = y - (lineHeight / 2);
                startX = x;
                break;
            case 9:
                startY = y;
                startX = x - getStringWidth(str);
                break;
            case 10:
                startY = y - (lineHeight / 2);
                startX = x - getStringWidth(str);
                break;
            case 17:
                startY = y;
                startX = x - (getStringWidth(str) / 2);
                break;
            case 18:
                startY = y - lineHeight;
                startX = x - (getStringWidth(str) / 2);
                break;
            case 36:
                startY = y - lineHeight;
                startX = x;
                break;
            case 40:
                startY = y - lineHeight;
                startX = x - getStringWidth(str);
                break;
            case 48:
                startY = y - (lineHeight / 2);
                startX = x - (getStringWidth(str) / 2);
                break;
            // Any other value uses x and y as the top-left corner.
            default:
                startY = y;
                startX = x;
                break;
        }

        drawGlyphs(graphics, str, startX, startY, letterSpacing, spaceWidth);
    }

    /**
     * Each glyph is followed by letterSpacing + parLetterSpacing, and the same sum is used to
     * measure, so the anchoring matches what is drawn.
     */
    public final void drawSpacedString(Graphics graphics, String str, int x, int y, int alignment, int parLetterSpacing) {
        int startY = 0;
        int startX = 0;

        switch (alignment) {
            case 6:
                startY = y - (lineHeight / 2);
                startX = x;
                break;
            case 9:
                startY = y;
                startX = x - (getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth));
                break;
            case 10:
                startY = y - (lineHeight / 2);
                startX = x - (getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth));
                break;
            case 17:
                startY = y;
                startX = x - (getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth) / 2);
                break;
            case 18:
                startY = y - lineHeight;
                startX = x - (getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth) / 2);
                break;
            case 36:
                startY = y - lineHeight;
                startX = x;
                break;
            case 40:
                startY = y - lineHeight;
                startX = x - getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth);
                break;
            case 48:
                startY = y - (lineHeight / 2);
                startX = x - (getStringWidth(str, letterSpacing + parLetterSpacing, spaceWidth) / 2);
                break;
            default:
                startY = y;
                startX = x;
                break;
        }
        drawGlyphs(graphics, str, startX, startY, letterSpacing + parLetterSpacing, spaceWidth);
    }

    /**
     * Returns lineNb * (lineHeight + lineGap): three lines with height 12 and gap 2 give 42, and
     * an empty string gives 0. Every line goes to drawString anchored HCENTER | TOP at x + width /
     * 2, and each line is tested against width - x. A type other than the two constants draws
     * nothing.
     */
    public final int drawWrapped(Graphics graphics, String str, int x, int y, int width, int type) {
        int lineNb = 0;
        int indexStart = 0;
        int indexEnd = 0;
        String currentLine;

        switch (type) {

            case TYPE_CENTERED: {
                indexEnd = 0;
                indexStart = 0;
                // lastBreak is the index of the last space seen, or the index just past the last
                // newline. A split there needs lastBreak to lie after indexStart.
                int lastBreak = 0;
                // Centred mode breaks at the last space seen once the segment reaches the limit; a
                // line with no space before that is drawn whole. A '\n' always ends the line.
                while (indexEnd < str.length()) {

                    // Because indexEnd is incremented first, index 0 is never tested as a break,
                    // and each measured segment is str[indexStart, indexEnd).
                    indexEnd++;
                    if (indexEnd == str.length()) {
                        // An overflowing tail is split once at lastBreak into two lines, the
                        // second beginning with that space.
                        if (getStringWidth(str.substring(indexStart, indexEnd)) >= (width - x) && lastBreak > indexStart) {
                            currentLine = str.substring(indexStart, lastBreak);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                            lineNb++;
                            currentLine = str.substring(lastBreak, indexEnd);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                        } else {
                            currentLine = str.substring(indexStart, indexEnd);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                        }
                        lineNb++;
                        break;
                    }

                    if (str.charAt(indexEnd) == ' ') {
                        // Measured without this space. With limit 60, spaces at 4 and 11, and
                        // str[0, 11) 66 wide, str[0, 4) is drawn, the next line starts at 5, and
                        // 11 becomes lastBreak.
                        if (getStringWidth(str.substring(indexStart, indexEnd)) >= (width - x) && lastBreak > indexStart) {
                            currentLine = str.substring(indexStart, lastBreak);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                            lineNb++;
                            indexStart = lastBreak + 1;
                            lastBreak = indexEnd;
                        } else {
                            lastBreak = indexEnd;
                        }
                        continue;
                    }

                    // A trailing newline leaves an empty last segment, which still counts as a
                    // line.
                    if (str.charAt(indexEnd) == '\n') {
                        if (getStringWidth(str.substring(indexStart, indexEnd)) >= (width - x) && lastBreak > indexStart) {
                            currentLine = str.substring(indexStart, lastBreak);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                            lineNb++;
                            currentLine = str.substring(lastBreak, indexEnd);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                            lastBreak = indexEnd + 1;
                            indexStart = indexEnd + 1;
                        } else {
                            currentLine = str.substring(indexStart, indexEnd);
                            drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                            lastBreak = indexEnd + 1;
                            indexStart = indexEnd + 1;
                        }
                        lineNb++;
                    }
                }
                break;
            }
            case TYPE_HYPHENATED: {
                indexEnd = 0;
                indexStart = 0;
                int lastBreak = 0;
                while (indexEnd < str.length()) {

                    indexEnd++;
                    if (indexEnd == str.length()) {
                        currentLine = str.substring(indexStart, indexEnd);
                        drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                        lineNb++;
                        break;
                    }
                    // Breaks as soon as the segment plus a hyphen reaches width - x. With 5-pixel
                    // glyphs, spacing 1 and limit 20, "ab-" is 18 and "abc-" is 24, so "abc-" is
                    // drawn and the next line starts at index 3. Newlines get no special handling
                    // here.
                    if (getStringWidth(str.substring(indexStart, indexEnd) + "-") >= (width - x)) {
                        String hyphen;
                        // No hyphen is added when the next line begins with a hyphen or a space.
                        if (str.charAt(indexEnd) == '-' || str.charAt(indexEnd) == ' ') {
                            hyphen = "";
                        } else {
                            hyphen = "-";
                        }
                        currentLine = str.substring(indexStart, indexEnd) + hyphen;
                        drawString(graphics, currentLine, x + (width / 2), y + (lineNb * (lineHeight + lineGap)), Graphics.HCENTER | Graphics.TOP);
                        lineNb++;
                        indexStart = indexEnd;
                    }
                }
                break;
            }
        }
        return lineNb * lineHeight + (lineNb * lineGap);
    }
}
