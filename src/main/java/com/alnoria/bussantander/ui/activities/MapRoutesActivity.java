/*
 * Shows the routes of one bus line on a Google map, with a side drawer that lists each route as a
 * checkbox to add or remove its path and stop markers. onCreate reads the line id, number and name
 * from the launching intent and prepares the map and the drawer. It then starts loader 0 for the
 * route layers, handled here, and loader 1 for vehicles, handled by a separate callbacks object.
 * When routes arrive, onRoutesLoaded hands them to the LayerManager, builds one tinted bus icon
 * per line id, places markers for the vehicles already held, fills the drawer and fits the camera
 * to the stops. Each activity lifecycle callback is passed on to the MapView.
 */
package com.alnoria.bussantander.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.util.AppLog;
import com.alnoria.bussantander.R;
import com.alnoria.bussantander.loaders.RouteListLoader;
import com.alnoria.bussantander.map.layers.BusRouteLayer;
import com.alnoria.bussantander.map.layers.LayerManager;
import com.alnoria.bussantander.model.Vehicle;
import com.alnoria.bussantander.preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapRoutesActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks {

	/**
	 * Only loader 0 is started with this activity as its callbacks, and its loader is a
	 * RouteListLoader, so the raw result is cast to the list of route layers.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onRoutesLoaded(loader, (List<BusRouteLayer>) data);
		
	}

	private static final String TAG = MapRoutesActivity.class.getSimpleName();


	public interface StopColumns {
		public static final String[] COLUMNS = {
				"_id", 
				"bus_stop_number", 
				"bus_stop_name", 
				"bus_stop_latitude", 
				"bus_stop_longitude"};

	}

	DrawerLayout drawerLayout;
	private TextView lineLabel; 
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private RouteAdapter routesAdapter;
	private MapView mapView;
	private ProgressBar loadingProgress;
	/**
	 * Null until updateMap obtains it from the MapView; after that it is kept and reused.
	 */
	GoogleMap map;
	private LayerManager routeManager;
	private FloatingActionButton fab;
	/**
	 * Collects the vehicle markers that onRoutesLoaded adds to the map.
	 */
	List<Marker> markers;
	/**
	 * Starts empty and is read by onRoutesLoaded to place vehicle markers.
	 */
	List<Vehicle> vehicles;
	private Toolbar toolbar;
	View leftContainer;
	/**
	 * Holds one bus icon per line id, cleared and rebuilt on every routes load so that each
	 * vehicle marker takes its route's colour.
	 */
	Map<Integer,BitmapDescriptor> markerIcons;
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLog.log(TAG, "onCreate");

		//PETICIÓN DE VENTANA CON PROGRESSBAR
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Has to follow the window feature request above, because features cannot be requested
		// once the content is set.
		setContentView(R.layout.map_routes_activity);

		//TOOLBAR
		setupToolbar();

		//UI ACCIONES
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setElevation(0);
	
		routeManager = new LayerManager();

		//MAPA
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs the saved state passed on from onCreate, just as it needs every other
		// lifecycle call below.
		mapView.onCreate(savedInstanceState);
		markers = new ArrayList<Marker>();
		vehicles = new ArrayList<Vehicle>();
		markerIcons = new HashMap<Integer, BitmapDescriptor>();
		// Initialises the maps library so that BitmapDescriptorFactory can be used when routes
		// load later.
		MapsInitializer.initialize(this);
		updateMap();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		lineLabel = (TextView) findViewById(R.id.line);
		fab = (FloatingActionButton)findViewById(R.id.fab);
		
		fab.setOnClickListener(new MapLocateClickListener(this));

		// Precondition: the launching intent carries these extras, because getExtras() is
		// dereferenced directly here and in onOptionsItemSelected.
		String busLineNumber = getIntent().getExtras().getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
		String busLineName = getIntent().getExtras().getString("com.alnoria.tus.fragments.BusStopsFragment.buslinename");
		lineLabel.setText(getString(R.string.line).toUpperCase()+" "+ busLineNumber + ": " + busLineName);

		// Must run before the progress bar is shown below, because setupDrawer is where
		// loadingProgress is looked up.
		setupDrawer();

		int busLineId = getIntent().getExtras().getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");

		Bundle args = new Bundle();
		args.putInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId", busLineId);

		setProgressBarIndeterminateVisibility(true);
		getSupportActionBar().setTitle("Rutas");
		loadingProgress.setVisibility(View.VISIBLE);

		getSupportLoaderManager().initLoader(0, args, this);

		Bundle vehiclesArgs = new Bundle();
		vehiclesArgs.putString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", busLineNumber);

		// vehiclesLoaderCallbacks is a field initialiser, so it already exists when onCreate runs.
		getSupportLoaderManager().initLoader(1, vehiclesArgs, vehiclesLoaderCallbacks);


		AppLog.log(TAG, "onCreate");

		// onCreate runs on the UI thread, so runOnUiThread executes this task at once instead of
		// queuing it.
		runOnUiThread(new MapFirstRunTask(this));


	}
	/**
	 * Draws the marker resource through a LightingColorFilter whose multiply factor is the route
	 * colour, which scales each RGB channel by that colour's channel. The white bus icon is then
	 * drawn unfiltered at the top-left corner. The result is one pixel narrower and shorter than
	 * the marker resource, so drawing at 0,0 drops its last column and row.
	 */
	private Bitmap createBusMarker(int color){

		Paint colorPaint = new Paint();		
		colorPaint.setColorFilter(
				new LightingColorFilter(color, 1) // No lo tengo claro, hay que mirarlo 
				);
		Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_bus);		
		Bitmap tinted = Bitmap.createBitmap(getResources().getDisplayMetrics(), markerBitmap.getWidth() - 1,
				markerBitmap.getHeight() - 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tinted);
		canvas.drawBitmap(markerBitmap, 0, 0, colorPaint);

		Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);		
		Bitmap busIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_directions_bus_white_24dp);		
		canvas.drawBitmap(busIcon, 0, 0, iconPaint);		
		return tinted;
	}
	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		AppLog.log(TAG, "onResume");
		// Applies the map type preference again each time the activity comes back to the
		// foreground, so a changed preference is picked up.
		updateMap();
	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		AppLog.log(TAG, "onPause");
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the layer manager after the MapView has been destroyed.
		routeManager.release();
		AppLog.log(TAG, "onDestroy");
	}

	/**
	 * onLowMemory
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}


	/**
	 * Updates the map, in case it has been uninitialized, and attach to it the
	 * {@link LayerManager}.
	 */
	private void updateMap() {

		AppLog.log(TAG, "initilizeMap: "+map);
		// Only the first call that gets a map configures it; later calls only refresh its type.
		// While getMap() returns null, each call tries again and shows the toast again.
		if (map == null) {
			// Try to obtain the map from the MapView.
			map = mapView.getMap();
			// If we have map instance then let's customize it:
			if (map != null) {
				map.setMyLocationEnabled(true);
				map.getUiSettings().setZoomControlsEnabled(true);
				map.getUiSettings().setCompassEnabled(false);
				map.getUiSettings().setMyLocationButtonEnabled(false);
	
				map.setMapType(PreferencesHelper.getMapType(this));
			} else {
				Toast.makeText(this, "Hay problemas para crear el mapa", Toast.LENGTH_SHORT).show();
			}
		}else{
			map.setMapType(PreferencesHelper.getMapType(this));
		}

		// Runs on every call and attaches the layer manager to whatever map is held at that
		// moment.
		routeManager.attach(map);
	}
	/**
	 * Configura de la Toolbar
	 */
	protected Toolbar setupToolbar() {
		// Only the first call looks up the toolbar and installs it as the support action bar. If
		// the layout has no toolbar, the method returns null and the support action bar is left
		// unset.
		if (toolbar == null) {
			toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
		}
		return toolbar;
	}
	
	
	/**
	 * Returns the shorter screen side minus the action bar height, so the drawer is one action bar
	 * height narrower than the screen in either orientation. Example: a 1080 by 1920 pixel screen
	 * with a 168 pixel action bar gives 1080 - 168 = 912. If the theme does not resolve
	 * actionBarSize, 56 dp converted to pixels is used instead.
	 */
	private int computeDrawerWidth(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    int displayWidth = Math.min(dm.widthPixels, dm.heightPixels);

	    TypedValue tv = new TypedValue();
	    int actionBarHeight = -1;
	    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	    {
	        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
	    }


	    if (actionBarHeight==-1)actionBarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, dm);

	    return displayWidth-actionBarHeight;
	}
	
	/**
	 * Configura el Drawer
	 */
	private void setupDrawer() {
		
		leftContainer = findViewById(R.id.container_left); 
		
		ViewGroup.LayoutParams params = leftContainer.getLayoutParams();
		
		params.width = computeDrawerWidth();
		
		leftContainer.setLayoutParams(params);
		
		loadingProgress = (ProgressBar) findViewById(R.id.loadinRoutes);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		drawerToggle = new MapDrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);

		// utiliza el adaptador
		
		routesAdapter = new RouteAdapter(this,null);
		drawerList.setAdapter(routesAdapter);
		// Clicking a row only marks it as checked in the list; the row's checkbox is what toggles
		// route visibility.
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		//DRAWER LISTENER
		drawerLayout.setDrawerListener(drawerToggle);
	}


	//OPCIONES MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_routes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Refreshing vehicles restarts loader 1 with the line number from the intent, which
		// discards its previous result; every item then still reaches the superclass handler.
		switch (item.getItemId()) {

		case R.id.refresh_vehicles:
			Bundle vehiclesArgs = new Bundle();
			vehiclesArgs.putString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", getIntent().getExtras().getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber"));

			getSupportLoaderManager().restartLoader(1, vehiclesArgs, vehiclesLoaderCallbacks); 
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (drawerToggle != null) {
			// Matches the drawer indicator to the drawer's open or closed state once the
			// activity's state has been restored.
			drawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		/** Required for Drawer*/
		drawerToggle.onConfigurationChanged(config);
	}


	@Override
	public Loader<List<BusRouteLayer>> onCreateLoader(int id, Bundle args) {
		AppLog.log(TAG,"onCreateLoader");
		int busLineId = args.getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");
		return new RouteListLoader(this,busLineId);
	}

	private MapRoutesLoaderCallbacks vehiclesLoaderCallbacks = new MapRoutesLoaderCallbacks(this);
	@Override
	public void onLoaderReset(Loader loader) {
	}
	/**
	 * Layers and icons from an earlier load are cleared first, so a restarted loader does not add
	 * them twice.
	 */
	public void onRoutesLoaded(Loader<List<BusRouteLayer>> loader,
			List<BusRouteLayer> data) {
		AppLog.log(TAG,"onLoadFinished");

		routeManager.clearLayers();
		markerIcons.clear();
		LatLngBounds.Builder ltBounds = new LatLngBounds.Builder();
		// Records whether any point was included, because LatLngBounds.Builder.build() throws when
		// nothing has been added.
		boolean withStops = false;
		for (BusRouteLayer route : data){
			
			//Dibujamos las rutas en el mapa
			routeManager.addLayer(route);
			//Creamos el marcador con el color de la ruta
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createBusMarker(route.getColor())); 
			// Routes that share a line id share one entry, and the colour of the last such route
			// wins.
			markerIcons.put(route.getLineId(), icon);
			
			//Creamos el bounds con los marcadores de la ruta
			List<Marker> markers = route.getMarkers();
			if (markers!=null){
				for (int i = 0;i<markers.size();i++){
					ltBounds.include(markers.get(i).getPosition());		
					withStops = true;
				}
			}
		}
		// Uses the vehicles held at this moment; a vehicle whose line id has no loaded route gets
		// no marker.
		for (int i = 0;i<vehicles.size();i++){

			if (markerIcons.containsKey(vehicles.get(i).getLineId())){
				BitmapDescriptor icon = markerIcons.get(vehicles.get(i).getLineId());
				// The anchor 0.5, 0.5 centres the icon on the vehicle's position.
				MarkerOptions options = new MarkerOptions().icon(icon)
						.position(new LatLng(vehicles.get(i).getLatitude(),vehicles.get(i).getLongitude()))
						.anchor(.5f, .5f);
				markers.add(map.addMarker(options));

			}

		}
		
		// setRoutes notifies the list, so the drawer redraws with the new routes.
		this.routesAdapter.setRoutes(data);
		loadingProgress.setVisibility(View.GONE);
		
		setProgressBarIndeterminateVisibility(false);
		// The camera moves only after all routes are added, with zero padding around their
		// combined bounds; with no stop it stays where it is.
		if (withStops) {
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(ltBounds.build(),0));
		}
	}
	
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			drawerList.setItemChecked(position, true);
		}

	}

	/**
	 * Supplies the drawer list with the loaded route layers; a null list counts as zero rows.
	 */
	private class RouteAdapter extends BaseAdapter{

		private Context context;
		private List<BusRouteLayer> routes;
		
		public RouteAdapter(Context context,List<BusRouteLayer> routes){
			
			this.context = context;
			this.routes = routes;
		}
		public void setRoutes(List<BusRouteLayer> routes){			
			this.routes = routes;			
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {			
			return this.routes!=null?this.routes.size():0;
		}

		@Override
		public Object getItem(int location) {
			return this.routes!=null?this.routes.get(location):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AppLog.log(TAG,"Posicion: "+position);
			RouteViewHolder holder;
			// Each inflated row gets one listener, kept in its holder and pointed at the new
			// position on every rebind.
			if (convertView==null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_routes, parent, false);

				holder = new RouteViewHolder();
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
				holder.listener = new CheckChangeListener(position);
				convertView.setTag(holder);
			}else{
				holder = (RouteViewHolder)convertView.getTag();
			}
			holder.checkBox.setText(routes.get(position).getLineName());
			holder.checkBox.setTextColor(routes.get(position).getColor());
		
			holder.listener.setPosition(position);
			// The listener is detached while the checkbox is set from the route's visibility, so
			// binding a recycled row does not add or remove layers on the map.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(routes.get(position).isVisible());
			holder.checkBox.setOnCheckedChangeListener(holder.listener);
			
			return convertView;
		}

		private class RouteViewHolder{
			CheckBox checkBox;
			CheckChangeListener listener;
		}

		private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

			private int position;
			public void setPosition(int position) {
				this.position = position;
			}

			public CheckChangeListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Acts only when the checkbox state differs from the route's visibility, so a
				// repeated event with the same state changes nothing. Example: when a visible
				// route is unchecked, its path and markers are removed and it is marked hidden.
				BusRouteLayer route = routes.get(position);

				if (route.isVisible() && !isChecked){									
					route.removeRoute();
					route.removeMarkers();
					route.setVisible(false);
				}else if (!route.isVisible() && isChecked){
					route.addRoute(map); 
					route.addMarkers(map);
					route.setVisible(true);
				}

			}
		}
	}
}
