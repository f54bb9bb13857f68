package uk.co.norterix.ipphone.security.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.security.cert.TrustAnchor;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of certificates.
 */
class CertificateTree extends JPanel {

	/**
	 * The parent certificate dialog.
	 */
	private CertificateDialog parent;

	/**
	 * The tree model.
	 */
	private DefaultTreeModel treeModel;

	/**
	 * The tree.
	 */
	private JTree tree;

	/**
	 * Create the tree of certificates.
	 */
	CertificateTree(CertificateDialog parent, List certificates,
		TrustAnchor trustAnchor, List otherCertificates) {

		/**
		 * Create the superclass object.
		 */
		super(new BorderLayout());

		/**
		 * Set the panel border and title.
		 */
		setBorder(BorderFactory.createTitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED),
			"Certificate Relationships"
		));

		/**
		 * Save the parent dialog.
		 */
		this.parent = parent;

		/**
		 * Create the tree model.
		 */
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(root);

		/**
		 * Create the tree.
		 */
		tree = new JTree(treeModel);

		/**
		 * Build the chain of certificates.
		 */
		if(certificates != null) {
			// Each certificate becomes the only child of the one before it. The first list element
			// is therefore the top node and the last is the deepest.
			DefaultMutableTreeNode parentNode = root;

			for(Iterator i = certificates.iterator(); i.hasNext(); ) {
				DefaultMutableTreeNode node =
						new DefaultMutableTreeNode(i.next());

				treeModel.insertNodeInto(
					node,
					parentNode,
					0
				);

				parentNode = node;
			}

			// The trust anchor goes under the last certificate, as the deepest node.
			if(trustAnchor != null) {
				DefaultMutableTreeNode node =
						new DefaultMutableTreeNode(trustAnchor);
					
				treeModel.insertNodeInto(
					node,
					parentNode,
					0
				);
			}
		}

		/**
		 * Add all the PKCS#12 certificates.
		 */
		if(otherCertificates != null) {
			// PKCS#12 certificates are added as top-level siblings after the chain, keeping their
			// list order.
			for(Iterator i = otherCertificates.iterator(); i.hasNext(); ) {
				DefaultMutableTreeNode node =
						new DefaultMutableTreeNode(i.next());
					
				treeModel.insertNodeInto(
					node,
					root,
					root.getChildCount()
				);
			}
		}

		/**
		 * Set the tree cell renderer.
		 */
		tree.setCellRenderer(new CertificateTreeCellRenderer(this));

		/**
		 * Expand the tree from the top.
		 */
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		/**
		 * Disallow editing.
		 */
		tree.setEditable(false);

		/**
		 * Allow only one selection.
		 */
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION
		);

		/**
		 * Add the tree selection listener.
		 */
		tree.addTreeSelectionListener(new CertificateTreeSelectionListener());

		/**
		 * Add the tree to this panel and set the default selection visible.
		 */
		add(new JScrollPane(tree));

		/**
		 * Expand the end certificate and the tree to that level.
		 */
		if(certificates != null) {

			// Follows first children down to the deepest node: the trust anchor if present, else
			// the last certificate. Scrolling to it expands every level above.
			TreeNode lastNode = root;

			while(treeModel.getChildCount(lastNode) > 0) {
				lastNode = (TreeNode)
					treeModel.getChild(lastNode, 0);
			}

			TreePath path = new TreePath(treeModel.getPathToRoot(lastNode));

			// A path count of 1 is the hidden root alone, meaning no certificate was added.
			if(path.getPathCount() > 1) {
				tree.scrollPathToVisible(path);
			}
		}

		/**
		 * Expand the root node of the tree if no certificates found.
		 */
		if(tree.getRowCount() == 0) {
			if(treeModel.getChildCount(root) > 0) {
				TreePath path = new TreePath(treeModel.getPathToRoot(
					(TreeNode)treeModel.getChild(root, 0)));

				tree.scrollPathToVisible(path);
			}
		}

		/**
		 * Set the initial selection.
		 */
		if(tree.getRowCount() > 0) {
			// Selecting a row fires the selection listener, so the dialog shows the first
			// certificate's details from the start.
			tree.setSelectionRow(0);
		}
	}

	/**
	 * Remove the certificate corresponding to the selected node and
	 * select a neighbouring node.
	 */
	void deleteSelectedCertificate() {

		DefaultMutableTreeNode selectedNode =
			(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
	
		// A node with no parent is the hidden root, which is never removed. Removing a node also
		// removes its whole subtree.
		if((selectedNode != null) && (selectedNode.getParent() != null)) {
			int rowIndex = tree.getMinSelectionRow();
				
			treeModel.removeNodeFromParent(selectedNode);

			// Selects the row above the removed one, or the new first row. With no rows left, the
			// dialog is cleared directly, because the listener ignores a null selection.
			if(rowIndex > 0) {
				tree.setSelectionRow(rowIndex - 1);
			}
			else {
				if(tree.getRowCount() > 0) {
					tree.setSelectionRow(0);
				}
				else {
					parent.setSelectedCertificate(null);
				}
			}
		}
	}

	/**
	 * Certificate tree cell renderer.
	 */
	private static class CertificateTreeCellRenderer
		extends DefaultTreeCellRenderer {

		/**
		 * The certificate tree.
		 */
		private final CertificateTree certificateTree;
	
		/**
		 * Create the certificate tree cell renderer.
		 */
		private CertificateTreeCellRenderer(CertificateTree parent) {

			this.certificateTree = parent;
		}

		/**
		 * Render the tree cell text and icon.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

			/**
			 * Get the superclass defaults.
			 */
			super.getTreeCellRendererComponent(
				tree,
				value,
				sel,
				expanded,
				leaf,
				row,
				hasFocus
			);
	
			/**
			 * Set the text and the icon.
			 */
			Object object = ((DefaultMutableTreeNode)value).getUserObject();

			// A node can hold a certificate or a TrustAnchor. The dialog decides the icon and text
			// for each.
			setIcon(certificateTree.parent.getCertificateIcon(object));
			setText(certificateTree.parent.getCertificateText(object));
	
			/**
			 * Return the component.
			 */
			return(this);
		}
	}

	/**
	 * Certificate tree selection listener.
	 */
	private class CertificateTreeSelectionListener
		implements TreeSelectionListener {
	
		/**
		 * Handle a tree selection changed event.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			
			DefaultMutableTreeNode selectedNode =
				(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
	
			// Null means the selection was cleared; it is ignored here.
			if(selectedNode != null) {
				parent.setSelectedCertificate(selectedNode.getUserObject());
			}
		}
	}
}
