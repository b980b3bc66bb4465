/*
 * Ties the injected application lifecycle to the servlet context, so the container starts the
 * application when the web application is deployed and stops it when it is undeployed.
 */
package org.selrizo.test;

import javax.inject.Inject;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.selrizo.common.ApplicationLifecycle;

/**
 * starts the application for test
 * 
 */
@WebListener
public class Bootstrap implements ServletContextListener {

	@Inject
	ApplicationLifecycle app;
	
	
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		app.start();
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		app.stop();
	}

}
