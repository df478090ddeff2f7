/*
 * Runnable that, when run, calls TemporaryCodeResponder.runSubmit on the responder it was built
 * with.
 */
package obtator.jauthentication;

class ResponderRunner implements Runnable {
  final TemporaryCodeResponder owner;

  ResponderRunner(TemporaryCodeResponder owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    TemporaryCodeResponder.runSubmit(owner);
  }
}
