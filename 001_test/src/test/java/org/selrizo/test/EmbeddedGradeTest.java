/*
 * Checks that an EmbeddedGrade, whether the inherited one or a new one built with a base path,
 * sends requests under /service, and how pathof joins parts.
 */
package org.selrizo.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** EmbeddedTest of 002 starts this part's own EmbeddedGrade. */
public class EmbeddedGradeTest extends EmbeddedTest {

  @Test
  public void requestsReachTheResourceUnderService() {
    assertEquals("/service/where/a", grade.at("where", "a").get(String.class));
    assertEquals("/service/where/a", new EmbeddedGrade("/where").requestAt("/a").get(String.class));
  }

  @Test
  public void pathofAddsASlashOnlyBetweenPartsThatLackOne() {
    // a and b/ get a slash between them, while b/ and c, and c and /d, already have one at the
    // join.
    assertEquals("a/b/c/d", grade.pathof("a", "b/", "c", "/d"));
  }
}
