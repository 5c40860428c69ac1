/*
 * Builds a dialog with a swatch and four 0 to 255 sliders for alpha, red, green and blue. Every
 * slider change repaints the swatch and retitles the dialog, and OK hands the packed colour to the
 * listener. show must run before any slider callback, because it creates the swatch and dialog
 * that onProgressChanged uses.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** Picks a colour with sliders for alpha, red, green and blue under a swatch; the title shows it as "#AARRGGBB". */
public class ColourPickerDialog implements SeekBar.OnSeekBarChangeListener
{
	public interface Listener
	{
		void onColourPicked(int argb);
	}

	private final Listener listener;
	private final int initial;
	private final SeekBar[] bars = new SeekBar[4];
	private View swatch;
	private AlertDialog dialog;

	private ColourPickerDialog(Listener listener, int argb)
	{
		this.listener = listener;
		initial = argb;
	}

	public static ColourPickerDialog create(Context c, Listener listener, int argb)
	{
		return new ColourPickerDialog(listener, argb);
	}

	public void show(Activity a)
	{
		LinearLayout layout = new LinearLayout(a);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(a);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(48));
		for (int i = 0; i < 4; i++)
		{
			LinearLayout row = new LinearLayout(a);
			TextView label = new TextView(a);
			label.setText("ARGB".substring(i, i + 1));
			row.addView(label);
			bars[i] = new SeekBar(a);
			bars[i].setMax(255);
			// Slider i takes one byte of the colour, alpha first: for 0x80FF0000, alpha (shift 24)
			// gets 128 and red (shift 16) gets 255.
			bars[i].setProgress((initial >>> (24 - 8 * i)) & 0xff);
			bars[i].setOnSeekBarChangeListener(this);
			row.addView(bars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(row);
		}
		dialog = new AlertDialog.Builder(a).setView(layout).setTitle("").setNegativeButton(R.string.button_label_cancel, null)
				.setPositiveButton(R.string.button_label_ok, (d, which) -> listener.onColourPicked(getColour())).create();
		// Called by hand so the swatch and title show the initial colour before any slider moves;
		// the dialog must already exist here.
		onProgressChanged(null, 0, false);
		dialog.show();
	}

	private int getColour()
	{
		int argb = 0;
		for (SeekBar bar : bars)
			argb = (argb << 8) | bar.getProgress();
		return argb;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		swatch.setBackgroundColor(getColour());
		dialog.setTitle(String.format("#%08X", getColour()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar)
	{
	}
}
