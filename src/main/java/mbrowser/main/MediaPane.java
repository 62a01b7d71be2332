/*
 * Shows and edits the stored metadata of one recorded program: station, date and time, title,
 * comment, video path and up to four JPEG thumbnails. setPath is the entry point: it first saves
 * any pending edits of the shown record through saveInfo, then builds a ProgramInfo for the new
 * path, reads it from the GProp data path and fills the fields. Every text field reports to this
 * panel as a DocumentListener, which sets modifiedFlag, and setPath clears that flag after
 * loading. The "..." button fills the video path from a file chooser, and "Show Movie" opens the
 * video in a MovieDialog owned by the frame given to setFrame.
 */
package mbrowser.main;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import alraRa.pref.GProp;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.ProgramInfo;
import mbrowser.video.MovieDialog;

import quicktime.QTSession;

public class MediaPane extends JPanel implements DocumentListener {
	private JTextField stationNameField;
	private JTextField yearField;
	private JTextField monthField;
	private JTextField dayField;
	private JTextField hourField;
	private JTextField minField;
	private JTextField titleField;
	private JTextArea commentArea;
	private JTextField videoPathField;
	private JButton[] buttons = new JButton[4];
	private JButton movieButton;
	/**
	 * True once any field's text changed since the last setPath; setPath saves only when this is
	 * set and a record is loaded.
	 */
	private boolean modifiedFlag;
	/**
	 * Record currently shown; null when no path is shown, which makes saveInfo, openMovie and
	 * markToDeleteCurrentProgramInfo return early.
	 */
	private ProgramInfo currentProgramInfo;
	/**
	 * Owner frame for MovieDialog; it stays null until setFrame is called.
	 */
	private JFrame pframe;
	
	public MediaPane() {
		setLayout();
		modifiedFlag = false;
	}
	
	public void setFrame(JFrame _pframe) {
		pframe = _pframe;
	}
	
	/**
	 * Each label goes in columns 0 to 1 and its editor from column 2 on, one row per item; c is
	 * reused, so the WEST anchor holds for every later component. Every editor is registered with
	 * this listener so that typing marks the record modified.
	 */
	private void setLayout() {
		GridBagLayout gb = new GridBagLayout();
		setLayout(gb);
		JLabel stationLabel = new JLabel("Station[Genre]:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(stationLabel, c);
		add(stationLabel);
		stationNameField = new JTextField(8);
		stationNameField.getDocument().addDocumentListener(this);
		c.gridx = 2;
		c.gridwidth = 4;
		gb.setConstraints(stationNameField, c);
		add(stationNameField);

		JLabel dateLabel = new JLabel("Year/Month/Day/H/M:");
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(dateLabel, c);
		add(dateLabel);
		yearField = new JTextField(4);
		yearField.getDocument().addDocumentListener(this);
		c.gridx = 2;
		c.gridwidth = 2;
		gb.setConstraints(yearField, c);
		add(yearField);
		monthField = new JTextField(2);
		monthField.getDocument().addDocumentListener(this);
		c.gridx = 4;
		c.gridwidth = 1;
		gb.setConstraints(monthField, c);
		add(monthField);
		dayField = new JTextField(2);
		dayField.getDocument().addDocumentListener(this);
		c.gridx = 5;
		gb.setConstraints(dayField, c);
		add(dayField);
		hourField = new JTextField(2);
		hourField.getDocument().addDocumentListener(this);
		c.gridx = 6;
		gb.setConstraints(hourField, c);
		add(hourField);
		minField = new JTextField(2);
		minField.getDocument().addDocumentListener(this);
		c.gridx = 7;
		gb.setConstraints(minField, c);
		add(minField);

		JLabel titleLabel = new JLabel("Title:");
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(titleLabel, c);
		add(titleLabel);
		titleField = new JTextField(30);
		titleField.getDocument().addDocumentListener(this);
		c.gridx = 2;
		c.gridwidth = 10;
		gb.setConstraints(titleField, c);
		add(titleField);

		JLabel commentLabel = new JLabel("Comment:");
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(commentLabel, c);
		add(commentLabel);
		commentArea = new JTextArea(5, 30);
		commentArea.getDocument().addDocumentListener(this);
		commentArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(commentArea);
		c.gridx = 2;
		c.gridwidth = 10;
		// The comment area spans rows 3 to 7, which is why the video path row starts at gridy 8.
		c.gridheight = 5;
		gb.setConstraints(scrollPane, c);
		add(scrollPane);

		JLabel videoPathLabel = new JLabel("VideoPath:");
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		gb.setConstraints(videoPathLabel, c);
		add(videoPathLabel);
		videoPathField = new JTextField(25);
		videoPathField.getDocument().addDocumentListener(this);
		c.gridx = 2;
		c.gridwidth = 7;
		gb.setConstraints(videoPathField, c);
		add(videoPathField);
		JButton setButton = new JButton("...");
		setButton.addActionListener (new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openDataDialog();
			}
		});
		c.gridx = 9;
		c.gridwidth = 1;
		gb.setConstraints(setButton, c);
		add(setButton);
		
		movieButton = new JButton("Show Movie");
		movieButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openMovie();
			}
		});
		c.gridx = 10;
		c.gridwidth = 1;
		gb.setConstraints(movieButton, c);
		add(movieButton);
		// Stays disabled until setPath loads a record whose video path resolves.
		movieButton.setEnabled(false);
		
		// The four thumbnail buttons sit on row 10, each two columns wide, so gridx takes 2, 4, 6
		// and 8.
		c.gridx = 2;
		c.gridy = 10;
		c.gridwidth = 2;
		c.gridheight = 2;
		for (int i = 0; i < 4; i++) {
			buttons[i] = new JButton();
			gb.setConstraints(buttons[i], c);
			add(buttons[i]);
			buttons[i].setIcon(new ImageIcon("blank.gif"));
			c.gridx += c.gridwidth;
		}
	}
	
	public void setPath(String path) {
		// Pending edits are written before currentProgramInfo is replaced, so they go to the
		// record that was shown when they were typed.
		if (modifiedFlag && currentProgramInfo != null) {
			saveInfo();
		}
		if (path == null) {
			stationNameField.setText("");
			titleField.setText("");
			commentArea.setText("");
			yearField.setText("");
			monthField.setText("");
			dayField.setText("");
			hourField.setText("");
			minField.setText("");
			videoPathField.setText("");
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setIcon(new ImageIcon("blank.gif"));
			}
			movieButton.setEnabled(false);
			// No record is shown, so none is edited, opened or marked to delete.
			currentProgramInfo = null;
		}
		else {
			currentProgramInfo = new ProgramInfo(
				MySearchEngine.getShortPath(path));
			currentProgramInfo.readData(
				GProp.instance().getDataPath());
			stationNameField.setText(currentProgramInfo.getStation());
			titleField.setText(currentProgramInfo.getTitle());
			commentArea.setText(currentProgramInfo.getComment());
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentProgramInfo.getTime());
			yearField.setText(Integer.toString(cal.get(Calendar.YEAR)));
			// Calendar.MONTH counts from 0, so March gives 2 and the field shows 3.
			monthField.setText(Integer.toString(
				cal.get(Calendar.MONTH) + 1));
			dayField.setText(Integer.toString(
				cal.get(Calendar.DAY_OF_MONTH)));
			hourField.setText(Integer.toString(
				cal.get(Calendar.HOUR_OF_DAY)));
			minField.setText(Integer.toString(
				cal.get(Calendar.MINUTE)));
			ArrayList<String> images = currentProgramInfo.getImages();
			// The number of thumbnails is limited by both the four buttons and the number of
			// images; the buttons left over show blank.gif.
			for (int i = 0; i < buttons.length; i++) {
				if (i >= images.size()) {
					buttons[i].setIcon(new ImageIcon("blank.gif"));
					continue;
				}
				// Image names are relative to the data path and are shrunk to 100 by 100 pixels;
				// if createIcon returns null the button gets a null icon.
				buttons[i].setIcon(createIcon(GProp.instance().getDataPath() +
					images.get(i), 100));
			}
			String vpath = currentProgramInfo.getSpecifiedVideoPath();
			if (vpath != null) videoPathField.setText(vpath);
			else videoPathField.setText("");
			if (currentProgramInfo.getVideoPath(
					GProp.instance().getDataPath()) != null) {
				movieButton.setEnabled(true);
			}
			else movieButton.setEnabled(false);
		}
		// The setText calls above fire insertUpdate and removeUpdate, so the flag is cleared only
		// after loading; otherwise the next setPath would save every record even without edits.
		modifiedFlag = false;
	}

	/**
	 * Copies the field values into currentProgramInfo and writes it under the data path. A blank
	 * year, month or day keeps the stored value, while a blank hour or minute counts as 0;
	 * non-numeric text makes Integer.parseInt throw NumberFormatException before anything is
	 * written.
	 */
	private void saveInfo() {
		if (currentProgramInfo == null) return;
		currentProgramInfo.setStation(stationNameField.getText());
		currentProgramInfo.setTitle(titleField.getText());
		currentProgramInfo.setComment(commentArea.getText());
		String str = yearField.getText().trim();
		if (str.length() > 0) {
			currentProgramInfo.setYear(Integer.parseInt(str));
		}
		str = monthField.getText().trim();
		if (str.length() > 0) {
			currentProgramInfo.setMonth(Integer.parseInt(str));
		}
		str = dayField.getText().trim();
		if (str.length() > 0) {
			currentProgramInfo.setDay(Integer.parseInt(str));
		}
		str = hourField.getText().trim();
		int hr = 0;
		if (str.length() > 0) {
			hr = Integer.parseInt(str);
		}
		str = minField.getText().trim();
		int min = 0;
		if (str.length() > 0) {
			min = Integer.parseInt(str);
		}
		// Start is minutes after midnight: hour 21 and minute 30 give 21*60+30 = 1290.
		currentProgramInfo.setStart(hr * 60 + min);
		str = videoPathField.getText().trim();
		// An empty field leaves the stored video path as it was, so a path cannot be cleared here;
		// the untrimmed text is what gets stored.
		if (str.length() > 0) {
			currentProgramInfo.setVideoPath(videoPathField.getText());
		}
		currentProgramInfo.saveInfoToDataPath(
			GProp.instance().getDataPath()
		);
		currentProgramInfo= null;
	}
	
	/**
	 * Decodes the JPEG at path with the com.sun codec and draws it smooth-scaled into a
	 * size-by-size BGR image, ignoring aspect ratio, so a 640x480 picture becomes 100x100. Any
	 * read or decode error is printed with the path and gives null.
	 */
	private ImageIcon createIcon(String path, int size) {
		BufferedImage img = null;
		try (FileInputStream input = new FileInputStream(path)) {
			JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(input);
			img = decoder.decodeAsBufferedImage();
  		} catch (Exception e) {
    			System.err.println(e.getMessage() + path);
 	 	}
		if (img == null) return null;
		BufferedImage scaledImage =
			new BufferedImage(size, size, BufferedImage.TYPE_3BYTE_BGR);
		Graphics scaledGraphics = scaledImage.getGraphics();
		scaledGraphics.drawImage(
			img.getScaledInstance(size, size, Image.SCALE_SMOOTH),
			0, 0, null);
		img = scaledImage;
		return new ImageIcon(img);
	}	
	
	/**
	 * Only fills videoPathField; the choice reaches the record through the modified flag when
	 * saveInfo runs on the next setPath.
	 */
	public void openDataDialog() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			videoPathField.setText(path);
		}
	}
		
	/**
	 * Prints the current record to standard output, then returns silently if there is no record or
	 * no non-empty video path.
	 */
	public void openMovie() {
		System.out.println(currentProgramInfo);
		if (currentProgramInfo == null) return;
		String moviePath = currentProgramInfo.getVideoPath(
			GProp.instance().getDataPath()
		);
		if (moviePath == null) return;
		if (moviePath.length() == 0) return;
		try {
			// The QuickTime session is opened before the dialog is built, and it is closed only
			// when opening or showing fails.
			QTSession.open();
			MovieDialog mdialog = new MovieDialog(pframe, "Movie", moviePath);
			mdialog.setLocationRelativeTo(this);
			mdialog.setVisible(true);
		} catch (Exception e) {
			System.err.println(e);
			QTSession.close();
		}
	}
	
	/**
	 * Records the full path (data path plus short path) with FileUtil.addTBDFiles; nothing is
	 * removed here, since SupportPro.deleteMarkedItems later clears the recorded paths.
	 */
	public void markToDeleteCurrentProgramInfo() {
		if (currentProgramInfo == null) {
			return;
		}
		String path = GProp.instance().getDataPath() +
			currentProgramInfo.getShortPath();
		FileUtil.addTBDFiles(path);
	}
	
	/* Interface of DocumentListener */
	public void changedUpdate(DocumentEvent e) {
	}
	/**
	 * Insertions and removals both count as edits; changedUpdate, which reports attribute changes,
	 * does not.
	 */
	public void insertUpdate(DocumentEvent e) {
		modifiedFlag = true;
	}
	public void removeUpdate(DocumentEvent e) {
		modifiedFlag = true;
	}
}
