/*
 * Checks that TestRuntime.locator throws IllegalStateException before an application starts and
 * returns a locator once an EmbeddedGrade is created.
 */
package org.selrizo.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TestRuntimeTest {

	@Test
	public void locatorIsThereOnceTheApplicationStarts() {
		assertThrows(IllegalStateException.class, TestRuntime::locator);
		new EmbeddedGrade();
		assertNotNull(TestRuntime.locator());
	}
}
