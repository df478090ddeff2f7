/*
 * Wraps an account name as a Labeled item: the label is the raw name, the display name passes it
 * through AuthCodec.encodeString, and equality and hashing both go by the name alone.
 */
package obtator.jclient.login;

import obtator.jauthentication.AuthCodec;
import obtator.jtscomponents.Labeled;
import obtator.jutils.AppFlags;

class AccountId implements Labeled{

    private final String accountName;
    
    AccountId(String accountName){
        this.accountName = accountName;
    }
    
    @Override
    public String getLabel() {
        return accountName;
    }
    
    public String getDisplayName(){
        return AuthCodec.encodeString(accountName);
    }
    
    @Override
    public boolean equals(Object o) {
        
    	if(o == this) {return true;}
        if(!(o instanceof AccountId)){return false;}
        return AppFlags.equalsOrBothEmpty(accountName, ((AccountId)o).accountName);
        
    }
    
    @Override
    public int hashCode() {
        // A null name hashes to 0, the same value the empty string gives.
        if(accountName == null) {return 0;}
        return accountName.hashCode();
    }
    
}
