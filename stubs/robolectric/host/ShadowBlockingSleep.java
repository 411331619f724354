// Stands in for the device's clock in one respect: SystemClock.sleep on a worker thread blocks until that
// much time has passed, as on the device, instead of moving the clock on for every thread at once.
package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowBlockingSleep extends ShadowPausedSystemClock {
    /** On the main thread time moves on (nothing else would move it); a worker waits for it to pass. */
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Returns early on interrupt, unlike Android, which sleeps the full time and then
                // restores the flag.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
