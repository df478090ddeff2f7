/*
 * Ordered list of AccountId entries, added by name and read back as Labeled components or as
 * display names. Each read builds a new list, so callers cannot change the registry through the
 * result.
 */
package obtator.jclient.login;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import obtator.jtscomponents.Labeled;
import obtator.jutils.AppFlags;

/**
 * Keeps an ordered list of account entries.
 */
public class ListenerRegistry {
   
   public static final ListenerRegistry NONE = new UnsupportedSelection();

   private final List<AccountId> listeners = new ArrayList<>();

   
   public void addName(String name) {
      AppFlags[] flags = LoginRequest.getSharedState();
      AccountId acc = new AccountId(name);
            int index = listeners.indexOf(acc);
            // The name is added only with shared state. An equal entry found by indexOf is removed
            // first, so each name appears once and the latest add sits at the end.
            if(flags != null) {
               if(index >= 0)
                  listeners.remove(index);
               listeners.add(acc);
            }
   }

   
   public void removeComponent(Labeled labeled) {
      // Removes the first entry equal to labeled, matched by equals.
      listeners.remove(labeled);
   }

   
   public int size() {
      return listeners.size();
   }

   
   public List<Labeled> getComponents() {
      return listeners.stream().map(ListenerRegistry::toComponent)
            .collect(Collectors.toList());
   }

   
   public List<String> getNames() {
      return listeners.stream().map(AccountId::getDisplayName)
            .collect(Collectors.toList());
   }
   
   
   /**
    * Returns the entry unchanged; getComponents uses it only in the stream's map step.
    */
   private static AccountId toComponent(AccountId accountId) {
      return accountId;
   }
   
}
