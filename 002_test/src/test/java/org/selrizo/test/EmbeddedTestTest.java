/*
 * Tests the helpers that EmbeddedTest gives a test class: the server started before the tests and
 * stopped on shutdown, request and body builders, response readers, over's repeat, removal of the
 * configuration file and resource lookup. A handler on ApplicationLifecycle's java.util.logging
 * logger records each message so start and stop can be checked.
 */
package org.selrizo.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status.Family;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.junit.Test;
import org.selrizo.common.ApplicationLifecycle;

public class EmbeddedTestTest extends EmbeddedTest {

	// Held here, as java.util.logging keeps loggers only weakly; slf4j logs to it in the tests.
	private static final java.util.logging.Logger lifecycle = java.util.logging.Logger.getLogger(ApplicationLifecycle.class.getName());
	/**
	 * Filled from the static block on and never cleared, so its contains checks hold in any test
	 * order.
	 */
	private static final List<String> logged = new ArrayList<>();

	static {
		// Attached before __setup starts the server.
		lifecycle.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}


	@Test
	public void bootstrapStartsTheApplication() {
		assertTrue(logged.contains("application started, configuration @ " + new File("target", "grade.json").getAbsolutePath()));
	}


	@Test
	public void shutdownStopsTheServerOfTheClass() throws Exception {
		// The stop message must be logged here; __setup then starts a server again for the tests
		// that run later in this class.
		__shutdown();
		assertTrue(logged.contains("application stopped"));
		// As the next test class in the same JVM would.
		__setup();
	}


	@Test
	public void requestsReachTheResourceUnderGradeService() {
		// Parts a/, b and /c join as a/b/c, and the resource answers the full path it reached.
		assertEquals("/grade/service/echo/a/b/c", grade.at("echo", "a/", "b", "/c").get(String.class));
		assertEquals("/grade/service/echo/a", grade.requestAt("/echo/a").get(String.class));
		assertEquals("/grade/service/echo/a", new EmbeddedGrade("/echo").at("a").get(String.class));
	}


	@Test
	public void bodiesArriveAsSent() {
		final Echo.Thing thing = new Echo.Thing();
		thing.name = someName();
		assertEquals("application/json " + thing.name, grade.at("echo").post(bodyWith(thing), String.class));
		assertEquals("application/xml " + thing.name, grade.at("echo").post(xmlBodyWith(thing), String.class));
		// The text goes gzip-compressed, so the resource sees Content-Encoding gzip.
		assertEquals("gzip " + thing.name, grade.at("echo", "text").post(bodyWith(thing.name, compressed(MediaType.TEXT_PLAIN_TYPE)), String.class));
		final FormDataMultiPart form = new FormDataMultiPart().field("name", thing.name);
		assertEquals(thing.name, grade.at("echo", "form").post(bodyWith(form, media(MediaType.MULTIPART_FORM_DATA_TYPE)), String.class));
	}


	@Test
	public void typeofAndMediatypeofReadTheResponse() {
		final Response found = grade.at("echo", "a").get();
		assertEquals(Family.SUCCESSFUL, typeof(found));
		assertEquals(MediaType.TEXT_PLAIN, mediatypeof(found));
		final Response missing = grade.at(someName()).get();
		assertEquals(Family.CLIENT_ERROR, typeof(missing));
		// No resource matches a random name, so the answer is a client error with the server's
		// HTML page instead of Echo's plain text.
		assertEquals("text/html;charset=utf-8", mediatypeof(missing));
	}


	@Test
	public void overRepeatsInOrderUntilTheFirstException() {
		final List<String> seen = new ArrayList<>();
		// repeat stops at b's exception and passes it on, so c is never seen.
		assertThrows(IllegalStateException.class, () -> over("a", "b", "c").repeat(thing -> {
			seen.add(thing);
			if (thing.equals("b")) throw new IllegalStateException();
		}));
		assertEquals(asList("a", "b"), seen);
	}


	@Test
	public void afterRemovesTheConfiguration() throws IOException {
		final File config = new File("target", "grade.json");
		Files.write(config.toPath(), "{}".getBytes());
		__after();
		assertFalse(config.exists());
	}


	@Test
	public void resourceReadsServicesOfTheRunningApplication() {
		// The registered classes include the gzip encoder and multipart feature that the body
		// tests need.
		assertTrue(grade.resource(Configuration.class).getClasses().containsAll(asList(GZipEncoder.class, MultiPartFeature.class, Echo.class)));
	}
}
