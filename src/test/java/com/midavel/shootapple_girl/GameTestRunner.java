/*
 * Robolectric runner for the game's tests. A static block starts the games server once per JVM,
 * before any test runs, and fails class initialisation if it can't start. createClassLoaderConfig
 * wraps the default configuration so that classes under javax.microedition.lcdui are loaded in the
 * sandbox, next to the Android classes they use.
 */
package com.midavel.shootapple_girl;

import gamesserver.GamesServer;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test with the games server stand-in serving, started once for the whole run.
 * Robolectric leaves every javax.* class to the JVM's own loader, but the game's
 * javax.microedition.lcdui.game.Sprite draws with Android's classes, so the sandbox must load it.
 */
public class GameTestRunner extends RobolectricTestRunner {
	static {
		try {
			GamesServer.main(new String[0]);
		} catch (IOException e) {
			// Rethrown as an initialiser error, so the runner class fails to load and no test runs
			// without the server.
			throw new ExceptionInInitializerError(e);
		}
	}

	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new LcduiConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
	}

	private static class LcduiConfiguration extends InstrumentationConfiguration {
		LcduiConfiguration(Builder b) {
			// Copies every setting of the default builder unchanged; only shouldAcquire differs.
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
					b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
					b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
		}

		@Override
		public boolean shouldAcquire(String name) {
			// Checked before the default rule, which would leave javax.* names to the JVM.
			return name.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(name);
		}
	}
}
