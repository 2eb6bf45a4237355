/*
 * Demo window that shows a DorviFen graph above two angle sliders and loads XML files through a
 * File menu. Choosing Open installs a fresh DorviFenModel, parses the file with DOM, and walks the
 * element tree. Each element becomes a node joined by an edge to its parent element's node. The
 * left slider sets the context angle and the right slider sets the focus angle, and resizing the
 * graph asks the model to refresh, because the graph's positions and radii are derived from its
 * size.
 */
package dorvifen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import dorvifen.graph.DefaultXBFMarqueeHandler;
import dorvifen.models.DorviFenModel;

/**
 * <P>
 * XBFTreePlayerToXML.java
 * 
 * <P>
 * A demo displaying the <i>Bifocal Tree </i> algorithm having the possibility to
 * load XML files
 */

public class XBFTreePlayerToXML extends JFrame {

	/**
	 * Null until the first successful Open. Each Open replaces it with a new model, and DOMReader
	 * fills that model.
	 */
	private DorviFenModel myXBFTreeModel;

	private JMenu jMenu1;

	private JMenuBar jMenuBar1;

	private JMenuItem jMenuItemExit;

	private JMenuItem jMenuItemOpen;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JSlider jSlider1;

	private JSlider jSlider2;

	private JSplitPane jSplitPane1;

	private DorviFen myXBFTree;

	/** Creates a new XBFTreePlayerToXML */
	public XBFTreePlayerToXML() {
		super("XBFTreePlayer to XML");
		initComponents();
		// Set after initComponents because the graph component is only created there.
		myXBFTree.setMarqueeHandler(new DefaultXBFMarqueeHandler(myXBFTree));
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jSplitPane1 = new JSplitPane();
		jPanel2 = new JPanel();
		jSlider1 = new JSlider();
		jSlider2 = new JSlider();
		myXBFTree = new DorviFen();
		jMenuBar1 = new JMenuBar();
		jMenu1 = new JMenu();
		jMenuItemOpen = new JMenuItem();
		jMenuItemExit = new JMenuItem();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		jPanel1.setLayout(new BorderLayout());

		// Fixed at 900x400 with the divider at 340, so the graph gets the upper part and the
		// sliders about the bottom 60 pixels.
		jPanel1.setMaximumSize(new Dimension(900, 400));
		jPanel1.setMinimumSize(new Dimension(900, 400));
		jPanel1.setPreferredSize(new Dimension(900, 400));
		jSplitPane1.setDividerLocation(340);
		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		jPanel2.setLayout(new GridLayout(1, 0));

		// Range 0 to 360 with a labelled tick every 45. This slider drives the context angle, and
		// jSlider2 drives the focus angle.
		jSlider1.setMajorTickSpacing(45);
		jSlider1.setMaximum(360);
		jSlider1.setPaintLabels(true);
		jSlider1.setPaintTicks(true);
		jSlider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSlider1StateChanged(evt);
			}
		});

		jPanel2.add(jSlider1);

		jSlider2.setMajorTickSpacing(45);
		jSlider2.setMaximum(360);
		jSlider2.setPaintLabels(true);
		jSlider2.setPaintTicks(true);
		jSlider2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSlider2StateChanged(evt);
			}
		});

		jPanel2.add(jSlider2);

		jSplitPane1.setBottomComponent(jPanel2);

		// The graph's position and radius getters read its bounds, so a resize must trigger a
		// refresh to lay the tree out at the new size.
		myXBFTree.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				XBFTreePlayerToXML.this.componentResized(evt);
			}
		});

		// In a vertical split the left component is the top one.
		jSplitPane1.setLeftComponent(myXBFTree);

		jPanel1.add(jSplitPane1, BorderLayout.CENTER);

		getContentPane().add(jPanel1, BorderLayout.CENTER);

		jMenu1.setMnemonic('F');
		jMenu1.setText("File");
		jMenuItemOpen.setMnemonic('O');
		jMenuItemOpen.setText("Open");
		jMenuItemOpen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItemOpenActionPerformed(evt);
			}
		});

		jMenu1.add(jMenuItemOpen);

		jMenuItemExit.setMnemonic('X');
		jMenuItemExit.setText("Exit");
		jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItemExitActionPerformed(evt);
			}
		});

		jMenu1.add(jMenuItemExit);

		jMenuBar1.add(jMenu1);

		setJMenuBar(jMenuBar1);

		pack();
	}

	/**
	 * The cast assumes the installed model is a DorviFenModel, which the constructor and Open both
	 * ensure.
	 */
	private void componentResized(ComponentEvent evt) {
		((DorviFenModel) myXBFTree.getModel()).refresh();
	}

	/**
	 * The angle changes only once the user releases the thumb. Re-setting the current focus root
	 * runs on every change event, including during a drag.
	 */
	private void jSlider2StateChanged(ChangeEvent evt) {
		JSlider source = (JSlider) evt.getSource();
		if (!source.getValueIsAdjusting()) {
			System.err.println("dfsfsf");
			int angle = source.getValue();
			myXBFTree.setFocusAngle(angle);
		}
		((DorviFenModel) myXBFTree.getModel()).setFocusRoot(((DorviFenModel) myXBFTree.getModel())
				.getFocusRoot());
	}

	/**
	 * Same pattern as jSlider2StateChanged, but it changes the context angle.
	 */
	private void jSlider1StateChanged(ChangeEvent evt) {
		JSlider source = (JSlider) evt.getSource();
		if (!source.getValueIsAdjusting()) {
			System.err.println("dfsfsf");
			int angle = source.getValue();
			myXBFTree.setContextAngle(angle);
		}
		((DorviFenModel) myXBFTree.getModel()).setFocusRoot(((DorviFenModel) myXBFTree.getModel())
				.getFocusRoot());
	}

	private void xbfAncestorResized(HierarchyEvent evt) {
		((DorviFenModel) myXBFTree.getModel()).reorganizeTree();
	}

	private void jMenuItemExitActionPerformed(ActionEvent evt) {
		System.exit(0);
	}

	private void xbfMouseReleased(MouseEvent evt) {
		myXBFTree.repaint();
	}

	/**
	 * The new model is installed before the file is read. If the file cannot be parsed, the view
	 * is left on an empty model. The selection is cleared before the swap so it cannot refer to
	 * cells of the old model.
	 */
	private void jMenuItemOpenActionPerformed(ActionEvent evt) {
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File("./"));
		// Add a custom file filter
		fc.setFileFilter(new XMLFilter());
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			myXBFTreeModel = new DorviFenModel(myXBFTree);
			myXBFTree.clearSelection();
			myXBFTree.setModel(myXBFTreeModel);
			File file = fc.getSelectedFile();
			readXMLFile(file);

		} else {
			System.out.println("Open command cancelled by user.");
		}

	}

	private void exitForm(WindowEvent evt) {
		System.exit(0);
	}

	/**
	 * start xbifocal tree visualizer tool
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		new XBFTreePlayerToXML().show();
	}

	/**
	 * Parses the whole file into a DOM Document and then lets DOMReader copy its element tree into
	 * myXBFTreeModel. On any failure, the user sees an error dialog and the model is left
	 * untouched.
	 */
	private void readXMLFile(File file) {
		System.err.println("Start Reading XML");
		File myFile = file;
		Document myDoc = null;
		boolean isValidXML = true;
		// Any parse or configuration failure leaves isValidXML false, so nothing is read into the
		// model and the user is told. Only SAX errors print a stack trace.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			myDoc = db.parse(myFile);
		} catch (ParserConfigurationException pce) {
			isValidXML = false;
		} catch (IOException ie) {
			isValidXML = false;
		} catch (org.xml.sax.SAXException se) {
			isValidXML = false;
			se.printStackTrace();
		} catch (IllegalArgumentException ae) {
			// DocumentBuilder.parse throws this when the file is null.
			isValidXML = false;
		}
		if (isValidXML) {
			System.out.println("is valid XML ");
			// DOMReader does all its work in its constructor, so the instance is not kept.
			new DOMReader(myDoc, myXBFTreeModel);
		} else {
			JOptionPane.showMessageDialog(this, "The file " + file.getName() + " could not be read.", "Open",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/*
	 * Implements a DOM reader
	 */

	class DOMReader {

		/**
		 * Copies an element tree into a DorviFenModel as nodes and edges. The walk is depth-first
		 * and starts as soon as the reader is constructed.
		 */
		private Document document;

		private DorviFenModel myXBFTreeModel;

		/**
		 * Build a DOM Reader type object
		 */

		public DOMReader(Document document, DorviFenModel myXBFTreeModel) {
			this.document = document;
			this.myXBFTreeModel = myXBFTreeModel;
			visitDocument();
		}

		/**
		 * Visits the Document objects
		 */

		private void visitDocument() {

			Element element = document.getDocumentElement();

			if (element != null) {
				// The root element has no parent cell, so it gets a node but no incoming edge.
				visitElement(element, null);
			}

		}

		/**
		 * Visits an element checking its attributes and sub-elements
		 */

		private void visitElement(Element element, DefaultGraphCell parent) {
			// Visiting the Element: it becomes a node joined to its parent element's node

			System.out.println("element.getValue() " + element.getTagName());
			// Each element gets its own cell labelled with its tag name, so repeated tags still
			// give separate nodes.
			DefaultGraphCell cell = new DefaultGraphCell(element.getTagName());
			myXBFTreeModel.addNode(cell);
			if (parent != null) {
				DefaultEdge edge = new DefaultEdge();
				// The edge runs from the parent's default port to the child's, which gives the
				// edge its direction from parent to child.
				edge.setSource(myXBFTreeModel.getDefaultPort(parent));
				edge.setTarget(myXBFTreeModel.getDefaultPort(cell));
				myXBFTreeModel.addEdge(edge);
			}

			// Visiting the Element's attributes

			NamedNodeMap attrs = element.getAttributes();

			for (int i = 0; i < attrs.getLength(); i++) {

				Attr attr = (Attr) attrs.item(i);
			}

			NodeList nodes = element.getChildNodes();

			// Children are visited in document order, and recursion goes one level deeper for each
			// level of nesting.
			for (int i = 0; i < nodes.getLength(); i++) {

				Node node = nodes.item(i);

				switch (node.getNodeType()) {

				case Node.ELEMENT_NODE:
					Element nodeElement = (Element) node;
					visitElement(nodeElement, cell);
					break;

				// CDATA text is only printed and then falls through to the empty default. Text,
				// comment and other node kinds add nothing to the model.
				case Node.CDATA_SECTION_NODE:
					System.out.println("---->CDATA section " + ((CDATASection) node).getData());
				default:
				}

			}

		}

	}

	/*
	 * Describes the custom filter used for the JFileChooser
	 */

	class XMLFilter extends FileFilter {

		/**
		 * Directories are always accepted so the user can browse into them. Otherwise only names
		 * whose extension is "xml" pass, in any letter case, because getExtension lowercases it.
		 */
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String extension = FileExtensions.getExtension(f);

			if (extension != null) {
				if (extension.equals(FileExtensions.xml)) {
					return true;
				}
				return false;
			}

			return false;

		}

		public String getDescription() {

			return "XML files";
		}

	}

	/*
	 * Defines some constants and static methods for handling with file
	 * extensions
	 */

	static class FileExtensions {

		public final static String xml = "xml";

		public final static String html = "html";

		/*
		 * Get the extension of a file.
		 */

		public static String getExtension(File f) {

			String ext = null;

			String s = f.getName();

			int i = s.lastIndexOf('.');

			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
			}

			return ext;
		}

	}

}
