/*
 * Runs under Robolectric so a real PowerManager backs the locks, and checks that the
 * WakeLockManager singleton never leaves two locks held after repeated acquires.
 */
package app.device;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WakeLockManagerTest {

    @Test
    public void holdsOneLockAtATime() {
        WakeLockManager manager = WakeLockManager.getInstance();
        manager.acquireWakeLock(RuntimeEnvironment.getApplication());
        PowerManager.WakeLock first = manager.wakeLock;
        // The second acquire must release the first lock before holding a new one; the test keeps
        // the first from the public wakeLock field so it can compare the two afterwards.
        manager.acquireWakeLock(RuntimeEnvironment.getApplication());
        assertFalse(first.isHeld());
        assertTrue(manager.wakeLock.isHeld());
    }

}
