/*
 * A settings screen with four seek bars that edits static fields shared with LwpService. On
 * creation it loads the stored values, or defaults, into those fields and the bars. Moving a bar
 * updates its field at once and refreshes the Color and Tree labels. button1 writes the current
 * values to preferences, and button2 resets them to the defaults and writes those; both then close
 * the screen. An interstitial ad is loaded at start, reloaded after each close, and shown on
 * alternate clicks.
 */
package com.alex.wintertreefree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Options extends Activity implements SeekBar.OnSeekBarChangeListener{

	SeekBar BarSpectr, BarSpeed, BarWave, BarSegment;


	/**
	 * Preferences file name, also used by LwpService.
	 */
	public static final String APP_PREFERENCES = "mysettings";

	public static final String APP_PREFERENCES_SPECTR = "spectr";
	public static final String APP_PREFERENCES_SPEED = "speed";
	public static final String APP_PREFERENCES_WAVE = "wave";
	public static final String APP_PREFERENCES_SEGMENT = "segment";

	/**
	 * Static so the handle assigned by either this activity or LwpService is the one onClick
	 * edits.
	 */
	static SharedPreferences mSettings;

	/**
	 * Defaults (suffix 0) and current values; both sets are static, so they outlive a single
	 * activity instance.
	 */
	public static int Spectr0, Speed0, Wave0, Segment0;
	public static int Spectr, Speed, Wave, Segment;

	InterstitialAd mInterstitialAd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Loading the next ad as soon as one is closed lets a later click find an ad ready.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		// Same defaults as LwpService.onCreate; change both together.
		Spectr0 = 0;
		Speed0 = 13;
		Wave0 = 1;
		Segment0 = 40;

		Options.mSettings = getSharedPreferences(Options.APP_PREFERENCES, Context.MODE_PRIVATE);
		if (Options.mSettings.contains(Options.APP_PREFERENCES_SPECTR)) {Spectr = Options.mSettings.getInt(Options.APP_PREFERENCES_SPECTR, 0);}
		else Spectr = Spectr0;
		if (Options.mSettings.contains(Options.APP_PREFERENCES_SPEED)) {Speed = Options.mSettings.getInt(Options.APP_PREFERENCES_SPEED, 0);}
		else Speed = Speed0;
		if (Options.mSettings.contains(Options.APP_PREFERENCES_WAVE)) {Wave = Options.mSettings.getInt(Options.APP_PREFERENCES_WAVE, 0);}
		else Wave = Wave0;
		if (Options.mSettings.contains(Options.APP_PREFERENCES_SEGMENT)) {Segment = Options.mSettings.getInt(Options.APP_PREFERENCES_SEGMENT, 0);}
		else Segment = Segment0;

		BarSpectr = findViewById(R.id.seekBar1);
		BarSpectr.setOnSeekBarChangeListener(this);
		BarSpeed = findViewById(R.id.seekBar2);
		BarSpeed.setOnSeekBarChangeListener(this);
		BarWave = findViewById(R.id.seekBar4);
		BarWave.setOnSeekBarChangeListener(this);
		BarSegment = findViewById(R.id.seekBar5);
		BarSegment.setOnSeekBarChangeListener(this);

		// The listener is already attached, so these calls can fire onProgressChanged, which only
		// copies the same value back.
		BarSpectr.setProgress(Spectr);
		BarSpeed.setProgress(Speed);
		BarWave.setProgress(Wave);
		BarSegment.setProgress(Segment);

		TextView textSpectr = findViewById(R.id.textView1);
		// Labels show progress plus one: progress 0 reads "Color 1".
		textSpectr.setText("Color " + String.valueOf(Spectr+1));

		TextView textWave = findViewById(R.id.textView4);
		textWave.setText("Tree " + String.valueOf(Wave+1));
	}

	
	 private void requestNewInterstitial() {
			    AdRequest adRequest = new AdRequest.Builder()
			            .build();

			    mInterstitialAd.loadAd(adRequest);
			  }
	 
	
	
	
	@Override

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for both user drags and programmatic setProgress calls, since fromUser is not
		// checked.
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			Spectr = BarSpectr.getProgress();
			TextView textSpectr = findViewById(R.id.textView1);
			textSpectr.setText("Color " + String.valueOf(Spectr+1));
			break;
		case R.id.seekBar2:
			Speed = BarSpeed.getProgress();
			break;
		case R.id.seekBar4:
			Wave = BarWave.getProgress();
			TextView textWave = findViewById(R.id.textView4);
			textWave.setText("Tree " + String.valueOf(Wave+1));
			break;
		case R.id.seekBar5:
			Segment = BarSegment.getProgress();
		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Before any drag starts, every bar and label is reset from the static fields.
		BarSpectr.setProgress(Spectr);
		TextView textSpectr = findViewById(R.id.textView1);
		textSpectr.setText("Color " + String.valueOf(Spectr+1));
		BarSpeed.setProgress(Speed);
		BarWave.setProgress(Wave);
		TextView textWave = findViewById(R.id.textView4);
		textWave.setText("Tree " + String.valueOf(Wave+1));
		BarSegment.setProgress(Segment);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Stores the final position of the released bar, as onProgressChanged does.
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			Spectr = BarSpectr.getProgress();
			TextView textSpectr = findViewById(R.id.textView1);
			textSpectr.setText("Color " + String.valueOf(Spectr+1));
			break;
		case R.id.seekBar2:
			Speed = BarSpeed.getProgress();
			break;
		case R.id.seekBar4:
			Wave = BarWave.getProgress();
			TextView textWave = findViewById(R.id.textView4);
			textWave.setText("Tree " + String.valueOf(Wave+1));
			break;
		case R.id.seekBar5:
			Segment = BarSegment.getProgress();
		default:
			break;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick(View v) {
		// The editor is created for every click, but only button1 and button2 write and apply it.
		SharedPreferences.Editor editor = Options.mSettings.edit();

		switch (v.getId()) {
		case R.id.button1:
			editor.putInt(Options.APP_PREFERENCES_SPECTR, Spectr);
			editor.putInt(Options.APP_PREFERENCES_SPEED, Speed);
			editor.putInt(Options.APP_PREFERENCES_WAVE, Wave);
			editor.putInt(Options.APP_PREFERENCES_SEGMENT, Segment);
			
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			editor.apply();
			
			finish();
			break;
		case R.id.button2:
			// The defaults go into both the statics and the stored preferences, so the service
			// sees them on its next start.
			Spectr = Spectr0;
			Speed = Speed0;
			Wave = Wave0;
			Segment = Segment0;

			editor.putInt(Options.APP_PREFERENCES_SPECTR, Spectr);
			editor.putInt(Options.APP_PREFERENCES_SPEED, Speed);
			editor.putInt(Options.APP_PREFERENCES_WAVE, Wave);
			editor.putInt(Options.APP_PREFERENCES_SEGMENT, Segment);
			
			editor.apply();
			finish();
			break;
		default:
			break;
		}

		// Show the interstitial on every second click
		if (LwpService.clicks == 1)
		{
			if (mInterstitialAd.isLoaded()) {mInterstitialAd.show();}
		}
		// Trace: with clicks at 0, the first click shows nothing and sets it to 1. The second
		// click shows the ad if it is loaded, raises clicks to 2 and resets it to 0. The counter
		// lives on LwpService, so it carries over when the Options screen is reopened.
		LwpService.clicks= LwpService.clicks+1;
        if (LwpService.clicks > 1) {LwpService.clicks = 0;}
	}
	
	
}
