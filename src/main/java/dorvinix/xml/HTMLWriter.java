/*
 * The constructor opens the target file as a UTF-8 PrintWriter, writes the page head titled by the
 * repository name, then hands each session to writeSession in list order. writeSession prints the
 * session header and team, then one list per node kind, then one list of links. label, value,
 * names and esc turn items, link codes and text into HTML.
 */
package dorvinix.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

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
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemScenario;
import dorvinix.kernel.item.ItemSpecialLink;
import dorvinix.kernel.item.ItemTaskModel;

/**
 * Writes a whole QocModelRepository as one plain HTML page, as soon as it is constructed: each
 * session with its team, nodes and links told as text. Failures are reported on the console.
 */
public class HTMLWriter {

	/**
	 * KINDS and TITLES are read by the same index, so this order is the order of sections on the
	 * page. Matching uses the exact item class, so a subclass of a listed kind is not listed.
	 */
	private static final Class[] KINDS = {ItemRequirement.class, ItemQuestion.class, ItemOption.class,
			ItemCriteria.class, ItemFactor.class, ItemArgument.class, ItemTaskModel.class, ItemScenario.class};
	private static final String[] TITLES = {"Requirements", "Questions", "Options", "Criteria", "Factors",
			"Arguments", "Task models", "Scenarios"};
	/** Link values from OTHER (0) to REQUIREMENT (9) */
	private static final String[] VALUES = {"Other", "Strongly denied", "Denied", "Neutral", "Supported",
			"Strongly supported", "To new question", "Argument supported", "Argument denied", "Requirement"};

	/**
	 * Stays null when the file cannot be opened; the constructor then returns before any write.
	 */
	private PrintWriter out;

	public HTMLWriter(File myFile, QocModelRepository rep) {
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(myFile), "UTF-8"));
		} catch (IOException e) {
			System.out.println("I couldn't create output file!!!");
			return;
		}
		// A failure while writing is printed and swallowed, and close still runs, so the file
		// keeps what was written up to that point.
		try {
			// esc needs non-null text: a null repository name throws NullPointerException, caught
			// below, leaving a page cut off at its start.
			out.println("<html><head><meta charset=\"UTF-8\"><title>" + esc(rep.getName()) + "</title></head><body>");
			out.println("<h1>" + esc(rep.getName()) + "</h1>");
			for (int i = 0; i < rep.getQocModels().size(); i++) {
				writeSession((QocModel) rep.getQocModels().get(i));
			}
			out.println("</body></html>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		out.close();
	}

	private void writeSession(QocModel session) {
		out.println("<h2>Session " + esc(session.getSessionId()) + "</h2>");
		// String.valueOf turns a missing date into the text null, so esc never gets null here.
		out.println("<p>Date: " + esc(String.valueOf(session.getDate())) + "<br>");
		out.println("Makers: " + names(session.getMaker()) + "<br>");
		out.println("Deciders: " + names(session.getDecider()) + "</p>");

		// Clones of a node share one item, so collecting distinct items gives one entry per node
		// however many positions draw it.
		List items = new LinkedList();
		for (int i = 0; i < session.getPositionList().size(); i++) {
			ItemQocNodes item = ((ItemPosition) session.getPositionList().get(i)).getItemQocNodes();
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		// Kinds go outer and items inner, so within a section items keep the order of their first
		// position.
		for (int k = 0; k < KINDS.length; k++) {
			String list = "";
			for (int i = 0; i < items.size(); i++) {
				ItemQocNodes item = (ItemQocNodes) items.get(i);
				if (item.getClass().equals(KINDS[k])) {
					list += "<li>" + esc(item.getLabel());
					// A criterion labelled Cost with weight 4 gives Cost (weight 4).
					if (item instanceof ItemCriteria) {
						list += " (weight " + ((ItemCriteria) item).getWeight() + ")";
					} else if (item instanceof ItemFactor) {
						list += " (weight " + ((ItemFactor) item).getWeight() + ")";
					} else if (item instanceof ItemQuestion && ((ItemQuestion) item).getSeeheim() != null) {
						list += " (ARCH: " + esc(((ItemQuestion) item).getSeeheim()) + ")";
					}
					if (item.getAdditionalInfo() != null && item.getAdditionalInfo().length() > 0) {
						list += ": " + esc(item.getAdditionalInfo());
					}
					list += "</li>\n";
				}
			}
			if (list.length() > 0) {
				out.println("<h3>" + TITLES[k] + "</h3>\n<ul>\n" + list + "</ul>");
			}
		}

		// Unlike the node sections, this heading is printed even when the session has no links.
		out.println("<h3>Links</h3>\n<ul>");
		for (int i = 0; i < session.getLinkList().size(); i++) {
			ItemLink il = (ItemLink) session.getLinkList().get(i);
			out.println("<li>" + label(il.getSourcePosition()) + " - " + label(il.getTargetPosition()) + ": "
					+ value(il.getValue()) + "</li>");
		}
		// A link through a black box is told once, from its half that ends at the criterion or
		// the factor.
		for (int i = 0; i < session.getSpecialLinkList().size(); i++) {
			ItemSpecialLink il = (ItemSpecialLink) session.getSpecialLinkList().get(i);
			if (il.isToCriteria() || il.isToFactor()) {
				// The half ending at a criterion or factor starts at a port of the black box,
				// whose value is the measure; a null or empty measure is left out.
				String measure = ((BlackBox) ((DefaultPort) il.getSource()).getParent()).getValue();
				out.println("<li>" + assessment(session, il) + ": " + value(il.getValue())
						+ (measure != null && measure.length() > 0 ? " (measure: " + esc(measure) + ")" : "") + "</li>");
			} else if (il.isToArgument()) {
				// The assessed half is sought first as option-criterion, then as factor-criterion.
				// Halves matching neither test above print nothing.
				ItemSpecialLink half = session.getOtherLinkBetweenOptionAndCriteria(il);
				if (half == null) {
					half = session.getOtherLinkBetweenFactorAndCriteria(il);
				}
				out.println("<li>" + label(il.getTargetPosition()) + " argues " + assessment(session, half) + ": "
						+ value(il.getValue()) + "</li>");
			}
		}
		out.println("</ul>");
	}

	/** The two ends of a link through a black box, from its half that ends at the black box's far side */
	private String assessment(QocModel session, ItemSpecialLink half) {
		// Option A through a box to criterion Cost gives A - Cost.
		ItemSpecialLink other = half.isToCriteria() ? session.getOtherLinkBetweenOptionAndCriteria(half)
				: session.getOtherLinkBetweenFactorAndCriteria(half);
		return label(other.getSourcePosition()) + " - " + label(half.getTargetPosition());
	}

	private String label(DefaultGraphCell cell) {
		return esc(((ItemPosition) cell).getItemQocNodes().getLabel());
	}

	private String value(int v) {
		// For example 3 gives Neutral, while 10 or -1 gives No value.
		return v >= 0 && v < VALUES.length ? VALUES[v] : "No value";
	}

	private String names(List members) {
		String s = "";
		for (int i = 0; i < members.size(); i++) {
			s += (i > 0 ? ", " : "") + esc(((Member) members.get(i)).getAuthor().getName());
		}
		return s;
	}

	private String esc(String s) {
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again; a<b becomes a&lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
