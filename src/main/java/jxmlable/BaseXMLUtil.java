/*
 * Small DOM helpers: decoding predefined entities in text, and listing a node's element children
 * while skipping text, comment and other nodes.
 */
package jxmlable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML helpers.
 */
public class BaseXMLUtil {

  /**
   * &amp; comes last so that "&amp;lt;" becomes the literal "&lt;" instead of being decoded twice
   * into "<".
   */
  private static final String[][] ENTITIES = {
      {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&apos;", "'"}, {"&amp;", "&"}};

  /** Replaces the predefined XML entities by their characters. */
  public static String decode(String s) {
    // Null and strings without '&' come back unchanged.
    if (s == null || s.indexOf('&') < 0) {
      return s;
    }
    for (String[] e : ENTITIES) {
      s = s.replace(e[0], e[1]);
    }
    return s;
  }

  /** @return the element children of the node, in document order */
  public static List<Node> getChildElements(Node node) {
    List<Node> result = new ArrayList<>();
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
        result.add(children.item(i));
      }
    }
    return result;
  }
}
