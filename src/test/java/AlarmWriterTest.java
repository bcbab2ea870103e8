/*
 * Tests AlarmWriter and AlarmWriterSample by having each write into a JUnit temporary folder and
 * reading back the single XML file they produce. The read helper flattens that file into a
 * root|child=value string with the timestamp masked, then deletes the file, so the next write can
 * again be checked as the only file present. The tests that swap System.out or user.home restore
 * them in finally blocks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import giraffe.AlarmWriter;

public class AlarmWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Reads the one alarm file in dir as "root|child=value|...", time masked as T, and deletes it. */
    private static String read(File dir) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Alarm file names must be GIRAFFE_ followed by digits and .xml.
        assertTrue(files[0].getName().matches("GIRAFFE_\\d+\\.xml"));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]).getDocumentElement();
        StringBuilder s = new StringBuilder(root.getNodeName());
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // An empty child element gives an empty value, as in alarmer= in the setters test.
            s.append('|').append(n.getNodeName()).append('=').append(n.getTextContent());
        }
        files[0].delete();
        // Only a time value in yyyy-MM-dd HH:mm:ss form that is followed by another child gets
        // masked, so time must not be the last element.
        return s.toString().replaceFirst("time=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|", "time=T|");
    }

    @Test
    public void sampleWritesItsArgumentsOrPrintsUsage() throws Exception {
        File dir = tmp.getRoot();
        // The sample takes its arguments as directory, alarmer, text, severity.
        AlarmWriterSample.main(new String[] {dir.getPath(), "pump 3", "pressure high", "high"});
        assertEquals("alarm|severity=high|alarmer=pump 3|time=T|text=pressure high", read(dir));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // With only three arguments, the sample prints usage and writes no file, which the
            // empty directory check confirms.
            AlarmWriterSample.main(new String[] {dir.getPath(), "pump 3", "pressure high"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("USAGE: java AlarmWriterSample dirPath alarmer alarmtext severity"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void mainWritesSampleAlarmIntoUserHome() throws Exception {
        String home = System.getProperty("user.home");
        // Pointing user.home at the temporary folder makes the sample alarm from main land there.
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            AlarmWriter.main(new String[0]);
        } finally {
            System.setProperty("user.home", home);
        }
        assertEquals("alarm|severity=high|alarmer=some alarmer|time=T|text=some spec.", read(tmp.getRoot()));
    }

    @Test
    public void writeAlarmWritesXmlOrReturnsFalse() throws Exception {
        File dir = tmp.getRoot();
        // writeAlarm takes alarmer, severity, text, which is a different order from the sample's
        // arguments.
        assertTrue(new AlarmWriter(dir.getPath()).writeAlarm("pump 3", "high", "pressure high"));
        assertEquals("alarm|severity=high|alarmer=pump 3|time=T|text=pressure high", read(dir));

        // When the directory is missing, writeAlarm returns false instead of throwing.
        assertFalse(new AlarmWriter(new File(dir, "missing").getPath()).writeAlarm("pump 3", "high", "pressure high"));
        assertEquals(0, dir.list().length);

        AlarmWriter writer = new AlarmWriter(dir.getPath());
        // Ten quick writes must give ten distinct file names.
        for (int i = 0; i < 10; i++) {
            assertTrue(writer.writeAlarm("pump 3", "high", "pressure high"));
        }
        assertEquals(10, dir.list().length);
    }

    @Test
    public void settersKeepTheirValuesForLaterWrites() throws Exception {
        File dir = tmp.getRoot();
        AlarmWriter writer = new AlarmWriter(dir.getPath());
        assertTrue(writer.writeAlarm());
        // Defaults are severity low with an empty alarmer and text.
        assertEquals("alarm|severity=low|alarmer=|time=T|text=", read(dir));

        writer.setAlarmer("pump 3");
        writer.setSeverity("high");
        writer.setAlarmText("pressure high");
        // Two passes show that setter values stay for later writes.
        for (int i = 0; i < 2; i++) {
            assertTrue(writer.writeAlarm());
            assertEquals("alarm|severity=high|alarmer=pump 3|time=T|text=pressure high", read(dir));
        }
    }
}
