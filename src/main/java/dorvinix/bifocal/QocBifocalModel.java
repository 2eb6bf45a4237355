/*
 * Mirrors a QocModel into the bifocal tree model that a QocBifocal displays. The constructor
 * clones question, option, criteria and requirement positions as tree nodes, then rebuilds edges
 * between those clones by looking up each endpoint's XBF id with findNode. Factors are held back
 * and attached afterwards, as fresh clones, under the nodes that link to them. The object also
 * listens to the QocModel, so inserted cells, label changes and removed positions are replayed on
 * the clones. Nodes must be added before any edge, because edges find their endpoints through
 * findNode.
 */
package dorvinix.bifocal;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;

import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemFactor;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQuestion;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemSpecialLink;

import dorvifen.models.DorviFenModel;

/**
 * The {@link QocBifocalModel} extends the {@link DorviFenModel} to add the
 * right content in function of the QocModel.
 */
@SuppressWarnings("serial")
public class QocBifocalModel extends DorviFenModel implements
		GraphModelListener {

	/**
	 * The QocModel.
	 */
	QocModel model;
	/**
	 * The bifocal tree that displays me.
	 */
	QocBifocal qxbf;

	/**
	 * Builds the bifocal content from clones of the cells of the qoc model.
	 * 
	 * @param qm
	 *            The qoc model.
	 * @param xbf
	 *            The bifocal tree.
	 */

	public QocBifocalModel(QocModel qm, QocBifocal xbf) {
		super(xbf);
		// Set before any node is added, so every clone added below is built with this inherited
		// size.
		this.rectangleSize = new Rectangle(0, 0, 80, 80);
		qxbf = xbf;
		model = qm;
		// Registered after model and qxbf are assigned, so any event that reaches graphChanged can
		// use both fields.
		qm.addGraphModelListener(this);
		// Factor clones go here instead of into the tree; the last loop uses them as templates
		// through findFactor.
		Set factorCloneSet = new HashSet();

		// First pass over nodes only: edges are skipped until every node they could point to
		// exists in the tree.
		for (int i = 0; i < QocModel.getRoots(qm).length; i++) {
			if (QocModel.getRoots(qm)[i] instanceof ItemPosition) {
				ItemPosition ip = (ItemPosition) QocModel.getRoots(qm)[i];
				if (ip.getItemQocNodes() instanceof ItemQuestion
						|| ip.getItemQocNodes() instanceof ItemOption
						|| ip.getItemQocNodes() instanceof ItemCriteria
						|| ip.getItemQocNodes() instanceof ItemRequirement) {
					DefaultGraphCell dgc = cloneCell((ItemPosition) QocModel.getRoots(qm)[i]);
					this.addNode(dgc);
				} else if (ip.getItemQocNodes() instanceof ItemFactor) {
					DefaultGraphCell dgc = cloneCell((ItemPosition) QocModel.getRoots(qm)[i]);
					factorCloneSet.add(dgc);
				}
			}
		}
		Set edgeSet = new HashSet();
		// Holds the position ids of special-link targets already wired to a tree node. If two
		// options link to the same criteria C, the first edge ends on C's node and records C's id.
		// The second finds the id here and gets a new clone of C, so each copy of C has one parent
		// in the tree.
		Set setRequiredOption = new HashSet();
		// Maps a source node's XBF id to the XBF ids of the factors it links to, in link order,
		// duplicates included.
		Map fMap = new HashMap();
		for (int i = 0; i < QocModel.getRoots(qm).length; i++) {
			if (QocModel.getRoots(qm)[i] instanceof ItemLink) {
				// The original edge is kept to look up endpoints in the QocModel; only the clone
				// goes into the tree.
				DefaultEdge tmp = (DefaultEdge) QocModel.getRoots(qm)[i];
				DefaultEdge edge = (DefaultEdge) ((DefaultEdge) QocModel.getRoots(qm)[i])
						.clone();
				DefaultGraphCell source = (DefaultGraphCell) getSourceVertex(model,
						tmp);
				DefaultGraphCell target = (DefaultGraphCell) getTargetVertex(model, tmp);
				if (source instanceof ItemPosition) {
					String id = ((ItemPosition) source).getXBFId();
					edge.setSource(getDefaultPort(findNode(id)));
				}
				if (target instanceof ItemPosition) {
					// A link into a factor gets no target here. It is recorded in fMap instead,
					// and the check before addEdge drops the clone.
					if (((ItemPosition) target).getItemQocNodes() instanceof ItemFactor) {
						if (fMap.containsKey(((ItemPosition) source).getXBFId())) {
							List l = (List) fMap.get(((ItemPosition) source)
									.getXBFId());
							l.add(((ItemPosition) target).getXBFId());
							fMap.put(((ItemPosition) source).getXBFId(), l);
						} else {
							List l = new LinkedList();
							l.add(((ItemPosition) target).getXBFId());
							fMap.put(((ItemPosition) source).getXBFId(), l);
						}
					} else {
						String id = ((ItemPosition) target).getXBFId();
						edge.setTarget(getDefaultPort(findNode(id)));
					}
				}
				// Only edges with both ends resolved enter the tree, so links to non-position
				// cells or to factors are skipped.
				if (edge.getSource() != null && edge.getTarget() != null)
					this.addEdge(edge);
			} else if (QocModel.getRoots(qm)[i] instanceof ItemSpecialLink) {
				ItemSpecialLink link = (ItemSpecialLink) QocModel.getRoots(qm)[i];
				// Only the special link that starts at an option is drawn. It runs from this
				// link's source to the target vertex of the other link returned for it.
				ItemSpecialLink otherLink = model.getOtherLinkBetweenOptionAndCriteria(link);
				if (link.isFromOption()) {
					DefaultEdge edgeLink = (DefaultEdge) QocModel.getRoots(qm)[i];
					DefaultEdge otherEdge = otherLink;

					DefaultEdge edge = (DefaultEdge) ((DefaultEdge) QocModel.getRoots(qm)[i])
							.clone();
					DefaultGraphCell source = (DefaultGraphCell) QocModel
							.getSourceVertex(model, edgeLink);
					DefaultGraphCell target = (DefaultGraphCell) QocModel
							.getTargetVertex(model, otherEdge);
					if (source instanceof ItemPosition) {
						String id = ((ItemPosition) source).getXBFId();
						edge.setSource(getDefaultPort(findNode(id)));
					}
					if (target instanceof ItemPosition) {
						// Repeats are detected by the position id, not by the XBF id used for
						// findNode.
						if (setRequiredOption.contains(((ItemPosition) target)
								.getPosition().getId())) {
							DefaultGraphCell newTarget = cloneCell((ItemPosition) target);
							this.addNode(newTarget);
							edge.setTarget(getDefaultPort(newTarget));
						} else {
							setRequiredOption
									.add(((ItemPosition) target).getPosition()
											.getId());
							String id = ((ItemPosition) target).getXBFId();
							edge.setTarget(getDefaultPort(findNode(id)));
						}
					}
					if (edge.getSource() != null)
						this.addEdge(edge);
				}
			}
		}

		// attach a clone of every linked factor to its connected source node
		for (int i = 0; i < getRoots(this).length; i++) {
			// Walks the tree's own roots, which at this point hold the node clones and the edges
			// added above.
			if (getRoots(this)[i] instanceof ItemPosition) {
				DefaultGraphCell dgc = (DefaultGraphCell) getRoots(this)[i];
				if (fMap.containsKey(((ItemPosition) dgc).getXBFId())) {
					List l = (List) fMap.get(((ItemPosition) dgc).getXBFId());
					for (int j = 0; j < l.size(); j++) {
						// A factor is attached only if its source node already has at least one
						// edge in the tree, so isolated nodes get no factors.
						Set sEdge = getEdges(this, new Object[] { dgc });
						if (sEdge.size() != 0) {
							String id = l.get(j).toString();
							DefaultGraphCell toClone = findFactor(id,
									factorCloneSet);
							// Each attachment gets its own clone, so a factor linked from two
							// nodes appears twice in the tree.
							DefaultGraphCell newTarget = cloneCell((ItemPosition) toClone);
							this.addNode(newTarget);
							DefaultEdge edge = new DefaultEdge();
							edge.setSource(getDefaultPort(dgc));
							edge.setTarget(getDefaultPort(newTarget));
							this.addEdge(edge);
						}
					}
				}
			}
		}
	}

	/**
	 * Linear search by XBF id. Returns null when no factor clone in the set has that id.
	 */
	private DefaultGraphCell findFactor(String id, Set set) {
		Iterator it = set.iterator();
		while (it.hasNext()) {
			DefaultGraphCell dgc = (DefaultGraphCell) it.next();
			String s = ((ItemPosition) dgc).getXBFId();
			if (s.equals(id))
				return dgc;
		}
		return null;
	}

	/**
	 * Returned when the clone map holds no ItemPosition.
	 */
	private DefaultGraphCell cloneCell(ItemPosition child) {
		DefaultGraphCell myClone = new DefaultGraphCell();
		// The QocModel clones the single cell and returns a map whose values are the clones.
		Map clones = model.cloneCells(new Object[] { child });

		for (Iterator it = clones.entrySet().iterator(); it.hasNext();) {
			Object obj = ((Map.Entry) it.next()).getValue();
			// The first ItemPosition clone is given the original's ItemQocNodes and returned.
			// Entries that are not positions are removed from the map as the loop passes them.
			if (obj instanceof ItemPosition) {
				ItemPosition ip = (ItemPosition) obj;
				ip.setItemQocNodes(child.getItemQocNodes());
				return ip;
			}
			it.remove();
		}
		return myClone;
	}

	/**
	 * @see org.jgraph.event.GraphModelListener#graphChanged(org.jgraph.event.GraphModelEvent)
	 */
	public void graphChanged(GraphModelEvent graphModelEvent) {
		// The three cases run in this order and exclude each other: if the change has inserted
		// cells, its changed and removed cells are not handled. Only the changed and removed cases
		// call graphDidChange.
		if (graphModelEvent.getChange() != null) {
			if (graphModelEvent.getChange().getInserted() != null) {
				for (int i = 0; i < graphModelEvent.getChange().getInserted().length; i++) {
					if (graphModelEvent.getChange().getInserted()[i] instanceof DefaultGraphCell) {
						DefaultGraphCell dgc = (DefaultGraphCell) graphModelEvent
								.getChange().getInserted()[i];
						if (dgc instanceof ItemPosition) {
							if (((ItemPosition) dgc).getItemQocNodes() instanceof ItemQuestion
									|| ((ItemPosition) dgc).getItemQocNodes() instanceof ItemOption
									|| ((ItemPosition) dgc).getItemQocNodes() instanceof ItemCriteria
									|| ((ItemPosition) dgc).getItemQocNodes() instanceof ItemRequirement
									|| ((ItemPosition) dgc).getItemQocNodes() instanceof ItemFactor) {
								// Factors are added as tree nodes on insertion, unlike in the
								// constructor, which keeps them back.
								addNode(cloneCell((ItemPosition) dgc));
							}
						}
					}
					if (graphModelEvent.getChange().getInserted()[i] instanceof DefaultEdge) {
						DefaultEdge edge = (DefaultEdge) ((DefaultEdge) graphModelEvent
								.getChange().getInserted()[i]).clone();
						DefaultEdge tmp = (DefaultEdge) graphModelEvent
								.getChange().getInserted()[i];
						// Plain links are mirrored only for the listed source and target kinds.
						// For example, question to option is added, but option to criteria is not.
						if (tmp instanceof ItemLink) {
							DefaultGraphCell source = (DefaultGraphCell) getSourceVertex(model,
									tmp);
							DefaultGraphCell target = (DefaultGraphCell) getTargetVertex(model,
									tmp);
							if (source instanceof ItemPosition
									&& target instanceof ItemPosition) {
								// Both endpoints are found by XBF id, so the nodes for both ends
								// must already be in the tree when the edge arrives.
								if ((((ItemPosition) source).getItemQocNodes() instanceof ItemQuestion && ((ItemPosition) target)
										.getItemQocNodes() instanceof ItemOption)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemOption && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemQuestion)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemQuestion && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemQuestion)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemRequirement && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemQuestion)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemRequirement && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemOption)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemRequirement && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemCriteria)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemQuestion && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemRequirement)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemOption && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemRequirement)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemCriteria && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemRequirement)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemCriteria && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemFactor)
										|| (((ItemPosition) source)
												.getItemQocNodes() instanceof ItemFactor && ((ItemPosition) target)
												.getItemQocNodes() instanceof ItemCriteria)) {

									String id = ((ItemPosition) source)
											.getXBFId();
									edge.setSource(getDefaultPort(findNode(id)));

									id = ((ItemPosition) target).getXBFId();
									edge.setTarget(getDefaultPort(findNode(id)));
									this.addEdge(edge);
								}
							}
						} else if (tmp instanceof ItemSpecialLink) {
							ItemSpecialLink isl_1 = (ItemSpecialLink) tmp;
							if (isl_1.isFromOption()) {
								ItemSpecialLink isl_2 = model
										.getOtherLinkBetweenOptionAndCriteria(isl_1);
								System.err.println("TODO");
							}
						}
					}
				}
			} else if (graphModelEvent.getChange().getChanged() != null) {
				for (int i = 0; i < graphModelEvent.getChange().getChanged().length; i++) {
					if (graphModelEvent.getChange().getChanged()[i] instanceof ItemPosition) {
						ItemPosition ip = (ItemPosition) graphModelEvent
								.getChange().getChanged()[i];
						// Only the label is copied onto the node with the same XBF id, where
						// the tree shows one.
						ItemPosition tobechanged = (ItemPosition) findNode(ip
								.getXBFId());
						// A changed position may have no node in the tree, for example an
						// argument. In that case nothing is updated.
						if (tobechanged != null)
							tobechanged.getItemQocNodes().setLabel(
									ip.getItemQocNodes().getLabel());
					}
				}
				// Called once after all labels are copied, so the bifocal view redraws with the
				// new text.
				qxbf.graphDidChange();
			} else if (graphModelEvent.getChange().getRemoved() != null) {
				for (int i = 0; i < graphModelEvent.getChange().getRemoved().length; i++) {
					if (graphModelEvent.getChange().getRemoved()[i] instanceof ItemPosition) {
						ItemPosition ip = (ItemPosition) graphModelEvent
								.getChange().getRemoved()[i];
						ItemPosition tobechanged = (ItemPosition) findNode(ip
								.getXBFId());
						// The tree node that shares the removed position's XBF id is removed from
						// this model.
						remove(new Object[]{tobechanged});
					}
				}
				qxbf.graphDidChange();
			}
		}
	}
}
