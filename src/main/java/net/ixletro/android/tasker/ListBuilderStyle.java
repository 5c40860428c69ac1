/*
 * Styles a ListBuilder may be given; Standard is the only constant.
 */
package net.ixletro.android.tasker;

public enum ListBuilderStyle
{
	Standard
}
