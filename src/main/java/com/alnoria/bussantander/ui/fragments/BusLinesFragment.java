/*
 * Shows the bus lines in a sticky-header list filled by a CursorLoader. onCreateView inflates the
 * layout and keeps the list and progress bar. onActivityCreated then attaches an empty adapter and
 * a click listener and starts loader 1. The loader callbacks hide the progress bar and swap the
 * loaded cursor into the adapter. Taps go to BusLineClickListener, which reads columns by position
 * from the same projection.
 */
package com.alnoria.bussantander.ui.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract;
import com.alnoria.bussantander.ui.adapters.BusLinesAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("DefaultLocale")
public class BusLinesFragment extends Fragment implements
	LoaderManager.LoaderCallbacks<Cursor> {

    public interface BusLinesColumns {
	/**
	 * Column order is a contract: BusLineClickListener reads indexes 2 and 3 as line number and
	 * name, so inserting or moving a column shifts those reads.
	 */
	String[] projection = { "_id",
		"line_id", 
		"line_number",
		"line_name",
		"type_of_line",
		"routes_number"
		
	};
    }
    private StickyListHeadersListView listView;
    private BusLinesAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.bus_lines_fragment, container,
		false);
	listView = (StickyListHeadersListView) view
		.findViewById(R.id.list);

	progressBar = (ProgressBar) view.findViewById(R.id.loadingList);
	
	((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
		R.string.drawer_lines_bus_stop);

	return view;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// Created without a cursor; rows appear only once onCursorLoaded swaps one in.
	adapter = new BusLinesAdapter(getActivity(), null, 0);

	listView.setAdapter(adapter);
	listView.setOnItemClickListener(new BusLineClickListener(this));

	progressBar.setVisibility(View.VISIBLE);
	// If loader 1 already exists, initLoader hands back its last result instead of starting a new
	// query. The progress bar shown just before is hidden again in onCursorLoaded.
	getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	// Rows are sorted by line type and then by order_number, so lines of one type stay together
	// and keep a fixed order inside it.
	return new CursorLoader(getActivity(),
		BusSantanderContract.BusLines.typeOfLinesWithRoutesUri(),
		BusLinesColumns.projection, null, null,
		"type_of_lines.type_id ASC, order_number ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	onCursorLoaded(loader, cursor);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
	progressBar.setVisibility(View.GONE);
	adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
	// Drops the adapter's cursor when the loader resets, so the adapter stops reading a cursor the
	// loader is releasing.
	adapter.swapCursor(null);
    }
}
