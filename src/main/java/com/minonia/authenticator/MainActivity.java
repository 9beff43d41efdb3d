/*
 * Shows the current time-based one-time passcode for the token provisioned into the app's store,
 * along with the seconds left in its time step. onCreate reads that token once and builds a
 * generator from its HMAC algorithm name, seed, step and digit count. If any of that throws, the
 * activity closes before any view is bound. The refresh button and the end of onCreate both call
 * refreshPasscode. Nothing runs it on a timer, so the code and countdown shown stay fixed until
 * the next tap.
 */
package com.minonia.authenticator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.impl.dao.AppProvisionDaoImpl;
import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;

import com.minonia.id3.auth.id3.R;
import com.minonia.kraken.db.models.OathToken;

import otp.totp.TotpGenerator;

public class MainActivity extends AppCompatActivity {

	/**
	 * Keyed by the TOTP token provisioned into the encrypted store, with its HMAC, step and digit
	 * count; onCreate builds it.
	 */
	private TotpGenerator otpGenerator;

	private TextView oneTimePasscodeView;
	private TextView secondsRemainingView;
	private Button refreshButton;

	private void refreshPasscode() {
		// Requires onCreate to have set otpGenerator. The code and the remaining seconds come from
		// one generateNow call, so both describe the same time step.
		TotpGenerator.TotpCode totpCode = otpGenerator.generateNow();
		oneTimePasscodeView.setText(totpCode.getCode());
		secondsRemainingView.setText(totpCode.getRemainingSeconds() + " seconds remaining");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Before provisioning, or when the store can't be read, there is no code to show.
		try {
			OathToken token = new AppProvisionDaoImpl().findTotpToken();
			otpGenerator = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.fromName(token.getHmacAlgorithm()),
					token.getSeed(), token.getTimeStepSeconds(), token.getDigits());
		} catch (Exception e) {
			// finish() does not end this method, so the return is what keeps the unset generator
			// from reaching refreshPasscode below.
			finish();
			return;
		}

		this.oneTimePasscodeView = (TextView)findViewById(R.id.one_time_passcode);
		this.secondsRemainingView = (TextView)findViewById(R.id.secsonds_remaining);
		this.refreshButton = (Button)findViewById(R.id.refresh_button);

		this.refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.refreshPasscode();
			}
		});

		refreshPasscode();
	}
}
