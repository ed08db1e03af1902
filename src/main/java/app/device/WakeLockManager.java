/*
 * Keeps one lazily created shared instance that holds a screen wake lock. Each acquire first
 * releases any earlier lock, then takes a full wake lock that also turns the screen on.
 */
package app.device;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {

    public PowerManager.WakeLock wakeLock;

    public static WakeLockManager instance;

    public static WakeLockManager getInstance() {

        if (instance == null) {

            instance = new WakeLockManager();

        }

        return instance;

    }

    public void acquireWakeLock(Context context) {

        if (wakeLock != null) {
            wakeLock.release();
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // ON_AFTER_RELEASE keeps the screen lit a little longer once the lock is released. The
        // lock is acquired below with no timeout.
        wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), ":WakeLocker");

        wakeLock.acquire();

    }

}
