/*
 * Jersey application that keeps the injected HK2 service locator in a static field, so code
 * outside a request can look services up, and scans the org.selrizo packages for components.
 */
package org.selrizo.test;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.Priorities;
import javax.ws.rs.core.Context;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.glassfish.jersey.server.ResourceConfig;

/** Runtime env */
@ApplicationPath("/")
public class TestRuntime extends ResourceConfig {

  private static ServiceLocator locator;

  public TestRuntime(@Context ServiceLocator locator) {

    // Each construction overwrites the shared locator, and locator() throws until the first one
    // runs.
    TestRuntime.locator = locator;

    packages("org.selrizo")
          .register(GZipEncoder.class, Priorities.ENTITY_CODER)
          .register(MultiPartFeature.class, Priorities.USER);
  }

  public static ServiceLocator locator() {
    if (locator == null) throw new IllegalStateException("no locator is available before the application is started");

    return locator;
  }
}
