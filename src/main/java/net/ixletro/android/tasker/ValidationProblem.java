package net.ixletro.android.tasker;

import android.app.Activity;

/** A reason a value is refused: a message id and its arguments. */
public class ValidationProblem
{
	private final int messageId;
	private final Object[] args;

	public ValidationProblem(int messageId, Object... args)
	{
		this.messageId = messageId;
		// The varargs array is stored as passed; it is not copied.
		this.args = args;
	}

	public void show(Activity a)
	{
		AppUtil.showError(a, messageId, args);
	}
}
