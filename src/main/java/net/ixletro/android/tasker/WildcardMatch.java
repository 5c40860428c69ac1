package net.ixletro.android.tasker;

import java.util.regex.Pattern;

public class WildcardMatch
{
	/**
	 * Whether name matches pattern: "/" separates alternatives, "*" stands for any run of
	 * characters; case is ignored.
	 */
	public static boolean matches(String pattern, String name)
	{
		// Limit -1 keeps empty alternatives, so a pattern like "x/" also matches the empty name.
		for (String alt : pattern.split("/", -1))
		{
			String[] parts = alt.split("\\*", -1);
			// Quoting keeps regex characters literal: "b*" becomes quoted "b" followed by ".*".
			StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
			for (int i = 1; i < parts.length; i++)
				regex.append(".*").append(Pattern.quote(parts[i]));
			// DOTALL lets "*" also span line breaks in name.
			if (Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches())
				return true;
		}
		return false;
	}
}
