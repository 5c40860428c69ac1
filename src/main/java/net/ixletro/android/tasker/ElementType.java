/*
 * The kinds of scene element; DataStore treats TEXTEDIT as taking the keyboard.
 */
package net.ixletro.android.tasker;

public enum ElementType
{
	BUTTON, IMAGE, TEXT, TEXTEDIT
}
