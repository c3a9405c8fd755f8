/*
 * Common entry point taking a full prefixed payment URL.
 */
package paySdk;

public interface payImpl {
	public void pay(String url);
}
