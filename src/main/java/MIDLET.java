/*
 * Runs the application lifecycle and holds the shared state that other classes reach through
 * static fields. The first startApp sets the screen size and graphics path, builds and shows the
 * canvas, sets the soft key codes, loads the sound setting or falls back to the default, and opens
 * the menu. Later startApp calls only clear the pause flags that pauseApp sets. startGame builds a
 * Game on first use, or resumes the existing one.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class MIDLET extends MIDlet {

    public static MIDLET inst;
    public static GameCanvas screen;
    public static Game game;
    public static MenuScreen menu;
    public static boolean midletPause;
    public static String gfxPath;
    public static int gfxWidth;
    public static int gfxHeight;
    public static long gfxTimer;
    public static int gfxProcCount;
    public static int gfxFramePeriod;
    public static int LeftSoftKey;
    public static int RightSoftKey;
    public static boolean showLogo;
    public static boolean soundOn;
    public static int ebPos;

    public void startApp() throws MIDletStateChangeException {
        // inst is null only before the first start, so it tells a first launch apart from a resume
        // after pauseApp.
        if (inst == null) {
            gfxFramePeriod = 15;
            gfxWidth = 176;
            gfxHeight = 208;
            gfxPath = "/gfx_176/";
            inst = this;
            screen = new GameCanvas();
            showLogo = true;
            ebPos = 0;
            Display.getDisplay(MIDLET.inst).setCurrent(MIDLET.screen);
            retrieveSoftKeys();
            if (!loadSettings()) {
                setDefaultSettings();
            }
            startMenu();
        } else {
            MIDLET.midletPause = false;
            if (MIDLET.game != null) {
                MIDLET.game.setPaused(false);
            }
            if (MIDLET.menu != null) {
                MIDLET.menu.setPaused(false);
            }
        }
    }

    public void pauseApp() {
        MIDLET.midletPause = true;
        if (MIDLET.game != null) {
            MIDLET.game.setPaused(true);
        }
        if (MIDLET.menu != null) {
            MIDLET.menu.setPaused(true);
        }
    }

    public void destroyApp(boolean b) throws MIDletStateChangeException {
    }

    public void startGame() {
        if (MIDLET.game == null) {
            // ebPos runs 1, 2, 3, 1 over successive new games; it does not change when a paused
            // game is resumed.
            MIDLET.ebPos++;
            if (MIDLET.ebPos > 3) {
                MIDLET.ebPos = 1;
            }
            game = new Game(screen);
        } else {
            MIDLET.game.setPaused(false);
        }
    }

    public void startMenu() {
        menu = new MenuScreen(screen);
    }

    public void setDefaultSettings() {
        soundOn = true;
    }

    public void saveSettings() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Keeps one record holding a single boolean. The first save adds it, and later saves
            // overwrite record ID 1, the ID RecordStore gives the first record added to a store.
            RecordStore rs = RecordStore.openRecordStore("/settings", true);
            dos.writeBoolean(soundOn);
            byte[] record = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(record, 0, record.length);
            } else {
                rs.setRecord(1, record, 0, record.length);
            }

            rs.closeRecordStore();
            baos.close();
            dos.close();
            System.out.println("RMS : was written");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("RMS : wasn't written");
        }

    }

    public boolean loadSettings() {
        DataInputStream dis;
        try {
            // Opening with create set to false throws when nothing was ever saved, so the catch
            // returns false and startApp applies the defaults.
            RecordStore rs = RecordStore.openRecordStore("/settings", false);
            byte[] record = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            dis = new DataInputStream(bais);
            soundOn = dis.readBoolean();
            rs.closeRecordStore();
            bais.close();
            dis.close();
            System.out.println("RMS : was read");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("RMS : wasn't read");
            return false;
        }

    }

    public void retrieveSoftKeys() {
        MIDLET.LeftSoftKey = -6;
        MIDLET.RightSoftKey = -7;
    }
}
