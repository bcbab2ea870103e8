/*
 * Builds a small XML alarm document holding severity, alarmer, current time and text, and saves it
 * as a new file in a configured directory. Setters or the three-argument writeAlarm store values
 * in fields, and the no-argument writeAlarm reads them, so values persist between writes on one
 * instance. Writing returns false when file creation or XML output fails.
 */
package giraffe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AlarmWriter {

    public AlarmWriter() {
        this("");
    }

    public AlarmWriter(String directoryPath) {
        this.m_directoryPath = directoryPath;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try {
            // One builder is created here and reused for every alarm this instance writes.
            docBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException parsEx) {
            parsEx.printStackTrace();
        }
    }

    /**
     * Child elements are appended in the fixed order severity, alarmer, time, text.
     */
    public boolean writeAlarm() {
        // create document
        Document doc = docBuilder.newDocument();

        // create alarm element
        Node alarm = doc.createElement("alarm");

        // create severity element and add severity
        Element severity = doc.createElement("severity");
        severity.appendChild(doc.createTextNode(m_severity));
        alarm.appendChild(severity);

        // create alarmer element and add alarmer
        Element alarmer = doc.createElement("alarmer");
        alarmer.appendChild(doc.createTextNode(m_alarmer));
        alarm.appendChild(alarmer);

        // create time element and add current system time formatted
        Element timestamp = doc.createElement("time");
        // Second precision, 24-hour clock, default time zone, no zone marker.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timestamp.appendChild(doc.createTextNode(dateFormatter.format(new Date())));
        alarm.appendChild(timestamp);

        // create alarm text element and add the text itself
        Element alarmText = doc.createElement("text");
        alarmText.appendChild(doc.createTextNode(m_alarmText));
        alarm.appendChild(alarmText);

        doc.appendChild(alarm);
        try {
            // The current milliseconds seed the name, e.g. if GIRAFFE_1000.xml exists the loop
            // tries GIRAFFE_1001.xml next.
            long time = System.currentTimeMillis();
            String alarmFilePath;
            // createNewFile creates the file only when absent and returns false otherwise, so each
            // pass reserves a name no other writer holds.
            do {
                // create a time-based file name for the alarm file, one millisecond on while taken
                String alarmFileName = new StringBuffer().append("GIRAFFE_").append(time++).append(".xml").toString();
                // create full path
                alarmFilePath = new StringBuffer().append(m_directoryPath).append(File.separator).append(alarmFileName).toString();
            } while (!new File(alarmFilePath).createNewFile());

            // FileWriter reopens the reserved empty file, and try-with-resources closes it even
            // when transform throws.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(alarmFilePath))) {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
                writer.flush();
            }
        } catch (IOException | TransformerException e) {
            // A reserved file can remain if the transform fails.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The values stay in fields, so later no-argument calls reuse them.
     */
    public boolean writeAlarm(String alarmer, String severity, String alarmText) {
        this.m_alarmer = alarmer;
        this.m_severity = severity;
        this.m_alarmText = alarmText;
        return writeAlarm();
    }

    public void setAlarmer(String a_Alarmer) {
        this.m_alarmer = a_Alarmer;
    }
    
    public void setSeverity(String severity) {
        this.m_severity = severity;
    }
    
    public void setAlarmText(String alarmText) {
        this.m_alarmText = alarmText;
    }

    public static void main(String[] args) {
        // Writes a sample alarm into the user's home directory.
        AlarmWriter writer = new AlarmWriter(System.getProperties().getProperty("user.home"));
        writer.writeAlarm("some alarmer", "high", "some spec.");
    }
    
    private DocumentBuilder docBuilder = null;
    private String m_alarmer = "";
    /**
     * Severity defaults to low, and the other values default to empty text.
     */
    private String m_severity = "low";
    private String m_alarmText = "";
    private String m_directoryPath = "";
    
}
