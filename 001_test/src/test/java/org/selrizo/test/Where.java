package org.selrizo.test;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/** Resource the tests call; answers the path that a request reached. */
@Path("where/{path: .*}")
public class Where {

  @GET
  public String path(@Context UriInfo uri) {
    return uri.getRequestUri().getPath();
  }
}
