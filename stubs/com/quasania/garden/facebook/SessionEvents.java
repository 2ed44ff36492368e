// Stand-in for the social network's sign-in SDK (its session events).
package com.quasania.garden.facebook;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Tells the listeners about sign-in and sign-out. A screen adds new listeners in every onCreate
 * and never removes them, so a listener replaces any earlier one of the same class: only the
 * newest screen hears the events.
 */
public class SessionEvents {
	private static final LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static synchronized void addAuthListener(AuthListener listener) {
		removeSameClass(mAuthListeners, listener);
		mAuthListeners.add(listener);
	}

	public static synchronized void addLogoutListener(LogoutListener listener) {
		removeSameClass(mLogoutListeners, listener);
		mLogoutListeners.add(listener);
	}

	private static <T> void removeSameClass(LinkedList<T> listeners, T listener) {
		for (T l : new ArrayList<T>(listeners)) {
			if (l.getClass() == listener.getClass()) {
				listeners.remove(l);
			}
		}
	}

	private static synchronized ArrayList<AuthListener> authListeners() {
		return new ArrayList<AuthListener>(mAuthListeners);
	}

	private static synchronized ArrayList<LogoutListener> logoutListeners() {
		return new ArrayList<LogoutListener>(mLogoutListeners);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners()) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners()) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener l : logoutListeners()) {
			l.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener l : logoutListeners()) {
			l.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
