/*
 * Stub ListenerRegistry whose every method only logs a warning. Adds and removals change nothing,
 * size reports 0 and both lists come back empty.
 */
package obtator.jclient.login;

import java.util.Collections;
import java.util.List;

import obtator.jtscomponents.Labeled;
import obtator.jutils.Reporter;

final class UnsupportedSelection extends ListenerRegistry{

    @Override
    public void addName(String name) {
        Reporter.logWarning("must not be called");
    }
    
    @Override
    public void removeComponent(Labeled component) {
        Reporter.logWarning("must not be called");

    }
    
    @Override
    public int size() {
        Reporter.logWarning("must not be called");
        return 0;
    }
    
    @Override
    public List<Labeled> getComponents() {
        Reporter.logWarning("must not be called");
        // Collections.EMPTY_LIST is a shared immutable raw list, so callers cannot add to the
        // returned list.
        return Collections.EMPTY_LIST;
    }
    
    @Override
    public List<String> getNames() {
        Reporter.logWarning("must not be called");
        return Collections.EMPTY_LIST;
    }
}
