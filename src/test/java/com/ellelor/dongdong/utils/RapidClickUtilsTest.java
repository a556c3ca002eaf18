package com.ellelor.dongdong.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.shadows.ShadowSystemClock.advanceBy;

@RunWith(RobolectricTestRunner.class)
public class RapidClickUtilsTest {

	@Test
	public void secondClickCountsAsRapidOnlyInsideTheWindow() {
		advanceBy(Duration.ofSeconds(10));
		RapidClickUtils.isRapidClick();
		advanceBy(Duration.ofMillis(200));
		assertTrue(RapidClickUtils.isRapidClick());
		advanceBy(Duration.ofMillis(600));
		assertFalse(RapidClickUtils.isRapidClick());
		advanceBy(Duration.ofMillis(600));
		assertTrue(RapidClickUtils.isRapidClickWithin(1000));
	}
}
