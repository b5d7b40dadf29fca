// Stand-in for the platform's distributed lock: one lock per name in this JVM.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DLock {
    private static final Map<String, Semaphore> LOCKS = new ConcurrentHashMap<>();
    private final Semaphore semaphore;
    private boolean held;

    private DLock(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public static DLock create(String name) {
        return new DLock(LOCKS.computeIfAbsent(name, key -> new Semaphore(1)));
    }

    public boolean tryLock() {
        return tryLock(0);
    }

    public boolean tryLock(long waitMillis) {
        try {
            boolean acquired = semaphore.tryAcquire(waitMillis, TimeUnit.MILLISECONDS);
            held |= acquired;
            return acquired;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void unlock() {
        if (held) {
            held = false;
            semaphore.release();
        }
    }
}
