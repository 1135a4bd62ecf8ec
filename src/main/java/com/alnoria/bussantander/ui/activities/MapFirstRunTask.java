package com.alnoria.bussantander.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ejecutable para comprobar si es la primera vez
 * que se abre el mapa de rutas, para abrir el menú lateral
 * 
 */
class MapFirstRunTask implements Runnable {

	final MapRoutesActivity activity;

	MapFirstRunTask(MapRoutesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Se crea las preferencias en modo privado
		SharedPreferences preferencias = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);

		// Obtiene la opción de primera ejecución. Por defecto es true
		boolean firstRun = preferencias.getBoolean("first_run_map_routes", true);

		// Key separate from the main screen's flag, so each drawer opens once on its own first
		// visit.
		if (firstRun) {
			activity.drawerLayout.openDrawer(activity.leftContainer);
			preferencias.edit().putBoolean("first_run_map_routes", false).commit();
		}
	}
}
