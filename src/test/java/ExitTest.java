/*
 * Checks that leaving from the menu writes the sound setting to the /settings record store and
 * ends the MIDlet, and that loadSettings reads the stored value back.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExitTest {

    @Test
    public void exitSavesTheSoundSettingAndEndsTheMidletAndTheNextStartReadsItBack() throws Exception {
        Host.start();
        MIDLET midlet = MIDLET.inst;
        assertTrue(MIDLET.soundOn);
        // Key 8 moves from the first item to the sound item and 5 turns sound off; two ups then
        // wrap past the first item to the last, the one that leaves.
        Host.tap(Canvas.KEY_NUM8);
        Host.tap(Canvas.KEY_NUM5);
        assertFalse(MIDLET.soundOn);
        Host.tap(Host.action(Canvas.UP));
        Host.tap(Host.action(Canvas.UP));
        // The menu drops the canvas on its way out, so only the press reaches it.
        MIDLET.screen.keyPressed(Canvas.KEY_NUM5);
        Host.await(() -> MIDletBridge.getCurrentMIDlet() != midlet);

        RecordStore rs = RecordStore.openRecordStore("/settings", false);
        assertEquals(1, rs.getNumRecords());
        assertFalse(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readBoolean());
        rs.closeRecordStore();

        // soundOn is set true first, so only a read of the stored false can clear it.
        MIDLET.soundOn = true;
        assertTrue(midlet.loadSettings());
        assertFalse(MIDLET.soundOn);
    }
}
