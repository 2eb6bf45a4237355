/*
 * Connects QocGraph editing and clipboard or drag transfers to the QoC model. completeEditing
 * writes an edited label back to the cell that was edited. For an ItemPosition it clones the node
 * and hands the old and new nodes to QocModel.setAll; for a BlackBox it resizes the box to fit the
 * text. The inner QocTransferHandler exports the selected cells as a GraphTransferable and imports
 * them in one of three ways: it replays its own drag through the handle, moves cells already in
 * the model, or inserts clones that get new repository ids. The fields out, in and inCount carry
 * state between export and the imports that follow, and callers set the special and
 * isDifferentDesktop flags before a paste.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;
import org.jgraph.plaf.basic.BasicGraphUI;

import dorvinix.DorviNix;
import dorvinix.kernel.Arguments;
import dorvinix.kernel.BlackBox;
import dorvinix.kernel.Criterias;
import dorvinix.kernel.Factors;
import dorvinix.kernel.Links;
import dorvinix.kernel.Options;
import dorvinix.kernel.Position;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.QocNodes;
import dorvinix.kernel.Questions;
import dorvinix.kernel.Requirements;
import dorvinix.kernel.Scenarios;
import dorvinix.kernel.TaskModels;
import dorvinix.kernel.item.ItemLinkInterface;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemQocNodes;
import dorvinix.kernel.item.ItemSpecialLink;

public class QocGraphUI extends BasicGraphUI implements Serializable {
	
	public static final int COPYSPECIAL = 345;
	
	/**
	 * Kept as a QocGraph because the inherited graph field is a plain JGraph, and the roots, the
	 * Graphics and the visible rectangle are read from this graph.
	 */
	private QocGraph qGraph;
	
	public QocGraphUI(QocGraph g) {
		qGraph = g;
	}
	
	/**
	 * Does nothing unless an editor component is active and stopEditingInCompleteEditing is set.
	 * The model is updated only when messageGraph is true, but the size update and the listener
	 * cleanup at the end run in every case.
	 */
	protected void completeEditing(boolean messageStop, boolean messageCancel,boolean messageGraph) {
		if (stopEditingInCompleteEditing && editingComponent != null) {
			Component oldComponent = editingComponent;
			Object oldCell = editingCell;
			GraphCellEditor oldEditor = cellEditor;
			// The editor value and the focus state are read before the editing fields are cleared
			// and the component is removed, because afterwards they are no longer reachable.
			Object newValue = oldEditor.getCellEditorValue();
			boolean requestFocus = (graph != null && (graph.hasFocus() || editingComponent.hasFocus()));
			editingCell = null;
			editingComponent = null;
			// If both flags are set, stop wins over cancel.
			if (messageStop) {
				oldEditor.stopCellEditing();
			} else if (messageCancel) {
				oldEditor.cancelCellEditing();
			}
			graph.remove(oldComponent);
			
			if (requestFocus)
				graph.requestFocus();
			
			
			if(messageGraph)
				if(oldCell instanceof ItemPosition) {
					// Assumes the editor returns a String.
					String label = (String)newValue;
					ItemQocNodes initial = (((ItemPosition)oldCell).getItemQocNodes());
					// The node is cloned so setAll receives the unchanged node and its relabelled
					// copy; the editable model is then marked unsaved.
					ItemQocNodes qnn = (ItemQocNodes) initial.clone();
					qnn.setLabel(label);
					((QocModel)graph.getModel()).setAll(initial,qnn);							
					DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
				} else if(oldCell instanceof BlackBox) {
					
					String label = (String)newValue;
					Object[] roots = qGraph.getRoots();
					ItemSpecialLink oldLink = null;
					
					// Looks for the ItemSpecialLink whose source is this BlackBox; if several
					// match the last one is kept, and oldLink stays null if none does.
					for(int i = 0; i<roots.length; i++){
						if (roots[i] instanceof ItemSpecialLink)
							if(((ItemSpecialLink)roots[i]).getSourcePosition() instanceof BlackBox)
								if(((BlackBox)((ItemSpecialLink)roots[i]).getSourcePosition()).equals((BlackBox)oldCell)) {
									oldLink = (ItemSpecialLink)roots[i];		
								}
					}
					
					((QocModel)qGraph.getModel()).getOtherLinkBetweenOptionAndCriteria(oldLink);
					
					// The old bounds supply the top-left corner, so the box keeps its place and
					// only its size changes.
					Rectangle2D old = GraphConstants.getBounds(((BlackBox)oldCell).getAttributes());
					
					final Map m = new HashMap();
					AttributeMap map = new AttributeMap();
					
					// A non-empty label is measured in bold Arial 10 and widened by 40 percent, so
					// text 50 units wide gives a box 70 wide. The height is the line height of
					// that font. A null or empty label turns the box into a black 5 by 5 dot.
					if(label!=null && label.length()>0) {
						Font thisFont = new Font("Arial", Font.BOLD, 10);
						Graphics2D g2 = (Graphics2D) qGraph.getGraphics();
						g2.setFont(thisFont);
						FontRenderContext frc = g2.getFontRenderContext();
						FontMetrics fm = g2.getFontMetrics();
						float width = (float) thisFont.getStringBounds(label,frc).getWidth();
						width +=width*0.4F;
						int height = fm.getHeight();
						// The Graphics comes from getGraphics and is used only for measuring, so
						// it is disposed here.
						g2.dispose();
						GraphConstants.setBounds(map,map.createRect(old.getX(),old.getY(), width,height));
						GraphConstants.setValue(map,label );
						GraphConstants.setBackground(map, Color.WHITE);
						GraphConstants.setForeground(map, Color.BLACK);
					} else {
						GraphConstants.setValue(map,label );
						GraphConstants.setBounds(map,map.createRect(old.getX(),old.getY(), 5.0,5.0));
						GraphConstants.setBackground(map, Color.BLACK);
						GraphConstants.setForeground(map, Color.BLACK);
					}						
					
					// The attributes are applied through a nested map keyed by the cell, in one
					// model edit.
					m.put(oldCell,map);
					qGraph.getModel().edit(m, null, null, null);
					DorviNix.sharedInstance.myCurrentDesktop.getQocModelRepository().getEditableQocModel().setSaved(false);
					
				}
				updateSize();
				// Remove Editor Listener
				if (oldEditor != null && cellEditorListener != null)
					oldEditor.removeCellEditorListener(cellEditorListener);
				cellEditor = null;
		}
	}
	
	/**
	 * The inner class is used so the handler can reach this UI's graph, model, layout cache,
	 * handle and drop action.
	 */
	public TransferHandler createTransferHandler() {
		return new QocTransferHandler();
	}
	
	public class QocTransferHandler extends TransferHandler {
		
		/**
		 * out holds the last exported flat cell array and in holds the last imported one.
		 * importData compares both by identity to spot its own drag and repeated pastes of the
		 * same data.
		 */
		protected Object out;
		protected Object in;
		/**
		 * Chooses the paste mode: false gives the clones new positions and links that still refer
		 * to the original nodes, and true also creates new nodes.
		 */
		private boolean special = false;
		/**
		 * When true, the paste goes to the centre of the visible area instead of the drop
		 * location.
		 */
		private boolean isDifferentDesktop = false;
		
		protected int inCount = 0;
		
		public void setSpecial(boolean s) {
			special = s;
		}
		
		public void setDifferentDesktop(boolean s) {
			isDifferentDesktop = s;
		}
		
		/**
		 * Flavors are compared by identity with the JGraph flavor, not with equals.
		 */
		public boolean canImport(JComponent comp, DataFlavor[] flavors) {
			for (int i = 0; i < flavors.length; i++)
				if (flavors[i] == GraphTransferable.dataFlavor) 
					return true;
			return false;
		}
		
		public Transferable createTransferable() {
			return createTransferable(graph);
		}
		
		/**
		 * Orders the selection and flattens it with its descendants, then records the parents,
		 * connections, view attributes and bounds needed to rebuild the cells. An empty selection
		 * exports nothing and returns null.
		 */
		protected final Transferable createTransferable(JComponent c) {
			if (c instanceof JGraph) {
				JGraph graph = (JGraph) c;
				Object cells[] = graph.order(graph.getSelectionCells());
				System.err.println("--------------------------------------");
				System.err.println("graph "+graph);
				if (cells != null && cells.length > 0) {
					// Construct a flat array
					Object[] flat = graph.getDescendants(cells);
					// Create Hashtables
					ParentMap pm = ParentMap.create(graphModel, flat, false, true);
					ConnectionSet cs = ConnectionSet.create(graphModel, flat, false);
					Map viewAttributes = GraphConstants.createAttributes(flat, graphLayoutCache);
					Rectangle2D bounds = graph.getCellBounds(cells);
					// Stored so importData can tell when the data it receives is this exact
					// export.
					out = flat;
					// Create Transferable
					return create(graph, flat, viewAttributes, bounds, cs, pm);
				}
			}
			return null;
		}
		
		protected GraphTransferable create(JGraph graph, Object[] cells,
				Map viewAttributes, Rectangle2D bounds, ConnectionSet cs,
				ParentMap pm) {
			return new GraphTransferable(cells, viewAttributes, bounds, cs, pm);
		}
		
		/**
		 * Removes the exported cells only after a move, and in every case refreshes the handle and
		 * clears the insertion location.
		 */
		protected void exportDone(JComponent comp, Transferable data, int action) {
			/* Remove the exported cells only on a move */
			if (comp instanceof JGraph && data instanceof GraphTransferable && action == TransferHandler.MOVE) {
				JGraph graph = (JGraph) comp;
				Object[] cells = ((GraphTransferable)data).getCells();
				graph.getGraphLayoutCache().remove(cells);
			}
			updateHandle();
			setInsertionLocation(null);
		}
		
		public int getSourceActions(JComponent c) {
			return TransferHandler.COPY_OR_MOVE;
		}
		
		public boolean importData(JComponent comp, Transferable t) {
			try {
				if (!(comp instanceof JGraph))
					return false;
				
				JGraph graph = (JGraph) comp;
				if (t.isDataFlavorSupported(GraphTransferable.dataFlavor)) {
					Point p;
					// The centre of the visible rectangle is used as the drop point when the cells
					// come from another desktop.
					if(isDifferentDesktop) {
						java.awt.Rectangle r = new java.awt.Rectangle(qGraph.getVisibleRect());
						Point pp = new Point((int)Math.abs(r.getCenterX()),(int)Math.abs(r.getCenterY()));
						p = pp;
					} else
						p = getInsertionLocation();
					Object obj = t.getTransferData(GraphTransferable.dataFlavor);					
					GraphTransferable gt = (GraphTransferable) obj;
					Object[] cells = gt.getCells();

					/* Check if the Cells are In The Model */
					boolean allInModel = true;
					// Stops at the first cell that the target model does not contain.
					for (int i = 0; i < cells.length && allInModel; i++)
						allInModel = allInModel && graph.getModel().contains(cells[i]);
					// inCount counts repeated imports of the same array, and each repeat shifts
					// the paste by one more grid step. A fresh array starts at 1 when all its
					// cells are in the model and at 0 otherwise.
					if (in == cells)
						inCount++;
					else
						inCount = (allInModel) ? 1 : 0;
					in = cells;
					// A drop of the array this graph just exported is handed to the handle as a
					// mouse release, with the Ctrl mask on a copy, so the handle performs the move
					// or copy itself.
					if (p != null && in == out && handle != null) {
						/* Fetch Event Modifiers */
						int mod = (dropAction == COPY) ? MouseEvent.CTRL_MASK : 0;
						handle.mouseReleased(new MouseEvent(comp, 0, 0, mod, p.x,p.y, 1, false));
						return false;
					}
					Rectangle2D bounds = gt.getBounds();
					Map nested = gt.getAttributeMap();
					ConnectionSet cs = gt.getConnectionSet();
					ParentMap pm = gt.getParentMap();
					// Move Local Cells Directly
					if (allInModel && p != null && dropAction != COPY) {
						if (p != null) {
							Point2D insert = graph.fromScreen(graph.snap(new Point(p)));
							double dx = insert.getX() - bounds.getX();
							double dy = insert.getY() - bounds.getY();
							AttributeMap.translate(nested.values(), dx, dy);
							graph.getGraphLayoutCache().edit(nested, null, null, null);
						}
						graph.setSelectionCells(cells);
						return false;
					}
					// Create Global Clones
					Map clones = graph.cloneCells(cells);
					// Create Global Attributes
					nested = GraphConstants.replaceKeys(clones, nested);
					// Create Global Connections
					cs = cs.clone(clones);
					// Create Global Parents
					pm = pm.clone(clones);
					// Shift Cells/Attributes
					
					double dx = 0, dy = 0;
					// The clones are shifted so their top-left corner lands on the snapped drop
					// point, plus inCount grid steps. Without a drop point only the grid offset
					// applies: a grid of 15 and an inCount of 2 give dx and dy of 30.
					if (p != null) {
						Point2D insert = graph.fromScreen(graph.snap((Point2D)p.clone()));
						dx = insert.getX() - bounds.getX() + inCount*graph.getGridSize();
						dy = insert.getY() - bounds.getY() + inCount*graph.getGridSize();
					} else {
						dx = inCount*graph.getGridSize();
						dy = inCount*graph.getGridSize();
					}
					AttributeMap.translate(nested.values(), dx, dy);
					// Built through the clones map so newCells keeps the order of cells.
					Object[] newCells = new Object[cells.length];
					for (int i = 0; i < cells.length; i++)
						newCells[i] = clones.get(cells[i]);
					
					// Give the clones new ids; a special paste also duplicates the referenced nodes
					
					if(!special) {
						
						// alreadyDone holds both the old and the new Links of every special link
						// handled so far. Special links that shared one Links object are rewired
						// together to one new Links, and when the loop reaches one of them later,
						// its new Links is found in the list and it is skipped.
						List alreadyDone = new LinkedList();
						
						for(int i = 0; i<newCells.length; i++) {
							if(newCells[i] instanceof ItemPosition) {
								ItemPosition ip = (ItemPosition)newCells[i];
								Position position = new Position();
								// A new Position gets a "p" prefixed id but keeps the original
								// reference, so the clone points at the same node.
								position.setId("p"+((QocModel)graph.getModel()).getRepository().generatePositionId());
								position.setRef(ip.getPosition().getRef());
								ip.setPosition(position);
								// The clone is deselected and attached to the target model, which
								// may belong to a different desktop.
								ip.setSelected(false);
								ip.setSession((QocModel)graph.getModel());
								((QocModel)graph.getModel()).getRepository().addPosition(position);
							} else if (newCells[i] instanceof ItemLinkInterface) {
								ItemLinkInterface il = (ItemLinkInterface)newCells[i];
								Links link = new Links();
								link.setId("l"+((QocModel)graph.getModel()).getRepository().generateLinksId());
								Links tmpLink = il.getLinks();
								if(il instanceof ItemSpecialLink) {
									if(!alreadyDone.contains(tmpLink)) {
										List toChange = ((QocModel)graph.getModel()).getAllSpecialfromLink(tmpLink,newCells);
										Iterator ite = toChange.iterator();
										while(ite.hasNext()){
											ItemSpecialLink item = (ItemSpecialLink)ite.next();
											item.setLinks(link);
										}
										il.setLinks(link);
										alreadyDone.add(tmpLink);
										alreadyDone.add(link);
										((QocModel)graph.getModel()).getRepository().addLinks(link);
									}
								} else {
									il.setLinks(link);
									((QocModel)graph.getModel()).getRepository().addLinks(link);
								}
							}
						}
					} else { 
						
						
						// Special paste: each position also gets a new node of the same class as
						// its reference. The node id has a letter prefix for each type and a
						// number from generateId for that class, and a cloned ItemQocNodes is
						// pointed at the new node.
						List alreadyDone = new LinkedList();
						
						for(int i = 0; i<newCells.length; i++) {							
							
							
							if(newCells[i] instanceof ItemPosition) {
								ItemPosition ip = (ItemPosition)newCells[i];
								Position position = new Position();
								position.setId("p"+((QocModel)graph.getModel()).getRepository().generatePositionId());								
								/* taking the reference*/
								ItemQocNodes itemCopy = null;
								QocNodes tmp = null;
								if(ip.getPosition().getRef() instanceof Questions) {
									tmp = new Questions();
									tmp.setId("q"+((QocModel)graph.getModel()).getRepository().generateId(Questions.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									itemCopy.setRef(tmp);
									ip.setItemQocNodes(itemCopy);
								} else if (ip.getPosition().getRef() instanceof Options) {
									tmp = new Options();
									tmp.setId("o"+((QocModel)graph.getModel()).getRepository().generateId(Options.class));								
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof Criterias) {
									tmp = new Criterias();
									tmp.setId("c"+((QocModel)graph.getModel()).getRepository().generateId(Criterias.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof Factors) {
									tmp = new Factors();
									tmp.setId("f"+((QocModel)graph.getModel()).getRepository().generateId(Factors.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof Scenarios) {
									tmp = new Scenarios();
									tmp.setId("e"+((QocModel)graph.getModel()).getRepository().generateId(Scenarios.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof TaskModels) {
									tmp = new TaskModels();
									tmp.setId("t"+((QocModel)graph.getModel()).getRepository().generateId(TaskModels.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof Arguments) {
									tmp = new Arguments();
									tmp.setId("g"+((QocModel)graph.getModel()).getRepository().generateId(Arguments.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									ip.setItemQocNodes(itemCopy);
									itemCopy.setRef(tmp);
								} else if (ip.getPosition().getRef() instanceof Requirements) {
									tmp = new Requirements();
									tmp.setId("r"+((QocModel)graph.getModel()).getRepository().generateId(Requirements.class));
									itemCopy = (ItemQocNodes)ip.getItemQocNodes().clone();
									itemCopy.setRef(tmp);
									ip.setItemQocNodes(itemCopy);
								}
								position.setRef(tmp);
								ip.setPosition(position);
								ip.setSelected(false);
								ip.setSession((QocModel)graph.getModel());
								((QocModel)graph.getModel()).getRepository().addPosition(position);
								((QocModel)graph.getModel()).getRepository().addQocNodes(tmp);
								// The clone's view attributes are given the copied item under
								// "item", so the inserted cell carries the new node and not the
								// original.
								AttributeMap attributes = (AttributeMap)nested.get(ip);
								attributes.put("item", itemCopy);
							} else if (newCells[i] instanceof ItemLinkInterface) {
								ItemLinkInterface il = (ItemLinkInterface)newCells[i];
								Links link = new Links();
								link.setId("l"+((QocModel)graph.getModel()).getRepository().generateLinksId());
								Links tmpLink = il.getLinks();
								if(il instanceof ItemSpecialLink) {
									if(!alreadyDone.contains(tmpLink)) {
										List toChange = ((QocModel)graph.getModel()).getAllSpecialfromLink(tmpLink,newCells);
										Iterator ite = toChange.iterator();
										while(ite.hasNext()){
											ItemSpecialLink item = (ItemSpecialLink)ite.next();
											item.setLinks(link);
										}
										il.setLinks(link);
										alreadyDone.add(tmpLink);
										alreadyDone.add(link);
										((QocModel)graph.getModel()).getRepository().addLinks(link);
									}
								} else {
									il.setLinks(link);
									((QocModel)graph.getModel()).getRepository().addLinks(link);
								}
							}
						}
					}
					
					// All clones are inserted in one call, together with their translated
					// attributes, connections and parents.
					graph.getGraphLayoutCache().insert(newCells, nested, cs, pm, null);
					
					// Returns true only for a move of cells that were not in this model, so the
					// source removes its originals in exportDone.
					return (dropAction == MOVE && !allInModel);
				} else
					return importDataImpl(comp, t);
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
		}
		
		/**
		 * Called for transferables without the graph flavor, and here it always declines them.
		 */
		protected boolean importDataImpl(JComponent comp, Transferable t) {
			return false;
		}
	} 
}
