/*
 * Callback interface with a single no-argument onLoad method for implementers.
 */
package engine;

public interface Loader {

	public void onLoad();

}
