/*
 * Records the picked drawable name in Settings, shows it in the icon view, marks the change and
 * then runs the transparency warning.
 */
package net.ixletro.android.tasker;

/** Takes the picked icon as Settings' notification icon. */
public class NotificationIconListener implements IconPicker.Listener
{
	private final Settings settings;

	public NotificationIconListener(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onIconPicked(String name)
	{
		settings.custNotification = name;
		// The name is looked up as a drawable of this package; getIdentifier returns 0 for an
		// unknown name.
		settings.notIconView.setImageResource(settings.getResources().getIdentifier(name, "drawable", settings.getPackageName()));
		// The OR keeps any flags that were set earlier.
		Settings.changedFlags |= 2;
		settings.warnIconTransparent();
	}
}
