/*
 * Result subtype behind CipherInitResult.SUCCESS, overriding isSuccess to report true.
 */
package obtator.jauthentication.crypt;

final class SuccessResult extends obtator.jauthentication.crypt.CipherInitResult {
	@Override
	public boolean isSuccess() {
		return true;
	}
}
