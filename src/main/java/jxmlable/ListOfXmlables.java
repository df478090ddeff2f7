/*
 * A List that also reports its element class and item element name for XML reading and writing.
 */
package jxmlable;

import java.util.List;

/**
 * A list read from or written to XML: names the item class and the item element.
 */
public interface ListOfXmlables<T> extends List<T> {

  Class<T> getItemClass();

  /** @return the item element name, or null for the class default */
  String getItemName();
}
