package net.galdaza.swing;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
    <p>A frame containing a title text and a scrolled text area with
    a push-button below the text area and
    a heading image to the left of the title text.
    The title text and text area text can each be set independently from
    calling procedure.
    Frame will be sized to fully accommodate widgets with given text and image contents.
**/

public class JTextFrame extends JFrame {

// title text label and image panel to the left of it
    protected JLabel headingLabel = null;
    protected Image headingImage = null;
    protected JPanel imagePanel = null;

// text area in a scrolled panel
    protected JTextArea textArea = null;

/**
//    * Constructor for a JTextFrame.
//    * Frame will be sized to fully accommodate widget with given text and image contents.
//
//    * @param frameString    the frame title
//    * @param headingString  the text in the area at the top of the frame, may be null
//    * @param text    the text in the text area in the center of the frame, may be null
//    * @param buttonString    the label on the button at the bottom of the frame
//    * @param frameImage    icon image for frame
//    * @param headingImage    image at upper left of frame, may be null
**/
    public JTextFrame(
			String frameString,
			String headingString,
			String text,
			String buttonString,
			Image frameImage,
			Image headingImage
			) {

// frame
	super(frameString);

	setIconImage(frameImage);

	this.headingImage = headingImage;

	// Closing the window disposes only this frame; the application keeps running.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			dispose();
		}
	});

// button
	AJLJButton button = new AJLJButton(buttonString);
	button.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent event) {
			// The button closes the frame the same way as the window's close box does.
			dispose();
		}

	});

    	GridBagLayout gridBag = new GridBagLayout();
    	GridBagConstraints constraints = new GridBagConstraints();

// main layout
    	getContentPane().setLayout(gridBag);

	// REMAINDER puts each component added to the content pane on its own row, so the add order
	// sets the vertical order: heading, text, button row.
	constraints.fill = constraints.BOTH;
	constraints.gridwidth = constraints.REMAINDER;
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;

    // The heading row is built only when there is an image or a title; otherwise the text area is
    // the top row.
    if (headingImage != null || headingString != null) {

// image and title label panel
			JPanel clp = new JPanel();
			GridBagLayout clgb = new GridBagLayout();
			GridBagConstraints clc = new GridBagConstraints();
        	clp.setLayout(clgb);
			clc.fill = clc.BOTH;
			clc.gridy = 0;
			clc.weightx = 1.0;
			clc.weighty = 0.0;
			clc.gridx = 0;

        	if (this.headingImage != null) {

				// Padding scales with the image width, e.g. a 32 pixel wide image gives 48.
				int npad = 3 * this.headingImage.getWidth(null) / 2;

// image
	 			imagePanel = new JImagePanel(this.headingImage);
	 			// clc is reused, so this padding also applies to the spacer, the image and the
	 			// title label. setConstraints keeps its own copy, so later changes to clc don't
	 			// alter components already set.
	 			clc.ipadx = clc.ipady = npad;	// extra space around image
				clc.gridx = 0;
				clc.anchor = clc.EAST;

// vertical centering area left of image
				JPanel cpe = new JPanel();
				clgb.setConstraints(cpe, clc);
					clp.add(cpe);

					clc.gridx = 1;
				clgb.setConstraints(imagePanel, clc);
					clp.add(imagePanel);

		// main layout
            	constraints.weighty = 0.0;       	
					// With an image the title goes in column 2; without one it stays in column 0.
					clc.gridx = 2;
       	}

        if (headingString != null) {

// title label
	 		headingLabel = new JLabel(" " + headingString);
				clc.anchor = clc.CENTER;
	 		clgb.setConstraints(headingLabel, clc);
	 			clp.add(headingLabel);

       	}

// add image/label to main display
	 	gridBag.setConstraints(clp, constraints);
	 	getContentPane().add(clp);

    }

        if (text != null) {

// text area
	 			textArea = new JTextArea(text + "\n\n", 0, 0);
	 			textArea.setEditable(false);

	 			JScrollPane scrollPane = new JScrollPane(textArea,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        	// Only the text area takes extra vertical space; weighty is reset to 0 for the button
        	// row.
        	constraints.weighty = 1.0;
					gridBag.setConstraints(scrollPane, constraints);
					getContentPane().add(scrollPane);

		}

        	JPanel cp = new JPanel();
        	cp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        	cp.add(button);

// main layout
            	constraints.weighty = 0.0;
	 	gridBag.setConstraints(cp, constraints);
	 	getContentPane().add(cp);

// packs according to components sizes
							pack();

// enable frame
							setEnabled(true);

    }

	public void setText(String text) {
	// Needs the frame to have been built with non-null text, since textArea is created only then.
	// Unlike the constructor, this appends no blank lines.
	textArea.setText(text);
	}


	public void paint(Graphics g) {

// make heading larger, bold and italic
	if (headingLabel != null) {
		// The heading font is derived from the current Graphics font on every paint, before
		// super.paint draws the label; e.g. size 12 becomes 16.
		Font font0 = g.getFont();
			headingLabel.setFont(
				new Font(font0.getName(), Font.BOLD | Font.ITALIC, 4 * font0.getSize() / 3));
	    }
		super.paint(g);
	}


}
