package jutils;

/**
 *         A <code>Thread.UncaughtExceptionHandler</code> that passes every exception other than
 *         <code>ThreadDeath</code> to an <code>ExceptionHandler</code>
 */
final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

  /** @inheritDoc */
  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // ThreadDeath is dropped silently. Each exception gets a fresh handler.
    if (!(e instanceof ThreadDeath)) {
      ExceptionHandler eh = new ExceptionHandler();
      eh.handle(e);
    }
  }

}
