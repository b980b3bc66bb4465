/*
 * Runs an embedded Tomcat for tests and sends HTTP requests to it. The constructor exports a web
 * archive holding only Bootstrap into target/webapps, deploys it under the grade context and
 * starts the server. The request helpers then build each URL from the live port, the /service
 * prefix, the entrypoint and a path. Call stop afterwards to close the shared client and shut
 * Tomcat down.
 */
package org.selrizo.test;

import java.io.File;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation.Builder;

import org.apache.catalina.startup.Tomcat;
import org.glassfish.jersey.filter.LoggingFilter;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.exporter.ExplodedExporter;
import org.jboss.shrinkwrap.api.spec.WebArchive;

/** starts an embedded tomcat employed for testing */
public class EmbeddedGrade {

	String location = "target";
	private final String entrypoint;
	private final Tomcat tomcat;
	private final Client client = client();


	public EmbeddedGrade() {
		this("");
	}


	public EmbeddedGrade(String path) {

		entrypoint = path;
		tomcat = new Tomcat();
		// Port 0 makes Tomcat pick a free port, and address reads the actual port from the
		// connector on every request.
		tomcat.setPort(0);
	
		tomcat.setBaseDir(location);

		final File webapps = new File(location, "webapps");
		webapps.mkdirs();

		final WebArchive archive = ShrinkWrap.create(WebArchive.class, "test").addClass(Bootstrap.class);
		archive.as(ExplodedExporter.class).exportExploded(webapps);

		try {
			tomcat.addWebapp("grade", new File(webapps, "test").getAbsolutePath());
			tomcat.start();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}


	public void stop() {
		try {
			client.close();
			tomcat.stop();
			tomcat.destroy();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}


	public Client client() {
		return ClientBuilder.newClient()
				.register(MultiPartFeature.class)
				.register(GZipEncoder.class)
				.register(new LoggingFilter(Logger.getLogger(LoggingFilter.class.getName()), true));
	}


	public <T> T resource(final Class<T> klass) {
		// Delegates to TestRuntime.locator, which throws IllegalStateException until a TestRuntime
		// has been constructed.
		return TestRuntime.locator().getService(klass);
	}


	public Builder request() {
		return requestAt("");
	}

	
	public Builder requestAt(String path) {
		return client.target(address(path)).request();
	}
	

	public Builder at(String... path) {
		return requestAt(pathof(path));
	}


	public String pathof(String... compos) {
		String built = "";
		for (String compo : compos) {
			// A slash is added only when neither side has one: ("a", "b/", "c") gives "a/b/c",
			// while ("a/", "/b") keeps both slashes and gives "a//b".
			built += ((built.isEmpty() || built.endsWith("/") || compo.startsWith("/")) ? "" : "/") + compo;
		}
		return built;
	}


	private String address(String path) {
		return "http://localhost:" + tomcat.getConnector().getLocalPort() + "/grade" + "/service" + clean(path);
	}


	private String clean(String path) {
		// A slash is added in front only when the path is non-empty and lacks one, so an empty
		// path yields just the entrypoint; with entrypoint "" the path "x" becomes "/x".
		return entrypoint + (path.isEmpty() ? path : (path.startsWith("/") ? path : "/" + path));
	}
}
