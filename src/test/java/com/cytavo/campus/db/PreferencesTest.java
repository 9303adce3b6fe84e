package com.cytavo.campus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void sessionIsKeptInTheCampusPreferenceFile() {
		Context context = RuntimeEnvironment.getApplication();
		Preferences preferences = Preferences.getInstance(context);
		assertFalse(preferences.isLogged());

		preferences.saveLogin(true);
		preferences.saveUId("42");

		assertTrue(preferences.isLogged());
		assertEquals("42", context.getSharedPreferences(Preferences.PREFERENCE_CAMPUS,
				Context.MODE_PRIVATE).getString(Preferences.UID, null));
	}
}
