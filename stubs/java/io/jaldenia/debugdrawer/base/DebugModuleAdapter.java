// Stand-in for the debug drawer library (its served copy lives under another package): the base of
// a drawer module, which supplies the module's view.
package io.jaldenia.debugdrawer.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DebugModuleAdapter {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);
}
