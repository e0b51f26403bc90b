package tv.zenlemex.core.logging;

/**
 * A log callback that also carries a tag, which callers can read or replace at any time.
 */
public interface TaggedLogCallback extends LogCallback {

	/**
	 * Get the current tag for this call back.
	 * 
	 * @return String tag of this call back.
	 */
	String getTag();

	/**
	 * Set the current tag for this call back.
	 * 
	 * @param tag
	 *            - String tag for this call back.
	 */
	void setTag(final String tag);

}
