/*
 * Runnable that, when run, calls ChallengeTask.runSubmit on the task it was built with.
 */
package obtator.jauthentication;

class ChallengeRunner implements Runnable {
  final ChallengeTask owner;

  ChallengeRunner(ChallengeTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ChallengeTask.runSubmit(owner);
  }
}
