package com.garleria.racecourses.android.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.dorbetro.android.connector.ServiceTask;
import com.dorbetro.android.connector.ServiceTaskListener;
import com.dorbetro.android.connector.User;

import org.apache.http.HttpStatus;

//comp activity
public class CompetitionActivity extends BaseActivity {
	private ProgressDialog progressDialog;
	private TextView textView;
	public static String TAG = "CompetitionActivity";
	private ImageButton back;
	private Button btn_login, btn_create_account, btn_I_want_to_create_an_account, btn_i_have_an_account;
	private TextView text_username, text_password, text_confirm_password, text_email;
	private View ll_username, ll_password, ll_confirm_password, ll_email;

	/**
	 * Builds the Way-In screen. The username and password fields and both action buttons start
	 * hidden, and the two choice buttons reveal either the login form or the registration form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_login);

		// we read the sharepreferences to get the user name and password for the way-in account
		String str_stored_user_name = "";
		String str_stored_password = "";
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		// On the first start the flag is written and an empty pair is stored. That way no login is
		// tried on the first run, and the two keys always exist afterwards.
		if(sharedPreferences.getBoolean("FIRST_ACTIVATION", false)!=true){ // if this is the first activation then we do not read the values from shared prefs
			SaveBooleanPreferences("FIRST_ACTIVATION", true);
			storeUserDetails(str_stored_user_name, str_stored_password);
		} else {	//if this is not the first activation we will read the values from the shared preferences
			// Empty defaults mean "no saved account". An empty string here suppresses the
			// automatic login below.
			str_stored_user_name =  sharedPreferences.getString("WAY_IN_USERNAME", "");
			str_stored_password = sharedPreferences.getString("WAY_IN_PASSWORD", "");
			// we store them back into the shared preferences.
			storeUserDetails(str_stored_user_name, str_stored_password);
			// Automatic login needs both values. A pair cleared after an unauthorized answer never
			// gets past this check.
			if(!str_stored_user_name.equals("") && !str_stored_password.equals("")){
				// we try to login to way-in.
				loginToWayIn(str_stored_user_name, str_stored_password);
			}	
		}
		
		//set buttons 
		btn_i_have_an_account = (Button) findViewById(R.id.button_comp_i_have_an_account);
		btn_I_want_to_create_an_account = (Button) findViewById(R.id.button_comp_i_want_an_account);
		btn_login = (Button) findViewById(R.id.button_comp_login);
		btn_create_account = (Button) findViewById(R.id.button_comp_create_new_account);

		//set other views
		ll_username = findViewById(R.id.LL_comp_username);
		ll_password = findViewById(R.id.LL_comp_password);
		ll_confirm_password = findViewById(R.id.LL_comp_confirm_password);
		ll_email  = findViewById(R.id.LL_comp_email);
		text_confirm_password = (TextView) findViewById(R.id.editText_comp_confirm_password);
		text_email = (TextView) findViewById(R.id.editText_comp_email);
		
		//hide 
		ll_username.setVisibility(View.GONE);
		ll_password.setVisibility(View.GONE);
		btn_login.setVisibility(View.GONE);
		btn_create_account.setVisibility(View.GONE);
		ll_confirm_password.setVisibility(View.GONE);
		ll_email.setVisibility(View.GONE);
		
		// Home button.
		homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);

		// Menu button.
		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);

		// Racecard button.
		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);

		// Results button.
		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);

		// News button.
		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);

		
		// login button listener
		btn_i_have_an_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login form is username, password and the login button. The registration-only
				// rows are hidden again in case the other form was open.
				ll_username.setVisibility(View.VISIBLE);
				ll_password.setVisibility(View.VISIBLE);
				btn_login.setVisibility(View.VISIBLE);
				btn_create_account.setVisibility(View.GONE);
				ll_confirm_password.setVisibility(View.GONE);
				ll_email.setVisibility(View.GONE);

			}
		});


		btn_I_want_to_create_an_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The registration form reuses the username and password rows and adds confirm
				// password and email.
				ll_username.setVisibility(View.VISIBLE);
				ll_password.setVisibility(View.VISIBLE);
				btn_login.setVisibility(View.GONE);
				btn_create_account.setVisibility(View.VISIBLE);
				ll_confirm_password.setVisibility(View.VISIBLE);
				ll_email.setVisibility(View.VISIBLE);
			}
		});

		// login button.
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field views are looked up on every click and kept in the fields.
				text_username = (TextView) findViewById(R.id.editText_comp_username);
				text_password = (TextView) findViewById(R.id.editText_comp_password);
				// Both values are trimmed, so leading and trailing spaces never reach the service,
				// including in the password.
				String str_username = text_username.getText().toString().trim();
				String str_password = text_password.getText().toString().trim();
				
				// If either value is empty, the click is ignored without any message.
				if(!str_username.equals("") && !str_password.equals("")){
						loginToWayIn(str_username.trim(), str_password.trim());
				}
			}

		});
		// resiter to way.in button.
		btn_create_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The registration button also looks up confirm password and email, which the
				// login button never needs.
				text_username = (TextView) findViewById(R.id.editText_comp_username);
				text_password = (TextView) findViewById(R.id.editText_comp_password);
				text_confirm_password = (TextView) findViewById(R.id.editText_comp_confirm_password);
				text_email = (TextView) findViewById(R.id.editText_comp_email);
				
				String str_username = text_username.getText().toString().trim();
				String str_password = text_password.getText().toString().trim();
				String str_confirm_password = text_confirm_password.getText().toString().trim();
				String str_email = text_email.getText().toString().trim();
				
				// Only username and password are checked here. An empty confirm password or email
				// is passed on, and registerToWayIn reports it in a dialog.
				if(!str_username.equals("") && !str_password.equals("")){
					//if the user name and password are filled then we will try to register.
					registerToWayIn(str_username.trim(), str_password.trim(), str_confirm_password.trim(), str_email.trim());
				}
			}

		});


		// back button 

		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		track("/Competition");
	}


	/**
	 * Stores the pair, then asks the service. On success it opens the games list; on failure it
	 * shows a dialog.
	 */
	protected void loginToWayIn(String str_username, String str_password) {
		try {
			// we start the login.
			final String username = str_username;
			final String password = str_password;
			// Indeterminate and not cancelable, so the screen stays blocked until the listener
			// dismisses it.
			final ProgressDialog progressDialog = ProgressDialog.show(CompetitionActivity.this,
					"Login", "One moment while we validate your password.", true, false);
			// we store the user name and password so we can log in in next
			// time.
			storeUserDetails(str_username, str_password);
			// check if the user exist.
			User.login(str_username, str_password, new ServiceTaskListener() {

				@Override
				public void onComplete(ServiceTask t) {

					// if the login succeeded then the login result will contain a user object.
					progressDialog.dismiss();
					// A null result is the failure case. The exception is checked only to decide
					// whether to clear the stored pair.
					User user = (User) t.getResult();
					if (user != null) {
						// user exist then we need to save the user details into sharepreferences.
						storeUserDetails(username, password);
						// we move to the next activity with the list of games.
						getUserGames();
					} else {
						// user does NOT exist then we issue an error dialog and
						// let the user try again.
						// we do not keep details the service refused, so the next start does not try them.
						if (t.getException() != null && t.getException().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
							// Only an unauthorized answer clears the pair. Other failures, such as
							// no connection, keep it for the next start.
							storeUserDetails("", "");
						}
						new AlertDialog.Builder(CompetitionActivity.this).setTitle("Login Error")
						.setMessage("There was an error logging in.")
						.setPositiveButton("Ok", null).show();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Checks run in this order: all four values present, then email format, then matching
	 * passwords. Only the first failing check is reported.
	 */
	protected void registerToWayIn(String str_username, String str_password, String str_confirm_password, String str_email ) {
		// we check if the user name,password and email are not empty then we try to register them otherwise we display an error message.
		if(!str_username.equals("") && !str_password.equals("") && !str_confirm_password.equals("") && !str_email.equals("")){
			if(!checkemail(str_email)){
				new AlertDialog.Builder(this).setTitle("Registeration Error")
				.setMessage("Please check your email.").setPositiveButton("Ok", null)
				.show();
			}
			else if(!str_password.equals(str_confirm_password)){
				new AlertDialog.Builder(this).setTitle("Registeration Error")
				.setMessage("Please check your password.").setPositiveButton("Ok", null)
				.show();
			} else {
				try {
					final String username = str_username;
					final String password = str_password;
					final ProgressDialog progressDialog = ProgressDialog.show(
							CompetitionActivity.this, "Registration",
							"One moment while we register you.", true, false);
					// The new User carries the details to the service. The listener reads the
					// registered user from the task result, which shadows this one.
					final User user = new User();
					user.setUsername(username);
					user.setEmail(str_email);
					user.setPassword(password);
					user.register(new ServiceTaskListener() {
						@Override
						public void onComplete(ServiceTask t) {
							progressDialog.dismiss();
							User user = (User) t.getResult();
							if (user != null) {
								// If creating the account worked, save the user details
								storeUserDetails(username, password);
								// we move to the next activity with the list of games.
								getUserGames();
							} else {
								// If Error Creating the Account, throw an Error Dialog
								// and try again.
								new AlertDialog.Builder(
										CompetitionActivity.this)
										.setTitle("Registration Error")
										.setMessage(
												"Error occurred while registring to this service.")
												.setPositiveButton("Ok", null).show();
								return;
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} }else {
				new AlertDialog.Builder(this).setTitle("Registeration Error")
				.setMessage("Please fill in all your details.").setPositiveButton("Ok", null)
				.show();
			}
	}



	/**
	 * Both keys are always written together. An empty pair is what onCreate treats as no saved
	 * account.
	 */
	protected void storeUserDetails(String str_username, String str_password) {
		SaveStringPreferences("WAY_IN_USERNAME", str_username);
		SaveStringPreferences("WAY_IN_PASSWORD", str_password);

	}

	
	
	private void getUserGames() {

		Intent intent = new Intent(this, CompetitionGamesListActivity.class);
		// This activity finishes straight after starting the list, so it is not treated as the top
		// for delivering this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP); // previous activity is treated as top
		// If a games list already exists in the task, it is brought forward and goes through
		// onResume again rather than onCreate.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // bring an existing instance to front
		
		startActivity(intent);
		// Finished so that going back from the games list skips the login form.
		finish();
	}


}
