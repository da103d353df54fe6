/*
 * Swing status panel with a text label on the left and a progress bar on the right, sized by the
 * caller; callers switch the bar between animated and 0–100 determinate modes and set or read its
 * value.
 */
package View.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EtchedBorder;

public class AquaM300StatusBar extends JPanel{

    private JProgressBar processBar = new JProgressBar();
    private JLabel infoLabel = new JLabel();

    public AquaM300StatusBar(int width, int height){

        super.setPreferredSize(new Dimension(width, height));
        // Range is 0 to 100, so setProgressValue takes a percentage; the bar clamps values outside
        // it.
        this.processBar.setMaximum(100);
        this.processBar.setMinimum(0);
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.setLayout(new BorderLayout(3, 0));
        this.add(this.processBar, BorderLayout.EAST);
        this.add(this.infoLabel, BorderLayout.WEST);

    }

    public void setProcesBarInd(){

        // Animated mode ignores the stored value until setProcesBarUnInd is called.
        this.processBar.setIndeterminate(true);

    }

    public void setProcesBarUnInd(){

        this.processBar.setIndeterminate(false);

    }

    public void setInfoLabelText(String s){

        this.infoLabel.setText(s);

    }

    public void setProgressValue(int i){

        this.processBar.setValue(i);

    }

    public int getProgressValue(){

        return this.processBar.getValue();

    }

    /**
     * When true, the bar draws its percentage as text.
     */
    public void setStringPainted(boolean f){

        this.processBar.setStringPainted(f);
    }

}
