package com.app.antmechanic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** What the user sees of a view: its texts, a list's rows, the view showing a text. */
public class Views {

    /** The texts of a view and all views under it, each followed by "|". */
    public static String texts(View v) {
        // A TextView ends the walk. Buttons and EditTexts are TextViews, so their labels and input
        // count too.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The loop test checks for ViewGroup, so a plain View adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The rows of a list (its head first), one a line, as its adapter draws them. */
    public static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Passing a null convertView makes the adapter build a new row each time, without reusing
        // views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return b.toString();
    }

    /**
     * Searches depth-first in child order for the first view whose text equals the given text
     * exactly, and returns null if none does.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
