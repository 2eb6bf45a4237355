package dorvifen.models;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.Port;

import dorvifen.DorviFen;

public class DorviFenModel extends  DefaultGraphModel {
    // ------------------- DECLARATION OF ALL THE GLOBAL VARIABLES
    private DorviFen xbf = null;
    private DefaultTreeModel treeModel = null; // classe do Swing

    private SuperTreeNode myFocusRoot = null; // noh que eh a raiz do focou
    private SuperTreeNode myContextRoot = null; // noh que eh a raiz do contexto

    private Timer timer;

    private Map myFinalPositions = new HashMap(); // guarda a posicao FINAL de cada noh no formato Hiperbolico
    private Map myInitialPositions = new HashMap(); // guarda a posicao INICIAL de cada noh no formato Hiperbolico

    private List addedNodes = new LinkedList(); // used as recovery in order to verify the nodes added // usado apenas para recuperar os nohs adicionados

    private int currentStep; // variavel de controle usada nos modos de animacao
    private int animationStep;

    private double focusWedgeStart;

    public Rectangle rectangleSize = null;
    private boolean busy = false;
    private List  principale;
    private List  other;

    /**
     * Copies into the existing rectangle, so later frames, which read rectangleSize, size nodes
     * from the new bounds.
     */
    public void setDefaultSize(Rectangle rec) {
        rectangleSize.setBounds(rec);
    }

    public DorviFenModel(DorviFen xbf) {
        this.xbf = xbf;
        rectangleSize = new Rectangle(0, 0, 80, 30);// cria o tamanho padrao dos nohs
        animationStep = xbf.getAnimationSteps();

        treeModel = new DefaultTreeModel(new SuperTreeNode("tmp"));
        myContextRoot = (SuperTreeNode) treeModel.getRoot();
        timer = new Timer(xbf.getAnimationDelay(), new AnimationTask());
        // Coalescing merges pending timer events when the event thread falls behind, so a slow
        // frame delays the next one instead of queuing a burst.
        timer.setCoalesce(true); // iremos tentar submeter mais de uma animacao ao mesmo tempo -> coalesce = define como sera acumulada
        // A new Swing Timer does not run until started; setFocusRoot and addEdge restart it.
        timer.stop(); // o timer fica parado ate a primeira animacao
    }

    public SuperTreeNode getFocusRoot() { // retorna - qual eh o noh corrente do focu
        return myFocusRoot;
    }


    /**
     * Refresh the model with the current myFocusRoot.
     */
    /* definei um metodo refresh que realmente soh chama a funcao de definir uma raiz que eh o noh corrente e resseta os tempos*/
    public void refresh() {
        setFocusRoot(getFocusRoot());
    }


    /**
     * Resetting the step and restarting the timer animates from the previous targets to the new
     * ones. _setFocusRoot alone recomputes without animating.
     */
    public synchronized void setFocusRoot(SuperTreeNode node) // define a raiz do foco e reinicia a animacao
    {
        _setFocusRoot(node);
        currentStep = 0;
        // With no focus there is nothing to animate: an empty tree would fail at every tick.
        if (node != null)
            timer.restart(); // liga o timer - listener
    }

    /**
     * Define outro no como a raiz corrente e centraliza o desenho
     */
    public synchronized void _setFocusRoot(SuperTreeNode node) { // parte interna de definicao da raiz da arvore
        // A null node leaves the layout untouched.
        if (node == null) {
            return; // se a raiz for NULA, n0o faz nada
        }

        myFocusRoot = node; // atualiza o noh atual com o passado como parametro
        // When the focus is the root, the context root is the placeholder again.
        if (myFocusRoot != getRoot()) { // se o noh atual nao for a raiz, o contexto eh o pai dele
            myContextRoot = (SuperTreeNode) myFocusRoot.getParent();
        } else {
            myContextRoot = (SuperTreeNode) treeModel.getRoot();
        }

        reorganizeTree(); // chama a funcao que calcula as posicoes dos nohs na hiperbolica e deixa as guardadas em myFinalPositions
    }

    /**
     * Reorganiza a arvore e setar as posicoes dos nohs de acordo com onoh de
     * foco e o modo que eh desejado.
     */

 /* funcao que reorganiza a arvore - calcula as posicoes dos nohs na hiperbolica */
    public synchronized void reorganizeTree() {
        // Last frame's targets become the new start points. setInfo always stores a fresh Memory,
        // so recomputing the finals cannot alter the copied entries. Nodes this layout does not
        // visit keep their old entries in both maps.
        myInitialPositions.putAll(myFinalPositions); // copia os valores das posicoes finais para as iniciais, pois iremos refazer o calculo
        setFocusLayout();  // eh calculada as posicoes dos nohs que estao no focu da arvore
        if (myFocusRoot != getRoot()) { // soh eh calculada as posicoes do contexto se o focu não for a raiz
            setContextLayout();
        }

        currentStep = 0;  // inicia o estado CORRENTE da animacao em zero
    }


    private void setContextLayout() {
        // The angle left after the focus wedge is shared equally among the leaves outside the
        // focus subtree. With a 90° context angle, 10 leaves under the root and 4 under the focus,
        // each outside leaf gets (360 − 90) / 6 = 45°. If the focus holds every leaf, no leaf is
        // outside and the divisor is kept at 1, so the ancestors get the context angle alone.
        double leafSector = (2 * Math.PI - getContextAngle()) / Math.max(1, getRoot().getLeafCount() - myFocusRoot.getLeafCount()); // angulo que sobrou dividido em partes iguais para distribuir entre os nos
        computeContextPosition(getRoot(), 0, 0, 0, leafSector, 1);// calcula a posicao dos nohs do contexto
    }

    // ESSA FUNCAO É RECURSIVA PARA TODOS OS NODOS
    // calcula a posicao dos vertices do contexto
    private void computeContextPosition(SuperTreeNode myNode, double angle, double distance, double angleOffset, double leafSector, int layer) {
        if (myNode == null) { // se nao tiver raiz nao faz NADA - condicao para o CALCULO RECURSIVO
            return;
        }

        myNode.setInfo(angle, distance, false, layer);// configura a memoria CALCULADA dentro de myNode

        double nodeSector = 0;
        double offset = angleOffset;

        // Transformar todos os nohs do contexto
        for (int i = 0; i < myNode.getChildCount(); i++) {

            // entra no contexto
            SuperTreeNode node = (SuperTreeNode) myNode.getChildAt(i);

            // Aplicar as funcoes normais nos nohs que nao estao no foco
            if (node != myFocusRoot) {
                if (myFocusRoot.isNodeAncestor(node)) {

                    // An ancestor of the focus gets its outside leaves plus the whole context
                    // angle, because the focus wedge sits inside it. With 45° per leaf, 7 leaves
                    // below it of which 4 are in the focus, and a 90° context angle, that is 3 ×
                    // 45 + 90 = 225°.
                    nodeSector = leafSector * (node.getLeafCount() - myFocusRoot.getLeafCount()) + getContextAngle();
                } else {
                    nodeSector = leafSector * node.getLeafCount();
                }
                // Each child sits in the middle of its sector, one context spacing further out
                // than its parent.
                computeContextPosition(node, offset + nodeSector / 2, distance + xbf.getContextSpacing(), offset, leafSector, layer + 1);
                // chama recursivamente esta mesma funcao para todos os nohs do contexto

                // Aplicar outras extategias nos nohs do focu
            } else {
                // The focus root takes exactly the context angle, and focusWedgeStart keeps where
                // that wedge starts so transformContextPoint can turn the context view around it.
                nodeSector = getContextAngle();
                focusWedgeStart = offset;
            }

            offset = offset + nodeSector;
        }

    }


    private void setFocusLayout() {

        //se a arvore nao tiver root , entao nao faz nada
        if (myFocusRoot == null) {
            return;
        }

        // getLeafCount is at least 1, since a leaf counts itself, so this never divides by zero.
        double leafSector = (getFocusAngle()) / myFocusRoot.getLeafCount();

        computeFocusPosition(myFocusRoot, 0, 0, 0, leafSector, 1);


    }

    // computa a posicao do foco CORRENTE
    // essa funcao eh recursiva para todos os nohs do focu
    private void computeFocusPosition(SuperTreeNode myNode, double angle, double distance, double angleOffset, double leafSector, int layer) {

        if (myNode == null) {  // se nao tiver raiz nao faz NADA
            return;
        }

        myNode.setInfo(angle, distance, true, layer);

        double offset = angleOffset;
        double nodeSector = 0;


        // Aplica transformacoes no foco !
        for (int i = 0; i < myNode.getChildCount(); i++) {
            // Entra no foco
            SuperTreeNode node = (SuperTreeNode) myNode.getChildAt(i);

            // Aplica transformacoes aos nohs do foco
            nodeSector = leafSector * node.getLeafCount();

            // Subtracting half the focus angle centres the fan on angle 0. With a 120° focus angle
            // and three single-leaf children, each gets 40° and they sit at −40°, 0° and 40°.
            computeFocusPosition(node, offset + nodeSector / 2 - getFocusAngle() / 2, distance + xbf.getFocusSpacing(), offset, leafSector, layer + 1);

            offset = offset + nodeSector;
        }

    }

    // acha o maior numero de filhos entre os filhos de um noh (no minimo 1)
    private int maxChild(SuperTreeNode node) {
        // Starts at 1, so a node without grandchildren still yields 1.
        int tmp = 1;
        for (int i = 0; i < node.getChildCount(); i++) {
            tmp = Math.max(tmp, node.getChildAt(i).getChildCount());
        }
        return tmp;
    }

    public SuperTreeNode findTreeNode(Object node) {
        return findNode((SuperTreeNode) treeModel.getRoot(), node);
    }

    public SuperTreeNode findAddedTreeNode(Object node) {
        return findAddedNode(node);
    }

    public DefaultGraphCell findNode(String id) { // procura a celula com o id informado
        Object[] allCells = getRoots(this);
        for (int i = 0; i < allCells.length; i++) {
            if (allCells[i] instanceof XBFCell) {
                XBFCell tmp = (XBFCell) allCells[i];
                if (tmp.getXBFId().equals(id)) {
                    return (DefaultGraphCell) allCells[i];
                }
            }
        }
        return null;
    }


    public SuperTreeNode findNode(SuperTreeNode parentNode, Object node) // verifica um noh dentro do parentNode
    {
        // User objects are compared by identity here, while findAddedNode uses equals. The search
        // starts at the placeholder, so it also finds nodes not yet attached by an edge. Null
        // means no match.
        if (parentNode.getUserObject() == node) {
            return parentNode;
        }

        SuperTreeNode myReturn = null;

        SuperTreeNode myNode = null;

        for (int i = 0; i < parentNode.getChildCount(); i++) {
            myNode = (SuperTreeNode) parentNode.getChildAt(i);
            if (myNode.getUserObject() == node) {
                return myNode;
            }

            if (myNode.getChildCount() >= 1) {
                myReturn = findNode(myNode, node);

                if (myReturn != null) {
                    return myReturn;
                }
            }
        }

        return myReturn;
    }

    public SuperTreeNode findAddedNode(Object node) {
        Iterator i = addedNodes.iterator();
        while (i.hasNext()) {
            SuperTreeNode j = (SuperTreeNode) i.next();
            if (j.getUserObject().equals(node)) {
                return j;
            }
        }
        return null;
    }

    private void display(SuperTreeNode sp, String s) {
        if (sp != null) {
            for (int i = 0; i < sp.getChildCount(); i++) {
                display((SuperTreeNode) sp.getChildAt(i), s + " ");
            }
        }
    }


    public void addEdge(DefaultEdge edge) {
        // ============= Criacao da aresta ===================
        ConnectionSet cs = new ConnectionSet(edge, (Port) edge.getSource(), (Port) edge.getTarget());
        Map attributeMap = new HashMap();

        // Carrega todos os componentes do EDGE = aresta no atributeMap
        AttributeMap edgeAttrib = new AttributeMap();

        // Define o tipo de linha
        GraphConstants.setLineStyle(edgeAttrib, GraphConstants.STYLE_BEZIER);

        // Define o tipo de saida - sem seta
        GraphConstants.setLineEnd(edgeAttrib, GraphConstants.ARROW_NONE);

        // Armazena a aresta dentro do attributeMap
        List pointList = GraphConstants.getPoints(edge.getAttributes());
        // Only the end points of an edge with more than two points are kept, which drops any
        // bends. With two or fewer points they are left alone.
        if (pointList != null && pointList.size() > 2) { // mantem apenas o primeiro e o ultimo ponto
            List nList = new LinkedList();
            nList.add(0, pointList.get(0));
            nList.add(1, pointList.get(pointList.size() - 1));
            GraphConstants.setPoints(edgeAttrib, nList);
        }

        attributeMap.put(edge, edgeAttrib);

        // Insert the Edge/Link and its Attributes ! - Toda insercao eh feita pela JGraph...
        insert(new Object[]{edge}, attributeMap, cs, null, null);

        // =========== Relacionar essa Aresta recem criada com a TAD =============
        SuperTreeNode source = findTreeNode(getSourceVertex(this, edge));
        SuperTreeNode target = findTreeNode(getTargetVertex(this, edge));

        //pode ser que o nohp já exista e essa remocao de um TARGET seja nula. Vai dar uma excecao que deve ser ignorada.
        try {
            if (target != null) {
                // removeNodeFromParent throws when the target has no parent. That is ignored
                // because the insert below attaches it anyway.
                treeModel.removeNodeFromParent(target); // deleta o target da arvore TAD
            }
        } catch (Exception e1) {
        }

        try {
            // insertNodeInto rejects a null child, or a child that is an ancestor of source, with
            // IllegalArgumentException. That is printed, and the layout below still runs.
            treeModel.insertNodeInto(target, source, treeModel.getChildCount(source)); // insere o noh dentro de source
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The first edge makes the drawn root the focus.
        if (myFocusRoot == null) {
            myFocusRoot = getRoot(); // define a myFocusRoot como a propria raiz      SE NAO TEM JA DEFINE A RAIZ !!!!
        }

        // reorganiza todo o desenho e reinicia o timer para ativar o sistema de animacao
        reorganizeTree();
        timer.restart();
    }


    public Port getDefaultPort(Object vertex) {
        // Returns the first Port child, or null when the vertex has none. addNode adds exactly one
        // port per cell.
        for (int i = 0; i < getChildCount(vertex); i++) {
            if (getChild(vertex, i) instanceof Port) {
                return (Port) getChild(vertex, i);
            }
        }
        return null;
    }


    public void addNode(DefaultGraphCell cell) {
        if (cell == null) {
            return;
        }

        // ================ Cria uma porta em c/ no da interface =======================
        DefaultPort port = new DefaultPort(cell.getUserObject());
        cell.add(port);// coloca a porta no noh ...


        // =========== Cria os atributos a serem colocados =======================
        // Cria o HashTable dos atributos do noh que sera colocado na interface grafica...
        Map attributeMap = new Hashtable();

        // Carrega todos os componentes a serem inseridos na interface grafica do noh no attributeMap
        AttributeMap map = new AttributeMap();

        GraphConstants.setBounds(map, rectangleSize);  // define no STYLE o tamanho desejado
        attributeMap.put(cell, map);


        // ============== Insercao de nohs na interface grafica ================
        insert(new Object[]{cell}, attributeMap, null, null, null);

        // Insere o noh no TAD da TreeModel (DefaultTreeModel), independente da interface grafica...
        SuperTreeNode node = new SuperTreeNode(cell);
        addedNodes.add(node);

        // Every new node starts directly under the placeholder, and addEdge later moves the target
        // beneath its source. The first node added, if never moved, stays as getRoot.
        treeModel.insertNodeInto(node, (SuperTreeNode) treeModel.getRoot(), ((TreeNode) treeModel.getRoot()).getChildCount());
    }


    @Override
    public void remove(Object[] roots) {
        Set todelete = new HashSet();
        for (int i = 0; i < roots.length; i++) {
            todelete.add(roots[i]);
            if (roots[i] instanceof DefaultGraphCell) {
                // Edges touching a removed cell go with it. The set keeps an edge once even when
                // both its ends are removed.
                Set arcsToDelete = getEdges(this, new Object[]{roots[i]});
                todelete.addAll(arcsToDelete);
                try {
                    // removeNodeFromParent detaches the whole subtree, so descendants leave the
                    // layout, while their cells stay in the graph unless they are also listed. A
                    // cell with no tree node makes the call throw, and that is ignored.
                    treeModel.removeNodeFromParent(findTreeNode(roots[i]));
                } catch (Exception e) {
                }
            }
        }
        super.remove(todelete.toArray());
    }


    /**
     * Retorna a raiz da arvore ...
     */
    public SuperTreeNode getRoot() {
        // The tree model's root is the placeholder "tmp" node, and the drawn root is its first
        // child. With no node added yet, this throws ArrayIndexOutOfBoundsException.
        return (SuperTreeNode) ((SuperTreeNode) treeModel.getRoot()).getChildAt(0);
    }


    public SuperTreeNode getContextRoot() {
        return myContextRoot;
    }


    private Point2D calculPoint(SuperTreeNode t, Map m) { // EH CALCULADA PELO - myInitialPositions e myFinalPositions

        if (t == null) {
            return xbf.getFocusPosition();
        }

        // A node with no stored position starts and ends at the focus position, and a new point is
        // returned each time.
        if (m.get(t) == null) {
            return new Point2D.Double(xbf.getFocusPosition().x, xbf.getFocusPosition().y);
        }

        Positions p = ((Memory) m.get(t)).node;

        Point2D srcp = null; // pega a posicao da maquina

        if (p.foc) {
            // Focus nodes need no shift, because computeFocusPosition puts the focus root at
            // distance 0, the origin.
            srcp = transformFocusPoint(new Point2D.Double(p.hx, p.hy)); // transacao hiperbolica
        } else {
            srcp = transformContextPoint(new Point2D.Double(p.hx, p.hy));
        }
        // transacao hiperbolica

        // recalcular as coordenadas polar
        double dp1 = mPoincare(cartesianatoPolar(srcp).getX());
        // mPoincare maps any distance in [0, ∞) into [0, 1). Distance 1 becomes 0.5, so once
        // scaled every node stays inside the focus or context radius.
        Point2D ss = polartocartesiana(new Point2D.Double(dp1, cartesianatoPolar(srcp).getY()));

        // Da o tamanho & origem do NODE
        if (p.foc) {
            // y is negated because screen y grows downward while the polar angles grow
            // counterclockwise.
            return new Point2D.Double(ss.getX() * xbf.getFocusRadius() + xbf.getFocusPosition().x, -ss.getY() * xbf.getFocusRadius() + xbf.getFocusPosition().y);
        } else {
            return new Point2D.Double(ss.getX() * xbf.getContextRadius() + xbf.getContextPosition().x, -ss.getY() * xbf.getContextRadius() + xbf.getContextPosition().y);
        }

    }

    private synchronized void bringFocus2Root(SuperTreeNode node) {
        Map attributeMap = new Hashtable();

        principale = new LinkedList();
        other = new LinkedList();

        if (node == null) {
            return;
        }

        busy = true;

        // recursividade eh chamada em torno de cada ITEM da TreeModel (TAD)
        for (int i = 0; i < node.getChildCount(); i++) {
            // Children fill the shared attribute map first, so the single edit below moves the
            // whole tree in one model change per frame.
            bringFocusToRoot((SuperTreeNode) node.getChildAt(i), attributeMap);
        }

        Point2D initialPosition = calculPoint(node, myInitialPositions); // retorna a posicao inicial do no
        Point2D finalPosition = calculPoint(node, myFinalPositions);   // poe a posicao FINAL do no

        // This needs a final position for the node. reorganizeTree's focus and context passes
        // together store one for every node under getRoot.
        int layer = ((Memory) myFinalPositions.get(node)).getNode().getLayer();// retorna em qual LAYER esta o elemento

        // The parent's starting position is the pivot in every frame, so each node moves on a
        // polar path around where its parent began. For getRoot the parent is the placeholder,
        // which has no stored position, so the pivot is the focus position.
        Point2D parentNode = calculPoint((SuperTreeNode) node.getParent(), myInitialPositions); // retorna a posicao do PAI do noh

        // Menor Distancia do noh ate o pai - INICIAL
        double ini = parentNode.distance(initialPosition); // distancia usando POINT2D

        // Menor seguimento de reta ate o pai - FINAL
        double fin = parentNode.distance(finalPosition);

        // Define a distancia entre o noh e o seu noh-pai de acordo com a porcentagem de progresso
        double distance = ini + ((fin - ini) * currentStep / animationStep);

        // descobre o angulo inicial que forma a aresta com a raiz = parentNode/initialPosition
        double angleini = Math.atan2(initialPosition.getY() - parentNode.getY(), initialPosition.getX() - parentNode.getX());
        // descobre o angulo final que fom a aresta com a raiz = parentNode/finalPosition
        double anglefinal = Math.atan2(finalPosition.getY() - parentNode.getY(), finalPosition.getX() - parentNode.getX());

        // At step 0 this is angleini, and at the last step anglefinal.
        double angle = angleini + (anglefinal - angleini) * currentStep / xbf.getAnimationSteps();

        // The angle takes the short way round: a move from 170° to −170° turns 20° through 180°
        // instead of going back 340°, and a move from 10° to 5° goes back 5°.
        if (anglefinal - angleini < -Math.PI) {
            angle = angleini + ((2 * Math.PI + anglefinal - angleini) * currentStep / xbf.getAnimationSteps());
        } else if (anglefinal - angleini > Math.PI) {
            angle = angleini + ((anglefinal - angleini - 2 * Math.PI) * currentStep / xbf.getAnimationSteps());
        }
        DefaultGraphCell myNode = (DefaultGraphCell) node.getUserObject();


        // The context root is drawn at full size whatever its depth.
        if (node == myContextRoot) {
            layer = 1;// finge layer = 1 para mostrar o tamanho correto do NoH
        }


        // NOVAS COORDENADAS de onde o no devera ser colocado - PONTOS DE CONTROLE
        // Carrega todos os componentes a serem inseridos na interface grafica do noh
        AttributeMap map = new AttributeMap();// this ira conter o x,y e tamanho do retangulo

        Point2D p = polartocartesiana(new Point2D.Double(distance, angle));

        // Node size shrinks with depth: the default 80 × 30 becomes about 26.7 × 10 at layer 3.
        // The floor here is 2 units, while descendants use 10.
        GraphConstants.setBounds(map, map.createRect(p.getX() + parentNode.getX(), p.getY() + parentNode.getY(), Math.max(this.rectangleSize.getWidth() / layer, 2), Math.max(this.rectangleSize.getHeight() / layer, 2)));
        attributeMap.put(myNode, map);

        principale.add(myNode); // add the principal no PRE-FOCO
        edit(attributeMap, null, null, null);
        toFront(principale.toArray());  // coloca em uma posicao mais visivel [ mais a frente ]
        toBack(other.toArray());
        toBack(getEdges(this, other.toArray()).toArray());

        busy = false;
    }


    /**
     * Calcula a nova posicao (apos calculo, sendo executado no bringFocus2Root
     * - ele chama a funcao de aplicacao da transformacao ...) de cada um dos
     * nodos entre o noh e o root. Cria o map dos tanto dos principais quanto
     * dos outros.
     *
     * @param node -- noh a ser verificado
     * @param attrib -- map passado pelo bringFocus2Root para ir sendo
     * preenchido com cada no transformado
     */
    // ESSA FUNCAO É RECURSIVA PARA TODOS OS NODOS
    private void bringFocusToRoot(SuperTreeNode node, Map attrib) {
        if (node == null) {
            return; // nao tem o noh com conteudo
        }

        // Recursividade - chama a mesma funcao para ir entrando no NODE passado como parametro e resolver o problema interno
        for (int i = 0; i < node.getChildCount(); i++) {
            bringFocusToRoot((SuperTreeNode) node.getChildAt(i), attrib);
        }


        // ============================= TRANSFORMACOES DOS NODOS PARA TODOS OS NODES ==========================

        // Coordenadas finais e inciais em formato hiperbolico
        Point2D initialPosition = calculPoint(node, myInitialPositions); // e' feito o calculo da posicao INICIAL do no
        Point2D finalPosition = calculPoint(node, myFinalPositions);   // poe a posicao FINAL do node


        //  Achar o PARENT NODE e colocar o origin do retangulo
        Point2D parentNode = calculPoint((SuperTreeNode) node.getParent(), myInitialPositions);
        int layer = ((Memory) myFinalPositions.get(node)).getNode().getLayer();

        // The context root is drawn at full size whatever its depth.
        if (node == myContextRoot) {
            layer = 1;    // finge layer = 1 para mostrar o tamanho correto do NoH
        }

        // Menor Distancia do noh ate o pai - INICIAL
        double ini = parentNode.distance(initialPosition); // distance - retorna a distancia entre dois pontos


        // Menor seguimento de reta ate o pai - FINAL
        double fin = parentNode.distance(finalPosition);


        // Define a distancia entre o noh e o seu noh-pai de acordo com a porcentagem de progresso
        double distance = ini + ((fin - ini) * currentStep / animationStep);


        // descobre o angulo entre a reta formada pela raiz e o noh inicial
        double angleini = Math.atan2(initialPosition.getY() - parentNode.getY(), initialPosition.getX() - parentNode.getX());   // angulo em radianos


        // descobre o angulo final que fom a aresta com a raiz = parentNode/finalPosition
        double anglefinal = Math.atan2(finalPosition.getY() - parentNode.getY(), finalPosition.getX() - parentNode.getX());   // angulo em radianos

        double angle = angleini + (anglefinal - angleini) * currentStep / animationStep;

        // Same rule as in bringFocus2Root: the angle takes the short way round.
        if (anglefinal - angleini < -Math.PI) {
            angle = angleini + ((2 * Math.PI + anglefinal - angleini) * currentStep / animationStep);
        } else if (anglefinal - angleini > Math.PI) {
            angle = angleini + ((anglefinal - angleini - 2 * Math.PI) * currentStep / animationStep);
        }

        // Return the User Object stored in the node...
        DefaultGraphCell myNode = (DefaultGraphCell) node.getUserObject(); // retorna o conteudo do noh

        // NOVAS COORDENADAS de onde o no devera ser colocado - PONTOS DE CONTROLE
        // Carrega todos os componentes a serem inseridos na interface grafica do noh
        AttributeMap map = new AttributeMap();// this ira conter o x,y e tamanho do retangulo

        Point2D p = polartocartesiana(new Point2D.Double(distance, angle));

        GraphConstants.setBounds(map, map.createRect(p.getX() + parentNode.getX(), p.getY() + parentNode.getY(), Math.max(this.rectangleSize.getWidth() / layer, 10), Math.max(this.rectangleSize.getHeight() / layer, 10)));

        // Layers 1 and 2 are raised to the front; deeper nodes and their edges are sent behind.
        if (layer <= 2) {
            principale.add(myNode);
        } else {
            other.add(myNode);
        }

        attrib.put(myNode, map);
    }


    public int getDepth(DefaultGraphCell cell) {

        if (myFocusRoot != null) {

            DefaultGraphCell ctroot = (DefaultGraphCell) myFocusRoot.getUserObject();
            // Depth is counted from the focus root. A cell three incoming edges down its chain,
            // with the focus root one down, gives 2.
            return (getIncomingTransitions(cell, 0) - getIncomingTransitions(ctroot, 0));

        } else {

            return getIncomingTransitions(cell, 0);

        }
    }

    /**
     * Walks up one incoming edge at a time, counting. For a chain A → B → C, C gives 2. The walk
     * ends only at a cell with no incoming edge, so the edges must form no cycle.
     */
    public int getIncomingTransitions(DefaultGraphCell cell, int count) {


        int myCount = count;

        Object[] myItems = getRoots(this);

        for (int i = 0; i < myItems.length; i++) {
            if (myItems[i] instanceof DefaultEdge) {
                DefaultEdge transition = (DefaultEdge) myItems[i];

                // A Target eh uma porta ! Deve pegar a celula em si !!!
                DefaultGraphCell targetCell = (DefaultGraphCell) getTargetVertex(this, transition);

                // Cells match by toString, so two cells with the same label count as the same one.
                if (targetCell.toString().equals(cell.toString())) {
                    myCount = myCount + 1;
                    return getIncomingTransitions((DefaultGraphCell) transition.getSource(), myCount);
                }
            }
        }

        return myCount;
    }

    // ================================== FUNCOES DE TRANSFORMACAO ====================================
    private Point2D transformFocusPoint(Point2D p) {

        Point2D tmp = new Point2D.Double();

        tmp.setLocation(p.getX(), p.getY());

        double x = tmp.getX();
        double y = tmp.getY();

        // identidade
        return new Point2D.Double(x, y);
    }

    private Point2D transformContextPoint(Point2D p) {

        Point2D tmp = new Point2D.Double();

        // Context coordinates are shifted so the context root lies at the origin before rotating.
        tmp.setLocation(p.getX() - myContextRoot.dHx, p.getY() - myContextRoot.dHy);

        // Rotating by minus the wedge's middle puts the focus wedge on the positive x axis. With
        // focusWedgeStart = 30° and a 90° context angle the middle is 75°, so the rotation is
        // −75°, kept as 285°. Adding 2π does not change the sine or cosine.
        double angle = (-(focusWedgeStart + getContextAngle() / 2));

        if (angle < 0) {
            angle = angle + 2 * Math.PI;
        }

        double x = tmp.getX() * Math.cos(angle) - tmp.getY() * Math.sin(angle);
        double y = tmp.getY() * Math.cos(angle) + tmp.getX() * Math.sin(angle);
        return new Point2D.Double(x, y);
    }

    private Point2D cartesianatoPolar(Point2D p) {
        double distance = Math.sqrt(p.getX() * p.getX() + p.getY() * p.getY());
        double angle = 0;

        // The int cast truncates toward zero, so any |x| below 0.00001 counts as zero: x =
        // 0.000009 gives 0.9, which casts to 0. This avoids dividing by a near-zero x in atan.
        if ((int) (p.getX() * 100000) == 0) { // caso especial para o ponto igual a 0

            if (p.getY() >= 0) {
                angle = Math.PI / 2; // 90 graus
            } else {
                angle = Math.PI * 1.5; // 270 graus
            }

        } else { // caso geral

            // atan gives −90° to 90°, and adding 180° for negative x covers the left half, so
            // angles fall between −90° and 270°.
            angle = Math.atan(p.getY() / p.getX()); // em radianos
            if (p.getX() < 0) {
                angle = angle + (Math.PI); //  180 GRAUS - CORRECAO de angulo
            }
        }

        return new Point2D.Double(distance, angle);
    }


    private Point2D polartocartesiana(Point2D p) {
        Point2D tmp = new Point2D.Double(p.getX() * Math.cos(p.getY()), p.getX() * Math.sin(p.getY()));

        return tmp;
    }


    // =====================================================================================================

    private double mPoincare(double d) {
        return Math.atan(d) / (Math.PI / 2);
    }


    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    private double getContextAngle() {
        return Math.toRadians(xbf.getContextAngle());
    }

    private double getFocusAngle() {
        return Math.toRadians(xbf.getFocusAngle());
    }


    class Positions { // classe que define a posicao da maquina em coordenadas do tipo hiperbolico
        // tambem usada para definir onde colocar os pontos de controle iniciais e finais

        private double hx;
        private double hy;
        private boolean foc; // define se o noh esta no FOCU e/ou CONTEXTO
        private int layer;

        // construtor da classe o qual guarda os dados
        public Positions(double x, double y
                , boolean focus, int depth) {
            hx = x;
            hy = y;
            foc = focus;
            layer = depth;
        }

        int getLayer() {
            return layer;
        }
    }

    class Memory {

        private Positions parent;
        private Positions node;

        public Positions getNode() {
            return node;
        }
    }


    public class SuperTreeNode extends DefaultMutableTreeNode { // EH a classe que identifica exatamente o noh (vertice) da Arvore = TAD

        // coordenadas do noh hiperbolicas (true Hyperbolic)
        private double dHx;
        private double dHy;
        private int layer;

        SuperTreeNode(Object user) {
            super(user);
        } // construtor inicial - getUserObject

        public void setInfo(double angle, double distance, boolean focus, int depth) {
            //  coordenadas polar

            Point2D thyperbolicpoint = polartocartesiana(new Point2D.Double(distance, angle));

            dHx = thyperbolicpoint.getX();
            dHy = thyperbolicpoint.getY();


            layer = depth;

            // define se o noh esta no foco ou contexto
            Memory m = new Memory();//definiçao dos atributos a serem colocador na memoria

            Positions n = new Positions(dHx, dHy, focus, depth);

            m.node = n;

            Positions p = null;

            // Keyed by the node itself, since DefaultMutableTreeNode keeps Object's identity-based
            // equals and hashCode.
            myFinalPositions.put(this, m);
        }
    }

    class AnimationTask implements ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Exceptions thrown while scheduling are ignored; those raised inside the queued frame
            // are not caught here.
            try {
                // Frames run for steps 0 through animationStep, which is animationStep + 1 frames.
                // currentStep rises only when the queued frame actually runs.
                if (currentStep <= animationStep) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            bringFocus2Root(getRoot());

                            currentStep++;
                        }
                    });
                } else {
                    // Recomputing after the last frame copies the finals into the initial map and
                    // resets currentStep to 0, so the next animation starts from the layout now
                    // shown.
                    timer.stop();
                    currentStep = animationStep;
                    _setFocusRoot(getFocusRoot());
                }
            } catch (Exception ex) {
            }
        }
    }

}
