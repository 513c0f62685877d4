/*
 * String keys for fragment arguments; as compile-time constants, they are inlined into the classes
 * that use them.
 */
package net.bravabex.constants;

public class FragmentArguments {
	public static final String
			REGISTER_LISTENER = "register_listener",
			PICTURE_PATH = "picture_path",
			ARTICLE_SECTION = "article_code",
			ARRAY_ID = "array_id",
			TYPE_EXERCISE = "type_exercise";
}
