/*
 * Base for JUnit tests against the embedded server. Before the class runs, it points the
 * grade.config system property at target and starts one shared EmbeddedGrade. After the class, it
 * stops that server and clears the property. Around each test it creates a logger named after the
 * class and test method. Afterwards it deletes target/grade.json, so a configuration written by
 * one test does not carry into the next. The remaining helpers build request entities and variants
 * and read response status and media type.
 */
package org.selrizo.test;

import java.io.File;
import java.util.UUID;
import java.util.function.Consumer;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Variant;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for testing the application, contains some utilities 
 * 
 * use the static <code>grade</code> instance to operate in the application
 * 
 */
public class EmbeddedTest {

	private static File __config_location = new File("target");
	protected static EmbeddedGrade grade;

	
	@BeforeClass
	public static void __setup() throws Exception {
		System.setProperty("grade.config", __config_location.getAbsolutePath());
		grade = new EmbeddedGrade();
	}

	
	@Rule
	public TestName __name = new TestName();
	Logger log;

	@Before
	public void __before() {
		// The TestName rule fills in __name before @Before methods run, so the method name is
		// already available here.
		log = LoggerFactory.getLogger(getClass().getSimpleName() + ":" + __name.getMethodName());
		log.info("------start test: {} ----------------------------------------------------------------------------------\n", __name.getMethodName());
	}
	

	protected <T> Entity<T> bodyWith(final T object) {
		return Entity.entity(object, MediaType.APPLICATION_JSON);
	}


	protected Variant media(final MediaType mediatype) {
		return new Variant(mediatype, (String) null, null);
	}


	protected <T> Entity<T> bodyWith(final T object, final Variant variant) {
		return Entity.entity(object, variant);
	}


	protected Variant compressed(final MediaType type) {
		// The third Variant argument is the content encoding, so the entity is marked as
		// gzip-encoded.
		return new Variant(type, (String) null, "gzip");
	}

	
	protected <T> Entity<T> xmlBodyWith(final T object) {
		return Entity.entity(object, "application/xml");
	}
	

	protected <T> TestClause<T> over(final T... things) {
		return new TestClause<T>() {
			@Override
			public void repeat(Consumer<T> test) {
				// Runs the test on each thing in the given order; an exception from one thing
				// stops the rest.
				for (T thing : things) {
					test.accept(thing);
				}
			}
		};
	}


	protected Response.Status.Family typeof(final Response response) {
		return response.getStatusInfo().getFamily();
	}


	protected String mediatypeof(Response response) {
		return response.getHeaderString("Content-Type");
	}


	protected String someName() {
		// A random UUID string, so repeated calls give distinct names.
		return UUID.randomUUID().toString();
	}

	
	@After
	public void __after() {
		// removes the test configuration to keep tests isolated
		final File file = new File(__config_location, "grade.json");
		if (!file.exists()) {
			// nothing to do
		}
		else if (file.delete()) {
			log.info("removed test configuration @ {}", file.getAbsolutePath());	
		}
		else {
			log.warn("failed removing test configuration @ {}, {}", file.getAbsolutePath(), "tests may not be isolated".toUpperCase());
		}
		
		log.info("------end test: {} ----------------------------------------------------------------------------------\n", __name.getMethodName());
	}
	
	
	@AfterClass
	public static void __shutdown() {
		grade.stop();
		System.clearProperty("grade.config");
	}
	

	protected interface TestClause<T> {
		public void repeat(Consumer<T> test);
	}
}
