/*
 * Checks that each of the start screen's three buttons starts its matching screen, pressing them
 * one after another on a single start screen.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bill.sprinkler.ResponseHandler;
import com.quasania.garden.demo.DemoWelcomeActivity;

import org.junit.Test;

/** Job B1: the start screen opens the lite demo, registration and log-in. */
public class MainActivityTest extends AppTestBase {

	private static Activity open(MainActivity main, int button) {
		main.findViewById(button).performClick();
		return launch(nextStarted());
	}

	@Test
	public void buttonsOpenDemoRegisterAndLogin() {
		MainActivity main = launch(MainActivity.class);
		assertEquals(DemoWelcomeActivity.class, open(main, R.id.imgBtnLite).getClass());
		RegisterActivity register = (RegisterActivity) open(main, R.id.imgBtnRegister);
		// Removing the registration screen's store observer keeps it from hearing store answers
		// meant for later tests.
		ResponseHandler.unregister(register.observer);
		assertEquals(LoginActivity.class, open(main, R.id.imgBtnLogin).getClass());
	}
}
