/*
 * Wraps one string, which the constructor sets and nothing reassigns.
 */
package app.resources;

public final class TaggedText {

	private final String text;

	public TaggedText(String text) {
		this.text = text;
	}
}
