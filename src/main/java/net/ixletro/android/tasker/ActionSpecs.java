package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The action table: for each action code its category (a number) and its args. Names, arg labels
 * and option labels are hidden strings, shown as tokens: name "#A15", arg label "#A15.1", option
 * "#A15.1.0" (or "#88.0" for an option list that is hidden array 88).
 */
public class ActionSpecs
{
	/*
	 * One line per code: code, category, then one word per arg. A word starts with the arg's type:
	 * i int field, k int seek bar, o int spinner, s string, a app, b bool checkbox, B bool spinner,
	 * m image, p plugin settings. Then, for i and k, the range "min-max" (no min: none; no max:
	 * Integer.MAX_VALUE); for o the option count, or "@id" for a hidden array of options (none: the
	 * code gives the options). Then any of: /format, ! required, *lines, =default, ^step, ~units.
	 */
	/** A plugin action: its settings, two unused args, and a timeout in seconds. */
	private static final String PLUGIN = "150 p s s k0-3600~s";

	/**
	 * Line order is the order of getActionNames and of the picker's categories. E.g. "47 110
	 * s/sname! o k0-200=100": arg 0 is a required string of format "sname", arg 1 a spinner whose
	 * options come from code, arg 2 a seek bar from 0 to 200 with default 100.
	 */
	private static final String[] TABLE = {
		"15 50 s s s s b",
		"16 130",
		"18 20 a b",
		"20 20 a",
		"30 140 k0-999^100~ms k0-59~s k0-59~m k0-23~h k0-30~d",
		"35 140 k0-999^100~ms k0-59~s k0-59~m k0-23~h k0-30~d",
		"37 140 s",
		"38 140",
		"39 40 s s/jp",
		"40 140",
		"41 100 s/p! s! b",
		"42 10",
		"47 110 s/sname! o k0-200=100 k0-200=100 s b",
		"51 110 s/sname! s/sename! s s s",
		"53 110 s s o s",
		"60 10 s s s s s s i0- s m",
		"64 110 s s o s",
		"65 110 s/sname! s/sename!",
		"67 110 s/sname! s/sename! k0-99",
		"69 110 s! o s s",
		"95 100 s/p!",
		"97 100",
		"99 100 s/pv!",
		"101 70 o2 s! s s s s/psize o o o o",
		"105 90 s! b",
		"109 70 s/b!",
		"111 100 s/p s s s",
		"116 70 i0-100 i0-100 s/f",
		"118 70 i0-100 i0-100",
		"119 140 o3 s s k1-10 s",
		"123 130 s s b s s s",
		"129 40 s/js!*5 s/jsl b",
		"130 140 s/m! k0-50",
		"131 40 s/f! s",
		"133 130 o2 i s",
		"135 140 o2 k0-98 s!",
		"138 50 m",
		"139 50",
		"150 10",
		"156 10 s/score",
		"157 10",
		"159 140 s/at!",
		"185 130 o5 s",
		"188 10 i0- m",
		"192 30 o@88 s/rtn o6",
		"193 130 i0-",
		"250 100 s/p s",
		"252 20 a",
		"256 130",
		"300 140",
		"312 130",
		"332 80 B",
		"342 60 s s",
		"343 60 s s",
		"344 20 o3 s",
		"345 140 s s",
		"346 100 s s",
		"347 140 o4 s",
		"400 60 s s b",
		"404 60 s s b",
		"405 60 s s b",
		"406 60 s k0-100 b",
		"408 60 s s b",
		"409 60 s s b",
		"412 60 s s s b",
		"415 140 s s/var",
		"416 140 s s/var",
		"420 60 s/f*4 s s s",
		"422 60 s/f!",
		"433 30",
		"442 130 o2 s",
		"443 10 s b a",
		"444 130 o3 s",
		"450 30 k0-100",
		"457 30 o@88 s/rtn",
		"523 10 s s m s s s",
		"525 10 s s m s s s s",
		"536 10 s s m s s s",
		"538 10 s m",
		"545 140 s i i",
		"547 140 s s",
		"549 140 s/var! b",
		"551 10",
		"552 70 s/m! o3 k0-600~s b",
		"559 30 s!*3 s/l o6=3 k0-20=5 k0-20=5 b s",
		"567 50 s",
		"590 120 s/var!",
		"592 120 s/var!",
		"596 120 s/var! s s",
		"597 120 s/var! s s s s",
		"598 120 s/var! s s s s s b s",
		"643 130 o2 s",
		"664 40 s s/jc! s/jfu! s s s s s s s",
		"665 40 s s",
		"699 30 s!*3 s/l s/f!",
		// 700 to 703 carry the arg formats that no other code has: calendar, zoom, other lookups, text rules.
		"700 90 s/tz s/ccal s/ctit s/cloc",
		"701 10 s/zelem s/zwidg s/iuri s/col",
		"702 40 s/r s/mime s/act s/d s/i s/a s/la s/prof",
		"703 120 s/c s/w s/let s/pp s/k s/latlong s/v s/uvar",
		"794 130 i0-",
		"795 130 i0-",
		"810 50 k0-255 b s b",
		"812 140 k0-30 k0-23 k0-59",
		"820 130 o@59",
		"877 40 s s s s s s s s s",
		"888 140 i",
		"890 140 i",
		"915 130 o8 s/cpug! i0- i0-",
		"999 140 s k0-255",
		"1221 " + PLUGIN,
		"3155 " + PLUGIN,
		"3877 " + PLUGIN,
	};

	/**
	 * Keyed by code in table order; filled once by the static block below.
	 */
	private static final Map<Integer, String[]> specs = new LinkedHashMap<Integer, String[]>();

	static
	{
		for (String line : TABLE)
		{
			// Words are split on single spaces: word 0 is the code, word 1 the category, the rest
			// the args, so no word may hold a space.
			String[] words = line.split(" ");
			// A repeated code would replace the earlier line but keep the earlier line's place.
			specs.put(Integer.valueOf(words[0]), words);
		}
	}

	/** Camera setting values (android.hardware.Camera.Parameters constants), args 6 to 9 of code 101. */
	public static final String[] SCENE_VALUES = { "auto", "action", "portrait", "landscape", "night",
		"night-portrait", "theatre", "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party",
		"candlelight", "barcode", "hdr" };
	public static final String[] WHITE_BALANCE_VALUES = { "auto", "incandescent", "fluorescent",
		"warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade" };
	public static final String[] FLASH_VALUES = { "auto", "off", "on", "red-eye", "torch" };
	public static final String[] FOCUS_VALUES = { "auto", "infinity", "macro", "fixed", "edof",
		"continuous-video", "continuous-picture" };

	/** Their labels, index for index. */
	public static final String[] SCENE_LABELS = tokens("#A101.6.", SCENE_VALUES.length);
	public static final String[] WHITE_BALANCE_LABELS = tokens("#A101.7.", WHITE_BALANCE_VALUES.length);
	public static final String[] FLASH_LABELS = tokens("#A101.8.", FLASH_VALUES.length);
	public static final String[] FOCUS_LABELS = tokens("#A101.9.", FOCUS_VALUES.length);

	private static String[] tokens(String prefix, int count)
	{
		// tokens("#A15.1.", 3) gives "#A15.1.0", "#A15.1.1" and "#A15.1.2".
		String[] tokens = new String[count];
		for (int i = 0; i < count; i++)
			tokens[i] = prefix + i;
		return tokens;
	}

	/** The line of a code; every plugin code has the plugin line. */
	private static String[] words(int code)
	{
		String[] words = specs.get(code);
		// Codes of 1000 and up missing from the table get a line built from PLUGIN; codes below
		// 1000 missing from it give null.
		return (words == null && isPluginAction(code)) ? (code + " " + PLUGIN).split(" ") : words;
	}

	/** The words of an arg, null when the code has no such arg. */
	private static String arg(int code, int argNo)
	{
		String[] words = words(code);
		// Arg n is word n + 2; e.g. arg 0 of "18 20 a b" is "a", and arg 2 there is null.
		return (words == null || argNo + 2 >= words.length) ? null : words[argNo + 2];
	}

	/** The part of an arg's words after key up to the next key; key 0 gives the part after the type. */
	private static String part(int code, int argNo, char key)
	{
		String word = arg(code, argNo);
		// Key 0 starts at the type letter itself. For "k0-999^100~ms", key 0 gives "0-999", '^'
		// gives "100" and '~' gives "ms"; a missing key gives null.
		int start = (word == null) ? -1 : (key == 0) ? 0 : word.indexOf(key);
		if (start == -1)
			return null;
		int end = start + 1;
		// The part stops at the next key character; type letters, digits and '-' are not keys.
		while (end < word.length() && "/!*=^~".indexOf(word.charAt(end)) == -1)
			end++;
		return word.substring(start + 1, end);
	}

	private static int intPart(int code, int argNo, char key, int def)
	{
		String part = part(code, argNo, key);
		// A key with nothing after it, such as "!", counts as absent here and gives def.
		return (part == null || part.length() == 0) ? def : Integer.parseInt(part);
	}

	private static boolean isType(int code, int argNo, char type)
	{
		String word = arg(code, argNo);
		return word != null && word.charAt(0) == type;
	}

	public static String getName(int code)
	{
		return "#A" + code;
	}

	/** The code of an action name, -1 for none. */
	public static int getCodeForName(String name)
	{
		// Only "#A" followed by a code in the table maps; anything else, including unlisted plugin
		// codes, gives -1.
		Integer code = name.startsWith("#A") ? AppUtil.parseInteger(name.substring(2)) : null;
		return (code != null && specs.containsKey(code)) ? code : -1;
	}

	/** The names of all actions of the table, in its order. */
	public static String[] getActionNames()
	{
		String[] names = new String[specs.size()];
		int i = 0;
		for (Integer code : specs.keySet())
			names[i++] = getName(code);
		return names;
	}

	public static int getCategory(int code)
	{
		String[] words = words(code);
		// -1 only for a code below 1000 that is not in the table; every plugin code has category
		// 150.
		return (words == null) ? -1 : Integer.parseInt(words[1]);
	}

	static int getArgCount(int code)
	{
		String[] words = words(code);
		// The code and category words are not args.
		return (words == null) ? 0 : words.length - 2;
	}

	/** 0 int, 1 string, 2 app, 3 bool, 4 image, 5 plugin settings. */
	static int getArgType(int code, int argNo)
	{
		// The type letter's index in "ikosabBmp" picks the digit at that index of "000123345": 'k'
		// gives 0, 'B' gives 3, 'p' gives 5. The arg must exist and its letter must be one of
		// these.
		return "000123345".charAt("ikosabBmp".indexOf(arg(code, argNo).charAt(0))) - '0';
	}

	static String getArgLabel(int code, int argNo)
	{
		// E.g. code 15, arg 1 gives "#A15.1".
		return getName(code) + "." + argNo;
	}

	public static String getArgFormat(int code, int argNo)
	{
		String format = part(code, argNo, '/');
		return (format == null) ? "" : format;
	}

	public static boolean isRequired(int code, int argNo)
	{
		// '!' is followed by nothing or by another key, so when present its part is "", never
		// null.
		return part(code, argNo, '!') != null;
	}

	public static boolean isSeekArg(int code, int argNo)
	{
		return isType(code, argNo, 'k');
	}

	public static boolean isBoolSpinner(int code, int argNo)
	{
		return isType(code, argNo, 'B');
	}

	public static String[] getBoolSpinnerOptions(int code, int argNo)
	{
		// E.g. code 332, arg 0 gives "#A332.0.0" and "#A332.0.1".
		return tokens(getArgLabel(code, argNo) + ".", 2);
	}

	public static boolean getDefaultBool(int code, int argNo)
	{
		// True only for "=1"; an arg with no default is false.
		return intPart(code, argNo, '=', 0) == 1;
	}

	/** The labels of a spinner arg, null when the arg is not one. */
	public static String[] getArgOptions(Resources res, int code, int argNo, TaskAction action)
	{
		if (!isType(code, argNo, 'o'))
			return null;
		// The options are the editable element types in getEditableTypes order, so the stored int
		// indexes that array.
		if (code == 69)
		{
			ElementType[] types = SceneElement.getEditableTypes();
			String[] names = new String[types.length];
			for (int i = 0; i < names.length; i++)
				names[i] = SceneElement.getTypeName(res, types[i]);
			return names;
		}
		// Args 6 to 9 of code 101; a clone, so a caller's changes stay out of the shared label
		// arrays.
		if (code == 101 && argNo > 5)
			return new String[][] { SCENE_LABELS, WHITE_BALANCE_LABELS, FLASH_LABELS, FOCUS_LABELS }[argNo - 6].clone();

		// After the type comes a count ("o3" gives "3"), "@88" for hidden array 88, or "" when the
		// code gives the options. A bare "o" needs its code handled here, else "" fails to parse.
		String[] count = part(code, argNo, (char) 0).split("@");
		if (count.length > 1)
			return StringRes.getArray(res, Integer.parseInt(count[1]));
		// Codes 47, 53 and 64 count their enum's values, so their option labels track the enum.
		int size = (code == 47) ? SceneDisplayType.values().length : (code == 53) ? WebViewMode.values().length
				: (code == 64) ? MapAction.values().length : Integer.parseInt(count[0]);
		return tokens(getArgLabel(code, argNo) + ".", size);
	}

	public static int getDefaultIntValue(int code, int argNo)
	{
		// 0 when there is no '='; "k0-200=100" gives 100.
		return intPart(code, argNo, '=', 0);
	}

	/** The lowest value, Integer.MIN_VALUE for none. */
	public static int getMinValue(int code, int argNo)
	{
		String range = part(code, argNo, (char) 0);
		// The text before '-': "0-999" and "0-" both give 0; an empty range, as with a bare "i",
		// gives Integer.MIN_VALUE.
		return (range == null || range.length() == 0) ? Integer.MIN_VALUE : Integer.parseInt(range.split("-")[0]);
	}

	public static int getMaxValue(int code, int argNo)
	{
		String range = part(code, argNo, (char) 0);
		// Only a full "min-max" gives a max; "0-" and "" give Integer.MAX_VALUE.
		return (range == null || !range.matches("\\d+-\\d+")) ? Integer.MAX_VALUE : Integer.parseInt(range.split("-")[1]);
	}

	public static int getStep(int code, int argNo)
	{
		// 1 without '^'; "k0-999^100~ms" gives 100.
		return intPart(code, argNo, '^', 1);
	}

	/** The suffix of a seek arg's value, null for none. */
	public static String getUnits(int code, int argNo)
	{
		// E.g. "ms" for "k0-999^100~ms".
		return part(code, argNo, '~');
	}

	public static int getLineCount(int code, int argNo)
	{
		// 1 without '*'; "s/js!*5" gives 5.
		return intPart(code, argNo, '*', 1);
	}

	public static boolean isPluginAction(int code)
	{
		// Codes of 1000 and up are plugins, listed in the table or not.
		return code >= 1000;
	}

	public static boolean isBlockedAsArg(int code)
	{
		return isPluginAction(code);
	}

	public static boolean canContinueOnError(int code)
	{
		// Codes 35, 37, 38, 40, 135 and 300 never continue after an error; all others may.
		return AppUtil.indexOf(code, new int[] { 35, 37, 38, 40, 135, 300 }) == -1;
	}

	/** Whether opening a stored action of this code first shows its intro hint. */
	public static boolean hasIntroHint(int code)
	{
		return code == 157 || code == 551;
	}

	/** Whether a new action of this code tells of the setup it needs (device admin, settings access). */
	public static boolean needsSetupHint(int code)
	{
		return code == 16 || code == 312;
	}

	/** Code 133: whether the selected mode takes its value from arg 2 instead of arg 1. */
	public static boolean usesSecondaryMode(int selected)
	{
		return selected == 1;
	}

	/** Code 135: arg 1 (number) shows for option 0, arg 2 (label) for option 1. */
	public static boolean isGotoArgShown(int selected, int argNo)
	{
		// Selected 0 shows args 0 and 1; selected 1 shows args 0 and 2.
		return argNo == 0 || argNo == selected + 1;
	}

	/** Whether the list builder of the action adds edited sub-actions rather than replacing them. */
	public static boolean supportsListBuilder(int code)
	{
		return code == 157;
	}

	/** Actions on an element of a scene: arg 0 the scene, arg 1 the element. */
	public static boolean isSceneElementAction(int code)
	{
		return code == 51 || code == 65 || code == 67 || code == 69;
	}

	/** Whether a variable arg of the action must be a plain local name, not a reference. */
	public static boolean needsLocalVariable(int code)
	{
		return code == 598;
	}

	public static boolean hasLinkedArg(int code)
	{
		return getLinkedArg(code) != -1;
	}

	/** The seek arg whose shown value depends on the action's other args, -1 for none. */
	public static int getLinkedArg(int code)
	{
		return (code == 552) ? 2 : -1;
	}

	/** The stream whose volume arg 0 sets, -1 for none. */
	public static int getAudioStream(int code)
	{
		return (code == 450) ? AudioManager.STREAM_MUSIC : -1;
	}

	/** The RingtoneManager type of a ringtone-type option (hidden array 88). */
	public static int getRingtoneType(int selected)
	{
		// Selected must be 0 to 2: ringtone, notification, alarm.
		return new int[] { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM }[selected];
	}

	public static boolean hasTelephony(Context c)
	{
		return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Format "v": a number, null when the text is not one. */
	public static Double parseValue(String text)
	{
		return AppUtil.parseDouble(text);
	}

	/** Code 47 arg 0 shows the scene it names. */
	public static boolean isSceneArg(int code, int argNo)
	{
		return code == 47 && argNo == 0;
	}

	/** Scene names to offer beside the user's: the built-in scenes, for scene name args. */
	public static String[] getSuggestedNames(int code, int argNo)
	{
		// Only args of format "sname" get suggestions; the array is a clone the caller may change.
		return getArgFormat(code, argNo).equals("sname") ? SceneNames.BUILT_IN.clone() : new String[0];
	}

	/** The scene of a name the user's data lacks: a built-in one, else null. */
	public static Scene createScene(Context c, String name)
	{
		if (!SceneNames.isBuiltIn(name))
			return null;
		Scene scene = new Scene();
		scene.setName(name);
		// A built-in scene shows as a dialog.
		scene.setDisplayType(SceneDisplayType.Dialog);
		return scene;
	}

	/** The scene a scene arg shows while it names none. */
	public static Scene createDefaultScene(Context c, int code, int argNo)
	{
		return new Scene();
	}

	/** Readies a scene to show in an action's scene arg: it takes the display type of code 47's arg 1. */
	public static void prepareScene(Context c, DataStore store, Scene scene, TaskAction action, int argNo, Object unused)
	{
		if (action.getCode() == 47 && action.getIntArg(1).hasValue())
			scene.setDisplayType(SceneDisplayType.values()[action.getIntArg(1).getValue()]);
	}

	/** Why a scene cannot be shown by the action, null if it can: a scene with no elements shows nothing. */
	public static ValidationProblem validateScene(Resources res, int code, int argNo, Scene scene)
	{
		return scene.getElements().isEmpty() ? new ValidationProblem(161, scene.getName()) : null;
	}
}
