// Stand-in for the debug drawer library (its served copy lives under another package): a dialog
// listing the latest lines logged through Timber. Loading this class plants a Timber tree that
// keeps the last 200 lines in memory, so it shows what was logged since then.
package io.jaldenia.debugdrawer.timber.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import timber.log.Timber;

public class LogDialog extends AlertDialog {

    private static final int MAX_LINES = 200;
    private static final Deque<String> LINES = new ArrayDeque<>();

    static {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                String level = priority >= Log.ERROR ? "E" : priority == Log.WARN ? "W" : priority == Log.INFO ? "I" : "D";
                synchronized (LINES) {
                    if (LINES.size() == MAX_LINES) LINES.removeFirst();
                    LINES.addLast(level + "/" + (tag == null ? "" : tag) + ": " + message);
                }
            }
        });
    }

    public LogDialog(Context context) {
        super(context);
        StringBuilder text = new StringBuilder();
        synchronized (LINES) {
            for (String line : LINES) text.append(line).append('\n');
        }
        TextView lines = new TextView(context);
        lines.setText(text);
        lines.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(lines);
        setTitle("Logs");
        setView(scroll);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }
}
