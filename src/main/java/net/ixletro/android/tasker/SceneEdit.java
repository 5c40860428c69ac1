package net.ixletro.android.tasker;

/** The scene editor; here only its class is used, by Settings' status bar rule. */
public class SceneEdit extends MyActivity
{
}
