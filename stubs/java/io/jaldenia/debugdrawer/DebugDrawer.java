// Stand-in for the debug drawer library (its served copy lives under another package): the drawer
// itself. The app only declares a field of this type and never builds one.
package io.jaldenia.debugdrawer;

public class DebugDrawer {
}
