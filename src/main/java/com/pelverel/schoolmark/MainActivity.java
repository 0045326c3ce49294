/*
 * Runs the app's main screen: a navigation drawer, a custom action bar whose buttons change per
 * screen, and a content frame whose fragment SetFragment swaps according to an integer target. The
 * drawer callbacks keep navigation_stato in step with the drawer. On close, the drawer hands the
 * pending target_fragment to SetFragment. SetFragment records the shown target in thistarget and
 * clears the pending one. The "Parti" value read from the settings database decides how many parts
 * the target-0 picker offers. Startup shows a one-time change log, opens the drawer and copies the
 * database file to a per-day backup on external storage.
 */
package com.pelverel.schoolmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class MainActivity extends AppCompatActivity {
	String[] array_menu;
    public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	ImageButton add_Item;
	public Menu menu;
	ImageButton next, back;
	ImageButton switchview;
	TextView titolo;
	ImageButton chart_menu_item;
	Fragment rFragment;
	Cursor cursore;
	MyDatabase db;
	ActionBar actionBar;
	String FILENAME = "AndroidSSO_data";
	private String mTitle = "";
	public Button buttonColor;
	/**
	 * Pending drawer selection, read when the drawer closes; SetFragment resets it to -1, which
	 * SetFragment ignores.
	 */
	int target_fragment = 100;
	/**
	 * Target most recently shown by SetFragment, compared with target_fragment so targets 1 to 3
	 * are not rebuilt when chosen again.
	 */
	int thistarget = 100;	
	SharedPreferences prefs;
	SharedPreferences.Editor prefs_editor;
	/**
	 * True while the drawer is open. It starts true because onCreate opens the drawer, and the
	 * title click and back key use it to decide between opening and closing.
	 */
	boolean navigation_stato = true;
	private Activity activity;			
	/**
	 * Setting that sets the size of the target-0 picker: 0 gives one entry, 1 to 3 give two to
	 * four, and any other value gives five.
	 */
	int parti = 0;
	private SharedPreferences mPrefs;
	public static void inviaNotifica(Activity activity) {
	}	
	boolean AMAZON = false;
	
	
	boolean interstitialExitLoaded = false;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		isFinishActivitiesOptionEnabled(this);
		
		// The "DATA" preferences hold the first-run flag and the "Orario" choice between the two
		// timetable fragments.
		prefs = getSharedPreferences("DATA", Context.MODE_PRIVATE);
		 prefs_editor = prefs.edit();
		 // A missing key reads as 1, so the change log appears once and then not again after 0 is
		 // committed.
		 if(prefs.getInt("Primo_Avvio_339", 1)==1){
			 prefs_editor.putInt("Primo_Avvio_339", 0);
			 prefs_editor.commit();
			 ChangeLogDialog changeLog= new ChangeLogDialog(this);
			 changeLog.show();
		 }
		 db = new MyDatabase(this.getApplicationContext(), "Impostazioni");
		setContentView(R.layout.activity_main);	
		activity = this;

			// The position of each label is the target number SetFragment receives, and
			// array_menu[target] becomes the title for targets 1 to 3.
			if (!AMAZON){
				if(Premium())
				{
						array_menu = new String[]{
								getString(R.string.voti),   
								getString(R.string.diario),  
								getString(R.string.orario),  
								getString(R.string.record_lesson),  
								getString(R.string.help), 
								getString(R.string.impostazioni)};
				}else{
					array_menu = new String[]{
							getString(R.string.voti),   
							getString(R.string.diario),  
							getString(R.string.orario),  
							getString(R.string.record_lesson),  
							getString(R.string.help), 
							getString(R.string.impostazioni)};
				}
				}
			else{
				array_menu = new String[]{
						getString(R.string.voti),   
						getString(R.string.diario),  
						getString(R.string.orario),  
						getString(R.string.record_lesson),  
						getString(R.string.help),  
						getString(R.string.impostazioni) };
			}

		// setStatusBarColor only exists from API 21, and the bar takes the colour only when
		// translucency is cleared and the window draws the system bar background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

		Window window = activity.getWindow();

			// finally change the color
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.blu_bar));

        }
		
		// The custom layout set here holds the buttons and title looked up below, so it must be
		// installed before those findViewById calls.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
		
		switchview = (ImageButton) findViewById(R.id.cuslayorario);
		next = (ImageButton) findViewById(R.id.cuslaydestra);
		back = (ImageButton) findViewById(R.id.cuslaysinistra);
		add_Item = (ImageButton) findViewById(R.id.cuslayadd);
		chart_menu_item = (ImageButton) findViewById(R.id.cuslaychart);
		titolo = (TextView) findViewById(R.id.cuslaytitolo);
		
		
		// Flips "Orario" between 0 and 1 and commits before swapping the fragment, so
		// SetFragment(2) later reopens whichever view was last chosen.
		switchview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(prefs.getInt("Orario", 0)==0){
					 prefs_editor.putInt("Orario", 1);
					titolo.setText(getString(R.string.orario));
					rFragment = new OrarioFragmentSecondView();
				}else{
					 prefs_editor.putInt("Orario", 0);
					 rFragment = new OrarioFragment();
				}
				prefs_editor.commit();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, rFragment);
	         
	            transaction.commit();
				
			}
		});
		
		// Tapping the title toggles the drawer according to navigation_stato, not the layout's own
		// open state.
		titolo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(navigation_stato){
					mDrawerLayout.closeDrawer(mDrawerList);
					
				}else{
					mDrawerLayout.openDrawer(mDrawerList);	
				}
				
			}
		});
		
		
		
		// Runs before the drawer fields are assigned; this is fine because target 10 only touches
		// the action bar buttons and the settings database, both ready by now.
		SetFragment(10);


		// DRAWER SETTINGS
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawerLayout.setFocusableInTouchMode(false);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				// SetFragment resets target_fragment to -1, and -1 is ignored. Closing the drawer
				// without a new selection therefore does nothing. Targets 0, 4 and 5 are reloaded
				// even when they equal the current one. The others are reloaded only when they
				// change.
				if(!Premium()){
					if(target_fragment==5 || target_fragment==4 || target_fragment==0){
						SetFragment(target_fragment);
					}else{
				
				if(thistarget!=target_fragment){
					SetFragment(target_fragment);
				}	
				}}else{
					if(target_fragment==5 || target_fragment==4 || target_fragment==0){
						SetFragment(target_fragment);
					}else{
				if(thistarget!=target_fragment){
					SetFragment(target_fragment);
						}	
					}
				}
				// Cleared after any reload, so the next back press reopens the drawer.
				navigation_stato = false;

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				navigation_stato = true;

				
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The adapter receives the same labels and their count, keeping list positions aligned
		// with target numbers.
		DrawerListAdapter drawerAdapter = new DrawerListAdapter(MainActivity.this, new ArrayList<String>(Arrays.asList(array_menu)), array_menu.length);

		mDrawerList.setAdapter(drawerAdapter);
		
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// FINE DRAWER
		mDrawerLayout.openDrawer(mDrawerList);
		creaBackupAutomatico();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer state once the activity has restored its
		// views.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes home-button taps to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
		
	/**
	 * Shows the ListaMaterieFragment for one part, passing the key ("Primo" to "Quinto") as the
	 * "parte" argument. Any other key still loads the fragment but leaves the title unchanged.
	 */
	public void SetParteFragment(String part) {
		chart_menu_item.setVisibility(View.VISIBLE);
		add_Item.setVisibility(View.VISIBLE);
		next.setVisibility(View.GONE);
		switchview.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		rFragment = new ListaMaterieFragment();
		Bundle args = new Bundle();
		args.putString("parte", part);
		rFragment.setArguments(args);
		if(part.equals("Primo")){titolo.setText(getString(R.string.primo_quadrimestre));}
		if(part.equals("Secondo")){titolo.setText(getString(R.string.secondo_quadrimestre));}
		if(part.equals("Terzo")){titolo.setText(getString(R.string.terzo_quadrimestre));}
		if(part.equals("Quarto")){titolo.setText(getString(R.string.quarto_quadrimestre));}
		if(part.equals("Quinto")){titolo.setText(getString(R.string.quinto_quadrimestre));}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, rFragment);
	
		transaction.commit();


	}

	@Override
	public void onPause() {
		super.onPause();


	}

	@Override
	public void onResume() {
		super.onResume();

		
	}
	

	/**
	 * Builds the screen for a target: 0 part picker, 1 CalendarioPageViewer, 2 timetable, 3
	 * Registratore, 4 email chooser, 5 settings activity, 10 splash. It also sets which action bar
	 * buttons are visible.
	 */
	public void SetFragment(int target) {

		if (target != -1) {
			// Stops a running recorder before leaving it. When rFragment is another type or null,
			// the cast or call throws and the exception is swallowed.
			try{
			((Registratore) rFragment).onBackPressed();
			}catch(Exception e){}

			rFragment = null;
			db.open();
			// Carica_Impostazione returns "0" when the setting is absent, so a fresh database
			// offers only the first part.
			parti  = Integer.valueOf(Carica_Impostazione("Parti"));
			db.close();
			final CharSequence[] loadingmenu;
			// Example: parti 2 goes to the third branch and gives three labels, so the dialog
			// offers Primo, Secondo and Terzo.
			if(parti==0){loadingmenu = new CharSequence[]{getString(R.string.primo_quadrimestre)};}
			else if(parti== 1){loadingmenu = new CharSequence[]{getString(R.string.primo_quadrimestre), getString(R.string.secondo_quadrimestre)};}else if(parti==2){
				loadingmenu = new CharSequence[]{getString(R.string.primo_quadrimestre), getString(R.string.secondo_quadrimestre), getString(R.string.terzo_quadrimestre)};
			}else if(parti==3){
				loadingmenu = new CharSequence[]{getString(R.string.primo_quadrimestre), getString(R.string.secondo_quadrimestre), getString(R.string.terzo_quadrimestre), getString(R.string.quarto_quadrimestre)};
			}else{
				loadingmenu = new CharSequence[]{getString(R.string.primo_quadrimestre), getString(R.string.secondo_quadrimestre), getString(R.string.terzo_quadrimestre), getString(R.string.quarto_quadrimestre), getString(R.string.quinto_quadrimestre)};
			}
			if (target == 0) {
				// With a single part there is nothing to choose, so the first part opens directly.
				if(loadingmenu.length!= 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(R.string.seleziona_parte).setItems(loadingmenu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The item index maps to the part key in the same order as loadingmenu; an
						// index can't exceed its length minus one.
						if (which == 0) {
							SetParteFragment("Primo");
							
						}
						if (which == 1) {
							SetParteFragment("Secondo");
						}
						if (which == 2) {
							SetParteFragment("Terzo");
						}
						if (which == 3) {
							SetParteFragment("Quarto");
						}
						if (which == 4) {
							SetParteFragment("Quinto");
						}
					}
				});
				
				AlertDialog alert = builder.create();
				// Taps outside don't dismiss the picker. The chosen part is shown by
				// SetParteFragment, not by the replace step below, because rFragment stays null
				// for target 0.
				alert.setCanceledOnTouchOutside(false);
				alert.show();}else{
					SetParteFragment("Primo");
				}
			}

			if (target == 1)// Calendario!
			{
				rFragment = new CalendarioPageViewer();
				chart_menu_item.setVisibility(View.GONE);
				add_Item.setVisibility(View.GONE);
				switchview.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
			}

			if (target == 2) // Orario
			{

				if(prefs.getInt("Orario", 0)==0){
					rFragment = new OrarioFragment();
				}else{

					actionBar.setTitle(getString(R.string.orario));
					rFragment = new OrarioFragmentSecondView();
				}
				chart_menu_item.setVisibility(View.GONE);
				add_Item.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				switchview.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
			}
			if (target == 3) // Registra
			{
				rFragment = new Registratore();
				chart_menu_item.setVisibility(View.GONE);
				add_Item.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				switchview.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
			}
			// Targets 4 and 5 launch other activities and leave rFragment null, so the content
			// frame keeps its current fragment.
			if (target == 4) // Help via e-mail
			{
				

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("*/*");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "help@mail.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "School Mark HELP!");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "please write ENGLISH or ITALIAN, thank you :)");
				startActivity(createEmailOnlyChooserIntent(emailIntent, "Email.."));

			}
		
			
			if (target == 5) // IMPOSTAZIONI
			{
				
				// Request code 1. A result code of 50 from this activity makes onActivityResult
				// finish the main screen as well.
				startActivityForResult(new Intent(this, Impostazioni.class), 1);
				
			}
			if (target == 10) // Splash screen
			{
				rFragment = new Splash_Screen();
				chart_menu_item.setVisibility(View.GONE);
				add_Item.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				switchview.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
			}


			if (rFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, rFragment);
	         
	            transaction.commit();
				}
			
			thistarget = target;
			if (!Premium()){
				// Target 0 gets its title in SetParteFragment, and targets 4, 5 and 10 keep the
				// current title.
				if (target != 10 && target != 4 && target != 5 && target != 0) {
			mTitle = array_menu[target];
			titolo.setText(mTitle);	
				}
				}else{
					if (target != 10 && target != 4 && target != 5 && target != 0) {
						mTitle = array_menu[target];
						titolo.setText(mTitle);	
							}
				}
			target_fragment = -1;
				
				
				
		}

	}
	
	/**
	 * Lists every activity that handles a mailto SENDTO intent and clones the source intent for
	 * each package. The first clone becomes the chooser's main intent and the rest become initial
	 * intents, so only mail apps are listed. When none is found, the chooser is built over the
	 * plain source intent.
	 */
	public Intent createEmailOnlyChooserIntent(Intent source, CharSequence chooserTitle) {
	    Stack<Intent> intents = new Stack<Intent>();
	    Intent i = new Intent(Intent.ACTION_SENDTO,
	                          Uri.fromParts("mailto","info@domain.com", null));
	    List<ResolveInfo> activities = getPackageManager()
	                                       .queryIntentActivities(i, 0);
	
	    for(ResolveInfo ri : activities) {
	        Intent target = new Intent(source);
	        target.setPackage(ri.activityInfo.packageName);
	        intents.add(target);
	    }
	
	    if(!intents.isEmpty()) {
	        // Stack extends Vector, so remove(0) takes the first intent added, not the top of the
	        // stack.
	        Intent chooserIntent = Intent.createChooser(intents.remove(0),
	                                            chooserTitle);
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	                intents.toArray(new Parcelable[intents.size()]));
	
	        return chooserIntent;
	    } else {
	        return Intent.createChooser(source, chooserTitle);
	    }
	}	
	
	/**
	 * Returns true if the named package is installed (NameNotFoundException means it is not), or
	 * unconditionally when AMAZON is set.
	 */
	public boolean Premium() {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			 pm.getPackageInfo("com.example.schoolmarkprokey",
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		if(AMAZON){	return true;}else{	return app_installed;}
	
	}
	
	@Override
	public void onBackPressed(){
		// With the drawer closed, back opens it. With the drawer open, back stops any recorder and
		// closes the activity. Nothing happens while the drawer indicator is disabled.
		if (mDrawerToggle.isDrawerIndicatorEnabled()) {
			if (!navigation_stato) {
				mDrawerLayout.openDrawer(mDrawerList);
			} else {
				try{((Registratore) rFragment).onBackPressed();}catch(Exception e){}
				finish();

			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child activity returning 50 closes this screen too.
		if(resultCode==50){finish();}
		if (requestCode == 0) {
			if (resultCode == 1) {
				Bundle extras = data.getExtras();
				// The "colore" extra must be a decimal integer string; parseInt throws
				// NumberFormatException otherwise.
				ColorOrario = extras.getString("colore");
				buttonColor.setTextColor(Integer.parseInt(ColorOrario));
			}
		}

	
	}
	public String ColorOrario;
	   @Override
	      public void onStart() {
	         super.onStart();

	      }

	      @Override
	      public void onStop() {
	         super.onStop();
	      }
	      
	      /**
	       * Reads the "Don't keep activities" developer setting, from Settings.Global on API 17+
	       * and Settings.System before that. When it is on, a dialog offers to open developer
	       * settings, and accepting also finishes this activity.
	       */
	      public void isFinishActivitiesOptionEnabled(Context context) {
	    	    int alwaysFinishActivitiesInt;
	    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	        // This class is since API level 17.
	    	        alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
	    	    }
	    	    else {
	    	        alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
	    	    }
	    	    if (alwaysFinishActivitiesInt == 1) {
	    	    	 new AlertDialog.Builder(this)
	    	            .setTitle("Developer Options Detected!")
	    	            .setMessage("In order to work properly, please uncheck the \"Don't keep activities\" option.")
	    	            .setNegativeButton(android.R.string.no, null)
	    	            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									startActivity(intent);
									MainActivity.this.finish();
								
								}
	    	    }).create().show(); 
	    	    }
	    	}
	      
	      /**
	       * Scans every settings row for the first whose name column equals nome and returns its
	       * value column. The cursor is closed on both exit paths, and "0" is returned when no row
	       * matches or the table is empty.
	       */
	      public String Carica_Impostazione(String nome) {
				cursore = db.fetchRows();
				int indice = cursore.getColumnIndex("Impostazioni_String");
				int indiceVoto = cursore.getColumnIndex("Impostazioni_Value");
			
				if (cursore.moveToFirst()) {
					do {

						String result = cursore.getString(indice);
						if (result.equals(nome)) {
							
							String valore = cursore.getString(indiceVoto);
							cursore.close();
							return valore;
						}

					} while (cursore.moveToNext());
				}
				
				cursore.close();
				return "0";
			}
	

			void creaBackupAutomatico() {
				// The backup folder lives under the external storage root and is created with any
				// missing parents.
				File myNewFolder = new File(Environment.getExternalStorageDirectory() + "/School Mark/Backup");
				if (!myNewFolder.exists()) {
					myNewFolder.mkdirs();
				}
				// Moves a backup file from the storage root into the new folder. The renameTo
				// result is ignored, so when no such file exists the call does nothing.
				spostaVecchioBackup();

				exportDB();
			}

			public void exportDB() {
				
				try {
					File sd = Environment.getExternalStorageDirectory();

					if (sd.canWrite()) {
						// The name changes only once per day, and an existing file is never
						// overwritten, so at most one automatic backup is written per day.
						final String nomefile = sd + "/School Mark/Backup/" + getNameAutoBackup();
						String currentDBPath = getDatabasePath("Voti_Scolastici").getPath();

						File currentDB = new File(currentDBPath);
						File backupDB = new File(nomefile);
						if (currentDB.exists() && !backupDB.exists()) {

							try (FileChannel src = new FileInputStream(currentDB).getChannel();
								 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
								// Copies the whole database file in one channel transfer;
								// try-with-resources closes both streams even when the copy fails.
								dst.transferFrom(src, 0, src.size());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				} catch (Exception e) {

					e.printStackTrace();

				}
			}

			public void spostaVecchioBackup() {
				try {
					File sd = Environment.getExternalStorageDirectory();

					File from = new File(sd + "/backup_schoolmark");
					File to = new File(sd + "/School Mark/Backup/backup_schoolmark.backup");
					from.renameTo(to);

				} catch (Exception e) {
				}
			}
			
			public String getNameAutoBackup() {

				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow();
			
				// Time.month counts from 0, hence the +1. Example: day 5 of month index 2 gives
				// "AutoBackup-5-3-" followed by the year and ".backup".
				return "AutoBackup-" + today.monthDay + "-" + (today.month + 1) + "-" + today.year + ".backup";

			}
	
			/**
			 * Posts the dialog to the UI thread, so it can be called from a background thread.
			 */
			private void ShowError() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(getString(R.string.connessione));
						builder.setCancelable(true);
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();		
						
					}
				});			
			}
	



}
