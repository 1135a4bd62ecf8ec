package com.alnoria.bussantander.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tarea para comprobar si es la primera vez que
 * se abre la aplicación, para abrir el menú lateral
 * 
 */
class MainFirstRunTask implements Runnable {

	final BusSantanderMain activity;

	MainFirstRunTask(BusSantanderMain activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Se crea las preferencias en modo privado
		SharedPreferences preferencias = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);

		// Obtiene la opción de primera ejecución. Por defecto es true
		boolean firstRun = preferencias.getBoolean("first_run", true);

		// The drawer opens only while the flag is unset or true. commit writes it synchronously,
		// so later runs skip this.
		if (firstRun) {
			activity.drawerLayout.openDrawer(activity.leftDrawer);
			preferencias.edit().putBoolean("first_run", false).commit();
		}

	}
}
