/*
 * An enum with a single constant, Alpha.
 */
package net.ixletro.android.tasker;

public enum SortOrder
{
	Alpha
}
