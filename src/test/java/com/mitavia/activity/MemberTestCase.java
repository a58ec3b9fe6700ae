package com.mitavia.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavia.AppTestCase;

/** Steps of the invite and charity tests: the screens a screen starts, the texts of views and list rows. */
public abstract class MemberTestCase extends AppTestCase {

	/** The texts of the screen's views, joined by "|". */
	protected static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		// The separator goes only where something has already been added. An empty first text
		// therefore adds no leading "|": "" and "x" give "x".
		for (int id : ids) b.append(b.length() == 0 ? "" : "|").append(text(a, id));
		return b.toString();
	}

	/** The text of a view in the list's row at the position (headers count). */
	protected static String cell(ListView list, int position, int id) {
		// A null convertView builds a fresh row on each call.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the screen starts the given one (null: the share sheet), taking the screens started so far off the queue; returns its intent. */
	protected static Intent started(final Activity from, final Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil((expected == null ? "share sheet" : expected.getSimpleName()) + " started", new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains every queued start. The last match wins and the others are dropped, so a
				// later call will not see them.
				while ((i = shadowOf(from).getNextStartedActivity()) != null) {
					// A null component marks an implicit intent, as the share sheet is started
					// with.
					if (expected == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
						next[0] = i;
					}
				}
				return next[0] != null;
			}
		});
		return next[0];
	}
}
