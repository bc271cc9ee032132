/*
 * Stands in for com.velosmobile.utils.SectionableAdapter, which no registry serves. A small
 * replacement written for this project from what AdapterMenu and AdapterDishLoved call.
 */
package com.velosmobile.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.restcall.fragment.menudish.CategoryTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that groups items into sections and shows them in rows of several items. A section
 * is a run of consecutive items with the same section id c(position). Every row is the row layout:
 * the children of its item holder are the cells, one item each; the header shows on the first row
 * of a section and the spacer on the others.
 */
public abstract class SectionableAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayoutId, headerTextId, headerDescriptionId, headerId, itemHolderId, spacerId;
    private int columns;
    /**
     * One entry a row: its first item and the end (exclusive) of its items.
     */
    private final List<int[]> rows = new ArrayList<>();

    /**
     * Same as the other constructor, without a description view.
     */
    public SectionableAdapter(LayoutInflater inflater, int rowLayoutId, int headerTextId, int headerId,
                              int itemHolderId, int columns, int spacerId) {
        this(inflater, rowLayoutId, headerTextId, 0, headerId, itemHolderId, columns, spacerId);
    }

    /**
     * @param rowLayoutId         layout of a row
     * @param headerTextId        TextView of the section title
     * @param headerDescriptionId TextView of the section description, 0 for none
     * @param headerId            section header, shown on the first row of a section
     * @param itemHolderId        ViewGroup whose children are the row's cells
     * @param columns             items a row, 0 for one a child of the item holder
     * @param spacerId            view shown instead of the header on the other rows of a section
     */
    public SectionableAdapter(LayoutInflater inflater, int rowLayoutId, int headerTextId, int headerDescriptionId,
                              int headerId, int itemHolderId, int columns, int spacerId) {
        this.inflater = inflater;
        this.rowLayoutId = rowLayoutId;
        this.headerTextId = headerTextId;
        this.headerDescriptionId = headerDescriptionId;
        this.headerId = headerId;
        this.itemHolderId = itemHolderId;
        this.columns = columns;
        this.spacerId = spacerId;
    }

    /** Number of items. */
    protected abstract int a();

    /** Number of sections. */
    protected abstract int b();

    /** Number of items in the section-th section. */
    protected abstract int b(int section);

    /** Section id of the item at position. */
    protected abstract int c(int position);

    /** Title of the section with this id. */
    protected abstract CategoryTitle d(int section);

    /** Description of the section with this id. */
    protected abstract String e(int section);

    /** Title text color of the section with this id. */
    protected abstract int a(int section);

    /** Binds the item at position to its cell. */
    protected abstract void a(View cell, int position);

    /**
     * Binds the header of the section starting at position: title, title color and description.
     */
    protected void a(int position, View row) {
        int section = c(position);
        CategoryTitle title = d(section);
        TextView titleView = (TextView) row.findViewById(headerTextId);
        titleView.setText(title.subCategory.isEmpty() ? title.category : title.category + " - " + title.subCategory);
        titleView.setTextColor(a(section));
        if (headerDescriptionId != 0) {
            ((TextView) row.findViewById(headerDescriptionId)).setText(e(section));
        }
    }

    /**
     * Rebuilds the rows: each section is cut into rows of at most columns items.
     */
    @Override
    public int getCount() {
        if (columns == 0) {
            columns = ((ViewGroup) inflater.inflate(rowLayoutId, null).findViewById(itemHolderId)).getChildCount();
        }
        rows.clear();
        int count = a();
        for (int start = 0; start < count; ) {
            int end = start + 1;
            while (end < count && c(end) == c(start)) {
                end++;
            }
            for (int first = start; first < end; first += columns) {
                rows.add(new int[]{first, Math.min(first + columns, end)});
            }
            start = end;
        }
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayoutId, parent, false);
        int first = rows.get(position)[0], end = rows.get(position)[1];
        boolean sectionStart = first == 0 || c(first - 1) != c(first);
        row.findViewById(headerId).setVisibility(sectionStart ? View.VISIBLE : View.GONE);
        row.findViewById(spacerId).setVisibility(sectionStart ? View.GONE : View.VISIBLE);
        if (sectionStart) {
            a(first, row);
        }
        ViewGroup holder = (ViewGroup) row.findViewById(itemHolderId);
        for (int i = 0; i < holder.getChildCount(); i++) {
            View cell = holder.getChildAt(i);
            cell.setVisibility(first + i < end ? View.VISIBLE : View.INVISIBLE);
            if (first + i < end) {
                a(cell, first + i);
            }
        }
        return row;
    }
}
