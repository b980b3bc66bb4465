/*
 * Starts an embedded Tomcat on a free port with an exploded archive served at /service, then
 * builds JAX-RS requests against it. All requests share one client made with the instance. Each
 * URL joins the live port, the entrypoint and a path. stop releases both client and server.
 */
package org.selrizo.test;

import java.io.File;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Invocation;

import org.apache.catalina.startup.Tomcat;
import org.glassfish.jersey.filter.LoggingFilter;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.jboss.shrinkwrap.api.ShrinkWrap;
import org.jboss.shrinkwrap.api.exporter.ExplodedExporter;
import org.jboss.shrinkwrap.api.spec.WebArchive;

/** Embedded server. */
public class EmbeddedGrade {

  private final Tomcat tomcat;
  private final String entrypoint;
  /**
   * Field initializers run before the constructor body, so this shared client exists before Tomcat
   * is set up.
   */
  private final Client client = client();

  String location = "target";

  public EmbeddedGrade() {
    this("");
  }

  public EmbeddedGrade(String entrypoint) {
    this.entrypoint = entrypoint;

    tomcat = new Tomcat();
    // Port 0 lets the OS choose a free port; address reads the bound port back from the connector.
    tomcat.setPort(0);
    tomcat.setBaseDir(location);

    File folder = new File(location, "webapps");

    folder.mkdirs();

    ExplodedExporter exporter = ShrinkWrap
        .create(WebArchive.class, "test")
        .addClass(Bootstrap.class)
        .as(ExplodedExporter.class);

    // Writes the archive as a directory named test, which addWebapp then serves at the /service
    // context.
    exporter.exportExploded(folder);

    try {

      /* start the app */
      tomcat.addWebapp("/service", new File(folder, "test").getAbsolutePath());
      tomcat.start();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void stop() {
    try {
      client.close();
      tomcat.stop();
      tomcat.destroy();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each call builds a new client; requests share the one built with this server.
   */
  public Client client() {
    return ClientBuilder.newClient()
      .register(MultiPartFeature.class)
      .register(GZipEncoder.class)
      .register(new LoggingFilter(Logger.getLogger(LoggingFilter.class.getName()), true));
  }

  /**
   * Uses the locator held by TestRuntime, which throws IllegalStateException until that
   * application has been constructed.
   */
  public <T> T resource(Class<T> type) {
    return TestRuntime.locator().getService(type);
  }

  public Invocation.Builder request() {
    return requestAt("");
  }

  public Invocation.Builder requestAt(String path) {
    return client.target(address(path)).request();
  }

  public Invocation.Builder at(String...parts) {
    return requestAt(pathof(parts));
  }

  public String pathof(String...compos) {
    String built = "";

    for (String compo : compos)
      built += built.isEmpty() || built.endsWith("/") || compo.startsWith("/") ? compo : "/" + compo;

    return built;
  }

  private String address(String path) {
    return "http://localhost:" + tomcat.getConnector().getLocalPort() + "/service" + clean(path);
  }

  private String clean(String path) {
    // With entrypoint "/v1", both "x" and "/x" become "/v1/x", and "" gives "/v1".
    return entrypoint + (path.isEmpty() ? path : path.startsWith("/") ? path : "/" + path);
  }
}
