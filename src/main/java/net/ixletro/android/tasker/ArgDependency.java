package net.ixletro.android.tasker;

/** Actions whose arg 1 is used only with some options of their arg 0 spinner. */
public class ArgDependency
{
	public static boolean isDependent(int code)
	{
		return code == 442 || code == 444 || code == 643;
	}

	public static boolean isArgUsed(int code, int selected)
	{
		// 442 uses arg 1 with every option but 0, 444 only with option 1, and any other code only
		// with option 0.
		return (code == 442) ? selected != 0 : (code == 444) ? selected == 1 : selected == 0;
	}
}
