package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.fctDefinition;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog used to edit a function definition entry.
 * Shows the function name (user editable), the IP name (read only)
 * and the generation flag.
 *
 */
class fctDialog extends JDialog {
   
    
        private JTextField fctNameTextField;
        private JTextField ipNameTextField;
        private JCheckBox generatedCheckBox;
        private GridBagLayout gridBag;
        private JPanel controlsPanel;
        private JButton okButton;
        private JButton cancelButton;
        private boolean status;
        
        
        /* Constructor */
        public  fctDialog(Frame owner ) {
            
            // The dialog is modal, so setVisible(true) in editFunction blocks until the dialog is
            // disposed.
            super(owner, "Edit function", true);  // modal dialog
            
            // Closing from the title bar disposes without touching status, so editFunction treats
            // it like Cancel.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            
            // Create a descriptor for function name
            JLabel fctNameLabel = new JLabel("Function Name");
            fctNameTextField = new JTextField(20);
            
            // Create a descriptor for ip name
            JLabel ipNameLabel = new JLabel("IP Name");
            ipNameTextField = new JTextField(20);
            // The IP name is shown read only, but editFunction still writes the field back to the
            // definition.
            ipNameTextField.setEditable(false);
            
            // Create a descriptor for generated flag
            JLabel generatedLabel = new JLabel("Generated ");
            generatedCheckBox = new JCheckBox();
            
            // Create a layout manager that organizes the label/component pairs in rows
            gridBag = new GridBagLayout();
            controlsPanel = new JPanel(gridBag);
            addRow(0, fctNameLabel, fctNameTextField);
            addRow(1, ipNameLabel, ipNameTextField);
            addRow(2, generatedLabel, generatedCheckBox);
    
            // Create ok/cancel button panel
            okButton = new JButton("OK");
            cancelButton = new JButton("CANCEL");
            JPanel buttonsPanel = new JPanel(new FlowLayout());
            buttonsPanel.add(okButton);
            buttonsPanel.add(cancelButton);
            getContentPane().add(controlsPanel, BorderLayout.CENTER);
            getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

            // ######## ADD ACTION LISTENERS ####
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Set status before dispose so editFunction sees true once setVisible returns.
                    status = true;
                    dispose();
                }
            });

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            // Pack only after every row and button is added, so the dialog size fits all of them.
            this.pack();
            // Centre on the owner after pack, when the final size is known.
            setLocationRelativeTo(owner);

        } /* fctDialog */
        
        
        
        /* Adds a label - component row to the driver panel */
        private void addRow(int row, JComponent comp1, JComponent comp2) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = row;
            // add first component at its natural size, aligned to the line start
            c.anchor = GridBagConstraints.LINE_START;
            c.gridx = 0;
            c.insets = new Insets(5, 5, 0, 5);
            gridBag.setConstraints(comp1, c);
            controlsPanel.add(comp1);

            // add second component, to fill the rest of the window area horizontally with padding
            c.gridx = 1;
            // Only the second column gets extra width; the label column keeps weightx 0 and its
            // natural size.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1f;
            c.insets = new Insets(5, 5, 0, 5);
            gridBag.setConstraints(comp2, c);
            controlsPanel.add(comp2);

        } /* addRow */
          
        /**
        * Runs the dialog in edit mode.
        *
        * @param definition Function definition to invoke the dialog on (will be modified on success)
        * @return Status (true on success)
        */
        public boolean editFunction(fctDefinition definition) {

            // Update text areas
            fctNameTextField.setText(definition.getFunctionName());
            ipNameTextField.setText(definition.getIpName());
            generatedCheckBox.setSelected(!definition.getIsNotGenerated());
            
            // Reset on every call so an OK from an earlier run does not carry over.
            status = false;
            setVisible(true);

            // Okay button clicked
            if (status == true) {

                // The name must start with an ASCII letter and the rest is not checked. "init_1"
                // passes, while "1init" and the empty string fail.
                boolean rightName = fctNameTextField.getText().matches("[A-Za-z].*");
                if (rightName) {
                    definition.setFunctionName(fctNameTextField.getText());
                }
                else {
                    // A rejected name leaves the old function name in place. The IP name and flag
                    // are still written, and true is still returned.
                    JOptionPane.showMessageDialog(null, "Function name not valid", "Function Name Error", JOptionPane.ERROR_MESSAGE);
                }

                definition.setIpName(ipNameTextField.getText());
                definition.setIsNotGenerated(!generatedCheckBox.isSelected());
              
            }

            return status;
        } /* editFunction */
  
} /* fctDialog */
