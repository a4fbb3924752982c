/*
 * Holds a final reference to a PageWebMap page and nothing else.
 */
package unnamed;

import com.quararex.qieke.PageWebMap;

public class MapHolder
{
  final PageWebMap map;

  public MapHolder(PageWebMap map)
  {
    this.map = map;
  }
}
