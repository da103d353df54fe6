/*
 * Modal Swing dialog that asks for a key and a multi-line description and returns them as a
 * PropEntry. Each static showPropertyImput builds a dialog, can prefill both fields from a
 * Map.Entry, shows it and then reads the static resultObject. jbInit clears that result, lays out
 * the form and the two buttons, then sizes and centres the window. actionPerformed sets the result
 * on Accept and disposes the dialog on either button, which ends the wait inside setVisible.
 */
package Model.Text.LangPack;

import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PropertyImput extends JDialog implements ActionListener {

    private JLabel lbKey;
    private JLabel lbBeschreibung;
    private JTextField tfKey;
    private JTextArea taDiscription;
    private JButton btClose;
    private JButton btAccept;
    /**
     * Static, so it is shared by all dialogs. Each new dialog clears it and Accept sets it, so
     * Close and the window's own control both leave it null.
     */
    private static PropEntry resultObject;

    /**
     * setVisible waits for the dialog to close only when the dialog is modal, so the methods
     * without an owner make it modal. The value returned is what resultObject holds then.
     */
    public static PropEntry showPropertyImput()    {
        // The no-argument constructor gives the dialog no owner window.
        PropertyImput prop = new PropertyImput();
        prop.setModal(true);
        prop.setVisible(true);
        return resultObject;
    }
    /**
     * The key and value are turned into field text with toString, so a null key or value throws a
     * NullPointerException before the dialog is shown.
     */
    public static PropEntry showPropertyImput(java.util.Map.Entry<Object, Object> setedProperty)    {
        PropertyImput prop = new PropertyImput();
        prop.setModal(true);
        prop.setKeyName(setedProperty.getKey().toString());
        prop.setDiscriptionText(setedProperty.getValue().toString());
        prop.setVisible(true);
        return resultObject;
    }

    /**
     * Owner and modal go straight to the JDialog constructor; with modal false, setVisible returns
     * at once, so the value returned does not come from a button press in this dialog.
     */
    public static PropEntry showPropertyImput(java.awt.Frame owner, boolean modal)    {
        PropertyImput prop = new PropertyImput(owner, modal);
        prop.setVisible(true);
        return resultObject;
    }
    public static PropEntry showPropertyImput(java.awt.Frame owner, boolean modal, java.util.Map.Entry<Object, Object> setedProperty)    {
        PropertyImput prop = new PropertyImput(owner, modal);
        prop.setKeyName(setedProperty.getKey().toString());
        prop.setDiscriptionText(setedProperty.getValue().toString());
        prop.setVisible(true);
        return resultObject;
    }

    public static PropEntry showPropertyImput(java.awt.Dialog owner, boolean modal)    {
        PropertyImput prop = new PropertyImput(owner, modal);
        prop.setVisible(true);
        return resultObject;
    }
    public static PropEntry showPropertyImput(java.awt.Dialog owner, boolean modal, java.util.Map.Entry<Object, Object> setedProperty)    {
        PropertyImput prop = new PropertyImput(owner, modal);
        prop.setKeyName(setedProperty.getKey().toString());
        prop.setDiscriptionText(setedProperty.getValue().toString());
        prop.setVisible(true);
        return resultObject;
    }

    /**
     * With ModalityType.MODELESS, setVisible returns at once, as with modal false above; the other
     * modality types wait for the dialog to close.
     */
    public static PropEntry showPropertyImput(java.awt.Window owner, java.awt.Dialog.ModalityType modalityType)    {
        PropertyImput prop = new PropertyImput(owner, modalityType);
        prop.setVisible(true);
        return resultObject;
    }
    public static PropEntry showPropertyImput(java.awt.Window owner, java.awt.Dialog.ModalityType modalityType, java.util.Map.Entry<Object, Object> setedProperty)    {
        PropertyImput prop = new PropertyImput(owner, modalityType);
        prop.setKeyName(setedProperty.getKey().toString());
        prop.setDiscriptionText(setedProperty.getValue().toString());
        prop.setVisible(true);
        return resultObject;
    }

    /**
     * Every constructor runs jbInit after the super call; an exception from it is logged through
     * ProgramProperties and not rethrown, so the caller can get a partly built dialog.
     */
    public PropertyImput() {
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("PropertyImput PropertyImput Methode", ex);
        }
    }
    public PropertyImput(java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("PropertyImput PropertyImput Methode", ex);
        }
    }
    public PropertyImput(java.awt.Dialog owner, boolean modal) {
        super(owner, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("PropertyImput PropertyImput Methode", ex);
        }
    }
    public PropertyImput(java.awt.Window owner, java.awt.Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        try {
            jbInit();
        } catch (Exception ex) {
        ProgramProperties.getInstance().loggException("PropertyImput PropertyImput Methode", ex);
        }
    }


    private void jbInit() throws Exception {
        // Cleared first so a result left by an earlier dialog is not returned by this one.
        resultObject = null;
        JPanel contexPan = new JPanel(new GridBagLayout());
        lbKey = new JLabel("Schl\u00fcssel:");
        lbBeschreibung = new JLabel("Beschreibung:");
        tfKey = new JTextField();
        taDiscription = new JTextArea();
        JScrollPane scroll = new JScrollPane(taDiscription);
        scroll.setPreferredSize(new Dimension(300, 150));
        // One constraints object is reused for every cell, so each block sets all fields again.
        // Column 0 holds the labels with weightx 0 and column 1 the inputs with weightx 1, so only
        // the inputs widen on resize.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(5, 5, 10, 0);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        contexPan.add(lbKey, gbc);

        gbc.insets = new Insets(5, 5, 10, 5);
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        contexPan.add(tfKey, gbc);

        gbc.insets = new Insets(10, 5, 10, 0);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contexPan.add(lbBeschreibung, gbc);

        gbc.insets = new Insets(10, 5, 10, 5);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 1;
        gbc.gridy = 1;
        // The scroll pane spans rows 1 and 2 and has weighty 1, so it takes all extra height;
        // gridheight is set back to 1 for the next cell.
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        contexPan.add(scroll, gbc);

        gbc.insets = new Insets(10, 5, 1, 0);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // The empty label fills cell (0,2) beside the lower half of the scroll pane so that grid
        // row 2 exists.
        contexPan.add(new JLabel(), gbc);

        contexPan.validate();

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        btClose = new JButton("Schlie\u00dfen");
        btAccept = new JButton("\u00dcbernehmen");
        buttonPanel.add(btAccept);
        buttonPanel.add(btClose);

        btClose.addActionListener(this);
        btAccept.addActionListener(this);

        this.setLayout(new BorderLayout());
        getContentPane().add(contexPan, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack sizes the window from preferred sizes, with the scroll pane at 300x150; the width
        // is then set to 450 with the packed height kept. The location uses the packed size: on a
        // 1920x1080 screen with a packed size of 400x260 it is (960-200, 540-130) = (760, 410).
        this.pack();
        java.awt.Dimension dim = this.getSize();
        if (dim != null) {
            this.setSize(450, (int) (dim.getHeight()));
            int sizex = (int) dim.getWidth();
            int sizey = (int) dim.getHeight();
            this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (sizex / 2), (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (sizey / 2));

        }
        // Closing by the window control disposes the dialog; resultObject stays null from jbInit.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * With false the key stays visible but cannot be edited. The static show methods keep their
     * dialog local, so this only works on a dialog built with a constructor.
     */
    public void setEnableKeyField(boolean enable) {
        tfKey.setEditable(enable);
    }

    public void setKeyName(String textName) {
        tfKey.setText(textName);
    }

    public void setDiscriptionText(String text) {
        taDiscription.setText(text);
    }

    /**
     * Each button is matched by identity against the event source. Accept stores the key field and
     * description text as they are, empty strings included, and dispose then lets a modal
     * setVisible return.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btClose) {
            this.resultObject = null;
            this.dispose();
        }
        if (e.getSource() == btAccept) {
            String s = taDiscription.getText();
            this.resultObject = new PropEntry(tfKey.getText(), s);
            this.dispose();
        }
    }

}
