/*
 * Shows a grid of airports for a country picked in the toolbar spinner, opens the chosen airport's
 * web page in an in-app WebView, and runs banner and interstitial ads around both screens.
 * onCreate reads preferences, may start a weekly link update, shows release notes, fills the
 * spinner from the database and loads the grid through loadGridData. A grid click loads the
 * airport link and calls showNext, which flips the ViewFlipper from child 0 (grid) to child 1 (web
 * page). The back key and the home button flip it back. The flipper's displayed child is the
 * shared state that key handling, the menu and showNext all branch on, while clearer passes a
 * request from the click handler to onPageFinished.
 */
package com.valnevan.flughafenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.adsdk.sdk.banner.AdView;
import com.crashlytics.android.Crashlytics;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlughafenappActivity extends AppCompatActivity {

	// Wichtige Variablen
	private String TAG = "com.valnevan.flughafenapp";
	/**
	 * Reference to this activity, used as the Context for dialogs, inflaters and deleteDatabase.
	 */
	final Activity MyActivity = FlughafenappActivity.this;

	// Ad Variablen und Publisher ID
	private static final int SITEID = 0; //Site ID
	private static final int SITEID_TAB = 0; //Site ID für Tablet
	/**
	 * Format IDs go to loadAd together with a site ID and a page ID. The leaderboard format is
	 * used when the screen is wider than 599dp, the plain banner otherwise, and the interstitial
	 * format on both.
	 */
	private static final int FORMATID_INTERSTITIAL = 18777; //Ad Format ID
	private static final int FORMATID_BANNER = 12290; //Ad Format ID
	private static final int FORMATID_LEADERBOARD = 26097; //Ad Format ID
	private static final String PAGEIDID_BANNER = "YOUR_PAGE_ID_BANNER";
	private static final String PAGEIDID_TAB_BANNER= "YOUR_PAGE_ID_TAB_BANNER";
	private static final String PAGEIDID_TAB_INTERSTITIAL= "YOUR_PAGE_ID_TAB_INTERSTITIAL";
	private static final String PAGEIDID_INTERSTITIAL = "YOUR_PAGE_ID_INTERSTITIAL";
	private AdView adView;
	private SASBannerView mBannerView;
	private SASInterstitialView mInterstitialView;

	/**
	 * Holds the value drawn at the end of the previous showAdPopup call, 0 to 6. An interstitial
	 * loads only when it is 1, so the first flip never shows one.
	 */
	private int adcounter = 0;

	private ViewFlipper viewFlipper;
	private WebView myWebview;
	/**
	 * Read from preferences, but only logged.
	 */
	private String lastPage;
	/**
	 * Passed to every banner loadAd call. It switches between the SAS banner and the fallback
	 * AdView depending on whether loading succeeded.
	 */
	SASAdView.AdResponseHandler bannerResponseHandler;
	SASAdView.AdResponseHandler popupResponseHandler;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Time in ms of the last banner request. refreshAd compares against it so a new banner is
	 * requested at most every 40 seconds.
	 */
	private long AdLoadingTime;

	/**
	 * Time in ms of the last successful link update, stored as "last_update". It defaults to 0, so
	 * the first start always counts as more than a week old.
	 */
	private long last_run;
	/**
	 * Set by the grid click handler and cleared by the first onPageFinished that follows. History
	 * is then wiped after the asynchronous load, so Back cannot return to a previously opened
	 * airport.
	 */
	private boolean clearer;
	private ArrayList<Land> laenderliste;
	// Releaseversion ermitteln
	private int current_number = 0;
	/**
	 * Version code whose release notes the user last confirmed. The default 0 makes the notes
	 * appear after a fresh install.
	 */
	private int releaseversion;
	// Aktuelle Displayberichtung ausfindig machen
	private int orientation;
	// Einstellungen Liste Views
	private AutofitRecyclerView mRecyclerView;
	private MyAdapter mAdapter;
	/**
	 * Value passed to mRecyclerView.setColumnWidth. It is stored separately per orientation, and
	 * -1 means auto fit.
	 */
	private int num_columns;
	/**
	 * When true, the volume keys page the WebView up and down instead of changing the volume.
	 */
	private boolean isVolumescroll;
	private Spinner toolbarSpinner;
	Toolbar toolbar;
	private ActionBar actionBar;
	/**
	 * Spinner position restored at start, stored under "country_new2" with default 2.
	 */
	private int country;
	private ArrayList<Flughafen> flughaefen;
	/**
	 * Screen width in dp. Values above 599 select the tablet ad IDs and the 90dp banner height.
	 */
	private int screenwidth = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize Fabric with the Crashlytics Kit
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.main);

		// Read before the ad setup below, which picks phone or tablet ad sizes from this width.
		screenwidth = getResources().getConfiguration().screenWidthDp;

		// Get Prefernces and update data first - run only once a week
		/* Prefs laden, verschiedene STandardeinstellungen */
		getPrefs();

		/* Links Updaten */
		updateLinks();

		// Releasenotes anzeigen
		showReleasenotes();

		Log.d(TAG, "onCreate Methode FlughafenappActivity");
		setContentView(R.layout.main);
		// The WebView created further down is added to this layout.
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);

		// Setup RecyclerView
		mRecyclerView = (AutofitRecyclerView) findViewById(R.id.my_recycler_view);
		// Performance gut haben wir konstant
		mRecyclerView.setHasFixedSize(true); 

		// Aktuelle Displayberichtung ausfindig machen
		orientation = getResources().getConfiguration().orientation;

		// Spinner initialisieren
		toolbarSpinner = (Spinner) findViewById(R.id.spinner_toolbar);

		// Toolbar of the Activity
		/* Toolbar initialisieren und Icon einrichten */
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// Enabling the home button makes taps arrive as android.R.id.home in
		// onOptionsItemSelected. There it opens the about dialog on the grid or flips back from
		// the web page.
		if(actionBar != null){
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_launcher);
		}

		// Datenbank Class Handler
		DatenbankHandler dbHandler = new DatenbankHandler(this);

		// Daten aus der DB
		laenderliste = dbHandler.getLaender();

		// Wir testen ob wir Daten in der DB haben
		if (laenderliste != null) {


			// ArrayAdapter shows each Land through its toString. Spinner positions map one to one
			// onto laenderliste indices, which loadGridData relies on.
			ArrayAdapter<Land> mSpinnerAdapter = new ArrayAdapter<Land>(this, android.R.layout.simple_spinner_dropdown_item,
					laenderliste);
			toolbarSpinner.setAdapter(mSpinnerAdapter);
		}

		/* Spinner an den Adapter anbinden. */
		toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Reloads the grid for the new country and saves the position, so the next start
				// selects the same country.
				loadGridData();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				prefs.edit().putInt("country_new2", position).apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Wird nie verwendet
			}
		});

		// mAdapter is still null here, so this call only fills flughaefen. That list is then
		// handed to the new adapter.
		loadGridData();

		mAdapter = new MyAdapter(this,flughaefen);

		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setOnGridItemClickListener(new OnGriditemClickListener() {

			@Override
			public void itemClicked(final Flughafen in) {
				Log.d(TAG, "Eintrag angeklickt " + in.name);
				// Blanks the WebView and drops its history before loading the new link. The
				// clearer flag finishes the history cleanup once the page has loaded.
				myWebview.loadUrl("about:blank");
				myWebview.clearHistory();
				myWebview.loadUrl(in.link);
				// Die Seiten laden asynchron: History erst in onPageFinished löschen
				clearer = true;
				// The airport name becomes the subtitle. showNext then flips from the grid to the
				// web page.
				actionBar.setSubtitle(in.name);
				showNext();
			}
		});

		// Setup des Spinners - Standard Land

		if (toolbarSpinner.getAdapter().getCount() > country){
			// The stored position is applied only if the adapter has that many entries. For
			// example, a stored 2 with five countries selects the third entry, while with two
			// countries the spinner keeps its default.
			toolbarSpinner.setSelection(country, true);
			Log.d(TAG,"setSelection"+country);
		}

		// On the grid the spinner takes the title's place. showNext turns the title on and off
		// when flipping.
		actionBar.setDisplayShowTitleEnabled(false);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.flip);

		// MobFox Ads
		adView = (AdView) findViewById(R.id.mobFoxView);

		// MAD Ads
		mBannerView = (SASBannerView) findViewById(R.id.banner);

		// Time to get the Loading time
		AdLoadingTime = System.currentTimeMillis();

		// Ad callbacks may arrive off the main thread, so visibility changes go through
		// executeOnUIThread. On success the SAS banner is shown and the AdView hidden; on failure
		// it is the other way round.
		bannerResponseHandler = new SASAdView.AdResponseHandler() {
			// Called when the banner has loaded without any error.
			public void adLoadingCompleted(SASAdElement adElement) {
				// Switch the UI on the main thread
				mBannerView.executeOnUIThread(new Runnable() {
					public void run() {
						mBannerView.setVisibility(View.VISIBLE);
						adView.setVisibility(View.GONE);
						// Show the MAD ad
						Log.d(TAG, "MAD-Banner verfügbar");
					}
				});
			}

			// Called when the banner has loaded with an error.
			public void adLoadingFailed(Exception e) {
				// Switch the UI on the main thread
				mBannerView.executeOnUIThread(new Runnable() {
					public void run() {
						// Hide the MAD ad
						mBannerView.setVisibility(View.GONE);
						// Show the MobFox ad
						adView.setVisibility(View.VISIBLE);
						Log.e(TAG, "MAD-Banner nicht verfügbar");
					}
				});
			}
		};

		// MAD Ads

		popupResponseHandler = new SASAdView.AdResponseHandler() {
			// Called when the interstitial has loaded without any error.
			public void adLoadingCompleted(SASAdElement adElement) {
			}

			// Interstitial results cause no UI change; the ad view handles its own display.
			public void adLoadingFailed(Exception e) {
				mInterstitialView.executeOnUIThread(new Runnable() {
					public void run() {
					}
				});
			}
		};

		// Laden der Daten in das Banner
		ViewGroup.LayoutParams params = mBannerView.getLayoutParams();
		// getAdHeight converts dp to pixels. At density 2.0, 90dp becomes 90*2+0.5 = 180.5, which
		// truncates to 180px.
		if(screenwidth>599){
			params.height = getAdHeight(90);
			mBannerView.setLayoutParams(params);

			mBannerView.loadAd(SITEID_TAB, PAGEIDID_TAB_BANNER,
					FORMATID_LEADERBOARD, true, "", bannerResponseHandler);
		}
		else{
			params.height = getAdHeight(50);
			mBannerView.setLayoutParams(params);

			mBannerView.loadAd(SITEID, PAGEIDID_BANNER, FORMATID_BANNER,
					true, "", bannerResponseHandler);
		}

		// My Webivew for the fullscreen view
		myWebview = new WebView(this);
		// The client keeps link navigation inside the app and hands video and PDF links to other
		// apps. Its onPageFinished also refreshes the banner and consumes the clearer flag.
		myWebview.setWebViewClient(new HelloWebViewClient());
		myWebview.setWebChromeClient(chromeclient);
		// JavaScript and DOM storage are enabled for the loaded pages.
		myWebview.getSettings().setJavaScriptEnabled(true);
		myWebview.getSettings().setDomStorageEnabled(true);
		// Vollem Schirm anzeigen
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		// Width and height use MATCH_PARENT with weight 1.0.
		myWebview.setLayoutParams(param);
		// Scrollbalken über dem Inhalt
		myWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		myWebview.setFocusable(true);
		// Regains focus on touch so key events reach the WebView. It returns false so the WebView
		// still handles the touch itself, such as scrolling and following links.
		myWebview.setOnTouchListener(new View.OnTouchListener() {
			// Get back focus when the webview is touched
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!myWebview.hasFocus()) {
					myWebview.requestFocus();
				}
				return false;
			}
		});
		main.addView(myWebview);

		Log.d(TAG, "Initiale Seite: " + lastPage);


		// The left-slide pair animates grid to web page and the right-slide pair animates web page
		// to grid; showNext sets the matching pair before flipping.
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this,R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);

	}

	/**
	 * Returns true if at least one activity resolves the intent with MATCH_DEFAULT_ONLY. The video
	 * handling uses it to pick a player before starting one.
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	// Routinenen für den Zurück Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the web page steps back in history, or flips to the grid when there is none.
		// Back on the grid asks before closing. With volume scrolling on, the volume keys page the
		// web page; any other key goes to the superclass.
		boolean state = true;
		Log.d(TAG, event.toString());

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewFlipper.getDisplayedChild() == 1 && myWebview.canGoBack()) {
				myWebview.goBack();
			}
			// Ist der Benutzer bald einen Schritt vom Menü entfernt?
			else if (viewFlipper.getDisplayedChild() == 1) {
				// Webview – Letzer Schritt ist das Hauptverzeichnis.
				showNext();
			} else {
				// Nachfragen, ob das Programm wirklich beendet werden soll
				new AlertDialog.Builder(this)
				.setMessage("Möchten Sie die App beenden?")
				.setPositiveButton("Ja",
						dialogClickListener)
						.setNegativeButton("Nein", dialogClickListener)
						.setIcon(R.drawable.ic_launcher)
						.setTitle("Anwendung beenden")
						.show();
			}
		}else if (isVolumescroll) {
			// Passing false to pageDown and pageUp scrolls one step instead of jumping to the
			// bottom or top.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				Log.d(TAG, "Volume down");
				if (viewFlipper.getDisplayedChild() == 1) {
					myWebview.pageDown(false);
				} else {
					// Returning false on the grid lets the system handle the volume key as usual.
					state = false;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				Log.d(TAG, "Volume up");
				if (viewFlipper.getDisplayedChild() == 1) {
					 myWebview.pageUp(false);
				 } else {
					 state = false;
				 }
			} else {
				state = super.onKeyDown(keyCode, event);
			}

		} else {
			Log.d(TAG, "Volumescroll deaktiviert");
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean state = true;

		// Releases of volume keys are consumed on the web page, matching onKeyDown. On the grid it
		// returns false so the system handles them. Every other key-up goes to the banner first,
		// then to the superclass.
		if(isVolumescroll && (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)){
			Log.d(TAG, "Volumetaste losgelassen");
			if (viewFlipper.getDisplayedChild() != 1) {
				state = false;
			}
		}else{
			mBannerView.handleKeyUpEvent(keyCode, event);
			state = super.onKeyUp(keyCode, event);
		}
		return state;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Menu items depend on the flipper: the web page shows refresh and send, and the grid
		// shows only the grid settings.
		if (viewFlipper.getDisplayedChild() == 1) {
			menu.findItem(R.id.action_menu_settings).setVisible(false);
			menu.findItem(R.id.action_refresh).setVisible(true);
			menu.findItem(R.id.action_send).setVisible(true);
		} else {
			menu.findItem(R.id.action_menu_settings).setVisible(true);
			menu.findItem(R.id.action_refresh).setVisible(false);
			menu.findItem(R.id.action_send).setVisible(false);
		}
		return true;

	}

	// Android Bar Routinen
	/* Show the actionbar, so the overflow icon is always avaliable */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Look in /res/menu/main.xml for what's in this menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	// Was soll ich tun wenn ein ( Menu ) punkt angeklickt wird
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// On the grid the home button opens the about dialog, whose three buttons are handled
			// by dialogClickListener_about. On the web page it flips back to the grid.
			if (viewFlipper.getDisplayedChild() == 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyActivity);
				builder.setTitle("Flughafen Info");
				builder.setIcon(R.drawable.ic_launcher);
				String msg = "Die App bietet einen schnelle Zugriff auf die mobilen Webseiten der deutschen Flughäfen.\n"
						+ "\n"
						+ "Leider bieten nicht alle Flughäfen eine mobile Webseitenvariante. Diese sind mit einem * gekennzeichnet. Tipps für bessere Links nehme ich gerne an.";
				builder.setMessage(msg);
				builder.setPositiveButton("Mail senden",
						dialogClickListener_about)
						.setNeutralButton("Pro Version",
								dialogClickListener_about)
								.setNegativeButton("App bewerten",
										dialogClickListener_about).show();

				builder.create();

			} else {
				showNext();
				toolbarSpinner.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.action_menu_settings:

			changeGrid();

			break;
		case R.id.action_refresh:
			myWebview.reload();
			break;
		case R.id.action_send:
			// Shares the current URL with the page title as subject. Nothing is sent while the
			// title is null.
			String link = myWebview.getUrl();
			String title = myWebview.getTitle();
			Log.d(TAG, "Link senden ausgewählt");
			if (title != null) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				sendIntent.putExtra(Intent.EXTRA_TEXT, link);
				startActivity(Intent.createChooser(sendIntent, "Ziel auswählen"));
			}
			break;
		case R.id.action_settings:
			// Request code 1. onActivityResult re-reads preferences and reloads the grid whatever
			// the codes are.
			Intent intent = new Intent(getBaseContext(), einstellungen.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.action_pro:
			// Opens the store page of the pro app. A toast is shown instead when no app handles
			// the store URI.
			final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valnevan.flughafenapp_pro"));
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), "Kein App Store gefunden", Toast.LENGTH_SHORT).show();
			}
			Log.d(TAG, "Pro");
			break;
		case R.id.action_beenden:
			// Deletes the WebView cache database before finishing, as showNext and onDestroy also
			// do.
			MyActivity.deleteDatabase("webviewCache.db");
			this.finish();
			break;
		default:
			// Check if it didn't handled the event
			state = super.onOptionsItemSelected(item);
		}
		return state;
	}

	// Routinen für den Dialog Prompt
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				// Yes button clicked
				FlughafenappActivity.this.finish();  //   Finish the activity
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// No button clicked - do nothing
				break;
			}
		}
	};

	// Routinen für den About Dialog Prompt
	DialogInterface.OnClickListener dialogClickListener_about = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				// Mail button clicked

				Log.d(TAG, "E-Mail");

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { "feedback@apps.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Flughafen Info Feedback");
				MyActivity.startActivity(Intent.createChooser(emailIntent,
						"Mail senden..."));

				break;

			case DialogInterface.BUTTON_NEGATIVE:


				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valnevan.flughafenapp"));
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Kein App Store gefunden", Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG, "Bewerten");

				break;
			case DialogInterface.BUTTON_NEUTRAL:


				Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valnevan.flughafenapp_pro"));
				try {
					startActivity(goToMarket2);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Kein App Store gefunden", Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG, "Pro");

				break;
			}
		}
	};



	/*
	 * WebView Routinen für die Anzeige der Webseiten. Wenn der Nutzen einen
	 * Link anklickt, soll dieser im Programm selber sichtbar gemacht werden und
	 * nicht in einem externen Webbrowser
	 */
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never navigates on its own. Ordinary links are
		 * loaded explicitly with view.loadUrl. The checks use contains, so ".mp4" anywhere in the
		 * URL, even in a query, counts as a video.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Videos in einem Player öffnen
			if (url.contains(".mp4")||url.contains(".3gp")) {
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.setDataAndType(uri, "video/*");
				Intent i2 = new Intent(Intent.ACTION_VIEW);
				i2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i2.setClassName("com.htc.album", "com.htc.album.ViewVideo");
				if (isCallable(i)) {
					Log.d(TAG, "Standardvideoactivity starten");
					Toast toast = Toast.makeText(getApplicationContext(), "Video Player wird gestartet",
							Toast.LENGTH_LONG);
					toast.show();
					startActivity(i);
				} else if (isCallable(i2)) {
					Log.d(TAG, "HTC Videoactivity starten");
					Toast toast = Toast.makeText(getApplicationContext(), "Video Player wird gestartet",
							Toast.LENGTH_LONG);
					toast.show();
					startActivity(i2);
				} else {
					i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			}
			else if (url.contains(".pdf")) {
				// PDF links go to any viewer for the URI; a toast is shown when none is installed.
				Intent intent = new Intent(
						Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				Log.d(TAG, url);
				try{
				startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
				    Toast.makeText(getApplicationContext(), "Fehler beim anzeigen des PDF Dokuments",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				view.loadUrl(url);
			}

			return true;
		}

		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each finished load tries a banner refresh, which refreshAd throttles. Only the first
			// finish after a grid click clears the history.
			Log.d(TAG, "PageFinished"+myWebview.getUrl());
			refreshAd();
			if (clearer) {
				// Delete the History
				Log.d(TAG, "Clearer ausgeführt");
				myWebview.clearHistory();
				clearer = false;
			}
		}
	};

	WebChromeClient chromeclient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int progress) {

		}
	};

	/**
	 * May load an interstitial, then toggles the flipper. Grid to web page: left slides, up arrow
	 * on, spinner hidden, title shown, icon removed. Web page to grid: right slides, WebView cache
	 * database deleted, icon restored, title hidden, spinner shown.
	 */
	private void showNext() {
		showAdPopup();
		Log.d(TAG, "showNext");
		if (viewFlipper.getDisplayedChild()==0) {
			Log.d(TAG, "showNext - Menü zu Webview");
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);

			// Actionbar anpassen

			actionBar.setDisplayHomeAsUpEnabled(true);
			toolbarSpinner.setVisibility(View.GONE);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setIcon(null);
			viewFlipper.showNext();

		} else {
			Log.d(TAG, "showNext - Webview zu Menü");
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			MyActivity.deleteDatabase("webviewCache.db");
			// Actionbar anpassen
			actionBar.setIcon(R.drawable.ic_launcher);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			toolbarSpinner.setVisibility(View.VISIBLE);
			viewFlipper.showPrevious();
		}

	}

	/**
	 * Defaults apply when a key is missing: country 2, volume scrolling off, release version 0,
	 * columns -1 (auto fit). Which column key is read depends on the current value of orientation.
	 */
	private void getPrefs() {
		/*
		 * Diese Funktion holt alle Preferences und setzt sie in entsprechende
		 * Variablen
		 */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		lastPage = prefs.getString("lastPage", "http://m.munich-airport.de");
		last_run = prefs.getLong("last_update", 0);
		country = prefs.getInt("country_new2", 2);
		isVolumescroll = prefs.getBoolean("volumescroll", false);
		releaseversion = prefs.getInt("releaseversion", 0);

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			num_columns = prefs.getInt("num_columns2_land", -1);
		} else {
			num_columns = prefs.getInt("num_columns2_port", -1);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops WebView timers, clears its cache and destroys it, releases the banner, then
		// deletes the WebView cache database.
		myWebview.pauseTimers();
		myWebview.removeAllViews();
		myWebview.clearCache(true);
		myWebview.destroy();
		mBannerView.onDestroy();
		MyActivity.deleteDatabase("webviewCache.db");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");

		// Re-reads preferences and orientation and applies the column setting. It may also refresh
		// the banner, and it resumes the WebView timers paused in onPause.
		getPrefs();

		orientation = getResources().getConfiguration().orientation;

		getPrefs();
		mRecyclerView.setColumnWidth(num_columns);
		refreshAd();
		super.onResume();
		myWebview.resumeTimers();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		// The PAUSE
		myWebview.pauseTimers();
		// Reset the banner
		mBannerView.reset();
		super.onPause();
	}

	// Loads the airports of the selected country (or the favourites) into the grid
	private void loadGridData() {

		// The spinner's selected position indexes laenderliste. The country code "x" marks the
		// favourites entry, which loads favourites instead of one country's airports. The adapter
		// is updated only once it exists.
		DatenbankHandler MyDB = new DatenbankHandler(this);
		Log.d(TAG, "Ländercode:" + laenderliste.get(toolbarSpinner.getSelectedItemPosition()).laendercode);
		if(laenderliste.get(toolbarSpinner.getSelectedItemPosition()).laendercode.equals("x")){
			flughaefen = MyDB.getFavoriten();
		}else{
			flughaefen = MyDB.getFlughaefen(laenderliste.get(toolbarSpinner.getSelectedItemPosition()).laendercode);
		}
		Log.d(TAG, "loadGridData, Einträge: " + flughaefen.size());
		if(mAdapter!=null)
			mAdapter.setAdapterData(flughaefen);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// HONEYCOMB_MR2 is API 13, so the width is re-read only from API 14 on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenwidth = getResources().getConfiguration().screenWidthDp;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Settings may have changed, so preferences and grid data are reloaded.
		getPrefs();
		Log.d(TAG, "Wir sind back");
		loadGridData();
	}


	/**
	 * Shows the release notes when the installed version code is higher than the stored one. OK
	 * stores the current code so the notes stay hidden until the next version. Closing the dialog
	 * any other way stores nothing, so the notes appear again on the next start.
	 */
	private void showReleasenotes() {

		// Versions code

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);

			current_number = info.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			// If the package info cannot be read, no release notes are shown.
			return;
		}

		if (current_number > releaseversion) {
			Log.d(TAG, "Releasenotes zeigen, aktuelle Version: "
					+ current_number + " Gespeicherte Version: "
					+ releaseversion);

			// get layout_releasenotes.xml view
			LayoutInflater li = LayoutInflater.from(MyActivity);
			View promptsView = li.inflate(R.layout.layout_releasenotes, null);

			String title = "Releasenotes";
			AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);
			alertbox.setTitle(title);
			alertbox.setView(promptsView);

			alertbox.setIcon(R.drawable.ic_launcher);
			alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					prefs.edit().putInt("releaseversion", current_number).apply();
					dialog.cancel();
				}
			});
			alertbox.show();

		} else {
			Log.d(TAG, "Anzeige Releasenotes nicht notwendig aktuelle Version: "
					+ current_number + " Gespeicherte Version: "
					+ releaseversion);
		}

	}


	private void refreshAd() {
		// 40000 ms is 40 seconds. For example, a page finishing 25 s after the last request
		// reloads nothing, while one finishing after 45 s reloads the banner and restarts the
		// timer.
		if (System.currentTimeMillis() - AdLoadingTime > 40000) {
			// Need to be loaded new.
			// Laden der Daten in das Banner
			Log.d(TAG, "AD reloading");
			if(screenwidth>599){
				Log.d(TAG, "TABADladen");
				mBannerView.loadAd(SITEID_TAB, PAGEIDID_TAB_BANNER,
						FORMATID_LEADERBOARD, true, "", bannerResponseHandler);
			}
			else{
				mBannerView.loadAd(SITEID, PAGEIDID_BANNER, FORMATID_BANNER,
						true, "", bannerResponseHandler);
			}


			AdLoadingTime = System.currentTimeMillis();
		}
	}

	// Loads an interstitial when the counter drawn last time is 1
	private void showAdPopup(){
		// Creates a fresh interstitial view on each qualifying call, with a loader whose
		// background has alpha 0.
		if(adcounter ==1){
			mInterstitialView = new SASInterstitialView(this);
			SASRotatingImageLoader loader = new SASRotatingImageLoader(this);
			loader.setBackgroundColor(0x00FFFFFF);
			mInterstitialView.setLoaderView(loader);
			if(screenwidth>600){
				mInterstitialView.loadAd(SITEID_TAB, PAGEIDID_TAB_INTERSTITIAL,
						FORMATID_INTERSTITIAL, true, "", popupResponseHandler);
			}
			else{
				mInterstitialView.loadAd(SITEID, PAGEIDID_INTERSTITIAL,
						FORMATID_INTERSTITIAL, true, "", popupResponseHandler);
			}
		}
		// nextInt(7) yields 0 to 6, so the next flip has a one-in-seven chance of an interstitial.
		adcounter = new Random().nextInt(7) + 0;
	}
	private int getAdHeight(int i) {
		DisplayMetrics displayMetrics = MyActivity.getResources()
				.getDisplayMetrics();
		// Adds 0.5 before the int cast, so positive results round to the nearest pixel.
		return (int) (i * displayMetrics.density + 0.5);
	}

	/**
	 * Dialog for the grid column setting. Dragging the seek bar previews the layout live through
	 * setColumnWidth. Save stores the value for the current orientation and re-reads preferences,
	 * and Cancel restores num_columns. The dialog is not cancelable, so one of the two buttons
	 * must close it.
	 */
	private void changeGrid() {
		// get change_menu.xml view
		LayoutInflater li = LayoutInflater.from(MyActivity);
		View promptsView = li.inflate(R.layout.change_menu, null);
		String title_text;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			title_text = "Darstellung des Menüs (Landscape):";
		} else {
			title_text = "Darstellung des Menüs (Portrait):";
		}

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				MyActivity);
		alertbox.setTitle(title_text);
		alertbox.setView(promptsView);
		alertbox.setIcon(android.R.drawable.ic_menu_preferences);
		alertbox.setCancelable(false);

		final SeekBar seek1 = (SeekBar) promptsView.findViewById(
				R.id.seekBar1);
		final TextView text1 = (TextView) promptsView
				.findViewById(R.id.textView1);

		// The seek bar maximum is 60 percent of the measured grid width, for example 600 for a
		// 1000px grid. If the grid has not been measured yet, the maximum is 0.
		Double maxWidth = mRecyclerView.getMeasuredWidth() * 0.6;

		seek1.setMax(maxWidth.intValue());
		seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// If Progress is Zero we start a auto fit
				if (progress == 0) {
					// Progress 0 maps to -1, auto fit. Any other progress is applied directly, and
					// the label shows the span count the layout manager ends up with.
					text1.setText(R.string.spalten_auto);
					mRecyclerView.setColumnWidth(-1);
				} else {
					Log.d(TAG, "Seek: " + progress);
					Log.d(TAG, "Breite: "
							+ mRecyclerView.getMeasuredWidth());

					mRecyclerView.setColumnWidth(progress);
					text1.setText(getString(R.string.spalter_anzahl,
							((GridLayoutManager) mRecyclerView
									.getLayoutManager()).getSpanCount()));

				}
			}
		});

		// Set current status
		if (num_columns == -1) {
			// setProgress(0) on a bar already at 0 fires no change event, so the label is set here
			// by hand. A nonzero value fires onProgressChanged, which updates preview and label.
			seek1.setProgress(0);
			text1.setText(R.string.spalten);
		} else {
			seek1.setProgress(num_columns);
		}

		alertbox.setPositiveButton("Speichern", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Save the setting and reload the preferences

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				// Stores -1 for auto fit or the slider value, under the key for the current
				// orientation, which getPrefs reads back.
				if (seek1.getProgress() == 0) {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						prefs.edit().putInt("num_columns2_land", -1).apply();
					} else {
						prefs.edit().putInt("num_columns2_port", -1).apply();
					}
				} else {
					int tmp = seek1.getProgress();
					Log.d(TAG, "Spalten einstelen auf: " + tmp);
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						prefs.edit().putInt("num_columns2_land", tmp).apply();
					} else {
						prefs.edit().putInt("num_columns2_port", tmp).apply();
					}
				}
				getPrefs();
			}
		});

		alertbox.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Change the grid to the original setting
				mRecyclerView.setColumnWidth(num_columns);
				dialog.cancel();
			}
		});

		alertbox.show();

	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Starts LinkUpdater when more than a week has passed since the last successful update. On
	 * success the listener stores the new time and reloads the grid. A failure is only logged, so
	 * the next start tries again.
	 */
	private void updateLinks() {
		long current_time = System.currentTimeMillis();
		long differenz = (current_time - last_run);
		// Whole minutes since the last update, used only for logging. For example, 5400000 ms
		// gives 90.
		int differenz_min = (int) (differenz / 60000);

		Log.d(TAG, "Letzter Update der Links "+differenz_min+" Minuten");

		// 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week.
		if(differenz>604800000){  //604800000 = 1 week
			Log.d(TAG, "Seit einer Woche nicht mehr aktualisiert - checken");
			LinkUpdater mUpdater = new LinkUpdater(this);
			mUpdater.updateData();
			mUpdater.setOnDataUpdatedListener(new OnDataUpdatedListener(){
				@Override
				public void dataUpdated() {
					// Set last update time
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					prefs.edit().putLong("last_update", System.currentTimeMillis()).apply();
					loadGridData();
				}

				@Override
				public void dataUpdateFailed() {
					Log.d(TAG, "Fehler beim laden der Daten");
				}});
		}else{
			Log.d(TAG, "Kein Update der Links notwendig");
		}

	}

}
