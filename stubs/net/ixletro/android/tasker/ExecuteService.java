// Stand-in for the app's action engine, which runs actions on the device and is not part of this
// source. It receives the packed actions it is started with and logs each one's code and args
// (DebugLog), running none.
package net.ixletro.android.tasker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class ExecuteService extends Service
{
	private static final String TAG = "ExecuteService";

	/** Hands actions to the engine, with the run options and whether the user started them. */
	public static void runActions(Context c, TaskAction[] actions, Bundle options, boolean fromUI)
	{
		ArrayList<Bundle> packs = new ArrayList<Bundle>();
		for (TaskAction action : actions)
			packs.add(action.pack(0).toBundle());
		c.startService(new Intent(c, ExecuteService.class).putParcelableArrayListExtra("acts", packs)
				.putExtra("opts", options).putExtra("ui", fromUI));
	}

	/** Makes sure the engine runs, so what was handed to it is done. */
	public static void startIfNeeded(Context c)
	{
		c.startService(new Intent(c, ExecuteService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ArrayList<Bundle> packs = (intent == null) ? null : intent.<Bundle>getParcelableArrayListExtra("acts");
		if (packs != null)
		{
			for (Bundle pack : packs)
			{
				DataPack data = new DataPack(pack);
				TaskAction action = new TaskAction(data);
				StringBuilder args = new StringBuilder();
				for (DataPack arg : data.getPacks("args"))
					args.append(' ').append(arg.toText(0));
				DebugLog.info(TAG, "action " + action.getCode() + ":" + args);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
