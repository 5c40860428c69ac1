/*
 * Starts one of the app's activities under Robolectric from the command line, builds its starting
 * intent from system properties, prints its visible texts and saves a picture of its window.
 * start() assembles the intent, using bundle() for nested values, then creates and sets up the
 * activity, walks its view tree with printTexts(), and draws the window at a fixed 480x800 size
 * into a PNG under target.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher: mvn -q test -Dtest=Start -Dactivity=Name [-Daction=...] [-Dextras=k=v,...]; v may be {k=v;..} (a Bundle) or [a;b;..] (a string list) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// Sends Robolectric's log output to standard out, so log lines appear among the printed
		// texts.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// a caller always hands over extras, and an app's launcher an action
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtras(new Bundle());
		intent.setClassName("net.ixletro.android.tasker", "net.ixletro.android.tasker." + System.getProperty("activity"));
		String action = System.getProperty("action", "");
		if (!action.isEmpty() && !action.startsWith("${"))
			intent.setAction(action);
		String extras = System.getProperty("extras", "");
		// A value still starting with "${" counts as unset.
		if (!extras.startsWith("${"))
			for (String kv : extras.split(","))
			{
				int eq = kv.indexOf('=');
				// Skips pieces with no '=' or an empty key; an empty extras string splits into one
				// empty piece, which lands here.
				if (eq < 1)
					continue;
				String key = kv.substring(0, eq), value = kv.substring(eq + 1);
				// Order decides the type: "n=5" gives an int, "b={x=1.5}" a Bundle, "l=[a;b]" a
				// two-item list, and "t=true" stays a string, unlike in bundle().
				if (value.matches("-?\\d+"))
					intent.putExtra(key, Integer.parseInt(value));
				else if (value.startsWith("{"))
					intent.putExtra(key, bundle(value.substring(1, value.length() - 1)));
				else if (value.startsWith("["))
					intent.putStringArrayListExtra(key, new java.util.ArrayList<String>(java.util.Arrays.asList(value.substring(1, value.length() - 1).split(";"))));
				else
					intent.putExtra(key, value);
			}
		// The class name comes from the component set above.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : "") + " title: " + a.getTitle());
		printTexts(root);
		// Sets the size to match the bitmap, so the drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		File png = new File("target", System.getProperty("activity") + ".png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View v)
	{
		// A hidden or gone view is skipped with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}

	/** A Bundle from "k=v;k=v": true/false, whole numbers (int) and decimals (double) typed, the rest strings. */
	private static android.os.Bundle bundle(String s)
	{
		android.os.Bundle b = new android.os.Bundle();
		for (String kv : s.split(";"))
		{
			String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
			// "1" becomes an int, "-.5" a double, and "1." a string, because the decimal pattern
			// needs a digit after the point.
			if (v.equals("true") || v.equals("false"))
				b.putBoolean(k, Boolean.parseBoolean(v));
			else if (v.matches("-?\\d+"))
				b.putInt(k, Integer.parseInt(v));
			else if (v.matches("-?\\d*\\.\\d+"))
				b.putDouble(k, Double.parseDouble(v));
			else
				b.putString(k, v);
		}
		return b;
	}
}
