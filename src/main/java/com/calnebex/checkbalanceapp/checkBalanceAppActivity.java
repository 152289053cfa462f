package com.calnebex.checkbalanceapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkBalanceAppActivity extends Activity {

	private static final String TAG = "CheckBalanceButton.java";
	// progress dialog
	private ProgressDialog pDialog;
	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	// Balance check code from operator's database
	protected String _prefcheckBalance;
	public static String operatorName;
	public static String operatorID;

	// API endpoints
	private static String url_check_counter = "http://api-host.example/api/check_counter.php";
	private static String url_check_balance_code = "http://api-host.example/api/check_balance_code.php";

	// JSON Node names
	private static final String TAG_CHECKBALANCECODE = "check_balance_code";
	private static final String TAG_OPERATORNAME = "operator_name";
	private static final String TAG_OPERATORID = "operator_ID";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_OPERATOR = "operator";

	// Initialize GUI view componentes
	protected ImageView Icon;
	protected TextView Header;
	protected TextView PlainText;

	protected EditText _USSDCode;
	protected Button _save;

	protected Context contextMain;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Set Operator name
		operatorName = telephonyManager.getNetworkOperatorName();
		operatorID = telephonyManager.getSimOperator();

		// check if any preference is already stored
		// if available load
		// else depand on operator then fill in
		loadSavedPreferences();

		setContentView(R.layout.main);
		contextMain = getApplicationContext();

		// get a reference to the views
		Icon = (ImageView) findViewById(R.id.Icon);
		Header = (TextView) findViewById(R.id.Header);
		PlainText = (TextView) findViewById(R.id.checkBalance_plainText);
		_USSDCode = (EditText) findViewById(R.id.checkBalance_text);
		_USSDCode.setText(_prefcheckBalance);
		_save = (Button) findViewById(R.id.save);

		// register a listener for the button’s onClick event
		_save.setOnClickListener(new ButtonClickHandler());

		// if there is network connection & if there is no Saved preference
		// for Check Ballance Code then check through network for any updated bc code
		if ( isNetworkAvailable() && _prefcheckBalance.equals("") ) {
			new getCheckBalanceCode().execute();
		}

	} // end method onCreate

	class getCheckBalanceCode extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(checkBalanceAppActivity.this);
			pDialog.setMessage("Checking for Check Balance code...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting check balance code from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(TAG_OPERATORNAME, operatorName));
			params.add(new BasicNameValuePair(TAG_OPERATORID, operatorID));
			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(
					url_check_balance_code, "GET", params);

			// Check your log cat for JSON response
			Log.d("Get Operator Details", json.toString());

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// operators found
					// Getting Array of operators
					JSONArray operator = json.getJSONArray(TAG_OPERATOR);

					// get first operator object from JSON Array
					JSONObject ops = operator.getJSONObject(0);

					// read the Balance Code
					_prefcheckBalance = ops.getString(TAG_CHECKBALANCECODE);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {
			// dismiss the dialog once got all details
			_USSDCode.setText(_prefcheckBalance);
			pDialog.dismiss();
		}

	}

	// Load the checkBalance preference stored
	private void loadSavedPreferences() {
		SharedPreferences prefs = getSharedPreferences(
				"TrojaPrefs_CheckBalanceButton", Context.MODE_PRIVATE);
		_prefcheckBalance = prefs.getString("storedcheckBalance", "");
		if (!_prefcheckBalance.equals("")) {
			//if there is network, show Ad Activity as intrestial
			if ( isNetworkAvailable() ) {
				Intent ad = new Intent(
						getApplicationContext(),
						AdActivity.class);
				startActivity(ad);
				
			}
			checkBalance();
		}
	} // end method loadSavedPreference

	// dial the stored checkBalance code and close the activity
	public void checkBalance() {
		Log.i(TAG, "Started checkBalance();");

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ Uri.encode(_prefcheckBalance)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		startActivity(intent);
		finish();

	} // END checkBalance();

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// setOnClickListener event handler for multiple buttons
	public class ButtonClickHandler implements View.OnClickListener {
		// handle button click
		public void onClick(View v) {
			switch (v.getId()) {

			// "save" button
			case R.id.save:
				Log.i(TAG, _USSDCode.getText().toString());
				if (_USSDCode.getText().toString().equals("")) {
					Toast.makeText(contextMain,
							"Fill in your *Check Balance Code*",
							Toast.LENGTH_LONG).show();
				} else {
					if (!(_USSDCode.getText().toString().startsWith("*") && _USSDCode
							.getText().toString().endsWith("#"))
							&& !(_USSDCode.getText().toString().startsWith("#") && _USSDCode
									.getText().toString().endsWith("#"))) {
						String _shouldBe = _USSDCode.getText()
								.toString()
								.replaceAll(
										"[^0-9]",
										"");
						Toast.makeText(contextMain,
								"You need *" +_shouldBe +"# or #"+_shouldBe+ "#",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(contextMain,
								"GOOD JOB", Toast.LENGTH_LONG).show();
						// save the Check Balance Code
						SharedPreferences prefs = getSharedPreferences(
								"TrojaPrefs_CheckBalanceButton",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("storedcheckBalance", _USSDCode
								.getText().toString());
						editor.commit();
						loadSavedPreferences();
					} // end else
				}
				break;
			}

		} // end method onClick

	} // end class ButtonClickHandler

} // end class checkBalanceAppActivity
