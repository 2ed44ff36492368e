// Stand-in for the social network's sign-in SDK (its login button). A click with no valid session
// signs in at once; a click with one signs out.
package com.quasania.garden.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.quasania.garden.R;

import java.io.IOException;

public class LoginButton extends ImageButton {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the session's state and wires the click to sign in or out of fb. The permissions need
	 * nothing from the stand-in.
	 */
	public void init(final Facebook fb, final String[] permissions) {
		setBackgroundResource(fb.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fb.isSessionValid()) {
					SessionEvents.onLogoutBegin();
					try {
						fb.logout(getContext());
					} catch (IOException e) {
						e.printStackTrace();
					}
					SessionEvents.onLogoutFinish();
				} else {
					fb.authorize();
					SessionStore.save(fb, getContext());
					SessionEvents.onLoginSuccess();
				}
			}
		});
	}
}
