/*
 * Runnable that calls SecurityCodeTask.promptSecurityCode; it is queued behind the window closing
 * in SecurityCodeTask.run.
 */
package obtator.jauthentication;

class SecurityCodeRunner implements Runnable {
    final SecurityCodeTask task;
    SecurityCodeRunner(SecurityCodeTask t) {
        task = t;
    } 
    
    @Override
    public void run() {
        task.promptSecurityCode();
    }
}
