/*
 * Finds a context class loader held by a dedicated loader thread and caches it in a static field.
 * The first call searches the main looper thread's group for a child group named dynamiteLoader
 * and, inside it, a thread named GmsDynamite, creating either one when absent. It then reads that
 * thread's context class loader. The method is synchronized on the class, so the two static fields
 * are read and written by one caller at a time.
 */
package dynamite;

import android.os.Looper;

public final class DynamiteLoader {
    public static ClassLoader cachedClassLoader;
    public static Thread loaderThread;

    public static synchronized ClassLoader getDynamiteClassLoader() {
        // A null cached loader does not stick: the next call repeats the work, skipping the thread
        // search once loaderThread is set.
        if (cachedClassLoader == null) {
            ClassLoader classLoader = null;
            Thread thread = loaderThread;
            if (thread == null) {
                ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (threadGroup != null) {
                    synchronized (Void.class) {
                        try {
                            // Reuse an existing "dynamiteLoader" group and "GmsDynamite" thread when present
                            ThreadGroup loaderGroup = null;
                            ThreadGroup[] groups = new ThreadGroup[threadGroup.activeGroupCount()];
                            threadGroup.enumerate(groups);
                            for (ThreadGroup group : groups) {
                                if ("dynamiteLoader".equals(group.getName())) {
                                    loaderGroup = group;
                                    break;
                                }
                            }
                            if (loaderGroup == null) {
                                loaderGroup = new ThreadGroup(threadGroup, "dynamiteLoader");
                            }
                            Thread[] threads = new Thread[loaderGroup.activeCount()];
                            loaderGroup.enumerate(threads);
                            for (Thread candidate : threads) {
                                if ("GmsDynamite".equals(candidate.getName())) {
                                    thread = candidate;
                                    break;
                                }
                            }
                            if (thread == null) {
                                thread = new SharedPreferencesDataProvider(loaderGroup);
                                // The new thread starts with a null context class loader; what it
                                // holds when read below is what gets cached.
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            e.getMessage();
                        }
                    }
                }
                loaderThread = thread;
            }
            if (thread != null) {
                synchronized (thread) {
                    try {
                        // loaderThread equals thread at this point, either read from it above or
                        // just assigned from it.
                        classLoader = loaderThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        e.getMessage();
                    }
                }
            }
            cachedClassLoader = classLoader;
        }
        return cachedClassLoader;
    }
}
