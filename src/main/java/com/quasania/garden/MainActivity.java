package com.quasania.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.quasania.garden.demo.DemoWelcomeActivity;

/*
 * Start screen for a user with no stored e-mail: try the lite demo, register, or log in. It stays
 * below the screen it opens, so their back buttons return here.
 */
public class MainActivity extends Activity {

	private ImageButton imgBtnLite;
	private ImageButton imgBtnRegister;
	private ImageButton imgBtnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		imgBtnLite = (ImageButton) findViewById(R.id.imgBtnLite);
		imgBtnRegister = (ImageButton) findViewById(R.id.imgBtnRegister);
		imgBtnLogin = (ImageButton) findViewById(R.id.imgBtnLogin);
		imgBtnLite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, DemoWelcomeActivity.class));
			}
		});
		imgBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RegisterActivity.class));
			}
		});
		imgBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
	}
}
