/*
 * Contract for building a CryptoKey from a Marker, an int seed, an environment char and an
 * alphabet string, and for encrypting one string into another.
 */
package obtator.jclient.encrypt;

import obtator.jfix.Marker;
import obtator.jfix.CryptoKey;

public interface Encrypter {
   
   CryptoKey createKey(Marker configVersion,int seed,
         char environment, String alphabet);
   
   String encrypt(String string);
}
