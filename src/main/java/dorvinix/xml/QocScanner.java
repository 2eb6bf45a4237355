/*
 * Reading runs in four passes that must keep their order: authors, then sessions with their
 * makers, deciders and groups, then nodes with their per-session items and the positions that
 * place them, then links. The maps keyed by id carry objects from one pass to the next: authors
 * feed sessions and groups, sessions and items feed positions, positions feed links. Plain and
 * black-box links are added as they are read, while argument links wait until every black box
 * exists. Any parse or lookup failure leaves the method by exception with the repository partly
 * filled.
 */
package dorvinix.xml;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import dorvinix.kernel.Arguments;
import dorvinix.kernel.Author;
import dorvinix.kernel.Criterias;
import dorvinix.kernel.Factors;
import dorvinix.kernel.FileLinked;
import dorvinix.kernel.Links;
import dorvinix.kernel.Member;
import dorvinix.kernel.Options;
import dorvinix.kernel.Position;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocModelRepository;
import dorvinix.kernel.QocNodes;
import dorvinix.kernel.Questions;
import dorvinix.kernel.Requirements;
import dorvinix.kernel.Scenarios;
import dorvinix.kernel.TaskModels;
import dorvinix.kernel.item.ItemArgument;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemSpecialLink;
import dorvinix.kernel.item.ItemTaskModel;

/**
 * Fills a QocModelRepository from a document that XMLWriter wrote, as soon as it is constructed.
 * Each session is drawn the way the editor draws it, so an opened diagram can be edited and saved
 * again.
 */
public class QocScanner {

	/** Node tags in the order XMLWriter writes them, with their node and item classes */
	private static final String[] TAGS = {"requirement", "question", "option", "criteria", "scenario",
			"taskModel", "argument", "factor"};
	/**
	 * NODES and ITEMS are read at the same index k that readNode finds in TAGS, so the three
	 * arrays must keep the same length and order.
	 */
	private static final Class[] NODES = {Requirements.class, Questions.class, Options.class, Criterias.class,
			Scenarios.class, TaskModels.class, Arguments.class, Factors.class};
	private static final Class[] ITEMS = {ItemRequirement.class, ItemQuestion.class, ItemOption.class,
			ItemCriteria.class, ItemScenario.class, ItemTaskModel.class, ItemArgument.class, ItemFactor.class};

	/**
	 * The repository being filled; its session list is emptied before reading.
	 */
	private QocModelRepository rep;

	/**
	 * Session id to QocModel; group, position and link elements name sessions by this id.
	 */
	private Map sessions = new HashMap();

	/**
	 * Author id to the repository's Author; an id missing here gives a Member with a null author.
	 */
	private Map authors = new HashMap();

	/**
	 * Node id to QocNodes, so a position's idref resolves to the node it draws.
	 */
	private Map nodes = new HashMap();

	/** Items by session id and node id: the clones of a node in a session share one item */
	private Map items = new HashMap();

	/**
	 * Throws on malformed numbers, unknown tags or failed reflective construction.
	 */
	public QocScanner(Document document, QocModelRepository myQocModelRepository) throws Exception {
		rep = myQocModelRepository;
		// The sessions of the file replace the new session the repository started with.
		rep.getQocModels().clear();
		Element diagram = document.getDocumentElement();
		readAuthors(diagram);
		readSessions(diagram);
		readNodes(diagram);
		readLinks(diagram);
	}

	private void readAuthors(Element diagram) {
		// Collects every author element under every authors element below the root.
		List list = children(diagram, "authors", "author");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			Author a = new Author();
			a.setId(e.getAttribute("id"));
			a.setName(e.getAttribute("name"));
			rep.getAuthorList().add(a);
			// A repeated id overwrites the map entry, though both authors stay in the repository
			// list.
			authors.put(a.getId(), a);
		}
	}

	private void readSessions(Element diagram) {
		List list = children(diagram, "sessions", "session");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			QocModel qm = new QocModel();
			qm.setSessionId(e.getAttribute("id"));
			// The date is year/month/day/hour/minute/second, the month counted from 0.
			String[] d = e.getAttribute("date").split("/");
			// Fewer than six parts throws ArrayIndexOutOfBoundsException and a non-numeric part
			// NumberFormatException, both leaving the constructor.
			qm.setDate(new GregorianCalendar(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]),
					Integer.parseInt(d[3]), Integer.parseInt(d[4]), Integer.parseInt(d[5])).getTime());
			List m = children(e, "maker");
			for (int j = 0; j < m.size(); j++) {
				qm.getMaker().add(new Member((Author) authors.get(((Element) m.get(j)).getAttribute("author"))));
			}
			m = children(e, "decider");
			for (int j = 0; j < m.size(); j++) {
				qm.getDecider().add(new Member((Author) authors.get(((Element) m.get(j)).getAttribute("author"))));
			}
			// Unlike addQocModel, which inserts first, this appends, so sessions keep file order.
			qm.setRepository(rep);
			rep.getQocModels().add(qm);
			sessions.put(qm.getSessionId(), qm);
		}
		// Groups name sessions, so they are read once the sessions exist.
		list = children(diagram, "authors", "author");
		// A second pass over the same author elements.
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			List groups = children(e, "group");
			for (int j = 0; j < groups.size(); j++) {
				Element g = (Element) groups.get(j);
				// A group member is a separate Author with the id and name of a repository author
				// and one session; the named author must already be read, or getName on null
				// throws.
				Author b = new Author();
				b.setId(g.getAttribute("author"));
				b.setName(((Author) authors.get(b.getId())).getName());
				// An unknown session id leaves the member's session null.
				b.setSession((QocModel) sessions.get(g.getAttribute("session")));
				((Author) authors.get(e.getAttribute("id"))).addMember(b);
			}
		}
	}

	private void readNodes(Element diagram) throws Exception {
		List list = children(diagram, "nodes", "node");
		for (int i = 0; i < list.size(); i++) {
			NodeList kinds = ((Element) list.get(i)).getChildNodes();
			for (int j = 0; j < kinds.getLength(); j++) {
				// Skips the text nodes between elements.
				if (kinds.item(j) instanceof Element) {
					readNode((Element) kinds.item(j));
				}
			}
		}
		// Positions come after all nodes because both the idref and the item key need them.
		List positions = children(diagram, "nodes", "position");
		for (int i = 0; i < positions.size(); i++) {
			Element e = (Element) positions.get(i);
			Position p = new Position();
			p.setId(e.getAttribute("id"));
			p.setRef((QocNodes) nodes.get(e.getAttribute("idref")));
			rep.addPosition(p);
			List drawn = children(e, "itemPosition");
			for (int j = 0; j < drawn.size(); j++) {
				Element d = (Element) drawn.get(j);
				QocModel session = (QocModel) sessions.get(d.getAttribute("session"));
				ItemPosition ip = new ItemPosition();
				ip.setPosition(p);
				// The key joins session id and node id with a space, as readNode stored it, e.g.
				// s2 and q3 give s2 q3; a node with no item for that session gets null.
				ip.setItemQocNodes((ItemQocNodes) items.get(d.getAttribute("session") + " " + p.getRef().getId()));
				// Any text other than true, case ignored, gives false, including the empty text of
				// a missing attribute.
				ip.setSelected(Boolean.valueOf(d.getAttribute("selected")).booleanValue());
				session.addPosition(ip, bounds(d));
			}
		}
	}

	private void readNode(Element e) throws Exception {
		int k = 0;
		// A tag not in TAGS runs past the end and throws ArrayIndexOutOfBoundsException.
		while (!TAGS[k].equals(e.getTagName())) {
			k++;
		}
		QocNodes qn = (QocNodes) NODES[k].getDeclaredConstructor().newInstance();
		qn.setId(e.getAttribute("id"));
		// addQocNodes skips a node equal to one already held.
		rep.addQocNodes(qn);
		nodes.put(qn.getId(), qn);
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!(list.item(i) instanceof Element)) {
				continue;
			}
			Element d = (Element) list.item(i);
			// Each child element is the node's item in one session, so one node yields one item
			// per session.
			ItemQocNodes item = (ItemQocNodes) ITEMS[k].getDeclaredConstructor().newInstance();
			item.setLabel(d.getAttribute("label"));
			if (d.hasAttribute("additionalInfo")) {
				// Line breaks were stored as <br>, so a<br>b becomes a, newline, b.
				item.setAdditionalInfo(d.getAttribute("additionalInfo").replaceAll("<br>", "\n"));
			}
			// Only a question item can take this cast; a seeheim attribute on another kind throws
			// ClassCastException.
			if (d.hasAttribute("seeheim")) {
				((ItemQuestion) item).setSeeheim(d.getAttribute("seeheim"));
			}
			// A missing weight is the empty text, which throws NumberFormatException.
			if (item instanceof ItemCriteria) {
				((ItemCriteria) item).setWeight(Integer.parseInt(d.getAttribute("weight")));
			} else if (item instanceof ItemFactor) {
				((ItemFactor) item).setWeight(Integer.parseInt(d.getAttribute("weight")));
			}
			List files = children(d, "fileLinked");
			for (int j = 0; j < files.size(); j++) {
				Element f = (Element) files.get(j);
				FileLinked fl = new FileLinked();
				fl.setPath(f.getAttribute("path"));
				// getAttribute returns an empty string for a missing attribute, so the type
				// guessed by setName is always replaced.
				fl.setName(f.getAttribute("name"));
				fl.setMimeType(f.getAttribute("mimeType"));
				item.getFileLinked().add(fl);
			}
			item.setRef(qn);
			// Stores the item under the key the positions look up.
			items.put(d.getAttribute("session") + " " + qn.getId(), item);
		}
	}

	/**
	 * Plain links join two positions; a link with a black box is drawn as its two halves through
	 * it. An argument link names the link whose black box it starts from, so those come last.
	 */
	private void readLinks(Element diagram) {
		// Pairs of the Links and the itemLink element, kept for the second pass.
		List arguments = new LinkedList();
		List list = children(diagram, "links", "link");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			Links l = new Links();
			l.setId(e.getAttribute("id"));
			// One Links per link element, shared by the drawings of every session.
			rep.addLinks(l);
			List drawn = children(e, "itemLink");
			for (int j = 0; j < drawn.size(); j++) {
				Element d = (Element) drawn.get(j);
				QocModel session = (QocModel) sessions.get(d.getAttribute("session"));
				int value = Integer.parseInt(d.getAttribute("value"));
				ItemPosition from = session.findPosition(d.getAttribute("from"));
				ItemPosition to = session.findPosition(d.getAttribute("to"));
				List box = children(d, "blackBox");
				// A null from marks an argument link: its from attribute holds a link id, matched
				// in the second pass, not a position.
				if (from == null) {
					arguments.add(new Object[] {l, d});
				} else if (box.isEmpty()) {
					ItemLink il = new ItemLink();
					il.setLinks(l);
					session.addLink(il, value, points(d, "full"), from, to);
				} else {
					// The left half starts at the from position and the right half ends at the to
					// position; addSpecialLink joins them through a black box placed at the first
					// blackBox bounds.
					ItemSpecialLink left = new ItemSpecialLink();
					ItemSpecialLink right = new ItemSpecialLink();
					left.setLinks(l);
					right.setLinks(l);
					left.setSource(from);
					right.setTarget(to);
					session.addSpecialLink(left, right, bounds((Element) box.get(0)),
							d.getAttribute("measure"), value, points(d, "left"), points(d, "right"));
				}
			}
		}
		// Every black box of every session exists now, so each argument can find the one it starts
		// from.
		for (int i = 0; i < arguments.size(); i++) {
			Links l = (Links) ((Object[]) arguments.get(i))[0];
			Element d = (Element) ((Object[]) arguments.get(i))[1];
			QocModel session = (QocModel) sessions.get(d.getAttribute("session"));
			List special = session.getSpecialLinkList();
			for (int j = 0; j < special.size(); j++) {
				ItemSpecialLink half = (ItemSpecialLink) special.get(j);
				// The half ending at a criterion or factor starts at a black box port, so its
				// parent is the box the argument hangs from.
				if (half.getLinks().getId().equals(d.getAttribute("from")) && (half.isToCriteria() || half.isToFactor())) {
					ItemSpecialLink il = new ItemSpecialLink();
					il.setLinks(l);
					session.addSpecialArgLink(il, ((DefaultPort) half.getSource()).getParent(),
							Integer.parseInt(d.getAttribute("value")), session.findPosition(d.getAttribute("to")));
					// Break points go in after insertion, as an edit of the new link's attributes;
					// null means none were stored.
					List points = points(d, "full");
					if (points != null) {
						Map change = new Hashtable();
						AttributeMap map = new AttributeMap();
						GraphConstants.setPoints(map, points);
						change.put(il, map);
						session.edit(change, null, null, null);
					}
					// Only the first matching half is used; with no match the argument is dropped.
					break;
				}
			}
		}
	}

	/** The break points of the given part of a link, or null when it has none */
	private List points(Element itemLink, String part) {
		// The first breakPoint whose link attribute matches wins; a match with no items gives an
		// empty list, not null.
		List list = children(itemLink, "breakPoint");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			if (e.getAttribute("link").equals(part)) {
				List points = new LinkedList();
				List pointItems = children(e, "breakPointItem");
				for (int j = 0; j < pointItems.size(); j++) {
					Element p = (Element) pointItems.get(j);
					points.add(new Point2D.Double(Double.parseDouble(p.getAttribute("xPoint")),
							Double.parseDouble(p.getAttribute("yPoint"))));
				}
				return points;
			}
		}
		return null;
	}

	/** The elements named by the path below the element, in document order */
	private List children(Element parent, String... path) {
		// Matches direct children only at each level, e.g. authors then author yields every author
		// element of every authors child.
		List found = new LinkedList();
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element && ((Element) n).getTagName().equals(path[0])) {
				if (path.length == 1) {
					found.add(n);
				} else {
					String[] rest = new String[path.length - 1];
					System.arraycopy(path, 1, rest, 0, rest.length);
					found.addAll(children((Element) n, rest));
				}
			}
		}
		return found;
	}

	/**
	 * A missing attribute is the empty text and throws NumberFormatException.
	 */
	private Rectangle2D bounds(Element e) {
		return new Rectangle2D.Double(Double.parseDouble(e.getAttribute("posX")),
				Double.parseDouble(e.getAttribute("posY")), Double.parseDouble(e.getAttribute("width")),
				Double.parseDouble(e.getAttribute("height")));
	}
}
