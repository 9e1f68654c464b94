/*
 * Checks that the test application built from the manifest is a MeshowApp, and that its start-up
 * has set up KKLive, UserSettings and a non-empty notification sound file under
 * AppConfig.soundDir.
 */
package com.galmeto.meshow;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeshowAppTest {

	@Test
	public void appStartsFromTheManifestAndInitialises() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MeshowApp);
		assertTrue(KKLive.isInitialized());
		assertTrue(UserSettings.isInitialized());
		assertTrue(new File(AppConfig.soundDir, "notification.aac").length() > 0);
	}
}
