/*
 * Shows the arrival estimates for one bus stop in a swipe-to-refresh list. The stop number comes
 * from the hosting activity's intent extras and the sort mode from the "preferencias" shared
 * preferences; both go into a Bundle that starts loader 0, an EstimationLoader. The sort menu
 * writes the chosen mode back to preferences and restarts the loader, and the pull-to-refresh
 * gesture restarts it with the stored mode. Each result passes through showEstimates, which hands
 * the list to the inner adapter and switches between the progress bar, the list and the empty
 * text.
 */
package com.alnoria.bussantander.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.loaders.EstimationLoader;
import com.alnoria.bussantander.model.Estimation;

import java.text.SimpleDateFormat;
import java.util.List;

public class BusLinesEstimatedTimeFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onActivityCreated with no list, so it reports zero rows until the first load
     * finishes.
     */
    private EstimatesAdapter adapter;
    private ProgressBar pb;
    private TextView empty;
    private ListView lv;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Roboto Medium face loaded from assets in onActivityCreated and applied to the route text of
     * each newly inflated row.
     */
    private Typeface tf;
    private SimpleDateFormat sdf;

    public BusLinesEstimatedTimeFragment() {
        // The pattern gives 24-hour time with seconds, for example 14:05:09.
        sdf = new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * Called both for the first load and after every restart from the menu or the refresh gesture.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast: the loader built in onCreateLoader delivers a List<Estimation>. A null
        // list is shown as a network problem.
        showEstimates(loader, (List<Estimation>) data);
    }

    /**
     * Only finds the views and wires the refresh gesture; the adapter and the loader are set up
     * later in onActivityCreated, once the activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bus_lines_estimated_time_fragment,
                container, false);
        pb = (ProgressBar) view.findViewById(R.id.loadingList);
        empty = (TextView) view.findViewById(R.id.empty_view);
        // The android.R.id.list id lets ListFragment attach the adapter given to setListAdapter.
        lv = (ListView) view.findViewById(android.R.id.list);
        swipeRefresh = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which adds the sort items.
        setHasOptionsMenu(true);

        adapter = new EstimatesAdapter(getActivity(), null);
        setListAdapter(adapter);
        tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");

        // The same preferences file and key are read here, in onCreateOptionsMenu and in
        // onRefresh, and written by onOptionsItemSelected.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencias", Context.MODE_PRIVATE);

        Bundle loaderArgs = new Bundle();
        // The launching intent must carry extras with this key; its stop number is copied under
        // the same key the loader reads back.
        loaderArgs
                .putInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                        getActivity()
                                .getIntent()
                                .getExtras()
                                .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
        // Defaults to 2 when nothing is stored; in this class 2 means sort by time and 1 sort by
        // lines, matching the values written by the menu handlers.
        loaderArgs
                .putInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                        prefs.getInt("sort_estimates_by", 2));

        // Only the progress bar is visible until showEstimates reveals the list and decides on the
        // empty text.
        pb.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);

        // initLoader reuses an existing loader 0, for example after a configuration change, so
        // this Bundle is read only when the loader is first created.
        getLoaderManager().initLoader(0, loaderArgs,
                this);
    }

    /**
     * Reads the stop number and sort mode back out of the Bundle, defaulting the mode to 2 as
     * onActivityCreated does; id is not checked because every call in this class uses id 0.
     */
    @Override
    public Loader<List<Estimation>> onCreateLoader(int id, Bundle args) {
        int busStopId = args
                .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");
        int sortMode = args
                .getInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                        2);

        AppLog.log("Pruebas", "Sort by: " + sortMode);
        return new EstimationLoader(getActivity(), busStopId, sortMode);
    }

    /**
     * Checks the item matching the stored mode: 2 checks sort by time, and any other value, such
     * as 1, checks sort by lines.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_estimates, menu);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencias", Context.MODE_PRIVATE);
        int ordenacion = prefs.getInt("sort_estimates_by", 2);

        if (ordenacion == 2) {
            menu.findItem(R.id.sort_by_time).setChecked(true);
        } else {
            menu.findItem(R.id.sort_by_lines).setChecked(true);
        }
    }

    /**
     * Each sort item acts only when it is not already checked: it stores its mode, restarts loader
     * 0 with that mode and the same stop, then checks itself. Returns true for every item, handled
     * or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.sort_by_time:
                if (!item.isChecked()) {
                    // commit writes synchronously, so the new mode is stored before the restart
                    // and before later reads in onRefresh and onCreateOptionsMenu.
                    getActivity()
                            .getSharedPreferences("preferencias", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("sort_estimates_by", 2)
                            .commit();

                    Bundle loaderArgs = new Bundle();
                    loaderArgs
                            .putInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                                    getActivity()
                                            .getIntent()
                                            .getExtras()
                                            .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
                    loaderArgs
                            .putInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                                    2);

                    // restartLoader drops the current loader and builds a new one through
                    // onCreateLoader with these arguments, so the list reloads in the new order.
                    getLoaderManager().restartLoader(0, loaderArgs, this);

                    // Checked only after the restart, so a second tap on the same item does
                    // nothing.
                    item.setChecked(true);
                }
                break;

            // Same steps as the time case, with mode 1.
            case R.id.sort_by_lines:
                if (!item.isChecked()) {
                    getActivity()
                            .getSharedPreferences("preferencias", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("sort_estimates_by", 1)
                            .commit();

                    Bundle loaderArgs = new Bundle();
                    loaderArgs
                            .putInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                                    getActivity()
                                            .getIntent()
                                            .getExtras()
                                            .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
                    loaderArgs
                            .putInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                                    1);

                    getLoaderManager().restartLoader(0, loaderArgs, this);

                    item.setChecked(true);
                }
                break;
        }

        return true;
    }

    /**
     * Hides the progress bar, shows the list and picks the empty text by cause before deciding
     * whether that text is visible; ends by stopping the refresh spinner.
     */
    public void showEstimates(Loader<List<Estimation>> loader,
                              List<Estimation> estimates) {
        adapter.setEstimates(estimates);
        pb.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);

        if (estimates == null) {
            empty.setText(R.string.network_problems);
        } else {
            empty.setText(R.string.no_estimate_available);

        }

        // getCount returns 0 both for a null list and for an empty one, so both show the empty
        // text, with the message chosen above.
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

        // Ends the spinner for loads started by onRefresh as well as by the menu; it is harmless
        // when no refresh was running.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The loader's data must not be used after a reset, so the adapter drops its list and shows
     * zero rows.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        adapter.setEstimates(null);
    }

    /**
     * Adapter over a plain list of Estimation in which a null list counts as empty; rows keep a
     * view holder in the view's tag so recycled views skip the lookups.
     */
    private class EstimatesAdapter extends BaseAdapter {

        private Context context;
        private List<Estimation> estimates;

        public EstimatesAdapter(Context context, List<Estimation> estimates) {
            this.context = context;
            this.estimates = estimates;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EstimateViewHolder holder;

            // Inflates a row and fills its holder only for new views; tint and typeface are set
            // once here because they are the same for every row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.item_list_bus_lines_estimated_time, parent,
                        false);
                holder = new EstimateViewHolder();
                holder.firstIcon = (ImageView) convertView
                        .findViewById(R.id.firstIconTime);
                holder.secondIcon = (ImageView) convertView
                        .findViewById(R.id.secondIconTime);
                holder.lineNumberText = (TextView) convertView
                        .findViewById(R.id.bus_line_estimate_number);
                holder.firstLineName = (TextView) convertView
                        .findViewById(R.id.fisrt_bus_line_estimate_name);
                holder.firstLineMeters = (TextView) convertView
                        .findViewById(R.id.first_bus_line_estimate_meters);
                holder.secondLineName = (TextView) convertView
                        .findViewById(R.id.second_bus_line_estimate_name);
                holder.secondLineMeters = (TextView) convertView
                        .findViewById(R.id.second_bus_line_estimate_meters);
                holder.routeText = (TextView) convertView
                        .findViewById(R.id.route);
                holder.firstIcon.setColorFilter(getResources().getColor(
                        R.color.color_primary));
                holder.secondIcon.setColorFilter(getResources().getColor(
                        R.color.color_primary));

                holder.routeText.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                // A recycled view already holds its holder, so only the texts below change.
                holder = (EstimateViewHolder) convertView.getTag();
            }

            // The meters text is appended directly after the number, so any spacing must come from
            // the string resource.
            String meters = getString(R.string.meters);
            // getView is only asked for positions below getCount, so the list is non-null here.
            Estimation estimation = (Estimation) getItem(position);
            holder.lineNumberText.setText(estimation.getLine());
            holder.routeText.setText(getString(R.string.to_route) + " "
                    + estimation.getDestination());

            // Los tiempos llegan en segundos; un valor negativo indica que no hay estimacion.
            if (estimation.getFirstArrival().getFirst() >= 0) {
                // Integer division truncates, so 125 seconds shows as 2 min and 59 seconds as 0
                // min; getSecond is shown with the meters text.
                holder.firstLineName.setText(String.valueOf(estimation.getFirstArrival()
                        .getFirst() / 60) + " min");
                holder.firstLineMeters.setText(String.valueOf(estimation.getFirstArrival()
                        .getSecond()) + meters);
            } else {
                holder.firstLineName.setText("-");
                holder.firstLineMeters.setText("-");
            }

            // The second arrival follows the same rule, and both texts fall back to a dash.
            if (estimation.getSecondArrival().getFirst() >= 0) {
                holder.secondLineName.setText(String.valueOf(estimation.getSecondArrival()
                        .getFirst() / 60) + " min");
                holder.secondLineMeters.setText(String.valueOf(estimation.getSecondArrival()
                        .getSecond()) + meters);
            } else {
                holder.secondLineName.setText("-");
                holder.secondLineMeters.setText("-");
            }

            return convertView;
        }

        /**
         * A null list yields zero rows rather than an exception.
         */
        @Override
        public int getCount() {
            if (estimates != null)
                return estimates.size();
            else
                return 0;
        }

        /**
         * Returns null when no list is set; the list view only asks for positions below getCount.
         */
        @Override
        public Object getItem(int position) {
            if (estimates != null) {
                return estimates.get(position);
            }

            return null;
        }

        /**
         * Ids are positions, so they are not stable across reloads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the given list reference as is and tells the list view to redraw; null clears the
         * rows.
         */
        public void setEstimates(List<Estimation> estimates) {
            this.estimates = estimates;
            notifyDataSetChanged();
        }

        private class EstimateViewHolder {
            ImageView firstIcon;
            ImageView secondIcon;
            TextView lineNumberText;
            TextView firstLineName;
            TextView secondLineMeters;
            TextView firstLineMeters;
            TextView secondLineName;
            TextView routeText;
        }

    }

    /**
     * Rebuilds the same arguments as onActivityCreated, with the sort mode last stored by the
     * menu, and restarts loader 0; the list stays visible, and showEstimates stops the spinner
     * when the result arrives.
     */
    @Override
    public void onRefresh() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencias", Context.MODE_PRIVATE);

        Bundle loaderArgs = new Bundle();
        loaderArgs
                .putInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                        getActivity()
                                .getIntent()
                                .getExtras()
                                .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
        loaderArgs
                .putInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                        prefs.getInt("sort_estimates_by", 2));

        getLoaderManager().restartLoader(0, loaderArgs, this);
    }

}
