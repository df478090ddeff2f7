package obtator.jauthentication;

/**
 * Runnable that keeps its AuthFinishMessage in the owner field.
 */
class CompletionTask implements Runnable {
  final AuthFinishMessage owner;

  CompletionTask(AuthFinishMessage owner) {
    this.owner = owner;
  }

  @Override
  public void run() {}
}
