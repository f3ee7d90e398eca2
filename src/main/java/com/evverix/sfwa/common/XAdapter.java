package com.evverix.sfwa.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a copy of the given items; subclasses build rows with getHolder.
 */
public abstract class XAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> data = new ArrayList<>();

    public XAdapter(Context context) {
        this.context = context;
    }

    public void setData(Collection<? extends T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row's holder, or inflates the layout into a new row that carries one.
     */
    public static Holder getHolder(View convertView, ViewGroup parent, int layout) {
        if (convertView != null && convertView.getTag() instanceof Holder) {
            return (Holder) convertView.getTag();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        Holder holder = new Holder(view);
        view.setTag(holder);
        return holder;
    }

    public static class Holder {
        public final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        Holder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public <V extends View> V getView(int id, Class<V> clazz) {
            return clazz.cast(getView(id));
        }
    }
}
