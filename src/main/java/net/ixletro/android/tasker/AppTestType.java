package net.ixletro.android.tasker;

/** What code 344 tests of an app, in the order of its arg 0 options. */
public enum AppTestType
{
	PackageName, PackageVersion, PackageVersionLabel;

	public static AppTestType fromIndex(int index)
	{
		// index is the arg 0 option; outside 0 to 2 it throws.
		return values()[index];
	}

	/** Whether arg 1 of this test is typed only, without the app picker. */
	public static boolean hasNoPicker(AppTestType type)
	{
		// Every value is one of these three, so this is false for each of them.
		return type != PackageName && type != PackageVersion && type != PackageVersionLabel;
	}
}
