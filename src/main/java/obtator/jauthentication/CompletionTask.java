package obtator.jauthentication;

/**
 * Runnable that keeps its AuthMessage2 in the owner field.
 */
class CompletionTask implements Runnable {
  final AuthMessage2 owner;

  CompletionTask(AuthMessage2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {}
}
