/*
 * Builds the graph scene's popup menu with two actions, each of which scans the model's links into
 * a labelled table and opens it in a QocColoredMatrixFrame. The requirement table comes from plain
 * ItemLink objects joining a requirement to an option. The criteria table comes from
 * ItemSpecialLink objects between an option and a criterion, combined with the partner link that
 * the model returns for each one. Both builders return a one-entry map: the key is the header row
 * (a blank cell, then the column labels) and the value is the rows, each starting with its label.
 * Each time a new label appears, the table is copied into a larger array.
 */
package dorvinix.graph.popup;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import dorvinix.graph.QocColoredMatrixFrame;
import dorvinix.graph.QocGraph;
import dorvinix.kernel.BlackBox;
import dorvinix.kernel.QocModel;
import dorvinix.kernel.item.ItemCriteria;
import dorvinix.kernel.item.ItemLink;
import dorvinix.kernel.item.ItemOption;
import dorvinix.kernel.item.ItemPosition;
import dorvinix.kernel.item.ItemRequirement;
import dorvinix.kernel.item.ItemSpecialLink;

public class QoCGraphScenePopupMenu extends JPopupMenu {

  /**
   * constructor
   * @param g
   */
  public QoCGraphScenePopupMenu(QocGraph g) {
    // The actions read the model through myGraph, so it must be set before the menu is shown.
    myGraph = g;
    add(myColoredMatrixViewCriteriaAction);
    add(myColoredMatrixViewRequirementAction);
  }

  /**
   * fill in requirements
   * @return
   */
  private Map<String[], Object[][]> fillInMatrixRequirements() {
    Map<String[], Object[][]> matrix = new HashMap<String[], Object[][]>();
    LinkedList<String> col = new LinkedList<String>();
    LinkedList<String> row = new LinkedList<String>();

    int i = 0;
    int j = 0;
    // With no matching links this 1x1 table is returned unchanged; otherwise the first growth
    // replaces it, because maxRow and maxCol start at 0 and no old cell is read.
    Object[][] evaluation = {{""}};
    String[] cols = null;

    boolean createBiggerTable = false;
    int maxRow = 0;
    int maxCol = 0;

    QocModel mod = (QocModel) myGraph.getModel();

    for (Object l : mod.getLinks()) {
      // The test is an exact class match, so links of any subclass of ItemLink are skipped.
      if (l.getClass().equals(ItemLink.class)) {
        ItemLink li = (ItemLink) l;
        String requirement = "";
        String option = "";

        // Both directions are checked, so the link's direction does not matter; if both ends are
        // requirements, the target's label wins.
        if (((ItemPosition) li.getSourcePosition()).getItemQocNodes().getClass().equals(ItemRequirement.class)) {
          requirement = ((ItemPosition) li.getSourcePosition()).getItemQocNodes().getLabel();
          if (((ItemPosition) li.getTargetPosition()).getItemQocNodes().getClass().equals(ItemOption.class)) {
            option = ((ItemPosition) li.getTargetPosition()).getItemQocNodes().getLabel();
          }
        }
        if (((ItemPosition) li.getTargetPosition()).getItemQocNodes().getClass().equals(ItemRequirement.class)) {
          requirement = ((ItemPosition) li.getTargetPosition()).getItemQocNodes().getLabel();
          if (((ItemPosition) li.getSourcePosition()).getItemQocNodes().getClass().equals(ItemOption.class)) {
            option = ((ItemPosition) li.getSourcePosition()).getItemQocNodes().getLabel();
          }
        }

        // A link that lacks one of the two kinds, or whose label is empty, leaves a string empty
        // and adds nothing.
        if (!option.isEmpty() && !requirement.isEmpty()) {
          if (!row.contains(requirement)) {
            row.add(requirement);
            createBiggerTable = true;
          }
          if (!col.contains(option)) {
            col.add(option);
            createBiggerTable = true;
          }

          i = row.indexOf(requirement);
          // Columns are offset by one because column 0 holds the row label.
          j = col.indexOf(option) + 1;

          // New labels are always appended to the lists, so existing indexes stay valid and old
          // cells can be copied to the same positions.
          if (createBiggerTable) {
            Object[][] tempEval = evaluation;

            int oldRow = maxRow;
            int oldCol = maxCol;

            if (maxRow < (i + 1)) {
              maxRow = i + 1;
            }
            if (maxCol < (j + 1)) {
              maxCol = j + 1;
            }
            evaluation = new Object[maxRow][maxCol];
            for (int ind_i = 0; ind_i < maxRow; ind_i++) {
              for (int ind_j = 0; ind_j < maxCol; ind_j++) {
                // Cells that were never written, new ones included, become 1.
                if (ind_i >= oldRow || ind_j >= oldCol || tempEval[ind_i][ind_j] == null) {
                  evaluation[ind_i][ind_j] = new Integer(1);
                } else {
                  evaluation[ind_i][ind_j] = tempEval[ind_i][ind_j];
                }
              }
            }

            System.out.println("evaluation NEW size row= " + maxRow + " column= " + maxCol);
          }
          evaluation[i][0] = requirement;

          if (j > -1) {
            evaluation[i][j] = new Integer(5);
          }
        }
      }
      // The flag is reset for every link so that only a new label triggers a rebuild.
      createBiggerTable = false;
    }

    //transfer the col list to string array
    cols = new String[col.size() + 1];
    // The blank first header cell sits above the label column.
    cols[0] = "";
    for (int ind = 1; ind < (col.size() + 1); ind++) {
      cols[ind] = col.get(ind - 1);
    }

    // Array keys hash by identity, so the map holds exactly this one entry.
    matrix.put(cols, evaluation);
    return matrix;
  }

  /**
   * fill in matrix for criteria (Colored Matrix View for Criteria)
   * @return
   */
  private Map<String[], Object[][]> fillInMatrixCriteria() {
    Map<String[], Object[][]> matrix = new HashMap<String[], Object[][]>();
    LinkedList<String> col = new LinkedList<String>();
    LinkedList<String> row = new LinkedList<String>();

    int i = 0;
    int j = 0;
    Object[][] evaluation = {{""}};
    String[] cols = null;

    boolean createBiggerTable = false;
    int maxRow = 0;
    int maxCol = 0;

    QocModel mod = (QocModel) myGraph.getModel();

    for (Object l : mod.getLinks()) {
      if (l.getClass().equals(ItemSpecialLink.class)) {
        ItemSpecialLink eval = (ItemSpecialLink) l;
        if (eval.isBetweenOptionAndCriteria()) {
          String criteria = "";
          String option = "";
          // The score comes from this link only, not from its partner.
          int value = eval.getValue();
          
          // Resetting to -1 means a link with no criterion label records the option row but writes
          // no score.
          i = -1;
          j = -1;
          System.out.println("ItemSpecialLink value: " + eval.getValue());
          System.out.println("from: " + eval.getSourcePosition().getClass().toString());
          System.out.println("to: " + eval.getTargetPosition().getClass().toString());

          ItemPosition itPosSource = null;
          ItemPosition itPosTarget = null;
          ItemSpecialLink eval2 = mod.getOtherLinkBetweenOptionAndCriteria(eval);
          ItemPosition itPosSource2 = null;
          ItemPosition itPosTarget2 = null;

          // BlackBox ends stay null and give no label; any other end is cast to ItemPosition.
          if (!eval.getSourcePosition().getClass().equals(BlackBox.class)) {
            itPosSource = (ItemPosition) eval.getSourcePosition();
          }
          if (!eval.getTargetPosition().getClass().equals(BlackBox.class)) {
            itPosTarget = (ItemPosition) eval.getTargetPosition();
          }


          if (!eval2.getSourcePosition().getClass().equals(BlackBox.class)) {
            itPosSource2 = (ItemPosition) eval2.getSourcePosition();
          }
          if (!eval2.getTargetPosition().getClass().equals(BlackBox.class)) {
            itPosTarget2 = (ItemPosition) eval2.getTargetPosition();
          }

          if (itPosSource != null) {
            if (itPosSource.getItemQocNodes().getClass().equals(ItemCriteria.class)) {
              criteria = itPosSource.getItemQocNodes().getLabel();
            }
            if (itPosSource.getItemQocNodes().getClass().equals(ItemOption.class)) {
              option = itPosSource.getItemQocNodes().getLabel();
            }
          }
          if (itPosTarget != null) {
            if (itPosTarget.getItemQocNodes().getClass().equals(ItemCriteria.class)) {
              criteria = itPosTarget.getItemQocNodes().getLabel();
            }
            if (itPosTarget.getItemQocNodes().getClass().equals(ItemOption.class)) {
              option = itPosTarget.getItemQocNodes().getLabel();
            }
          }
          if (itPosSource2 != null) {
            if (itPosSource2.getItemQocNodes().getClass().equals(ItemCriteria.class)) {
              criteria = itPosSource2.getItemQocNodes().getLabel();
            }
            if (itPosSource2.getItemQocNodes().getClass().equals(ItemOption.class)) {
              option = itPosSource2.getItemQocNodes().getLabel();
            }
          }
          if (itPosTarget2 != null) {
            if (itPosTarget2.getItemQocNodes().getClass().equals(ItemCriteria.class)) {
              criteria = itPosTarget2.getItemQocNodes().getLabel();
            }
            if (itPosTarget2.getItemQocNodes().getClass().equals(ItemOption.class)) {
              option = itPosTarget2.getItemQocNodes().getLabel();
            }
          }

          // Criterion columns are offset by one, past the option label in column 0.
          if (!criteria.isEmpty()) {
            if (!col.contains(criteria)) {
              createBiggerTable = true;
              col.add(criteria);
            }
            j = col.indexOf(criteria) + 1;
          }

          System.out.println("Current option: " + option + " current row: " + row.indexOf(option));
          System.out.println("Current criterion: " + criteria + " current col: " + col.indexOf(criteria));
          // Without an option label no row is written.
          if (!option.isEmpty()) {
            if (!row.contains(option)) {
              createBiggerTable = true;
              row.add(option);
            }
            i = row.indexOf(option);
            System.out.println("int i= " + i + " int j= " + j);

            // The new array is filled with 0 first, and then every non-null old cell is copied to
            // the same index. Example: O1/C1 with value 2 gives [[O1,2]]; a second link with
            // option O2 and no criterion adds a row, giving [[O1,2],[O2,0]].
            if (createBiggerTable) {
              Object[][] tempEval = evaluation;

              int oldRow = maxRow;
              int oldCol = maxCol;

              if (maxRow < (i + 1)) {
                maxRow = i + 1;
              }
              // Column 0 holds the option, even when no criterion label was found (j is -1).
              if (maxCol < Math.max(j + 1, 1)) {
                maxCol = Math.max(j + 1, 1);
              }

              evaluation = new Object[maxRow][maxCol];
              for (int ind_i = 0; ind_i < maxRow; ind_i++) {
                for (int ind_j = 0; ind_j < maxCol; ind_j++) {
                  evaluation[ind_i][ind_j] = new Integer(0);
                }
              }

              for (int ind_i = 0; ind_i < oldRow; ind_i++) {
                for (int ind_j = 0; ind_j < oldCol; ind_j++) {
                  if (tempEval[ind_i][ind_j] != null) {
                    evaluation[ind_i][ind_j] = tempEval[ind_i][ind_j];
                  }
                }
              }

              System.out.println("evaluation NEW size row= " + maxRow + " column= " + maxCol);
            }
            evaluation[i][0] = option;

            if (j > -1) {
              evaluation[i][j] = new Integer(value);
            }
          }
          createBiggerTable = false;
        }
      }
    }

    //transfer the col list to string array
    cols = new String[col.size() + 1];
    cols[0] = "";
    for (int ind = 1; ind < (col.size() + 1); ind++) {
      cols[ind] = col.get(ind - 1);
    }

    matrix.put(cols, evaluation);
    return matrix;
  }

  /**
   * This is set by the constructor and used by both builders to reach the QocModel.
   */
  QocGraph myGraph = null;

  protected final AbstractAction myColoredMatrixViewCriteriaAction = new AbstractAction("Colored Matrix View for Criteria") {

    // One frame opens for each map entry, which is a single frame for the builder's result.
    public void actionPerformed(ActionEvent e) {
     Map<String[], Object[][]> mat = fillInMatrixCriteria();
     Map.Entry<String[], Object[][]> ent = null;
     Iterator<Map.Entry<String[], Object[][]>> it = mat.entrySet().iterator();

      while (it.hasNext()) {
        ent = it.next();
        QocColoredMatrixFrame cmv = new QocColoredMatrixFrame(ent.getKey(), ent.getValue(), "Colored matrix visualization");
        cmv.setVisible(true);
      }
    }
  };


  protected final AbstractAction myColoredMatrixViewRequirementAction = new AbstractAction("Colored Matrix View for Requirements") {

    // This works the same way as the criteria action but uses the requirement table.
    public void actionPerformed(ActionEvent e) {
     Map<String[], Object[][]> mat = fillInMatrixRequirements();
     Map.Entry<String[], Object[][]> ent = null;
     Iterator<Map.Entry<String[], Object[][]>> it = mat.entrySet().iterator();

      while (it.hasNext()) {
        ent = it.next();
        QocColoredMatrixFrame cmv = new QocColoredMatrixFrame(ent.getKey(), ent.getValue(), "Colored matrix visualization");
        cmv.setVisible(true);
      }
    }
  };
}
