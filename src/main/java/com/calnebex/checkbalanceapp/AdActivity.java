package com.calnebex.checkbalanceapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// A plain stand-in for the ad network's interstitial: the ad service is not
// rebuilt here, and this screen shows one line of text where the ad would be.
public class AdActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView ad = new TextView(this);
		ad.setText(R.string.ad);
		setContentView(ad);
	}
}
