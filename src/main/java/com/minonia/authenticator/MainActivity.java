package com.minonia.authenticator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;

import com.minonia.id3.auth.id3.R;

import otp.totp.TotpGenerator;

/**
 * Shows the current TOTP code and its remaining validity. The code is regenerated when the
 * activity starts and on every refresh tap.
 */
public class MainActivity extends AppCompatActivity {

	private String secret = "3132333435363738393031323334353637383930";
	/**
	 * Generator settings are an SHA-1 HMAC, a 30-second step and 8-digit codes, keyed by the
	 * secret string above.
	 */
	private TotpGenerator otpGenerator = new TotpGenerator(new DefaultCryptoProvider(),
			HmacAlgorithm.SHA1, secret, 30, 8);

	private TextView oneTimePasscodeView;
	private TextView secondsRemainingView;
	private Button refreshButton;

	/**
	 * The views must already be bound. This runs only from onCreate, after the lookups, and from
	 * the button listener.
	 */
	private void refreshPasscode() {
		TotpGenerator.TotpCode totpCode = otpGenerator.generateNow();
		oneTimePasscodeView.setText(totpCode.getCode());
		secondsRemainingView.setText(totpCode.getRemainingSeconds() + " seconds remaining");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.oneTimePasscodeView = (TextView)findViewById(R.id.one_time_passcode);
		this.secondsRemainingView = (TextView)findViewById(R.id.secsonds_remaining);
		this.refreshButton = (Button)findViewById(R.id.refresh_button);

		this.refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.refreshPasscode();
			}
		});

		// Fill in a code right away so the screen shows one before the first tap.
		refreshPasscode();
	}
}
