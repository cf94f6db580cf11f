package com.fenberen.cast;
import android.view.View;
import android.view.ViewGroup;
public class DbgTree {
    public static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.AdapterView ? " count=" + ((android.widget.AdapterView) v).getCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
