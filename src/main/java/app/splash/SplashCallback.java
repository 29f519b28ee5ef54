/*
 * Adapts a ScreenSwitcher to the Callback interface: each invoke ignores its argument and calls
 * next().
 */
package app.splash;

import app.callback.Callback;

final class SplashCallback implements Callback {

	private ScreenSwitcher switcher;

	SplashCallback(ScreenSwitcher switcher) {
		super();
		this.switcher = switcher;
	}

	@Override
	public final void invoke(Object obj) {
		switcher.next();
	}

}
