/*
 * Table cell renderer that colours the cell background on a five-step scale, from red for 1
 * through mixed tones to green for 5, each at 0.8 alpha. Any other value is shown white.
 */
package dorvinix.graph;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Affiche une couleur en fonction de la valeur entiere de la cellule */
public class ColorTableCellRenderer extends JLabel implements TableCellRenderer {

	
		final Color GREEN = new Color(0,1,0,0.8f);

		final Color RED = new Color(1,0,0,0.8f);
		
		/**
		 * 0.2 red and 0.8 green, the step just below pure green; REDGREENED is the mirror step
		 * just above pure red.
		 */
		final Color GREENREDED = new Color(0.2f,0.8f,0,0.8f);
		
		final Color MIX = new Color(0.5f,0.5f,0,0.8f);

		final Color REDGREENED = new Color(0.8f,0.2f,0,0.8f);
			
			
        public ColorTableCellRenderer() 
        {
            // Without opacity a JLabel does not paint its background, so the colours would not
            // show.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            // A null or non-Integer value, an unlinked pair, is drawn white like any other value.
            this.setBackground(Color.WHITE);
            if(value instanceof Integer)
            {
            	Integer amount = (Integer)value;
            	Color myCellColor = Color.WHITE;
				
				// The Integer unboxes in the switch; 0, negative numbers and anything above 5 fall
				// through to white.
				switch(amount) {
					case 1: myCellColor = RED; break;
					case 2: myCellColor = REDGREENED; break;
					case 3: myCellColor = MIX; break;
					case 4: myCellColor = GREENREDED; break;
					case 5: myCellColor = GREEN; break;
					default: myCellColor = Color.WHITE;
				}
				
                this.setBackground(myCellColor);
            }
            
        	// The same label is returned for every cell, which is why the background is reset on
        	// each call.
        	return this;
    	}
    
	}
