/*
 * Main screen shown after a successful login, filled from the "MyPrefs" values that Login
 * committed. onCreate sets a custom action-bar header with the two balances and a chat shortcut,
 * fills the drawer header with name and email, and shows HomeFragment in rootLayout. The bottom
 * navigation swaps fragments through showFragment. Drawer items either open other activities or,
 * for logout, clear preferences and the local database and return to Login. The same immediate
 * in-app update check as in Login runs from onCreate; onResume resumes an update already in
 * progress, and onActivityResult re-checks after a declined or failed flow.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.mobile.aditipaypoint.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	ImageView whatsappIcon;
	TextView   emailText, nameText, balanceText, editProfileLink, homeTitle;
	SharedPreferences prefs;
	View headerView;
  private AppUpdateManager appUpdateManager;
	/**
	 * Each tap builds a new fragment instance. Returning true marks the tapped item as selected;
	 * an unknown id returns false and leaves the selection unchanged.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			switch (item.getItemId()) {
				case R.id.navigation_home:
						showFragment(new HomeFragment());
					return true;
				case R.id.navigation_dashboard:
          showFragment(new HomeFragment2());
					return true;
				case R.id.navigation_notifications:
						showFragment(new NotificationsFragment());
					return true;
			}
			return false;

		}

	};
  /**
   * Creates a fresh update manager and starts the immediate flow only when an update is available
   * and that type is allowed.
   */
  private void checkForUpdate() {
    appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);

    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
        startUpdateFlow(appUpdateInfo);
      }
    });
  }

  /**
   * Relies on appUpdateManager from checkForUpdate in onCreate, which always runs before onResume.
   */
  private void resumeUpdate() {
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
        startUpdateFlow(appUpdateInfo);
      }
    });
  }

	/**
	 * Uses the same request code, 530, that onActivityResult checks; a send failure is only
	 * logged.
	 */
	private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
    try {
      appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
          AppUpdateType.IMMEDIATE, this, 530);
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }
	}
	/**
	 * Uses the platform android.app fragment manager. replace leaves one fragment in rootLayout,
	 * and with no back-stack entry Back does not undo a tab switch. A null fragment is ignored.
	 */
	protected void showFragment(Fragment fragment) {
		if (fragment == null)
			return;
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentTransaction != null) {
				fragmentTransaction.replace(R.id.rootLayout, fragment);
				fragmentTransaction.commit();
			}
		}
	}
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
			// Each activity-launching branch returns before the closeDrawer call at the end of
			// this method.
			if (id == R.id.nav_profile) {
				Intent intent = new Intent(MainActivity.this, EditProfile.class);
				startActivity(intent);
				return true;
			} else if (id == R.id.nav_changepwd) {
				Intent intent = new Intent(MainActivity.this, ChangePwd.class);
				startActivity(intent);
				return true;
			} else if (id == R.id.nav_changepin) {
				Intent intent = new Intent(MainActivity.this, ChangePin.class);
				startActivity(intent);
				return true;
			} else if (id == R.id.nav_notifications) {
				Intent intent = new Intent(MainActivity.this, Notification.class);
				startActivity(intent);
				return true;
			} else if (id == R.id.nav_contact) {
				Intent intent = new Intent(MainActivity.this, ContactUs.class);
				startActivity(intent);
				return true;
			} else if (id == R.id.nav_about) {
				Intent intent = new Intent(MainActivity.this, AboutUs.class);
				startActivity(intent);
				return true;
			}

			// Logout shows a confirmation layout that cannot be cancelled by touch or Back, so
			// only its two buttons close it.
			if(id == R.id.nav_logout){
							final AlertDialog.Builder alertDialog=new AlertDialog.Builder(MainActivity.this);
							LayoutInflater inflater=getLayoutInflater();
							View alertLayout=inflater.inflate(R.layout.logout, null);

							ImageView operator = alertLayout.findViewById(R.id.imgLogo);
							TextView recharge=alertLayout.findViewById(R.id.tvOperator);
                            TextView amountT=alertLayout.findViewById(R.id.tvAmount);
                            TextView mobileT=alertLayout.findViewById(R.id.tvMobile);
                            alertDialog.setCancelable(false);
                            alertDialog.setView(alertLayout);
                            TextView cancelButton = alertLayout.findViewById(R.id.bttnCancel);
                            TextView btSubmit = alertLayout.findViewById(R.id.bttnSubmit);

							final AlertDialog dialog=alertDialog.create();

							btSubmit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Clearing the editor wipes every "MyPrefs" key, including the
									// stored username, password and Remember flag written by
									// Login.
									SharedPreferences.Editor prefsEditor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
									prefsEditor.clear();
									prefsEditor.commit();
									// Deletes each local record one at a time, using the value of
									// its "Id" column; the cursor and helper are closed afterward.
									LocalDbHelper dbHelper = new LocalDbHelper(MainActivity.this);
									Cursor cursor=dbHelper.getAllIds();
									String adddate;
									if (cursor.moveToFirst()) {
										do {
											 adddate=cursor.getString(cursor.getColumnIndex("Id"));
											System.out.println("adddate......:"+adddate);
											dbHelper.deleteRecord(adddate);
										} while (cursor.moveToNext());
									}
									cursor.close();
									dbHelper.close();
                                    dialog.cancel();
                                    Toast.makeText(MainActivity.this,"Logout successfully",Toast.LENGTH_LONG).show();

                                    // Opens Login and then finishes this activity, so Back cannot
                                    // return to the logged-out screen.
                                    Intent in = new Intent(MainActivity.this, Login.class);
                                    startActivityForResult(in,2000);
                                    finish();
								}
							});


							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								    dialog.dismiss();

								}
							});
                            dialog.show();

          }
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 530) {
      // Any non-OK result for the update request shows a toast and restarts the check, which can
      // prompt again.
      if (resultCode != RESULT_OK) {
        Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
        checkForUpdate();
      }
    }
  }
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a closed drawer lets the default Back behaviour
		// run.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
    overridePendingTransition(R.anim.right_move, R.anim.move_left);
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
    checkForUpdate();

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// The fragment shows before the header and listeners are wired.
		showFragment(new HomeFragment());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		// The header is inflated with no parent and becomes the action bar's custom view, so its
		// balance text, chat icon and menu image all live inside it.
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		headerView = layoutInflater.inflate(R.layout.custom_imageview, null);
		whatsappIcon=headerView.findViewById(R.id.imgWhatsapp);
		homeTitle = headerView.findViewById(R.id.tv_home);
		homeTitle.setText(getString(R.string.app_name));
		BottomNavigationView bottomNavigation = findViewById(R.id.navigation);
		bottomNavigation.setOnNavigationItemSelectedListener(navListener);
		showFragment(new HomeFragment());
		actionBar.setCustomView(headerView);

		balanceText    = headerView.findViewById(R.id.tvBalance);

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		View headerLayout = navigationView.getHeaderView(0);
		nameText=headerLayout.findViewById(R.id.tvName);
        editProfileLink=headerLayout.findViewById(R.id.editprofilelink);
		nameText.setText(prefs.getString("Name", null));
        emailText=headerLayout.findViewById(R.id.tvSubtitle);
		emailText.setText(prefs.getString("Email", null));
		// Renders both balances as HTML with the rupee sign. If Login never stored them, string
		// concatenation shows the word null in their place.
		balanceText.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>\u20B9 " + prefs.getString("Balance", null) + "</font><br/>"+ "<b>DMR</b>: <font color='#ffffff'>\u20B9 " + prefs.getString("Balance2", null) + "</font>"));
		editProfileLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, EditProfile.class);
				startActivity(intent);
			}
		});
		whatsappIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    // Builds a chat link from the stored number with a leading +. If no app can
				    // handle the view intent, startActivity throws and the toast is shown instead.
				    String no=prefs.getString("whatsapp", null);
                    String url = "http://api.whatsapp.com/" + "send?phone=+" +no;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
				}catch (Exception ex){
					Toast.makeText(getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
				}
			}

		});

		final ImageView img = headerView.findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// The drawer local is effectively final, so this anonymous listener can capture
				// it.
				drawer.openDrawer(GravityCompat.START);
			}
		});
	 }
  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the foreground, so an interrupted immediate update is brought back.
    resumeUpdate();
  }
}
