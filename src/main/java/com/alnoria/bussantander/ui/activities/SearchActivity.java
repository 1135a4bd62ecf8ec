/*
 * Search screen for bus stops: every text change in the action-bar SearchView runs performSearch,
 * which restarts loader 0 with a LIKE query on stop number and name, and showResults feeds the
 * returned CursorPair into BusStopCursorAdapter. The pair carries both the stop rows and a
 * favorites cursor. The adapter ticks each row's checkbox from a per-stop map, falling back to a
 * scan of the favorites cursor, and toggling a checkbox inserts or deletes the favorite with an
 * undoable snackbar. After a recreation the saved query is put back into the view and the existing
 * loader is reused instead of restarted.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.BusSantanderContract.BusStops;
import com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops;
import com.alnoria.bussantander.loaders.StopCursorLoader;
import com.alnoria.bussantander.model.CursorPair;

import java.util.HashMap;
import java.util.Map;

/**
 * Muestra una vista con el buscador y la lista con los resultados
 * 
 */
public class SearchActivity extends AnalyticsActivity implements LoaderManager.LoaderCallbacks<CursorPair>, SearchView.OnQueryTextListener {

	/**
	 * Column order fixes the indexes used below: 1 is the stop number, 2 the name and 3 the lines
	 * text.
	 */
	public static interface BusStopProjection {
		public static final String[] PROJECTION = { "_id", "bus_stop_number", "bus_stop_name", "bus_lines_by_bus_stop" };
	}

	private BusStopCursorAdapter adapter;
	private ListView resultsList;
	private View firstSearchView;
	private ProgressBar progressBar;
	private SearchView searchView;
	private TextView emptyView;
	/**
	 * True from a restored onCreate until the first search, so that search reattaches to the
	 * existing loader instead of restarting it.
	 */
	private boolean restoring;
	/**
	 * Query saved before recreation, reapplied once the SearchView exists in onCreateOptionsMenu.
	 */
	private String pendingQuery;
	private Toolbar toolbar;

	private static final String LOG_TAG = AppLog.makeLogTag(SearchActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_layout);

		// Use Toolbar as ActionBar
		setupToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		resultsList = (ListView) findViewById(R.id.searchList);
		firstSearchView = findViewById(R.id.first_search_view);
		progressBar = (ProgressBar) findViewById(R.id.loadingList);
		emptyView = (TextView) findViewById(R.id.empty_view);

		resultsList.setOnItemClickListener(new SearchResultClickListener(this));

		// The adapter starts with no cursor; rows appear only after a load finishes.
		adapter = new BusStopCursorAdapter(this, null, 0);
		resultsList.setAdapter(adapter);

		if (savedInstanceState != null) {
			AppLog.log(SearchActivity.class.getSimpleName(), "Restaurando estado");
			pendingQuery = savedInstanceState.getString("query_string");
			restoring = true;
		}
	}

	/**
	 * Looks the toolbar up once and caches it; if the layout has none, nothing is installed and
	 * null is returned.
	 */
	protected Toolbar setupToolbar() {
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}
		return toolbar;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back into pendingQuery.
		outState.putString("query_string", searchView.getQuery().toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_search, menu);
		final MenuItem menuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

		searchView.setQueryHint(getString(R.string.search_hint));

		searchView.setOnQueryTextListener(this);
		// Not iconified and expanded at once, so the field is open for typing as soon as the
		// screen shows; collapsing it ends the activity through SearchCollapseListener.
		searchView.setIconifiedByDefault(false);
		MenuItemCompat.expandActionView(menuItem);

		MenuItemCompat.setOnActionExpandListener(menuItem, new SearchCollapseListener(this));

		if (this.pendingQuery != null){ // Restaura la consulta anterior
			// submit is false so only onQueryTextChange fires, and with restoring still true it
			// reattaches to the earlier loader.
			searchView.setQuery(pendingQuery, false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
			// The up arrow behaves like the back key.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		AppLog.log(SearchActivity.class.getSimpleName(), "onQueryTextChange: " + newText);

		// Trimming makes whitespace-only input count as empty, which clears the list.
		performSearch(newText.trim(), restoring);

		// Indica que no realice acción por defecto y la controlamos
		return true;
	}

	/**
	 * @param query Texto de búsqueda
	 * @param restoring La consulta se está restaurando
	 */
	private void performSearch(String query, boolean restoring) {
		// The field is cleared at once so only the first search after a restore reuses the loader;
		// the parameter still carries the value for this call.
		this.restoring = false;

		// Empty query: show the initial hint view and drop the cursor and the cached checkbox
		// states; no loader is started.
		if (TextUtils.isEmpty(query)) {
			this.firstSearchView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			this.adapter.swapCursor(null);
			this.adapter.clearCheckedStates();
		}
		else {
			firstSearchView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		// Both result views stay hidden until showResults decides which one applies.
		resultsList.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(query)) {
			Bundle args = new Bundle();
			args.putString("query_string", query);
			// restartLoader discards any running load and starts one with the new query, while
			// initLoader returns the existing loader and its last result if there is one, which is
			// how a restored screen avoids a new query.
			if (!restoring) {
				// Reinicia el proceso anterior
				getSupportLoaderManager().restartLoader(0, args, this);
			}
			else {
				getSupportLoaderManager().initLoader(0, args, this);
			}
		}
	}

	/**
	 * @param query El texto de búsqueda
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Oculta el teclado
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only hides the keyboard, since the search already ran on each text change; returning
		// true stops the default submit handling.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}

	@Override
	public Loader<CursorPair> onCreateLoader(int id, Bundle args) {
		AppLog.log(LOG_TAG, "onCreateLoader");
		// Wrapping in % makes LIKE match a substring: typing 12 gives %12%, which matches stop
		// number 1203 as well as any stop name containing 12.
		String query = "%" + args.getString("query_string") + "%";

		// Selección para buscar parada por subcadena del número o del nombre de la parada
		String clause = "bus_stop_number LIKE ? OR bus_stop_name LIKE ?";
		String[] selectionArgs = { query, query };

		return new StopCursorLoader(this, BusStops.uriWithBusLines(),
				BusStopProjection.PROJECTION, clause, selectionArgs,
				"bus_stop_number ASC", true);
	}

	/**
	 * Results are discarded if the field was emptied while the load ran, so a late result cannot
	 * fill the list under a blank query.
	 */
	public void showResults(Loader<CursorPair> loader, CursorPair cursor) {
		AppLog.log(LOG_TAG, "onLoadFinished");
		// Solo se muestran los resultados si sigue habiendo texto de búsqueda
		if (!TextUtils.isEmpty(searchView.getQuery().toString().trim())){
			// The favorites cursor is set before swapCursor because swapCursor refreshes the rows,
			// and bindView then needs the new favorites and an empty state map.
			this.adapter.updateCursor(cursor.favoritesCursor);
			this.adapter.swapCursor(cursor.cursor);
	
			// Actualiza vistas
			if (adapter.getCount() > 0) {
				resultsList.setVisibility(View.VISIBLE);
				firstSearchView.setVisibility(View.GONE);
			}
			else {
				emptyView.setVisibility(View.VISIBLE);
			}
	
			progressBar.setVisibility(View.GONE);
		} else {
			this.adapter.swapCursor(null);
			this.adapter.clearCheckedStates();
		}
	}
	

	@Override
	public void onLoadFinished(Loader<CursorPair> loader, CursorPair cursor) {
		showResults(loader, cursor);
	
	}

	@Override
	public void onLoaderReset(Loader<CursorPair> loader) {
		AppLog.log(LOG_TAG, "onLoaderReset");
		// The loader's data is no longer valid after a reset, so the adapter drops the cursor and
		// the cached states with it.
		this.adapter.swapCursor(null);
		this.adapter.clearCheckedStates();
	}

	/**
	 * Adapter para cursor con las paradas de la búsqueda
	 * 
	 */
	class BusStopCursorAdapter extends CursorAdapter {

		// Activity que contiene el adapter
		final SearchActivity activity = SearchActivity.this;

		private LayoutInflater inflater;
		/**
		 * Checkbox state per stop number, filled lazily from the favorites cursor and updated on
		 * every toggle or undo, so recycled rows show the latest choice without a new query.
		 */
		Map<Integer, Boolean> checkedStates;
		/**
		 * Favorites cursor set by updateCursor; it is separate from the stop cursor that
		 * CursorAdapter itself manages.
		 */
		private Cursor cursor;

		public BusStopCursorAdapter(Context context, Cursor cursor, int flags) {
			super(context, cursor, flags);
			this.inflater = LayoutInflater.from(context);
			this.checkedStates = new HashMap<Integer, Boolean>();
		}

		private class BusStopViewHolder {
			TextView stopNumberView;
			TextView stopNameView;
			TextView linesView;
			CheckBox favoriteCheckBox;
			FavoriteCheckListener favoriteListener;
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			// Rows are created by newView, which attaches the holder as the tag.
			BusStopViewHolder holder = (BusStopViewHolder) convertView.getTag();

			int busStop = cursor.getInt(1);
			String busStopName = cursor.getString(2);
			String lines = cursor.getString(3);

			// Concatenating with an empty string turns the int into text; setText(int) would read
			// the number as a resource id.
			holder.stopNumberView.setText("" + busStop);
			holder.stopNameView.setText(busStopName);

			// Actualiza el listener del checkbox
			holder.favoriteListener.setBusStop(busStop);

			// Se actualiza la información
			holder.linesView.setText(lines);

			// Se desactiva el OnCheckedChangeListener mientras se actualiza el valor del checkbox
			// para evitar llamadas al permutar al otro
			holder.favoriteCheckBox.setOnCheckedChangeListener(null);

			// A cached value wins over the database, so a toggle or undo not yet in the favorites
			// cursor still shows; otherwise the cursor is scanned once and the answer cached.
			if (checkedStates.containsKey(busStop)) {
				holder.favoriteCheckBox.setChecked(checkedStates.get(busStop));
			}
			else {
				boolean isFav = isFavorite(busStop);
				holder.favoriteCheckBox.setChecked(isFav);

				// Se sincroniza el valor del map de valores con el estado de la BD
				checkedStates.put(busStop, isFav);
			}

			// Se activa nuevamente el OnCheckedChangeListener
			holder.favoriteCheckBox.setOnCheckedChangeListener(holder.favoriteListener);

		}

		/**
		 * Verifica si la parada indicada se encuentra entre las favoritas consultando el {@link Cursor} de paradas favoritas.
		 * 
		 * @param stopNumber		El número de parada a buscar
		 * @return					El estado de si una parada está entre los favoritos.
		 */
		private boolean isFavorite(int stopNumber) {
			// Linear scan comparing column 1 of the favorites cursor with the stop; it moves that
			// cursor's position, and with no favorite rows moveToFirst fails and the result is
			// false.
			boolean isFavorite = false;
			if (cursor.moveToFirst()) {
				do {
					if (stopNumber == cursor.getInt(1)) {
						isFavorite = true;
						break;
					}
				} while (cursor.moveToNext());
			}
			return isFavorite;
		}

		private void clearCheckedStates() {
			this.checkedStates.clear();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_list_suggest_bus_stop, parent, false);

			BusStopViewHolder holder = new BusStopViewHolder();
			holder.stopNumberView = (TextView) view.findViewById(R.id.bus_stop_number);
			holder.stopNameView = (TextView) view.findViewById(R.id.bus_stop_name);
			holder.linesView = (TextView) view.findViewById(R.id.lines_for_bus_stop);
			holder.favoriteCheckBox = (CheckBox) view.findViewById(R.id.btn_favorite_bus_stop);

			// Only a starting state; bindView sets the real checked value and stop each time the
			// row is bound.
			holder.favoriteCheckBox.setChecked(false);
			// Stop number of the row being created; bindView replaces it through setBusStop when a
			// recycled view shows another row.
			holder.favoriteListener = new FavoriteCheckListener(cursor.getInt(1));
			holder.favoriteCheckBox.setOnCheckedChangeListener(holder.favoriteListener);

			view.setTag(holder);

			return view;
		}

		/**
		 * Called with each new load's favorites; clearing the map makes every row read its state
		 * again from this cursor.
		 */
		public void updateCursor(Cursor cursor) {
			this.cursor = cursor;
			this.checkedStates.clear();
		}

		/**
		 * Listener para actualizar los cambios en le checkbox
		 * 
		 */
		class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {

			// Adapter que contiene el listener
			final BusStopCursorAdapter adapter = BusStopCursorAdapter.this;

			/**
			 * Not final because the listener stays with its row's holder while the view is reused
			 * for other stops.
			 */
			private int busStop;

			public FavoriteCheckListener(int busStop) {
				this.busStop = busStop;
			}

			public void setBusStop(int busStop) {
				this.busStop = busStop;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking deletes the favorite and checking inserts it; the map is updated at
				// once so later rebinds agree with the checkbox before the favorites cursor is
				// reloaded.
				if (!isChecked) {
					getContentResolver().delete(com.alnoria.bussantander.database.BusSantanderContract.FavoriteBusStops.uriForId(busStop), null, null);

					checkedStates.put(busStop, false);

					com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
									.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
									.text(String.format(getString(R.string.deleted_favorite_bus_stop), busStop))
									.actionLabel(R.string.undo)
									.actionColorResource(R.color.snackbar_action_button_default)
									.animation(false)
									.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
									.actionListener(new SearchUndoDeleteAction(this, busStop)), SearchActivity.this);
				}
				else {

					ContentValues values = new ContentValues();
					values.put("favorite_bus_stop", busStop);

					getContentResolver().insert(FavoriteBusStops.contentUri, values);

					checkedStates.put(busStop, true);

					com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
							.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
							.text(String.format(getString(R.string.added_favorite_bus_stop), busStop))
							.actionLabel(R.string.undo)
							.actionColorResource(R.color.snackbar_action_button_default)
							.animation(false)
							.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
							.actionListener(new SearchUndoAddAction(this, busStop)), SearchActivity.this);
				}
			}
		};

		/*
		 * Devuelve el número de parada del elemento como su id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// CursorAdapter gives the _id column, or 0 when there is no cursor or the position
			// can't be reached; a nonzero id is replaced by the stop number from column 1, so a
			// row with _id 5 for stop 312 reports 312.
			long id = super.getItemId(position);
			if (id != 0) {
				// Use the item's position to retrieve the item
				Cursor cursor = (Cursor) getItem(position);
				// Set the id value based on the Value in the database
				id = cursor.getInt(1);
			}
			return id;
		}
	}
}
