/*
 * Shows a splash screen while the app's database is opened in the background, then enables a
 * continue button. onAttach requires the host activity to implement SplashListener. onCreateView
 * wires the button to ContinueClickListener. onActivityCreated switches the text when the isUpdate
 * argument is set and starts DatabaseInitTask. When the task finishes, it hides the spinner, shows
 * the loaded text and enables the button, whose tap calls the listener's onContinue.
 */
package com.alnoria.bussantander.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.bussantander.R;
import com.alnoria.bussantander.database.DatabaseHelper;

/**
 * Fragment which shows progress while the database is initialized
 *
 */
public class SplashFragment extends Fragment {

	public interface SplashListener {
		public void onContinue();
	}

	private TextView loadingText;
	private ProgressBar progressBar;
	private Button continueButton;
	/**
	 * Package-private so ContinueClickListener can call onContinue; it is set in onAttach, before
	 * any view exists.
	 */
	SplashListener listener;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.splash, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.loadingData);
		continueButton = (Button) view.findViewById(R.id.btn_continuar);
		continueButton.setOnClickListener(new ContinueClickListener(this));
		// The typeface is loaded from the app's assets each time the view is created.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
		continueButton.setTypeface(font);
		loadingText = (TextView) view.findViewById(R.id.text_loading);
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
		// The fragment must be created with an arguments bundle, since getArguments is used
		// without a null check. A missing isUpdate key reads as false and keeps the default
		// loading text.
		if (getArguments().getBoolean("isUpdate")){
			loadingText.setText(R.string.update_data);
		}

		// The task gets the activity as its context for both the database helper and the
		// preferences.
		new DatabaseInitTask(getActivity()).execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast failure is rethrown with a message naming the activity, so a host without
			// SplashListener fails when the fragment attaches rather than on the first continue
			// tap.
			listener = (SplashListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + SplashListener.class.getSimpleName());
		}
	}


	/**
	 * Declared as an inner class so its completion step can reach the fragment's progress bar,
	 * text and button.
	 */
	private class DatabaseInitTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;

		public DatabaseInitTask(Context context) {
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			DatabaseHelper helper = new DatabaseHelper(context);
			// The database is opened and closed at once for the helper's side effects; no query is
			// run.
			helper.getReadableDatabase();
			helper.close();
			SharedPreferences pref = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = pref.edit();
			// Writes 10 under database_version in the private preferencias file, after the helper
			// has run. commit writes synchronously, which is acceptable on this background thread.
			prefsEditor.putInt("database_version", 10);
			prefsEditor.commit();
			
			// Always true, and onDataLoaded does not branch on it.
			return true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			onDataLoaded(result);
		}

		/**
		 * Called from onPostExecute on the main thread, which is why it may change the views.
		 */
		protected void onDataLoaded(Boolean result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			loadingText.setText(R.string.loaded_data);
			continueButton.setEnabled(true);
			
		}
	}

}
