/*
 * Callback interface whose single no-argument method implementers supply for clicks.
 */
package engine;

public interface ClickListener {
	public void onClick();
}
