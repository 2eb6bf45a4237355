/*
 * Tests drive one shared editor window through its menus, toolbar toggles, marquee tools, popups
 * and dialogs, and check the resulting models, repositories and written files. start creates the
 * editor once on the event thread, and the rule runs every test body inside invokeAndWait, so
 * tests and their clicks run on the event thread. Modal dialogs are answered by Swing timers,
 * armed by choose and answer before the click that opens them. Those timers fire inside the
 * dialog's nested event loop. Since the editor is shared, each test works in a desktop it opens
 * with File > New, and earlier desktops stay open.
 */
package dorvinix;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jgraph.graph.GraphConstants;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.Test;

import javax.swing.tree.TreePath;

import dorvinix.graph.QocColoredMatrixFrame;
import dorvinix.graph.QocGraph;
import dorvinix.graph.authoreditdialog.ManageGroup;
import dorvinix.graph.popup.QoCGraphScenePopupMenu;
import dorvinix.graph.popup.TeamPopupMenu;
import dorvinix.graph.QocMarqueeHandler;
import dorvinix.kernel.Author;
import dorvinix.kernel.BlackBox;
import dorvinix.kernel.Member;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemSpecialLink;
import dorvinix.kernel.item.ItemTaskModel;

/**
 * Drives the editor as the user does, through its menus, tools and the classes behind the dialogs.
 */
public class EditorTest {

	/**
	 * Shared by all tests and set once in start; tests reach desktops through it.
	 */
	static DorviNix editor;

	/** Each test runs on the event thread, as the editor's own actions do */
	@Rule
	public TestRule onEventThread = (base, description) -> new Statement() {
		// A lambda cannot assign a local, so the failure is parked in a one-element array and
		// rethrown on JUnit's thread, where it fails the test.
		public void evaluate() throws Throwable {
			Throwable[] thrown = new Throwable[1];
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			});
			if (thrown[0] != null) {
				throw thrown[0];
			}
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		// Building and showing the editor on the event thread keeps Swing's single-thread rule
		// from the first call on.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			editor = new DorviNix();
			editor.setVisible(true);
		});
	}

	/** Runs the menu item as a click does */
	static void menu(String menu, String item) {
		// Menus and items are matched by visible text. JMenu.getItem returns null for separators,
		// hence the null check. The first match is clicked, and the test fails if no menu holds
		// the item.
		for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
			JMenu m = editor.getJMenuBar().getMenu(i);
			for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
				JMenuItem it = m.getItem(j);
				if (it != null && item.equals(it.getText())) {
					it.doClick();
					return;
				}
			}
		}
		fail("no menu item " + item);
	}

	/** File > New: a new desktop, current and with its own diagram */
	static QocDesktop newDesktop() {
		menu("File", "New");
		// The test relies on File > New leaving the new desktop as the editor's current one.
		return editor.myCurrentDesktop;
	}

	static QocMarqueeHandler tools(QocDesktop d) {
		return (QocMarqueeHandler) d.getQocGraph().getMarqueeHandler();
	}

	static QocModel model(QocDesktop d) {
		return d.getQocModelRepository().getEditableQocModel();
	}

	/**
	 * Author ids count from the repository's author list, so an empty list gives "a1" and the next
	 * call "a2", the ids the saved XML is expected to hold. The author joins the repository and
	 * becomes a maker of the editable session.
	 */
	static void addMaker(QocDesktop d, String name) {
		Author a = new Author();
		a.setId("a" + (d.getQocModelRepository().getAuthorList().size() + 1));
		a.setName(name);
		d.getQocModelRepository().getAuthorList().add(a);
		model(d).getMaker().add(new Member(a));
	}

	static MouseEvent mouse(QocGraph g, int id, double x, double y) {
		// Graph coordinates are turned into screen coordinates through toScreen, so the handler
		// sees the point where the view draws it at any scale.
		Point2D p = g.toScreen(new Point2D.Double(x, y));
		return new MouseEvent(g, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false,
				MouseEvent.BUTTON1);
	}

	static Point2D center(ItemPosition ip) {
		Rectangle2D r = GraphConstants.getBounds(ip.getAttributes());
		return new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	/** The link tool dragged from one node to another */
	static void drag(QocDesktop d, ItemPosition from, ItemPosition to) {
		QocGraph g = d.getQocGraph();
		QocMarqueeHandler h = tools(d);
		// The link tool is set on every desktop before the synthetic move, press, drag and release
		// from one node centre to the other.
		editor.setAllDesktopInteractor(QocMarqueeHandler.LINK);
		Point2D a = center(from), b = center(to);
		h.mouseMoved(mouse(g, MouseEvent.MOUSE_MOVED, a.getX(), a.getY()));
		h.mousePressed(mouse(g, MouseEvent.MOUSE_PRESSED, a.getX(), a.getY()));
		h.mouseDragged(mouse(g, MouseEvent.MOUSE_DRAGGED, b.getX(), b.getY()));
		h.mouseReleased(mouse(g, MouseEvent.MOUSE_RELEASED, b.getX(), b.getY()));
	}

	/**
	 * Only items whose class equals c exactly are counted, so subclasses of c are not counted.
	 */
	static int count(QocModel m, Class c) {
		int n = 0;
		for (Object o : QocModel.getRoots(m)) {
			if (o instanceof ItemPosition && ((ItemPosition) o).getItemQocNodes().getClass().equals(c)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startsWithAnEmptyDiagramAndNewOpensAnotherDesktop() {
		// The window title must start with the editor's name.
		assertTrue(editor.getTitle().startsWith("DREAM"));
		QocDesktop d = newDesktop();
		assertNotNull(d);
		assertTrue(d.getTitle().matches("new\\d+\\.xml"));
		// A new desktop holds one session whose diagram is empty and editable.
		assertEquals(1, d.getQocModelRepository().getQocModels().size());
		assertEquals(0, QocModel.getRoots(model(d)).length);
		assertTrue(d.isEditable());
		// the views of a desktop's cells belong to its own graph, not to the newest one
		newDesktop();
		// A second desktop now exists, and the new cell's view must come from d's own graph and
		// listen to d's model.
		ItemPosition q = tools(d).createQuestion(new Point2D.Double(10, 10));
		assertTrue(java.util.Arrays.asList(model(d).getGraphModelListeners())
				.contains(d.getQocGraph().getGraphLayoutCache().getMapping(q, false)));
	}

	@Test
	public void eachToolPlacesItsKindAtAClick() {
		QocDesktop d = newDesktop();
		// The arrays run in parallel, so tool i must place kinds[i]. Clicks go to x = 50 + 120 *
		// i, for example 890 for the eighth tool, so nodes do not overlap.
		int[] tools = {QocMarqueeHandler.REQUIREMENT, QocMarqueeHandler.QUESTION, QocMarqueeHandler.OPTION,
				QocMarqueeHandler.CRITERIA, QocMarqueeHandler.FACTOR, QocMarqueeHandler.ARGUMENT,
				QocMarqueeHandler.TASKMODEL, QocMarqueeHandler.SCENARIO};
		Class[] kinds = {ItemRequirement.class, ItemQuestion.class, ItemOption.class, ItemCriteria.class,
				ItemFactor.class, ItemArgument.class, ItemTaskModel.class, ItemScenario.class};
		for (int i = 0; i < tools.length; i++) {
			editor.setAllDesktopInteractor(tools[i]);
			// A release alone with the tool set places one node of that kind.
			tools(d).mouseReleased(mouse(d.getQocGraph(), MouseEvent.MOUSE_RELEASED, 50 + 120 * i, 100));
			assertEquals(1, count(model(d), kinds[i]));
			// without the lock the tool falls back to the cursor
			assertEquals(QocMarqueeHandler.NONE, tools(d).getInteractor());
		}
		// Eight placed nodes give eight entries in the repository, and placing them leaves the
		// session unsaved.
		assertEquals(8, d.getQocModelRepository().getMyQocNodes().size());
		assertFalse(model(d).isSaved());
		// links end on the drawn outline of arguments and task models, placed larger than 60 by 60
		for (Object o : QocModel.getRoots(model(d))) {
			Class kind = o instanceof ItemPosition ? ((ItemPosition) o).getItemQocNodes().getClass() : null;
			if (kind == ItemArgument.class || kind == ItemTaskModel.class) {
				org.jgraph.graph.CellView view = d.getQocGraph().getGraphLayoutCache().getMapping(o, false);
				Rectangle2D r = view.getBounds();
				// The perimeter point toward a spot 100 below the centre must fall on the view's
				// bottom edge, within 2.
				Point2D end = ((org.jgraph.graph.VertexView) view).getPerimeterPoint(null,
						new Point2D.Double(r.getCenterX(), r.getMaxY() + 100));
				assertEquals(r.getMaxY(), end.getY(), 2);
			}
		}
	}

	@Test
	public void linkToolFollowsTheConnectionRules() {
		QocDesktop d = newDesktop();
		QocMarqueeHandler h = tools(d);
		ItemPosition q = h.createQuestion(new Point2D.Double(10, 10));
		ItemPosition q2 = h.createQuestion(new Point2D.Double(10, 400));
		ItemPosition o = h.createOption(new Point2D.Double(200, 10));
		ItemPosition c = h.createCriteria(new Point2D.Double(400, 10));
		ItemPosition f = h.createFactor(new Point2D.Double(600, 10));
		ItemPosition a = h.createArgument(new Point2D.Double(400, 300));
		QocModel m = model(d);

		// Question to option makes one plain link.
		drag(d, q, o);
		assertEquals(1, m.getLinkList().size());
		// the option already answers q: q2 may not take it
		drag(d, q2, o);
		assertEquals(1, m.getLinkList().size());
		// an assessment runs through a black box, as two halves of one link
		drag(d, c, o);
		// Criterion to option makes two special links, one per half.
		assertEquals(2, m.getSpecialLinkList().size());
		ItemSpecialLink half = (ItemSpecialLink) m.getSpecialLinkList().get(0);
		// findBlackBox is given the half that starts at the option, whichever half the list holds
		// first.
		BlackBox bb = m.findBlackBox(half.isFromOption() ? half : m.getOtherLinkBetweenOptionAndCriteria(half));
		assertNotNull(bb);
		// Criterion to factor adds two more halves, four in all.
		drag(d, c, f);
		assertEquals(4, m.getSpecialLinkList().size());
		// an argument on the assessment starts at its black box
		h.connectSpecialArg(bb, a, 7);
		// The argument on the black box adds one special link, five in all.
		assertEquals(5, m.getSpecialLinkList().size());
		assertEquals(4, d.getQocModelRepository().getLinks().size());

		// delete, undo and redo
		Object[] cells = {q2};
		// The saved flag is set first so the delete below is seen to clear it; undo and redo then
		// toggle the question count between 2 and 1.
		d.getQocGraph().setSelectionCells(cells);
		m.setSaved(true);
		menu("Edit", "Delete");
		assertEquals(1, count(m, ItemQuestion.class));
		assertFalse(m.isSaved());
		menu("Edit", "Undo");
		assertEquals(2, count(m, ItemQuestion.class));
		menu("Edit", "Redo");
		assertEquals(1, count(m, ItemQuestion.class));

		// either half of a criterion-factor link, or its factor, takes the whole link and its black box
		ItemSpecialLink toFactor = null;
		for (Object l : m.getSpecialLinkList()) {
			if (((ItemSpecialLink) l).isToFactor()) {
				toFactor = (ItemSpecialLink) l;
			}
		}
		// Deleting the criterion-side half through its popup removes both c-f halves and their
		// black box, leaving the o-c halves and the argument (3) and one black box.
		item(new dorvinix.graph.popup.LinkSpecialPopupMenu(m.getOtherLinkBetweenFactorAndCriteria(toFactor),
				d.getQocGraph()), "Delete").doClick();
		assertEquals(3, m.getSpecialLinkList().size());
		assertEquals(1, blackBoxes(m));
		menu("Edit", "Undo");
		assertEquals(5, m.getSpecialLinkList().size());
		// Deleting the factor itself has the same effect as deleting a half, checked from the
		// state the undo restored.
		d.getQocGraph().setSelectionCells(new Object[] {f});
		menu("Edit", "Delete");
		assertEquals(3, m.getSpecialLinkList().size());
		assertEquals(1, blackBoxes(m));
		menu("Edit", "Undo");

		// a deleted criterion takes its assessments and their black boxes along
		d.getQocGraph().setSelectionCells(new Object[] {c});
		menu("Edit", "Delete");
		assertEquals(0, count(m, ItemCriteria.class));
		assertEquals(0, m.getSpecialLinkList().size());
		assertEquals(0, blackBoxes(m));
	}

	/**
	 * Counts black boxes among the model's root cells.
	 */
	static int blackBoxes(QocModel m) {
		int n = 0;
		for (Object cell : QocModel.getRoots(m)) {
			if (cell instanceof BlackBox) {
				n++;
			}
		}
		return n;
	}

	/** Moves the node through the model's own edit, as a drag does */
	static void move(QocModel m, ItemPosition ip) {
		// New bounds of 90 by 90 at 300,300 go through model.edit, as a drag does, so the model's
		// own change handling runs and can clear the saved flag.
		java.util.Map change = new java.util.Hashtable();
		org.jgraph.graph.AttributeMap map = new org.jgraph.graph.AttributeMap();
		GraphConstants.setBounds(map, new Rectangle2D.Double(300, 300, 90, 90));
		change.put(ip, map);
		m.edit(change, null, null, null);
	}

	@Test
	public void movingANodeMarksItsOwnSessionUnsaved() {
		QocDesktop d = newDesktop();
		ItemPosition q = tools(d).createQuestion(new Point2D.Double(10, 10));
		addMaker(d, "Gil");
		QocModel first = model(d);
		first.setSaved(true);
		// The first session goes unsaved after its node moves.
		move(first, q);
		assertFalse(first.isSaved());
		// After New Session, model(d) is the new session, so its copy of the question is found by
		// position id and moved. Only the new session goes unsaved.
		menu("File", "New Session");
		first.setSaved(true);
		model(d).setSaved(true);
		move(model(d), model(d).findPosition(q.getPosition().getId()));
		assertFalse(model(d).isSaved());
		assertTrue(first.isSaved());
	}

	@Test
	public void newSessionPutsAnEditableCopyFirst() {
		QocDesktop d = newDesktop();
		ItemPosition q = tools(d).createQuestion(new Point2D.Double(10, 10));
		ItemPosition o = tools(d).createOption(new Point2D.Double(200, 10));
		ItemPosition c = tools(d).createCriteria(new Point2D.Double(400, 10));
		tools(d).connectSpecial(c, tools(d).createFactor(new Point2D.Double(600, 10)), 3);
		addMaker(d, "Ann");
		QocModel first = model(d);
		// an undo may list the factor half of the link first
		ItemSpecialLink cf = first.findItemSpecialLink("l1");
		// The half ending at the factor is sent to the back of the root order, and the new session
		// must still end with exactly one half starting at the criterion.
		first.toBack(new Object[] {cf.isToFactor() ? cf : first.getOtherLinkBetweenFactorAndCriteria(cf)});
		menu("File", "New Session");
		List sessions = d.getQocModelRepository().getQocModels();
		assertEquals(2, sessions.size());
		// The new session is a fresh object placed first in the list, and its id is "s2".
		assertNotSame(first, sessions.get(0));
		assertEquals("s2", model(d).getSessionId());
		assertEquals(1, count(model(d), ItemQuestion.class));
		assertEquals(1, model(d).getMaker().size());
		int fromCriteria = 0;
		for (Object l : model(d).getSpecialLinkList()) {
			fromCriteria += ((ItemSpecialLink) l).isFromCriteria() ? 1 : 0;
		}
		assertEquals(1, fromCriteria);
		// nodes carried into it can be linked and deleted
		drag(d, model(d).findPosition(q.getPosition().getId()), model(d).findPosition(o.getPosition().getId()));
		assertEquals(1, model(d).getLinkList().size());
		d.getQocGraph().setSelectionCells(new Object[] {model(d).findPosition(c.getPosition().getId())});
		menu("Edit", "Delete");
		assertEquals(0, count(model(d), ItemCriteria.class));
		// edits of the new session can be undone
		tools(d).createOption(new Point2D.Double(200, 300));
		menu("Edit", "Undo");
		assertEquals(1, count(model(d), ItemOption.class));

		// the older session shows read-only
		((javax.swing.JList) find(d.getContentPane(), javax.swing.JList.class, 0)).setSelectedIndex(1);
		// Selecting the second entry of the desktop's first list shows the older session, and both
		// desktop and graph become read-only.
		assertSame(first, d.getQocGraph().getModel());
		assertFalse(d.isEditable());
		assertFalse(d.getQocGraph().isEditable());
		((javax.swing.JList) find(d.getContentPane(), javax.swing.JList.class, 0)).setSelectedIndex(0);

		// a new file from the current session holds a copy of it, ready to be saved
		menu("File", "New File From Current Session");
		// The command opens another desktop, made current, holding a copy of the session's nodes
		// and makers.
		QocDesktop branch = editor.myCurrentDesktop;
		assertNotSame(d, branch);
		assertEquals(1, count(model(branch), ItemQuestion.class));
		assertEquals(1, model(branch).getMaker().size());
		try {
			// The copy is saved and opened again with CONTINUE, and the maker's name must survive
			// the round trip.
			String xml = save(branch);
			assertTrue(xml.contains("<question id=\"q1\">"));
			QocModel reread = model(open(xml, QocDesktop.CONTINUE));
			assertEquals("Ann", ((Member) reread.getMaker().get(0)).getAuthor().getName());
		} catch (Exception e) {
			// The test declares no exceptions, so checked failures are rethrown as assertion
			// errors.
			throw new AssertionError(e);
		}
	}

	@Test
	public void idsNeverRepeatAfterAFileIsRead() throws Exception {
		QocDesktop d = newDesktop();
		addMaker(d, "Bob");
		QocMarqueeHandler h = tools(d);
		ItemPosition q = h.createQuestion(new Point2D.Double(10, 10));
		ItemPosition o = h.createOption(new Point2D.Double(200, 10));
		h.connect(q, o, 0);
		File file = File.createTempFile("ids", ".xml");
		d.saveDesktop(file);

		// Reading the saved file builds a desktop straight from the stream.
		QocDesktop read = new QocDesktop(new FileInputStream(file), QocDesktop.CONTINUE, file);
		QocModelRepository rep = read.getQocModelRepository();
		// The file holds one question, two positions, one link and one session, so each counter
		// resumes one past: question "2", position 3, link 2, session 2.
		assertEquals("2", rep.generateId(dorvinix.kernel.Questions.class));
		assertEquals(3, rep.generatePositionId());
		assertEquals(2, rep.generateLinksId());
		assertEquals(2, rep.generateSessionId());
	}

	/** A diagram with every node kind and link kind, a measure, a maker and two sessions */
	static QocDesktop fullDiagram() {
		QocDesktop d = newDesktop();
		QocMarqueeHandler h = tools(d);
		// Positions get ids p1 to p8 in creation order, so requirement p1, question p2, option p3,
		// criterion p4 and factor p5. Links get l1 to l4 in order: q-r, q-o, o-c, c-f, as later
		// lookups assume.
		ItemPosition r = h.createRequirement(new Point2D.Double(10, 10));
		ItemPosition q = h.createQuestion(new Point2D.Double(10, 200));
		ItemPosition o = h.createOption(new Point2D.Double(200, 200));
		ItemPosition c = h.createCriteria(new Point2D.Double(400, 200));
		ItemPosition f = h.createFactor(new Point2D.Double(600, 200));
		ItemPosition a = h.createArgument(new Point2D.Double(400, 400));
		h.createTaskModel(new Point2D.Double(10, 400));
		h.createScenario(new Point2D.Double(200, 400));
		h.connect(q, r, 9);
		h.connect(q, o, 0);
		h.connectSpecial(o, c, 4);
		h.connectSpecial(c, f, 3);
		QocModel m = model(d);
		// The o-c black box is found through whichever half of l3 starts at the option.
		BlackBox bb = m.findBlackBox(m.findItemSpecialLink("l3").isFromOption() ? m.findItemSpecialLink("l3")
				: m.getOtherLinkBetweenOptionAndCriteria(m.findItemSpecialLink("l3")));
		// The measure "cost < 5" is set as the black box's value through a model edit; the HTML
		// test expects it escaped.
		java.util.Map change = new java.util.Hashtable();
		org.jgraph.graph.AttributeMap map = new org.jgraph.graph.AttributeMap();
		GraphConstants.setValue(map, "cost < 5");
		change.put(bb, map);
		m.edit(change, null, null, null);
		h.connectSpecialArg(bb, a, 7);
		ItemSpecialLink cf = m.findItemSpecialLink("l4");
		// The second argument goes on the c-f black box, the parent of the source port of the half
		// that ends at the factor. Four halves and two arguments give the six special links read
		// back later.
		h.connectSpecialArg(((org.jgraph.graph.DefaultPort) (cf.isToFactor() ? cf : m.getOtherLinkBetweenFactorAndCriteria(cf))
				.getSource()).getParent(), a, 8);
		// bent links keep their break points
		for (Object link : QocModel.getRoots(m)) {
			if (link instanceof ItemLink || link instanceof ItemSpecialLink) {
				java.util.Map bend = new java.util.Hashtable();
				org.jgraph.graph.AttributeMap points = new org.jgraph.graph.AttributeMap();
				// The middle point's y is 150 + hashCode % 100; the remainder keeps the hash's
				// sign, so y lies between 51 and 249.
				GraphConstants.setPoints(points, new java.util.ArrayList(java.util.Arrays.asList(new Point2D.Double(1, 2),
						new Point2D.Double(300, 150 + link.hashCode() % 100), new Point2D.Double(3, 4))));
				bend.put(link, points);
				m.edit(bend, null, null, null);
			}
		}
		// A line break in the extra text is checked after the round trip and in the HTML.
		q.getItemQocNodes().setAdditionalInfo("why\nand how");
		addMaker(d, "Carl");
		// The date is set one hour back before New Session makes s2.
		m.setDate(new java.util.Date(System.currentTimeMillis() - 3600000));
		menu("File", "New Session");
		return d;
	}

	static String save(QocDesktop d) throws Exception {
		// The saved flag is cleared before Save, so the assert that it is set again shows the
		// write ran.
		File file = File.createTempFile("diagram", ".xml");
		d.getQocModelRepository().setFile(file);
		model(d).setSaved(false);
		menu("File", "Save");
		assertTrue(model(d).isSaved());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** File > Open on that document, answering the policy question */
	static QocDesktop open(String xml, int policy) throws Exception {
		// The file chooser and policy-question timers are armed before the click. The policy
		// answer is "No (continue)" for CONTINUE and "Yes" otherwise. The opened repository must
		// take the file's name.
		File file = File.createTempFile("opened", ".xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		choose(file);
		answer(policy == QocDesktop.CONTINUE ? "No (continue)" : "Yes");
		menu("File", "Open File ...");
		assertEquals(file.getName(), editor.myCurrentDesktop.getQocModelRepository().getName());
		return editor.myCurrentDesktop;
	}

	/** Picks that file in the next file chooser */
	static void choose(File file) {
		// The timer fires every 100 ms on the event thread, even while a modal dialog runs. It
		// searches only showing dialogs and stops at the first chooser found.
		javax.swing.Timer timer = new javax.swing.Timer(100, null);
		timer.addActionListener(e -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				List choosers = w.isShowing() && w instanceof javax.swing.JDialog
						? find(((javax.swing.JDialog) w).getContentPane(), javax.swing.JFileChooser.class)
						: new java.util.LinkedList();
				if (!choosers.isEmpty()) {
					timer.stop();
					((javax.swing.JFileChooser) choosers.get(0)).setSelectedFile(file);
					((javax.swing.JFileChooser) choosers.get(0)).approveSelection();
				}
			}
		});
		timer.start();
	}

	/**
	 * Collects components whose class is exactly kind.
	 */
	static List find(java.awt.Container c, Class kind) {
		List found = new java.util.LinkedList();
		collect(c, kind, found);
		return found;
	}

	@Test
	public void aSavedDiagramOpensAsItWasSaved() throws Exception {
		QocDesktop d = fullDiagram();
		String xml = save(d);
		QocDesktop read = open(xml, QocDesktop.CONTINUE);
		QocModelRepository rep = read.getQocModelRepository();
		// Both sessions return, and s2 keeps 8 positions, 2 links and 6 special links.
		assertEquals(2, rep.getQocModels().size());
		QocModel m = model(read);
		assertEquals("s2", m.getSessionId());
		assertEquals(8, m.getPositionList().size());
		assertEquals(2, m.getLinkList().size());
		assertEquals(6, m.getSpecialLinkList().size());
		assertEquals("Carl", ((Member) m.getMaker().get(0)).getAuthor().getName());
		ItemPosition q = m.findPosition("p2");
		// The generated label and the two-line extra text must survive the round trip, as must the
		// question's bounds.
		assertEquals("Q_1", q.getItemQocNodes().getLabel());
		assertEquals("why\nand how", q.getItemQocNodes().getAdditionalInfo());
		assertEquals(GraphConstants.getBounds(model(d).findPosition("p2").getAttributes()),
				GraphConstants.getBounds(q.getAttributes()));
		ItemSpecialLink toCriteria = null;
		for (Object l : m.getSpecialLinkList()) {
			if (((ItemSpecialLink) l).isToCriteria()) {
				toCriteria = (ItemSpecialLink) l;
			}
		}
		// The option-to-criterion half keeps its value 4 and its black box keeps the measure.
		assertEquals(4, toCriteria.getValue());
		assertEquals("cost < 5", ((BlackBox) ((org.jgraph.graph.DefaultPort) toCriteria.getSource()).getParent()).getValue());
		// saved again, the document is the same
		assertEquals(xml, save(read));
	}

	@Test
	public void openingStartsANewSessionOrContinuesTheLatest() throws Exception {
		String xml = save(fullDiagram());
		QocModelRepository cont = open(xml, QocDesktop.CONTINUE).getQocModelRepository();
		assertEquals("s2", cont.getEditableQocModel().getSessionId());
		// the latest session is the editable one, wherever the file lists it
		String swapped = xml.replaceFirst("(?s)(<session id=\"s2\".*?</session>)(\\s*)(<session id=\"s1\".*?</session>)",
				"$3$2$1");
		// The swap must have matched, or the check below would prove nothing.
		assertNotEquals(xml, swapped);
		assertEquals("s2", open(swapped, QocDesktop.CONTINUE).getQocModelRepository().getEditableQocModel()
				.getSessionId());
		// START_NEW_SESSION adds s3 as the editable session and puts s2 second. s3 copies all 8
		// positions and all 8 links (2 plain and 6 special).
		QocModelRepository fresh = open(xml, QocDesktop.START_NEW_SESSION).getQocModelRepository();
		assertEquals(3, fresh.getQocModels().size());
		QocModel s3 = fresh.getEditableQocModel();
		assertEquals("s3", s3.getSessionId());
		assertEquals("s2", ((QocModel) fresh.getQocModels().get(1)).getSessionId());
		assertEquals(8, s3.getPositionList().size());
		assertEquals(8, s3.getLinkList().size() + s3.getSpecialLinkList().size());
		// new nodes get ids not used before
		assertEquals("2", fresh.generateId(dorvinix.kernel.Questions.class));

		// a file cut short opens no desktop and says so
		QocDesktop current = editor.myCurrentDesktop;
		// Half the document is written. The chooser, the policy answer and the OK on the error
		// dialog are armed in turn, and the error's labels land in told.
		File broken = File.createTempFile("broken", ".xml");
		Files.write(broken.toPath(), xml.substring(0, xml.length() / 2).getBytes("UTF-8"));
		choose(broken);
		answer("No (continue)");
		List told = answer("OK");
		menu("File", "Open File ...");
		// A failed read must leave the same desktop current.
		assertSame(current, editor.myCurrentDesktop);
		assertTrue(told.toString().contains("could not be read"));
	}

	@Test
	public void exportAsHtmlTellsTheDiagramAndSaveStillWritesTheDiagram() throws Exception {
		QocDesktop d = fullDiagram();
		File page = File.createTempFile("page", ".html");
		choose(page);
		menu("File", "Export As HTML ...");
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		assertTrue(html.contains("<h2>Session s2</h2>"));
		assertTrue(html.contains("Makers: Carl"));
		assertTrue(html.contains("<li>C_1 (weight 3)</li>"));
		// The measure's "<" must be written escaped.
		assertTrue(html.contains("O_1 - C_1: Supported (measure: cost &lt; 5)"));
		assertTrue(html.contains("A_1 argues O_1 - C_1: Argument supported"));
		assertTrue(html.contains("why\nand how"));
		assertFalse(html.contains("<script"));
		// Save still writes the diagram's own file
		File diagram = File.createTempFile("diagram", ".xml");
		// Export writes to the chosen page, and the repository's own file must stay unchanged.
		d.getQocModelRepository().setFile(diagram);
		choose(page);
		menu("File", "Export As HTML ...");
		assertEquals(diagram, d.getQocModelRepository().getFile());
	}

	@Test
	public void teamMenuAddsMakersThatSaveWritesAndRemovesThem() throws Exception {
		QocDesktop d = newDesktop();
		// The tree's hidden root holds category rows. Row 0 is the maker category, so the same
		// name added twice still gives one maker. After that, row 1 is the maker and row 2 is the
		// decider category.
		javax.swing.JTree tree = new javax.swing.JTree(model(d).getAuthors());
		tree.setRootVisible(false);
		TreePath maker = tree.getPathForRow(0);
		new TeamPopupMenu(d.getQocGraph(), maker, tree).addAuthor("Dora");
		new TeamPopupMenu(d.getQocGraph(), tree.getPathForRow(0), tree).addAuthor("Dora");
		assertEquals(1, model(d).getMaker().size());
		assertEquals("Dora", tree.getPathForRow(1).getLastPathComponent().toString());
		new TeamPopupMenu(d.getQocGraph(), tree.getPathForRow(2), tree).addAuthor("Eve");
		assertEquals(1, model(d).getDecider().size());
		assertTrue(save(d).contains("<maker author=\"a1\"/>"));
		// A folder cannot be saved as a file: Save throws IllegalStateException and the session
		// stays unsaved.
		d.getQocModelRepository().setFile(Files.createTempDirectory("folder").toFile());
		model(d).setSaved(false);
		try {
			menu("File", "Save");
			fail("a folder cannot be written as a file");
		} catch (IllegalStateException e) {
			assertFalse(model(d).isSaved());
		}

		// Eve joins Dora's group in this session
		Author dora = ((Member) model(d).getMaker().get(0)).getAuthor();
		// In the group dialog, the first list picks the other author and the first button adds
		// them. OK then records one group entry bound to this session, saved with author a2 and
		// session s1.
		ManageGroup group = new ManageGroup(d.getQocModelRepository(), dora);
		javax.swing.JList all = (javax.swing.JList) find(group.getContentPane(), javax.swing.JList.class, 0);
		all.setSelectedValue("Eve", false);
		((javax.swing.JButton) find(group.getContentPane(), javax.swing.JButton.class, 0)).doClick();
		button(group, "OK").doClick();
		assertEquals(1, dora.getItemList().size());
		assertSame(model(d), ((Author) dora.getItemList().get(0)).getSession());
		assertTrue(save(d).contains("<group author=\"a2\" session=\"s1\"/>"));

		// Removing the only maker leaves the decider category at row 1.
		new TeamPopupMenu(d.getQocGraph(), tree.getPathForRow(1), tree).removeAuthor();
		assertEquals(0, model(d).getMaker().size());
		assertEquals("Decider", tree.getPathForRow(1).getLastPathComponent().toString());

		// as maker and decider both, Dora's group is copied once into a new session
		new TeamPopupMenu(d.getQocGraph(), tree.getPathForRow(1), tree).addAuthor("Dora");
		new TeamPopupMenu(d.getQocGraph(), tree.getPathForRow(0), tree).addAuthor("Dora");
		assertEquals(2, model(d).getDecider().size());
		assertEquals(1, model(d).getMaker().size());
		menu("File", "New Session");
		// A member who is both maker and decider has the group copied once for the new session,
		// giving two entries.
		assertEquals(2, dora.getItemList().size());
	}

	static java.awt.Component find(java.awt.Container c, Class kind, int index) {
		return (java.awt.Component) find(c, kind).get(index);
	}

	/**
	 * Only components whose class equals kind exactly are collected, but the recursion still
	 * descends into every child.
	 */
	static void collect(java.awt.Container c, Class kind, List found) {
		for (java.awt.Component child : c.getComponents()) {
			if (child.getClass() == kind) {
				found.add(child);
			}
			if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, kind, found);
			}
		}
	}

	/**
	 * Returns the first button with that text anywhere below c, or null.
	 */
	static javax.swing.JButton button(java.awt.Container c, String text) {
		List found = new java.util.LinkedList();
		collect(c, javax.swing.JButton.class, found);
		for (Object b : found) {
			if (text.equals(((javax.swing.JButton) b).getText())) {
				return (javax.swing.JButton) b;
			}
		}
		return null;
	}

	@Test
	public void coloredMatrixShowsAssessmentsFromRedToGreen() {
		QocDesktop d = newDesktop();
		QocMarqueeHandler h = tools(d);
		ItemPosition o1 = h.createOption(new Point2D.Double(10, 10));
		ItemPosition o2 = h.createOption(new Point2D.Double(10, 300));
		ItemPosition c = h.createCriteria(new Point2D.Double(300, 150));
		// Values 1 and 5 put o1 and o2 at the two ends of the scale: 1 renders red, 5 full green.
		h.connectSpecial(o1, c, 1);
		h.connectSpecial(o2, c, 5);
		// Item 0 of the empty graph's popup opens the assessment matrix, whose first column holds
		// the row names.
		QocColoredMatrixFrame frame = matrix(d, 0);
		javax.swing.JTable table = (javax.swing.JTable) find(frame.getContentPane(), javax.swing.JTable.class, 0);
		assertEquals("C_1", table.getColumnName(1));
		assertEquals(2, table.getRowCount());
		java.awt.Component red = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
		assertTrue(red instanceof dorvinix.graph.ColorTableCellRenderer);
		assertEquals(java.awt.Color.RED.getRed(), red.getBackground().getRed());
		java.awt.Component green = table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
		assertEquals(255, green.getBackground().getGreen());
		frame.dispose();

		// requirements: green only where a requirement and an option are linked
		ItemPosition r1 = h.createRequirement(new Point2D.Double(600, 10));
		h.connect(r1, o1, 0);
		h.connect(r1, o2, 0);
		// A second requirement is linked to a third option. Each cell must have no red exactly
		// when its requirement and option are linked.
		h.connect(h.createRequirement(new Point2D.Double(600, 300)), h.createOption(new Point2D.Double(10, 600)), 0);
		frame = matrix(d, 1);
		table = (javax.swing.JTable) find(frame.getContentPane(), javax.swing.JTable.class, 0);
		assertEquals(2, table.getRowCount());
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 1; col < table.getColumnCount(); col++) {
				String pair = table.getValueAt(row, 0) + "-" + table.getColumnName(col);
				java.awt.Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				assertEquals(pair, java.util.Arrays.asList("R_1-O_1", "R_1-O_2", "R_2-O_3").contains(pair),
						cell.getBackground().getRed() == 0);
			}
		}
		frame.dispose();

		// a criterion without a label leaves its options a row each and no column
		dorvinix.kernel.item.ItemQocNodes unnamed = (dorvinix.kernel.item.ItemQocNodes) c.getItemQocNodes().clone();
		unnamed.setLabel("");
		model(d).setAll(c.getItemQocNodes(), unnamed);
		frame = matrix(d, 0);
		table = (javax.swing.JTable) find(frame.getContentPane(), javax.swing.JTable.class, 0);
		assertEquals(2, table.getRowCount());
		assertEquals(1, table.getColumnCount());
		frame.dispose();
	}

	/** The matrix frame that the item of the empty graph's popup opens */
	static QocColoredMatrixFrame matrix(QocDesktop d, int item) {
		((JMenuItem) new QoCGraphScenePopupMenu(d.getQocGraph()).getComponent(item)).doClick();
		// Earlier frames were disposed and are no longer visible, so the first visible matrix
		// frame is the new one.
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f instanceof QocColoredMatrixFrame && f.isVisible()) {
				return (QocColoredMatrixFrame) f;
			}
		}
		return null;
	}

	/** The showing window of that class */
	static java.awt.Window window(Class kind) {
		// Returns the first showing window of that class, or null.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (kind.isInstance(w) && w.isShowing()) {
				return w;
			}
		}
		return null;
	}

	/** Answers the next modal dialog with its button of that text; its message lands in the list */
	static List answer(String buttonText) {
		// The list is filled later by the timer, so callers read it after the click that opened
		// the dialog has returned. Only a showing modal dialog with a matching button is answered,
		// and its labels are copied before the click.
		List messages = new java.util.LinkedList();
		javax.swing.Timer timer = new javax.swing.Timer(100, null);
		timer.addActionListener(e -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog) w).isModal()) {
					javax.swing.JButton b = button(((javax.swing.JDialog) w).getContentPane(), buttonText);
					if (b != null) {
						List labels = new java.util.LinkedList();
						collect(((javax.swing.JDialog) w).getContentPane(), javax.swing.JLabel.class, labels);
						for (Object l : labels) {
							messages.add(((javax.swing.JLabel) l).getText());
						}
						timer.stop();
						b.doClick();
					}
				}
			}
		});
		timer.start();
		return messages;
	}

	/** A toggle button of the toolbar, by its tooltip */
	static javax.swing.JToggleButton toggle(String tip) {
		// Returns the first toolbar toggle with that tooltip, or null.
		List found = new java.util.LinkedList();
		collect(editor.getContentPane(), javax.swing.JToggleButton.class, found);
		for (Object b : found) {
			if (tip.equals(((javax.swing.JToggleButton) b).getToolTipText())) {
				return (javax.swing.JToggleButton) b;
			}
		}
		return null;
	}

	/**
	 * Submenus are searched through their popup menus before plain items are matched by text, and
	 * a found item is searched for a second time before it is returned.
	 */
	static JMenuItem item(java.awt.Container menu, String text) {
		for (java.awt.Component c : menu.getComponents()) {
			if (c instanceof JMenu && item(((JMenu) c).getPopupMenu(), text) != null) {
				return item(((JMenu) c).getPopupMenu(), text);
			}
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	@Test
	public void nodeAndLinkPopupsEditTheDiagram() {
		QocDesktop d = fullDiagram();
		QocModel m = model(d);
		QocGraph g = d.getQocGraph();
		ItemPosition q = m.findPosition("p2");
		// The "Core" item sets the question's layer, and "5 (Optional)" sets the criterion's
		// weight to 5.
		item(new dorvinix.graph.popup.QuestionPopupMenu(q, g), "Core").doClick();
		assertEquals("Core", ((ItemQuestion) m.findPosition("p2").getItemQocNodes()).getSeeheim());
		item(new dorvinix.graph.popup.CriteriaPopupMenu(m.findPosition("p4"), g), "5 (Optional)").doClick();
		assertEquals(5, ((ItemCriteria) m.findPosition("p4").getItemQocNodes()).getWeight());

		// Edit opens the node dialog, whose first text field holds the label applied on OK.
		item(new dorvinix.graph.popup.QuestionPopupMenu(m.findPosition("p2"), g), "Edit").doClick();
		javax.swing.JDialog dialog = (javax.swing.JDialog) window(dorvinix.graph.nodeeditdialog.NodeDialog.class);
		((javax.swing.JTextField) find(dialog.getContentPane(), javax.swing.JTextField.class, 0)).setText("Which way?");
		button(dialog.getContentPane(), "OK").doClick();
		assertEquals("Which way?", m.findPosition("p2").getItemQocNodes().getLabel());

		ItemSpecialLink toCriteria = null;
		for (Object l : m.getSpecialLinkList()) {
			if (((ItemSpecialLink) l).isToCriteria()) {
				toCriteria = (ItemSpecialLink) l;
			}
		}
		// The link dialog's text sets the black box value, and combo index 0 gives value 1 to both
		// halves of the assessment.
		item(new dorvinix.graph.popup.LinkSpecialPopupMenu(toCriteria, g), "Edit link").doClick();
		dialog = (javax.swing.JDialog) window(dorvinix.graph.nodeeditdialog.LinkDialog.class);
		((javax.swing.JTextField) find(dialog.getContentPane(), javax.swing.JTextField.class, 0)).setText("speed");
		((javax.swing.JComboBox) find(dialog.getContentPane(), javax.swing.JComboBox.class, 0)).setSelectedIndex(0);
		button(dialog.getContentPane(), "OK").doClick();
		assertEquals("speed", ((BlackBox) ((org.jgraph.graph.DefaultPort) toCriteria.getSource()).getParent()).getValue());
		assertEquals(1, toCriteria.getValue());
		assertEquals(1, m.getOtherLinkBetweenOptionAndCriteria(toCriteria).getValue());

		// requirement links hide and show again
		ItemPosition r = m.findPosition("p1");
		// The toggle hides the q-r link, leaving 1, and a second click shows it again, giving 2.
		item(new dorvinix.graph.popup.RequirementPopupMenu(r, g), "Show/Hide Requirements' links").doClick();
		assertEquals(1, m.getLinkList().size());
		item(new dorvinix.graph.popup.RequirementPopupMenu(r, g), "Show/Hide Requirements' links").doClick();
		assertEquals(2, m.getLinkList().size());

		ItemLink plain = (ItemLink) m.getLinkList().get(0);
		item(new dorvinix.graph.popup.LinkPopupMenu(plain, g), "Delete").doClick();
		assertEquals(1, m.getLinkList().size());
	}

	@Test
	public void copyAndPasteWithinAndAcrossDesktops() throws Exception {
		QocDesktop a = newDesktop();
		QocMarqueeHandler h = tools(a);
		ItemPosition q = h.createQuestion(new Point2D.Double(10, 10));
		ItemPosition o = h.createOption(new Point2D.Double(200, 10));
		h.connect(q, o, 0);
		// Copying both nodes and their link, then Special Paste, makes new nodes; the pasted
		// question's item gets id "q2".
		a.getQocGraph().setSelectionCells(new Object[] {q, o, model(a).getLinkList().get(0)});
		menu("Edit", "Copy");
		menu("Edit", "Special Paste");
		// a special paste makes new nodes
		assertEquals(2, count(model(a), ItemQuestion.class));
		assertEquals(2, a.getQocModelRepository().getMyQocNodes().size() / 2);
		assertEquals("q2", ((ItemPosition) find(model(a), ItemQuestion.class, 1)).getItemQocNodes().getRef().getId());

		QocDesktop b = newDesktop();
		// A plain paste into a new desktop brings one question, one link, two positions and one
		// repository link.
		menu("Edit", "Paste");
		assertEquals(1, count(model(b), ItemQuestion.class));
		assertEquals(1, model(b).getLinkList().size());
		assertEquals(2, b.getQocModelRepository().getPosition().size());
		assertEquals(1, b.getQocModelRepository().getLinks().size());
		// Moving a node in b leaves a's saved flag untouched.
		model(a).setSaved(true);
		move(model(b), (ItemPosition) find(model(b), ItemQuestion.class, 0));
		assertTrue(model(a).isSaved());
		assertFalse(model(b).isSaved());
		addMaker(b, "Fay");
		QocModel reread = model(open(save(b), QocDesktop.CONTINUE));
		assertEquals(1, count(reread, ItemQuestion.class));
		assertEquals(1, reread.getLinkList().size());

		// cut takes the cells out, paste puts them back
		DorviNix.jDesktopPane1.setSelectedFrame(b);
		// The Edit actions below must act on b, so b is made the selected frame first.
		editor.changeStatus(true);
		b.getQocGraph().setSelectionCells(new Object[] {find(model(b), ItemOption.class, 0)});
		menu("Edit", "Cut");
		assertEquals(0, count(model(b), ItemOption.class));
		menu("Edit", "Paste");
		assertEquals(1, count(model(b), ItemOption.class));

		// clones of a node in a desktop are shown related
		DorviNix.jDesktopPane1.setSelectedFrame(a);
		editor.changeStatus(true);
		a.getQocGraph().setSelectionCells(new Object[] {q});
		menu("Edit", "Copy");
		menu("Edit", "Paste");
		assertEquals(3, count(model(a), ItemQuestion.class));
		// The three questions in a include a clone of q, and showing relations adds one edge
		// between them. Undo removes that edge, and toggling off leaves none.
		toggle("Show/Hide relations between clones").doClick();
		assertEquals(1, cloneEdges(model(a)));
		menu("Edit", "Undo");
		assertEquals(0, cloneEdges(model(a)));
		toggle("Show/Hide relations between clones").doClick();
		assertEquals(0, cloneEdges(model(a)));
	}

	/**
	 * Returns the index-th node, in root order, whose item has exactly that class.
	 */
	static Object find(QocModel m, Class kind, int index) {
		List found = new java.util.LinkedList();
		for (Object o : QocModel.getRoots(m)) {
			if (o instanceof ItemPosition && ((ItemPosition) o).getItemQocNodes().getClass().equals(kind)) {
				found.add(o);
			}
		}
		return found.get(index);
	}

	/**
	 * Only cells of class DefaultEdge itself are counted, so link subclasses are not.
	 */
	static int cloneEdges(QocModel m) {
		int n = 0;
		for (Object o : QocModel.getRoots(m)) {
			if (o.getClass().equals(org.jgraph.graph.DefaultEdge.class)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void findZoomAndBifocalView() {
		QocDesktop d = newDesktop();
		QocMarqueeHandler h = tools(d);
		ItemPosition q = h.createQuestion(new Point2D.Double(10, 10));
		ItemPosition option = h.createOption(new Point2D.Double(200, 10));
		// two roots: the toggle asks first, and NO leaves the view off
		answer("NO");
		toggle("Show/Hide bifocal visualisation").doClick();
		assertFalse(toggle("Show/Hide bifocal visualisation").isSelected());
		h.connect(q, option, 0);
		h.connect(q, h.createOption(new Point2D.Double(200, 200)), 0);

		menu("Edit", "Find...");
		javax.swing.JDialog find = (javax.swing.JDialog) window(dorvinix.graph.nodeeditdialog.FindDialog.class);
		((javax.swing.JTextField) find(find.getContentPane(), javax.swing.JTextField.class, 0)).setText("o_");
		// The dialog's report is captured; "o_" matches the two options, and both get selected.
		List found = answer("OK");
		button(find.getContentPane(), "Find").doClick();
		assertEquals(2, d.getQocGraph().getSelectionCount());
		assertTrue(found.toString().contains("Found 2 matching nodes."));

		menu("Tools", "Zoom In");
		// Each zoom step multiplies or divides by 1.5: 1 × 1.5 = 1.5, then two steps out give 1 /
		// 1.5.
		assertEquals(1.5, d.getQocGraph().getScale(), 0.001);
		menu("Tools", "Zoom Out");
		menu("Tools", "Zoom Out");
		assertEquals(1 / 1.5, d.getQocGraph().getScale(), 0.001);
		menu("Tools", "Zoom 1:1");
		assertEquals(1.0, d.getQocGraph().getScale(), 0.001);
		menu("Tools", "Fit To View");
		// Fitting a small diagram to the view enlarges it.
		assertTrue(d.getQocGraph().getScale() > 1.0);

		ItemPosition argument = h.createArgument(new Point2D.Double(400, 200));
		toggle("Show/Hide bifocal visualisation").doClick();
		// the tree shows no argument, and renaming one leaves the tree as it is
		dorvinix.kernel.item.ItemQocNodes renamed = (dorvinix.kernel.item.ItemQocNodes) argument.getItemQocNodes().clone();
		renamed.setLabel("A_2");
		model(d).setAll(argument.getItemQocNodes(), renamed);
		assertEquals("A_2", argument.getItemQocNodes().getLabel());
		// The tree holds the question and its two options; the argument adds no cell, so there are
		// 3.
		int cells = 0;
		for (Object o : QocModel.getRoots(d.getBifocal().getModel())) {
			if (o instanceof ItemPosition) {
				cells++;
			}
		}
		assertEquals(3, cells);
		toggle("Show/Hide bifocal visualisation").doClick();
		// Turning the view off empties its model.
		assertEquals(0, QocModel.getRoots(d.getBifocal().getModel()).length);
	}

	@Test
	public void exportTheViewAsAnImage() throws Exception {
		QocDesktop d = newDesktop();
		tools(d).createQuestion(new Point2D.Double(10, 10));
		File png = File.createTempFile("view", ".png");
		// The file is deleted so that the image read below can come only from the export.
		png.delete();
		// The timer fills the export dialog: it selects the entry naming PNG, puts the path in the
		// first text field and presses OK.
		javax.swing.Timer timer = new javax.swing.Timer(100, null);
		timer.addActionListener(e -> {
			java.awt.Window w = window(javax.swing.JDialog.class);
			if (w != null && button(((javax.swing.JDialog) w).getContentPane(), "OK") != null) {
				timer.stop();
				javax.swing.JComboBox types = (javax.swing.JComboBox) find(((javax.swing.JDialog) w).getContentPane(),
						javax.swing.JComboBox.class, 0);
				for (int i = 0; i < types.getItemCount(); i++) {
					if (types.getItemAt(i).toString().contains("PNG")) {
						types.setSelectedIndex(i);
					}
				}
				((javax.swing.JTextField) find(((javax.swing.JDialog) w).getContentPane(), javax.swing.JTextField.class, 0))
						.setText(png.getPath());
				button(((javax.swing.JDialog) w).getContentPane(), "OK").doClick();
			}
		});
		timer.start();
		menu("File", "Export As ...");
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(png);
		assertNotNull(image);
		assertTrue(image.getWidth() > 90);
	}

	@Test
	public void closingAnUnsavedDesktopAsksFirst() {
		QocDesktop d = newDesktop();
		// Switching sessions back and forth must not add internal frame listeners.
		int listeners = d.getInternalFrameListeners().length;
		tools(d).createQuestion(new Point2D.Double(10, 10));
		addMaker(d, "Fay");
		menu("File", "New Session");
		javax.swing.JList sessions = (javax.swing.JList) find(d.getContentPane(), javax.swing.JList.class, 0);
		sessions.setSelectedIndex(1);
		sessions.setSelectedIndex(0);
		assertEquals(listeners, d.getInternalFrameListeners().length);
		// Cancel keeps the unsaved desktop open, and No then closes it without saving.
		List asked = answer("Cancel");
		d.doDefaultCloseAction();
		assertTrue(asked.toString().contains("has been modified"));
		assertTrue(d.isDisplayable());
		asked = answer("No");
		d.doDefaultCloseAction();
		assertFalse(d.isDisplayable());
	}

	@Test
	public void aboutBoxNamesTheEditor() {
		// The About box must show the editor's name.
		List shown = answer("OK");
		menu("Help", "About");
		assertTrue(shown.toString().contains("DREAM"));
	}

	@Test
	public void printsTheDiagramOnOnePage() throws Exception {
		QocDesktop d = newDesktop();
		tools(d).createQuestion(new Point2D.Double(10, 10));
		tools(d).createFactor(new Point2D.Double(910, 710));
		// A new RGB image starts with every pixel zero, so a nonzero pixel 40 in from the
		// imageable corner shows the print drew there.
		java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.print.PageFormat format = new java.awt.print.PageFormat();
		java.awt.Graphics2D g = page.createGraphics();
		// With a factor at 910,710, the cells' far corner still lands inside the imageable area,
		// so the whole diagram is scaled onto page 0 and page 1 does not exist.
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, d.getQocGraph().print(g, format, 0));
		// the far corner of the cells lands inside the imageable area
		Rectangle2D cells = d.getQocGraph().getCellBounds(d.getQocGraph().getRoots());
		Point2D corner = g.getTransform().transform(new Point2D.Double(cells.getMaxX(), cells.getMaxY()), null);
		assertTrue(corner.getX() <= format.getImageableX() + format.getImageableWidth());
		assertTrue(corner.getY() <= format.getImageableY() + format.getImageableHeight());
		assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, d.getQocGraph().print(page.getGraphics(), format, 1));
		int x = (int) format.getImageableX() + 40, y = (int) format.getImageableY() + 40;
		assertNotEquals(0, page.getRGB(x, y) & 0xffffff);
		// an empty diagram prints an empty page
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, newDesktop().getQocGraph().print(g, format, 0));
	}
}
