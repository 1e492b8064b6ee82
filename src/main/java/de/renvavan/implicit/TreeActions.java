/*
 * Expands or collapses one node of a tree stored in the HTTP session under "CNC_TREE_KEY". The
 * node is found through the request parameter "elemPath", which holds underscore-separated child
 * indices walked down from the root by getSubNode. Both actions change the node in place and
 * return null.
 */
package de.renvavan.implicit;

import de.renvavan.CncContext;
import de.renvavan.treecontrol.TreeNode;
import de.renvavan.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TreeActions {
    
    public static Object expand(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession();
        TreeNode root = (TreeNode)session.getAttribute("CNC_TREE_KEY");
        String pathStr = request.getParameter("elemPath");
        TreeNode node = getSubNode(root, pathStr);
        // The session holds a reference to the node, so the tree in the session sees this change
        // without another setAttribute call.
        node.isExpanded = true;
        return null;
    }

    public static Object collapse(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession();
        TreeNode root = (TreeNode)session.getAttribute("CNC_TREE_KEY");
        String pathStr = request.getParameter("elemPath");
        TreeNode node = getSubNode(root, pathStr);
        node.isExpanded = false;
        return null;
    }
        
    /**
     * Follows one child per path index, so "0_2" takes child 0 of pNode and then child 2 of that
     * child. A path that yields no tokens returns pNode itself.
     */
    public static TreeNode getSubNode(TreeNode pNode, String pPathStr) {
        int[] indexArr = parsePathStr(pPathStr);
        TreeNode subNode = pNode;
        for (int i = 0; i < indexArr.length; i++) {
            subNode = subNode.getNode(indexArr[i]);
            
        }
        return subNode;
    }
    
    private static int[] parsePathStr(String pPathStr) {
        String[] pathStrArr = StringUtil.tokenize(pPathStr, "_", false, false);
        int[] pathIndexArr = new int[pathStrArr.length];
        for (int i = 0; i < pathIndexArr.length; i++) {
            // Integer.parseInt throws NumberFormatException on any token that is not a decimal
            // integer.
            pathIndexArr[i] = Integer.parseInt(pathStrArr[i]);
        }
        return pathIndexArr;
    }
}
