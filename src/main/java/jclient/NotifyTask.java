package jclient;

import obtator.jutils.AppFlags;

final class NotifyTask implements Runnable
{
    final Runnable task;
    final Object lock;
    NotifyTask(Runnable r, Object o) {task = r; lock = o;}
    @Override
    public void run() {
        // Schedules the wrapped task, then wakes the thread waiting on lock.
        AppFlags.invokeLaterIfNecessary(task);
        synchronized (lock) {
            lock.notify();
        }
    }
}
