package jclient;

import java.util.concurrent.CountDownLatch;

import obtator.jutils.AppFlags;

final class NotifyTask implements Runnable
{
    final Runnable task;
    final CountDownLatch lock;
    NotifyTask(Runnable r, CountDownLatch o) {task = r; lock = o;}
    @Override
    public void run() {
        // Schedules the wrapped task, then releases the thread waiting on lock.
        AppFlags.invokeLaterIfNecessary(task);
        lock.countDown();
    }
}
