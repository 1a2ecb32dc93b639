package com.app.antmechanic;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * All tests share one Robolectric sandbox, and the java.util.Timers that an earlier test's screens started
 * (GrabSingleController's list refresh, OrderTimeTextView, ScrollerItemView, MapController) are left running, as most tests
 * never close their screens and some of these are never cancelled:
 * they would go on posting to the main looper and lay out a finished test's windows while the next test sets up,
 * before it has an application. Each test's setup cancels them as Timer.cancel does (java.util is opened in surefire's
 * argLine); the daemon ones, such as the stand-in server's, are left running.
 */
public class CancelEarlierTimers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The class is matched by name because java.util.TimerThread is not public. Daemon
            // timers are skipped because they don't hold up the next test.
            if (!thread.getClass().getName().equals("java.util.TimerThread") || thread.isDaemon()) {
                continue;
            }
            try {
                Field queueField = thread.getClass().getDeclaredField("queue");
                Field newTasks = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                queueField.setAccessible(true);
                newTasks.setAccessible(true);
                Object queue = queueField.get(thread);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                // Done under the queue's lock, as Timer.cancel does it. With no new tasks allowed
                // and an empty queue, the notify wakes the waiting thread and its loop ends.
                synchronized (queue) {
                    newTasks.setBoolean(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            } catch (ReflectiveOperationException e) {
                // If the JDK's fields can't be reached, setup fails rather than going on with the
                // old timers running.
                throw new IllegalStateException(e);
            }
        }
    }
}
