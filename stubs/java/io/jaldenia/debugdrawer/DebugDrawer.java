// Stand-in for the debug drawer library (its served copy lives under another package): the drawer
// itself. build() puts the activity's content in a support DrawerLayout whose panel, at the end
// edge and closed at the start, shows each module's view; a swipe from that edge opens it.
package io.jaldenia.debugdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.jaldenia.debugdrawer.base.DebugModuleAdapter;

public class DebugDrawer {

    private DebugDrawer() {
    }

    public static class Builder {

        static {
            try {
                // The log dialog lists the lines logged from the time its class is loaded: from the first drawer on.
                Class.forName("io.jaldenia.debugdrawer.timber.ui.LogDialog");
            } catch (ClassNotFoundException ignored) {
            }
        }

        private final Activity activity;
        private DebugModuleAdapter[] modules = new DebugModuleAdapter[0];

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder modules(DebugModuleAdapter... modules) {
            this.modules = modules;
            return this;
        }

        public DebugDrawer build() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            DrawerLayout drawer = new DrawerLayout(activity);
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                drawer.addView(child);
            }

            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (DebugModuleAdapter module : modules) {
                panel.addView(module.onCreateView(inflater, panel));
            }
            ScrollView scroll = new ScrollView(activity);
            scroll.setBackgroundColor(Color.WHITE);
            scroll.addView(panel);
            // Hidden as a closed panel is, until the drawer lays it out or opens it.
            scroll.setVisibility(View.INVISIBLE);
            int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
            drawer.addView(scroll, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            content.addView(drawer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return new DebugDrawer();
        }
    }
}
