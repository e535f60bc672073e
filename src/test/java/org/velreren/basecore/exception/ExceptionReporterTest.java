package org.velreren.basecore.exception;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.utils.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReporterTest {

    @Test
    public void aSampledReportReachesTheAppErrorSinkWithItsThrowable() throws Exception {
        // The way PingbackInitHelper reports a pingback failure.
        ExceptionReporter.create().setModule("analytics").setCode(2).setCategory("PingbackManager.Sender")
                .setSampling(100, 100).setAction("send failed")
                .setThrowable(new IllegalStateException("collector down"), true).report();

        String report = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            report = ErrorReporter.getLastReport();
            if (report != null && report.contains("collector down")) {
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull(report);
        assertTrue(report, report.contains("IllegalStateException: collector down"));
    }
}
