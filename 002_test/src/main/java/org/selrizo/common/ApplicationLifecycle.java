package org.selrizo.common;

import java.io.File;

import javax.enterprise.context.Dependent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * starts and stops the application, whose configuration is the file <code>grade.json</code> in
 * the folder that the system property <code>grade.config</code> names
 * 
 * Dependent, so the instance that Bootstrap starts is the one that it stops.
 */
@Dependent
public class ApplicationLifecycle {

	private static final Logger log = LoggerFactory.getLogger(ApplicationLifecycle.class);


	public void start() {
		log.info("application started, configuration @ {}", new File(System.getProperty("grade.config"), "grade.json").getAbsolutePath());
	}


	public void stop() {
		log.info("application stopped");
	}
}
