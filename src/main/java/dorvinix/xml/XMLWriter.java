/*
 * Serializes a QocModelRepository into one XML file whose root "diagram" element holds, in order,
 * the sessions with their makers and deciders, the shared nodes with the per-session items and
 * positions that use them, the links with their per-session item links and break points, and
 * finally the authors. The constructor opens the file, sets up an indenting UTF-8 serializer with
 * a "QOC DTD" doctype, and runs writeOutput, whose helpers each emit one subtree through the
 * shared ContentHandler. Every helper reuses one AttributesImpl, so each clears it before adding
 * the attributes of its next element. Each startElement is closed by its matching endElement in
 * nesting order.
 */
package dorvinix.xml;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import dorvinix.kernel.Arguments;
import dorvinix.kernel.Author;
import dorvinix.kernel.BlackBox;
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

public class XMLWriter{
    
    /**
     * SAX sink obtained from the serializer in the constructor; every write helper sends its
     * events here, so it must be set before writeOutput runs.
     */
    private ContentHandler hd;
    /**
     * Repository being written; every helper reads from it for sessions, nodes, positions, links
     * and authors.
     */
    private QocModelRepository rep;
    /**
     * One attribute buffer shared by all elements: each helper calls clear before filling it,
     * otherwise the attributes of the previous element would be carried into the next one.
     */
    AttributesImpl atts = new AttributesImpl();
    
    // for the line separator
    private char lineSep = System.getProperty("line.separator").charAt(0);
    
    
    /**
     * Writing happens entirely inside the constructor. A failure to create or write the file is
     * thrown on, so the caller can tell that the file is not complete.
     */
    public XMLWriter(File myFile, QocModelRepository myQocModelRepository){
        // Declared outside the try so the finally block further down can close it.
        OutputStream fout=null;
        try {
            // Opening the stream creates or truncates the file; if that fails the error is
            // rethrown unchecked and nothing else is done.
            fout=new FileOutputStream(myFile);
        } catch(IOException e) {
            System.out.println("I couldn't create output file!!!");
            throw new IllegalStateException(e);
        }
        // Output method "XML", UTF-8 encoding, indenting on; setIndent(1) then makes each nesting
        // level one space deeper than its parent.
        OutputFormat of=new OutputFormat("XML","UTF-8",true);
        of.setIndent(1);
        of.setIndenting(true);
        // Public id "QOC DTD" and system id "Qoc.dtd" go into the DOCTYPE line written by
        // startDocument.
        of.setDoctype("QOC DTD", "Qoc.dtd");
        // The declaration says standalone="no" because the document depends on the external DTD
        // named above.
        of.setStandalone(false);
        of.setVersion("1.0");
        XMLSerializer serializer = new XMLSerializer(fout, of);
        
        rep = myQocModelRepository;
        // The check happens after the file has been opened, so when there is no editable model the
        // file exists but has no content.
        if(rep.getEditableQocModel() == null){
            System.out.println("Invalid QocModel. XML output exited!");
            return;
        }
        // Any error while writing stops the output at that point and is thrown on, once the stream
        // is closed with whatever was written.
        try {
            // asContentHandler exposes the serializer as a SAX ContentHandler; startDocument
            // writes the XML declaration and doctype before any element.
            hd=serializer.asContentHandler();
            hd.startDocument();
            
            // write the XML data from the current Elaboration
            writeOutput();
            
            // Must come after writeOutput, once the root "diagram" element has been closed.
            hd.endDocument();
        } catch(Exception e){
            // Wrapping as IllegalStateException keeps the constructor free of checked exceptions;
            // SAXException and IOException from the helpers both end up here.
            throw new IllegalStateException(e);
        } finally {
            // A failure to close is only printed to the console and not thrown, so the caller does
            // not see it.
            try{fout.close();
            }catch(IOException e){System.out.println("Impossible to close this file!");}
        }
    }
    
    /**
     * Emits the root element; the fixed order sessions, nodes, links, authors is the layout a
     * reader of the file must expect.
     */
    private void writeOutput() throws IOException,SAXException{
        atts.clear();
        hd.startElement("","","diagram",atts);
        
        writeSessions();
        
        writeNodes();
        
        writeLinks();
        
        // i autori sono scritti a fine lavoro
        writeAuthors();
        
        // Closes the root element opened at the start of this method.
        hd.endElement("","","diagram");
    }
    
    /**
     * Writes one session element per QocModel, in repository order, carrying its id and formatted
     * date, with an empty maker or decider child for each Member, holding only that member's
     * author id. A null or empty maker or decider list gives no children of that kind.
     */
    private void writeSessions() throws IOException,SAXException{
        atts.clear();
        hd.startElement("","","sessions",atts);
        
        QocModel currentModel;
        for(int i=0;i<rep.getQocModels().size();i++){
            currentModel=(QocModel)rep.getQocModels().get(i);
            
            atts.clear();
            // This session id is what the item, itemPosition and itemLink elements written later
            // point back to through their session attribute.
            atts.addAttribute("","","id","CDATA",currentModel.getSessionId());
            atts.addAttribute("","","date","CDATA",dateToString(currentModel.getDate()));
            hd.startElement("","","session",atts);
            
            if(currentModel.getMaker() != null){
                for(int j=0;j<currentModel.getMaker().size();j++){
                    atts.clear();
                    // Only the author id is stored here; the author's name and groups are written
                    // once, in the authors section at the end.
                    atts.addAttribute("","","author","CDATA",((Member)currentModel.getMaker().get(j)).getAuthor().getId());
                    hd.startElement("","","maker",atts);
                    hd.endElement("","","maker");
                }
            }
            
            if(currentModel.getDecider() != null){
                for(int j=0;j<currentModel.getDecider().size();j++){
                    atts.clear();
                    atts.addAttribute("","","author","CDATA",((Member)currentModel.getDecider().get(j)).getAuthor().getId());
                    hd.startElement("","","decider",atts);
                    hd.endElement("","","decider");
                }
            }
            
            hd.endElement("","","session");
            
        }
        
        hd.endElement("","","sessions");
    }
    
    // usato per scrivere gli itemNode
    private void writeItemNode(ItemQocNodes item,QocModel session) throws IOException,SAXException{
        // Builds the element name from the item's runtime type, e.g. an ItemQuestion becomes
        // "itemQuestion". The instanceof checks run in fixed order, so the first matching type
        // wins, and an item matching none is written as a bare "item" element.
        String tag="";
        
        if(item instanceof ItemRequirement) tag="Requirement";
        else if(item instanceof ItemQuestion) tag="Question";
        else if(item instanceof ItemOption) tag="Option";
        else if(item instanceof ItemCriteria) tag="Criteria";
        else if(item instanceof ItemScenario) tag="Scenario";
        else if(item instanceof ItemTaskModel) tag="TaskModel";
        else if(item instanceof ItemArgument) tag="Argument";
        else if(item instanceof ItemFactor) tag="Factor";
        
        atts.clear();
        atts.addAttribute("","","label","CDATA",item.getLabel());
        // Line breaks in the additional info are replaced by the literal text "<br>"; the
        // serializer escapes the angle brackets when writing the attribute value.
        if(item.getAdditionalInfo()!=null)
            atts.addAttribute(""/*uri*/,""/*localName*/,"additionalInfo"/*QName*/,"TEXT"/*type*/,item.getAdditionalInfo().replaceAll("\n","<br>"));
        // Type-specific attributes: seeheim only for questions and only when non-null, weight
        // always for criteria and factors, written in decimal, e.g. a weight of 3 becomes "3".
        if(item instanceof ItemQuestion){
            if(((ItemQuestion)item).getSeeheim()!=null)
                atts.addAttribute(""/*uri*/,""/*localName*/,"seeheim"/*QName*/,"CDATA"/*type*/,((ItemQuestion)item).getSeeheim());
        }else if(item instanceof ItemCriteria){
            atts.addAttribute(""/*uri*/,""/*localName*/,"weight"/*QName*/,"CDATA"/*type*/,new Integer(((ItemCriteria)item).getWeight()).toString());
            
        }else if(item instanceof ItemFactor){
            atts.addAttribute("","","weight","CDATA",new Integer(((ItemFactor)item).getWeight()).toString());
        }
        
        // Links this item to the session element with the same id written by writeSessions.
        atts.addAttribute("","","session","CDATA",session.getSessionId());
        
        hd.startElement("","","item"+tag,atts);
        
        // Each attached file becomes a nested fileLinked child, in list order, between the item's
        // start and end tags.
        if(item.getFileLinked()!=null){
            for(int i=0;i<item.getFileLinked().size();i++){
                writeFileLinked((FileLinked)item.getFileLinked().get(i));
            }
        }
        hd.endElement("","","item"+tag);
    }
    
    // usato per scrivere un elemento del nodo
    private void writeOneNode(Class nodeClass) throws IOException,SAXException{
        // For every repository node whose runtime class exactly equals nodeClass, writes one
        // element carrying the node id and nests in it every item, in any session, whose getRef is
        // that node. The match uses getClass().equals, so a subclass of nodeClass is not picked up
        // by this call.
        QocNodes currentQocNodes;
        QocModel session;
        
        String tag = "";
        
        // Maps the collection class to the element name; a class not listed here leaves the tag
        // empty.
        if(nodeClass.equals(Requirements.class)) tag="requirement";
        else if(nodeClass.equals(Questions.class)) tag="question";
        else if(nodeClass.equals(Options.class)) tag="option";
        else if(nodeClass.equals(Criterias.class)) tag="criteria";
        else if(nodeClass.equals(Scenarios.class)) tag="scenario";
        else if(nodeClass.equals(TaskModels.class)) tag="taskModel";
        else if(nodeClass.equals(Arguments.class)) tag="argument";
        else if(nodeClass.equals(Factors.class)) tag="factor";
        
        
        // Walks the whole node list once per node type, so the node section is grouped by type
        // rather than by repository order.
        for(int i=0;i<rep.getMyQocNodes().size();i++){
            // per ogni elemento delle question devo scorrere tutti gli itemNode
            // di ogni sessione e riconoscere se c'è, quante volte, in quale punto c'è
            // ed in quale sessione c'e'; in pratica mi basta riconoscere
            // quali itemNode utilizzano un determinato elemento QocNode
            
            if(rep.getMyQocNodes().get(i).getClass().equals(nodeClass)){
                currentQocNodes=(QocNodes)rep.getMyQocNodes().get(i);
                
                atts.clear();
                atts.addAttribute("","","id","CDATA",currentQocNodes.getId());
                
                hd.startElement("","",tag,atts);
                
                // scorro le sessioni
                for(int j=0;j<rep.getQocModels().size();j++){
                    
                    session=(QocModel)rep.getQocModels().get(j);
                    
                    // Scorro le celle
                    // ogni sessione ha un numero diverso di position
                    // quindi ho bisogno di avere una lista per ogni sessione
                    List inserted = new LinkedList();
                    
                    for(int k=0;k<session.getPositionList().size();k++){
                        ItemPosition ip = (ItemPosition)session.getPositionList().get(k);
                        // The item behind the position is matched to the current node through its
                        // getRef; contains then relies on the item class's equals.
                        if(((ip.getItemQocNodes()).getRef()).equals(currentQocNodes)){
                            if(!inserted.contains(ip.getItemQocNodes())){
                                writeItemNode(ip.getItemQocNodes(),session);
                                inserted.add(ip.getItemQocNodes());
                            }
                        }
                    }
                    
                }
                hd.endElement("","",tag);
            }
        }
    }
    
    /**
     * Writes a single "node" wrapper holding all node types in the fixed order requirement,
     * question, option, criteria, scenario, taskModel, argument, factor, then one position element
     * per repository Position, each listing the cells in every session that show it.
     */
    private void writeNodes() throws IOException,SAXException{
        atts.clear();
        hd.startElement("","","nodes",atts);
        
        
        // salvo soltanto gli oggetti node in quanto il suo sottoalbero verra'
        // successivamente salvato come attributo di session
        atts.clear();
        // Only one "node" element is written; every typed node element is nested inside it.
        hd.startElement("","","node",atts);
        writeOneNode(Requirements.class);
        writeOneNode(Questions.class);
        writeOneNode(Options.class);
        writeOneNode(Criterias.class);
        writeOneNode(Scenarios.class);
        writeOneNode(TaskModels.class);
        writeOneNode(Arguments.class);
        writeOneNode(Factors.class);
        
        hd.endElement("","","node");
        
        // i dati delle singole item li salvo con l'apposito metodo
        for(int i=0;i<rep.getPosition().size();i++){
            // devo salvare una position
            
            QocNodes qn = ((Position)rep.getPosition().get(i)).getRef();
            
            atts.clear();
            atts.addAttribute("","","id","CDATA",((Position)rep.getPosition().get(i)).getId());
            atts.addAttribute("","","idref","CDATA",qn.getId());
            hd.startElement("","","position",atts);
            QocModel session;
            for(int j=0;j<rep.getQocModels().size();j++){
                // getRoots gives only the top-level cells of each session graph; cells that are
                // not ItemPosition are skipped below.
                Object[] allMyCell = dorvinix.kernel.QocModel.getRoots((QocModel)rep.getQocModels().get(j));
                
                session = (QocModel)rep.getQocModels().get(j);
                for(int k=0;k<allMyCell.length;k++){
                    
                    if(allMyCell[k] instanceof ItemPosition){
                        ItemPosition ip = (ItemPosition)allMyCell[k];
                        // Both tests must hold: the cell's item refers to the same node, and the
                        // cell is bound to this very Position, so two positions of one node are
                        // never mixed.
                        if(((ip.getItemQocNodes()).getRef()).equals(qn) && ((Position)rep.getPosition().get(i)).equals(((ItemPosition)allMyCell[k]).getPosition()) ){
                            // ho trovato la position
                            // salvo in xml quindi: posX, posY
                            Rectangle2D r = GraphConstants.getBounds(((ItemPosition)allMyCell[k]).getAttributes());
                            
                            // ottenute le coordinate le salvo
                            atts.clear();
                            // Each coordinate is cast to int, which truncates toward zero, e.g. x
                            // 10.7 is written "10" and -3.9 becomes "-3".
                            atts.addAttribute("","","posX","CDATA",(new Integer((int)r.getX())).toString());
                            atts.addAttribute("","","posY","CDATA",(new Integer((int)r.getY())).toString());
                            atts.addAttribute("","","width","CDATA",(new Integer((int)r.getWidth())).toString());
                            atts.addAttribute("","","height","CDATA",(new Integer((int)r.getHeight())).toString());
                            atts.addAttribute("","","session","CDATA",session.getSessionId());
                            // Selection state is written as "true" or "false".
                            atts.addAttribute("","","selected","CDATA",(new Boolean(((ItemPosition)allMyCell[k]).isSelected())).toString());
                            hd.startElement("","","itemPosition",atts);
                            hd.endElement("","","itemPosition");
                        }
                    }
                }
            }
            hd.endElement("","","position");
        }
        
        hd.endElement("","","nodes");
    }
    
    /**
     * For every repository Links, writes a link element with its id and nests in it, session by
     * session, each plain ItemLink and each qualifying special link that belongs to it, all as
     * itemLink elements with from, to, value and session attributes.
     */
    private void writeLinks() throws IOException,SAXException{
        
        atts.clear();
        hd.startElement("","","links",atts);
        
        // per ogni link baste scorrere tutte le itemLink di tutte le sessioni e salvare
        // quelle che puntano al determinato link
        for(int i=0;i<rep.getLinks().size();i++){
            Links lks = (Links)rep.getLinks().get(i);
            
            atts.clear();
            atts.addAttribute("","","id","CDATA",lks.getId());
            hd.startElement("","","link",atts);
            
            // scorro le session
            for(int j=0;j<rep.getQocModels().size();j++){
                QocModel session = (QocModel)rep.getQocModels().get(j);
                
                for(int k=0;k<session.getLinkList().size();k++){
                    ItemLink il = (ItemLink)session.getLinkList().get(k);
                    
                    // Only item links bound to the current Links are written under it.
                    if(il.getLinks().equals(lks)){
                        atts.clear();
                        
                        // from and to are ids of the Position objects behind the source and target
                        // cells, not item or node ids; both ends are cast to ItemPosition.
                        atts.addAttribute("","","from","CDATA",((ItemPosition)il.getSourcePosition()).getPosition().getId());
                        atts.addAttribute("","","to","CDATA",((ItemPosition)il.getTargetPosition()).getPosition().getId());
                        atts.addAttribute("","","value","CDATA",(new Integer(il.getValue())).toString());
                        atts.addAttribute("","","session","CDATA",session.getSessionId());
                        
                        hd.startElement("","","itemLink",atts);
                        
                        // getPoints returns the routing points stored on the edge, if any; only
                        // then is a breakPoint group labelled "full" written, each point as two
                        // doubles, e.g. 12 is written "12.0".
                        java.util.List pointList = GraphConstants.getPoints(il.getAttributes());
                        
                        if(pointList!=null){
                            //in teoria devo salvare qui i punti intermedi
                            atts.clear();
                            atts.addAttribute("","","link","CDATA","full");
                            hd.startElement("","","breakPoint",atts);
                            
                            for(int ii=0;ii<pointList.size();ii++){
                                atts.clear();
                                atts.addAttribute("","","xPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getX())).toString());
                                atts.addAttribute("","","yPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getY())).toString());
                                hd.startElement("","","breakPointItem",atts);
                                hd.endElement("","","breakPointItem");
                            }
                            hd.endElement("","","breakPoint");
                        }
                        hd.endElement("","","itemLink");
                    }
                }
                
                // Each special link is one half of an edge split by a black box; only halves whose
                // target is a criteria, argument or factor produce output, and the matching other
                // half is looked up from the session.
                for(int k=0;k<session.getSpecialLinkList().size();k++){
                    // special link di tipo: option-criteria, option-argument e factor-criteria
                    // le sl di tipo argument-option, criteria-option oppuer criteria-factor
                    // saranno saltate
                    
                    ItemSpecialLink il = (ItemSpecialLink)session.getSpecialLinkList().get(k);
                    
                    if(il.getLinks().equals(lks)){
                        if(il.isToCriteria() || il.isToArgument() || il.isToFactor() ){
                            // devo trovare il corrispondente link per avere come from l'id del link che usa la blackbox come target
                            
                            ItemSpecialLink tmp = new ItemSpecialLink();
                            
                            atts.clear();
                            
                            // For a criteria target, from is the position id at the source of the
                            // paired option-criteria half, so the written link reads option to
                            // criteria across the black box.
                            if(il.isToCriteria()){
                                // salvo l'id dell'option corrispondente
                                tmp = session.getOtherLinkBetweenOptionAndCriteria(il);
                                atts.addAttribute("","","from","CDATA",((ItemPosition)tmp.getSourcePosition()).getPosition().getId());
                                atts.addAttribute("","","to","CDATA",((ItemPosition)il.getTargetPosition()).getPosition().getId());
                                
                            }else if(il.isToArgument()){
                                // salvo l'id del relativo itemLink option-criteria
                                tmp = session.getOtherLinkBetweenOptionAndCriteria(il);
                                // When no option-criteria pair is found, the paired
                                // criteria-factor half is tried instead.
                                if(tmp == null) tmp = session.getOtherLinkBetweenFactorAndCriteria(il);
                                // For an argument, "from" is the id of the paired option-criteria
                                // (or criteria-factor) link, not a position id.
                                atts.addAttribute("","","from","CDATA",tmp.getLinks().getId());
                                atts.addAttribute("","","to","CDATA",((ItemPosition)il.getTargetPosition()).getPosition().getId());
                                
                            }else if(il.isToFactor()){
                                // For a factor target, from is the position id at the source of
                                // the paired factor-criteria half.
                                tmp = session.getOtherLinkBetweenFactorAndCriteria(il);
                                atts.addAttribute("","","from","CDATA",((ItemPosition)tmp.getSourcePosition()).getPosition().getId());
                                atts.addAttribute("","","to","CDATA",((ItemPosition)il.getTargetPosition()).getPosition().getId());
                                
                            }
                            
                            // Value and session are added after the branch-specific from and to,
                            // so all three kinds share this tail.
                            atts.addAttribute("","","value","CDATA",(new Integer(il.getValue())).toString());
                            atts.addAttribute("","","session","CDATA",session.getSessionId());
                            
                            // The source port's parent is the black box between the two halves;
                            // its value, when non-null, is written as the measure attribute.
                            if(((BlackBox)((DefaultPort)il.getSource()).getParent()).getValue() != null)
                                atts.addAttribute("","","measure","CDATA",((BlackBox)((DefaultPort)il.getSource()).getParent()).getValue());
                            
                            hd.startElement("","","itemLink",atts);
                            
                            // Criteria and factor links also record the black box bounds,
                            // truncated to int like item positions; argument links do not.
                            if((il.isToCriteria())||(il.isToFactor())){
                                // salvo le coordinate della blackbox
                                BlackBox bb = (BlackBox)((DefaultPort)il.getSource()).getParent();
                                Rectangle2D r;
                                r = GraphConstants.getBounds(bb.getAttributes());
                                
                                atts.clear();
                                atts.addAttribute("","","posX","CDATA",(new Integer((int)r.getX())).toString());
                                atts.addAttribute("","","posY","CDATA",(new Integer((int)r.getY())).toString());
                                atts.addAttribute("","","width","CDATA",(new Integer((int)r.getWidth())).toString());
                                atts.addAttribute("","","height","CDATA",(new Integer((int)r.getHeight())).toString());
                                
                                hd.startElement("","","blackBox",atts);
                                hd.endElement("","","blackBox");
                                
                            }else if(il.isToArgument()){
                                // An argument link only stores its own routing points, under a
                                // single breakPoint group labelled "full".
                                java.util.List pointList = GraphConstants.getPoints(il.getAttributes());
                                
                                if(pointList!=null){
                                    //in teoria devo salvare qui i punti intermedi
                                    atts.clear();
                                    atts.addAttribute("","","link","CDATA","full");
                                    hd.startElement("","","breakPoint",atts);
                                    
                                    for(int ii=0;ii<pointList.size();ii++){
                                        atts.clear();
                                        atts.addAttribute("","","xPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getX())).toString());
                                        atts.addAttribute("","","yPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getY())).toString());
                                        hd.startElement("","","breakPointItem",atts);
                                        hd.endElement("","","breakPointItem");
                                    }
                                    hd.endElement("","","breakPoint");
                                }
                            }
                            
                            // salvo i breakPoint del parent link ed i breakPoint del suo link
                            if((il.isToCriteria())||(il.isToFactor())){
                                // pointList2 holds the points of the paired half, which runs from
                                // the source node to the black box, written as "left"; pointList
                                // holds the points of this half, black box to target, written as
                                // "right". A reader needs both groups to rebuild the split edge.
                                java.util.List pointList2 = GraphConstants.getPoints(tmp.getAttributes());
                                java.util.List pointList = GraphConstants.getPoints(il.getAttributes());
                                
                                if(pointList2!=null){
                                    atts.clear();
                                    atts.addAttribute("","","link","CDATA","left");
                                    hd.startElement("","","breakPoint",atts);
                                    
                                    for(int ii=0;ii<pointList2.size();ii++){
                                        // salvo i punti alfa
                                        atts.clear();
                                        
                                        atts.addAttribute("","","xPoint","CDATA",(new Double(((Point2D)pointList2.get(ii)).getX())).toString());
                                        atts.addAttribute("","","yPoint","CDATA",(new Double(((Point2D)pointList2.get(ii)).getY())).toString());
                                        hd.startElement("","","breakPointItem",atts);
                                        hd.endElement("","","breakPointItem");
                                    }
                                    hd.endElement("","","breakPoint");
                                }
                                
                                if(pointList!=null){
                                    atts.clear();
                                    atts.addAttribute("","","link","CDATA","right");
                                    hd.startElement("","","breakPoint",atts);
                                    
                                    
                                    for(int ii=0;ii<pointList.size();ii++){
                                        // salvo i punti beta
                                        
                                        atts.clear();
                                        atts.addAttribute("","","xPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getX())).toString());
                                        atts.addAttribute("","","yPoint","CDATA",(new Double(((Point2D)pointList.get(ii)).getY())).toString());
                                        hd.startElement("","","breakPointItem",atts);
                                        hd.endElement("","","breakPointItem");

                                    }
                                    hd.endElement("","","breakPoint");
                                }
                                
                            }
                            
                            // Closes the itemLink after its blackBox and breakPoint children.
                            hd.endElement("","","itemLink");
                        }
                    }
                }
            }
            // Closes the link element once every session has been scanned for it.
            hd.endElement("","","link");
        }
        
        hd.endElement("","","links");
    }
    
    /**
     * Writes an empty fileLinked element with path, name and mime type; it is called only from
     * writeItemNode, so it ends up nested inside the item being written.
     */
    private void writeFileLinked(FileLinked file) throws IOException,SAXException{
        atts.clear();
        atts.addAttribute("","","path","CDATA",file.getPath());
        atts.addAttribute("","","name","CDATA",file.getName());
        atts.addAttribute("","","mimeType","CDATA",file.getMimeType());

        hd.startElement("","","fileLinked",atts);
        
        hd.endElement("","","fileLinked");
    }
    
    /**
     * Writes every repository author in list order, inside one authors element placed after the
     * links.
     */
    private void writeAuthors() throws IOException,SAXException{
        atts.clear();
        hd.startElement("","","authors",atts);
        
        for(int i=0;i<rep.getAuthorList().size();i++)
            writeAuthor((Author)rep.getAuthorList().get(i));
        
        hd.endElement("","","authors");
    }
    
    /**
     * Writes the author's id and name, then one group child per entry of its item list; each entry
     * is cast to Author and contributes its own id and the id of its session.
     */
    private void writeAuthor(Author author) throws IOException,SAXException{
        
        atts.clear();
        atts.addAttribute("","","id","CDATA",author.getId());
        atts.addAttribute("","","name","CDATA",author.getName());
        hd.startElement("","","author",atts);
        
        if(author.getItemList().size() > 0){
            for(int i=0;i<author.getItemList().size();i++){
                atts.clear();
                atts.addAttribute("","","author","CDATA",((Author)author.getItemList().get(i)).getId());
                atts.addAttribute("","","session","CDATA",((Author)author.getItemList().get(i)).getSession().getSessionId());
                hd.startElement("","","group",atts);
                hd.endElement("","","group");
            }
        }

        hd.endElement("","","author");
    }
    
    /**
     * Reads the date in the JVM's default time zone and joins year, month field, day of month,
     * 24-hour hour, minute and second with slashes; the numbers are not zero padded, so a minute
     * of seven is written "7", not "07".
     */
    private String dateToString(Date d){
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);
        String s = gc.get(GregorianCalendar.YEAR)+"/"+gc.get(GregorianCalendar.MONTH)+"/"+gc.get(GregorianCalendar.DATE)+"/"+
                gc.get(GregorianCalendar.HOUR_OF_DAY)+"/"+gc.get(GregorianCalendar.MINUTE)+"/"+gc.get(GregorianCalendar.SECOND);
        
        return s;
    }
}
