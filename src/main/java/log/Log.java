package log;

/** Another spelling of {@link org.velreren.android.corejar.CoreLogs}. */
public class Log extends org.velreren.android.corejar.CoreLogs {
}
