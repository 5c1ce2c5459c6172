/*
 * A Swing window shows five rows, each made of a label field, a progress bar and a host field, and
 * repeatedly runs the system ping command against each row's host. main restores the ten field
 * texts and the window size and position from settings.dat, then loops forever, pinging one host
 * at a time. For each host it reads the command's output line by line, advancing that row's bar
 * and finally setting its colour and text from the result. Closing the window writes the same
 * values back in the order main reads them.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

class Pinger extends JFrame {
	JTextField[] textFields;
	JProgressBar[] progressBars;
	
	public Pinger() {
		textFields = new JTextField[10];
		progressBars = new JProgressBar[5];
		
		GridBagLayout layout = new GridBagLayout();
		getContentPane().setLayout(layout);

		GridBagConstraints c = new GridBagConstraints();
		// Each pair of passes builds one row: an even i adds a label field, an odd i adds bar i/2
		// and then the host field, whose REMAINDER width ends the row. For example, i=3 gives bar
		// 1 and field 3 on the second row.
		for (int i = 0; i < 10; i++) {
			// These are reset on every pass because an odd pass leaves weightx and gridwidth
			// changed on the shared constraints object.
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0;
			c.gridwidth = 1;
			textFields[i] = new JTextField("");
			textFields[i].setHorizontalAlignment(JTextField.CENTER);
			if (i % 2 == 1) {
				progressBars[i/2] = new JProgressBar(0,100);
				progressBars[i/2].setStringPainted(true);
				progressBars[i/2].setString("Calculating..");
				layout.setConstraints(progressBars[i/2], c);
				getContentPane().add(progressBars[i/2]);
				c.weightx = 2.0;
				c.gridwidth = GridBagConstraints.REMAINDER;
			}
			layout.setConstraints(textFields[i], c);
			getContentPane().add(textFields[i]);
		}
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// settings.dat: the ten field texts, then width, height, x, y
				try {
					PrintWriter out = new PrintWriter(new BufferedWriter(
						new FileWriter("settings.dat")));
					for (int i = 0; i < 10; i++) out.println(textFields[i].getText());
					out.println(getSize().width);
					out.println(getSize().height);
					out.println((int)getLocation().getX());
					out.println((int)getLocation().getY());
					out.close();
				} catch (Exception e2) { }
				dispose();
				System.exit(0);
			}
		});
	}
	
	public static void main(String args[]) throws Exception {
		Pinger f = new Pinger();
		
		// A missing line makes parseInt throw, and so does bad text, which applies the default
		// geometry but keeps any field texts already read.
		try (BufferedReader in = new BufferedReader(new FileReader("settings.dat"))) {
			for (int i = 0; i < 10; i++) f.textFields[i].setText(in.readLine());
			f.setSize(Integer.parseInt(in.readLine()), Integer.parseInt(in.readLine()));
			f.setLocation(Integer.parseInt(in.readLine()), Integer.parseInt(in.readLine()));
		} catch (Exception e2) { f.setSize(512,132); f.setLocation(109,306); }
		
		f.setVisible(true);

		BufferedReader[] ins = new BufferedReader[5];
		while (true) {
			for (int i = 0; i < 10; i += 2) {
				f.progressBars[i/2].setForeground(new Color(180,220,180));
				// The host comes from the odd field i+1, and exec splits the command string on
				// whitespace.
				Process p = Runtime.getRuntime().exec("ping "+f.textFields[i+1].getText());	
				ins[i/2] = new BufferedReader(new InputStreamReader(p.getInputStream()));
				
				String buf = ins[i/2].readLine();
				if (buf != null && !buf.equals("")) System.out.println(buf);
				// Leading blank lines are skipped until the first line of real output; no output leaves buf empty.
				while (buf != null && buf.equals("")) {
					buf = ins[i/2].readLine();
					if (buf != null && !buf.equals("")) System.out.println(buf);
				}
				if (buf == null) buf = "";
				// Only the first non-empty line is checked for these two early failures.
				if (buf.startsWith("Ping request could not find host")) {
					f.progressBars[i/2].setForeground(new Color(220,180,180));
					f.progressBars[i/2].setValue(100);
					f.progressBars[i/2].setString("Cannot resolve host");
				} else if (buf.startsWith("Usage:")) {
					f.progressBars[i/2].setForeground(new Color(180,180,180));
					f.progressBars[i/2].setValue(100);
					f.progressBars[i/2].setString("-N/A-");
				} else {
					// At most 20 further lines are read, and the bar advances 10 per line. Values
					// past 100 are clamped by the bar's range.
					for (int j = 0; j < 20; j++) {
						String line = ins[i/2].readLine();
						if (line == null) break;
						buf = line;
						if (!buf.equals("")) System.out.println(buf);
						if (buf.contains("(100% loss)")) {
							f.progressBars[i/2].setForeground(new Color(230,180,180));
							f.progressBars[i/2].setValue(100);
							f.progressBars[i/2].setString("No Response");
							break;
						}
						f.progressBars[i/2].setValue(j*10);
					}
					// buf now holds the last line read, which carries the average when any reply came.
					if (buf.contains("Average = ")) {
						// Only the text after the marker is shown, so "Average = 12ms" displays
						// "12ms".
						f.progressBars[i/2].setString(buf.substring(buf.indexOf("Average = ")+"Average = ".length()));
						f.progressBars[i/2].setForeground(new Color(180,180,220));
					} else {
						f.progressBars[i/2].setForeground(new Color(230,180,180));
						f.progressBars[i/2].setValue(100);
						f.progressBars[i/2].setString("No Response");
					}
				}
				// The stream is closed and the process ended before the next host, so only one
				// ping runs at a time.
				ins[i/2].close();
				p.destroy();
			}
			// The title is refreshed once per full pass over the five rows.
			f.setTitle(f.textFields[0].getText()+" - "+
				f.progressBars[0].getString());
		}
	}
}
