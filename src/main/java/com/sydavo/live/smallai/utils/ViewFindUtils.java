/*
 * Looks up child views by id. hold caches each result in a SparseArray kept as the parent's tag,
 * so repeated lookups skip findViewById.
 */
package com.sydavo.live.smallai.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    public static <T extends View> T hold(View parent, int id) {
        // A parent whose tag already holds some other object fails this cast with
        // ClassCastException.
        SparseArray<View> array = (SparseArray<View>) parent.getTag();
        if (array == null) {
            array = new SparseArray<>();
            parent.setTag(array);
        }
        View view = array.get(id);
        // A view that is not found is cached as null, so it is searched for again on the next
        // call.
        if (view == null) {
            view = parent.findViewById(id);
            array.put(id, view);
        }
        return (T) view;
    }

    public static <T extends View> T find(View parent, int id) {
        return parent.findViewById(id);
    }
}
