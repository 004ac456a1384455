/*
 * Supplies the debug drawer with a view holding one button that opens a LogDialog.
 */
package io.jaldenia.debugdrawer.timber;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.R;

import io.jaldenia.debugdrawer.base.DebugModuleAdapter;
import io.jaldenia.debugdrawer.timber.ui.LogDialog;

public class TimberModule extends DebugModuleAdapter {

    @NonNull @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // attachToRoot is false so the caller attaches the returned view, while parent still
        // supplies layout parameters.
        final View view = inflater.inflate(R.layout.dd_debug_drawer_module_log, parent, false);

        View logButton = view.findViewById(R.id.dd_button_log);
        // Each click builds a new LogDialog from the parent's context instead of reusing one.
        logButton.setOnClickListener(clickedView -> new LogDialog(parent.getContext()).show());

        return view;
    }
}
