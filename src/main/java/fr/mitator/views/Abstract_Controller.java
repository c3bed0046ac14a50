package fr.mitator.views;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;

/**
 * Base of the controller: the listeners that Reviewer_View and Reviewer_View_Tree register.
 * Mouse events on the tree need no action.
 */
public abstract class Abstract_Controller implements ActionListener, ChangeListener, TreeSelectionListener, MouseListener {
	
	/**
	 * Empty bodies let a controller implement only the listener methods it needs; tree selections
	 * go through valueChanged.
	 */
	public void mouseClicked(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
}
