/*
 * Writes one alarm file from four command-line arguments via AlarmWriter, or prints usage when the
 * count differs.
 */
import giraffe.AlarmWriter;

public class AlarmWriterSample {

    public AlarmWriterSample(String dirPath, String alarmer, String alarmText, String severity) {
        AlarmWriter writer = new AlarmWriter(dirPath);
        // writeAlarm takes severity before text, so the arguments are reordered here.
        writer.writeAlarm(alarmer, severity, alarmText);
    }

    public static void main(String[] args) {
        if (args.length != 4) {
                System.out.println("USAGE: java AlarmWriterSample dirPath alarmer alarmtext severity");
        } else {
                new AlarmWriterSample(args[0], args[1], args[2], args[3]);
        }
    }
}
