// Stand-in for the bottomlib library (not served here): a bottom sheet listing a title, items and a
// cancel entry, built in code. Tapping an item dismisses the sheet and calls the listener with the
// item's id (each item view also carries that id); cancel only dismisses it. The contents live in
// the fragment's arguments, so the sheet survives recreation (the listener, as a lambda, does not).
package com.kcode.bottomlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BottomDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_IDS = "ids";
    private static final String ARG_TITLES = "titles";

    private Function1<Integer, Unit> listener;

    public Function1<Integer, Unit> getListener() {
        return listener;
    }

    public void setListener(Function1<Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        String title = args.getString(ARG_TITLE);
        if (title != null) list.addView(row(context, title, false));
        int[] ids = args.getIntArray(ARG_IDS);
        String[] titles = args.getStringArray(ARG_TITLES);
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            TextView item = row(context, titles[i], true);
            item.setId(id);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.invoke(id);
            });
            list.addView(item);
        }
        String cancel = args.getString(ARG_CANCEL);
        if (cancel != null) {
            TextView cancelView = row(context, cancel, true);
            cancelView.setOnClickListener(v -> dismiss());
            list.addView(cancelView);
        }
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(list);
        return dialog;
    }

    private static TextView row(Context context, String text, boolean clickable) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        row.setClickable(clickable);
        return row;
    }

    public static class BottomMenuItem {

        private final int id;
        private final String title;

        public BottomMenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Builder {

        private final Context context;
        private final List<BottomMenuItem> items = new ArrayList<>();
        private String titleText;
        private String cancelText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /** Replaces the items with the visible items of the menu resource. */
        public Builder setItems(@MenuRes int menuRes) {
            PopupMenu popup = new PopupMenu(context, new View(context));
            Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(menuRes, menu);
            items.clear();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) items.add(new BottomMenuItem(item.getItemId(), String.valueOf(item.getTitle())));
            }
            return this;
        }

        public Builder addItems(List<BottomMenuItem> newItems) {
            items.addAll(newItems);
            return this;
        }

        public Builder removeItem(int id) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getId() == id) items.remove(i);
            }
            return this;
        }

        public Builder updateItem(int id, String title) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) items.set(i, new BottomMenuItem(id, title));
            }
            return this;
        }

        public boolean hasItems() {
            return !items.isEmpty();
        }

        public BottomDialog build() {
            int[] ids = new int[items.size()];
            String[] titles = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                ids[i] = items.get(i).getId();
                titles[i] = items.get(i).getTitle();
            }
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, titleText);
            args.putString(ARG_CANCEL, cancelText);
            args.putIntArray(ARG_IDS, ids);
            args.putStringArray(ARG_TITLES, titles);
            BottomDialog dialog = new BottomDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
