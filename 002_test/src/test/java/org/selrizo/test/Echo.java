/*
 * Gives tests a JAX-RS endpoint under echo whose plain-text answers show what the server received:
 * the request path for a GET, the Content-Type with a posted Thing's name, the Content-Encoding
 * with posted text, or a multipart form field.
 */
package org.selrizo.test;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.annotation.XmlRootElement;

import org.glassfish.jersey.media.multipart.FormDataParam;

/** resource the tests call, found by TestRuntime's scan of org.selrizo */
@Path("echo")
@Produces(MediaType.TEXT_PLAIN)
public class Echo {

	@XmlRootElement
	public static class Thing {
		public String name;
	}


	@GET
	@Path("{path: .*}")
	public String path(@Context UriInfo uri) {
		return uri.getRequestUri().getPath();
	}


	@POST
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public String thing(@HeaderParam("Content-Type") String type, Thing thing) {
		// The header shows whether JSON or XML was used to read the Thing.
		return type + " " + thing.name;
	}


	@POST
	@Path("text")
	@Consumes(MediaType.TEXT_PLAIN)
	public String text(@HeaderParam("Content-Encoding") String encoding, String text) {
		return encoding + " " + text;
	}


	@POST
	@Path("form")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public String form(@FormDataParam("name") String name) {
		return name;
	}
}
