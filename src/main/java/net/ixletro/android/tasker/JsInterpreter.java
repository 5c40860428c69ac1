package net.ixletro.android.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JavaScript on Rhino, interpreted, on a background thread. Scripts reach Java classes, the
 * functions of _getImplementedActionDefinitions() and the libraries named one per line.
 */
public class JsInterpreter
{
	public interface ResultListener
	{
		/** On the main thread: ok with the script's value as text, or not ok with the error. */
		void onJsResult(boolean ok, String text);
	}

	private static final String TAG = "JsInterpreter";
	/**
	 * Each is "name(args)", and scripts call the name before '('.
	 */
	private static final String[] ACTIONS = { "exit()", "flash(text)", "local(name)", "setLocal(name, value)" };

	private final Context context;
	private final Bundle locals;
	private final long deadline;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set on another thread and read on the script thread and at delivery.
	 */
	private volatile boolean stopped = false;
	private Thread thread;

	/** Ends a script: at exit(), or when stopped or out of time. */
	private static class End extends Error
	{
		End(String why)
		{
			super(why);
		}
	}

	private final ContextFactory factory = new ContextFactory()
	{
		@Override
		protected void observeInstructionCount(org.mozilla.javascript.Context cx, int count)
		{
			// Runs every checkEvery instructions, so a script stops at the next check, not at
			// once.
			if (stopped || System.currentTimeMillis() > deadline)
				throw new End(stopped ? "stopped" : "timeout");
		}
	};

	private JsInterpreter(Context c, int timeoutMs, Bundle locals)
	{
		context = c;
		this.locals = locals;
		// The time runs from creation, so it covers the thread's start and the libraries too.
		deadline = System.currentTimeMillis() + timeoutMs;
	}

	/**
	 * Runs libraries then script in a new scope (over shared when given), checking the time every
	 * checkEvery instructions. Nothing but the script's own code runs in it, so it ends with that
	 * code whether or not autoExit is set. Null when no thread could be started.
	 */
	public static JsInterpreter runPureScript(Context c, int timeoutMs, final Scriptable shared, final int checkEvery,
			boolean autoExit, final String script, final String libraries, Bundle locals, final ResultListener listener)
	{
		final JsInterpreter jsi = new JsInterpreter(c, timeoutMs, locals);
		jsi.thread = new Thread(TAG)
		{
			@Override
			public void run()
			{
				jsi.run(shared, checkEvery, script, libraries, listener);
			}
		};
		try
		{
			jsi.thread.start();
			return jsi;
		}
		catch (OutOfMemoryError e)
		{
			DebugLog.error(TAG, "no thread: " + e);
			return null;
		}
	}

	private void run(Scriptable shared, int checkEvery, String script, String libraries, final ResultListener listener)
	{
		org.mozilla.javascript.Context cx = factory.enterContext();
		boolean ok = false;
		String text;
		try
		{
			// Interpreted mode, which Rhino needs in order to call observeInstructionCount.
			cx.setOptimizationLevel(-1);
			// A threshold of 0 turns the checks off, and with them the timeout and _stop.
			cx.setInstructionObserverThreshold(checkEvery);
			Scriptable scope = cx.initStandardObjects();
			if (shared != null)
			{
				// A new top-level scope over shared: reads fall through to shared, and globals set
				// here stay here.
				scope = cx.newObject(shared);
				scope.setPrototype(shared);
				scope.setParentScope(null);
			}
			// The functions go on this scope and never on shared.
			for (String action : ACTIONS)
				ScriptableObject.putProperty(scope, action.substring(0, action.indexOf('(')), new Action(action));
			// One path per line, run in order in this scope before the script. An unreadable file
			// fails the whole run, and exit() in a library is not caught, so it ends as the error
			// "exit".
			for (String library : libraries.split("\n"))
			{
				if (library.trim().length() > 0)
				{
					try (Reader reader = new FileReader(library.trim()))
					{
						cx.evaluateReader(scope, reader, library.trim(), 1, null);
					}
				}
			}
			Object result = Undefined.instance;
			try
			{
				result = cx.evaluateString(scope, script, "script", 1, null);
			}
			catch (End e)
			{
				// exit() counts as success with the value "undefined". Stop and timeout rethrow
				// and are reported as errors.
				if (!e.getMessage().equals("exit"))
					throw e;
			}
			text = org.mozilla.javascript.Context.toString(result);
			ok = true;
		}
		catch (Exception | Error e)
		{
			// Every failure, Error included, is reported, and one with no message as its toString.
			text = e.getMessage() == null ? e.toString() : e.getMessage();
		}
		finally
		{
			// Leaves the Context on every path, as enterContext binds it to this thread.
			org.mozilla.javascript.Context.exit();
		}
		DebugLog.log(TAG, "done: " + ok + ": " + text);
		final boolean success = ok;
		final String message = text;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Checked when the post runs, so a stop after the script has ended still holds the
				// result back.
				if (!stopped)
					listener.onJsResult(success, message);
			}
		});
	}

	/** Stops the script; no result is reported after this. */
	public void _stop()
	{
		stopped = true;
		// The interrupt alone does not end a script. The flag is seen at the next instruction
		// check.
		thread.interrupt();
	}

	/** The functions that scripts can call, as "name(args)". */
	public static String[] _getImplementedActionDefinitions()
	{
		// A copy, so callers cannot change the registered functions.
		return ACTIONS.clone();
	}

	/** The .js files in the Downloads folder, whose paths can be given as libraries. */
	public static String[] getLibraryLabels()
	{
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
		List<String> paths = new ArrayList<String>();
		// Only the folder's top level is read, and the ".js" match is case-sensitive. Paths come
		// back sorted.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().endsWith(".js"))
				paths.add(files[i].getPath());
		Collections.sort(paths);
		return paths.toArray(new String[0]);
	}

	private class Action extends BaseFunction
	{
		private final String name;

		Action(String definition)
		{
			name = definition.substring(0, definition.indexOf('('));
		}

		@Override
		public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
		{
			// A missing first arg reads as "" and an undefined one as "undefined".
			String first = args.length > 0 ? org.mozilla.javascript.Context.toString(args[0]) : "";
			if (name.equals("exit"))
				throw new End("exit");
			else if (name.equals("flash"))
			{
				// The toast is shown on the main thread, and the script does not wait for it.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						AppUtil.showToastText(context, first);
					}
				});
			}
			else if (name.equals("local"))
				return locals.containsKey(first) ? String.valueOf(locals.get(first)) : Undefined.instance;
			else
				locals.putString(first, args.length > 1 ? org.mozilla.javascript.Context.toString(args[1]) : "");
			return Undefined.instance;
		}
	}
}
