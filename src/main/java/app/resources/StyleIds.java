/*
 * Holds two style identifiers as public static fields that are not final.
 */
package app.resources;

@SuppressWarnings("unused")
public abstract class StyleIds {
	public static int themeStyle = 2131952917;
	public static int dialogStyle = 2131952918;
}
