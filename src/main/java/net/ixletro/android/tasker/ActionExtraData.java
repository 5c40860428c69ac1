package net.ixletro.android.tasker;

/** What the extra button of codes 35 and 37 edits; the action keeps it through its holder. */
public class ActionExtraData
{
}
