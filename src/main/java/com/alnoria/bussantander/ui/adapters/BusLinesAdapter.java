/*
 * Shows bus lines from a cursor in a list with sticky section headers: newView inflates a row and
 * caches its text views in a holder, bindView fills them from the current row, and the header
 * methods group rows by the text in column 4 and show that text as the header. Item ids come from
 * the line id column instead of the cursor's own id.
 */
package com.alnoria.bussantander.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.bussantander.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

// Cursor columns: 1 line id, 2 line number, 3 line name, 4 header group, 5 route count.
public class BusLinesAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private Context context;

    public BusLinesAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was set in newView, so every recycled row already carries its text views.
        LineViewHolder viewHolder = (LineViewHolder) view.getTag();

        viewHolder.lineNumber.setText(cursor.getString(2));
        viewHolder.lineName.setText(cursor.getString(3));

        int numberRoutes = cursor.getInt(5);
        // Only exactly one route takes the singular label; zero and counts above one take the
        // plural, e.g. 3 gives "3 " followed by that label.
        String labelRoutes = (numberRoutes == 1) ? context.getString(R.string.single_route)
                : context.getString(R.string.multiples_routes);

        viewHolder.routeCount.setText(numberRoutes + " " + labelRoutes);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_lines, parent, false);
        LineViewHolder viewHolder = new LineViewHolder();

        viewHolder.lineNumber = (TextView) view.findViewById(R.id.bus_line_number);
        viewHolder.lineName = (TextView) view.findViewById(R.id.bus_line_name);
        viewHolder.routeCount = (TextView) view.findViewById(R.id.number_of_routes);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new HeaderViewHolder();

            convertView = inflater.inflate(R.layout.list_view_header_material, parent, false);
            viewHolder.headerText = (TextView) convertView.findViewById(R.id.header);
            // The font is loaded from assets only when a new header view is inflated; recycled
            // headers keep it.
            viewHolder.headerText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        Cursor cursor = (Cursor) getItem(position);
        cursor.moveToPosition(position);
        viewHolder.headerText.setText(cursor.getString(4));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // Rows with equal group text get the same header id and so sit under one header.
        return cursor.getString(4).hashCode();
    }

    @Override
    public long getItemId(int position) {
        // A zero from super means no valid row, so 0 is kept; otherwise the line id from column 1
        // is used, e.g. a row with line id 12 gets item id 12.
        return super.getItemId(position) != 0 ? ((Cursor) getItem(position)).getInt(1) : 0;
    }

    private class LineViewHolder {
        TextView lineNumber;
        TextView lineName;
        TextView routeCount;
    }

    private class HeaderViewHolder {
        TextView headerText;
    }
}
