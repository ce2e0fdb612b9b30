package helperClass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the GCM message broadcast and hands it on to GCMIntentService. The device is kept
 * awake by a partial wake lock from the hand-over until GCMIntentService calls
 * completeWakefulIntent with the same intent.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "helperClass.GCMBroadcastReceiver.wakeLockId";
    // A lock is released after this long even if the service never reports back
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    /**
     * The lock map and nextId are both guarded by synchronizing on activeWakeLocks. The map is
     * static, so in a new process it starts empty and completeWakefulIntent finds no lock.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<>();
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * Starts the service named by the intent and holds a wake lock for it. The lock's id travels
     * in the intent so completeWakefulIntent can find it.
     */
    private static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            // Ids start at 1 and wrap from Integer.MAX_VALUE back to 1. So 0, which
            // completeWakefulIntent reads as no id, is never handed out.
            int id = nextId;
            nextId++;
            if (nextId <= 0) {
                nextId = 1;
            }
            // The id goes in before startService so the service receives it in its intent.
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName comp = context.startService(intent);
            // No service was found: no lock is taken, and onReceive ignores the null.
            if (comp == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "irt:gcm");
            // Not reference counted, so the one release in completeWakefulIntent ends the lock.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            activeWakeLocks.put(id, wakeLock);
            return comp;
        }
    }

    /**
     * Releases the wake lock taken for this intent. Returns false for an intent that was not
     * started by this receiver.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            if (wakeLock != null) {
                // The lock may already have lapsed after its 60-second timeout, hence the isHeld
                // check.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                activeWakeLocks.remove(id);
            }
            // True even when no lock was found, for example when the intent was already completed.
            return true;
        }
    }
}
