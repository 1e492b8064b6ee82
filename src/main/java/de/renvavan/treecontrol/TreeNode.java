/*
 * A serializable tree node with a name, an expanded flag that starts false, and an ordered child
 * list. add appends a child, getNode reads one by index, and getNodeList returns the list itself,
 * not a copy.
 */
package de.renvavan.treecontrol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Knoten eines Baums f&uuml;r den TreeTag; die Kinder stehen in einer ArrayList.
 */
public class TreeNode implements Serializable {

  public String name;
  public boolean isExpanded = false;
  private ArrayList nodeList = new ArrayList();

  public TreeNode( String pName )
  {
    name = pName;
  }

  public void add( TreeNode pNode )
  {
    nodeList.add( pNode );
  }

  public TreeNode getNode( int iPaIndex )
  {
    return (TreeNode) nodeList.get( iPaIndex );
  }

  public int nodeCount()
  {
    return nodeList.size();
  }

  public ArrayList getNodeList()
  {
    return nodeList;
  }
}
