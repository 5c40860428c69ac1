package net.ixletro.android.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits a scene element, given as extra "el" (its pack); OK returns the edited element under "el"
 * with RESULT_OK, Back leaves it unchanged. Extras "sc" (the scene) and "flags" go unused here.
 */
public class SceneEditElement extends MyActivity implements View.OnClickListener
{
	private SceneElement element;
	private EditText nameEdit, textEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_edit_element);
		// The element wraps a pack made from the extra, so keys not edited here pass through to
		// the result.
		element = SceneElement.fromPack(new DataPack(getIntent().getBundleExtra("el")));
		nameEdit = (EditText) findViewById(R.id.element_name);
		textEdit = (EditText) findViewById(R.id.element_text);
		// Only on first creation; after recreation the fields restore their own text.
		if (savedInstanceState == null)
		{
			nameEdit.setText(element.getName());
			textEdit.setText(element.getText());
		}
		findViewById(R.id.element_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		element.setName(AppUtil.getText(nameEdit));
		element.setText(textEdit.getText().toString());
		// The whole pack is returned, not only name and text.
		setResult(RESULT_OK, new Intent().putExtra("el", element.pack(0).toBundle()));
		finish();
	}
}
