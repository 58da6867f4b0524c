/*
 * Starts Nokia DeviceControl vibration at level 100 for the given time; a failure is only logged.
 */
import com.nokia.mid.ui.DeviceControl;

public final class Vibrator {

    public static void start(int time) {
        try {
            DeviceControl.startVibra(100, time);
        } catch (Exception e) {
            System.out.println("ERROR : vpVibra.start");
            e.printStackTrace();
        }
    }
}
